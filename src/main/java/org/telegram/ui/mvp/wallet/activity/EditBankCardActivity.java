/*
 * Form screen for adding or editing a bank card, chosen by the "type" argument (1 add, 2 edit).
 * Edit mode needs the existing card passed to setBankCard before the view is built; it prefills
 * four fields and adds a delete button. That button runs through a confirmation dialog and then a
 * pay-password screen. Typing a card number starts a bank-name lookup from its first six digits,
 * and the presenter writes the result back through setBankName. Submit sends all four fields to
 * the presenter, whose reply in onOperateCallback goes to the caller's listener before the screen
 * closes.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.response.BankCard;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.mvp.wallet.contract.EditBankCardContract;
import org.telegram.ui.mvp.wallet.presenter.EditBankCardPresenter;

public class EditBankCardActivity extends BaseActivity<EditBankCardPresenter> implements EditBankCardContract.View {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_cardholder)
    EditText mEtCardholder;
    @BindView(R.id.et_bank)
    EditText mEtBank;
    @BindView(R.id.et_card_number)
    EditText mEtCardNumber;
    @BindView(R.id.et_bank_of_deposit)
    EditText mEtBankOfDeposit;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    /**
     * Values other than 1 or 2 show the edit title and make submit a no-op.
     */
    private int mType; // 1: 添加, 2: 修改
    /**
     * Set through setBankCard; update and delete both need its id.
     */
    private BankCard mBankCard;

    public interface OnOperateCallback {
        void onOperateCallback(int operate, BankCard bankCard);
    }

    private OnOperateCallback mOnOperateCallback;


    public EditBankCardActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type");
    }

    @Override
    protected void initViewAndData() {
        actionBar.setBackgroundColor(ResUtil.getC(R.color.white));
        // The title goes into the layout's own TextView, not the action bar.
        mTvTitle.setText(mType == 1 ? R.string.AddBankCard : R.string.EditBankCard);

        if (mType == 2 && mBankCard != null) {
            addMoreButton(R.drawable.msg_delete_dialog);
            // null2Length0 turns a missing card field into empty text before it reaches setText.
            mEtCardholder.setText(StringUtils.null2Length0(mBankCard.user_name));
            mEtCardNumber.setText(StringUtils.null2Length0(mBankCard.bank_num));
            mEtBank.setText(StringUtils.null2Length0(mBankCard.bank_name));
            mEtBankOfDeposit.setText(StringUtils.null2Length0(mBankCard.bank_deposit));
            checkInput();
        }
    }

    @Override
    protected void initEvent() {
        // Only cardholder and card number gate the submit button, so bank and bank of deposit may
        // be left empty.
        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                checkInput();
            }
        }, mEtCardholder, mEtCardNumber);

        ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count, EditText editText) {
                // Fires when text is inserted without replacing any (before is 0) at a position
                // inside the first six characters, and the number then has at least six. Examples
                // are typing the sixth digit (start 5, length 6) or pasting a whole number. Typing
                // the seventh digit (start 6) or deleting does not repeat the lookup.
                if (before <= 0 && start < 6 && s.length() >= 6) {
                    // The six-character prefix is parsed as an int, so leading zeros do not
                    // survive, e.g. 012345 is sent as 12345.
                    mPresenter.getBankNameByNo(ParseUtil.toInt(s.subSequence(0, 6).toString()));
                }
            }
        }, mEtCardNumber);
    }

    @Override
    protected void onMoreClick() {
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.RelieveBankCardHint), ResUtil.getS(R.string.Relieve), -2213318, new DialogUtil.OnSubmitClickListener() {
            @Override
            public void onSubmit() {
                PayPasswordActivity payPasswordActivity = PayPasswordActivity.instance(13, ResUtil.getS(R.string.RelieveBankCard), ResUtil.getS(R.string.VerifyPasswordHint), false);
                // Only mBankCard.id is used, and the password string from the callback is ignored.
                payPasswordActivity.setOnResultCallback(s -> mPresenter.deleteBankCard(mBankCard.id));
                presentFragment(payPasswordActivity);
            }
        });
    }

    @OnClick
    public void submit() {
        // No format check on the card number happens here; all four values go to the presenter as
        // typed.
        KeyboardUtils.hideSoftInput(mActivity);
        if (mType == 1) {
            mPresenter.addBankCard(mEtCardholder.getText().toString(), mEtBank.getText().toString(), mEtCardNumber.getText().toString(), mEtBankOfDeposit.getText().toString());
        } else if (mType == 2 && mBankCard != null) {
            mPresenter.updateBankCard(mBankCard.id, mEtCardholder.getText().toString(), mEtBank.getText().toString(), mEtCardNumber.getText().toString(), mEtBankOfDeposit.getText().toString());
        }
    }

    @Override
    public void onOperateCallback(int operate, BankCard bankCard) {
        stopLoading();
        if (mOnOperateCallback != null) {
            mOnOperateCallback.onOperateCallback(operate, bankCard);
        }
        forceFinishView(true);
    }

    @Override
    public void setBankName(String bankName) {
        if (!StringUtils.isSpace(bankName)) {
            mEtBank.setText(bankName);
        }
    }

    /**
     * Called after the prefill and on each change of the cardholder or card-number field.
     */
    private void checkInput() {
        mTvSubmit.setEnabled(StringUtil.isAllNotSpace(mEtCardholder, mEtCardNumber));
    }

    public void setOnOperateCallback(OnOperateCallback onOperateCallback) {
        mOnOperateCallback = onOperateCallback;
    }

    public void setBankCard(BankCard bankCard) {
        mBankCard = bankCard;
    }

    /**
     * Stores type under the "type" key that initParams reads back.
     */
    public static EditBankCardActivity instance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return new EditBankCardActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_edit_bank_card;
    }
}
