/*
 * Full-screen popup whose constructor finds the iv_pic image and closes the popup on any tap on
 * the content. setPic shows a bitmap, and getInstance builds a new popup on every call.
 */
package org.telegram.ui.mvp.walletusdt.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseFullPopupWindow;

/**
 * Shows the picture being shared (the deposit card) over the screen while the system's share
 * chooser is open; the screen dismisses it when the chooser returns.
 */
public class SharePop extends BaseFullPopupWindow {

    private ImageView mIvPic;

    public SharePop(Context context) {
        super(context);
        // contentView is used right after super(context), so the base constructor must have
        // created it.
        mIvPic = contentView.findViewById(R.id.iv_pic);
        contentView.setOnClickListener(v -> dismiss());
    }

    /** A popup over the activity on top. */
    public static SharePop getInstance() {
        // No instance is cached; each call builds a fresh popup for the current top activity.
        return new SharePop(ActivityUtils.getTopActivity());
    }

    public void setPic(Bitmap bitmap) {
        mIvPic.setImageBitmap(bitmap);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_share;
    }

    @Override
    protected void initViewAndData() {
    }
}
