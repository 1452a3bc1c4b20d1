/*
 * A bottom sheet lists the user's bound Alipay accounts and bank cards for choosing where to
 * withdraw to, with footer entries for adding a new account. setList supplies the bound accounts
 * and the current choice. showList rebuilds the rows, Alipay accounts first, then bank cards, and
 * marks the current choice. Tapping a row, or successfully adding an account on the pushed edit
 * screen, reports the choice through ChooseAccountCallback and dismisses the sheet. A newly added
 * account is also appended to the WalletBindMsg passed to setList, so the ten-account limit counts
 * it.
 */
package org.telegram.ui.mvp.wallet.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootBottom;
import org.telegram.base.RxPresenter;
import org.telegram.entity.item.WithdrawChooseBean;
import org.telegram.entity.response.AliPay;
import org.telegram.entity.response.BankCard;
import org.telegram.entity.response.WalletBindMsg;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.mvp.wallet.activity.EditAlipayAccountActivity;
import org.telegram.ui.mvp.wallet.activity.EditBankCardActivity;
import org.telegram.ui.mvp.wallet.adapter.WithdrawChooseAdapter;

public class WithdrawChooseBottom extends RootBottom<RxPresenter<WithdrawChooseBottom>, WithdrawChooseAdapter> {
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Add entries from the footer; they stay null until getFootView inflates it.
     */
    private LinearLayout mLlNewBankCard;
    private LinearLayout mLlNewAlipay;

    /**
     * Current choice, set by setList and passed to the adapter to mark its row.
     */
    private WithdrawChooseBean mSelectAccount;
    private WalletBindMsg mWalletBindMsg;
    private ChooseAccountCallback mChooseAccountCallback;

    /**
     * Used to push the edit screens for adding an account.
     */
    private BaseFragment mBaseFragment;
    public WithdrawChooseBottom(Context context, BaseFragment baseFragment) {
        super(context);
        this.mBaseFragment = baseFragment;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.bottom_withdraw_choose;
    }

    @Override
    protected void initViewAndData() {
        mTvTitle.setText(ResUtil.getS(R.string.ChooseWithdrawTo));
        // The footer is inflated here, before showList, because showList shows or hides the
        // footer's add entries.
        mAdapter.addFooterView(getFootView());
        // showList returns early until both the data and the adapter exist, so whichever of
        // setList and this call happens last fills the list.
        showList();
    }

    @Override
    protected void initEvent() {
        mLlNewAlipay.setOnClickListener(view -> {
            // Only resultCode 1 with a callback set counts as a new account. The account is then
            // reported as chosen, added to the bound Alipay list (created if missing), and the
            // sheet closes.
            EditAlipayAccountActivity editAlipayAccountActivity = EditAlipayAccountActivity.instance(1);
            editAlipayAccountActivity.setOnOperateCallback((resultCode, aliPay) -> {
                if (mChooseAccountCallback != null && resultCode == 1) {
                    mChooseAccountCallback.onChooseAccount(new WithdrawChooseBean(aliPay));
                    if (mWalletBindMsg.alipays == null) mWalletBindMsg.alipays = new ArrayList<>();
                    mWalletBindMsg.alipays.add(aliPay);
                    dismiss();
                }
            });
            mBaseFragment.presentFragment(editAlipayAccountActivity);
        });
        mLlNewBankCard.setOnClickListener(view -> {
            EditBankCardActivity editBankCardActivity = EditBankCardActivity.instance(1);
            // Same flow as the Alipay entry: on resultCode 1 the new card is reported, appended to
            // the bound card list and the sheet closes.
            editBankCardActivity.setOnOperateCallback((resultCode, bankCard) -> {
                if (mChooseAccountCallback != null && resultCode == 1) {
                    mChooseAccountCallback.onChooseAccount(new WithdrawChooseBean(bankCard));
                    if (mWalletBindMsg.bankcards == null) mWalletBindMsg.bankcards = new ArrayList<>();
                    mWalletBindMsg.bankcards.add(bankCard);
                    dismiss();
                }
            });
            mBaseFragment.presentFragment(editBankCardActivity);
        });
        // Without a callback a tap does nothing and the sheet stays open.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mChooseAccountCallback != null) {
                    mChooseAccountCallback.onChooseAccount(mAdapter.getItem(position));
                    dismiss();
                }
            }
        });
    }

    @Override
    protected int getPeekHeight() {
        // The sheet peeks to the full app screen height minus 150dp; for example, a 2000px screen
        // at 3x density gives 2000 - 450 = 1550px.
        return ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(150);
    }

    @OnClick
    public void delete() {
        dismiss();
    }

    private void showList() {
        if (mWalletBindMsg == null || mAdapter == null) return;
        // hide the "add" entries once ten accounts of that kind are bound
        ViewUtil.setGone(mWalletBindMsg.bankcards != null && mWalletBindMsg.bankcards.size() >= 10, mLlNewBankCard);
        ViewUtil.setGone(mWalletBindMsg.alipays != null && mWalletBindMsg.alipays.size() >= 10, mLlNewAlipay);
        // Rows hold Alipay accounts first, then bank cards, each wrapped in a WithdrawChooseBean;
        // null lists add nothing.
        List<WithdrawChooseBean> list = new ArrayList<>();
        if (mWalletBindMsg.alipays != null) {
            for (AliPay aliPay : mWalletBindMsg.alipays) {
                list.add(new WithdrawChooseBean(aliPay));
            }
        }
        if (mWalletBindMsg.bankcards != null) {
            for (BankCard bankCard : mWalletBindMsg.bankcards) {
                list.add(new WithdrawChooseBean(bankCard));
            }
        }
        replaceData(list);
        // The selection is applied after replaceData because it is stored as an index into the new
        // data.
        mAdapter.setSelectPosition(mSelectAccount);
    }

    /**
     * Inflated without a parent, keeping the two add entries for initEvent and showList.
     */
    private View getFootView() {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.foot_withdraw_choose, null);
        mLlNewBankCard = ((LinearLayout) inflate.findViewById(R.id.ll_new_bank_card));
        mLlNewAlipay = ((LinearLayout) inflate.findViewById(R.id.ll_new_alipay));
        return inflate;
    }

    /**
     * The lists are held by reference, so accounts added from this sheet are appended to the
     * caller's WalletBindMsg.
     */
    public void setList(WalletBindMsg walletBindMsg, WithdrawChooseBean selectAccount) {
        this.mWalletBindMsg = walletBindMsg;
        this.mSelectAccount = selectAccount;
        showList();
    }

    public void setChooseAccountCallback(ChooseAccountCallback chooseAccountCallback) {
        this.mChooseAccountCallback = chooseAccountCallback;
    }

    /**
     * Receives the chosen entry, which wraps either an Alipay account or a bank card.
     */
    public interface ChooseAccountCallback {
        void onChooseAccount(WithdrawChooseBean selectAccount);
    }
}
