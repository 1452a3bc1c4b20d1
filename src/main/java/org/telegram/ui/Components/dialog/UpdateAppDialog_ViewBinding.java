/*
 * Wires UpdateAppDialog's annotated fields and click handlers to views in an inflated layout, and
 * undoes that wiring. The constructor looks up each view by id, casting it to the declared type,
 * and attaches debouncing listeners that call startUpdate and laterUpdate. unbind nulls the fields
 * and detaches those listeners.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.MyProgressBar;

public class UpdateAppDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound; it becomes null in unbind, which is how a second unbind is detected.
   */
  private UpdateAppDialog target;

  /**
   * Kept so unbind can detach the start button's listener.
   */
  private View startUpdateView;

  private View laterUpdateView;

  public UpdateAppDialog_ViewBinding(final UpdateAppDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view is not a TextView; the
    // string names the field in that error.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvFindNewApp = Utils.findRequiredViewAsType(source, R.id.update_app_tv_find_new_app, "field 'mTvFindNewApp'", TextView.class);
    target.mTvUpdateContent = Utils.findRequiredViewAsType(source, R.id.tv_update_content, "field 'mTvUpdateContent'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.tv_start_update, "field 'mTvStartUpdate' and method 'startUpdate'");
    target.mTvStartUpdate = Utils.castView(view, R.id.tv_start_update, "field 'mTvStartUpdate'", TextView.class);
    startUpdateView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run startUpdate
    // twice and start the download or installer again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_later_update, "field 'mTvLaterUpdate' and method 'laterUpdate'");
    target.mTvLaterUpdate = Utils.castView(view, R.id.tv_later_update, "field 'mTvLaterUpdate'", TextView.class);
    laterUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.laterUpdate();
      }
    });
    target.mTvUpdateContentTitle = Utils.findRequiredViewAsType(source, R.id.update_app_tv_update_content_title, "field 'mTvUpdateContentTitle'", TextView.class);
    target.mLlProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'mLlProgress'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", MyProgressBar.class);
    target.mTvCurVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'mTvCurVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    UpdateAppDialog target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mTvFindNewApp = null;
    target.mTvUpdateContent = null;
    target.mTvStartUpdate = null;
    target.mTvLaterUpdate = null;
    target.mTvUpdateContentTitle = null;
    target.mLlProgress = null;
    target.mProgressBar = null;
    target.mTvCurVersion = null;

    // Listeners are removed so the views stop referencing the dialog.
    startUpdateView.setOnClickListener(null);
    startUpdateView = null;
    laterUpdateView.setOnClickListener(null);
    laterUpdateView = null;
  }
}
