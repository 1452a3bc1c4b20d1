/*
 * Pairs an addr string with a user, read in that order.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class PayQrCodeInfo extends RequestParams<PayQrCodeInfo>{
	
	
	@SerializedOrder(order = 1)
	public String addr;
	
	
	@SerializedOrder(order = 2)
	public TLRPC.User user;
}
