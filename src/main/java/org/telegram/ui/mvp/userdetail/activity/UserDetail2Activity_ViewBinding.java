/*
 * Butterknife view binder for UserDetail2Activity. The constructor looks up the required ll_title
 * LinearLayout in the source view, and Butterknife reports an error if it is missing or of another
 * type. unbind rejects a call once the target reference is null.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class UserDetail2Activity_ViewBinding implements Unbinder {
  private UserDetail2Activity target;

  public UserDetail2Activity_ViewBinding(UserDetail2Activity target, View source) {
    LinearLayout llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'mLlTitle'", LinearLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    UserDetail2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
