/*
 * Carries three counters for moments, likes and collections, read in declared order.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class MomentNum extends RequestParams<MomentNum> {

	@SerializedOrder(order = 1)
	public int momentNum;
	
	@SerializedOrder(order = 2)
	public int likeNum;
	
	@SerializedOrder(order = 3)
	public int collectNum;
	
}
