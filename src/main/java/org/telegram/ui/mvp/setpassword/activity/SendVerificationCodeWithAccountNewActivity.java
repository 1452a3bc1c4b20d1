/*
 * Shows the screen where the user types a code sent to a new phone number or email, then submits
 * it to change the account's phone number. initParams reads the type, account and hash from the
 * arguments, and initViewAndData fills in the target and starts a 60-second resend countdown. Once
 * the code view holds a full code, doNext sends a change-phone request with the stored hash; on
 * success it updates the stored user and opens the result screen. resendCode and initSendCode ask
 * for a new code, and onRequestCode then replaces hashCode and restarts the timer, so later
 * submissions use the latest hash. Every network reply is posted back to the UI thread before any
 * view is touched.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.BaseActivity;
import org.telegram.entity.response.TLUpdate;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.launch.widget.VerificationCodeView;
import org.telegram.ui.mvp.setpassword.presenter.SendVerificationCodeNewPresenter;

public class SendVerificationCodeWithAccountNewActivity extends BaseActivity<SendVerificationCodeNewPresenter> {
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.et_code)
    VerificationCodeView mVerificationCodeView;
    @BindView(R.id.ll_next)
    LinearLayout mLlNext;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    private int mType;//10-手机号,11--邮箱
    private String account;
    /**
     * Hash of the most recently sent code. doNext and resendCode pair it with the request, and
     * each onRequestCode replaces it.
     */
    private String hashCode;

    private CountDownTimer mTimer;

    private Dialog permissionsDialog;
    private ArrayList<String> permissionsItems = new ArrayList<>();
    /**
     * Stays true until initSendCode first finds READ_PHONE_STATE missing and prompts for it. After
     * that, later calls skip the prompt and send the request directly.
     */
    private boolean checkPermissions = true;
    /**
     * Read from "intent" with a default of 12 and only passed on to the result screen. instance()
     * never sets it, so screens built through instance() use 12.
     */
    private int mIntent;
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    /**
     * Packs the three arguments under the same keys that initParams reads back.
     */
    public static SendVerificationCodeWithAccountNewActivity instance(int type, String account, String hashCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("account", account);
        bundle.putString("hash_code", hashCode);
        return new SendVerificationCodeWithAccountNewActivity(bundle);
    }

    public SendVerificationCodeWithAccountNewActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_verification_code_new;
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type", 10);
        mIntent = arguments.getInt("intent", 12);
        account = arguments.getString("account");
        // Falls back to an empty string rather than null when the caller gave no hash.
        hashCode = arguments.getString("hash_code", "");
        mUser = UserConfig.getInstance().getCurrentUser();
        // The back-button handler reads the extended profile to choose its cancel message.
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ChangeNumber));
    }

    @Override
    protected void initViewAndData() {
        //更改提示
        if (mType == 10) {//手机号
            // A plus sign is prefixed so PhoneFormat treats the stored digits as an international
            // number for display.
            mTvAccount.setText(PhoneFormat.getInstance().format("+" + account));
            mTvTip.setText(ResUtil.getS(R.string.CodeHasBeenSentToPhone));
        } else if (mType == 11) {
            mTvAccount.setText(account);
            mTvTip.setText(ResUtil.getS(R.string.CodeHasBeenSentToEmail));
        }

        //设置加载框文字提示
        mLoadingView.setPromptText(ResUtil.getS(R.string.Loading));

        //倒计时60s
        startTimer(mTvCountDown);

        //下一步不可点击
        mLlNext.setEnabled(false);

        //显示键盘
        AndroidUtilities.runOnUIThread(() -> {
            // Runs 400 ms after setup. It focuses the code view and opens the soft keyboard on its
            // first child.
            mVerificationCodeView.focus();
            KeyboardUtils.showSoftInput(mVerificationCodeView.getChildAt(0));
        }, 400);
    }

    @Override
    protected void initEvent() {
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the action bar's back button. "Stop" closes the screen and "Continue"
                // only dismisses the dialog. The message depends on whether the profile already
                // has an email.
                if (id == -1) {
                    int res = TextUtils.isEmpty(mUserExtend.email) ? R.string.AreYouSureCancelBindEmail : R.string.AreYouSureCancelChangeEmail;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setMessage(ResUtil.getS(res));
                    builder.setNegativeButton(LocaleController.getString("Stop", R.string.Stop), (dialog, which) -> finishFragment());
                    builder.setPositiveButton(LocaleController.getString("Continue", R.string.Continue), null);
                    showDialog(builder.create());
                }

            }
        });

        // Next stays enabled only while the entered length equals the code view's cell count. When
        // the code is complete, onComplete submits it without a tap.
        mVerificationCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                //输完改变下一步可点击
                mLlNext.setEnabled(mVerificationCodeView.getmEtNumber() == content.length());
            }

            @Override
            public void onComplete(View view, String content) {
                //输完验证码就发送验证
                doNext();
            }
        });

    }

    //验证码已发送，保存hash并重新倒计时
    public void onRequestCode(final TLRPC.TL_auth_sentCode res) {
        // Storing the new hash means the next doNext matches the entered code to the latest sent
        // code.
        hashCode = res.phone_code_hash;
        startTimer(mTvCountDown);
        mLoadingView.setVisibility(View.GONE);
    }

    @OnClick
    public void doNext() {
        // Guards both the tap path and the auto-submit path. For example, with 6 cells and 5
        // digits entered, it returns silently.
        if (mVerificationCodeView.getmEtNumber() != mVerificationCodeView.getResult().length()) {
            return;
        }
        final String code = mVerificationCodeView.getResult();
        if (TextUtils.isEmpty(code)) {
            AndroidUtilities.shakeView(mVerificationCodeView, 2, 0);
            return;
        }
        // Clears the app-wide SMS-waiting flag because the code has now been entered by hand.
        AndroidUtilities.setWaitingForSms(false);
        final TLRPC.TL_account_changePhone req = new TLRPC.TL_account_changePhone();
        req.phone_number = account;
        req.phone_code = code;
        req.phone_code_hash = hashCode;
        showProgress();
        // The reply arrives off the UI thread and is posted back. RequestFlagFailOnServerErrors
        // delivers server errors to this callback as an error.
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            stopProgress();
            if (error == null) {
                // The response is the updated user. It is saved as the current user, persisted to
                // config and storage, cached in MessagesController, and announced through
                // mainUserInfoChanged so listeners refresh.
                final TLRPC.User user = (TLRPC.User) response;
                UserConfig.getInstance(currentAccount).setCurrentUser(user);
                UserConfig.getInstance(currentAccount).saveConfig(true);
                ArrayList<TLRPC.User> users = new ArrayList<>();
                users.add(user);
                MessagesStorage.getInstance(currentAccount).putUsersAndChats(users, null, true, true);
                MessagesController.getInstance(currentAccount).putUser(user, false);
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);

                // A local bindPhone update carrying the new phone goes through the normal update
                // pipeline, so its handlers react as they would to a pushed update.
                TLUpdate.updateBindPhone updateBindPhone = new TLUpdate.updateBindPhone();
                updateBindPhone.phone = user.phone;
                ArrayList<TLRPC.Update> updates = new ArrayList<>();
                updates.add(updateBindPhone);
                MessagesController.getInstance(currentAccount).processUpdateArray(updates, null, null, false, 0);

                BindResultNewActivity fragment = BindResultNewActivity.instance(mIntent, account);
                // Passing true removes this screen from the stack, so going back from the result
                // screen skips it.
                presentFragment(fragment, true);
            } else {
                // Errors go to the shared handler together with the request. The typed code is
                // kept.
                AlertsCreator.processError(currentAccount, error, this, req);
            }
        }), ConnectionsManager.RequestFlagFailOnServerErrors);
    }

    /**
     * The countdown view is disabled while ticking and re-enabled by onFinish, so a resend is only
     * possible after the 60 seconds have run out.
     */
    @OnClick(R.id.tv_count_down)
    public void resendCode() {
        // Sends the current hash. On success, onRequestCode stores the new hash and restarts the
        // countdown. PHONE_CODE_EXPIRED falls back to initSendCode for a brand-new code.
        TLRPC.TL_auth_resendCode req = new TLRPC.TL_auth_resendCode();
        req.phone_number = account;
        req.phone_code_hash = hashCode;
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                onRequestCode((TLRPC.TL_auth_sentCode) response);
                mLoadingView.setVisibility(View.GONE);
            } else {
                if (error.text.contains("PHONE_CODE_EXPIRED")) {
                    initSendCode();
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    AlertsCreator.processError(currentAccount, error, this, req);
                }
            }
        }), ConnectionsManager.RequestFlagFailOnServerErrors);
        // These steps run right after sending, before any reply: the loader shows, the cells are
        // cleared and Next is disabled.
        mLoadingView.setVisibility(View.VISIBLE);
        mVerificationCodeView.setEmpty();
        mLlNext.setEnabled(false);
    }

    //发送验证码
    public void initSendCode() {
        // Without an activity, neither the permission check nor the dialog can run, so the method
        // only hides the loader.
        if (getParentActivity() == null) {
            mLoadingView.setVisibility(View.GONE);
            return;
        }
        TelephonyManager tm = (TelephonyManager) ApplicationLoader.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A SIM counts as usable only when it is not absent and the device has a phone radio. The
        // permission prompt applies only in that case.
        boolean simcardAvailable = tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        boolean allowReadCall = true;
        if (Build.VERSION.SDK_INT >= 23 && simcardAvailable) {
            allowReadCall = getParentActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (checkPermissions) {
                permissionsItems.clear();
                if (!allowReadCall) {
                    permissionsItems.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (!permissionsItems.isEmpty()) {
                    SharedPreferences preferences = MessagesController.getGlobalMainSettings();
                    // askAgain is true on the first attempt ever ("firstlogin" defaults to true)
                    // or when the system says a rationale is due. In that case an explanatory
                    // dialog asks first and the flag is cleared; otherwise the permission is
                    // requested directly with request code 6.
                    boolean askAgain = preferences.getBoolean("firstlogin", true) || getParentActivity().shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                    if (!askAgain) {
                        getParentActivity().requestPermissions(permissionsItems.toArray(new String[0]), 6);
                    } else {
                        preferences.edit().putBoolean("firstlogin", false).commit();
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getParentActivity());
                        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialog, which) -> {
                            if (getParentActivity() != null) {
                                getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 6);
                            }
                        });
                        builder.setMessage(LocaleController.getString("AllowReadCall", R.string.AllowReadCall));
                        permissionsDialog = showDialog(builder.create());
                    }
                    // The code is not requested on this pass. On the next call the prompt is
                    // skipped, and flash call stays off if the permission is still missing.
                    checkPermissions = false;
                    mLoadingView.setVisibility(View.GONE);
                    return;
                }
            }
        }

        String phone = account;

        final TLRPC.TL_account_sendChangePhoneCode req = new TLRPC.TL_account_sendChangePhoneCode();
        req.phone_number = phone;
        req.settings = new TLRPC.TL_codeSettings();
        // Flash call is offered only when there is a usable SIM and the phone-state permission is
        // granted. The app hash depends on Play services, and the saved "sms_hash" tracks that
        // choice.
        req.settings.allow_flashcall = simcardAvailable && allowReadCall;
        req.settings.allow_app_hash = ApplicationLoader.hasPlayServices;
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        if (req.settings.allow_app_hash) {
            preferences.edit().putString("sms_hash", BuildVars.SMS_HASH).commit();
        } else {
            preferences.edit().remove("sms_hash").commit();
        }
        if (req.settings.allow_flashcall) {
            try {
                @SuppressLint("HardwareIds")
                String number = tm.getLine1Number();
                if (!TextUtils.isEmpty(number)) {
                    // current_number is true when the device's own line number matches the target.
                    // A mismatch drops flash call. An empty line number keeps flash call allowed
                    // but sets current_number to false, and an exception disables it.
                    req.settings.current_number = PhoneNumberUtils.compare(phone, number);
                    if (!req.settings.current_number) {
                        req.settings.allow_flashcall = false;
                    }
                } else {
                    req.settings.current_number = false;
                }
            } catch (Exception e) {
                req.settings.allow_flashcall = false;
                FileLog.e(e);
            }
        }

        final Bundle params = new Bundle();
        // Only "phone" is read back, as the formatted number passed to the error handler.
        params.putString("phone", PhoneFormat.getInstance().format("+" + account));
        params.putString("phoneFormated", phone);

        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error == null) {
                onRequestCode((TLRPC.TL_auth_sentCode) response);
            } else {
                AlertsCreator.processError(currentAccount, error, this, req, params.getString("phone"));
            }
            // The loader is hidden after either outcome.
            mLoadingView.setVisibility(View.GONE);
        }), ConnectionsManager.RequestFlagFailOnServerErrors);
    }

    /**
     * The timer is created once and reused, and each start restarts it from 60 s. A tick shows
     * whole seconds left (for example, 45300 ms shows "(45)") and disables the view. On finish,
     * the resend tip appears and the view becomes clickable again.
     */
    private void startTimer(TextView tv) {
        if (mTimer == null) {
            mTimer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tv.setText("(" + millisUntilFinished / 1000 + ")");
                    tv.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    tv.setText(ResUtil.getS(R.string.ResendCodeTip));
                    tv.setEnabled(true);
                }
            };
        }
        mTimer.start();
    }
}
