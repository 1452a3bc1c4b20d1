/*
 * Binds the et_message EditText into SendFriendVerifyDialog.mEtMessage, throwing if it is missing
 * or of another type. unbind clears that field and the target, and a second call throws
 * IllegalStateException.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SendFriendVerifyDialog_ViewBinding implements Unbinder {
  private SendFriendVerifyDialog target;

  public SendFriendVerifyDialog_ViewBinding(SendFriendVerifyDialog target, View source) {
    this.target = target;

    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'mEtMessage'", EditText.class);
  }

  @Override
  public void unbind() {
    SendFriendVerifyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMessage = null;
  }
}
