/*
 * Wraps one covered sticker set decoded by TLRPC so it can be returned as a RequestParams
 * response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class StickerSetCoveredResponse extends RequestParams<StickerSetCoveredResponse> {

    public TLRPC.StickerSetCovered stickerSetCovered;

    public static StickerSetCoveredResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        // Passes on the caller's constructor id and exception flag; the result, null included, is
        // stored in a new wrapper.
        TLRPC.StickerSetCovered result = TLRPC.StickerSetCovered.TLdeserialize(stream, constructor, exception);
        StickerSetCoveredResponse list = new StickerSetCoveredResponse();
        list.stickerSetCovered = result;
        return list;
    }
}
