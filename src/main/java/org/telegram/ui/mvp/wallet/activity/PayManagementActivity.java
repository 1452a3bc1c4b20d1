/*
 * Payment settings menu with one row for the pay password and one for the Alipay accounts. It
 * starts from a has_password flag given by the caller. A bus event for a successful password setup
 * sets the flag to true. The flag picks the password screen's mode and the row label, and it is
 * forwarded to the Alipay account screen.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import io.reactivex.functions.Consumer;

import org.telegram.base.BaseActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.eventbus.SetPayPasswordSuccessEvent;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.SimpleItemView;

public class PayManagementActivity extends BaseActivity<RxPresenter<PayManagementActivity>> {

    @BindView(R.id.siv_set_pay_password)
    SimpleItemView mSivSetPayPassword;

    /**
     * Decides the password screen mode, the row label and the value passed to
     * AlipayAccountActivity.
     */
    private boolean mHasPassword;


    public PayManagementActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mHasPassword = arguments.getBoolean("has_password");
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.PayManagement));

        setPayPasswordText();
    }

    @Override
    protected void initEvent() {
        // Updates only the flag. The label is redrawn only through the password screen's result
        // callback below.
        mPresenter.addRxBusSubscribe(SetPayPasswordSuccessEvent.class, new Consumer<SetPayPasswordSuccessEvent>() {
            @Override
            public void accept(SetPayPasswordSuccessEvent event) throws Exception {
                mHasPassword = true;
            }
        });
    }

    @OnClick
    public void setPayPassword() {
        PayPasswordActivity payPasswordActivity;
        if (mHasPassword) {
            // With a password already set, the screen opens in mode 11 with no result callback, so
            // flag and label are left as they are.
            payPasswordActivity = PayPasswordActivity.instance(11, ResUtil.getS(R.string.ModifyPassword), ResUtil.getS(R.string.VerifyPasswordHint), false);
        } else {
            // With no password yet, mode 10 opens with a callback that redraws the label. The
            // label changes to the modify text only if mHasPassword is already true when that
            // callback runs.
            payPasswordActivity = PayPasswordActivity.instance(10, ResUtil.getS(R.string.SetPayPassword), ResUtil.getS(R.string.SetPayPasswordHint), false);
            payPasswordActivity.setOnResultCallback(s -> setPayPasswordText());
        }
        presentFragment(payPasswordActivity);
    }

    @OnClick
    public void enterAlipayAccount() {
        // Passes the current flag, which includes a password set earlier during this visit.
        presentFragment(AlipayAccountActivity.instance(mHasPassword));
    }

    private void setPayPasswordText() {
        mSivSetPayPassword.setContextText(ResUtil.getS(mHasPassword ? R.string.ModifyPayPassword : R.string.SetPayPassword));
    }

    /**
     * Stores the flag under the "has_password" key that initParams reads back.
     */
    public static PayManagementActivity instance(boolean hasPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_password", hasPassword);
        return new PayManagementActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_pay_management;
    }
}
