/*
 * Shows moment thumbnails as photo (type 10) or video (type 11) cells, with no text, avatar or
 * like handling. The type depends on whether the first media is a document.
 */
package org.telegram.ui.mvp.userdetail.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.response.Moment;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.VideoCell;

public class UserDynamicAdapter extends BaseAdapter<Moment> {
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(10, R.layout.item_user_detail_dynamic_photo) {
            @Override
            public void convert(BaseViewHolder holder, Moment item, int position) {
                // Both cell types pass the same six-value margin array to ViewUtil.setMargin.
                ViewUtil.setMargin(holder, new float[]{0F, 0.66F, 0.33F, 0.33F, 0.66F, 0F});
                BackupImageViewUtil.setImage(holder.getView(R.id.iv_media), item.medias.get(0).photo, 124);
                // BaseViewHolder.setGone takes a visible flag, so the badge shows only for moments
                // with more than one media.
                holder.setGone(R.id.iv_type, item.medias.size() > 1);
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<Moment>(11, R.layout.item_user_detail_dynamic_video) {
            @Override
            public void convert(BaseViewHolder holder, Moment item, int position) {
                ViewUtil.setMargin(holder, new float[]{0F, 0.66F, 0.33F, 0.33F, 0.66F, 0F});
                VideoCell ivMedia = holder.getView(R.id.iv_media);
                ivMedia.setMediaItem(item.medias.get(0));
            }
        });
    }

    @Override
    protected int getViewType(Moment item) {
        // medias.get(0) is read, so every moment needs at least one media.
        return item.medias.get(0) instanceof TLRPC.TL_messageMediaDocument ? 11 : 10;
    }
}
