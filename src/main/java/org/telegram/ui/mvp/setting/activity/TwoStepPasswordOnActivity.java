/*
 * Shows the settings page for an account whose two-step password is on, where the user can turn it
 * off, change the password, or set or change the recovery email. It is built with the current
 * password state and the hash derived from the entered password. It keeps both fields up to date
 * from didSetOrRemoveTwoStepPassword notifications, which it also posts itself after refetching
 * the state. Turning the password off goes through a confirmation dialog to deletePassword, which
 * sends an update with empty settings and refetches the state and retries when the server proof
 * cannot be built or is rejected as stale. The observer is registered in onFragmentCreate and must
 * be removed in onFragmentDestroy.
 */
package org.telegram.ui.mvp.setting.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TwoStepPasswordUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

public class TwoStepPasswordOnActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {


    @BindView(R.id.tv_change_two_step_email)
    TextView mTvChangeEmail;
    /**
     * 二步密码信息
     */
    private TLRPC.TL_account_password mTwoStepPassword;
    /**
     * 当前密码的Hash
     */
    private byte[] mCurrentPasswordHash = new byte[0];

    /**
     * Takes the state and the derived hash from the verification page; the hash is passed on to
     * the change-password and email pages and is used by deletePassword to build its proof.
     */
    public TwoStepPasswordOnActivity(TLRPC.TL_account_password accountPassword, byte[] currentPasswordHash) {
        this.mTwoStepPassword = accountPassword;
        this.mCurrentPasswordHash = currentPasswordHash;
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered here and removed in onFragmentDestroy, so the page follows state refreshes
        // posted by itself and by other pages for as long as it exists.
        getNotificationCenter().addObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.TwoStepVerification));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_two_step_on;
    }

    @Override
    protected void initViewAndData() {
        // has_recovery picks the label: with a recovery email set the row offers to change it,
        // otherwise to set one. The fetch started next replaces mTwoStepPassword but does not
        // update this label.
        mTvChangeEmail.setText(mTwoStepPassword.has_recovery ? R.string.ChangeTwoStepEmail : R.string.SetTwoStepEmail);
        loadPasswordSettings();
    }

    @OnClick(R.id.tv_two_step_off)
    public void twoStepOff() {
        // The dialog's confirm button is red, and deletePassword runs only when the user submits.
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.TwoStepTip6), ResUtil.getS(R.string.Confirm), 0xffde3a3a, new DialogUtil.OnSubmitClickListener() {
            @Override
            public void onSubmit() {
                deletePassword();
            }
        });
    }

    @OnClick(R.id.tv_change_two_step_password)
    public void changePassword() {
        // With a password set, the change page gets the current hash so it can prove the old
        // password; without one, only the state is passed.
        if (mTwoStepPassword.has_password) {
            presentFragment(SetTwoStepPasswordActivity.instance(mTwoStepPassword, mCurrentPasswordHash));
        } else {
            presentFragment(SetTwoStepPasswordActivity.instance(mTwoStepPassword));
        }
    }

    @OnClick(R.id.tv_change_two_step_email)
    public void changeEmail() {
        presentFragment(SetTwoStepEmailActivity.instance(mTwoStepPassword, mCurrentPasswordHash));
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // The success post from deletePassword carries no arguments, so this check skips it.
        // Refresh posts carry the new state and may also carry a new hash, which is kept only when
        // present.
        if (id == NotificationCenter.didSetOrRemoveTwoStepPassword && args.length > 0) {
            mTwoStepPassword = (TLRPC.TL_account_password) args[0];
            if (args.length > 1) {
                mCurrentPasswordHash = (byte[]) args[1];
            }

            mTvChangeEmail.setText(mTwoStepPassword.has_recovery ? R.string.ChangeTwoStepEmail : R.string.SetTwoStepEmail);
        }
    }

    /**
     * 关闭二步密码
     */
    private void deletePassword() {
        TLRPC.TL_account_updatePasswordSettings req = new TLRPC.TL_account_updatePasswordSettings();
        // With no stored hash the request proves nothing and uses the empty check; otherwise
        // password stays null here and an SRP proof is built below.
        if (mCurrentPasswordHash == null || mCurrentPasswordHash.length == 0) {
            req.password = new TLRPC.TL_inputCheckPasswordEmpty();
        }

        req.new_settings = new TLRPC.TL_account_passwordInputSettings();
        // The saved password is reset locally before the request is sent, so this happens even if
        // the server later rejects the removal.
        UserConfig.getInstance(currentAccount).resetSavedPassword();
        req.new_settings.flags = 3;
        req.new_settings.hint = "";
        // An empty hash, an unknown algorithm, an empty hint and an empty email together describe
        // the password being removed.
        req.new_settings.new_password_hash = new byte[0];
        req.new_settings.new_algo = new TLRPC.TL_passwordKdfAlgoUnknown();
        req.new_settings.email = "";

        if (req.password == null) {
            // An SRP proof needs the current algorithm. Without it, the state is fetched again,
            // prepared and broadcast, and deletePassword reruns with it; returning here keeps the
            // request from being sent twice.
            if (mTwoStepPassword.current_algo == null) {
                TLRPC.TL_account_getPassword getPassword = new TLRPC.TL_account_getPassword();
                getConnectionsManager().sendRequest(getPassword, (response, error) -> {
                    AndroidUtilities.runOnUIThread(() -> {
                        if (error == null) {
                            AndroidUtilities.runOnUIThread(() -> {
                                mTwoStepPassword = (TLRPC.TL_account_password)response;
                                TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                                getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword);
                                deletePassword();
                            });
                        }
                    });
                }, ConnectionsManager.RequestFlagWithoutLogin);
                return;
            }
            // Builds the proof from the server's SRP values in the state and the stored hash.
            req.password = TwoStepPasswordUtil.getNewSrpPassword(mTwoStepPassword, mCurrentPasswordHash);
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error == null) {
                // Only TL_boolTrue counts as success. It shows a toast, broadcasts without
                // arguments so observers see the password removed, and closes this page.
                if (response instanceof TLRPC.TL_boolTrue) {
                    AndroidUtilities.runOnUIThread(() -> {
                        MyToastUtil.showShort(R.string.TwoStepOffTip);
                        getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword);
                        finishFragment();
                    });
                }
            } else {
                // SRP_ID_INVALID means the server parameters held in mTwoStepPassword are stale,
                // so the state is fetched again and the removal is retried with a fresh proof.
                if ("SRP_ID_INVALID".equals(error.text)) {
                    TLRPC.TL_account_getPassword getPassword = new TLRPC.TL_account_getPassword();
                    ConnectionsManager.getInstance(currentAccount).sendRequest(getPassword, (response1, error1) -> {
                        AndroidUtilities.runOnUIThread(() -> {
                            if (error1 == null) {
                                AndroidUtilities.runOnUIThread(() -> {
                                    mTwoStepPassword = (TLRPC.TL_account_password)response1;
                                    TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                                    getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword);
                                    deletePassword();
                                });
                            }
                        });
                    }, ConnectionsManager.RequestFlagWithoutLogin);
                } else if (error.text.startsWith("FLOOD_WAIT")) {
                    // The wait is the number parsed from the error text, shown as seconds under
                    // 60. For example 45 shows as 45 seconds, and 150 shows as 2 minutes because
                    // the division drops the remainder.
                    int time = Utilities.parseInt(error.text);
                    String timeString;
                    if (time < 60) {
                        timeString = LocaleController.formatPluralString("Seconds", time);
                    } else {
                        timeString = LocaleController.formatPluralString("Minutes", time / 60);
                    }

                    AndroidUtilities.runOnUIThread(() -> DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.FloodWaitTime, timeString)));
                } else {
                    // Any other server error is shown as its raw text.
                    AndroidUtilities.runOnUIThread(() -> DialogUtil.showHintDialog(mContext, error.text));
                }
            }
        }, ConnectionsManager.RequestFlagWithoutLogin | ConnectionsManager.RequestFlagFailOnServerErrors);
    }

    /**
     * 拉取之前的密码设置
     */
    private void loadPasswordSettings() {
        // Refreshes the stored state and prepares its algorithm for setting a new password. A
        // failed request is ignored and leaves the constructor's state in place.
        TLRPC.TL_account_getPassword getPassword = new TLRPC.TL_account_getPassword();
        getConnectionsManager().sendRequest(getPassword, (response, error) -> {
            if (response != null) {
                mTwoStepPassword = (TLRPC.TL_account_password) response;
                TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
            }
        }, ConnectionsManager.RequestFlagWithoutLogin | ConnectionsManager.RequestFlagFailOnServerErrors);
    }

    /**
     * Factory used by the verification page once the entered password has been accepted.
     */
    public static TwoStepPasswordOnActivity instance(TLRPC.TL_account_password accountPassword, byte[] currentPasswordHash) {
        return new TwoStepPasswordOnActivity(accountPassword, currentPasswordHash);
    }
}
