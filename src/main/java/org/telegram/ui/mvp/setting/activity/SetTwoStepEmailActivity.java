/*
 * A screen where the user enters a two-step recovery email, and which can also set a new password
 * in the same request. Typing enables Next only when isValidEmail accepts the text. doNext stores
 * the email on the shared TL_account_password and calls setNewPassword, which sends
 * account.updatePasswordSettings. The server's reply then finishes the screen, opens the next
 * password screen, opens email verification, refreshes the password state and retries, or shows an
 * error. mTwoStepPassword and mCurrentPasswordHash are read and replaced across these callbacks,
 * always on the UI thread.
 */
package org.telegram.ui.mvp.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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

public class SetTwoStepEmailActivity extends SimpleActivity
{
    @BindView(R.id.tvIntro)
    TextView     mTvIntro;
    @BindView(R.id.etEmail)
    EditText     mEtEmail;
    @BindView(R.id.ivClear)
    ImageView    mIvClear;
    @BindView(R.id.tvNext)
    TextView     mTvNext;

    /**
     * Null unless the three-argument constructor was used; setNewPassword treats null as "change
     * only the email".
     */
    private String                 mPassword;
    private TLRPC.TL_account_password mTwoStepPassword;
    /**
     * Both constructors overwrite this with the caller's hash, which may be null or empty when no
     * password exists yet.
     */
    private byte[]                 mCurrentPasswordHash = new byte[0];

    /**
     * Used when a new password was chosen on an earlier screen and must be sent together with the
     * email.
     */
    public SetTwoStepEmailActivity(String password, TLRPC.TL_account_password twoStepPassword, byte[] passwordHash)
    {
        this.mPassword = password;
        this.mTwoStepPassword = twoStepPassword;
        this.mCurrentPasswordHash = passwordHash;
    }

    /**
     * Used to set or change only the recovery email, so mPassword stays null.
     */
    public SetTwoStepEmailActivity(TLRPC.TL_account_password twoStepPassword, byte[] passwordHash)
    {
        this.mTwoStepPassword = twoStepPassword;
        this.mCurrentPasswordHash = passwordHash;
    }

    @Override
    protected void initActionBar()
    {
        super.initActionBar();

        // has_recovery means an email is already set, so the title offers to change it rather than
        // set it.
        if (mTwoStepPassword.has_recovery)
        {
            actionBar.setTitle(ResUtil.getS(R.string.ChangeRecoveryEmail));
        }
        else
        {
            actionBar.setTitle(ResUtil.getS(R.string.SetTwoStepEmail));
        }
    }

    @Override
    protected void onLeftIconClick()
    {
        // Leaving is free once a password exists; otherwise a confirmation with a red button
        // guards against abandoning the setup halfway.
        if (mTwoStepPassword.has_password)
        {
            finishFragment();
        }
        else
        {
            DialogUtil.showWarningDialog(mContext,
                                         ResUtil.getS(R.string.CancelPasswordQuestion),
                                         ResUtil.getS(R.string.Confirm),
                                         0xFFDE3A3A, () -> finishFragment());
        }
    }

    @Override
    protected void initViewAndData()
    {
        mTvIntro.setText(mTwoStepPassword.has_recovery ? R.string.TwoStepTip7 : R.string.TwoStepTip3);
        mIvClear.setVisibility(View.GONE);
        // The field starts empty, so Next starts disabled and grey until the watcher sees a valid
        // address.
        mTvNext.setEnabled(false);
        mTvNext.setTextColor(0xFF989898);

        // The 200 ms delay lets the view settle before focus and the keyboard are requested.
        AndroidUtilities.runOnUIThread(() -> {
            mEtEmail.requestFocus();
            AndroidUtilities.showKeyboard(mEtEmail);
        }, 200);
    }

