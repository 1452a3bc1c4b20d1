/*
 * Butter Knife view binder for FollowDynamicFragment. The constructor resolves the action-bar view
 * from the inflated source, and unbind rejects a call when target is null.
 */
package org.telegram.ui.mvp.follow.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class FollowDynamicFragment_ViewBinding implements Unbinder {
  private FollowDynamicFragment target;

  public FollowDynamicFragment_ViewBinding(FollowDynamicFragment target, View source) {
    // If view_action_bar is absent from the layout, findRequiredView throws with the field name in
    // the message.
    Utils.findRequiredView(source, R.id.view_action_bar, "field 'mViewActionBar'");
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
