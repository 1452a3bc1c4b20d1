/*
 * Asks for a six-character password to confirm a withdrawal of a shown amount. setAmount stores
 * the amount and updates the label if views are bound, and initViewAndData formats it on first
 * display. show raises the keyboard after a delay. The text listener hands a complete
 * six-character entry to InputCallback, clears the field and closes.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.PwdEditText;

public class WithdrawVerifyDialog extends SimpleDialog {

    /**
     * Stored so an amount set before views exist is still shown by initViewAndData.
     */
    private double mAmount;
    private InputCallback mInputCallback;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.et_password)
    PwdEditText mEtPassword;

    public WithdrawVerifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        setShowGravity(Gravity.CENTER_HORIZONTAL);
        mTvAmount.setText(ResUtil.getS(R.string.ChinaYuan, mAmount));
    }

    @Override
    protected void initEvent() {
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                // Acts only when the length reaches exactly 6; shorter entries just accumulate.
                if (s.length() == 6) {
                    if (mInputCallback != null) {
                        mInputCallback.callback(s.toString());
                    }
                    // Clearing before dismiss keeps the entered password out of the field if the
                    // dialog is shown again.
                    mEtPassword.clearText();
                    KeyboardUtils.hideSoftInput(mEtPassword);
                    dismiss();
                }
            }
        }, mEtPassword);
    }

    @OnClick
    public void close() {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Requesting the keyboard 300 ms later gives the dialog window time to appear; the Handler
        // uses the calling thread's looper.
        new Handler().postDelayed(() -> KeyboardUtils.showSoftInput(mEtPassword), 300);
    }

    public void setAmount(double amount) {
        this.mAmount = amount;
        // Before binding the view is null, and initViewAndData shows mAmount later.
        if (mTvAmount != null) {
            mTvAmount.setText(ResUtil.getS(R.string.ChinaYuan, amount));
        }
    }

    public void setInputCallback(InputCallback inputCallback) {
        this.mInputCallback = inputCallback;
    }

    public interface InputCallback {
        void callback(String password);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_withdraw_verify;
    }
}
