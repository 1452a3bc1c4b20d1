/*
 * List entry for a sticker page: either a title row carrying text or a sticker row carrying a
 * TLRPC.Document, told apart by type.
 */
package org.telegram.entity.item;

import org.telegram.tgnet.TLRPC;

public class MediaStickerBean {
    public static final int TYPE_TITLE = 10;
    public static final int TYPE_STICKER = 11;

    public TLRPC.Document sticker;
    public int type;
    public String title;
    /**
     * No constructor sets pageIdx, so it stays 0 until a caller assigns it.
     */
    public int pageIdx;

    public MediaStickerBean(int type, TLRPC.Document sticker) {
        this.type = type;
        this.sticker = sticker;
    }

    public MediaStickerBean(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
