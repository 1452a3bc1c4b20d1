/*
 * Wraps a sticker set result decoded by TLRPC so it can be returned as a RequestParams response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class StickerSetResponse extends RequestParams<StickerSetResponse> {

    public TLRPC.TL_messages_stickerSet messageStickerSet;

    public static StickerSetResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        // Passes on the caller's constructor id and exception flag; the result, null included, is
        // stored in a new wrapper.
        TLRPC.TL_messages_stickerSet result = TLRPC.TL_messages_stickerSet.TLdeserialize(stream, constructor, exception);
        StickerSetResponse list = new StickerSetResponse();
        list.messageStickerSet = result;
        return list;
    }
}
