/*
 * Looks up the tip text view and the passcode field in the inflated layout and stores them in
 * SetPasscodeLockActivity; unbind clears both fields and throws if it is called a second time.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SetPasscodeLockActivity_ViewBinding implements Unbinder {
    private SetPasscodeLockActivity target;

    public SetPasscodeLockActivity_ViewBinding(SetPasscodeLockActivity target, View source) {
        this.target = target;

        this.target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        this.target.mEtPasscode = Utils.findRequiredViewAsType(source, R.id.et_passcode, "field 'mEtPasscode'", EditText.class);
    }

    @Override
    public void unbind() {
        SetPasscodeLockActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated unbind is caught by the check above.
        this.target = null;

        target.mTvTip = null;
        target.mEtPasscode = null;
    }
}
