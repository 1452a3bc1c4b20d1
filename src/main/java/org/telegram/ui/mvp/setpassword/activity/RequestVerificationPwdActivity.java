/*
 * Lets the signed-in user confirm their identity by typing a password, then hands that password to
 * the account-binding screen. Parameters are read from the arguments bundle, the views are wired
 * so the confirm button follows whether the field is empty, and a tap on confirm moves straight to
 * BindAccountActivity carrying the intent code and the typed text. onRequestCode is the single
 * exit point: it navigates on success and always hides the loading view, and handleError reuses it
 * with false.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.exception.ApiException;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.setpassword.presenter.RequestVerificationPwdPresenter;

public class RequestVerificationPwdActivity extends BaseActivity<RequestVerificationPwdPresenter> {

    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_hide_pwd)
    ImageView ivHidePwd;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.tvSure)
    TextView tvSure;
    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    private TLRPC.User mUser;
    private UserExtend mUserExtend;
    /**
     * Intent code passed through unchanged to BindAccountActivity; read from the "intent"
     * argument.
     */
    private int mIntent;

    public RequestVerificationPwdActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_request_verification_pwd;
    }

    @Override
    protected void initParams() {
        // A bundle without "intent" falls back to 10.
        mIntent = arguments.getInt("intent", 10);
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("验证帐号");
    }

    @Override
    protected void initViewAndData() {
        // Shows the current user's username above the password field.
        tvUserName.setText(mUser.username);
        initHidePwd(etPwd, ivHidePwd);
        // Tapping anywhere on the screen background hides the soft keyboard.
        fragmentView.setOnClickListener(v -> KeyboardUtils.hideSoftInput(mActivity));
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables confirm only while the field holds at least one character; clearing the
                // field disables it again.
                if (TextUtils.isEmpty(s.toString())) {
                    tvSure.setEnabled(false);
                } else {
                    tvSure.setEnabled(true);
                }
            }
        });
    }

    /**
     * Toggles the image's selected state and swaps the field's input type and transformation
     * together. When the image becomes selected the transformation is
     * HideReturnsTransformationMethod, which shows the characters; when deselected it is
     * PasswordTransformationMethod, which masks them.
     */
    private void initHidePwd(EditText et, ImageView image) {
        image.setOnClickListener(v -> {
            boolean flag = !image.isSelected();
            // The caret position is saved first and restored last, so it stays where the user left
            // it after the input type and transformation are replaced.
            int index = et.getSelectionEnd();
            image.setSelected(flag);
            et.setInputType(flag ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0x90);
            et.setTransformationMethod(flag ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            et.setSelection(index);
        });
    }

    @OnClick(R.id.tvSure)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSure:
                // Empty input shows the field's hint as a toast and stops before any navigation.
                if (etPwd.length() == 0) {
                    MyToastUtil.showShort(etPwd.getHint());
                    return;
                }
                onRequestCode(true);
                break;
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * On success opens BindAccountActivity with the intent code, the typed password and an empty
     * third argument. On failure it only hides the loading view.
     */
    public void onRequestCode(boolean isSuccess) {
        if (isSuccess)
            presentFragment(BindAccountActivity.instance(mIntent, etPwd.getText().toString(), ""), true);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void handleError(Exception e) {
        // Only ApiException gets a dialog; any exception clears the loading view.
        if (e instanceof ApiException) {
            DialogUtil.showHintDialog(mContext, e.getMessage());
        }
        // Passing false hides the loading view without navigating.
        onRequestCode(false);
    }

    /**
     * Builds the screen with the intent code stored under "intent", the key initParams reads back.
     */
    public static RequestVerificationPwdActivity instance(int intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        return new RequestVerificationPwdActivity(bundle);
    }

}
