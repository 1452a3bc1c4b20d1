/*
 * Lets the current user choose phone or email to receive a verification code, then moves on to
 * SendVerificationCodeActivity. The intent argument selects the tip text, and for 13 to 15 it
 * forces the phone option. onClick records the chosen channel in mType, asks the presenter for a
 * code and shows the loading view. The presenter answers through onRequestCode, onRequestCodeToken
 * or handleError, and each of these hides the loading view. On success the next screen gets mType
 * and mIntent, plus the token on the token path.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.exception.ApiException;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.setpassword.contract.RequestVerificationCodeContract;
import org.telegram.ui.mvp.setpassword.presenter.RequestVerificationCodePresenter;

public class RequestVerificationCodeActivity extends BaseActivity<RequestVerificationCodePresenter> implements RequestVerificationCodeContract.View {
    @BindView(R.id.ll_phone)
    LinearLayout mLlphone;
    @BindView(R.id.ll_email)
    LinearLayout mLlEmail;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    private int mIntent;
    /**
     * onClick sets this to 10 for phone or 11 for email. It is read only when moving on to the
     * next screen.
     */
    private int mType;
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    public RequestVerificationCodeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // Defaults to 10, the flow whose tip depends on is_set_password.
        mIntent = arguments.getInt("intent", 10);
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_request_verification_code;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Authentication));
    }

    @Override
    protected void initViewAndData() {

        // By default each option appears only if the user already has that contact. For example, a
        // user with a phone but no email sees only the phone row.
        mLlphone.setVisibility(TextUtils.isEmpty(mUser.phone) ? View.GONE : View.VISIBLE);
        mLlEmail.setVisibility(TextUtils.isEmpty(mUserExtend.email) ? View.GONE : View.VISIBLE);

        mLoadingView.setPromptText(ResUtil.getS(R.string.CodeSending));
        // Intents 13 to 15 override these defaults and show the phone row even when mUser.phone is
        // empty. For 10 with no password set, and for any unmatched value, the tip keeps the
        // layout's own text.
        if (mIntent == 11)
            tvTip.setText(ResUtil.getS(R.string.AuthentationTipBindEmail));
        else if (mIntent == 12)
            tvTip.setText(ResUtil.getS(R.string.AuthentationTipBindPhone));
        else if (mIntent == 13) {
            tvTip.setText(ResUtil.getS(R.string.AuthentationTipUpdatePayPassword));
            mLlphone.setVisibility(View.VISIBLE);//修改支付密码认证手机
            mLlEmail.setVisibility(View.GONE);
        } else if (mIntent == 14) {
            tvTip.setText(ResUtil.getS(R.string.AuthentationTipSetPayPassword));
            mLlphone.setVisibility(View.VISIBLE);//设置支付密码认证手机
            mLlEmail.setVisibility(View.GONE);
        } else if (mIntent == 15) {
            tvTip.setText(ResUtil.getS(R.string.AuthentationTipReSetPayPassword));
            mLlphone.setVisibility(View.VISIBLE);//重置支付密码认证手机
            mLlEmail.setVisibility(View.GONE);
        } else if (mIntent == 10 && mUserExtend.is_set_password)
            tvTip.setText(ResUtil.getS(R.string.AuthentationTipReSetPassword));

        ((TextView) fragmentView.findViewById(R.id.tv_title))
                .setText(ResUtil.getS(R.string.Authentication));
        ((TextView) fragmentView.findViewById(R.id.tvPhoneCheck))
                .setText(ResUtil.getS(
                        R.string.PhoneVerification));
        ((TextView) fragmentView.findViewById(R.id.tvEmailCheck))
                .setText(ResUtil.getS(
                        R.string.EmailVerification));

    }

    @OnClick
    public void onClick(View view) {

        if (view.getId() == R.id.ll_phone) {
            // Intents 14 and 15 request through requestCodeWallet(2) instead of sending the phone
            // number. Every other intent, including 13, sends mUser.phone to requestCode.
            mType = 10;//手机验证

            //设置支付密码认证手机
            if (mIntent == 14)
                mPresenter.requestCodeWallet(2);
                //重置支付密码认证手机
            else if (mIntent == 15)
                mPresenter.requestCodeWallet(2);
            else mPresenter.requestCode(mUser.phone);

        } else if (view.getId() == R.id.ll_email) {
            mType = 11;//邮箱验证
            mPresenter.requestCode(mUserExtend.email);
        }
        // Shown after either request, so the CodeSending prompt stays up until a presenter
        // callback hides it.
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestCode(boolean playCode, String code) {
        // When playCode is false there is no navigation, and a non-empty code string is shown as a
        // toast instead. handleError shows its message the same way.
        if (playCode) {
            presentFragment(SendVerificationCodeActivity.instance(mType, mIntent), true);
        } else {
            if (!TextUtils.isEmpty(code)) {
                MyToastUtil.showShort(code);
            }
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onRequestCodeToken(boolean success, String token) {
        if (success) {
            // Same destination as onRequestCode but with the token added. On failure only the
            // loading view is hidden.
            presentFragment(SendVerificationCodeActivity.instance(mType, mIntent,token), true);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void handleError(Exception e) {
        // An ApiException shows its getMessage in a dialog and also toasts getMsg through
        // onRequestCode. Any other exception is only toasted. Both routes hide the loading view.
        if (e instanceof ApiException) {
            DialogUtil.showHintDialog(mContext, e.getMessage());

            onRequestCode(false, (((ApiException) e).getMsg()));
        } else {
            onRequestCode(false, e.getMessage());
        }
    }


    public static RequestVerificationCodeActivity instance(int intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        RequestVerificationCodeActivity requestAlertCodeActivity = new RequestVerificationCodeActivity(bundle);
        return requestAlertCodeActivity;
    }

    /**
     * The Bundle is used as given. Without an "intent" key, initParams falls back to 10.
     */
    public static RequestVerificationCodeActivity instance(Bundle arguments) {
        RequestVerificationCodeActivity requestAlertCodeActivity = new RequestVerificationCodeActivity(arguments);
        return requestAlertCodeActivity;
    }
}
