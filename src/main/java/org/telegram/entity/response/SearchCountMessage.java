/*
 * Pairs a text with its count, reading the text first and then the count.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class SearchCountMessage extends RequestParams<SearchCountMessage> {

	@SerializedOrder(order = 1)
	public String text;
	
	@SerializedOrder(order = 2)
	public int count;
	
	
}
