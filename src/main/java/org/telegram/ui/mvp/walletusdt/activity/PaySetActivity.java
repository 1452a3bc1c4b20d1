/*
 * Payment settings screen that offers setting or changing the pay password, a forgotten-password
 * route and a phone change. Its one piece of state, mHasPassword, comes from the has_password
 * argument and turns true when a SetPayPasswordSuccessEvent arrives. That flag picks the label on
 * the password row and where both password clicks lead. The handlers carry bare @OnClick and are
 * wired by PaySetActivity_ViewBinding.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.eventbus.SetPayPasswordSuccessEvent;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.setpassword.activity.ChangePhoneNewActivity;
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationCodeActivity;
import org.telegram.ui.mvp.walletusdt.util.WalletUtil;

/**
 * 支付设置
 */
public class PaySetActivity extends BaseActivity<RxPresenter<PaySetActivity>> {

    @BindView(R.id.siv_set_pay_password)
    SimpleItemView mSivSetPayPassword;
    @BindView(R.id.sivChangePhone)
    SimpleItemView sivChangePhone;

    private boolean mHasPassword;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_pay_set;
    }

    public PaySetActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // Bundle.getBoolean gives false when has_password is absent, so a screen built without
        // instance() acts as if no password exists.
        mHasPassword = arguments.getBoolean("has_password");
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.WalletPaySetting));
        setPayPasswordText();
    }

    @Override
    protected void initEvent() {
        // Refreshing the label here keeps the row text in step after a password is set on a later
        // screen.
        mPresenter.addRxBusSubscribe(SetPayPasswordSuccessEvent.class, event -> {
            mHasPassword=true;
            setPayPasswordText();
        });
    }

    @OnClick
    public void setPayPassword() {
        // With a password, the flow starts at PayUsdtPasswordActivity type 11, which verifies the
        // old password first. Without one, it goes through RequestVerificationCodeActivity.
        if (mHasPassword) {
            presentFragment(PayUsdtPasswordActivity.instance(11, ResUtil.getS(R.string.ModifyPassword), ResUtil.getS(R.string.VerifyPasswordHint), false, "", ""));
        } else {
            presentFragment(RequestVerificationCodeActivity.instance(14));
        }
    }

    @OnClick
    public void forgetPwd() {
        if (mHasPassword) {
            presentFragment(RequestVerificationCodeActivity.instance(15));

        } else {
            WalletUtil.Companion.showcheckPwd();
        }
    }

    @OnClick
    public void changePhone() {
        presentFragment(ChangePhoneNewActivity.instance(1));

    }

    /**
     * 设置支付密码文字
     */
    private void setPayPasswordText() {
        mSivSetPayPassword.setContextText(ResUtil.getS(mHasPassword ? R.string.ModifyPayPassword : R.string.SetPayPassword));
    }


    public static PaySetActivity instance(boolean hasPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_password", hasPassword);
        return new PaySetActivity(bundle);
    }

}
