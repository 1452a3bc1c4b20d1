/*
 * Wraps a chats result decoded by TLRPC so it can be handled as a RequestParams response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class GeoGroupList extends RequestParams<GeoGroupList> {

	public TLRPC.messages_Chats result;

	public static GeoGroupList TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
		
		// The constructor id read by the caller passes straight through; a wrapper is created even
		// if the decoded result is null.
		TLRPC.messages_Chats result = TLRPC.messages_Chats.TLdeserialize(stream, constructor, exception);
		GeoGroupList list = new GeoGroupList();
		list.result = result;
		return list;
	}
}
