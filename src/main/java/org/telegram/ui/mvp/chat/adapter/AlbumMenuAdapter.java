/*
 * Binds the album folder list of the photo picker with a single view type. Each row shows the
 * folder name, its photo count in full-width parentheses, a check mark for the selected folder,
 * and a cover thumbnail chosen in the same order of priority as the photo grid.
 */
package org.telegram.ui.mvp.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.AlbumMenuBean;
import org.telegram.messenger.MediaController;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BackupImageView;

public class AlbumMenuAdapter extends BaseAdapter<AlbumMenuBean> {

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<AlbumMenuBean>(0, R.layout.item_album_menu) {
            @Override
            public void convert(BaseViewHolder holder, AlbumMenuBean albumMenuBean, int i) {
                MediaController.AlbumEntry entry = albumMenuBean.getPhotoEntry();
                BackupImageView ivCover = holder.itemView.findViewById(R.id.ivCover);
                ImageView cbFolder = holder.itemView.findViewById(R.id.cbFolder);

                // INVISIBLE keeps the check mark's space, so rows stay aligned whether or not they
                // are selected.
                cbFolder.setVisibility(albumMenuBean.isCheck() ? View.VISIBLE : View.INVISIBLE);


                // The count is the size of the entry's photos list; for example, 12 photos show as
                // "（12）".
                holder.setText(R.id.tvFolder, entry.bucketName).setText(R.id.tvFolderNum, "（" + entry.photos.size() + "）");

                MediaController.PhotoEntry photoEntry = entry.coverPhoto;
                if (photoEntry == null) {
                    ivCover.setImageDrawable(Theme.chat_attachEmptyDrawable);
                } else {
                    if (photoEntry.thumbPath != null) {
                        ivCover.setImage(photoEntry.thumbPath, null, Theme.chat_attachEmptyDrawable);
                    } else if (photoEntry.path != null) {
                        if (photoEntry.isVideo) {
                            ivCover.setImage("vthumb://" + photoEntry.imageId + ":" + photoEntry.path, null, Theme.chat_attachEmptyDrawable);
                        } else {
                            ivCover.setOrientation(photoEntry.orientation, true);
                            ivCover.setImage("thumb://" + photoEntry.imageId + ":" + photoEntry.path, null, Theme.chat_attachEmptyDrawable);
                        }
                    } else {
                        ivCover.setImageDrawable(Theme.chat_attachEmptyDrawable);
                    }
                }
            }
        });
    }

    /**
     * Only one provider is registered, with type 0, so every item maps to it.
     */
    @Override
    protected int getViewType(AlbumMenuBean albumMenuBean) {
        return 0;
    }
}
