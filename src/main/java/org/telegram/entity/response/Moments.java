/*
 * One page of moments followed by the pageMax value, read in that order.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class Moments extends RequestParams<Moments>{
	
	@SerializedOrder(order = 1)
	public List<Moment> list;
	@SerializedOrder(order = 2)
	public int pageMax;
}
