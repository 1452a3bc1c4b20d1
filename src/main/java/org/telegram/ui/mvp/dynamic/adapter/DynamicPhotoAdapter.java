/*
 * Binds one media item per page: a photo image or a video cell. Each page gets a GestureDetector
 * that sorts touches into tap, double tap and long press and passes them to the
 * OnMediaClickListener, with the moment position from setPosition. setInitPlay and setVideoPos
 * choose which video page starts playing as soon as it is bound. All setters must be called before
 * the pages are bound.
 */
package org.telegram.ui.mvp.dynamic.adapter;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.VideoPos;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Cells.VideoCell4;

/**
 * The pages of one moment's media pager (a ViewPager2): a photo, or a video's cell. A tap, a double
 * tap and a long press on a page go to the OnMediaClickListener.
 */
public class DynamicPhotoAdapter extends BaseAdapter<TLRPC.MessageMedia> {
    private OnMediaClickListener mOnMediaClickListener;
    /** The moment's position in the list that holds the pager. */
    private int mPosition;
    /** Whether the first video page starts playing as soon as it is bound. */
    private boolean mInitPlay;
    private VideoPos mVideoPos;

    @Override
    protected int getLayoutId() {
        return R.layout.item_dynamic_photo_page;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setInitPlay(boolean initPlay) {
        mInitPlay = initPlay;
    }

    public void setVideoPos(VideoPos videoPos) {
        mVideoPos = videoPos;
    }

    public void setOnMediaClickListener(OnMediaClickListener onMediaClickListener) {
        mOnMediaClickListener = onMediaClickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(@NonNull BaseViewHolder helper, TLRPC.MessageMedia item) {
        boolean isVideo = item instanceof TLRPC.TL_messageMediaDocument;
        // The page index is the holder's adapter position inside this pager.
        int page = helper.getAdapterPosition();
        helper.setGone(R.id.iv_media, !isVideo).setGone(R.id.vc_video, isVideo);
        VideoCell4 videoCell = helper.getView(R.id.vc_video);
        if (isVideo) {
            videoCell.setMediaItem(item);
            // When setInitPlay is on, the video starts on page imgPos of mVideoPos, or on page 0
            // when no VideoPos is set. With imgPos 2, only a video on the third page is focused
            // when it is bound.
            if (mInitPlay && page == (mVideoPos == null ? 0 : mVideoPos.imgPos)) {
                videoCell.focus(true);
            }
        } else {
            BackupImageViewUtil.setImage(helper.getView(R.id.iv_media), item.photo, 320);
        }
        // A new detector is built on every bind so that its callbacks capture this page's index,
        // its kind and its video cell.
        GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed; otherwise the detector never receives the
                // rest of the gesture and no tap or long press fires.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // On a video page a single tap goes to the cell first and then also to the
                // listener.
                if (isVideo) {
                    videoCell.onClick();
                }
                if (mOnMediaClickListener != null) {
                    mOnMediaClickListener.onMediaClick(helper.itemView, mPosition, page);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnMediaClickListener != null) {
                    mOnMediaClickListener.onMediaDoubleClick(helper.itemView, e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mOnMediaClickListener != null) {
                    mOnMediaClickListener.onMediaLongClick(helper.itemView, e);
                }
            }
        });
        // The touch listener returns the detector's result. Touches it consumes don't reach the
        // page's own click handling.
        helper.itemView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    /**
     * onMediaClick has an empty default, so it is optional. The double tap and long press handlers
     * are abstract and must be written; the long press one is package-private, so it can only be
     * written in this package.
     */
    public abstract static class OnMediaClickListener {
        /** A single tap on page page of the moment at position position. */
        public void onMediaClick(View view, int position, int page) {
        }

        public abstract void onMediaDoubleClick(View view, MotionEvent event);

        abstract void onMediaLongClick(View view, MotionEvent event);
    }
}
