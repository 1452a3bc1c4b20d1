/*
 * Full-screen editor for a single photo or video entry. Photos can be cropped, painted, mosaicked
 * and given stickers or text, while videos can be trimmed, recompressed and given stickers or
 * text. Each tool opens its own panel in place of the shared edit bar, and the zoomable photo or
 * video surface drives a PhotoPaintView1 overlay so that drawn entities follow its zoom and pan.
 * The action button calls saveMedia to flatten every edit into files recorded on the PhotoEntry,
 * then reports through MediaEditDelegate, forwards or saves the result, or first converts the
 * video on a background thread. Video handlers read mVideoParams, which openVideo fills once, and
 * the trimmed range lives in the timeline view's left and right progress.
 */
package org.telegram.ui.mvp.media.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.guoliao.im.R;
import com.otaliastudios.zoom.OverPanRangeProvider;
import com.otaliastudios.zoom.ZoomEngine;
import com.otaliastudios.zoom.ZoomImageView;
import com.otaliastudios.zoom.ZoomSurfaceView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.telegram.base.SimpleActivity;
import org.telegram.component.ProgressHelper;
import org.telegram.entity.eventbus.ConvertVideoEvent;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.VideoEditedInfo;
import org.telegram.myUtil.ActivityUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.push.Rom;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.AnimatedFileDrawable;
import org.telegram.ui.Components.Crop.CropView1;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.Paint.Swatch;
import org.telegram.ui.Components.Paint.Views.EntityView1;
import org.telegram.ui.Components.PhotoPaintView1;
import org.telegram.ui.Components.Size;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.mvp.media.MosaicView;
import org.telegram.ui.mvp.media.QualityChooseView;
import org.telegram.ui.mvp.media.VideoTimelinePlayView;

/**
 * Fragment holding the bound layout views plus the edit state for one PhotoEntry. It also listens
 * on NotificationCenter for chunks of the preview conversion that compressVideo starts.
 */
public class MediaEditActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {

  /**
   * Views bound from the layout returned by getLayoutById; initViewAndData and initEvent are the
   * first places that touch them.
   */
  @BindView(R.id.fl_container)        FrameLayout          mFlContainer;
  @BindView(R.id.ziv_photo)           ZoomImageView        mZivPhoto;
  @BindView(R.id.zsf_video)           ZoomSurfaceView      mZsfVideo;
  @BindView(R.id.iv_close)            ImageView            mIvClose;
  @BindView(R.id.tv_action)           TextView             mTvAction;
  @BindView(R.id.iv_play)             ImageView            mIvPlay;
  @BindView(R.id.fl_edit_container)   FrameLayout          mFlEditContainer;
  @BindView(R.id.iv_crop)             ImageView            mIvCrop;
  @BindView(R.id.iv_paint)            ImageView            mIvPaint;
  @BindView(R.id.iv_sticker_overlay)  ImageView            mIvStickerOverlay;
  @BindView(R.id.iv_text_overlay)     ImageView            mIvTextOverlay;
  @BindView(R.id.iv_mosaic)           ImageView            mIvMosaic;
  @BindView(R.id.iv_quality_choose)   ImageView            mIvQualityChoose;
  @BindView(R.id.iv_clip)             ImageView            mIvClip;
  @BindView(R.id.ll_edit_tools)       LinearLayout         mLlEditTools;
  @BindView(R.id.fl_crop_tools)       FrameLayout          mFlCropTools;
  @BindView(R.id.tv_reset_crop)       TextView             mTvResetCrop;
  @BindView(R.id.iv_crop_fixed_size)  ImageView            mIvCropFixedSize;
  @BindView(R.id.ll_paint_tools)      LinearLayout         mLlPaintTools;
  @BindView(R.id.iv_paint_white)      ImageView            mIvPaintWhite;
  @BindView(R.id.iv_paint_black)      ImageView            mIvPaintBlack;
  @BindView(R.id.iv_paint_red)        ImageView            mIvPaintRed;
  @BindView(R.id.iv_paint_yellow)     ImageView            mIvPaintYellow;
  @BindView(R.id.iv_paint_green)      ImageView            mIvPaintGreen;
  @BindView(R.id.iv_paint_blue)       ImageView            mIvPaintBlue;
  @BindView(R.id.iv_paint_purple)     ImageView            mIvPaintPurple;
  @BindView(R.id.fl_text_paint_tools) FrameLayout          mFlTextPaintTools;
  @BindView(R.id.iv_text_paint_type)  ImageView            mIvTextPaintType;
  @BindView(R.id.iv_text_paint_white) ImageView            mIvTextPaintWhite;
  @BindView(R.id.iv_text_paint_black) ImageView            mIvTextPaintBlack;
  @BindView(R.id.iv_text_paint_red)   ImageView            mIvTextPaintRed;
  @BindView(R.id.iv_text_paint_yellow)ImageView            mIvTextPaintYellow;
  @BindView(R.id.iv_text_paint_green) ImageView            mIvTextPaintGreen;
  @BindView(R.id.iv_text_paint_blue)  ImageView            mIvTextPaintBlue;
  @BindView(R.id.iv_text_paint_purple)ImageView            mIvTextPaintPurple;
  @BindView(R.id.ll_delete_entity)    LinearLayout         mLlDeleteEntity;
  @BindView(R.id.iv_delete_entity)    ImageView            mIvDeleteEntity;
  @BindView(R.id.tv_delete_entity)    TextView             mTvDeleteEntity;

  /**
   * Panels for the mosaic, quality and trim tools. The quality and trim panels replace
   * mFlEditContainer and are closed by their own finish or cancel handlers, while the mosaic panel
   * is toggled from the edit bar.
   */
  @BindView(R.id.ll_mosaic_tools)     LinearLayout         mllMosaicTools;
  @BindView(R.id.ll_quality_choose)   LinearLayout         mLlQualityChoose;
  @BindView(R.id.quality_choose)      QualityChooseView    mQualityChooseView;
  @BindView(R.id.tv_quality_choose_info)   TextView        mTvQualityChooseInfo;
  @BindView(R.id.ll_video_timeline)   LinearLayout         mLlVideoTimeline;
  @BindView(R.id.video_timeline)      VideoTimelinePlayView mVideoTimeline;
  @BindView(R.id.mosaic_view)         MosaicView           mMosaicView;

  /**
   * Brush and text colours in button order: indices 0 to 6 match the white through purple buttons,
   * and setPaintColor and setTextPaintViewColor use the same index to enlarge the chosen button's
   * icon.
   */
  public static final int[] PAINT_COLORS = new int[] {
      0xfff2f2f2, // white
      0xff2b2b2b, // black
      0xffe55e5c, // red
      0xfff5c450, // yellow
      0xff5bbd6e, // green
      0xff54adf5, // blue
      0xff656be5  // purple
  };

  /**
   * Created only for videos, by setupVideoPlayer, and null for photos; this is why playVideo,
   * pauseVideo and the progress runnable all check it.
   */
  private SimpleExoPlayer mPlayer;
  /**
   * Overlay holding brush strokes, stickers and text, created only once. Photos create it right
   * after the bitmap is decoded; videos create it when the player first reports a video size. It
   * stays null in crop-only mode, so saveMedia and the colour handlers return early there.
   */
  private PhotoPaintView1 mPhotoPaintView;
  private CropView1 mCropView;
  /**
   * When true, reaching the right trim handle restarts playback from the left handle; when false,
   * the player pauses there. The sticker and text tools set it.
   */
  private boolean mAutoPlayVideo;
  /**
   * A positive value selects crop-only mode: only the crop panel shows, cancel and done finish the
   * fragment, and no custom transition runs. Only the sign is read; the crop view itself is fixed
   * at ratio 1.0.
   */
  private float mCropRatio;
  private MediaController.PhotoEntry mPhotoEntry;
  /**
   * Entities from the last saveMedia call, passed to the paint view when it is built and reused by
   * getCurrentVideoEditedInfo.
   */
  private ArrayList<VideoEditedInfo.MediaEntity> mCurrentMediaEntities;
  /**
   * Filled by getVideoParams for videos only. The code reads indices 1 and 2 as width and height,
   * 4 as the duration in milliseconds, 7 as the frame rate and 8 as the rotation, so every method
   * that indexes it assumes openVideo has already run.
   */
  private int[] mVideoParams;
  /**
   * True while the brush colour bar is open. The paint and mosaic buttons each close the other
   * tool, so the colour bar and the mosaic view are never open together.
   */
  private boolean mIsShowColorPaints;
  /**
   * Start point of the current one-finger gesture on the photo, compared against later moves to
   * tell a tap from a drag.
   */
  private float mMoveStartX;
  private float mMoveStartY;
  /**
   * Gesture flags for the photo touch listener: mZooming turns on once a second pointer lands, and
   * mMoving turns on once a drag passes the 2 dp threshold. mCanUpdateTransform turns true on the
   * first touch down and gates the photo zoom listener's onUpdate.
   */
  private boolean mZooming;
  private boolean mMoving;
  private boolean mCanUpdateTransform;
  /**
   * Either 0 or 1, toggled by the text type button; value 1 shows the type1 icon.
   */
  private int mTextPaintViewType;
  private MediaEditDelegate mDelegate;
  /**
   * Result of getVideoParams. It decides in openVideo whether the quality chooser and info line
   * are set up.
   */
  private boolean mVideoConvertSupported;
  /**
   * Placeholder message reused as the handle for preview conversions; didReceivedNotification
   * matches chunk notifications against it by identity.
   */
  private MessageObject mVideoPreviewMessageObject;
  private CompositeDisposable mCompositeDisposable;
  /**
   * Mode code from the third constructor. Value 10 turns the action button into a forward-or-save
   * menu, and 11 converts a video before reporting; any other value reports the edit directly.
   */
  private int mIntent;

  public MediaEditActivity(MediaController.PhotoEntry photoEntry) {
    this.mPhotoEntry = photoEntry;
  }

  /**
   * Crop-only mode: any positive cropRatio hides every tool except the crop panel.
   */
  public MediaEditActivity(MediaController.PhotoEntry photoEntry, float cropRatio) {
    this.mPhotoEntry = photoEntry;
    this.mCropRatio = cropRatio;
  }

  public MediaEditActivity(int intent, MediaController.PhotoEntry photoEntry) {
    this.mIntent = intent;
    this.mPhotoEntry = photoEntry;
  }

