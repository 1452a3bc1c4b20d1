/*
 * Drives a six-digit pay-password flow over two pages that cannot be swiped. Six digits in the
 * first box either go to the presenter for checking (types 11 and 13) or move the user to a
 * confirmation box (types 10 and 12). A six-digit mismatch or a failed check replaces the screen
 * with a fresh instance that shows the error line and carries the result callback forward. The
 * presenter reports success through callback(). A verified type 11 hands its password to a new
 * type 12 screen as the old password; every other type passes the password to the result callback
 * and closes.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.myUtil.KeyboradNumUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.MyViewPager;
import org.telegram.ui.Components.NumKeyBoardView;
import org.telegram.ui.Components.PwdEditText;
import org.telegram.ui.mvp.wallet.contract.PayPasswordContract;
import org.telegram.ui.mvp.wallet.presenter.PayPasswordPresenter;

/**
 * The older wallet's pay password: type 10 sets it (entry, then confirmation), 11 asks for the old
 * one and then sets a new one (12), 13 only checks it (before unbinding an account). The result
 * callback gets the password once the step is done.
 */
public class PayPasswordActivity extends BaseActivity<PayPasswordPresenter> implements PayPasswordContract.View {

    private MyViewPager mVpContainer;
    private TextView mTvTitle;
    private TextView mTvHint;
    private TextView mTvError;
    private TextView mTvSecondTitle;
    private PwdEditText mEtFirst;
    private PwdEditText mEtSecond;
    private TextView mTvSubmit;
    private NumKeyBoardView mNumKeyBoardView;

    private int mType;
    private OnResultCallback mOnResultCallback;
    /**
     * Empty unless a type 11 step passed it on; setPassword sends it, so type 10 sends an empty
     * old password.
     */
    private String mOldPassword = "";

    public interface OnResultCallback {
        void callback(String password);
    }

    public PayPasswordActivity(Bundle args) {
        super(args);
    }

    public static PayPasswordActivity instance(int type, String title, String hint, boolean error) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        bundle.putString("hint", hint);
        bundle.putBoolean("error", error);
        return new PayPasswordActivity(bundle);
    }

    public void setOnResultCallback(OnResultCallback onResultCallback) {
        mOnResultCallback = onResultCallback;
    }

    public void setOldPassword(String oldPassword) {
        mOldPassword = oldPassword;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_pay_usdt_password;
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type");
    }

    @Override
    protected void initViewAndData() {
        mVpContainer = fragmentView.findViewById(R.id.vp_container);
        mTvTitle = fragmentView.findViewById(R.id.tv_title);
        mTvHint = fragmentView.findViewById(R.id.tv_hint);
        mTvError = fragmentView.findViewById(R.id.tv_error);
        mTvSecondTitle = fragmentView.findViewById(R.id.tv_second_title);
        mEtFirst = fragmentView.findViewById(R.id.et_first);
        mEtSecond = fragmentView.findViewById(R.id.et_second);
        mTvSubmit = fragmentView.findViewById(R.id.tv_submit);
        mNumKeyBoardView = fragmentView.findViewById(R.id.numKeyBoardView);
        // Pages change only through scrollToPosition in code, never by swiping.
        mVpContainer.setCanScroll(false);
        actionBar.setBackgroundColor(Color.WHITE);
        // The number pad writes into the first box until it is rebound to the second box after six
        // digits.
        new KeyboradNumUtil(mNumKeyBoardView, mEtFirst);
        // Type 12 always shows the set-password title, because it is reached from type 11, whose
        // title argument is reused.
        mTvTitle.setText(mType == 12 ? ResUtil.getS(R.string.SetPayPassword) : arguments.getString("title"));
        mTvSecondTitle.setText(mType == 12 ? ResUtil.getS(R.string.SetPayPassword) : arguments.getString("title"));
        mTvHint.setText(arguments.getString("hint"));
        // The two calls take opposite flags, so the error argument picks which one of the error
        // line and the hint is gone.
        ViewUtil.setGone(!arguments.getBoolean("error"), mTvError);
        ViewUtil.setGone(arguments.getBoolean("error"), mTvHint);
    }

    @Override
    protected void initEvent() {
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                // Runs on every edit, so nothing happens until the sixth digit.
                if (s.length() < 6) {
                    return;
                }
                if (mType == 11 || mType == 13) {
                    mPresenter.verifyPassword(s.toString());
                } else {
                    mVpContainer.scrollToPosition(1, true);
                    new KeyboradNumUtil(mNumKeyBoardView, mEtSecond);
                }
            }
        }, mEtFirst);
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                // Example: a first entry of 123456 and a second of 123456 give same true and
                // enable submit; 123457 gives a six-digit mismatch and the restart below.
                boolean same = s.length() == 6 && StringUtils.equals(s, mEtFirst.getText());
                mTvSubmit.setEnabled(same);
                if (s.length() == 6 && !same) {
                    // presentFragment with true replaces this screen, so failed attempts do not
                    // pile up on the back stack. The old password is carried so that a type 12
                    // retry still sends it.
                    PayPasswordActivity activity = instance(mType, arguments.getString("title"), arguments.getString("hint"), true);
                    activity.setOnResultCallback(mOnResultCallback);
                    activity.setOldPassword(mOldPassword);
                    presentFragment(activity, true);
                }
            }
        }, mEtSecond);
        // Reachable only once both entries match, since submit is enabled only then.
        mTvSubmit.setOnClickListener(v -> mPresenter.setPassword(mOldPassword, mEtSecond.getText().toString()));
    }

    @Override
    public void callback() {
        // For the checking types the confirmed entry is the first box; for the setting types it is
        // the second box.
        String password = mType == 11 || mType == 13 ? mEtFirst.getText().toString() : mEtSecond.getText().toString();
        if (mType == 11) {
            // Continues type 11 as type 12, replacing this screen, with the just-verified password
            // as the old one and the callback passed on. The caller is therefore told only once,
            // after the new password is set.
            PayPasswordActivity activity = instance(12, arguments.getString("title"), ResUtil.getS(R.string.SetPayPasswordHint), false);
            activity.setOnResultCallback(mOnResultCallback);
            activity.setOldPassword(password);
            presentFragment(activity, true);
            return;
        }
        // The callback is optional; the screen closes either way.
        if (mOnResultCallback != null) {
            mOnResultCallback.callback(password);
        }
        finishFragment();
    }

    @Override
    public void passwordVerifyFail() {
        // Restarts the same type with the error line shown and the same callback, replacing this
        // screen.
        PayPasswordActivity activity = instance(mType, arguments.getString("title"), arguments.getString("hint"), true);
        activity.setOnResultCallback(mOnResultCallback);
        presentFragment(activity, true);
    }
}
