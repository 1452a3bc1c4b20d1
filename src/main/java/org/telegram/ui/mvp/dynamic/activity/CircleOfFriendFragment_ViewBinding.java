/*
 * A Butter Knife binder for CircleOfFriendFragment that looks up the required ll_comment
 * LinearLayout in the inflated source view. unbind throws IllegalStateException when no target is
 * held.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class CircleOfFriendFragment_ViewBinding implements Unbinder {
  private CircleOfFriendFragment target;

  public CircleOfFriendFragment_ViewBinding(CircleOfFriendFragment target, View source) {
    LinearLayout layout = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
