/*
 * Binds the photo picker grid. A bean with isCamera uses the camera cell layout; every other bean
 * uses a thumbnail cell. The full bind sizes the cell, picks a thumbnail source, shows the video
 * duration and GIF badges, and draws the selection state. convertPayloads redraws only the
 * selection views, so a payload update does not reload the image. Taps on the checkbox are
 * forwarded to the OnCheck callback, and the adapter itself never changes the selection state.
 */
package org.telegram.ui.mvp.chat.adapter;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.AlbumBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.MediaController;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BackupImageView;

public class AlbumAdapter extends BaseAdapter<AlbumBean> {

    /**
     * Can be set at any time. The click lambda reads the field when tapped, so a listener set
     * after binding still receives clicks, and while it is null, taps do nothing.
     */
    public void setOnCheck(OnCheck onCheck) {
        this.onCheck = onCheck;
    }

    private OnCheck onCheck;

    public interface OnCheck {
        void check(AlbumBean albumBean);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<AlbumBean>(0, R.layout.item_album) {
            @Override
            public void convert(BaseViewHolder holder, AlbumBean albumBean, int i) {
                MediaController.PhotoEntry photo = albumBean.getPhotoEntry();
                LinearLayout llVideo = holder.itemView.findViewById(R.id.llVideo);
                LinearLayout llGif = holder.itemView.findViewById(R.id.llGif);
                RelativeLayout rlContent = holder.itemView.findViewById(R.id.rlContent);
                TextView tvTime = holder.itemView.findViewById(R.id.tvTime);
                BackupImageView ivPhoto = holder.itemView.findViewById(R.id.ivPhoto);
                TextView tvCheck = holder.itemView.findViewById(R.id.tvCheck);
                View viewMask = holder.itemView.findViewById(R.id.viewMask);
                LinearLayout llCheck = holder.itemView.findViewById(R.id.llCheck);

                ViewGroup.LayoutParams rp = rlContent.getLayoutParams();
                // Makes the cell square, a quarter of the screen width minus 15 px, with integer
                // division: on a 1080 px screen, (1080 - 15) / 4 = 266 px per side.
                rp.height = rp.width = (ScreenUtils.getScreenWidth() - 15) / 4;
                rlContent.setLayoutParams(rp);

                holder.setGone(R.id.llCheck, albumBean.canShowCheck());

                // Selected items show the filled badge with their number from getNum; unselected
                // items show an empty checkbox with no text.
                tvCheck.setBackgroundResource(albumBean.isCheck() ? R.drawable.shape_album_select_oval : R.drawable.checkbox_unchecked);
                tvCheck.setText(albumBean.isCheck() ? albumBean.getNum() + "" : "");
                llCheck.setOnClickListener(v -> {
                    if (onCheck != null) onCheck.check(albumBean);
                });

                // indexOf scans the data list and gives the index of the first equal bean, or -1
                // if there is none.
                ivPhoto.setTag(getData().indexOf(albumBean));

                // Video cells reset orientation to 0 and show the formatted duration. Non-video
                // cells use INVISIBLE rather than GONE, so the badge keeps its space in the
                // layout.
                if (photo.isVideo) {
                    ivPhoto.setOrientation(0, true);
                    llVideo.setVisibility(View.VISIBLE);
                    tvTime.setText(AndroidUtilities.formatShortDuration(photo.duration));
                } else {
                    llVideo.setVisibility(View.INVISIBLE);
                }

                // The GIF badge needs both a ".gif" extension (case-insensitive) and a positive
                // FileLoader.isGif check on the file; if either fails, the badge is hidden.
                if (photo.path.toLowerCase().endsWith(".gif")) {
                    if (FileLoader.isGif(photo.path)) {
                        llGif.setVisibility(View.VISIBLE);
                    } else {
                        llGif.setVisibility(View.GONE);
                    }
                } else {
                    llGif.setVisibility(View.GONE);
                }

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

                // A new transition is built and attached on every bind, replacing the one left on
                // a recycled cell.
                LayoutTransition transition = new LayoutTransition();
                ObjectAnimator mTransitionIN = ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f);
                mTransitionIN.setDuration(2000);
                ObjectAnimator mTransitionOUT = ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f);
                mTransitionIN.setDuration(2000);
                transition.setAnimator(LayoutTransition.APPEARING, mTransitionIN); // 设置添加View动画
                transition.setAnimator(LayoutTransition.DISAPPEARING, mTransitionOUT);// 设置移除View动画
                transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null); //禁用子View增加、消失导致的其他子View变化时的动画效果
                transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
                rlContent.setLayoutTransition(transition);

                // The mask is visible exactly when the item is selected.
                viewMask.setVisibility(albumBean.isCheck() ? View.VISIBLE : View.GONE);
            }

            // Partial rebind for payload notifications: it updates only the checkbox area, badge
            // and mask, and leaves the size, image and badges untouched. These lines mirror the
            // ones in convert; if they differ, full and partial binds show different selection
            // states.
            @Override
            public void convertPayloads(BaseViewHolder holder, AlbumBean albumBean, int position, List<Object> payloads) {
                super.convertPayloads(holder, albumBean, position, payloads);

                TextView tvCheck = holder.itemView.findViewById(R.id.tvCheck);
                View viewMask = holder.itemView.findViewById(R.id.viewMask);

                holder.setGone(R.id.llCheck, albumBean.canShowCheck());
                tvCheck.setBackgroundResource(albumBean.isCheck() ? R.drawable.shape_album_select_oval : R.drawable.checkbox_unchecked);
                tvCheck.setText(albumBean.isCheck() ? albumBean.getNum() + "" : "");
                viewMask.setVisibility(albumBean.isCheck() ? View.VISIBLE : View.GONE);
            }
        });

        // The camera cell needs no binding; its content comes entirely from the layout.
        mProviderDelegate.registerProvider(new SimpleItemProvider<AlbumBean>(1, R.layout.item_album_camera) {
            @Override
            public void convert(BaseViewHolder holder, AlbumBean albumBean, int i) {

            }
        });
    }

    /**
     * Beans with isCamera map to the camera provider (1); all others map to the photo provider
     * (0).
     */
    @Override
    protected int getViewType(AlbumBean albumBean) {
        return albumBean.isCamera() ? 1 : 0;
    }
}
