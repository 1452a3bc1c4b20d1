/*
 * Binds the media editing screen's layout to a MediaEditActivity, using ButterKnife's Utils
 * helpers. The constructor looks up every required child of the source view by id. It stores each
 * one in a field of the activity and attaches debouncing click listeners that forward taps to the
 * activity's handler methods. Each clickable view is also kept in a field of this binding, so that
 * unbind can later detach its listener. unbind must run at most once per binding; it clears the
 * activity's view fields and then detaches and drops every listener.
 */
package org.telegram.ui.mvp.media.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;
import com.otaliastudios.zoom.ZoomImageView;
import com.otaliastudios.zoom.ZoomSurfaceView;

import org.telegram.ui.mvp.media.MosaicView;
import org.telegram.ui.mvp.media.QualityChooseView;
import org.telegram.ui.mvp.media.VideoTimelinePlayView;

/**
 * Implements ButterKnife's Unbinder, so the owner can later release the views through the single
 * unbind call.
 */
public class MediaEditActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null; unbind reads it to tell
   * whether the binding has already been cleared.
   */
  private MediaEditActivity target;

  /**
   * Every view that gets a click listener is kept in one of these fields, including the ones also
   * written into a field of the activity. unbind nulls the activity's fields before it detaches
   * listeners, so these are the only references it still has to reach them.
   */
  private View ivVideoPlayView;
  private View ivCloseView;
  private View ivCropView;
  private View ivPaintView;
  private View ivMosaicView;
  private View ivQualityChooseView;
  private View ivClipView;
  private View ivStickerOverlayView;
  private View ivTextOverlayView;
  private View tvActionView;
  private View tvResetCropView;
  private View ivFixedSizeView;
  private View ivPaintWhiteView;
  private View ivPaintBlackView;
  private View ivPaintRedView;
  private View ivPaintYellowView;
  private View ivPaintGreenView;
  private View ivPaintBlueView;
  private View ivPaintPurpleView;
  private View ivTextPaintTypeView;
  private View ivTextPaintWhiteView;
  private View ivTextPaintBlackView;
  private View ivTextPaintRedView;
  private View ivTextPaintYellowView;
  private View ivTextPaintGreenView;
  private View ivTextPaintBlueView;
  private View ivTextPaintPurpleView;
  /**
   * From here down, each view gets a listener but has no field on the activity. This binding holds
   * the only reference to it, and the activity never sees it except as the argument passed to a
   * handler.
   */
  private View mosaicUndoView;
  private View tvCropCancelView;
  private View ivRotateView;
  private View ivFlipView;
  private View tvCropDoneView;
  private View ivPaintUndoView;
  private View tvCancelTextPaintView;
  private View tvFinishTextPaintView;
  private View tvCancelQualityChooseView;
  private View tvFinishQualityChooseView;
  private View tvCancelClipView;
  private View tvFinishClipView;

  /**
   * Binds the views in one fixed order, and any missing id or wrong view type stops the process
   * with an exception. Utils' required lookups fail with an exception whose message includes the
   * description string. An activity whose layout lacks one of these ids, or declares one with an
   * incompatible class, cannot be bound halfway. Handlers are attached as each view is found, so a
   * failure partway leaves only the earlier ones wired.
   */
  public MediaEditActivity_ViewBinding(final MediaEditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType does the lookup and the cast in one call; it is used for views that
    // only need a field and have no click handler.
    target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
    target.mZivPhoto = Utils.findRequiredViewAsType(source, R.id.zoom_image, "field 'mZivPhoto'", ZoomImageView.class);
    target.mZsfVideo = Utils.findRequiredViewAsType(source, R.id.zoom_surface_view, "field 'mZsfVideo'", ZoomSurfaceView.class);
    // One local is reused for every view that also needs a listener, because the view must be held
    // after the cast, both to save it in this binding and to attach the listener.
    View view;
    // The description names both the field and the handler, so a failed lookup reports everything
    // that depends on this id.
    view = Utils.findRequiredView(source, R.id.iv_video_play, "field 'mIvPlay' and method 'playAction'");
    target.mIvPlay = Utils.castView(view, R.id.iv_video_play, "field 'mIvPlay'", ImageView.class);
    // Held here as well as in mIvPlay, because unbind nulls mIvPlay first and still needs this
    // view to remove the listener.
    ivVideoPlayView = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap calls playAction once. The anonymous class captures target, which is why unbind later
    // removes these listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // playAction takes no argument, unlike most handlers below, since only this one view
        // triggers it.
        target.playAction();
      }
    });
    target.mMosaicView = Utils.findRequiredViewAsType(source, R.id.mosaic_view, "field 'mMosaicView'", MosaicView.class);
    target.mFlEditContainer = Utils.findRequiredViewAsType(source, R.id.fl_edit_container, "field 'mFlEditContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'close'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    target.mLlEditTools = Utils.findRequiredViewAsType(source, R.id.ll_edit_tools, "field 'mLlEditTools'", LinearLayout.class);
    // The eight tool buttons from here through tv_action all go to edit. edit receives the tapped
    // view and must tell the tools apart by that view, since nothing else in the call says which
    // one was tapped.
    view = Utils.findRequiredView(source, R.id.iv_crop, "field 'mIvCrop' and method 'edit'");
    target.mIvCrop = Utils.castView(view, R.id.iv_crop, "field 'mIvCrop'", ImageView.class);
    ivCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was clicked, which here is the same object as ivCropView and
        // mIvCrop.
        target.edit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint, "field 'mIvPaint' and method 'edit'");
    target.mIvPaint = Utils.castView(view, R.id.iv_paint, "field 'mIvPaint'", ImageView.class);
    ivPaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mosaic, "field 'mIvMosaic' and method 'edit'");
    target.mIvMosaic = Utils.castView(view, R.id.iv_mosaic, "field 'mIvMosaic'", ImageView.class);
    ivMosaicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_quality_choose, "field 'mIvQualityChoose' and method 'edit'");
    target.mIvQualityChoose = Utils.castView(view, R.id.iv_quality_choose, "field 'mIvQualityChoose'", ImageView.class);
    ivQualityChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clip, "field 'mIvClip' and method 'edit'");
    target.mIvClip = Utils.castView(view, R.id.iv_clip, "field 'mIvClip'", ImageView.class);
    ivClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sticker_overlay, "field 'mIvStickerOverlay' and method 'edit'");
    target.mIvStickerOverlay = Utils.castView(view, R.id.iv_sticker_overlay, "field 'mIvStickerOverlay'", ImageView.class);
    ivStickerOverlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_overlay, "field 'mIvTextOverlay' and method 'edit'");
    target.mIvTextOverlay = Utils.castView(view, R.id.iv_text_overlay, "field 'mIvTextOverlay'", ImageView.class);
    ivTextOverlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit(p0);
      }
    });
    // tv_action is a TextView, not an icon like the other seven, but it goes to the same edit
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'mTvAction' and method 'edit'");
    target.mTvAction = Utils.castView(view, R.id.tv_action, "field 'mTvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit(p0);
      }
    });
    // The crop tools container is only looked up, not made clickable; the clickable crop controls
    // are its siblings or children bound around it.
    target.mFlCropTools = Utils.findRequiredViewAsType(source, R.id.fl_crop_tools, "field 'mFlCropTools'", FrameLayout.class);
    // cropAction serves six views in total: reset and fixed size here, and cancel, rotate, flip
    // and done further down. The handler must branch on the view passed in, and a new crop control
    // bound to it needs its own case there.
    view = Utils.findRequiredView(source, R.id.tv_reset_crop, "field 'mTvResetCrop' and method 'cropAction'");
    target.mTvResetCrop = Utils.castView(view, R.id.tv_reset_crop, "field 'mTvResetCrop'", TextView.class);
    tvResetCropView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropAction(p0);
      }
    });
    // The fixed-size toggle is exposed to the activity as mIvCropFixedSize, while its field in
    // this binding keeps the id-based name ivFixedSizeView.
    view = Utils.findRequiredView(source, R.id.iv_fixed_size, "field 'mIvCropFixedSize' and method 'cropAction'");
    target.mIvCropFixedSize = Utils.castView(view, R.id.iv_fixed_size, "field 'mIvCropFixedSize'", ImageView.class);
    ivFixedSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropAction(p0);
      }
    });
    target.mLlPaintTools = Utils.findRequiredViewAsType(source, R.id.ll_paint_tools, "field 'mLlPaintTools'", LinearLayout.class);
    // Seven color swatches go to selectBrushColor, and so does the paint undo button bound later.
    // The handler therefore sees eight distinct views, not only colors.
    view = Utils.findRequiredView(source, R.id.iv_paint_white, "field 'mIvPaintWhite' and method 'selectBrushColor'");
    target.mIvPaintWhite = Utils.castView(view, R.id.iv_paint_white, "field 'mIvPaintWhite'", ImageView.class);
    ivPaintWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint_black, "field 'mIvPaintBlack' and method 'selectBrushColor'");
    target.mIvPaintBlack = Utils.castView(view, R.id.iv_paint_black, "field 'mIvPaintBlack'", ImageView.class);
    ivPaintBlackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint_red, "field 'mIvPaintRed' and method 'selectBrushColor'");
    target.mIvPaintRed = Utils.castView(view, R.id.iv_paint_red, "field 'mIvPaintRed'", ImageView.class);
    ivPaintRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint_yellow, "field 'mIvPaintYellow' and method 'selectBrushColor'");
    target.mIvPaintYellow = Utils.castView(view, R.id.iv_paint_yellow, "field 'mIvPaintYellow'", ImageView.class);
    ivPaintYellowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint_green, "field 'mIvPaintGreen' and method 'selectBrushColor'");
    target.mIvPaintGreen = Utils.castView(view, R.id.iv_paint_green, "field 'mIvPaintGreen'", ImageView.class);
    ivPaintGreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint_blue, "field 'mIvPaintBlue' and method 'selectBrushColor'");
    target.mIvPaintBlue = Utils.castView(view, R.id.iv_paint_blue, "field 'mIvPaintBlue'", ImageView.class);
    ivPaintBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_paint_purple, "field 'mIvPaintPurple' and method 'selectBrushColor'");
    target.mIvPaintPurple = Utils.castView(view, R.id.iv_paint_purple, "field 'mIvPaintPurple'", ImageView.class);
    ivPaintPurpleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    // The mosaic tools container has no click handler of its own; its undo control is bound
    // further down, and it has no field on the activity.
    target.mllMosaicTools = Utils.findRequiredViewAsType(source, R.id.ll_mosaic_tools, "field 'mllMosaicTools'", LinearLayout.class);
    target.mFlTextPaintTools = Utils.findRequiredViewAsType(source, R.id.fl_text_paint_tools, "field 'mFlTextPaintTools'", FrameLayout.class);
    // selectTextPaint serves ten views: the type toggle, seven colors, and the cancel and finish
    // buttons bound later. All of them reach it through the same view argument.
    view = Utils.findRequiredView(source, R.id.iv_text_paint_type, "field 'mIvTextPaintType' and method 'selectTextPaint'");
    target.mIvTextPaintType = Utils.castView(view, R.id.iv_text_paint_type, "field 'mIvTextPaintType'", ImageView.class);
    ivTextPaintTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_paint_white, "field 'mIvTextPaintWhite' and method 'selectTextPaint'");
    target.mIvTextPaintWhite = Utils.castView(view, R.id.iv_text_paint_white, "field 'mIvTextPaintWhite'", ImageView.class);
    ivTextPaintWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_paint_black, "field 'mIvTextPaintBlack' and method 'selectTextPaint'");
    target.mIvTextPaintBlack = Utils.castView(view, R.id.iv_text_paint_black, "field 'mIvTextPaintBlack'", ImageView.class);
    ivTextPaintBlackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_paint_red, "field 'mIvTextPaintRed' and method 'selectTextPaint'");
    target.mIvTextPaintRed = Utils.castView(view, R.id.iv_text_paint_red, "field 'mIvTextPaintRed'", ImageView.class);
    ivTextPaintRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_paint_yellow, "field 'mIvTextPaintYellow' and method 'selectTextPaint'");
    target.mIvTextPaintYellow = Utils.castView(view, R.id.iv_text_paint_yellow, "field 'mIvTextPaintYellow'", ImageView.class);
    ivTextPaintYellowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_paint_green, "field 'mIvTextPaintGreen' and method 'selectTextPaint'");
    target.mIvTextPaintGreen = Utils.castView(view, R.id.iv_text_paint_green, "field 'mIvTextPaintGreen'", ImageView.class);
    ivTextPaintGreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_paint_blue, "field 'mIvTextPaintBlue' and method 'selectTextPaint'");
    target.mIvTextPaintBlue = Utils.castView(view, R.id.iv_text_paint_blue, "field 'mIvTextPaintBlue'", ImageView.class);
    ivTextPaintBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_paint_purple, "field 'mIvTextPaintPurple' and method 'selectTextPaint'");
    target.mIvTextPaintPurple = Utils.castView(view, R.id.iv_text_paint_purple, "field 'mIvTextPaintPurple'", ImageView.class);
    ivTextPaintPurpleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    // These lookups give the activity the quality chooser, the video timeline and the
    // delete-entity strip. None of these views get a listener here, so any interaction with them
    // is wired elsewhere.
    target.mLlQualityChoose = Utils.findRequiredViewAsType(source, R.id.ll_quality_choose, "field 'mLlQualityChoose'", LinearLayout.class);
    target.mQualityChooseView = Utils.findRequiredViewAsType(source, R.id.quality_choose_view, "field 'mQualityChooseView'", QualityChooseView.class);
    target.mTvQualityChooseInfo = Utils.findRequiredViewAsType(source, R.id.tv_quality_choose_info, "field 'mTvQualityChooseInfo'", TextView.class);
    target.mLlVideoTimeline = Utils.findRequiredViewAsType(source, R.id.ll_video_timeline_view, "field 'mLlVideoTimeline'", LinearLayout.class);
    target.mVideoTimeline = Utils.findRequiredViewAsType(source, R.id.video_timeline_view, "field 'mVideoTimeline'", VideoTimelinePlayView.class);
    target.mLlDeleteEntity = Utils.findRequiredViewAsType(source, R.id.ll_delete_entity, "field 'mLlDeleteEntity'", LinearLayout.class);
    target.mIvDeleteEntity = Utils.findRequiredViewAsType(source, R.id.iv_delete_entity, "field 'mIvDeleteEntity'", ImageView.class);
    target.mTvDeleteEntity = Utils.findRequiredViewAsType(source, R.id.tv_delete_entity, "field 'mTvDeleteEntity'", TextView.class);
    // The description names only the method, because no activity field receives this view.
    // undoMosaic takes no argument, so the view is never passed to it.
    view = Utils.findRequiredView(source, R.id.iv_mosaic_undo, "method 'undoMosaic'");
    mosaicUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undoMosaic();
      }
    });
    // Cancel, rotate, flip and done join reset and fixed size in cropAction; only the view
    // argument separates them.
    view = Utils.findRequiredView(source, R.id.tv_crop_cancel, "method 'cropAction'");
    tvCropCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rotate, "method 'cropAction'");
    ivRotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_flip, "method 'cropAction'");
    ivFlipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_crop_done, "method 'cropAction'");
    tvCropDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cropAction(p0);
      }
    });
    // The paint undo button is routed to selectBrushColor, not to an undo method of its own, so
    // that handler must recognise this view apart from the seven swatches.
    view = Utils.findRequiredView(source, R.id.iv_paint_undo, "method 'selectBrushColor'");
    ivPaintUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBrushColor(p0);
      }
    });
    // Cancel and finish for text paint go to the same selectTextPaint handler as the type toggle
    // and colors.
    view = Utils.findRequiredView(source, R.id.tv_cancel_text_paint, "method 'selectTextPaint'");
    tvCancelTextPaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish_text_paint, "method 'selectTextPaint'");
    tvFinishTextPaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTextPaint(p0);
      }
    });
    // Quality cancel and finish share qualityAction and differ only by the view passed in.
    view = Utils.findRequiredView(source, R.id.tv_cancel_quality_choose, "method 'qualityAction'");
    tvCancelQualityChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qualityAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish_quality_choose, "method 'qualityAction'");
    tvFinishQualityChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qualityAction(p0);
      }
    });
    // The final pair of buttons, cancel and finish for clipping, share clipAction. After this the
    // constructor returns with every listed view bound.
    view = Utils.findRequiredView(source, R.id.tv_cancel_clip, "method 'clipAction'");
    tvCancelClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clipAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish_clip, "method 'clipAction'");
    tvFinishClipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clipAction(p0);
      }
    });
  }

  /**
   * Call it at most once. A second call finds target null and throws IllegalStateException instead
   * of silently doing nothing.
   */
  @Override
  public void unbind() {
    MediaEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other cleanup, so the binding is marked as released even if a
    // later step throws.
    this.target = null;

    // Nulls every view field the constructor set on the activity, 45 in all, so the activity no
    // longer holds the view tree through them.
    target.mFlContainer = null;
    target.mZivPhoto = null;
    target.mZsfVideo = null;
    target.mIvPlay = null;
    target.mMosaicView = null;
    target.mFlEditContainer = null;
    target.mIvClose = null;
    target.mLlEditTools = null;
    target.mIvCrop = null;
    target.mIvPaint = null;
    target.mIvMosaic = null;
    target.mIvQualityChoose = null;
    target.mIvClip = null;
    target.mIvStickerOverlay = null;
    target.mIvTextOverlay = null;
    target.mTvAction = null;
    target.mFlCropTools = null;
    target.mTvResetCrop = null;
    target.mIvCropFixedSize = null;
    target.mLlPaintTools = null;
    target.mIvPaintWhite = null;
    target.mIvPaintBlack = null;
    target.mIvPaintRed = null;
    target.mIvPaintYellow = null;
    target.mIvPaintGreen = null;
    target.mIvPaintBlue = null;
    target.mIvPaintPurple = null;
    target.mllMosaicTools = null;
    target.mFlTextPaintTools = null;
    target.mIvTextPaintType = null;
    target.mIvTextPaintWhite = null;
    target.mIvTextPaintBlack = null;
    target.mIvTextPaintRed = null;
    target.mIvTextPaintYellow = null;
    target.mIvTextPaintGreen = null;
    target.mIvTextPaintBlue = null;
    target.mIvTextPaintPurple = null;
    target.mLlQualityChoose = null;
    target.mQualityChooseView = null;
    target.mTvQualityChooseInfo = null;
    target.mLlVideoTimeline = null;
    target.mVideoTimeline = null;
    target.mLlDeleteEntity = null;
    target.mIvDeleteEntity = null;
    target.mTvDeleteEntity = null;

    // The listeners were anonymous classes that captured target. Leaving them attached would keep
    // the activity reachable from these views even after its fields are cleared. The binding's own
    // view fields are used here because the activity's copies are already null.
    ivVideoPlayView.setOnClickListener(null);
    ivVideoPlayView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivCropView.setOnClickListener(null);
    ivCropView = null;
    ivPaintView.setOnClickListener(null);
    ivPaintView = null;
    ivMosaicView.setOnClickListener(null);
    ivMosaicView = null;
    ivQualityChooseView.setOnClickListener(null);
    ivQualityChooseView = null;
    ivClipView.setOnClickListener(null);
    ivClipView = null;
    ivStickerOverlayView.setOnClickListener(null);
    ivStickerOverlayView = null;
    ivTextOverlayView.setOnClickListener(null);
    ivTextOverlayView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
    tvResetCropView.setOnClickListener(null);
    tvResetCropView = null;
    ivFixedSizeView.setOnClickListener(null);
    ivFixedSizeView = null;
    ivPaintWhiteView.setOnClickListener(null);
    ivPaintWhiteView = null;
    ivPaintBlackView.setOnClickListener(null);
    ivPaintBlackView = null;
    ivPaintRedView.setOnClickListener(null);
    ivPaintRedView = null;
    ivPaintYellowView.setOnClickListener(null);
    ivPaintYellowView = null;
    ivPaintGreenView.setOnClickListener(null);
    ivPaintGreenView = null;
    ivPaintBlueView.setOnClickListener(null);
    ivPaintBlueView = null;
    ivPaintPurpleView.setOnClickListener(null);
    ivPaintPurpleView = null;
    ivTextPaintTypeView.setOnClickListener(null);
    ivTextPaintTypeView = null;
    ivTextPaintWhiteView.setOnClickListener(null);
    ivTextPaintWhiteView = null;
    ivTextPaintBlackView.setOnClickListener(null);
    ivTextPaintBlackView = null;
    ivTextPaintRedView.setOnClickListener(null);
    ivTextPaintRedView = null;
    ivTextPaintYellowView.setOnClickListener(null);
    ivTextPaintYellowView = null;
    ivTextPaintGreenView.setOnClickListener(null);
    ivTextPaintGreenView = null;
    ivTextPaintBlueView.setOnClickListener(null);
    ivTextPaintBlueView = null;
    ivTextPaintPurpleView.setOnClickListener(null);
    ivTextPaintPurpleView = null;
    // The views below were held only by this binding, so detaching their listeners here is the
    // only place it happens.
    mosaicUndoView.setOnClickListener(null);
    mosaicUndoView = null;
    tvCropCancelView.setOnClickListener(null);
    tvCropCancelView = null;
    ivRotateView.setOnClickListener(null);
    ivRotateView = null;
    ivFlipView.setOnClickListener(null);
    ivFlipView = null;
    tvCropDoneView.setOnClickListener(null);
    tvCropDoneView = null;
    // This is the undo button that was routed to selectBrushColor; it is detached like the rest.
    ivPaintUndoView.setOnClickListener(null);
    ivPaintUndoView = null;
    tvCancelTextPaintView.setOnClickListener(null);
    tvCancelTextPaintView = null;
    tvFinishTextPaintView.setOnClickListener(null);
    tvFinishTextPaintView = null;
    // The quality and clip buttons are released last, in the same order the constructor bound
    // them.
    tvCancelQualityChooseView.setOnClickListener(null);
    tvCancelQualityChooseView = null;
    tvFinishQualityChooseView.setOnClickListener(null);
    tvFinishQualityChooseView = null;
    tvCancelClipView.setOnClickListener(null);
    tvCancelClipView = null;
    // After this final pair, every view field of this binding is null, and no view bound here
    // still calls into the activity.
    tvFinishClipView.setOnClickListener(null);
    tvFinishClipView = null;
  }
}
