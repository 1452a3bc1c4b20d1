/*
 * Wraps the TLRPC featured stickers result in a RequestParams type.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class FeaturedStickersResponse extends RequestParams<FeaturedStickersResponse> {
    public TLRPC.messages_FeaturedStickers messageFeaturedStickers;

    /**
     * Passes the stream, constructor id and exception flag to the TLRPC parser, then stores the
     * result in messageFeaturedStickers without checking for null.
     */
    public static FeaturedStickersResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        TLRPC.messages_FeaturedStickers chatParticipants = TLRPC.messages_FeaturedStickers.TLdeserialize(stream, constructor, exception);
        FeaturedStickersResponse result = new FeaturedStickersResponse();
        result.messageFeaturedStickers = chatParticipants;
        return result;
    }
}
