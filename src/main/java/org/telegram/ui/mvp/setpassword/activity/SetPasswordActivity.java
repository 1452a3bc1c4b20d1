/*
 * Collects a new password twice, plus the current password when the user has neither a phone
 * number nor an email, and submits it through SetPasswordPresenter. initParams reads the type and
 * SMS code from the arguments and fixes withOldPwd. initViewAndData and initEvent then hide or
 * wire the old-password row and make every text change re-run checkCanDoNext. Tapping next runs
 * the stricter checkPasswordValid, encrypts the input with PasswordUtil and shows the loading
 * view, which the presenter callbacks and handleError hide again. Success replaces this screen
 * with SetPasswordResultActivity, and an invalid code offers to request a new one.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.PasswordUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.Components.LoadingView;
import org.telegram.ui.mvp.setpassword.presenter.SetPasswordPresenter;

public class SetPasswordActivity extends BaseActivity<SetPasswordPresenter> implements BaseView {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.et_password)
    EditText mEtPassword;

    @BindView(R.id.iv_hide_password)
    ImageView mIvHidePassword;

    @BindView(R.id.et_second_password)
    EditText mEtSecondPassword;

    @BindView(R.id.iv_hide_second_password)
    ImageView mIvHideSecondPassword;

    @BindView(R.id.ll_next)
    LinearLayout mLlNext;

    @BindView(R.id.tv_next)
    TextView mTvNext;

    @BindView(R.id.loading_view)
    LoadingView mLoadingView;

    @BindView(R.id.view_divider_old)
    View viewLineOld;

    @BindView(R.id.et_password_old)
    EditText etPwdOld;

    @BindView(R.id.iv_hide_password_old)
    ImageView ivHidePwdOld;
    /**
     * SMS code from the arguments; it is empty when the screen is built through instance(int). It
     * is sent only on the path without an old password.
     */
    private String code;

    /**
     * Falls back to 10 when the argument is missing. It selects the 0 or 1 flag for setPassword
     * and whether a resent code goes to the phone (10) or the email (anything else).
     */
    private int mType;
    private UserExtend mUserExtend;
    private TLRPC.User mUser;
    /**
     * True only when the user has neither a phone nor an email. It is set once in initParams and
     * decides which fields are shown, checked and submitted.
     */
    private boolean withOldPwd;

    public SetPasswordActivity(Bundle args) {
        super(args);
    }


    public static SetPasswordActivity instance(int type) {
        // Passes an empty code so the arguments always contain the sms_code key.
        return instance(type, "");
    }

    public static SetPasswordActivity instance(int type, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("sms_code", code);
        SetPasswordActivity fragment = new SetPasswordActivity(bundle);
        return fragment;
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type", 10);
        code = arguments.getString("sms_code");
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
        // Reads both the current user and its extension, so a logged-in user must exist before
        // this screen is opened.
        this.withOldPwd = TextUtils.isEmpty(mUser.phone) && TextUtils.isEmpty(mUserExtend.email);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // An extension that already has a password gets the reset wording, and otherwise the
        // first-time wording. initViewAndData repeats this choice for the in-page title.
        int titleRes = mUserExtend.is_set_password ? R.string.ResetPassword : R.string.SetPassword;
        actionBar.setTitle(ResUtil.getS(titleRes));
    }

    @Override
    protected void initViewAndData() {
        int titleRes = mUserExtend.is_set_password ? R.string.ResetPassword : R.string.SetPassword;
        mTvTitle.setText(titleRes);
        mLoadingView.setPromptText(ResUtil.getS(R.string.Loading));
        // Runs once before any watcher fires, so the next button starts disabled while the fields
        // are still empty.
        checkCanDoNext();
        // GONE rather than INVISIBLE, so the unused old-password divider, field and toggle take no
        // layout space.
        if (!this.withOldPwd) {
            this.viewLineOld.setVisibility(View.GONE);
            this.etPwdOld.setVisibility(View.GONE);
            this.ivHidePwdOld.setVisibility(View.GONE);
        }
        // Tapping empty space in the page closes the soft keyboard.
        fragmentView.setOnClickListener((e) -> KeyboardUtils.hideSoftInput(mActivity));
    }

    @Override
    protected void initEvent() {
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Menu id -1 does not close the screen directly; it asks first. Stop finishes the
                // fragment, and Continue has no listener, so the user stays on the form.
                if (id == -1) {
                    int title = mUserExtend.is_set_password ? R.string.AreYouSureCancelResetPassword : R.string.AreYouSureCancelSetPassword;
                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    builder.setMessage(ResUtil.getS(title));
                    builder.setNegativeButton(LocaleController.getString("Stop", R.string.Stop), (dialog, which) -> finishFragment());
                    builder.setPositiveButton(LocaleController.getString("Continue", R.string.Continue), null);
                    showDialog(builder.create());
                }
            }
        });

        // The old-password watcher is attached only when that field is shown, since only then does
        // its content affect the button.
        if (this.withOldPwd) {
            etPwdOld.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    checkCanDoNext();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanDoNext();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtSecondPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCanDoNext();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void handleError(Exception ex) {
        super.handleError(ex);
        // Treats any error as a failed attempt: loading is hidden and no navigation happens.
        onSetPassword(false);
    }

    /**
     * Checks only for emptiness, not length or equality. For example, "abc" and "abcd" enable the
     * button, and checkPasswordValid then rejects them on tap.
     */
    private void checkCanDoNext() {
        if (mEtPassword.getText().length() > 0 && mEtSecondPassword.getText().length() > 0) {
            if (this.withOldPwd && etPwdOld.length() == 0) {
                mLlNext.setEnabled(false);
            } else {
                mLlNext.setEnabled(true);
            }
        } else {
            mLlNext.setEnabled(false);
        }
    }


    /**
     * The checks run in a fixed order and the first failure shows one hint: missing old password,
     * then length, then mismatch. "password1" and "password2" both pass the length check and fail
     * on equality.
     */
    private boolean checkPasswordValid() {
        if (this.withOldPwd && etPwdOld.length() == 0) {
            DialogUtil.showHintDialog(mContext, etPwdOld.getHint().toString());
            return false;
        } else if (mEtPassword.getText().length() < 8 || mEtSecondPassword.getText().length() < 8) {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.PasswordTooShort));
            return false;
        } else if (!mEtPassword.getText().toString().equals(mEtSecondPassword.getText().toString())) {
            DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.PasswordNotEqual));
            return false;
        } else {
            return true;
        }
    }

    @OnClick
    public void doNext() {
        // Each password is encrypted separately before it reaches the presenter. The old-password
        // path sends no SMS code.
        if (checkPasswordValid()) {
            if (this.withOldPwd) {
                mPresenter.setPasswordwithOld(PasswordUtil.encrypt(etPwdOld.getText().toString()), PasswordUtil.encrypt(mEtPassword.getText().toString()));
            } else {
                // Type 10 is sent as 0 and every other type as 1, together with the SMS code from
                // the arguments.
                mPresenter.setPassword(mType == 10 ? 0 : 1, PasswordUtil.encrypt(mEtPassword.getText().toString()), code);
            }
            // The loading view is shown only after a request was issued. onSetPassword, onError,
            // onRequestCode or handleError hides it.
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick
    public void hidePassword() {
        // The icon's selected state is the toggle. When selected, HideReturnsTransformationMethod
        // shows the characters; when not, PasswordTransformationMethod masks them.
        mIvHidePassword.setSelected(!mIvHidePassword.isSelected());
        // The cursor position is saved before the input type and transformation change and
        // restored afterwards, so it stays where the user left it.
        int index = mEtPassword.getSelectionEnd();

        //设置文本输入类型，如果是密码类型则设置为隐藏的显示出来，否则输入隐藏
        mEtPassword.setInputType(mIvHidePassword.isSelected() ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        //设置文本显示方式
        mEtPassword.setTransformationMethod(mIvHidePassword.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        //EditText组件中设置光标的位置
        mEtPassword.setSelection(index);
    }

    @OnClick
    public void hidePasswordOld() {
        // Same toggle pattern as hidePassword, applied to the old-password field.
        this.ivHidePwdOld.setSelected(!ivHidePwdOld.isSelected());
        int index = this.etPwdOld.getSelectionEnd();
        this.etPwdOld.setInputType(ivHidePwdOld.isSelected() ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.etPwdOld.setTransformationMethod(ivHidePwdOld.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        this.etPwdOld.setSelection(index);
    }

    @OnClick
    public void hideSecondPassword() {
        // Same toggle pattern as hidePassword, applied to the confirmation field.
        mIvHideSecondPassword.setSelected(!mIvHideSecondPassword.isSelected());
        int index = mEtSecondPassword.getSelectionEnd();

        //设置文本输入类型，如果是密码类型则设置为隐藏的显示出来，否则输入隐藏
        mEtSecondPassword.setInputType(mIvHideSecondPassword.isSelected() ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        //设置文本显示方式
        mEtSecondPassword.setTransformationMethod(mIvHideSecondPassword.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        //EditText组件中设置光标的位置
        mEtSecondPassword.setSelection(index);
    }

    public void onSetPassword(boolean success) {
        // Only success navigates; on failure the form stays filled so the user can try again.
        if (success) {
            presentFragment(SetPasswordResultActivity.instance(), true);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Only two server codes get specific handling; any other error just hides the loading view.
     */
    public void onError(String error) {
        mLoadingView.setVisibility(View.GONE);
        if (error.equals("PHONE_CODE_INVALID")) {
            // The dialog's button requests a new code from the presenter, using the phone for type
            // 10 and the email otherwise.
            DialogUtil.showWarningDialog(mActivity, "验证码无效，请重新发送", "重新发送", () -> {
                if (mType == 10) {
                    mPresenter.requestCode(mUser.phone);
                } else {
                    mPresenter.requestCode(mUserExtend.email);
                }
            });
        } else if (error.equals("PASSWORD_ERROR")) {
            MyToastUtil.showShort("原密码错误");
        }

    }

    public void onRequestCode(boolean sendSuccess) {
        if (sendSuccess) {
            // Opens the code entry screen with this screen's type and the value 10. Loading is
            // hidden whether or not sending succeeded.
            presentFragment(SendVerificationCodeActivity.instance(mType, 10), true);
        }
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_set_password;
    }


}
