/*
 * Response with a count followed by the user it concerns, read in that order.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class GreekNum extends RequestParams<GreekNum>{
	@SerializedOrder(order = 1)
	public int num;
	
	
	@SerializedOrder(order = 2)
	public TLRPC.User  requestUser;
	
}
