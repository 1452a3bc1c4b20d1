/*
 * Collects a six-digit pay password on a two-page pager, and its behaviour depends on the type
 * argument. On page one, types 11 and 13 send the entry to the presenter for verification. Other
 * types slide to page two for a repeat entry, and a matching repeat enables submit. callback() and
 * showTip() take the outcome afterwards. A verified type 11 opens a type 12 screen carrying that
 * password as mOldPassword, and final success reports true through OnResultCallback and closes the
 * screen.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.KeyboradNumUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.MyViewPager;
import org.telegram.ui.Components.NumKeyBoardView;
import org.telegram.ui.Components.PwdEditText;
import org.telegram.ui.mvp.walletusdt.presenter.PayUsdtPasswordPresenter;

/**
 * 设置支付密码
 */
public class PayUsdtPasswordActivity extends BaseActivity<PayUsdtPasswordPresenter> {

    @BindView(R.id.vp_container)
    MyViewPager mVpContainer;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.tv_second_title)
    TextView mTvSecondTitle;
    @BindView(R.id.et_first)
    PwdEditText mEtFirst;
    @BindView(R.id.et_second)
    PwdEditText mEtSecond;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.numKeyBoardView)
    NumKeyBoardView numKeyBoardView;

    /**
     * Types 11 and 13 verify an existing password, 12 sets a new one after type 11, and 10 and 14
     * go through reSetPassword with token and SMS code.
     */
    private int mType;
    /**
     * 对话框数据
     */
    private String mTitle;
    private String mHint;
    /**
     * 操作完成后的回调
     */
    private OnResultCallback mOnResultCallback;
    /**
     * This stays "" unless setOldPassword supplies the password a type 11 screen verified.
     */
    private String mOldPassword = "";
    private String mToken;
    private String mSmsCode;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_pay_usdt_password;
    }

    @Override
    public boolean canBeginSlide() {
        return false;
    }

    public PayUsdtPasswordActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type");
        mTitle = arguments.getString("title");
        mHint = arguments.getString("hint");
        mToken = arguments.getString("token", "");
        mSmsCode = arguments.getString("sms_code", "");
    }

    @Override
    protected void initViewAndData() {
        mVpContainer.setCanScroll(false);
        actionBar.setBackgroundColor(Color.WHITE);
        // The number pad feeds only the field given here; it is pointed at mEtSecond once page one
        // holds six characters.
        new KeyboradNumUtil(numKeyBoardView, mEtFirst);
        setInfo();
    }

    @Override
    protected void initEvent() {
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                // This fires on every change, so nothing happens until six characters are present.
                if (s.length() < 6) {
                    return;
                }
                if (mType != 11 && mType != 13) {
                    mVpContainer.scrollToPosition(1, true);
                    new KeyboradNumUtil(numKeyBoardView, mEtSecond);
                } else {
                    mPresenter.verifyPassword(s.toString());
                }
            }
        }, mEtFirst);
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                if (s.length() < 6) {
                    mTvSubmit.setEnabled(false);
                    return;
                }
                // Submit stays enabled only while both entries match. A full-length mismatch
                // restarts entry on a fresh instance flagged error, which keeps the callback and
                // old password so the flow can continue.
                mTvSubmit.setEnabled(StringUtils.equals(s, (mEtFirst.getText())));
                if (!StringUtils.equals(s, (mEtFirst.getText()))) {
                    PayUsdtPasswordActivity activity = instance(mType, mTitle, mHint, true, mToken, mSmsCode);
                    activity.setOnResultCallback(mOnResultCallback);
                    activity.setOldPassword(mOldPassword);
                    presentFragment(activity, true);
                }
            }
        }, mEtSecond);
    }


    @OnClick(R.id.tv_submit)
    public void submit() {
        // Types 10 and 14 reset without an old password. All others call setPassword with
        // mOldPassword, which is "" unless a type 11 screen passed one on.
        if (mType == 10 || mType == 14) {
            mPresenter.reSetPassword(mEtSecond.getText().toString(), mToken, mSmsCode);
        } else {
            mPresenter.setPassword(mOldPassword, mEtSecond.getText().toString(), mToken, mSmsCode);
        }
        KeyboardUtils.hideSoftInput(mEtSecond);
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        this.mOnResultCallback = onResultCallback;
    }

    public void setOldPassword(String oldPassword) {
        this.mOldPassword = oldPassword;
    }

    @Override
    public boolean onBackPressed() {
        return finishCheck();
    }

    /**
     * 修改密码密码都输入完成
     */
    public void callback() {
        // Type 11 hands off to type 12 rather than finishing. The entered password travels as the
        // old password and the result callback is passed along, so the caller hears only once the
        // new password is set.
        if (mType == 11) {
            PayUsdtPasswordActivity activity = instance(12, mTitle, ResUtil.getS(R.string.SetPayPasswordHint), false, mToken, mSmsCode);
            activity.setOnResultCallback(mOnResultCallback);
            activity.setOldPassword(mEtFirst.getText().toString());
            presentFragment(activity, true);
        } else {
            KeyboardUtils.hideSoftInput(ActivityUtils.getTopActivity());
            stopProgress();
            if (mOnResultCallback != null) {
                mOnResultCallback.callback(true);
            }
            forceFinishView(false);
        }
    }

    /**
     * 设置头布局
     */
    private void setInfo() {
        mTvTitle.setText(mTitle);
        mTvHint.setText(mHint);
        // The error flag swaps the hint for the error text, as on instances opened after a
        // mismatched repeat entry.
        ViewUtil.setGone(!arguments.getBoolean("error"), mTvError);
        ViewUtil.setGone(arguments.getBoolean("error"), mTvHint);
        if (mType == 12) {
            mTvTitle.setText(ResUtil.getS(R.string.SetPayPassword));
            mTvSecondTitle.setText(ResUtil.getS(R.string.SetPayPassword));
        }
    }


    public interface OnResultCallback {
        void callback(boolean result);
    }

    @Override
    protected void onLeftIconClick() {
        if (finishCheck()) {
            super.onLeftIconClick();
        }
    }

    /**
     * 关闭前验证 是否终止
     */
    private boolean finishCheck() {
        // Only type 12 asks before leaving. It returns false, so the left icon does not close the
        // screen and onBackPressed passes the same answer back; the dialog's right button calls
        // finishFragment.
        if (mType == 12) {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.ModifyPasswordExitHint),
                    ResUtil.getS(R.string.No), 0xFF191919, ResUtil.getS(R.string.Yes), ResUtil.getC(R.color.cl_576b95),
                    new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            finishFragment();
                        }
                    });
            return false;
        }
        return true;

    }

    public void showTip(String msg) {
        // For types 11 and 12, messages containing 614, 613 or the old-password text open a
        // dialog, and both dialogs restart at a fresh type 11 screen with the same token and SMS
        // code. Anything else is shown as a toast.
        if (mType == 11 || mType == 12) {
            if (msg.contains("614")) {
                DialogUtil.showHintDialog(mActivity, "您设置的新密码与老密码相同，请重新输入",
                        new DialogUtil.OnSubmitClickListener() {
                            @Override
                            public void onSubmit() {
                                PayUsdtPasswordActivity activity = instance(11, ResUtil.getS(R.string.ModifyPassword), ResUtil.getS(R.string.VerifyPasswordHint), false, mToken, mSmsCode);
                                presentFragment(activity, true);
                            }
                        });
            } else if (msg.contains("613") || msg.contains("旧密码错误")) {
                DialogUtil.showHintDialog(mActivity, "旧密码错误",
                        new DialogUtil.OnSubmitClickListener() {
                            @Override
                            public void onSubmit() {
                                PayUsdtPasswordActivity activity = instance(11, ResUtil.getS(R.string.ModifyPassword), ResUtil.getS(R.string.VerifyPasswordHint), false, mToken, mSmsCode);
                                presentFragment(activity, true);
                            }
                        });
            } else {
                MyToastUtil.showShort(msg);
            }
        } else {
            MyToastUtil.showShort(msg);
        }
    }

    /**
     * Packs every argument initParams reads. error is read only by setInfo.
     */
    public static PayUsdtPasswordActivity instance(int type, String title, String hint, boolean error, String token, String smsCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("error", error);
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putString("token", token);
        bundle.putString("sms_code", smsCode);
        return new PayUsdtPasswordActivity(bundle);
    }
}
