/*
 * Binds views from an inflated layout onto the fields of a DialogsArchiveActivity and routes their
 * clicks to its methods. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the target. Six of the views also get a debouncing click listener,
 * and those six are kept in this object so they can be detached later. unbind() must be called at
 * most once, after construction: it nulls the target's fields and removes every listener it added.
 */
package org.telegram.ui.mvp.archive.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DialogsArchiveActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private DialogsArchiveActivity target;

  /**
   * Kept only so unbind() can remove the click listener from this view.
   */
  private View audioView;

  private View searchView;

  private View audioCloseView;

  private View audioStateView;

  private View callView;

  private View audioPlaybackView;

  public DialogsArchiveActivity_ViewBinding(final DialogsArchiveActivity target, View source) {
    this.target = target;

    target.mFlActionBar = Utils.findRequiredViewAsType(source, R.id.fl_actionbar, "field 'mFlActionBar'", FrameLayout.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    // Reused for each view that needs both a field and a click handler, or only a click handler.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_call, "field 'mRlCall' and method 'call'");
    target.mRlCall = Utils.castView(view, R.id.rl_call, "field 'mRlCall'", RelativeLayout.class);
    callView = view;
    // The debouncing listener ignores a click that comes too soon after an earlier one, so a fast
    // double tap calls call() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_audio, "field 'mLlAudio' and method 'showAudioMessage'");
    target.mLlAudio = Utils.castView(view, R.id.ll_audio, "field 'mLlAudio'", LinearLayout.class);
    audioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAudioMessage();
      }
    });
    target.mTvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mTvAudioName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_audio_playback, "field 'mIvAudioPlayback' and method 'playback'");
    target.mIvAudioPlayback = Utils.castView(view, R.id.iv_audio_playback, "field 'mIvAudioPlayback'", ImageView.class);
    audioPlaybackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playback();
      }
    });
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", FrameLayout.class);
    // The search, audio-close and audio-state views have click handlers but no field on the
    // target, so they are held only here.
    view = Utils.findRequiredView(source, R.id.rl_search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_close, "method 'closeAudio'");
    audioCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_audio_state, "method 'pauseAudio'");
    audioStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pauseAudio();
      }
    });
  }

  @Override
  public void unbind() {
    DialogsArchiveActivity target = this.target;
    // A second unbind() throws here rather than touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlActionBar = null;
    target.mLlTop = null;
    target.mRlCall = null;
    target.mLlAudio = null;
    target.mTvAudioName = null;
    target.mIvAudioPlayback = null;
    target.llContainer = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the activity.
    callView.setOnClickListener(null);
    callView = null;
    audioView.setOnClickListener(null);
    audioView = null;
    audioPlaybackView.setOnClickListener(null);
    audioPlaybackView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    audioCloseView.setOnClickListener(null);
    audioCloseView = null;
    audioStateView.setOnClickListener(null);
    audioStateView = null;
  }
}
