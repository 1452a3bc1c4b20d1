/*
 * Lets the user set a two-step verification password for the first time or change an existing one,
 * with the title, back button and Next action chosen by whether the supplied TL_account_password
 * already has a password. Both text fields feed canDoNext through text watchers, which enable Next
 * and show or hide the mismatch tip. Next runs checkPassword, then either hands the typed password
 * to TwoStepEmailIntroActivity or calls setNewPassword to send account.updatePasswordSettings. The
 * screen observes didSetOrRemoveTwoStepPassword between onFragmentCreate and onFragmentDestroy and
 * replaces its cached password state from each notification; setNewPassword posts that same
 * notification after a successful update.
 */
package org.telegram.ui.mvp.setting.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SRPHelper;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TwoStepPasswordUtil;
import org.telegram.tgnet.TLRPC;

/**
 * 设置二步验证密码
 */
public class SetTwoStepPasswordActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {


    @BindView(R.id.et_first_password)
    EditText mEtFirstPassword;
    @BindView(R.id.et_second_password)
    EditText mEtSecondPassword;
    @BindView(R.id.iv_first_pwd_hide)
    ImageView mIvFirstHide;
    @BindView(R.id.iv_second_pwd_hide)
    ImageView mIvSecondHide;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_next)
    TextView mTvNext;

    /**
     * Proof of the current password. The empty default, or null, makes setNewPassword send
     * TL_inputCheckPasswordEmpty instead of the value built by
     * TwoStepPasswordUtil.getNewSrpPassword from this hash.
     */
    private byte[] mCurrentPasswordHash = new byte[0];
    /**
     * Server password state. has_password picks the title, the back behaviour and which path Next
     * takes, and new_algo supplies the parameters for hashing the new password. It is replaced on
     * each notification and after an SRP_ID_INVALID refetch.
     */
    private TLRPC.TL_account_password mTwoStepPassword;

    public SetTwoStepPasswordActivity(TLRPC.TL_account_password tl_account_password) {
        this.mTwoStepPassword = tl_account_password;
    }

    /**
     * Used when the current password hash is already known, so a change can be authorised with it;
     * the one-argument form leaves the hash empty.
     */
    public SetTwoStepPasswordActivity(TLRPC.TL_account_password tl_account_password, byte[] pwdHash) {
        this.mTwoStepPassword = tl_account_password;
        this.mCurrentPasswordHash = pwdHash;
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered here and removed in onFragmentDestroy, so notifications reach this screen
        // only while it is alive.
        getNotificationCenter().addObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_set_two_step_password;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(mTwoStepPassword.has_password ? R.string.ChangeTwoStepPassword : R.string.TwoStepVerification));
    }

    @Override
    protected void onLeftIconClick() {
        // Changing an existing password leaves at once; abandoning first-time setup asks for
        // confirmation and finishes only when the user confirms.
        if (mTwoStepPassword.has_password) {
            finishFragment();
        } else {
            DialogUtil.showWarningDialog(
                    mContext,
                    ResUtil.getS(R.string.CancelPasswordQuestion),
                    ResUtil.getS(R.string.Confirm),
                    0xffde3a3a,
                    () -> finishFragment()
            );
        }
    }

    @Override
    protected void initViewAndData() {
        // Next starts disabled with the dimmed colour and the tip hidden, matching what canDoNext
        // gives for two empty fields.
        mTvTip.setVisibility(View.GONE);
        mTvNext.setEnabled(false);
        mTvNext.setTextColor(0xff989898);
        // Focusing the first field and opening the keyboard run 200 ms later on the UI thread,
        // after this method has returned.
        AndroidUtilities.runOnUIThread(() -> {
            mEtFirstPassword.requestFocus();
            AndroidUtilities.showKeyboard(mEtFirstPassword);
        }, 200);
    }

    @Override
    protected void initEvent() {
        // Both watchers run the same check on every edit, so Next reflects the current pair of
        // entries whichever field changed; canDoNext also updates the mismatch tip as a side
        // effect.
        mEtFirstPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canDoNext()) {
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
        mEtSecondPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (canDoNext()) {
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

    public static SetTwoStepPasswordActivity instance(TLRPC.TL_account_password tl_account_password) {
        return new SetTwoStepPasswordActivity(tl_account_password);
    }

    public static SetTwoStepPasswordActivity instance(TLRPC.TL_account_password tl_account_password, byte[] pwdHash) {
        return new SetTwoStepPasswordActivity(tl_account_password, pwdHash);
    }

    /**
     * Toggles between hidden and visible text. Any input type other than exactly text plus
     * password, including one with extra flags, goes to the else branch and becomes hidden. A
     * selected eye icon marks visible text, and the cursor end captured before the switch is put
     * back afterwards.
     */
    @OnClick(R.id.iv_first_pwd_hide)
    public void changeFirstEtInputType() {
        int selectionEnd = mEtFirstPassword.getSelectionEnd();
        if (mEtFirstPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            mEtFirstPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mIvFirstHide.setSelected(true);
        } else {
            mEtFirstPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIvFirstHide.setSelected(false);
        }
        mEtFirstPassword.setSelection(selectionEnd);
    }

    /**
     * Same toggle as changeFirstEtInputType, applied to the confirmation field and its icon.
     */
    @OnClick(R.id.iv_second_pwd_hide)
    public void changeSecondEtInputType() {
        int selectionEnd = mEtSecondPassword.getSelectionEnd();
        if (mEtSecondPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            mEtSecondPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mIvSecondHide.setSelected(true);
        } else {
            mEtSecondPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mIvSecondHide.setSelected(false);
        }
        mEtSecondPassword.setSelection(selectionEnd);
    }

    @OnClick(R.id.tv_next)
    public void twoStepOn() {
        // Validation runs again here, this time with a toast for each failing rule.
        if (checkPassword()) {
            //修改密码
            if (mTwoStepPassword.has_password) {
                setNewPassword();
            }
            //设置密码
            else {
                // First-time setup makes no server call here; the confirmed password text travels
                // with the state to TwoStepEmailIntroActivity.
                presentFragment(TwoStepEmailIntroActivity.instance(
                        String.valueOf(mEtFirstPassword.getText()),
                        mTwoStepPassword
                ), true);
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.didSetOrRemoveTwoStepPassword) {
            // The cached state is overwritten by the first argument, and if the new state has no
            // password this screen removes itself from the fragment stack.
            mTwoStepPassword = (TLRPC.TL_account_password) args[0];
            if (args.length > 0 && !mTwoStepPassword.has_password) {
                removeSelfFromStack();
            }
        }
    }

    /**
     * Both entries must be at least 6 characters long and identical. The length toast takes
     * precedence when both rules fail: "abc" and "abd" show PasswordTooShort, not
     * PasswordNotEqual.
     */
    private boolean checkPassword() {
        String oldPwd = String.valueOf(mEtFirstPassword.getText());
        String newPwd = String.valueOf(mEtSecondPassword.getText());
        if (oldPwd.length() < 6 || newPwd.length() < 6) {
            MyToastUtil.showShort(R.string.PasswordTooShort);
            return false;
        }
        if (!oldPwd.equals(newPwd)) {
            MyToastUtil.showShort(R.string.PasswordNotEqual);
            return false;
        }

        return true;
    }

    /**
     * Returns true only when both entries are at least 6 characters long and equal. The tip shows
     * only when the lengths match but the text differs: "abcdef" against "abcdeg" shows it,
     * "abcdef" against "abcdefg" hides it. If either entry is under 6 characters the method
     * returns before touching the tip, so the tip keeps its previous visibility.
     */
    private boolean canDoNext() {
        String oldPwd = String.valueOf(mEtFirstPassword.getText());
        String newPwd = String.valueOf(mEtSecondPassword.getText());
        if (oldPwd.length() < 6 || newPwd.length() < 6) {
            return false;
        }

        if (oldPwd.length() == newPwd.length()) {
            if (oldPwd.equals(newPwd)) {
                mTvTip.setVisibility(View.GONE);
            } else {
                mTvTip.setVisibility(View.VISIBLE);
            }
        } else {
            mTvTip.setVisibility(View.GONE);
        }

        if (!oldPwd.equals(newPwd)) {
            return false;
        }

        return true;
    }

    private void setNewPassword() {
        final TLRPC.TL_account_updatePasswordSettings req = new TLRPC.TL_account_updatePasswordSettings();

        // An empty or null current hash means there is no existing password proof, so the request
        // carries TL_inputCheckPasswordEmpty and the null test further down skips the helper.
        if (mCurrentPasswordHash == null || mCurrentPasswordHash.length == 0) {
            req.password = new TLRPC.TL_inputCheckPasswordEmpty();
        }
        req.new_settings = new TLRPC.TL_account_passwordInputSettings();
        // Named oldPassword, but it holds the first field's text, which is the password being set.
        String oldPassword = String.valueOf(mEtFirstPassword.getText());

        // Bit 0 of flags is set before new_algo, hint and new_password_hash are filled; the hint
        // is always sent empty.
        req.new_settings.flags |= 1;
        req.new_settings.hint = "";
        req.new_settings.new_algo = mTwoStepPassword.new_algo;

        if (req.password == null) {
            req.password = TwoStepPasswordUtil.getNewSrpPassword(mTwoStepPassword, mCurrentPasswordHash);
        }

        byte[] newPasswordBytes = AndroidUtilities.getStringBytes(oldPassword);

        byte[] newPasswordHash = null;
        // The result of SRPHelper.getX is not put in the request; it is only passed along with the
        // success notification, and it stays null for any other algorithm type.
        if (mTwoStepPassword.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) {
            newPasswordHash = SRPHelper.getX(newPasswordBytes, (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) mTwoStepPassword.new_algo);
        }

        // Only this one algorithm type is handled. Any other new_algo shows PASSWORD_HASH_INVALID
        // and returns without sending the request.
        if (mTwoStepPassword.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) {
            req.new_settings.new_password_hash = SRPHelper.getVBytes(newPasswordBytes, (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) mTwoStepPassword.new_algo);
            if (req.new_settings.new_password_hash == null) {
                DialogUtil.showHintDialog(mContext, "ALGO_INVALID");
            }
        } else {
            DialogUtil.showHintDialog(mContext, "PASSWORD_HASH_INVALID");
            return;
        }

        final byte[] pwdHash = newPasswordHash;
        // The reply is handled on the UI thread because it shows dialogs and posts notifications.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null && response instanceof TLRPC.TL_boolTrue) {
                if (mTwoStepPassword.has_password) {
                    DialogUtil.showHintDialog(
                            mContext,
                            ResUtil.getS(R.string.YourPasswordChangedSuccessText),
                            new DialogUtil.OnSubmitClickListener() {
                                @Override
                                public void onSubmit() {
                                    finishFragment();
                                }
                            });
                }
                // Posted on every success, carrying the state and the hash from getX so that
                // listeners can keep it.
                getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword, pwdHash);
            } else if (error != null && "SRP_ID_INVALID".equals(error.text)) {
                TLRPC.TL_account_getPassword getPasswordReq = new TLRPC.TL_account_getPassword();
                getConnectionsManager().sendRequest(getPasswordReq, (response1, error1) -> AndroidUtilities.runOnUIThread(() -> {
                    if (error1 == null) {
                        TLRPC.TL_account_password tl_account_password = (TLRPC.TL_account_password) response1;
                        this.mTwoStepPassword = tl_account_password;
                        TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                        setNewPassword();
                        getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword);
                    }
                }), 8);
            } else if (error != null) {
                // The value of Utilities.parseInt(error.text) is treated as seconds. Below 60 it
                // is shown in seconds, otherwise in whole minutes: 45 gives 45 seconds, while 150
                // gives 150 / 60 = 2 minutes and drops the remaining 30 seconds.
                if (error.text.startsWith("FLOOD_WAIT")) {
                    int time = Utilities.parseInt(error.text);
                    String timeString;
                    if (time < 60) {
                        timeString = LocaleController.formatPluralString("Seconds", time);
                    } else {
                        timeString = LocaleController.formatPluralString("Minutes", time / 60);
                    }
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.FloodWaitTime, timeString));
                } else {
                    // Any other error shows the raw server text.
                    DialogUtil.showHintDialog(mContext, error.text);
                }
            }
        }), 10);
    }
}
