/*
 * Connects GroupMemberSearchActivity's etSearch field to the EditText with id etSearch in the
 * given view tree and clears it on unbind. The target reference is nulled on the first unbind, so
 * a second unbind throws IllegalStateException.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class GroupMemberSearchActivity_ViewBinding implements Unbinder {
  private GroupMemberSearchActivity target;

  public GroupMemberSearchActivity_ViewBinding(GroupMemberSearchActivity target, View source) {
    this.target = target;

    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    GroupMemberSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
  }
}
