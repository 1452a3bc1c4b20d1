/*
 * Lets the user enter a verification code sent to their phone or email, then routes them to the
 * next screen of a password, payment-password or account-binding flow. A type code picks phone or
 * email and an intent code picks the flow; both come from the arguments bundle together with an
 * optional token. Entering the code, by filling the boxes or tapping next, runs doNext, which
 * either advances locally through onSendCode(true) or asks the presenter to check the code. The
 * presenter reports back through onSendCode, onRequestCode or handleError, and each of them hides
 * the loading view. A single 60-second CountDownTimer controls when the resend label can be
 * tapped.
 */
package org.telegram.ui.mvp.setpassword.activity;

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
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.launch.widget.VerificationCodeView;
import org.telegram.ui.mvp.setpassword.presenter.SendVerificationCodePresenter;
import org.telegram.ui.mvp.walletusdt.activity.PayUsdtPasswordActivity;

/**
 * Type 类型: 10、使用手机号验证码 、 11，使用邮箱验证码
 * <p>
 * Intent 意图(几种身份集合为一个界面):
 * 10 - 设置密码或重置密码
 * 11 - 绑定或换绑邮箱
 * 12 - 绑定或换绑手机号
 * 13 - 修改支付密码
 * 14 - 设置支付密码
 * 15 - 重新设置支付密码
 */
