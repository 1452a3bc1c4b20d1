/*
 * Connects TwoStepEmailVerificationActivity to its layout. Required views are looked up by id and
 * assigned to the activity's fields, and the countdown and Next views get debouncing click
 * listeners that call resend and doNext. The clicked views are kept so unbind can detach their
 * listeners and clear every field it set.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.mvp.launch.widget.VerificationCodeView;

public class TwoStepEmailVerificationActivity_ViewBinding implements Unbinder {
  private TwoStepEmailVerificationActivity target;

  private View tvCountDownClick;

  private View tvNextClick;

  public TwoStepEmailVerificationActivity_ViewBinding(final TwoStepEmailVerificationActivity target,
      View source) {
    this.target = target;

    target.mTvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'mTvEmail'", TextView.class);
    View view;
    // A single lookup serves both the field and the click handler; the description names both for
    // the error raised when the view is absent.
    view = Utils.findRequiredView(source, R.id.tv_count_down, "field 'mTvCountDown' and method 'resend'");
    target.mTvCountDown = Utils.castView(view, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
    tvCountDownClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resend();
      }
    });
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mCodeView'", VerificationCodeView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'doNext'");
    target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
    tvNextClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNext();
      }
    });
  }

  @Override
  public void unbind() {
    TwoStepEmailVerificationActivity target = this.target;
    // A second unbind fails fast because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvEmail = null;
    target.mTvCountDown = null;
    target.mCodeView = null;
    target.mTvNext = null;

    // Listeners are removed so the views no longer hold the activity through them.
    tvCountDownClick.setOnClickListener(null);
    tvCountDownClick = null;
    tvNextClick.setOnClickListener(null);
    tvNextClick = null;
  }
}
