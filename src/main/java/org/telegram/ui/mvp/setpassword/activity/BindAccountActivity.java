/*
 * Collects and checks a new email or phone number for the current user, then starts the code step
 * for it. doNext validates the input and asks the presenter whether the account is free.
 * onCheckAccount requests a code only when it is, and onRequestCode moves to the code screen on
 * success, forwarding the intent, the account and the password or code from the arguments. The
 * loading view stays up across these calls, and every exit path, handleError included, hides it.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.guoliao.im.R;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.BaseActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.exception.ApiException;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.setpassword.presenter.BindAccountPresenter;

/**
 * The new email (intent 11) or phone number (intent 12) to bind, after the user proved who they
 * are by the account password or by a code. A free account gets a code, and
 * SendVerificationCodeWithAccountActivity binds it with that code.
 */
public class BindAccountActivity extends BaseActivity<BindAccountPresenter> {

    private TextView mTvTitle;
    private EditText mEtAccount;
    private TextView mTvNext;
    private LoadingView mLoadingView;

    /**
     * 11 for email, 12 for phone; 11 is used when the argument is missing.
     */
    private int mIntent;
    private String mPassword;
    private String mCode;
    /**
     * The validated account from the last doNext, reused by the presenter callbacks that follow.
     */
    private String mAccount;
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    public BindAccountActivity(Bundle args) {
        super(args);
    }

    /**
     * @param password the account password (empty when a code proved the user)
     * @param code     the code sent to the bound phone or email (empty with a password)
     */
    public static BindAccountActivity instance(int intent, String password, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putString("password", password);
        // Stored under "sms_code"; initParams reads the same key back.
        bundle.putString("sms_code", code);
        return new BindAccountActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initParams() {
        mIntent = arguments.getInt("intent", 11);
        mPassword = arguments.getString("password", "");
        mCode = arguments.getString("sms_code", "");
        mUser = UserConfig.getInstance().getCurrentUser();
        // Holds the email that decides between the bind and change titles.
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Authentication));
    }

    @Override
    protected void initViewAndData() {
        mTvTitle = fragmentView.findViewById(R.id.tv_title);
        mEtAccount = fragmentView.findViewById(R.id.et_account);
        mTvNext = fragmentView.findViewById(R.id.tv_next);
        mLoadingView = fragmentView.findViewById(R.id.loading_view);
        if (mIntent == 12) {
            // An empty phone means nothing is bound yet, so the title reads bind instead of
            // change.
            mTvTitle.setText(TextUtils.isEmpty(mUser.phone) ? R.string.BindPhoneNumber : R.string.ChangePhoneNumber);
            mEtAccount.setHint(R.string.BindAccountPhoneHint);
        } else {
            mTvTitle.setText(TextUtils.isEmpty(mUserExtend.email) ? R.string.BindEmail : R.string.ChangeEmail);
            mEtAccount.setHint(R.string.BindAccountEmailHint);
        }
        mLoadingView.setPromptText(ResUtil.getS(R.string.CodeSending));
    }

    @Override
    protected void initEvent() {
        mTvNext.setOnClickListener(v -> doNext());
    }

    private void doNext() {
        String account = mEtAccount.getText().toString().trim();
        if (mIntent == 12) {
            // Only digits are kept, so "138-0013" becomes "1380013". Fewer than five digits are
            // refused, as with "12 34", which gives "1234".
            account = PhoneFormat.stripExceptNumbers(account);
            if (account.length() < 5) {
                DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.PleaseInputPhoneNumber));
                return;
            }
        } else if (!RegexUtils.isEmail(account)) {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.BindAccountEmailInvalid));
            return;
        }
        mAccount = account;
        mLoadingView.setVisibility(View.VISIBLE);
        mPresenter.checkAccount(account);
    }

    /**
     * The account is not bound to anyone yet: a code goes to it.
     */
    public void onCheckAccount(boolean free) {
        if (free) {
            // The loading view stays visible while the code request runs.
            mPresenter.requestCode(mAccount);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void onRequestCode(boolean sent) {
        mLoadingView.setVisibility(View.GONE);
        if (sent) {
            // Passing true closes this screen as the code screen opens.
            presentFragment(SendVerificationCodeWithAccountActivity.instance(mIntent, mAccount, mPassword, mCode), true);
        }
    }

    @Override
    public void handleError(Exception e) {
        mLoadingView.setVisibility(View.GONE);
        // The same "EMAIL_REGISTERED" message is matched for both intents, and the intent picks
        // the text shown.
        if ("EMAIL_REGISTERED".equals(e.getMessage())) {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(mIntent == 12 ? R.string.BindAccountPhoneTaken : R.string.EmailHasBind));
        } else if (e instanceof ApiException) {
            DialogUtil.showHintDialog(mContext, ((ApiException) e).getMsg());
        }
    }
}
