/*
 * Shows a list of MediaStickerBean items as two kinds of row: section title rows and sticker image
 * rows. getViewType returns each bean's own type. That number picks the provider registered under
 * the same number, 10 for titles or 11 for stickers, to bind the row.
 */
package org.telegram.ui.mvp.media.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.MediaStickerBean;
import org.telegram.myUtil.StickerUtil;

public class MediaStickerAdapter extends BaseAdapter<MediaStickerBean> {
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Each holder is marked non-recyclable, so RecyclerView will not reuse a row's view for
        // another position.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void registerItemProvider() {
        // view type 10: section title
        mProviderDelegate.registerProvider(new SimpleItemProvider<MediaStickerBean>(10, R.layout.item_media_sticker_title) {
            @Override
            public void convert(BaseViewHolder holder, MediaStickerBean mediaStickerBean, int i) {
                holder.setText(R.id.tv_title, mediaStickerBean.title);
            }
        });

        // view type 11: sticker
        mProviderDelegate.registerProvider(new SimpleItemProvider<MediaStickerBean>(11, R.layout.item_media_sticker) {

            @Override
            public void convert(BaseViewHolder holder, MediaStickerBean mediaStickerBean, int i) {
                // The sticker is loaded at 60 dp converted to pixels. For example, that is 180 px
                // on a screen with a density factor of 3.
                StickerUtil.loadSticker(mediaStickerBean.sticker, (ImageView) holder.getView(R.id.riv_sticker), SizeUtils.dp2px(60));
            }
        });
    }

    @Override
    protected int getViewType(MediaStickerBean mediaStickersBean) {
        // Whoever builds the list must set type to 10 or 11, because only those two view types
        // have a provider registered.
        return mediaStickersBean.type;
    }
}
