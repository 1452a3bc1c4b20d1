/*
 * Holds a list of TLRPC covered sticker sets as its single ordered field.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

public class StickerSetCoveredList extends RequestParams<StickerSetCoveredList> {

    @SerializedOrder(order = 1)
    public List<TLRPC.StickerSetCovered> list;
}
