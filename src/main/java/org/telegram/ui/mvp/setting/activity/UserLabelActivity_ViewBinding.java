/*
 * Connects `UserLabelActivity` to its layout. It finds the name field, clear icon and delete text
 * by id and stores them in the activity's fields. It also routes clicks on the clear icon and the
 * delete text to `clearLabel` and `deleteLabel`, and `unbind` undoes all of this once.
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

public class UserLabelActivity_ViewBinding implements Unbinder {
  private UserLabelActivity target;

  private View clearLabelView;

  private View deleteLabelView;

  public UserLabelActivity_ViewBinding(final UserLabelActivity target, View source) {
    this.target = target;

    // Each lookup is a required view, so a missing id fails at bind time rather than leaving a
    // field null.
    target.mEtLabelName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtLabelName'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_clear_label, "field 'mIvClearLabel' and method 'clearLabel'");
    target.mIvClearLabel = Utils.castView(view, R.id.iv_clear_label, "field 'mIvClearLabel'", ImageView.class);
    clearLabelView = view;
    // Debounced click listener, so rapid repeated taps do not call `clearLabel` more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearLabel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_label, "field 'mTvDeleteLabel' and method 'deleteLabel'");
    target.mTvDeleteLabel = Utils.castView(view, R.id.tv_delete_label, "field 'mTvDeleteLabel'", TextView.class);
    deleteLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteLabel();
      }
    });
  }

  @Override
  public void unbind() {
    UserLabelActivity target = this.target;
    // A second call fails, because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtLabelName = null;
    target.mIvClearLabel = null;
    target.mTvDeleteLabel = null;

    // Listeners are detached so that the views no longer call into the released activity.
    clearLabelView.setOnClickListener(null);
    clearLabelView = null;
    deleteLabelView.setOnClickListener(null);
    deleteLabelView = null;
  }
}
