/*
 * Pairs a cover media with its type; message_media is read first (order 1) even though it is
 * declared second.
 */
package org.telegram.entity.response;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class MomentDefaultCover extends RequestParams<MomentDefaultCover> {

	@SerializedOrder(order = 2)
	public int type;
	
	@SerializedOrder(order = 1)
	public TLRPC.MessageMedia message_media;
}
