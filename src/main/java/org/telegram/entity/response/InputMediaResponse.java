/*
 * Wraps a media object decoded by TLRPC.MessageMedia so it can be returned as a RequestParams
 * response.
 */
package org.telegram.entity.response;

import org.telegram.net.RequestParams;
import org.telegram.tgnet.AbstractSerializedData;
import org.telegram.tgnet.TLRPC;

public class InputMediaResponse extends RequestParams<InputMediaResponse> {

    public TLRPC.MessageMedia messageMedia;

    public static InputMediaResponse TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
        // Whatever the TLRPC call returns is stored, null included; the wrapper itself is always
        // created.
        TLRPC.MessageMedia result = TLRPC.MessageMedia.TLdeserialize(stream, constructor, exception);
        InputMediaResponse list = new InputMediaResponse();
        list.messageMedia = result;
        return list;
    }
}
