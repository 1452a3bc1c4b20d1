/*
 * Wires SetTwoStepEmailActivity to its layout. The intro text, email field, clear icon and next
 * button are stored in the activity's fields. The clear icon and the next button forward their
 * clicks to clearEmail and doNext. unbind detaches both listeners and nulls every field, and it
 * throws if called a second time.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SetTwoStepEmailActivity_ViewBinding implements Unbinder {
  private SetTwoStepEmailActivity target;
  private View clearEmailView;
  private View doNextView;

  public SetTwoStepEmailActivity_ViewBinding(final SetTwoStepEmailActivity target, View source) {
    this.target = target;
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tvIntro, "field 'mTvIntro'", TextView.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    // The clear icon is bound twice: as the typed mIvClear field and as clearEmailView, which
    // carries the listener. tvNext is bound the same way.
    target.mIvClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'mIvClear'", ImageView.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tvNext, "field 'mTvNext'", TextView.class);
    clearEmailView = Utils.findRequiredView(source, R.id.ivClear, "method 'clearEmail'");
    clearEmailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEmail();
      }
    });
    doNextView = Utils.findRequiredView(source, R.id.tvNext, "method 'doNext'");
    // Debounced, so a quick double tap on next runs doNext once.
    doNextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNext();
      }
    });
  }

  @Override
  public void unbind() {
    SetTwoStepEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mTvIntro = null;
    target.mEtEmail = null;
    target.mIvClear = null;
    target.mTvNext = null;
    clearEmailView.setOnClickListener(null);
    clearEmailView = null;
    doNextView.setOnClickListener(null);
    doNextView = null;
  }
}
