/*
 * Holds a list of GreekMessage records; its annotation gives no explicit order.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class GreekMessageList extends RequestParams<GreekMessageList> {
	
	
	@SerializedOrder
	public List<GreekMessage>  list;
	

}
