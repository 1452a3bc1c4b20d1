/*
 * Response wrapper with one TLRPC result field and a static factory.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class LabelUserIdsList extends RequestParams<LabelUserIdsList> {

	public TLRPC.TL_users_getLabelUserIds result;

	/**
	 * Returns a new instance without reading from stream, so result stays null and constructor and
	 * exception go unused.
	 */
	public static LabelUserIdsList TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {

		LabelUserIdsList list = new LabelUserIdsList();
		return list;
	}
}
