/*
 * Response entity for one game entry; its fields are read in the order of their SerializedOrder
 * values, and flags is the field marked isFlag.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class GameUrl extends RequestParams<GameUrl> {

	@SerializedOrder(isFlag = true, order = 1)
	public int flags;
	@SerializedOrder(order = 2)
	public long id;
	@SerializedOrder(order = 3)
	public long access_hash;
	@SerializedOrder(order = 4)
	public String short_name;
	@SerializedOrder(order = 5)
	public String title;
	@SerializedOrder(order = 6)
	public String description;
	@SerializedOrder(order = 7)
	public TLRPC.Photo photo;
	@SerializedOrder(order = 8)
	public String url;
	/**
	 * Unlike the other fields it carries flags = 0, which ties it to the flags field read first.
	 */
	@SerializedOrder(flags = 0, order = 9)
	public TLRPC.Document document;
}
