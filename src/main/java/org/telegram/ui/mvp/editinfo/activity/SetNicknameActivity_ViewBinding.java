/*
 * Looks up the content container and the nickname EditText in a source view and stores them in
 * SetNicknameActivity's fields, throwing if either id is missing or has another view class. unbind
 * nulls both fields, and works only once.
 */
package org.telegram.ui.mvp.editinfo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SetNicknameActivity_ViewBinding implements Unbinder {

  private SetNicknameActivity target;

  public SetNicknameActivity_ViewBinding(SetNicknameActivity target, View source) {
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.mEtNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'mEtNickname'", EditText.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can still be cleared after this.target is nulled, which is
    // what makes a second unbind throw.
    SetNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.mEtNickname = null;
  }
}
