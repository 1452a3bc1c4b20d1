/*
 * Entry for a single-sticker grid: either an add button with no sticker or a sticker carrying a
 * TLRPC.Document.
 */
package org.telegram.entity.item;

import org.telegram.tgnet.TLRPC;

public class StickerSingleBean {
    public static final int TYPE_ADD = 10;
    public static final int TYPE_STICKER = 11;

    public TLRPC.Document sticker;
    public int type;

    public StickerSingleBean(int type, TLRPC.Document sticker) {
        this.type = type;
        this.sticker = sticker;
    }

    /**
     * Used for TYPE_ADD, which leaves sticker null.
     */
    public StickerSingleBean(int type) {
        this.type = type;
    }
}
