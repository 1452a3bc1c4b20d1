/*
 * A like record holding the ids of the like, its user and its moment plus its date, read in
 * declared order.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class SupportFull extends RequestParams<SupportFull>{

	@SerializedOrder(order = 1)
	public long support_id;
	@SerializedOrder(order = 2)
	public int user_id;
	@SerializedOrder(order = 3)
	public long moment_id;
	@SerializedOrder(order = 4)
	public int date;
}
