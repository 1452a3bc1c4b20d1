/*
 * Binds the picker's two frame containers to its fields and wires debounced click listeners on the
 * masks and down views to showMasks and close. unbind undoes all of this, and a second unbind call
 * throws.
 */
package org.telegram.ui.mvp.media.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class MediaStickerActivity_ViewBinding implements Unbinder {
  private MediaStickerActivity target;

  /**
   * Kept so that unbind can detach the masks view's listener.
   */
  private View view7f090748;

  private View view7f090249;

  public MediaStickerActivity_ViewBinding(final MediaStickerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, citing the named field or method, when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.fl_top, "field 'mFlTop'");
    target.mFlTop = Utils.castView(view, R.id.fl_top, "field 'mFlTop'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.fl_tabs, "field 'mFlTabs'");
    target.mFlTabs = Utils.castView(view, R.id.fl_tabs, "field 'mFlTabs'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_mask, "method 'showMasks'");
    view7f090748 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.showMasks();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_down, "method 'close'");
    view7f090249 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.close();
      }
    });
  }

  @Override
  public void unbind() {
    MediaStickerActivity target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlTop = null;
    target.mFlTabs = null;

    // Listeners are removed so the views no longer call into the picker after unbinding.
    view7f090748.setOnClickListener(null);
    view7f090748 = null;
    view7f090249.setOnClickListener(null);
    view7f090249 = null;
  }
}
