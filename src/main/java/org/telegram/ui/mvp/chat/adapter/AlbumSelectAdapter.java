/*
 * Binds the strip of selected media with one view type. Each cell loads a thumbnail for the bean's
 * photo entry, shows a selection frame on the bean marked isCurrent, and shows a video badge on
 * video entries. Thumbnails follow the same order as the picker grid: thumbPath first, then a key
 * generated from the file path, then the placeholder.
 */
package org.telegram.ui.mvp.chat.adapter;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.AlbumBean;
import org.telegram.messenger.MediaController;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BackupImageView;

public class AlbumSelectAdapter extends BaseAdapter<AlbumBean> {

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<AlbumBean>(0, R.layout.item_album_select) {
            @Override
            public void convert(BaseViewHolder holder, AlbumBean albumBean, int i) {
                MediaController.PhotoEntry photo = albumBean.getPhotoEntry();
                BackupImageView ivPhoto = holder.itemView.findViewById(R.id.ivPhoto);
                // With setGone, viewSelect is visible only for the current bean and ivVideo only
                // for video entries.
                holder.setGone(R.id.viewSelect, albumBean.isCurrent).setGone(R.id.ivVideo, photo.isVideo);
                if (photo.thumbPath != null) {
                    ivPhoto.setImage(photo.thumbPath, null, Theme.chat_attachEmptyDrawable);
                } else if (photo.path != null) {
                    if (photo.isVideo) {
                        ivPhoto.setImage("vthumb://" + photo.imageId + ":" + photo.path, null, Theme.chat_attachEmptyDrawable);
                    } else {
                        ivPhoto.setOrientation(photo.orientation, true);
                        ivPhoto.setImage("thumb://" + photo.imageId + ":" + photo.path, null, Theme.chat_attachEmptyDrawable);
                    }
                } else {
                    ivPhoto.setImageDrawable(Theme.chat_attachEmptyDrawable);
                }

                LayoutTransition transition = new LayoutTransition();
                ObjectAnimator mTransitionIN = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f);
                mTransitionIN.setDuration(2000);
                ObjectAnimator mTransitionOUT = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f);
                mTransitionIN.setDuration(2000);
                transition.setAnimator(LayoutTransition.APPEARING, mTransitionIN); // 设置添加View动画
                transition.setAnimator(LayoutTransition.DISAPPEARING, mTransitionOUT);// 设置移除View动画
                transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null); //禁用子View增加、消失导致的其他子View变化时的动画效果
                transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);


            }
        });
    }

    /**
     * Only one provider is registered, with type 0, so every item maps to it.
     */
    @Override
    protected int getViewType(AlbumBean albumBean) {
        return 0;
    }
}
