/*
 * Shows the details of one withdrawal record. The screen reads an id from its arguments and asks
 * the presenter for that record. The presenter answers through showWithdrawDetail, which fills
 * every bound view from the returned bean. Whether the bean carries an Alipay entry decides the
 * destination labels, with the bank card used otherwise. The state field decides whether a
 * completion time is shown.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.entity.response.WithDrawDetail;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TimeUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.WithdrawFlowView;
import org.telegram.ui.mvp.wallet.contract.ChangeDetailWithdrawContract;
import org.telegram.ui.mvp.wallet.presenter.ChangeDetailWithdrawPresenter;

public class ChangeDetailWithdrawActivity extends BaseActivity<ChangeDetailWithdrawPresenter> implements ChangeDetailWithdrawContract.View {

    @BindView(R.id.tv_withdraw_to)
    TextView mTvWithdrawTo;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.withdraw_flow_view)
    WithdrawFlowView mWithdrawFlowView;
    @BindView(R.id.tv_apply_time)
    TextView mTvApplyTime;
    @BindView(R.id.fl_done_time)
    FrameLayout mFlDoneTime;
    @BindView(R.id.tv_done_time)
    TextView mTvDoneTime;
    @BindView(R.id.tv_deal_odd)
    TextView mTvDealOdd;
    @BindView(R.id.tv_withdraw_type)
    TextView mTvWithdrawType;
    @BindView(R.id.tv_withdraw_account)
    TextView mTvWithdrawAccount;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;

    /**
     * Record id that instance() stores under the "id" key; initViewAndData reads it and passes it
     * to the presenter once.
     */
    private long mId;


    public ChangeDetailWithdrawActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.LooseChangeDetail));
        actionBar.setBackgroundColor(Color.WHITE);

        mId = arguments.getLong("id");
        // The request is asynchronous, so the views keep their layout defaults until the presenter
        // calls showWithdrawDetail.
        mPresenter.requestWithdrawDetail(mId);
    }

    @Override
    public void showWithdrawDetail(WithDrawDetail bean) {
        // Alipay takes priority. When alipay is null, this line and later ones read bean.bankCard,
        // so such a record needs a non-null bankCard.
        boolean isAlipay = bean.alipay != null;
        mTvWithdrawTo.setText(ResUtil.getS(R.string.WithdrawBarTo, isAlipay ? ResUtil.getS(R.string.Alipay) : bean.bankCard.bank_name));
        // Formats to two decimals in the default locale, e.g. a balance of 12.5 shows as 12.50.
        mTvAmount.setText(String.format("%.2f", ParseUtil.toBalance(bean.change_money)));
        // The flow view gets a handled time only for state 1; every other state passes 0 as the
        // second time.
        mWithdrawFlowView.setFlowTime(bean.req_date, bean.state == 1 ? bean.handle_date : 0);
        mTvApplyTime.setText(TimeUtil.millis2String(bean.req_date, "yyyy-MM-dd HH:mm:ss"));
        // The completion row is hidden only for state 0. For any other state it shows handle_date
        // below, even when the state is not 1.
        ViewUtil.setGone(bean.state == 0, mFlDoneTime);
        mTvDoneTime.setText(TimeUtil.millis2String(bean.handle_date, "yyyy-MM-dd HH:mm:ss"));
        mTvDealOdd.setText(bean.order_num);
        mTvWithdrawType.setText(isAlipay ? R.string.WithdrawAccount : R.string.WithdrawBank);
        mTvWithdrawAccount.setText(isAlipay ? ResUtil.getS(R.string.AlipayAccount) : bean.bankCard.bank_name);
        mTvBalance.setText(ResUtil.getS(R.string.ChinaYuan, ParseUtil.toBalance(bean.after_money)));
    }

    /**
     * Factory that packs the id under the "id" key, which initViewAndData reads back.
     */
    public static ChangeDetailWithdrawActivity instance(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        return new ChangeDetailWithdrawActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_detail_withdraw;
    }
}
