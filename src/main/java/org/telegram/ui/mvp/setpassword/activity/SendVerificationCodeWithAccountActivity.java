/*
 * Shows a screen where the user types a verification code sent to an email address or phone
 * number, then binds that account through the presenter. Bundle arguments choose the display mode
 * (11 email, 12 phone) and whether binding uses a password or an earlier SMS code. A full-length
 * code, entered by keyboard or confirmed with Next, reaches doNext, which calls onSendCode(true)
 * and so the presenter. The public callbacks onRequestCode, onBindAccount and handleError each
 * hide the loading view. One lazily created CountDownTimer drives a 60-second resend countdown.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.exception.ApiException;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.launch.widget.VerificationCodeView;
import org.telegram.ui.mvp.setpassword.presenter.SendVerificationCodeWithAccountPresenter;

/**
 * 向账号发送验证码
 */
public class SendVerificationCodeWithAccountActivity
        extends BaseActivity<SendVerificationCodeWithAccountPresenter> implements BaseView {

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

    /**
     * 11 means email and 12 phone number; it also becomes the account type sent to the presenter
     * (11 gives 1, anything else 0).
     */
    private int mIntent;
    /**
     * When non-empty, binding goes through bindAccountByPassword, otherwise through bindAccount
     * with the stored code.
     */
    private String pwd;
    private String account;
    /**
     * Earlier SMS code from the "sms_code" argument, sent together with the newly typed code.
     */
    private String code;
    /**
     * Created once by startTimer and restarted on each successful resend.
     */
    private CountDownTimer mTimer;
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    public SendVerificationCodeWithAccountActivity(Bundle args) {
        super(args);
    }

    /**
     * Stores the arguments under the same keys initParams reads back; the code goes under
     * "sms_code", not "code".
     */
    public static SendVerificationCodeWithAccountActivity instance(int intent,
                                                                   String account,
                                                                   String password,
                                                                   String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putString("account", account);
        bundle.putString("password", password);
        bundle.putString("sms_code", code);
        return new SendVerificationCodeWithAccountActivity(bundle);
    }

    @Override
    protected void initParams() {
        // With no "intent" key the screen falls back to 11, the email mode.
        mIntent = arguments.getInt("intent", 11);
        pwd = arguments.getString("password");
        code = arguments.getString("sms_code");
        account = arguments.getString("account");
        mUser = UserConfig.getInstance().getCurrentUser();
        // Loaded here so the back-button handler in initEvent can read mUserExtend.email.
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Authentication));
    }

    @Override
    protected void initViewAndData() {
        // 11: email, 12: phone number
        switch (mIntent) {
            case 11:
                mTvAccount.setText(account);
                mTvTip.setText(ResUtil.getS(R.string.CodeHasBeenSentToEmail));
                break;
            case 12:
                // A "+" is prepended before formatting, so account is expected to hold the digits
                // without it.
                mTvAccount.setText(PhoneFormat.getInstance().format("+" + account));
                mTvTip.setText(ResUtil.getS(R.string.CodeHasBeenSentToPhone));
                break;
            // Any other intent leaves both text views with their layout text.
            default:
                break;
        }
        mLoadingView.setPromptText(ResUtil.getS(R.string.Loading));

        startTimer(mTvCountDown);
        // Next stays disabled until onTextChange sees as many characters as the code view expects.
        mLlNext.setEnabled(false);
        // Focus and the soft keyboard, aimed at the code view's first child, are requested 400 ms
        // later on the UI thread.
        AndroidUtilities.runOnUIThread(() -> {
            mVerificationCodeView.focus();
            KeyboardUtils.showSoftInput(mVerificationCodeView.getChildAt(0));
        }, 400);
    }

    @Override
    protected void initEvent() {
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is treated as the back action: Stop finishes this fragment, while Continue
                // has no listener and just closes the dialog.
                if (id == -1) {
                    // An empty email picks the "cancel bind" wording, otherwise the "cancel
                    // change" wording.
                    int confirmContent = TextUtils.isEmpty(mUserExtend.email) ?
                            R.string.AreYouSureCancelBindEmail :
                            R.string.AreYouSureCancelChangeEmail;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setMessage(ResUtil.getS(confirmContent));
                    builder.setNegativeButton(LocaleController.getString("Stop", R.string.Stop), (dialogInterface, i) -> finishFragment());
                    builder.setPositiveButton(LocaleController.getString("Continue", R.string.Continue), null);
                    showDialog(builder.create());
                }
            }
        });
        mVerificationCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {

            @Override
            public void onTextChange(View view, String content) {
                // Example: if getmEtNumber() returns 6, Next is enabled only at 6 characters, and
                // deleting one disables it again.
                mLlNext.setEnabled(mVerificationCodeView.getmEtNumber() == content.length());
            }

            @Override
            public void onComplete(View view, String content) {
                doNext();
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_verification_code;
    }

    /**
     * Returns quietly when text is null or there is no parent activity, so no dialog is built
     * without a context.
     */
    private void needShowAlert(String text) {
        if (text == null || getParentActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setMessage(text);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        showDialog(builder.create());
    }

    /**
     * Called with true from doNext to start binding, and with false from handleError to clear the
     * typed code; both paths hide the loading view.
     */
    public void onSendCode(boolean result) {
        if (result) {
            // account type: 1 for email, 0 for phone number
            if (TextUtils.isEmpty(pwd)) {
                mPresenter.bindAccount(
                        mIntent == 11 ? 1 : 0,
                        account,
                        code,
                        mVerificationCodeView.getResult());
            } else {
                mPresenter.bindAccountByPassword(
                        mIntent == 11 ? 1 : 0,
                        account,
                        pwd,
                        mVerificationCodeView.getResult());
            }
        } else {
            mVerificationCodeView.setEmpty();
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The countdown restarts only on success, so after a failed request the resend prompt stays
     * clickable.
     */
    public void onRequestCode(boolean result) {
        if (result) {
            startTimer(mTvCountDown);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void handleError(Exception e) {
        // Known API messages get specific dialogs; PASSWORD_ERROR offers a button that replaces
        // this screen with the password screen for the same intent.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            if (StringUtils.equals(apiException.getMsg(), "PHONE_CODE_INVALID")) {
                DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.InvalidCode));
            } else if (StringUtils.equals(apiException.getMsg(), "PASSWORD_ERROR")) {
                DialogUtil.showWarningDialog(mContext, "密码错误，请重新输入", "前往", new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        presentFragment(RequestVerificationPwdActivity.instance(mIntent), true);
                    }
                });
            } else {
                DialogUtil.showHintDialog(mContext, e.getMessage());
            }
            // Every API error also clears the typed code.
            onSendCode(false);
        }
        // Checked for any exception, so an API error with this text shows two dialogs.
        if (e != null && e.getMessage() != null && e.getMessage().contains("EMAIL_REGISTERED")) {
            needShowAlert(ResUtil.getS(R.string.EmailHasBind));
        }
        // Runs for every error and only hides the loading view, because false never navigates.
        onBindAccount(false);
    }

    public void onBindAccount(boolean isSuard) {
        if (isSuard) {
            // The true flag removes this screen, so going back from the result screen skips it.
            presentFragment(BindResultNewActivity.instance(mIntent, account), true);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @OnClick
    public void doNext() {
        // Repeats the length check, so a Next click with a partial code does nothing.
        if (mVerificationCodeView.getmEtNumber() == mVerificationCodeView.getResult().length()) {
            onSendCode(true);
            // Shown after onSendCode, which hides it, so the spinner stays up until a presenter
            // callback hides it again.
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void resendCode() {
        // The input is cleared and Next disabled at once; the countdown restarts only when
        // onRequestCode(true) arrives.
        mPresenter.requestCode(account);
        mLoadingView.setVisibility(View.VISIBLE);
        mVerificationCodeView.setEmpty();
        mLlNext.setEnabled(false);
    }

    private void startTimer(TextView tv) {
        // Later calls restart the same timer, which keeps writing to the text view captured on its
        // first creation.
        if (mTimer == null) {
            mTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    // Example: l = 59000 shows "(59)"; the view is disabled, which blocks the
                    // resend click wired to it.
                    tv.setText("(" + (l / 1000) + ")");
                    tv.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    // After 60 s the resend prompt appears and the view becomes clickable again.
                    tv.setText(ResUtil.getS(R.string.ResendCodeTip));
                    tv.setEnabled(true);
                }
            };
        }
        mTimer.start();
    }


}
