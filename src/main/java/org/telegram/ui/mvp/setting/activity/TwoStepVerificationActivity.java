/*
 * Asks for the current two-step password and checks it with the server before opening the settings
 * page for an enabled password. The Next button is enabled only while the field has text. Tapping
 * it runs verifyCode, which derives the hash and SRP proof off the UI thread and sends a
 * password-settings request. On success the settings page opens with the hash; stale server
 * parameters trigger a refetch and retry, and a wrong password clears and shakes the field. The
 * forgot-password path requests a recovery code by email when a recovery email is set.
 */
package org.telegram.ui.mvp.setting.activity;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.component.ProgressHelper;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SRPHelper;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TwoStepPasswordUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

/**
 * <pre>
 *     module : 二步密码页面
 * </pre>
 */
public class TwoStepVerificationActivity extends SimpleActivity {

    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.tv_next)
    TextView mTvNext;

    /**
     * 当前密码信息
     */
    TLRPC.TL_account_password mTwoStepPassword;

    public TwoStepVerificationActivity(TLRPC.TL_account_password accountPassword) {
        this.mTwoStepPassword = accountPassword;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.TwoStepVerification));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_two_step_verification;
    }

    @Override
    protected void initViewAndData() {
        // Next starts disabled and grey because the field starts empty; from then on the watcher
        // added in initEvent toggles it.
        mTvNext.setEnabled(false);
        mTvNext.setTextColor(0xff989898);

        // 唤起键盘
        AndroidUtilities.runOnUIThread(() -> {
            mEtPassword.requestFocus();
            KeyboardUtils.showSoftInput(mEtPassword);
        }, 200);
    }

    @Override
    protected void initEvent() {
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing one character enables Next in black. Clearing the field disables it
                // again, including the clear after a wrong password.
                if (s.length() > 0) {
                    mTvNext.setEnabled(true);
                    mTvNext.setTextColor(0xff000000);
                } else {
                    mTvNext.setEnabled(false);
                    mTvNext.setTextColor(0xff989898);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick(R.id.tv_next)
    public void doNext() {
        // 验证登录密码
        verifyCode();
    }

    @OnClick(R.id.tv_forget_password)
    public void forgetPassword() {
        // Recovery needs an email on the account; without one, only a hint is shown.
        if (mTwoStepPassword.has_recovery) {
            ProgressHelper.instance().startLoad(ResUtil.getS(R.string.CodeSending));
            TLRPC.TL_auth_requestPasswordRecovery req = new TLRPC.TL_auth_requestPasswordRecovery();
            getConnectionsManager().sendRequest(req, (response, error) -> {
                AndroidUtilities.runOnUIThread(() -> {
                    ProgressHelper.instance().stopLoad();
                    if (error == null) {
                        TLRPC.TL_auth_passwordRecovery res = (TLRPC.TL_auth_passwordRecovery) response;
                        // The masked address returned by the server is stored in the state so the
                        // email-code page can show where the code went.
                        mTwoStepPassword.email_unconfirmed_pattern = res.email_pattern;
                        presentFragment(TwoStepEmailVerificationActivity.instance(10, mTwoStepPassword));
                    } else {
                        DialogUtil.showHintDialog(mContext, error.text);
                    }
                });
            }, ConnectionsManager.RequestFlagWithoutLogin | ConnectionsManager.RequestFlagFailOnServerErrors);
        } else {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.RestorePasswordNoEmailText));
        }
    }

    /**
     * 校验密码
     */
    private void verifyCode() {
        // The text is read on the UI thread, and the key derivation and proof run on globalQueue.
        String password = String.valueOf(mEtPassword.getText());
        final byte[] value = AndroidUtilities.getStringBytes(password);
        Utilities.globalQueue.postRunnable(() -> {
        TLRPC.TL_account_getPasswordSettings req = new TLRPC.TL_account_getPasswordSettings();
        byte[] hash;
        // 不同加密模式生成的密码Hash
        if (mTwoStepPassword.current_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) {
            TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo = (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) mTwoStepPassword.current_algo;
            hash = SRPHelper.getX(value, algo);
            req.password = SRPHelper.startCheck(
                    hash,
                    mTwoStepPassword.srp_id,
                    mTwoStepPassword.srp_B,
                    algo
            );
            // startCheck returns null when it cannot build a proof from the server values, and
            // then nothing is sent.
            if (req.password == null) {
                AndroidUtilities.runOnUIThread(() -> DialogUtil.showHintDialog(mContext, "ALGO_INVALID"));
                return;
            }
        } else {
            // Refetches the state, prepares it and broadcasts it to observing pages, then reruns
            // verifyCode, which reads the password field again.
            TLRPC.TL_account_getPassword getPassword = new TLRPC.TL_account_getPassword();
            getConnectionsManager().sendRequest(getPassword, (response, error) -> {
                AndroidUtilities.runOnUIThread(() -> {
                    if (error == null) {
                        mTwoStepPassword = (TLRPC.TL_account_password)response;
                        TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                        getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword);
                        verifyCode();
                    }
                });
            }, ConnectionsManager.RequestFlagWithoutLogin);
            return;
        }

        // The derived hash, not the typed text, goes to the next page so its change and removal
        // requests can build their own proofs.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                // Passing true opens the settings page in place of this one.
                AndroidUtilities.runOnUIThread(() -> presentFragment(TwoStepPasswordOnActivity.instance(mTwoStepPassword, hash), true));
            } else {
                // Stale SRP parameters: the state is fetched again and the check is retried with a
                // fresh proof.
                if ("SRP_ID_INVALID".equals(error.text)) {
                    TLRPC.TL_account_getPassword getPassword = new TLRPC.TL_account_getPassword();
                    getConnectionsManager().sendRequest(getPassword, (response1, error1) -> {
                        AndroidUtilities.runOnUIThread(() -> {
                            if (error1 == null) {
                                mTwoStepPassword = (TLRPC.TL_account_password)response1;
                                TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                                getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword);
                                verifyCode();
                            }
                        });
                    }, ConnectionsManager.RequestFlagWithoutLogin);
                } else if ("PASSWORD_HASH_INVALID".equals(error.text)) {
                    onPasswordError();
                } else if (error.text.startsWith("FLOOD_WAIT")) {
                    // The number parsed from the error is shown as seconds under 60, otherwise as
                    // whole minutes; for example 30 gives 30 seconds and 125 gives 2 minutes.
                    int time = Utilities.parseInt(error.text);
                    String timeString;
                    if (time < 60) {
                        timeString = LocaleController.formatPluralString("Seconds", time);
                    } else {
                        timeString = LocaleController.formatPluralString("Minutes", time / 60);
                    }
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.FloodWaitTime, timeString));
                } else {
                    // Any other error is shown as its raw text.
                    DialogUtil.showHintDialog(mContext, error.text);
                }
            }
        }), ConnectionsManager.RequestFlagWithoutLogin | ConnectionsManager.RequestFlagFailOnServerErrors);
        });
    }

    /**
     * 密码错误，则抖动
     */
    private void onPasswordError() {
        // Vibrates for 200 ms when a vibrator is available. Clearing the entry disables Next
        // through the watcher, and the shake marks the field.
        Vibrator v = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(200);
        }
        mEtPassword.setText("");
        AndroidUtilities.shakeView(mEtPassword, 2, 0);
    }

    /**
     * Factory taking the state that verifyCode and forgetPassword start from.
     */
    public static TwoStepVerificationActivity instance(TLRPC.TL_account_password accountPassword) {
        return new TwoStepVerificationActivity(accountPassword);
    }
}