  /**
   * Callbacks to the opener, both no-ops by default. onEditResult runs after the entry has been
   * updated with the edited files; onCancelEdit runs only from the close button, which saves none
   * of the current paint or trim.
   */
  public interface MediaEditDelegate {
    default void onEditResult(MediaController.PhotoEntry photoEntry) {

    }

    default void onCancelEdit(MediaController.PhotoEntry photoEntry) {

    }
  }

  public void setDelegate(MediaEditDelegate delegate) {
    this.mDelegate = delegate;
  }

  /**
   * Subscribes to conversion chunk events for the preview; onFragmentDestroy removes the
   * subscription. Returning true lets the fragment be created.
   */
  @Override
  public boolean onFragmentCreate() {
    NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileNewChunkAvailable);
    return true;
  }

  /**
   * Teardown order: observer, paint view, player, the pending progress runnable, then RxBus
   * subscriptions. Cancelling the runnable stops it from polling a released player, because
   * mPlayer is not cleared after release.
   */
  @Override public void onFragmentDestroy() {
    super.onFragmentDestroy();
    NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileNewChunkAvailable);
    if (mPhotoPaintView != null) {
      mPhotoPaintView.shutdown();
    }
    if (mPlayer != null) {
      mPlayer.release();
    }
    AndroidUtilities.cancelRunOnUIThread(updateVideoProgressRunnable);
    if (mCompositeDisposable != null) {
      mCompositeDisposable.clear();
    }
  }

  @Override protected int getLayoutById() {
    return R.layout.activity_media_edit;
  }

  /**
   * The action bar is kept out of the container and the status bar is hidden, so the layout fills
   * the whole screen.
   */
  @Override protected void initActionBar() {
    super.initActionBar();
    actionBar.setAddToContainer(false);
    setStatusMode(false);
    setStatusBarVisible(false);
  }

  /**
   * Chooses between crop-only mode and the full editor, then sets up the photo or video views. For
   * photos the file is decoded once and that bitmap feeds the zoom view, the mosaic view and the
   * paint view's size. The crop view is created afterwards, so it is added to mFlContainer above
   * the paint overlay.
   */
  @Override protected void initViewAndData() {
    // Pan instead of resize when the keyboard opens, so the image layout stays fixed while text is
    // typed; the keyboard listener in initEvent moves the text tools bar separately.
    mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    fragmentView.setBackgroundColor(Color.BLACK);
    if (Rom.isFlyme()) {
      setNavBarColor(0xff000001);
    }
    // Crop-only mode builds the crop view and shows it at once with the decoded file and the
    // entry's orientation, hiding every other control. No paint view is created in this mode.
    if (mCropRatio > 0) {
      mIvClose.setVisibility(View.GONE);
      mIvPlay.setVisibility(View.GONE);
      mZivPhoto.setVisibility(View.GONE);
      mZsfVideo.setVisibility(View.GONE);
      mLlEditTools.setVisibility(View.GONE);
      mLlPaintTools.setVisibility(View.GONE);
      mFlTextPaintTools.setVisibility(View.GONE);
      mFlCropTools.setVisibility(View.VISIBLE);
      mIvCropFixedSize.setVisibility(View.GONE);
      createCropView();
      mCropView.setAspectRatio(1.0f);
      Bitmap bitmap = BitmapFactory.decodeFile(mPhotoEntry.path);
      mCropView.setVisibility(View.VISIBLE);
      mCropView.setBitmap(bitmap, mPhotoEntry.orientation ,false, true);
    } else {
      mZivPhoto.setVisibility(mPhotoEntry.isVideo ? View.GONE : View.VISIBLE);
      mZsfVideo.setVisibility(mPhotoEntry.isVideo ? View.VISIBLE : View.GONE);
      mIvPlay.setVisibility(mPhotoEntry.isVideo ? View.VISIBLE : View.GONE);
      mIvCrop.setVisibility(mPhotoEntry.isVideo ? View.GONE : View.VISIBLE);
      mIvPaint.setVisibility(mPhotoEntry.isVideo ? View.GONE : View.VISIBLE);
      mIvMosaic.setVisibility(mPhotoEntry.isVideo ? View.GONE : View.VISIBLE);
      mIvQualityChoose.setVisibility(mPhotoEntry.isVideo ? View.VISIBLE : View.GONE);
      mIvClip.setVisibility(mPhotoEntry.isVideo ? View.VISIBLE : View.GONE);
      if (mPhotoEntry.isVideo) {
        // Stays invisible until the player reports a video size; the same callback creates the
        // paint view that saving needs.
        mTvAction.setVisibility(View.INVISIBLE);
        // Lets the content be panned past each edge by up to a full container width or height.
        mZsfVideo.setOverPanRange(new OverPanRangeProvider() {
          @Override public float getOverPan(ZoomEngine engine, boolean isHorizontal) {
            return isHorizontal ? engine.getContainerWidth() : engine.getContainerHeight();
          }
        });
        openVideo();
        // Restores a previous trim from editedInfo. Without one, the full range 0 to 1 is used,
        // and the playhead always starts at 0.
        VideoEditedInfo videoEditedInfo = mPhotoEntry.editedInfo;
        float startProgress = videoEditedInfo != null ? videoEditedInfo.start : 0;
        float endProgress = videoEditedInfo != null ? videoEditedInfo.end : 1;
        mVideoTimeline.setVideoPath(mPhotoEntry.path, startProgress, endProgress);
        mVideoTimeline.setProgress(0);
      } else {
        Bitmap bitmap = BitmapFactory.decodeFile(mPhotoEntry.path);
        // Sideways orientations (90 or 270) are rotated by their orientation.
        if (mPhotoEntry.orientation % 180 == 90) {
          bitmap = rotateBitmapByDegree(bitmap, mPhotoEntry.orientation);
        }
        mZivPhoto.setImageBitmap(bitmap);
        mZivPhoto.setOverPanRange(new OverPanRangeProvider() {
          @Override public float getOverPan(ZoomEngine engine, boolean isHorizontal) {
            return isHorizontal ? engine.getContainerWidth() : engine.getContainerHeight();
          }
        });
        // Mosaic works on the same, possibly rotated, bitmap, and the paint overlay is sized to
        // it. For example, a 4000x3000 decode with orientation 90 becomes a 3000x4000 bitmap and
        // overlay.
        mMosaicView.setImageBitmap(bitmap);
        createPhotoPaintView(new Size(bitmap.getWidth(), bitmap.getHeight()));
        createCropView();
      }
      mLlEditTools.setVisibility(View.VISIBLE);
      mLlPaintTools.setVisibility(View.GONE);
      mFlTextPaintTools.setVisibility(View.GONE);
    }
    // Mode 10 relabels the action button; clicking it then opens the forward-or-save menu.
    if (mIntent == 10) {
      mTvAction.setText(ResUtil.getS(R.string.Done));
    }
    mMosaicView.setVisibility(View.GONE);
    mllMosaicTools.setVisibility(View.GONE);
  }

  /**
   * Close button: reports cancellation, then finishes without saving anything.
   */
  @OnClick public void close() {
    if (mDelegate != null) {
      mDelegate.onCancelEdit(mPhotoEntry);
    }
    finishFragment();
  }

  /**
   * Dispatches every edit-bar button by view id. Crop, paint, mosaic, sticker and text act on the
   * overlay; quality and clip open video panels; tv_action saves and leaves.
   */
  @OnClick public void edit(View view) {
    if (view.getId() == R.id.iv_crop) {
      mFlEditContainer.setVisibility(View.GONE);
      mFlCropTools.setVisibility(View.VISIBLE);
      // Zoom is reset first so the crop view receives the unzoomed photo.
      mZivPhoto.zoomTo(1, false);
      AnimatorSet animatorSet = new AnimatorSet();
      // Photo and overlay shrink to fit inside the crop view's side padding and move up. On a 1080
      // px screen with 84 px padding the scale is (1080 - 168) / 1080, about 0.84.
      float scale = (ScreenUtils.getScreenWidth() - mCropView.getSidePadding() * 2) / (float) ScreenUtils.getScreenWidth();
      animatorSet.playTogether(
          ObjectAnimator.ofFloat(mZivPhoto, View.SCALE_X, scale),
          ObjectAnimator.ofFloat(mZivPhoto, View.SCALE_Y, scale),
          ObjectAnimator.ofFloat(mZivPhoto, View.TRANSLATION_Y, -AndroidUtilities.dp(56) + BarUtils.getStatusBarHeight() / 2),
          ObjectAnimator.ofFloat(mPhotoPaintView, View.SCALE_X, scale),
          ObjectAnimator.ofFloat(mPhotoPaintView, View.SCALE_Y, scale),
          ObjectAnimator.ofFloat(mPhotoPaintView, View.TRANSLATION_Y, -AndroidUtilities.dp(56) + BarUtils.getStatusBarHeight() / 2)
      );
      animatorSet.setDuration(200);
      // The crop view is filled only after the shrink animation ends. The current strokes and
      // entities become its overlay, and the original file is decoded again with the entry's
      // orientation.
      animatorSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          ArrayList<VideoEditedInfo.MediaEntity> entities = new ArrayList<>();
          Bitmap bitmap = mPhotoPaintView.getBitmap(entities, new Bitmap[1]);
          mCropView.setOverlayBitmap(bitmap);
          mCropView.setOverlayEntities(entities, mPhotoEntry.isVideo);
          Bitmap cropBitmap = BitmapFactory.decodeFile(mPhotoEntry.path);
          mCropView.setBitmap(cropBitmap, mPhotoEntry.orientation,true, true);
          mCropView.setVisibility(View.VISIBLE);
        }
      });
      animatorSet.start();
    } else if (view.getId() == R.id.iv_paint) {
      // Paint and mosaic are exclusive, so opening paint closes the mosaic view first.
      if (mMosaicView.getVisibility() == View.VISIBLE) {
        mMosaicView.setVisibility(View.GONE);
        mllMosaicTools.setVisibility(View.GONE);
        mIvMosaic.setColorFilter(Color.WHITE);
      }
      // Toggles the colour bar. While the bar is open, one-finger scroll on the photo is off, so
      // single-finger drags reach the paint view instead of panning.
      mIsShowColorPaints = !mIsShowColorPaints;
      mIvPaint.setColorFilter(mIsShowColorPaints ? 0xff01ae76 : Color.WHITE);
      mLlPaintTools.setVisibility(mIsShowColorPaints ? View.VISIBLE : View.GONE);
      mZivPhoto.setOneFingerScrollEnabled(!mIsShowColorPaints);
    } else if (view.getId() == R.id.iv_sticker_overlay) {
      // For videos, the surface is hidden and playback paused while the sticker picker is open.
      // mAutoPlayVideo makes the clip loop once playback resumes.
      if (mPhotoEntry.isVideo) {
        mZsfVideo.setVisibility(View.GONE);
        mAutoPlayVideo = true;
        pauseVideo();
      }
      MediaStickerActivity fragment = MediaStickerActivity.instance();
      fragment.setDelegate(new MediaStickerActivity.MediaStickerDelegate() {
        @Override public void selectSticker(TLRPC.Document sticker) {
          // A null sticker means nothing was picked; the video still resumes 100 ms later.
          if (sticker != null) {
            mPhotoPaintView.createSticker(null, sticker, true);
          }
          if (mPhotoEntry.isVideo) {
            mZsfVideo.setVisibility(View.VISIBLE);
          }
          AndroidUtilities.runOnUIThread(() -> {
            if (mPhotoEntry.isVideo) {
              playVideo();
            }
          }, 100);
        }
      });
      presentFragment(fragment);
    } else if (view.getId() == R.id.iv_text_overlay) {
      // A video keeps looping while text is typed. The text tools replace the edit bar, and a new
      // text entity is created in edit mode.
      if (mPhotoEntry.isVideo) {
        mAutoPlayVideo = true;
        playVideo();
      }
      mFlEditContainer.setVisibility(View.GONE);
      mFlTextPaintTools.setVisibility(View.VISIBLE);
      mPhotoPaintView.createText(true);
    } else if (view.getId() == R.id.iv_mosaic) {
      // Closes the colour bar first, with the same updates as the paint button, so only the mosaic
      // view takes touches.
      if (mIsShowColorPaints) {
        mIsShowColorPaints = !mIsShowColorPaints;
        mIvPaint.setColorFilter(mIsShowColorPaints ? 0xff01ae76 : Color.WHITE);
        mLlPaintTools.setVisibility(mIsShowColorPaints ? View.VISIBLE : View.GONE);
        mZivPhoto.setOneFingerScrollEnabled(!mIsShowColorPaints);
      }
      // A second press hides the mosaic tools. Mosaic edits stay in the mosaic bitmap, and
      // saveMedia uses them when hasChanges is true.
      if (mMosaicView.getVisibility() == View.VISIBLE) {
        mMosaicView.setVisibility(View.GONE);
        mllMosaicTools.setVisibility(View.GONE);
        mIvMosaic.setColorFilter(Color.WHITE);
      } else {
        mMosaicView.setVisibility(View.VISIBLE);
        mllMosaicTools.setVisibility(View.VISIBLE);
        mIvMosaic.setColorFilter(0xff01ae76);
      }
    } else if (view.getId() == R.id.iv_quality_choose) {
      mLlQualityChoose.setVisibility(View.VISIBLE);
      mFlEditContainer.setVisibility(View.GONE);
    } else if (view.getId() == R.id.iv_clip) {
      mLlVideoTimeline.setVisibility(View.VISIBLE);
      mFlEditContainer.setVisibility(View.GONE);
    } else if (view.getId() == R.id.tv_action) {
      // Mode 10 opens a two-item menu, and either choice calls saveMedia first. Index -100 from
      // the dialog returns without saving.
      if (mIntent == 10) {
        List<BottomListAdapter.Item> items = new ArrayList<>();
        items.add(new BottomListAdapter.Item(0, 0, ResUtil.getS(R.string.ForwardFriends)));
        items.add(new BottomListAdapter.Item(1, 0, ResUtil.getS(R.string.SaveToGallerySettings)));
        BottomListDialog dialog = new BottomListDialog(ActivityUtils.getTopActivity(), items);
        dialog.setFullScreen();
        dialog.setOnItemClickListener(index -> {
          if (index == -100) return;
          saveMedia();
          switch (index) {
            case 0:
              Bundle args = new Bundle();
              args.putBoolean("onlySelect", true);
              args.putInt("dialogsType", 3);
              DialogsActivity dialogsActivity = new DialogsActivity(args);
              // Runs after a dialog is picked. Only the first selected dialog id receives the
              // media, built from the paths saveMedia just wrote; a photo sends imagePath when it
              // is set and the original path otherwise.
              dialogsActivity.setDelegate((fragment, dids, message, param) -> {
                ArrayList<SendMessagesHelper.SendingMediaInfo> infos = new ArrayList<>();
                SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
                boolean isVideo = mPhotoEntry.isVideo;
                if (!isVideo && mPhotoEntry.imagePath != null) {
                  info.path = mPhotoEntry.imagePath;
                } else if (mPhotoEntry.path != null) {
                  info.path = mPhotoEntry.path;
                }
                info.thumbPath = mPhotoEntry.thumbPath;
                info.isVideo = isVideo;
                info.caption = mPhotoEntry.caption != null ? mPhotoEntry.caption.toString() : null;
                info.entities = mPhotoEntry.entities;
                info.masks = mPhotoEntry.stickers;
                info.ttl = mPhotoEntry.ttl;
                info.videoEditedInfo = mPhotoEntry.editedInfo;
                info.canDeleteAfter = mPhotoEntry.canDeleteAfter;
                infos.add(info);

                SendMessagesHelper.prepareSendingMedia(AccountInstance.getInstance(UserConfig.selectedAccount),
                    infos, dids.get(0), null, null, false, false, null, true, 0);

                // The 64-bit dialog id is split into its low and high 32 bits. A positive low part
                // is a user id and a negative one is a negated chat id, so did -123 gives chat_id
                // 123; a zero low part uses the high part as enc_id.
                long did = dids.get(0);
                int lower_part = (int) did;
                int high_part = (int) (did >> 32);
                Bundle bundle = new Bundle();
                bundle.putBoolean("scrollToTopOnResume", true);
                if (lower_part != 0) {
                  if (lower_part > 0) {
                    bundle.putInt("user_id", lower_part);
                  } else if (lower_part < 0) {
                    bundle.putInt("chat_id", -lower_part);
                  }
                } else {
                  bundle.putInt("enc_id", high_part);
                }
                ChatActivity chatActivity = new ChatActivity(bundle);

                // Open chats are closed before the target chat is presented, and the delegate
                // hears the result last.
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.closeChats);
                presentFragment(chatActivity, true);
                ActivityUtil.removeAct(MediaEditActivity.class);
                if (mDelegate != null) {
                  mDelegate.onEditResult(mPhotoEntry);
                }
              });
              presentFragment(dialogsActivity);
              break;
            case 1:
              // Saves the edited imagePath for photos or the original path for videos, passing 1
              // for a video and 0 for a photo. It then finishes and reports.
              MediaController.saveFile(mPhotoEntry.isVideo ? mPhotoEntry.path : mPhotoEntry.imagePath, mActivity, mPhotoEntry.isVideo ? 1 : 0, null, null);
              MyToastUtil.showShort(R.string.SaveAlbumHint);
              finishFragment();
              if (mDelegate != null) {
                mDelegate.onEditResult(mPhotoEntry);
              }
              break;
            default:
              break;
          }
        });
        dialog.show();
      } else {
        // Default mode saves, then either converts the video first (mode 11) or reports and
        // finishes at once. In the conversion case the ConvertVideoEvent subscriber reports and
        // finishes later.
        saveMedia();
        if (mIntent == 11 && mPhotoEntry.isVideo) {
          convertVideo();
        } else {
          if (mDelegate != null) {
            mDelegate.onEditResult(mPhotoEntry);
          }
          finishFragment();
        }
      }
    }
  }

  /**
   * Runs MediaController.convertVideo on a plain thread while the progress dialog shows. saveMedia
   * must run first so that editedInfo holds the current trim and entities. The output goes to a
   * new cache file whose name includes SharedConfig's last local id; on success the entry's path
   * points at it and its media entities are cleared.
   */
  private void convertVideo() {
    ProgressHelper.instance().startLoad(ResUtil.getS(R.string.InHand) + "...", false);
    Thread thread = new Thread(() -> {
      try {
        String fileName = Integer.MIN_VALUE + "_" + SharedConfig.getLastLocalId() + ".mp4";
        final File cacheFile = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), fileName);
        SharedConfig.saveConfig();
        String path = cacheFile.getAbsolutePath();
        MediaController.getInstance().convertVideo(mPhotoEntry.editedInfo, path);
        mPhotoEntry.path = path;
        mPhotoEntry.mediaEntities = null;
      } catch (Exception e) {
        FileLog.e(e);
      } finally {
        // Posted on both success and failure, so the subscriber in initEvent always stops the
        // progress dialog and finishes. After a failure the entry keeps its old path.
        RxBus.getDefault().post(new ConvertVideoEvent(mPhotoEntry));
      }
    });
    thread.start();
  }

  /**
   * Flattens the paint overlay into files on the PhotoEntry. getBitmap fills entities and
   * result[0]; when result[0] is non-null, it is preferred over the returned bitmap both for
   * fullPaintPath and for drawing onto the base image.
   */
  private void saveMedia() {
    Bitmap[] result = new Bitmap[1];
    ArrayList<VideoEditedInfo.MediaEntity> entities = new ArrayList<>();
    // No paint view exists in crop-only mode or before a video reports its size. In those cases
    // the method returns before editedInfo is updated.
    if (mPhotoPaintView == null) {
      return;
    }
    Bitmap bitmap = mPhotoPaintView.getBitmap(entities, result);
    MediaController.MediaEditState editState = mPhotoEntry;
    mCurrentMediaEntities = entities;
    editState.mediaEntities = entities;
    ArrayList<TLRPC.InputDocument> masks = mPhotoPaintView.getMasks();
    // Files are rewritten only when the overlay returned a bitmap. The old thumb and paint files
    // are deleted first, so each save replaces the previous files instead of adding to the cache.
    if (bitmap != null) {
      TLRPC.PhotoSize newSize = ImageLoader.scaleAndSaveImage(bitmap, Bitmap.CompressFormat.PNG, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), 87, false, 101, 101);
      if (mPhotoEntry.thumbPath != null) {
        new File(mPhotoEntry.thumbPath).delete();
        mPhotoEntry.thumbPath = null;
      }
      if (mPhotoEntry.paintPath != null) {
        new File(mPhotoEntry.paintPath).delete();
        // fullPaintPath may equal paintPath when no separate full bitmap was saved, so it is
        // deleted separately only when the two differ.
        if (!mPhotoEntry.paintPath.equals(mPhotoEntry.fullPaintPath)) {
          new File(mPhotoEntry.fullPaintPath).delete();
        }
      }
      editState = mPhotoEntry;
      editState.stickers = masks;
      editState.paintPath = FileLoader.getPathToAttach(newSize, true).toString();
      // averageDuration takes the paint view's getLcm value.
      mPhotoEntry.averageDuration = mPhotoPaintView.getLcm();
      editState = mPhotoEntry;
      if (editState.mediaEntities != null && result[0] != null) {
        TLRPC.PhotoSize fullPhotoSize = ImageLoader.scaleAndSaveImage(result[0], Bitmap.CompressFormat.PNG, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), 87, false, 101, 101);
        mPhotoEntry.fullPaintPath = FileLoader.getPathToAttach(fullPhotoSize, true).toString();
      } else {
        editState.fullPaintPath = editState.paintPath;
      }
      // Video thumbnail: a frame taken at the left trim point in microseconds. A 60,000 ms video
      // with the left handle at 0.25 gives 0.25 * 60000 * 1000 = 15,000,000. The overlay is
      // stretched over the whole frame before a 512-pixel thumbnail is saved.
      if (mPhotoEntry.isVideo) {
        if (mPhotoEntry.imagePath != null) {
          new File(mPhotoEntry.imagePath).delete();
          mPhotoEntry.imagePath = null;
        }
        Bitmap bitmapVideo = SendMessagesHelper.createVideoThumbnailAtTime(mPhotoEntry.getPath(), mPlayer == null ? 0 : (long) (mVideoTimeline.getLeftProgress() * mPlayer.getDuration() * 1000f));
        if (bitmapVideo != null) {
          Canvas canvas = new Canvas(bitmapVideo);
          canvas.drawBitmap(result[0] != null ? result[0] : bitmap, null, new Rect(0, 0, bitmapVideo.getWidth(), bitmapVideo.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
          TLRPC.PhotoSize thumbSize = ImageLoader.scaleAndSaveImage(bitmapVideo, 512, 512, 70, false, 101, 101);
          mPhotoEntry.thumbPath = FileLoader.getPathToAttach(thumbSize, true).toString();
        }
      } else {
        // Photo base image: the cropped file if a crop was applied, else the original. A changed
        // mosaic bitmap replaces it entirely.
        String photoPath = mPhotoEntry.croppedPath != null ? mPhotoEntry.croppedPath : mPhotoEntry.getPath();
        Bitmap photoBitmap = ImageLoader.loadBitmap(photoPath, null, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), true);
        if (mMosaicView.hasChanges()) {
          photoBitmap =mMosaicView.getImageBitmap();
        }
        // Canvas needs a mutable bitmap, so an immutable decode is first copied as ARGB_8888.
        if (photoBitmap != null && !photoBitmap.isMutable()) {
          photoBitmap = photoBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (photoBitmap != null) {
          Canvas canvas = new Canvas(photoBitmap);
          // The overlay is stretched over the full base image, which is then saved twice: as
          // imagePath at photo size and as a 512-pixel thumbnail.
          canvas.drawBitmap(result[0] != null ? result[0] : bitmap, null, new Rect(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
          TLRPC.PhotoSize photoSize = ImageLoader.scaleAndSaveImage(photoBitmap, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), 87, false, 101, 101);
          if (mPhotoEntry.imagePath != null) {
            new File(mPhotoEntry.imagePath).delete();
          }
          mPhotoEntry.imagePath = FileLoader.getPathToAttach(photoSize, true).toString();
          TLRPC.PhotoSize thumbSize = ImageLoader.scaleAndSaveImage(photoBitmap, 512, 512, 70, false, 101, 101);
          mPhotoEntry.thumbPath = FileLoader.getPathToAttach(thumbSize, true).toString();
        }
      }
      SharedConfig.saveConfig();
    }
    // Every save that passes the null check above takes trim, size and bitrate from the current
    // timeline and quality choice.
    if (mPhotoEntry.isVideo) {
      mPhotoEntry.editedInfo = getCurrentVideoEditedInfo();
    }
  }

  /**
   * The mosaic view's onUndo delegate pushes the updated bitmap to the zoom view.
   */
  @OnClick public void undoMosaic() {
    mMosaicView.undo();
  }

  /**
   * Handles the crop panel buttons. Reset, rotate, mirror and ratio act on the crop view directly;
   * cancel and done leave the crop panel.
   */
  @OnClick public void cropAction(View view) {
    if (view.getId() == R.id.tv_reset_crop) {
      mCropView.reset();
    } else if (view.getId() == R.id.tv_crop_cancel) {
      // In crop-only mode, cancel just finishes without a delegate call. Otherwise the edit bar
      // returns and the photo and overlay animate back to full size. The crop view is reset only
      // when the entry is not already cropped, so an earlier crop stays in place.
      if (mCropRatio > 0) {
        finishFragment();
      } else {
        mFlEditContainer.setVisibility(View.VISIBLE);
        mFlCropTools.setVisibility(View.GONE);
        mCropView.setVisibility(View.GONE);
        if (!mPhotoEntry.isCropped) {
          mCropView.reset();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(mZivPhoto, View.SCALE_X, 1),
            ObjectAnimator.ofFloat(mZivPhoto, View.SCALE_Y, 1),
            ObjectAnimator.ofFloat(mZivPhoto, View.TRANSLATION_Y, 0),
            ObjectAnimator.ofFloat(mPhotoPaintView, View.SCALE_X, 1),
            ObjectAnimator.ofFloat(mPhotoPaintView, View.SCALE_Y, 1),
            ObjectAnimator.ofFloat(mPhotoPaintView, View.TRANSLATION_Y, 0)
        );
        animatorSet.setDuration(200);
        animatorSet.start();
      }
    } else if (view.getId() == R.id.iv_rotate) {
      mCropView.rotate90Degrees();
    } else if (view.getId() == R.id.iv_flip) {
      mCropView.mirror();
    } else if (view.getId() == R.id.iv_fixed_size) {
      mCropView.showAspectRatioDialog();
    } else if (view.getId() == R.id.tv_crop_done) {
      // Done applies only when the crop view is ready and has changes, or in crop-only mode, where
      // even an unchanged frame is returned. It writes the crop as a PNG to croppedPath, a
      // 512-pixel thumbnail, and a cache copy of croppedPath used as imagePath, deleting the files
      // these replace.
      if (mCropView.isReady() && (mCropView.hasChanges() || mCropRatio > 0)) {
        Bitmap resultBitmap = mCropView.getResult(mPhotoEntry);
        TLRPC.PhotoSize newSize = ImageLoader.scaleAndSaveImage(resultBitmap, Bitmap.CompressFormat.PNG, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), 87, false, 101, 101);
        if (mPhotoEntry.thumbPath != null) {
          new File(mPhotoEntry.thumbPath).delete();
          mPhotoEntry.thumbPath = null;
        }
        if (mPhotoEntry.croppedPath != null) {
          new File(mPhotoEntry.croppedPath).delete();
        }
        mPhotoEntry.croppedPath = FileLoader.getPathToAttach(newSize, true).toString();
        mPhotoEntry.cropAspectRatio = mCropView.getAspectRatio();
        if (mPhotoEntry.imagePath != null) {
          new File(mPhotoEntry.imagePath).delete();
        }
        TLRPC.PhotoSize thumbSize = ImageLoader.scaleAndSaveImage(resultBitmap, 512, 512, 70, false, 101, 101);
        mPhotoEntry.thumbPath = FileLoader.getPathToAttach(thumbSize, true).toString();
        // Because imagePath is a separate copy, saveMedia can delete and replace imagePath without
        // touching croppedPath, which it reads as the base image.
        try {
          File dir = FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE);
          File photo = new File(dir, SharedConfig.getLastLocalId() + "_temp.jpg");
          AndroidUtilities.copyFile(new File(mPhotoEntry.croppedPath), photo);
          mPhotoEntry.imagePath = photo.getAbsolutePath();
        } catch (Exception e) {
          FileLog.e(e);
        }
        SharedConfig.saveConfig();
        if (mCropRatio > 0) {
          if (mDelegate != null) {
            mDelegate.onEditResult(mPhotoEntry);
          }
          finishFragment();
        } else {
          // In the full editor, the cropped image replaces the zoom view and mosaic view content.
          // Zoom resets to 1, and both views animate back from the crop scale.
          mZivPhoto.setImageBitmap(BitmapFactory.decodeFile(mPhotoEntry.imagePath));
          mZivPhoto.zoomTo(1, false);
          AnimatorSet animatorSet = new AnimatorSet();
          animatorSet.playTogether(
              ObjectAnimator.ofFloat(mZivPhoto, View.SCALE_X, 1),
              ObjectAnimator.ofFloat(mZivPhoto, View.SCALE_Y, 1),
              ObjectAnimator.ofFloat(mZivPhoto, View.TRANSLATION_Y, 0),
              ObjectAnimator.ofFloat(mPhotoPaintView, View.SCALE_X, 1),
              ObjectAnimator.ofFloat(mPhotoPaintView, View.SCALE_Y, 1),
              ObjectAnimator.ofFloat(mPhotoPaintView, View.TRANSLATION_Y, 0)
          );
          animatorSet.setDuration(200);
          animatorSet.start();
          mMosaicView.setImageBitmap(BitmapFactory.decodeFile(mPhotoEntry.imagePath));
        }
      }
      // Outside crop-only mode the crop panel always closes, even when done had nothing to apply.
      if (mCropRatio == 0) {
        mFlCropTools.setVisibility(View.GONE);
        mCropView.setVisibility(View.GONE);
        mFlEditContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Brush colour buttons map to PAINT_COLORS indices 0 to 6, and undo removes the last paint
   * action.
   */
  @OnClick public void selectBrushColor(View view) {
    if (mPhotoPaintView == null) return;
    if (view.getId() == R.id.iv_paint_white) {
      setPaintColor(0);
    } else if (view.getId() == R.id.iv_paint_black) {
      setPaintColor(1);
    } else if (view.getId() == R.id.iv_paint_red) {
      setPaintColor(2);
    } else if (view.getId() == R.id.iv_paint_yellow) {
      setPaintColor(3);
    } else if (view.getId() == R.id.iv_paint_green) {
      setPaintColor(4);
    } else if (view.getId() == R.id.iv_paint_blue) {
      setPaintColor(5);
    } else if (view.getId() == R.id.iv_paint_purple) {
      setPaintColor(6);
    } else if (view.getId() == R.id.iv_paint_undo) {
      mPhotoPaintView.undo();
    }
  }

  /**
   * Text panel buttons: cancel removes the entity being edited, and finish ends text entry while
   * keeping it.
   */
  @OnClick public void selectTextPaint(View view) {
    if (mPhotoPaintView == null) return;
    if (view.getId() == R.id.tv_cancel_text_paint) {
      mFlEditContainer.setVisibility(View.VISIBLE);
      mFlTextPaintTools.setVisibility(View.GONE);
      mPhotoPaintView.removeCurrentEntity();
    } else if (view.getId() == R.id.tv_finish_text_paint) {
      mFlContainer.setVisibility(View.VISIBLE);
      mFlTextPaintTools.setVisibility(View.GONE);
      mPhotoPaintView.closeTextEnter(true);
    } else if (view.getId() == R.id.iv_text_paint_type) {
      // Alternates between type 1 and type 0.
      setTextPaintViewType(mTextPaintViewType != 1 ? 1 : 0);
    } else if (view.getId() == R.id.iv_text_paint_white) {
      setTextPaintViewColor(0);
    } else if (view.getId() == R.id.iv_text_paint_black) {
      setTextPaintViewColor(1);
    } else if (view.getId() == R.id.iv_text_paint_red) {
      setTextPaintViewColor(2);
    } else if (view.getId() == R.id.iv_text_paint_yellow) {
      setTextPaintViewColor(3);
    } else if (view.getId() == R.id.iv_text_paint_green) {
      setTextPaintViewColor(4);
    } else if (view.getId() == R.id.iv_text_paint_blue) {
      setTextPaintViewColor(5);
    } else if (view.getId() == R.id.iv_text_paint_purple) {
      setTextPaintViewColor(6);
    }
  }

  /**
   * Finishing the quality panel reloads the original file, replacing any preview that
   * compressVideo loaded. It then seeks to the left trim point in milliseconds, so 0.5 of a 20,000
   * ms video seeks to 10,000.
   */
  @OnClick public void qualityAction(View view) {
    if (view.getId() == R.id.tv_finish_quality_choose) {
      mLlQualityChoose.setVisibility(View.GONE);
      mFlEditContainer.setVisibility(View.VISIBLE);
      prepareVideo(mPhotoEntry.path);
      float duration = mVideoParams[4];
      mPlayer.seekTo((long) (mVideoTimeline.getLeftProgress() * duration));
    } else if (view.getId() == R.id.tv_cancel_quality_choose) {
      mLlQualityChoose.setVisibility(View.GONE);
      mFlEditContainer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Cancel resets the timeline handles and rewinds to 0. Finish keeps the handles, which
   * getCurrentVideoEditedInfo reads later.
   */
  @OnClick public void clipAction(View view) {
    if (view.getId() == R.id.tv_cancel_clip) {
      mLlVideoTimeline.setVisibility(View.GONE);
      mFlEditContainer.setVisibility(View.VISIBLE);
      mVideoTimeline.reset();
      mPlayer.seekTo(0);
    } else if (view.getId() == R.id.tv_finish_clip) {
      mLlVideoTimeline.setVisibility(View.GONE);
      mFlEditContainer.setVisibility(View.VISIBLE);
    }
  }

  @OnClick public void playAction() {
    playVideo();
  }

  /**
   * Opening scales up from 0.9 and fades in; closing does the reverse. Both take 200 ms with a
   * strong accelerate curve, and the callback runs only when the animation ends. Crop-only mode
   * returns null without animating.
   */
  @Override protected AnimatorSet onCustomTransitionAnimation(boolean isOpen, final Runnable callback) {
    if (mCropRatio > 0) {
      return null;
    }
    AnimatorSet animatorSet = new AnimatorSet();
    if (isOpen) {
      fragmentView.setScaleX(0.9f);
      fragmentView.setScaleY(0.9f);
      fragmentView.setAlpha(0f);
      animatorSet.playTogether(
          ObjectAnimator.ofFloat(fragmentView, View.SCALE_X, 1f),
          ObjectAnimator.ofFloat(fragmentView, View.SCALE_Y, 1f),
          ObjectAnimator.ofFloat(fragmentView, View.ALPHA, 1f)
      );
    } else {
      animatorSet.playTogether(
          ObjectAnimator.ofFloat(fragmentView, View.SCALE_X, 0.9f),
          ObjectAnimator.ofFloat(fragmentView, View.SCALE_Y, 0.9f),
          ObjectAnimator.ofFloat(fragmentView, View.ALPHA, 0f)
      );
    }
    animatorSet.setInterpolator(new AccelerateInterpolator(3f));
    animatorSet.setDuration(200);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (callback != null) {
          callback.run();
        }
      }
    });
    animatorSet.start();
    return animatorSet;
  }

  /**
   * Swipe-back is always refused for this screen.
   */
  @Override public boolean isSwipeBackEnabled(MotionEvent event) {
    return false;
  }

  /**
   * Wires the listeners that need bound views: timeline, keyboard, video tap, quality chooser,
   * photo touch routing, zoom-to-overlay sync, mosaic updates and the conversion result
   * subscriber.
   */
  @Override protected void initEvent() {
    mVideoTimeline.setDelegate(new VideoTimelinePlayView.VideoTimelineViewDelegate() {
      @Override
      public void onLeftProgressChanged(float progress) {
        if (mPlayer == null) {
          return;
        }
        if (mPlayer.isPlaying()) {
          pauseVideo();
        }
        float duration = mVideoParams[4];
        mPlayer.seekTo((int) (progress * duration));
        mVideoTimeline.setProgress(0);
        updateCompressVideoInfo();
      }

      @Override
      public void onRightProgressChanged(float progress) {
        if (mPlayer == null) {
          return;
        }
        if (mPlayer.isPlaying()) {
          pauseVideo();
        }
        float duration = mVideoParams[4];
        mPlayer.seekTo((int) (progress * duration));
        mVideoTimeline.setProgress(1);
        updateCompressVideoInfo();
      }

      @Override
      public void onPlayProgressChanged(float progress) {
        if (mPlayer == null) {
          return;
        }
        float duration = mVideoParams[4];
        mPlayer.seekTo((int) (progress * duration));
      }

      @Override
      public void didStartDragging() {

      }

      @Override
      public void didStopDragging() {

      }
    });
    // Keeps the text tools bar above the keyboard by setting its bottom margin to the reported
    // keyboard height; a height of 0 puts the bar back.
    KeyboardUtils.registerSoftInputChangedListener(mActivity, new KeyboardUtils.OnSoftInputChangedListener() {
      @Override
      public void onSoftInputChanged(int height) {
        if (mFlTextPaintTools != null) {
          FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFlTextPaintTools.getLayoutParams();
          layoutParams.bottomMargin = height;
          mFlTextPaintTools.setLayoutParams(layoutParams);
        }
      }
    });
    // Tapping the video toggles between play and pause.
    mZsfVideo.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (mPlayer.isPlaying()) {
          pauseVideo();
        } else {
          playVideo();
        }
      }
    });
    // Moving the quality slider only refreshes the info line; selecting a level starts
    // compressVideo.
    mQualityChooseView.setDelegate(new QualityChooseView.QualityChooseDelegate() {
      @Override
      public void changedCompressionLevel(int position) {
        updateCompressVideoInfo();
      }

      @Override
      public void selectCompressionLevel(int position) {
        compressVideo();
      }
    });
    // Routes photo touches. Pinches go to the zoom view. A one-finger move is forwarded only once
    // both the horizontal and the vertical distance exceed 2 dp: to the paint view when the colour
    // bar is open, otherwise to the zoom view. A release without a move is a tap, which ends text
    // entry if the text panel is open and otherwise toggles the edit bar. Every event is consumed.
    mZivPhoto.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          mCanUpdateTransform = true;
          mZooming = false;
          mMoving = false;
          mMoveStartX = event.getX(0);
          mMoveStartY = event.getY(0);
          mZivPhoto.onTouchEvent(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
          mZooming = true;
          mZivPhoto.onTouchEvent(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
          if (mZooming) {
            mZivPhoto.onTouchEvent(event);
          } else if (event.getPointerCount() == 1) {
            // Recomputed on each move, so a drag that comes back within 2 dp on either axis stops
            // being forwarded.
            mMoving = Math.abs(mMoveStartX - event.getX()) > SizeUtils.dp2px(2) && Math.abs(mMoveStartY - event.getY()) > SizeUtils.dp2px(2);
            if (mMoving) {
              if (mLlPaintTools.getVisibility() == View.VISIBLE) {
                mPhotoPaintView.onTouch(event);
              } else {
                mZivPhoto.onTouchEvent(event);
              }
            }
          }
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
          if (mZooming) {
            mZivPhoto.onTouchEvent(event);
          }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
          if (mZooming) {
            mZivPhoto.onTouchEvent(event);
          } else {
            if (mMoving) {
              if (mLlPaintTools.getVisibility() == View.VISIBLE) {
                mPhotoPaintView.onTouch(event);
              } else {
                mZivPhoto.onTouchEvent(event);
              }
            } else {
              if (mFlTextPaintTools.getVisibility() == View.VISIBLE) {
                mFlContainer.setVisibility(View.VISIBLE);
                mFlTextPaintTools.setVisibility(View.GONE);
                mPhotoPaintView.closeTextEnter(true);
              } else {
                mFlEditContainer.setVisibility(mFlEditContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
              }
            }
          }
        }
        return true;
      }
    });
    // Keeps the paint overlay aligned with the photo's zoom and pan. The identity transform is
    // applied first; then the entities view is scaled to the zoom, its window position is read,
    // and the overlay transform is set to the scaled pan minus that position. onUpdate runs only
    // after a touch sets mCanUpdateTransform, while onIdle always applies the final state.
    mZivPhoto.getEngine().addListener(new ZoomEngine.Listener() {
      @Override public void onUpdate(ZoomEngine engine, Matrix matrix) {
        FileLog.d("11111111111 mZivPhoto onUpdate= " + engine.getZoom());
        if (mCanUpdateTransform) {
          mPhotoPaintView.setTransform(1, 0, 0);
          mPhotoPaintView.getEntitiesView().setScaleX(engine.getZoom());
          mPhotoPaintView.getEntitiesView().setScaleY(engine.getZoom());
          int[] location = new int[2];
          mPhotoPaintView.getEntitiesView().getLocationInWindow(location);
          float x = engine.getScaledPanX() - location[0];
          float y = engine.getScaledPanY() - location[1];
          mPhotoPaintView.setTransform(engine.getZoom(), x, y);
        }
      }
      @Override public void onIdle(ZoomEngine engine) {
        FileLog.d("11111111111 mZivPhoto onIdle= " + engine.getZoom());
        mPhotoPaintView.setTransform(1, 0, 0);
        mPhotoPaintView.getEntitiesView().setScaleX(engine.getZoom());
        mPhotoPaintView.getEntitiesView().setScaleY(engine.getZoom());
        int[] location = new int[2];
        mPhotoPaintView.getEntitiesView().getLocationInWindow(location);
        float x = engine.getScaledPanX() - location[0];
        float y = engine.getScaledPanY() - location[1];
        mPhotoPaintView.setTransform(engine.getZoom(), x, y);
      }
    });
    // Same alignment for the video surface, with a null check because the video's paint view
    // exists only after the first size report.
    mZsfVideo.getEngine().addListener(new ZoomEngine.Listener() {
      @Override
      public void onUpdate(ZoomEngine engine, Matrix matrix) {
        if (mCanUpdateTransform && mPhotoPaintView != null) {
          mPhotoPaintView.setTransform(1, 0, 0);
          mPhotoPaintView.getEntitiesView().setScaleX(engine.getZoom());
          mPhotoPaintView.getEntitiesView().setScaleY(engine.getZoom());
          int[] location = new int[2];
          mPhotoPaintView.getEntitiesView().getLocationInWindow(location);
          float x = engine.getScaledPanX() - location[0];
          float y = engine.getScaledPanY() - location[1];
          mPhotoPaintView.setTransform(engine.getZoom(), x, y);
        }
      }
      @Override
      public void onIdle(ZoomEngine engine) {
        if (mPhotoPaintView != null) {
          mPhotoPaintView.setTransform(1, 0, 0);
          mPhotoPaintView.getEntitiesView().setScaleX(engine.getZoom());
          mPhotoPaintView.getEntitiesView().setScaleY(engine.getZoom());
          int[] location = new int[2];
          mPhotoPaintView.getEntitiesView().getLocationInWindow(location);
          float x = engine.getScaledPanX() - location[0];
          float y = engine.getScaledPanY() - location[1];
          mPhotoPaintView.setTransform(engine.getZoom(), x, y);
        }
      }
    });
    // After a mosaic stroke or undo, the zoom view shows the mosaic bitmap, so the visible image
    // matches what saveMedia will draw onto.
    mMosaicView.setDelegate(new MosaicView.MosaicDelegate() {
      @Override
      public void onFinish() {
        mZivPhoto.setImageBitmap(mMosaicView.getImageBitmap());
      }

      @Override
      public void onUndo() {
        mZivPhoto.setImageBitmap(mMosaicView.getImageBitmap());
      }
    });
    // Receives the event that convertVideo's finally block posts: it stops the progress dialog,
    // reports the entry and finishes. onFragmentDestroy disposes the subscription.
    mCompositeDisposable = new CompositeDisposable();
    mCompositeDisposable.add(RxBus.getDefault().toDefaultObservable(ConvertVideoEvent.class, new Consumer<ConvertVideoEvent>() {
      @Override public void accept(ConvertVideoEvent convertVideoEvent) throws Exception {
        ProgressHelper.instance().stopLoad();
        if (mDelegate != null) {
          mDelegate.onEditResult(mPhotoEntry);
        }
        finishFragment();
      }
    }));
  }

  /**
   * Builds the overlay once; later calls do nothing, which matters for videos because
   * onVideoSizeChanged can fire more than once. The overlay bitmap is a blank ARGB bitmap of the
   * given size, and photos also pass the decoded original file as the image to edit. Defaults are
   * a red brush, white text and text type 1, and the view is added full size to mFlContainer.
   */
  private void createPhotoPaintView(Size size) {
    if (mPhotoPaintView == null) {
      Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
      Bitmap bitmapToEdit = null;
      if (!mPhotoEntry.isVideo) {
        bitmapToEdit = BitmapFactory.decodeFile(mPhotoEntry.path);
      }
      mPhotoPaintView = new PhotoPaintView1(mActivity, bitmap, bitmapToEdit, mPhotoEntry.orientation, mCurrentMediaEntities, null);
      // Each editing phase swaps bars: drawing hides the edit bar, text editing shows the text
      // tools, and dragging an entity shows the delete area.
      mPhotoPaintView.setDelegate(new PhotoPaintView1.PhotoPaintViewDelegate() {
        @Override public void onBeganDrawing() {
          mFlEditContainer.setVisibility(View.GONE);
        }

        @Override
        public void onFinishedDrawing() {
          mFlEditContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBeginEditing() {
          mFlEditContainer.setVisibility(View.GONE);
          mFlTextPaintTools.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEndEditing() {
          mFlEditContainer.setVisibility(View.VISIBLE);
          mFlTextPaintTools.setVisibility(View.GONE);
        }

        @Override
        public void onMoveEntity(EntityView1 entityView) {
          mFlEditContainer.setVisibility(View.GONE);
          mLlDeleteEntity.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMoveEntityEnd(EntityView1 entityView) {
          mFlEditContainer.setVisibility(View.VISIBLE);
          mLlDeleteEntity.setVisibility(View.GONE);
        }

        @Override
        public void onChangeDeleteEntityState(boolean deleteState) {
          mLlDeleteEntity.setBackground(ResUtil.getD(deleteState ? R.drawable.solid_ccff5252_r16 : R.drawable.solid_cc1a1a1a_r16));
          mIvDeleteEntity.setImageResource(deleteState ? R.drawable.ic_delete_entity2 : R.drawable.ic_delete_entity1);
          mTvDeleteEntity.setText(deleteState ? R.string.RemoveEntity2 : R.string.RemoveEntity1);
        }
      });
      setPaintColor(2);
      setTextPaintViewColor(0);
      setTextPaintViewType(1);
      mFlContainer.addView(mPhotoPaintView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
    }
  }

  /**
   * Calls mPhotoPaintView without a null check; both callers only reach it once the overlay
   * exists.
   */
  private void setTextPaintViewType(int type) {
    mTextPaintViewType = type;
    mIvTextPaintType.setImageResource(type == 1 ? R.drawable.btn_media_edit_text_type1 : R.drawable.btn_media_edit_text_type2);
    mPhotoPaintView.setTextPaintViewType(mTextPaintViewType);
  }

  /**
   * The index must be 0 to 6. The chosen button gets its big icon and the others their normal one,
   * and nothing happens before the overlay exists.
   */
  private void setPaintColor(int index) {
    if (mPhotoPaintView != null) {
      mPhotoPaintView.setPaintSwatch(new Swatch(PAINT_COLORS[index], 0, 0.1f));
      mIvPaintWhite.setImageResource(index == 0 ? R.drawable.btn_media_edit_paint_white_big : R.drawable.btn_media_edit_paint_white);
      mIvPaintBlack.setImageResource(index == 1 ? R.drawable.btn_media_edit_paint_black_big : R.drawable.btn_media_edit_paint_black);
      mIvPaintRed.setImageResource(index == 2 ? R.drawable.btn_media_edit_paint_red_big : R.drawable.btn_media_edit_paint_red);
      mIvPaintYellow.setImageResource(index == 3 ? R.drawable.btn_media_edit_paint_yellow_big : R.drawable.btn_media_edit_paint_yellow);
      mIvPaintGreen.setImageResource(index == 4 ? R.drawable.btn_media_edit_paint_green_big : R.drawable.btn_media_edit_paint_green);
      mIvPaintBlue.setImageResource(index == 5 ? R.drawable.btn_media_edit_paint_blue_big : R.drawable.btn_media_edit_paint_blue);
      mIvPaintPurple.setImageResource(index == 6 ? R.drawable.btn_media_edit_paint_purple_big : R.drawable.btn_media_edit_paint_purple);
    }
  }

  private void setTextPaintViewColor(int index) {
    if (mPhotoPaintView != null) {
      mPhotoPaintView.setTextPaintViewSwatch(new Swatch(PAINT_COLORS[index], 0, 0));
      mIvTextPaintWhite.setImageResource(index == 0 ? R.drawable.btn_media_edit_paint_white_big : R.drawable.btn_media_edit_paint_white);
      mIvTextPaintBlack.setImageResource(index == 1 ? R.drawable.btn_media_edit_paint_black_big : R.drawable.btn_media_edit_paint_black);
      mIvTextPaintRed.setImageResource(index == 2 ? R.drawable.btn_media_edit_paint_red_big : R.drawable.btn_media_edit_paint_red);
      mIvTextPaintYellow.setImageResource(index == 3 ? R.drawable.btn_media_edit_paint_yellow_big : R.drawable.btn_media_edit_paint_yellow);
      mIvTextPaintGreen.setImageResource(index == 4 ? R.drawable.btn_media_edit_paint_green_big : R.drawable.btn_media_edit_paint_green);
      mIvTextPaintBlue.setImageResource(index == 5 ? R.drawable.btn_media_edit_paint_blue_big : R.drawable.btn_media_edit_paint_blue);
      mIvTextPaintPurple.setImageResource(index == 6 ? R.drawable.btn_media_edit_paint_purple_big : R.drawable.btn_media_edit_paint_purple);
    }
  }

  /**
   * Builds the crop view once with fixed paddings, adds it above the earlier children of
   * mFlContainer and hides it until the crop tool opens. Its listener greys out and disables the
   * reset button while the crop is at its original state.
   */
  private void createCropView() {
    if (mCropView == null) {
      mCropView = new CropView1(mContext);
      mCropView.setSidePadding(SizeUtils.dp2px(28));
      mCropView.setMinWidth(SizeUtils.dp2px(32));
      mCropView.setCanShowGrid(true);
      mCropView.setBottomPadding(SizeUtils.dp2px(112));
      mFlContainer.addView(mCropView);
      mCropView.show();
      mCropView.setVisibility(View.GONE);
      mCropView.setListener(new CropView1.CropViewListener() {
        @Override
        public void onChange(boolean reset) {
          mTvResetCrop.setText(reset ? R.string.OriginalSize : R.string.CropReset);
          mTvResetCrop.setTextColor(reset ? 0xff989898 : Color.WHITE);
          mTvResetCrop.setEnabled(!reset);
        }
      });
    }
  }

  /**
   * Creates the player with repeat off; the trim loop is handled by updateVideoProgressRunnable
   * instead. The first size report shows the action button, sizes the zoom surface and builds the
   * paint overlay at video resolution, and the surface callback attaches the player once the zoom
   * surface exists.
   */
  private void setupVideoPlayer() {
    mPlayer = ExoPlayerFactory.newSimpleInstance(mContext);
    mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
    mPlayer.addVideoListener(new VideoListener() {
      @Override
      public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        mTvAction.setVisibility(View.VISIBLE);
        FileLog.d("onVideoSizeChanged");
        if (mZsfVideo != null) {
          mZsfVideo.setContentSize(width, height);
        }
        createPhotoPaintView(new Size(width, height));
      }

      public boolean onSurfaceDestroyed(SurfaceTexture surfaceTexture) {
        return false;
      }

      public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

      }
    });
    mZsfVideo.addCallback(new ZoomSurfaceView.Callback() {
      @Override
      public void onZoomSurfaceCreated(ZoomSurfaceView view) {
        if (mPlayer != null) {
          mPlayer.setVideoSurface(view.getSurface());
        }
      }
      @Override
      public void onZoomSurfaceDestroyed(ZoomSurfaceView view) {

      }
    });
  }

  /**
   * Refreshes the quality icon and info line. Levels 0 to 3 pick the 360, 480, 720 or 1080 icon,
   * and any other level sets resource 0. The line joins the upper-cased extension (the whole path
   * if it has no dot), the estimated size and the output resolution, with sides swapped for a 90
   * or 270 degree rotation; a 1920x1080 source at level 1 with rotation 90 shows 480x854.
   */
  private void updateCompressVideoInfo() {
    int position = mQualityChooseView.getSelectedCompression();
    int resource = 0;
    if (position == 0) {
      resource = R.drawable.btn_media_edit_hd_360;
    } else if (position == 1) {
      resource = R.drawable.btn_media_edit_hd_480;
    } else if (position == 2) {
      resource = R.drawable.btn_media_edit_hd_720;
    } else if (position == 3) {
      resource = R.drawable.btn_media_edit_hd_1080;
    }
    mIvQualityChoose.setImageResource(resource);

    String path = mPhotoEntry.path.substring(mPhotoEntry.path.lastIndexOf(".") + 1).toUpperCase();
    String size = String.format("~%s", AndroidUtilities.formatFileSize(getEstimatedSize()));
    Size compressSize = getCompressVideoSize();
    int width;
    int height;
    if (mVideoParams[8] % 180 == 90) {
      width = compressSize.height;
      height = compressSize.width;
    } else {
      width = compressSize.width;
      height = compressSize.height;
    }
    String resolution = String.format("%dx%d", width, height);
    mTvQualityChooseInfo.setText(String.format("%s • %s • %s", path, size, resolution));
  }

  /**
   * Trimmed length in milliseconds, rounded up: handles at 0.25 and 0.75 of 60,000 ms give 30,000.
   */
  private long getEstimatedDuration() {
    float duration = mVideoParams[4];
    return (long) Math.ceil((mVideoTimeline.getRightProgress() - mVideoTimeline.getLeftProgress()) * duration);
  }

  /**
   * Size estimate in bytes. The last quality level scales the original file size by the trimmed
   * fraction, so 10,000,000 bytes trimmed to half gives 5,000,000. Other levels add the compressed
   * video bytes to mVideoParams[5], scale by the same fraction, then add 16 bytes per 32,768.
   */
  private int getEstimatedSize() {
    int selectedCompression = mQualityChooseView.getSelectedCompression();

    long duration = getEstimatedDuration();
    float videoDuration = mVideoParams[4];
    long originalSize = new File(mPhotoEntry.path).length();
    // Bitrate in bits per second divided by 8, times the duration in seconds: 1,000,000 bit/s over
    // 60,000 ms gives 125,000 * 60 = 7,500,000 bytes.
    int videoFramesSize = (int) (getCompressVideoBitrate() / 8 * videoDuration / 1000);
    int size = mVideoParams[5];
    if (mQualityChooseView.getCompressionsCount() > 0 && selectedCompression == mQualityChooseView.getCompressionsCount() - 1) {
      size = (int) (originalSize * (duration / videoDuration));
    } else {
      size += videoFramesSize;
      size = (int) (size * (duration / videoDuration));
      size += (size / 32768) * 16;
    }
    return size;
  }

  /**
   * Returns -1 when the left handle is at 0; otherwise the left handle's time in milliseconds
   * times 1000, so 0.25 of 60,000 gives 15,000,000.
   */
  private long getVideoStartTime() {
    float duration = mVideoParams[4];
    float leftProgress = mVideoTimeline.getLeftProgress();
    return leftProgress == 0 ? -1 : (long) (duration * leftProgress) * 1000;
  }

  /**
   * Returns -1 when the right handle is at the very end; otherwise the right handle's time in
   * milliseconds times 1000.
   */
  private long getVideoEndTime() {
    float duration = mVideoParams[4];
    float rightProgress = mVideoTimeline.getRightProgress();
    return rightProgress == 1 ? -1 : (long) (duration * rightProgress) * 1000;
  }

  /**
   * Scales the longer side to 480, 854, 1280 or 1920 for level 0, 1, 2, or 3 and above, then
   * rounds both sides to even numbers; 1920x1080 at level 1 gives scale 854 / 1920 and so 854x480.
   * Only the last level keeps the original size, and only when the source is no larger than its
   * target.
   */
  private Size getCompressVideoSize() {
    int selectedCompression = mQualityChooseView.getSelectedCompression();
    int width = mVideoParams[1];
    int height = mVideoParams[2];
    float scale;
    if (selectedCompression == 0) {
      scale = 480.0f / (width > height ? width : height);
    } else if (selectedCompression == 1) {
      scale = 854.0f / (width > height ? width : height);
    } else if (selectedCompression == 2) {
      scale = 1280.0f / (width > height ? width : height);
    } else {
      scale = 1920.0f / (width > height ? width : height);
    }
    if (selectedCompression != mQualityChooseView.getCompressionsCount() - 1 || !(scale >= 1.0f)) {
      width = Math.round((width * scale) / 2) * 2;
      height = Math.round((height * scale) / 2) * 2;
    }
    return new Size(width, height);
  }

  /**
   * Starts from the file's own bitrate and asks MediaController for a new one only when the output
   * size differs from the source.
   */
  private int getCompressVideoBitrate() {
    int originalWidth = mVideoParams[1];
    int originalHeight = mVideoParams[2];
    int bitrate = MediaController.getVideoBitrate(mPhotoEntry.path);
    Size size = getCompressVideoSize();
    if (size.width != originalWidth || size.height != originalHeight) {
      bitrate = MediaController.makeVideoBitrate(originalHeight, originalWidth, bitrate, size.width, size.height);
    }
    return bitrate;
  }

  /**
   * The last level plays the original file with no conversion. Other levels cancel any running
   * preview and convert into video_preview.mp4 in the cache, reusing one MessageObject whose fixed
   * fields come from mVideoParams. Progress arrives through fileNewChunkAvailable in
   * didReceivedNotification.
   */
  private void compressVideo() {
    if (mQualityChooseView.getSelectedCompression() == mQualityChooseView.getCompressionsCount() - 1) {
      prepareVideo(mPhotoEntry.path);
    } else {
      ProgressHelper.instance().startLoad(ResUtil.getS(R.string.InHand) + "...", false);
      if (mVideoPreviewMessageObject != null) {
        MediaController.getInstance().cancelVideoConvert(mVideoPreviewMessageObject);
      }
      if (mVideoPreviewMessageObject == null) {
        TLRPC.Message message = new TLRPC.TL_message();
        message.id = 0;
        message.message = "";
        message.media = new TLRPC.TL_messageMediaEmpty();
        message.action = new TLRPC.TL_messageActionEmpty();
        message.dialog_id = 0;
        mVideoPreviewMessageObject = new MessageObject(UserConfig.selectedAccount, message, false);
        mVideoPreviewMessageObject.messageOwner.attachPath = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "video_preview.mp4").getAbsolutePath();
        mVideoPreviewMessageObject.videoEditedInfo = new VideoEditedInfo();
        mVideoPreviewMessageObject.videoEditedInfo.rotationValue = mVideoParams[8];
        mVideoPreviewMessageObject.videoEditedInfo.originalWidth = mVideoParams[1];
        mVideoPreviewMessageObject.videoEditedInfo.originalHeight = mVideoParams[2];
        mVideoPreviewMessageObject.videoEditedInfo.framerate = mVideoParams[7];
        mVideoPreviewMessageObject.videoEditedInfo.originalPath = mPhotoEntry.path;
        mVideoPreviewMessageObject.videoEditedInfo.originalDuration = mVideoParams[4] * 1000;
      }
      // startTime keeps its -1 marker, and only endTime may be overwritten below. For example, the
      // left handle at 0 on a 60,000 ms clip gives a range of 0 to 60,000,000, so endTime becomes
      // 5,000,000.
      long startTime = getVideoStartTime();
      long endTime = getVideoEndTime();
      long rangeStart = startTime == -1 ? 0 : startTime;
      long rangeEnd = endTime == -1 ? mVideoParams[4] * 1000L : endTime;
      mVideoPreviewMessageObject.videoEditedInfo.startTime = startTime;
      // The preview is limited to 5,000,000 units past the start, which is 5 seconds if these
      // values are in microseconds. An untrimmed start or end (-1) counts as the clip's start or
      // end in this check.
      if (rangeEnd - rangeStart > 5000 * 1000) {
        endTime = rangeStart + 5000 * 1000;
      }
      mVideoPreviewMessageObject.videoEditedInfo.endTime = endTime;
      // Bitrate and output size follow the selected quality level.
      mVideoPreviewMessageObject.videoEditedInfo.bitrate = getCompressVideoBitrate();
      Size size = getCompressVideoSize();
      mVideoPreviewMessageObject.videoEditedInfo.resultWidth = size.width;
      mVideoPreviewMessageObject.videoEditedInfo.resultHeight = size.height;
      mVideoPreviewMessageObject.videoEditedInfo.needUpdateProgress = true;
      MediaController.getInstance().scheduleVideoConvert(mVideoPreviewMessageObject, true);
    }
  }

  /**
   * Fills mVideoParams from the file. Conversion counts as supported when index 0 is non-zero and
   * either audioOk (index 10) is false or index 9 is non-zero. The same result enables or greys
   * out the sticker, text and quality buttons.
   */
  private void getVideoParams() {
    mVideoParams = new int[11];
    AnimatedFileDrawable.getVideoInfo(mPhotoEntry.path, mVideoParams);
    boolean audioOk = mVideoParams[10] != 0;
    mVideoConvertSupported = mVideoParams[0] != 0 && (!audioOk || mVideoParams[9] != 0);
    setEditToolsEnable(mVideoConvertSupported);
    // Below API 18 the AVC encoder is checked as well. No encoder, or one of the listed encoder
    // names, disables conversion; a missing colour format or any exception only greys out the
    // tools and leaves mVideoConvertSupported unchanged.
    if (Build.VERSION.SDK_INT < 18) {
      try {
        MediaCodecInfo codecInfo = MediaController.selectCodec("video/avc");
        if (codecInfo == null) {
          mVideoConvertSupported = false;
          setEditToolsEnable(false);
          FileLog.d("no codec info for video/avc");
        } else {
          String name = codecInfo.getName();
          if (name.equals("OMX.google.h264.encoder") || name.equals("OMX.ST.VFM.H264Enc") || name.equals("OMX.Exynos.avc.enc") ||
              name.equals("OMX.MARVELL.VIDEO.HW.CODA7542ENCODER") ||
              name.equals("OMX.MARVELL.VIDEO.H264ENCODER") || name.equals("OMX.k3.video.encoder.avc") ||
              name.equals("OMX.TI.DUCATI1.VIDEO.H264E")) {
            mVideoConvertSupported = false;
            setEditToolsEnable(false);
            FileLog.d("unsupported encoder = " + name);
          } else if (MediaController.selectColorFormat(codecInfo, "video/avc") == 0) {
            setEditToolsEnable(false);
            FileLog.d("no color format for video/avc");
          }
        }
      } catch (Exception e) {
        setEditToolsEnable(false);
        FileLog.e(e);
      }
    }
  }

  /**
   * Enables or greys out the three tools that depend on conversion support; crop, paint, mosaic
   * and clip are left alone.
   */
  private void setEditToolsEnable(boolean enable) {
    mIvStickerOverlay.setEnabled(enable);
    mIvTextOverlay.setEnabled(enable);
    mIvQualityChoose.setEnabled(enable);
    mIvStickerOverlay.setColorFilter(enable ? Color.WHITE :Color.GRAY);
    mIvTextOverlay.setColorFilter(enable ? Color.WHITE :Color.GRAY);
    mIvQualityChoose.setColorFilter(enable ? Color.WHITE :Color.GRAY);
  }

  /**
   * Loads a file into the player, resetting both position and state; without a player it does
   * nothing. It is used for the original file, after a quality choice, and for preview chunks.
   */
  private void prepareVideo(String path) {
    if (mPlayer == null) {
      return;
    }
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, Util.getUserAgent(mContext, "ZoomLayoutLib"));
    Uri videoUri = Uri.parse(path);
    ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
    mPlayer.prepare(extractorMediaSource, true, true);
  }

  /**
   * Params are read first because updateCompressVideoInfo and the later handlers index
   * mVideoParams. The quality chooser and info line are set up only when conversion is supported.
   */
  private void openVideo() {
    getVideoParams();
    setupVideoPlayer();
    prepareVideo(mPhotoEntry.path);
    if (mVideoConvertSupported) {
      int originalWidth = mVideoParams[1];
      int originalHeight = mVideoParams[2];
      mQualityChooseView.updateCompressionsCount(originalWidth, originalHeight);
      updateCompressVideoInfo();
    }
  }

  /**
   * Only chunk events for the preview message matter. As soon as any bytes are available, the
   * progress dialog stops and the partial file at args[1] is loaded into the player.
   */
  @Override public void didReceivedNotification(int id, int account, Object... args) {
    if (id == NotificationCenter.fileNewChunkAvailable) {
      MessageObject messageObject = (MessageObject) args[0];
      if (messageObject == mVideoPreviewMessageObject) {
        String finalPath = (String) args[1];
        long availableSize = (Long) args[3];
        float converted = (Float) args[4];
        if (availableSize != 0) {
          ProgressHelper.instance().stopLoad();
          prepareVideo(finalPath);
        }
      }
    }
  }

  /**
   * Starts playback, hides the play button and starts the progress loop, which keeps rescheduling
   * itself while the player plays.
   */
  private void playVideo() {
    if (mPlayer != null) {
      mPlayer.setPlayWhenReady(true);
      mIvPlay.setVisibility(View.GONE);
      AndroidUtilities.runOnUIThread(updateVideoProgressRunnable);
    }
  }

  private void pauseVideo() {
    if (mPlayer != null) {
      mPlayer.setPlayWhenReady(false);
      mIvPlay.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Runs every 17 ms while playing and maps the player position onto the trimmed range. At or past
   * the right handle it rewinds to the left handle and then either keeps playing (mAutoPlayVideo)
   * or pauses. Otherwise the position is made relative to the trim and clamped to 0..1: handles at
   * 0.2 and 0.6 with the player at 0.4 give (0.4 - 0.2) / 0.4 = 0.5.
   */
  private Runnable updateVideoProgressRunnable = new Runnable() {
    @Override
    public void run() {
      if (mPlayer != null && mPhotoEntry.isVideo) {
        float progress = mPlayer.getCurrentPosition() / (float) mPlayer.getDuration();
        if (progress >= mVideoTimeline.getRightProgress()) {
          mVideoTimeline.setProgress(0);
          mPlayer.seekTo((int) (mVideoTimeline.getLeftProgress() * mPlayer.getDuration()));
          if (mAutoPlayVideo) {
            playVideo();
          } else {
            pauseVideo();
          }
        } else {
          progress = progress - mVideoTimeline.getLeftProgress();
          if (progress < 0) {
            progress = 0;
          }
          progress = progress / (mVideoTimeline.getRightProgress() - mVideoTimeline.getLeftProgress());
          if (progress > 1) {
            progress = 1;
          }
          mVideoTimeline.setProgress(progress);
        }
      }
      // Rescheduling stops once the player pauses, and playVideo starts the loop again.
      if (mPlayer != null && mPlayer.isPlaying()) {
        AndroidUtilities.runOnUIThread(updateVideoProgressRunnable, 17);
      }
    }
  };

  /**
   * Snapshot of the edit for sending: trim times and fractions, source dimensions, rotation, frame
   * rate, the target size and bitrate for the chosen level, and the current entities.
   */
  private VideoEditedInfo getCurrentVideoEditedInfo() {
    VideoEditedInfo videoEditedInfo = new VideoEditedInfo();
    videoEditedInfo.startTime = getVideoStartTime();
    videoEditedInfo.endTime = getVideoEndTime();
    videoEditedInfo.start = mVideoTimeline.getLeftProgress();
    videoEditedInfo.end = mVideoTimeline.getRightProgress();
    videoEditedInfo.rotationValue = mVideoParams[8];
    videoEditedInfo.originalWidth = mVideoParams[1];
    videoEditedInfo.originalHeight = mVideoParams[2];
    videoEditedInfo.bitrate = getCompressVideoBitrate();
    videoEditedInfo.originalPath = mPhotoEntry.path;
    long estimatedSize = getEstimatedSize();
    // A zero estimate is raised to 1, so estimatedSize is always positive.
    if (estimatedSize == 0) {
      estimatedSize = 1;
    }
    videoEditedInfo.estimatedSize = estimatedSize;
    videoEditedInfo.estimatedDuration = getEstimatedDuration();
    videoEditedInfo.framerate = mVideoParams[7];
    videoEditedInfo.originalDuration = mVideoParams[4] * 1000;
    videoEditedInfo.filterState = null;
    videoEditedInfo.paintPath = null;
    // An empty entity list is stored as null.
    videoEditedInfo.mediaEntities = mCurrentMediaEntities != null && !mCurrentMediaEntities.isEmpty() ? mCurrentMediaEntities : null;
    Size size = getCompressVideoSize();
    videoEditedInfo.resultWidth = size.width;
    videoEditedInfo.resultHeight = size.height;
    videoEditedInfo.muted = false;
    return videoEditedInfo;
  }

  /**
   * Rotates by the given number of degrees. If creating the rotated bitmap runs out of memory, the
   * source is returned unchanged; otherwise the source is recycled, so callers must use only the
   * returned bitmap.
   */
  private Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
    Bitmap returnBm = null;
    Matrix matrix = new Matrix();
    matrix.postRotate(degree);
    try {
      returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    } catch (OutOfMemoryError e) {
    }
    if (returnBm == null) {
      returnBm = bm;
    }
    if (bm != returnBm) {
      bm.recycle();
    }
    return returnBm;
  }

  /**
   * Playback follows the fragment lifecycle; for photos mPlayer is null, so both calls do nothing.
   */
  @Override public void onResume() {
    super.onResume();
    playVideo();
  }

  @Override public void onPause() {
    super.onPause();
    pauseVideo();
  }

  /**
   * Factory methods that mirror the three constructors one to one.
   */
  public static MediaEditActivity instance(MediaController.PhotoEntry photoEntry) {
    return new MediaEditActivity(photoEntry);
  }

  public static MediaEditActivity instance(MediaController.PhotoEntry photoEntry, float cropRatio) {
    return new MediaEditActivity(photoEntry, cropRatio);
  }

  public static MediaEditActivity instance(int intent, MediaController.PhotoEntry photoEntry) {
    return new MediaEditActivity(intent, photoEntry);
  }
}
