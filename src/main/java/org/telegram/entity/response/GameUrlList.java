/*
 * Wraps a list of GameUrl entries, read as its single ordered field.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;

public class GameUrlList extends RequestParams<GameUrlList>{
	@SerializedOrder(order = 1)
	public List<GameUrl> list;
}
