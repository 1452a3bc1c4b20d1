/*
 * Presents the step in setting up two-step verification where the user either adds a recovery
 * email or skips it. Choosing the email passes the pending password, the account password state
 * and the current hash to SetTwoStepEmailActivity. Skipping requires confirmation, then sends an
 * updatePasswordSettings request with an SRP verifier for the new password and no email. A
 * successful result either confirms the change or moves to TwoStepPasswordOnActivity, and posts
 * didSetOrRemoveTwoStepPassword. The screen also listens for that notification so it can leave the
 * stack once another screen finishes the flow.
 */
package org.telegram.ui.mvp.setting.activity;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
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

public class TwoStepEmailIntroActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {
    private String mPassword;
    /**
     * Starts empty, which setNewPassword reads as no current password and answers with
     * TL_inputCheckPasswordEmpty.
     */
    private byte[] mCurrentPasswordHash = new byte[0];
    /**
     * Set before the skip request so the notification this screen posts itself does not remove it
     * from the stack.
     */
    private boolean mSkipSetEmail;
    /**
     * Replaced with fresh server state when the server answers SRP_ID_INVALID.
     */
    private TLRPC.TL_account_password mTwoStepPassword;

    @Override
    protected void initViewAndData() {

    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_two_step_email_intro;
    }

    public TwoStepEmailIntroActivity(String password, TLRPC.TL_account_password accountPassword) {
        this.mPassword = password;
        this.mTwoStepPassword = accountPassword;
    }

    @Override
    public boolean onFragmentCreate() {
        // Matched by removeObserver in onFragmentDestroy; returning true lets creation continue.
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
        addSubmitButton(ResUtil.getS(R.string.YourEmailSkip));
        mSubmitButton.setBackground(null);
        // An opaque near-black ARGB color for the text-only skip button.
        mSubmitButton.setTextColor(0xFF171717);
    }

    @Override
    protected void onLeftIconClick() {
        // With an existing password, back simply closes; otherwise a CancelPasswordQuestion
        // warning must be confirmed first.
        if (mTwoStepPassword.has_password) {
            finishFragment();
        } else {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.CancelPasswordQuestion),
                    ResUtil.getS(R.string.Confirm), 0xFFDE3A3A, () -> finishFragment());
        }
    }

    @OnClick
    public void setEmail() {
        // The boolean is true only when no password exists yet, so in that case this screen is
        // closed as the next one opens.
        presentFragment(SetTwoStepEmailActivity.instance(mPassword, mTwoStepPassword, mCurrentPasswordHash), !mTwoStepPassword.has_password);
    }

    @Override
    protected void onSubmit() {
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.TwoStepTip4),
                ResUtil.getS(R.string.StillSkip), new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        setNewPassword();
                    }
                });
    }

    private void setNewPassword() {
        mSkipSetEmail = true;
        TLRPC.TL_account_updatePasswordSettings req = new TLRPC.TL_account_updatePasswordSettings();
        if (mCurrentPasswordHash == null || mCurrentPasswordHash.length == 0) {
            req.password = new TLRPC.TL_inputCheckPasswordEmpty();
        }
        req.new_settings = new TLRPC.TL_account_passwordInputSettings();
        if (mPassword != null) {
            // Flag bit 1 marks the new password fields as present; the hint is sent empty.
            req.new_settings.flags |= 1;
            req.new_settings.hint = "";
            req.new_settings.new_algo = mTwoStepPassword.new_algo;
        }
        if (req.password == null) {
            req.password = TwoStepPasswordUtil.getNewSrpPassword(mTwoStepPassword, mCurrentPasswordHash);
        }
        byte[] newPasswordBytes = null;
        byte[] x_bytes = null;
        if (mPassword != null) {
            newPasswordBytes = AndroidUtilities.getStringBytes(mPassword);
            // x_bytes is derived from the new password for the SRP algorithm and is handed on to
            // the next screen and the notification.
            if (mTwoStepPassword.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) {
                x_bytes = SRPHelper.getX(newPasswordBytes, (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) mTwoStepPassword.new_algo);
            }
        }

        // Only this algorithm is handled; any other shows PASSWORD_HASH_INVALID and returns before
        // sending.
        if (mTwoStepPassword.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) {
            if (mPassword != null) {
                // The verifier sent to the server is computed from the new password; a null result
                // shows ALGO_INVALID.
                req.new_settings.new_password_hash = SRPHelper.getVBytes(newPasswordBytes, (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) mTwoStepPassword.new_algo);
                if (req.new_settings.new_password_hash == null) {
                    DialogUtil.showHintDialog(mContext, "ALGO_INVALID");
                }
            }
        } else {
            DialogUtil.showHintDialog(mContext, "PASSWORD_HASH_INVALID");
            return;
        }

        // An effectively final copy so the response lambda can capture it.
        final byte[] passwordBytes = x_bytes;
        // The response arrives off the UI thread, so all handling is posted to the UI thread
        // first.
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null && response instanceof TLRPC.TL_boolTrue) {
                // An already existing password gets a success dialog that only its button can
                // close; a new one marks has_password and replaces this screen.
                if (mTwoStepPassword.has_password) {
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.YourPasswordChangedSuccessText),
                            new DialogUtil.OnSubmitClickListener() {
                                @Override
                                public void onSubmit() {
                                    finishFragment();
                                }
                            }).setCanceledOnTouchOutside(false);
                } else {
                    mTwoStepPassword.has_password = true;
                    presentFragment(TwoStepPasswordOnActivity.instance(mTwoStepPassword, passwordBytes), true);
                }
                // Other listeners receive the state and x bytes; this screen ignores it because
                // mSkipSetEmail is already set.
                getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword, passwordBytes);
            } else if (error == null) {
                return;
            } else if ("SRP_ID_INVALID".equals(error.text)) {
                TLRPC.TL_account_getPassword getPasswordReq = new TLRPC.TL_account_getPassword();
                getConnectionsManager().sendRequest(getPasswordReq, (response1, error1) -> AndroidUtilities.runOnUIThread(() -> {
                    if (error1 == null) {
                        mTwoStepPassword = (TLRPC.TL_account_password) response1;
                        TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                        setNewPassword();
                        getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword);
                    }
                }), ConnectionsManager.RequestFlagWithoutLogin);
            } else if (error.text.startsWith("FLOOD_WAIT")) {
                // The number in the error text is the wait in seconds; for example FLOOD_WAIT_90
                // gives 90, which is not under 60, so integer division shows 1 minute.
                int time = Utilities.parseInt(error.text);
                String timeString;
                if (time < 60) {
                    timeString = LocaleController.formatPluralString("Seconds", time);
                } else {
                    timeString = LocaleController.formatPluralString("Minutes", time / 60);
                }
                DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.FloodWaitTime, timeString));
            } else {
                DialogUtil.showHintDialog(mContext, error.text);
            }
        }), ConnectionsManager.RequestFlagFailOnServerError | ConnectionsManager.RequestFlagWithoutLogin);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Outside the skip flow, a notification that carries arguments means the flow was finished
        // elsewhere, so this screen drops out of the back stack.
        if (id == NotificationCenter.didSetOrRemoveTwoStepPassword && !mSkipSetEmail) {
            if (args.length > 0) {
                removeSelfFromStack();
            }
        }
    }

    public static TwoStepEmailIntroActivity instance(String password, TLRPC.TL_account_password accountPassword) {
        return new TwoStepEmailIntroActivity(password, accountPassword);
    }
}
