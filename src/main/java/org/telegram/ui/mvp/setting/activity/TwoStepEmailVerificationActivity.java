/*
 * Screen where the user types a code sent by email, with the action chosen by mIntent. When
 * mIntent is 11 the code confirms a pending recovery email through account.confirmPasswordEmail.
 * Any other value sends the code to auth.recoverPassword, after which value 10 closes the screen
 * and value 12 signs the user in through onAuthSuccess. The password object passed in is updated
 * on success and broadcast with didSetOrRemoveTwoStepPassword. A 60-second countdown locks the
 * resend view, and every network callback moves to the UI thread before it touches views.
 */
package org.telegram.ui.mvp.setting.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.SimpleActivity;
import org.telegram.component.ProgressHelper;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.LocationController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.ActivityUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.push.MyPushManager;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.launch.activity.LoginActivity2;
import org.telegram.ui.mvp.launch.widget.VerificationCodeView;
import org.telegram.ui.mvp.main.activity.MainActivity;

public class TwoStepEmailVerificationActivity extends SimpleActivity {
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.et_code)
    VerificationCodeView mCodeView;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    /**
     * Selects the branch in doNext and onLeftIconClick; only 10, 11 and 12 are tested. With any
     * other value, a successful recovery shows the hint, but its OK button does nothing further.
     */
    private int mIntent;
    /**
     * Password state passed in; its has_password, has_recovery and email_unconfirmed_pattern
     * fields are rewritten here after a successful confirm or cancel.
     */
    private TLRPC.TL_account_password mTwoStepPassword;
    /**
     * Held so startTimer can cancel a running countdown; it is null when no timer is running,
     * which includes after onFinish.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Forwarded to TwoStepPasswordOnActivity and in the success notification; the two-argument
     * constructor leaves it as an empty array rather than null.
     */
    private byte[] mCurrentPasswordHash = new byte[0];

    public TwoStepEmailVerificationActivity(int intent, TLRPC.TL_account_password password) {
        this.mIntent = intent;
        this.mTwoStepPassword = password;
    }

    public TwoStepEmailVerificationActivity(int intent, TLRPC.TL_account_password password, byte[] passwordHash) {
        this.mIntent = intent;
        this.mTwoStepPassword = password;
        this.mCurrentPasswordHash = passwordHash;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.VerificationCode));
    }

    @Override
    protected void initViewAndData() {
        // Shows the masked address held in the password object.
        mTvEmail.setText(mTwoStepPassword.email_unconfirmed_pattern);
        // Next starts disabled; onTextChange enables it once the code reaches full length.
        mTvNext.setEnabled(false);
        mTvNext.setTextColor(0xff989898);
        // Starts the first countdown at once, so resend stays locked for 60 seconds from when the
        // screen opens.
        startTimer(mTvCountDown);
        // Deferred 200 ms so focus and the soft keyboard are requested after the view is shown;
        // the keyboard targets the first child of the code view.
        AndroidUtilities.runOnUIThread(() -> {
            mCodeView.focus();
            KeyboardUtils.showSoftInput(mCodeView.getChildAt(0));
        }, 200);
    }

    @Override
    protected void initEvent() {
        // onTextChange only toggles Next, while onComplete submits at once, so a full code is sent
        // without tapping Next.
        mCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // Example: with getmEtNumber() returning 6, five digits keep Next disabled and six
                // enable it.
                if (content.length() < mCodeView.getmEtNumber()) {
                    mTvNext.setEnabled(false);
                    mTvNext.setTextColor(0xff989898);
                } else {
                    mTvNext.setEnabled(true);
                    mTvNext.setTextColor(0xff000000);
                }
            }

            @Override
            public void onComplete(View view, String content) {
                doNext();
            }
        });
    }

    /**
     * Asks the server to resend the email, and the loading overlay stops before either outcome is
     * shown. The countdown restarts on any success, but the confirmation hint appears only when
     * the reply is boolTrue.
     */
    @OnClick(R.id.tv_count_down)
    public void resend() {
        ProgressHelper.instance().startLoad(ResUtil.getS(R.string.CodeSending));
        TLRPC.TL_account_resendPasswordEmail req = new TLRPC.TL_account_resendPasswordEmail();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            ProgressHelper.instance().stopLoad();
            if (error == null) {
                if (response instanceof TLRPC.TL_boolTrue) {
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.ResendCodeInfo));
                }
                startTimer(mTvCountDown);
            } else {
                DialogUtil.showHintDialog(mContext, error.text);
            }
        }));
    }

    @Override
    protected void onLeftIconClick() {
        // With no pending email there is nothing to cancel, so back just closes the screen.
        if (TextUtils.isEmpty(mTwoStepPassword.email_unconfirmed_pattern)) {
            finishFragment();
        } else if (mIntent == 11) {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.CancelEmailQuestion), ResUtil.getS(R.string.Confirm), 0xffde3a3a, () -> {
                TLRPC.TL_account_cancelPasswordEmail req = new TLRPC.TL_account_cancelPasswordEmail();
                getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (error == null) {
                        mTwoStepPassword.has_recovery = false;
                        mTwoStepPassword.email_unconfirmed_pattern = "";
                        getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword);
                        finishFragment();
                    }
                }));
            });
        } else {
            finishFragment();
        }
    }

    /**
     * Submits the entered code and is called by onComplete and the Next button. The endpoint
     * depends on mIntent, and every failure clears the code view before the hint is shown.
     */
    @OnClick
    public void doNext() {
        if (mIntent == 11) {
            TLRPC.TL_account_confirmPasswordEmail req = new TLRPC.TL_account_confirmPasswordEmail();
            req.code = mCodeView.getResult();
            getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                // Success needs both no error and a boolTrue reply; a null error with any other
                // reply falls to the else branch and is reported as an invalid code.
                if (error == null && response instanceof TLRPC.TL_boolTrue) {
                    // If a password already existed, only the recovery email changed, so the
                    // dialog closes this screen. Otherwise confirming the email also completes
                    // password setup, and TwoStepPasswordOnActivity replaces this screen.
                    if (mTwoStepPassword.has_password) {
                        mTwoStepPassword.has_recovery = true;
                        mTwoStepPassword.email_unconfirmed_pattern = "";
                        DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.YourEmailSuccessChangedText), new DialogUtil.OnSubmitClickListener() {
                            @Override
                            public void onSubmit() {
                                finishFragment();
                            }
                        }).setCanceledOnTouchOutside(false);
                    } else {
                        mTwoStepPassword.has_password = true;
                        mTwoStepPassword.has_recovery = true;
                        mTwoStepPassword.email_unconfirmed_pattern = "";
                        presentFragment(TwoStepPasswordOnActivity.instance(mTwoStepPassword, mCurrentPasswordHash), true);
                    }
                    // Posted with two arguments, which is what makes TwoStepIntroActivity remove
                    // itself from the stack.
                    getNotificationCenter().postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword, mTwoStepPassword, mCurrentPasswordHash);
                } else {
                    mCodeView.setEmpty();
                    if (error == null || error.text.startsWith("CODE_INVALID")) {
                        DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.InvalidCode));
                    } else if (error.text.startsWith("FLOOD_WAIT")) {
                        // Example: a wait of 45 gives the Seconds plural of 45, while 150 gives
                        // 150 / 60 = 2 Minutes with the remainder dropped.
                        int time = Utilities.parseInt(error.text);
                        String timeString;
                        if (time < 60) {
                            timeString = LocaleController.formatPluralString("Seconds", time);
                        } else {
                            timeString = LocaleController.formatPluralString("Minutes", time / 60);
                        }
                        DialogUtil.showHintDialog(mContext, LocaleController.formatString("FloodWaitTime", R.string.FloodWaitTime, timeString));
                    } else {
                        DialogUtil.showHintDialog(mContext, error.text);
                    }
                }
            }), ConnectionsManager.RequestFlagFailOnServerErrors | ConnectionsManager.RequestFlagWithoutLogin);
        } else {
            // Other intents use the code to reset the password through auth.recoverPassword.
            TLRPC.TL_auth_recoverPassword req = new TLRPC.TL_auth_recoverPassword();
            req.code = mCodeView.getResult();
            ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                if (error == null) {
                    // The follow-up waits for the user to press the hint's button; touching
                    // outside does not dismiss it.
                    DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.TwoStepOffTip), new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            if (mIntent == 10) {
                                // For mIntent 10, this drops TwoStepVerificationActivity, notifies
                                // listeners with no arguments and closes.
                                ActivityUtil.removeAct(TwoStepVerificationActivity.class);
                                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.didSetOrRemoveTwoStepPassword);
                                finishFragment();
                            } else if (mIntent == 12) {
                                // For mIntent 12, the response is read as an authorization, and
                                // the login screens are removed before signing in.
                                ActivityUtil.removeAct(LoginActivity2.class, TwoStepVerificationActivity.class);
                                onAuthSuccess((TLRPC.TL_auth_authorization) response);
                            }
                        }
                    }).setCanceledOnTouchOutside(false);
                } else {
                    mCodeView.setEmpty();
                    // Here error is known to be non-null, so its text is tested directly, unlike
                    // in the confirm branch.
                    if (error.text.startsWith("CODE_INVALID")) {
                        DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.InvalidCode));
                    } else if (error.text.startsWith("FLOOD_WAIT")) {
                        int time = Utilities.parseInt(error.text);
                        String timeString;
                        if (time < 60) {
                            timeString = LocaleController.formatPluralString("Seconds", time);
                        } else {
                            timeString = LocaleController.formatPluralString("Minutes", time / 60);
                        }
                        DialogUtil.showHintDialog(mContext, LocaleController.formatString("FloodWaitTime", R.string.FloodWaitTime, timeString));
                    } else {
                        DialogUtil.showHintDialog(mContext, error.text);
                    }
                }
            }), ConnectionsManager.RequestFlagFailOnServerErrors | ConnectionsManager.RequestFlagWithoutLogin);
        }
    }

    /**
     * Locks the resend view for 60 seconds with one tick per second. Any running timer is
     * cancelled first, so repeated resends never leave two timers writing to the same view.
     */
    private void startTimer(TextView tv) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left; for example, 59400 ms shows (59).
                tv.setText("(" + (millisUntilFinished / 1000) + ")");
                tv.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv.setText(ResUtil.getS(R.string.ResendCodeTip));
                tv.setEnabled(true);
                // Cleared so a later startTimer finds nothing to cancel.
                TwoStepEmailVerificationActivity.this.mCountDownTimer = null;
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Switches the app to the newly authorized user. The old config, controller state and storage
     * are cleared before the new user is set, saved and stored, so the cleanup cannot erase it.
     * Contacts, promo info, DC settings, the push token and location are then refreshed, and
     * MainActivity replaces this screen.
     */
    private void onAuthSuccess(TLRPC.TL_auth_authorization res) {
        ConnectionsManager.getInstance(currentAccount).setUserId(res.user.id);
        UserConfig.getInstance(currentAccount).clearConfig();
        MessagesController.getInstance(currentAccount).cleanup();
        UserConfig.getInstance(currentAccount).syncContacts = true;
        UserConfig.getInstance(currentAccount).setCurrentUser(res.user);
        UserConfig.getInstance(currentAccount).saveConfig(true);
        MessagesStorage.getInstance(currentAccount).cleanup(true);
        ArrayList<TLRPC.User> users = new ArrayList<>();
        users.add(res.user);
        MessagesStorage.getInstance(currentAccount).putUsersAndChats(users, null, true, true);
        MessagesController.getInstance(currentAccount).putUser(res.user, false);
        ContactsController.getInstance(currentAccount).checkAppAccount();
        MessagesController.getInstance(currentAccount).checkPromoInfo(true);
        ConnectionsManager.getInstance(currentAccount).updateDcSettings();
        MyPushManager.getInstance().getToken(ApplicationLoader.applicationContext);

        LocationController.getInstance(currentAccount).startFusedLocationRequest(false);
        presentFragment(MainActivity.instance(), true);
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);
    }

    /**
     * Factory for the two-argument constructor, which leaves the hash empty.
     */
    public static TwoStepEmailVerificationActivity instance(int intent, TLRPC.TL_account_password password) {
        return new TwoStepEmailVerificationActivity(intent, password);
    }

    public static TwoStepEmailVerificationActivity instance(int intent, TLRPC.TL_account_password password, byte[] passwordHash) {
        return new TwoStepEmailVerificationActivity(intent, password, passwordHash);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_two_step_email_verification;
    }
}
