/*
 * Binds profile photos into item_user_photo rows: an empty photo shows a default drawable, while a
 * real photo loads with a spinner until the full image arrives.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.messenger.ImageReceiver;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadingImageView;

public class UserPhotoAdapter extends BaseAdapter<TLRPC.Photo> {

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.Photo item) {
        LoadingImageView loadingImageView = helper.getView(R.id.loading_view);
        ImageView picture = helper.getView(R.id.iv_image);
        if (item instanceof TLRPC.TL_photoEmpty) {
            picture.setImageResource(R.drawable.bg_default_user_photo);
        } else {
            loadingImageView.setVisibility(View.VISIBLE);
            BackupImageViewUtil.setImage(helper.getView(R.id.iv_image), item, 400, new ImageReceiver.ImageReceiverDelegate() {
                @Override
                public void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb, boolean memCache) {
                    picture.setImageBitmap(imageReceiver.getBitmap());
                    if (!thumb) {
                        loadingImageView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_photo;
    }
}