public class SendVerificationCodeActivity extends BaseActivity<SendVerificationCodePresenter> implements BaseView {

    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_count_down)
    TextView mTvCountDown;
    @BindView(R.id.et_code_six)
    VerificationCodeView mVerificationCodeViewSix;
    @BindView(R.id.et_code)
    VerificationCodeView mVerificationCodeView;
    @BindView(R.id.ll_next)
    LinearLayout mLlNext;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    private TLRPC.User mUser;
    private UserExtend mUserExtend;
    /**
     * Created lazily on the first startTimer call and reused by every later call.
     */
    private CountDownTimer mTimer;

    private int mType;
    private int mIntent;
    /**
     * Token forwarded to the payment-password screens; it may be replaced by the token overload of
     * onRequestCode.
     */
    private String mToken;


    public SendVerificationCodeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initParams() {
        // Missing arguments default to type 10, intent 10 and an empty token.
        mType = arguments.getInt("type", 10);
        mIntent = arguments.getInt("intent", 10);
        mToken = arguments.getString("token", "");
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Authentication));
    }

    @Override
    protected void initViewAndData() {

        // 支付密码使用六位验证码输入框
        if (mIntent == 14 || mIntent == 15) {
            mVerificationCodeView.setVisibility(View.GONE);
            mVerificationCodeViewSix.setVisibility(View.VISIBLE);
            mVerificationCodeView = mVerificationCodeViewSix;
        }


        // Only types 10 and 11 fill the account and tip labels; any other type leaves them as the
        // layout defines them.
        switch (mType) {
            case 10:
                mTvAccount.setText(PhoneFormat.getInstance().format("+" + mUser.phone));
                mTvTip.setText(ResUtil.getS(R.string.CodeHasBeenSentToPhone));
                break;
            case 11:
                mTvAccount.setText(mUserExtend.email);
                mTvTip.setText(ResUtil.getS(R.string.CodeHasBeenSentToEmail));
                break;
        }
        mLoadingView.setPromptText(ResUtil.getS(R.string.Loading));
        // The countdown starts at once, so resend stays disabled for the first 60 seconds.
        startTimer(mTvCountDown);

        mLlNext.setEnabled(false);
        // Focus and the keyboard are requested after a 200 ms delay and target the code view's
        // first child.
        AndroidUtilities.runOnUIThread(() -> {
            mVerificationCodeView.focus();
            KeyboardUtils.showSoftInput(mVerificationCodeView.getChildAt(0));
        }, 200);

        ((TextView) fragmentView.findViewById(R.id.tv_next)).setText(ResUtil.getS(R.string.Next));

    }

    @Override
    protected void initEvent() {
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // For item id -1 a confirmation is chosen by intent. For example, intent 10 with
                // is_set_password true gives the reset-password message. Intent 11 and any
                // unlisted intent fall into the email branch, which picks bind or change depending
                // on whether an email is already set.
                if (id == -1) {
                    int res;
                    if (mIntent == 13) {
                        res = R.string.AreYouSureCancelUpdatePayPassword;
                    } else if (mIntent == 14) {
                        res = R.string.AreYouSureCancelSetPayPassword;
                    } else if (mIntent == 15) {
                        res = R.string.AreYouSureCancelReSetPayPassword;
                    } else if (mIntent == 10) {
                        res = mUserExtend.is_set_password ? R.string.AreYouSureCancelResetPassword : R.string.AreYouSureCancelSetPassword;
                    } else if (mIntent == 12) {
                        res = TextUtils.isEmpty(mUser.phone) ? R.string.AreYouSureCancelBindPhone : R.string.AreYouSureCancelChangePhone;
                    } else {
                        res = TextUtils.isEmpty(mUserExtend.email) ? R.string.AreYouSureCancelBindEmail : R.string.AreYouSureCancelChangeEmail;
                    }
                    DialogUtil.showWarningDialog(getParentActivity(), ResUtil.getS(res),
                            LocaleController.getString("Stop", R.string.Stop), 0xff191919,
                            LocaleController.getString("Continue", R.string.Continue), ResUtil.getC(R.color.cl_576b95),
                            new DialogUtil.OnDialogClickListener() {
                                @Override
                                public void onLeftClick() {
                                    // Only the left button is handled here, and it closes this
                                    // screen.
                                    finishFragment();
                                }
                            });
                }
            }
        });

        mVerificationCodeView.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View view, String content) {
                // Next is enabled only when the typed length equals getmEtNumber(); in a six-box
                // view, five digits keep it disabled.
                mLlNext.setEnabled(mVerificationCodeView.getmEtNumber() == content.length());
            }

            @Override
            public void onComplete(View view, String content) {
                // A filled code triggers doNext directly, so the user does not need to tap next.
                doNext();
            }
        });
    }

    /**
     * 验证码校验后按意图进入下一步
     */
    public void onSendCode(boolean isSuccess) {
        // On success, intents 13, 14 and 15 open PayUsdtPasswordActivity with mode 11, 10 and 14
        // respectively, each with the token and code. Intent 10 opens SetPasswordActivity with the
        // type and code, and every other intent opens BindAccountActivity with an empty password
        // and the code. On failure the boxes are cleared for another attempt.
        if (isSuccess) {
            if (mIntent == 13) {
                presentFragment(PayUsdtPasswordActivity.instance(11, ResUtil.getS(R.string.ModifyPassword), ResUtil.getS(R.string.VerifyPasswordHint), false, mToken, mVerificationCodeView.getResult()), true);
            } else if (mIntent == 14) {
                presentFragment(PayUsdtPasswordActivity.instance(10, ResUtil.getS(R.string.SetPayPassword), ResUtil.getS(R.string.SetPayPasswordHint), false, mToken, mVerificationCodeView.getResult()), true);
            } else if (mIntent == 15) {
                presentFragment(PayUsdtPasswordActivity.instance(14, ResUtil.getS(R.string.SetPayPassword), ResUtil.getS(R.string.SetPayPasswordHint), false, mToken, mVerificationCodeView.getResult()), true);
            } else if (mIntent == 10) {
                presentFragment(SetPasswordActivity.instance(mType, mVerificationCodeView.getResult()), true);
            } else {
                presentFragment(BindAccountActivity.instance(mIntent, "", mVerificationCodeView.getResult()), true);
            }
        } else {
            mVerificationCodeView.setEmpty();
        }
        mLoadingView.setVisibility(View.GONE);
    }

    public void onRequestCode(boolean isSuccess) {
        if (isSuccess) {
            startTimer(mTvCountDown);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Same as the single-argument overload, but it also stores the returned token so later
     * navigation in onSendCode carries it.
     */
    public void onRequestCode(boolean isSuccess, String token) {
        if (isSuccess) {
            this.mToken = token;
            startTimer(mTvCountDown);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void handleError(Exception e) {
        if (e instanceof ApiException) {
            // A "PHONE_CODE_INVALID" message is shown as the localized invalid-code text; other
            // errors show their own message.
            if (StringUtils.equals(((ApiException) e).getMsg(), "PHONE_CODE_INVALID")) {
                DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.InvalidCode));
            } else {
                DialogUtil.showHintDialog(mContext, e.getMessage());
            }
        } else {
            DialogUtil.showHintDialog(mContext, e.getMessage());
        }
        // Treats every error as a failed check, clearing the code boxes and hiding the loading
        // view.
        onSendCode(false);
    }

    /**
     * 发送验证码
     */
    @OnClick(R.id.ll_next)
    public void doNext() {
        // Runs only once the code is complete, with the result's length equal to getmEtNumber().
        if (mVerificationCodeView.getmEtNumber() == mVerificationCodeView.getResult().length()) {
            // With type 10, intents 10 to 15 advance locally through onSendCode(true), and only
            // other intent values send the phone and code to the presenter. With any other type,
            // intents 10 to 12 advance locally and the rest send the email instead; for example
            // type 11 with intent 13 calls sendCode(email, code).
            if (mType == 10) {
                if (mIntent == 14) {
                    onSendCode(true);
                } else if (mIntent == 13) {
                    onSendCode(true);
                } else if (mIntent == 15) {
                    onSendCode(true);
                } else if (mIntent == 10) {
                    onSendCode(true);
                } else if (mIntent == 11) {
                    onSendCode(true);
                } else if (mIntent == 12) {
                    onSendCode(true);
                } else {
                    mPresenter.sendCode(mUser.phone, mVerificationCodeView.getResult());
                }
            } else {
                if (mIntent == 10) {
                    onSendCode(true);
                } else if (mIntent == 11) {
                    onSendCode(true);
                } else if (mIntent == 12) {
                    onSendCode(true);
                } else {
                    mPresenter.sendCode(mUserExtend.email, mVerificationCodeView.getResult());
                }
            }
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新发送验证码
     */
    @OnClick(R.id.tv_count_down)
    public void resendCode() {
        // With type 10, intent 14 requests a wallet code with 1, intent 15 with 2, and other
        // intents request a code for the phone. Every other type requests one for the email.
        if (mType == 10) {
            if (mIntent == 14) {
                mPresenter.requestCodeWallet(1);
            } else if (mIntent == 15) {
                mPresenter.requestCodeWallet(2);
            } else {
                mPresenter.requestCode(mUser.phone);
            }
        } else {
            mPresenter.requestCode(mUserExtend.email);
        }
        mLoadingView.setVisibility(View.VISIBLE);
        // The boxes are cleared and next is disabled, so a stale code can't be submitted. The
        // countdown restarts only when the presenter reports success through onRequestCode.
        mVerificationCodeView.setEmpty();
        mLlNext.setEnabled(false);
    }

    private void startTimer(TextView tv) {
        if (mTimer == null) {
            // 60000 ms in total with a tick every 1000 ms. Integer division turns 59500 ms
            // remaining into "(59)". The label stays disabled while ticking and is re-enabled with
            // the resend text when the timer finishes.
            mTimer = new CountDownTimer(60000, 1000) {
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

    /**
     * Leaves out the token, so initParams falls back to an empty string.
     */
    public static SendVerificationCodeActivity instance(int type, int intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("intent", intent);
        return new SendVerificationCodeActivity(bundle);
    }

    public static SendVerificationCodeActivity instance(int type, int intent, String token) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("intent", intent);
        bundle.putString("token", token);
        return new SendVerificationCodeActivity(bundle);
    }

}
