/*
 * Form screen for adding or editing an Alipay account, chosen by the "type" argument. In edit mode
 * the caller must pass the existing account to setAliPay before the view is built; the fields are
 * then prefilled and a delete button is added. Deletion runs only through a confirmation dialog
 * followed by a pay-password screen. Submit checks the account text against a pattern, then asks
 * the presenter to add or update. The presenter's answer arrives in onOperateCallback, which
 * relays it to the caller's listener and closes the screen.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.response.AliPay;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.mvp.wallet.contract.EditAlipayAccountContract;
import org.telegram.ui.mvp.wallet.presenter.EditAlipayAccountPresenter;

public class EditAlipayAccountActivity extends BaseActivity<EditAlipayAccountPresenter> implements EditAlipayAccountContract.View {

    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_name)
    EditText mEtName;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * Any value other than 1 or 2 shows the edit title and makes submit do nothing.
     */
    private int mType; // 1: 添加, 2: 编辑
    /**
     * Set through setAliPay. It must be present before initViewAndData for the prefill, and both
     * update and delete read its id.
     */
    private AliPay mAliPay;

    /**
     * Listener the opening screen registers to learn the outcome; operate is passed through
     * unchanged from the presenter.
     */
    public interface OnOperateCallback {
        void onOperateCallback(int operate, AliPay aliPay);
    }

    private OnOperateCallback mOnOperateCallback;


    public EditAlipayAccountActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type");
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(mType == 1 ? R.string.AddAlipayAccount : R.string.EditAlipayAccount));

        // The delete button and prefill appear only in edit mode with an account present;
        // checkInput then sets the submit state for the prefilled text.
        if (mType == 2 && mAliPay != null) {
            addMoreButton(R.drawable.msg_delete_dialog);
            mEtAccount.setText(mAliPay.alipay_account);
            mEtName.setText(mAliPay.alipay_name);
            checkInput();
        }
    }

    @Override
    protected void initEvent() {
        // Any change in either field re-evaluates the submit button and hides the error left by an
        // earlier failed submit.
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                checkInput();
                mTvError.setVisibility(View.INVISIBLE);
            }
        }, mEtAccount, mEtName);
    }

    @Override
    protected void onMoreClick() {
        // Two steps before deletion: this confirmation dialog, then a pay-password screen. The
        // presenter's delete is issued only from that screen's result callback.
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.RelieveAlipayAccountHint), ResUtil.getS(R.string.Relieve), -2213318, new DialogUtil.OnSubmitClickListener() {
            @Override
            public void onSubmit() {
                PayPasswordActivity payPasswordActivity = PayPasswordActivity.instance(13, ResUtil.getS(R.string.RelieveAlipay), ResUtil.getS(R.string.VerifyPasswordHint), false);
                // The callback's string argument is ignored; only mAliPay.id is sent.
                payPasswordActivity.setOnResultCallback(s -> mPresenter.deleteAccount(mAliPay.id));
                presentFragment(payPasswordActivity);
            }
        });
    }

    @OnClick
    public void submit() {
        String accountStr = mEtAccount.getText().toString();
        String regex = "^(?:1[3-9]\\d{9}|[a-zA-Z\\d._-]*@[a-zA-Z\\d.-]{1,10}\\.[a-zA-Z\\d]{1,20})$";
        if (!accountStr.matches(regex)) {
            mTvError.setVisibility(View.VISIBLE);
            return;
        }

        // Reached only after the pattern matches. The keyboard is hidden before the request, and
        // name and account are sent exactly as typed.
        KeyboardUtils.hideSoftInput(mActivity);
        if (mType == 1) {
            mPresenter.addAccount(mEtName.getText().toString(), mEtAccount.getText().toString());
        } else if (mType == 2 && mAliPay != null) {
            mPresenter.updateAccount(mAliPay.id, mEtName.getText().toString(), mEtAccount.getText().toString());
        }
    }

    @Override
    public void onOperateCallback(int operate, AliPay aliPay) {
        stopLoading();
        if (mOnOperateCallback != null) {
            mOnOperateCallback.onOperateCallback(operate, aliPay);
        }
        forceFinishView(true);
    }

    public void setOnOperateCallback(OnOperateCallback onOperateCallback) {
        mOnOperateCallback = onOperateCallback;
    }

    public void setAliPay(AliPay aliPay) {
        mAliPay = aliPay;
    }

    /**
     * The submit state depends on both fields together; it is called after the prefill and on each
     * text change.
     */
    private void checkInput() {
        mTvSubmit.setEnabled(StringUtil.isAllNotSpace(mEtAccount, mEtName));
    }


    /**
     * Stores type under the "type" key that initParams reads; 1 opens the add form, 2 the edit
     * form.
     */
    public static EditAlipayAccountActivity instance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return new EditAlipayAccountActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_edit_alipay_account;
    }
}
