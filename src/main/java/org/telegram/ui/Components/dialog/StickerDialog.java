/*
 * Shows one sticker in a centred dialog. setSticker stores the document and loads it into the
 * image view. initViewAndData calls setSticker again with the stored value once the layout is
 * bound, so a sticker set before show is reloaded into the bound view.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.myUtil.StickerUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RLottieImageView;

public class StickerDialog extends SimpleDialog {

    @BindView(R.id.riv_sticker)
    RLottieImageView mRivSticker;

    private TLRPC.Document mSticker;

    public StickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        setShowGravity(Gravity.CENTER_HORIZONTAL);

        setSticker(mSticker);
    }

    public void setSticker(TLRPC.Document sticker) {
        mSticker = sticker;
        // The target size is 200 dp converted to pixels for the current display density.
        StickerUtil.loadSticker(sticker, mRivSticker, SizeUtils.dp2px(200));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_sticker;
    }
}