    @Override
    protected void initEvent()
    {
        mEtEmail.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The clear icon appears only while there is text, and clearEmail empties the
                // field, which fires this watcher again and disables Next.
                mIvClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (isValidEmail(String.valueOf(s)))
                {
                    mTvNext.setEnabled(true);
                    mTvNext.setTextColor(0xFF000000);
                }
                else
                {
                    mTvNext.setEnabled(false);
                    mTvNext.setTextColor(0xFF989898);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @OnClick(R.id.ivClear)
    public void clearEmail()
    {
        mEtEmail.setText("");
    }

    @OnClick(R.id.tvNext)
    public void doNext()
    {
        // The raw text is stored on the shared password object, so a retry after SRP_ID_INVALID
        // can carry it over.
        mTwoStepPassword.email_unconfirmed_pattern = String.valueOf(mEtEmail.getText());
        setNewPassword();
    }

    private boolean isValidEmail(String email)
    {
        if (email == null || email.length() < 3)
        {
            return false;
        }
        int lastDot = email.lastIndexOf('.');
        int lastAt = email.lastIndexOf('@');
        return lastAt >= 0 && lastDot >= lastAt;
    }

    private void setNewPassword()
    {
        final TLRPC.TL_account_updatePasswordSettings req = new TLRPC.TL_account_updatePasswordSettings();
        // With no current hash there is no password to prove, so the empty check is sent.
        if (mCurrentPasswordHash == null || mCurrentPasswordHash.length == 0)
        {
            req.password = new TLRPC.TL_inputCheckPasswordEmpty();
        }
        req.new_settings = new TLRPC.TL_account_passwordInputSettings();
        // Flag bit 1 goes with the new password fields; the hint is always sent empty.
        if (mPassword != null)
        {
            req.new_settings.flags = 1;
            req.new_settings.hint = "";
            req.new_settings.new_algo = mTwoStepPassword.new_algo;
        }
        // When a current hash exists, TwoStepPasswordUtil builds the password check from the
        // stored state and that hash.
        if (req.password == null)
        {
            req.password = TwoStepPasswordUtil.getNewSrpPassword(mTwoStepPassword, mCurrentPasswordHash);
        }
        // Flag bit 2 marks the email field, whose value is sent trimmed.
        if (mTwoStepPassword.email_unconfirmed_pattern.length() > 0)
        {
            req.new_settings.flags |= 2;
            req.new_settings.email = mTwoStepPassword.email_unconfirmed_pattern.trim();
        }

        byte[] newPasswordBytes = null;
        // Without a new password the hash stays the current one, so success keeps it unchanged.
        byte[] newPasswordHash = mCurrentPasswordHash;
        if (mPassword != null)
        {
            newPasswordBytes = AndroidUtilities.getStringBytes(mPassword);
            if (mTwoStepPassword.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow)
            {
                TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo = (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) mTwoStepPassword.new_algo;
                // From here on newPasswordHash holds the new password's hash. It becomes
                // mCurrentPasswordHash once the server accepts it, and is handed to the next screens
                // and to the notification.
                newPasswordHash = SRPHelper.getX(newPasswordBytes, algo);
            }
        }
        // A final copy lets the callbacks below capture the hash.
        final byte[] acceptedPasswordHash = newPasswordHash;

        // The request is sent only when new_algo is this SRP type; any other algorithm just shows
        // PASSWORD_HASH_INVALID.
        if (mTwoStepPassword.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow)
        {
            if (mPassword != null)
            {
                TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo = (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) mTwoStepPassword.new_algo;
                // getVBytes derives the SRP verifier that the server stores for the new password.
                req.new_settings.new_password_hash = SRPHelper.getVBytes(newPasswordBytes, algo);
                if (req.new_settings.new_password_hash == null)
                {
                    DialogUtil.showHintDialog(mContext, "ALGO_INVALID");
                }
            }

            // The progress indicator is stopped at the start of the callback, whatever the
            // outcome.
            ProgressHelper.instance().startLoad(ResUtil.getS(R.string.CodeSending));
            getConnectionsManager().sendRequest(req, (response, error) -> {
                ProgressHelper.instance().stopLoad();
                // Only an explicit TL_boolTrue counts as success; a null error with any other
                // response does nothing.
                if (error == null && response instanceof TLRPC.TL_boolTrue)
                {
                    // The callback arrives off the UI thread, so state changes and navigation are
                    // posted to it.
                    AndroidUtilities.runOnUIThread(() ->
                                          {
                                              mCurrentPasswordHash = acceptedPasswordHash;
                                              // An existing password means this was a change, so a
                                              // success dialog that cannot be dismissed by an
                                              // outside tap closes the screen. Otherwise the first
                                              // password was just set, so has_password is set and
                                              // this screen is replaced by
                                              // TwoStepPasswordOnActivity.
                                              if (mTwoStepPassword.has_password)
                                              {
                                                  DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.YourPasswordChangedSuccessText),
                                                                            new DialogUtil.OnSubmitClickListener()
                                                                            {
                                                                                @Override
                                                                                public void onSubmit()
                                                                                {
                                                                                    finishFragment();
                                                                                }
                                                                            }).setCanceledOnTouchOutside(false);
                                              }
                                              else
                                              {
                                                  mTwoStepPassword.has_password = true;
                                                  presentFragment(TwoStepPasswordOnActivity.instance(mTwoStepPassword, mCurrentPasswordHash), true);
                                              }
                                              // Listeners receive both the updated password object
                                              // and the hash now in force.
                                              getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword, mCurrentPasswordHash);
                                          });
                }
                else if (error != null)
                {
                    // SRP_ID_INVALID means the SRP parameters used for the check are out of date.
                    // The state is fetched again, the typed email is copied onto the new object
                    // because it replaces mTwoStepPassword, new_algo is prepared, and
                    // setNewPassword runs again. A failed refetch is ignored, and each repeat of
                    // this error triggers another refetch.
                    if ("SRP_ID_INVALID".equals(error.text))
                    {
                        TLRPC.TL_account_getPassword getPasswordReq = new TLRPC.TL_account_getPassword();
                        getConnectionsManager().sendRequest(getPasswordReq, (response2, error2) -> {
                            AndroidUtilities.runOnUIThread(() ->
                                          {
                                              if (error2 == null)
                                              {
                                                  String typedEmail = mTwoStepPassword.email_unconfirmed_pattern;
                                                  mTwoStepPassword = (TLRPC.TL_account_password) response2;
                                                  mTwoStepPassword.email_unconfirmed_pattern = typedEmail;
                                                  TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                                                  setNewPassword();
                                                  getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword);
                                              }
                                          });
                        }, ConnectionsManager.RequestFlagWithoutLogin);
                    }
                    else if ("EMAIL_UNCONFIRMED".equals(error.text) || error.text.startsWith("EMAIL_UNCONFIRMED_"))
                    {
                        AndroidUtilities.runOnUIThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mCurrentPasswordHash = acceptedPasswordHash;
                                presentFragment(TwoStepEmailVerificationActivity.instance(11, mTwoStepPassword, mCurrentPasswordHash), true);
                            }
                        });
                    }
                    else if (error.text.startsWith("FLOOD_WAIT"))
                    {
                        // The wait is read from the error text. Below 60 it is shown in seconds;
                        // otherwise integer division gives whole minutes, so 90 becomes 1 minute.
                        int time = Utilities.parseInt(error.text);
                        String timeString;
                        if (time < 60)
                        {
                            timeString = LocaleController.formatPluralString("Seconds", time);
                        }
                        else
                        {
                            timeString = LocaleController.formatPluralString("Minutes", time / 60);
                        }
                        AndroidUtilities.runOnUIThread(() -> DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.FloodWaitTime, timeString)));
                    }
                    else
                    {
                        // Any other error shows the server's error text unchanged.
                        AndroidUtilities.runOnUIThread(() -> DialogUtil.showHintDialog(mContext, error.text));
                    }
                }
            }, ConnectionsManager.RequestFlagFailOnServerErrors | ConnectionsManager.RequestFlagWithoutLogin);
        }
        else
        {
            DialogUtil.showHintDialog(mContext, "PASSWORD_HASH_INVALID");
        }
    }

    @Override
    protected int getLayoutById()
    {
        return R.layout.activity_set_two_step_email;
    }

    /**
     * Factory for changing only the email.
     */
    public static SetTwoStepEmailActivity instance(TLRPC.TL_account_password twoStepPassword, byte[] passwordHash)
    {
        return new SetTwoStepEmailActivity(twoStepPassword, passwordHash);
    }

    /**
     * Factory that also sends the new password.
     */
    public static SetTwoStepEmailActivity instance(String password, TLRPC.TL_account_password twoStepPassword, byte[] passwordHash)
    {
        return new SetTwoStepEmailActivity(password, twoStepPassword, passwordHash);
    }
}
