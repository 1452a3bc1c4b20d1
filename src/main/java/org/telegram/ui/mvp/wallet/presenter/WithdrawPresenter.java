/*
 * Submits a withdrawal to the chosen Alipay account or bank card, and loads the bound accounts to
 * choose from. A failed withdrawal is turned into one of three error texts for a dialog.
 */
package org.telegram.ui.mvp.wallet.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.WithdrawChooseBean;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.WalletBindMsg;
import org.telegram.myUtil.ResUtil;
import org.telegram.net.exception.ApiException;
import org.telegram.net.exception.HandleException;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.WithdrawContract;

public class WithdrawPresenter extends RxPresenter<WithdrawContract.View> {

	public void requestWithdraw(long withdraw_money, String pay_password, WithdrawChooseBean chooseBean) {
		int pay_type;
		long bind_id;
		// An Alipay choice takes precedence and is sent as type 1; otherwise the bank card is sent
		// as type 2, so chooseBean must be non-null and carry at least one of the two.
		if (chooseBean.aliPay != null) {
			pay_type = 1;
			bind_id = chooseBean.aliPay.id;
		} else {
			pay_type = 2;
			bind_id = chooseBean.bankCard.id;
		}
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BoolResponse>>() {

			@Override
			public void onNext(RespResult<BoolResponse> result) {
				if (BoolResponse.isSuccess(result)) {
					mView.onWithdrawSuccess();
				}
			}

			@Override
			public void onError(Throwable e) {
				// Error code "14" maps to the request timeout text and the WALLET_PASSWORD_ERROR
				// message to the password hint; anything else shows the unknown error text.
				if (e instanceof HandleException && StringUtils.equals(((HandleException) e).getCode(), "14")) {
					mView.showWithdrawErrorDialog(ResUtil.getS(R.string.RequestTimeOut));
				} else if (e instanceof ApiException && StringUtils.equals(((ApiException) e).getMsg(), "WALLET_PASSWORD_ERROR")) {
					mView.showWithdrawErrorDialog(ResUtil.getS(R.string.PayPasswordErrorHint));
				} else {
					mView.showWithdrawErrorDialog(ResUtil.getS(R.string.UnknownError));
				}
				// Progress stops after every error branch.
				mView.stopProgress();
			}

		};
		addHttpSubscribe(mBaseApi.withDraw(withdraw_money, pay_password, pay_type, bind_id), subscriber, 1);
	}

	/**
	 * 查询用户银行卡，支付宝账号
	 */
	public void requestAccountList() {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<WalletBindMsg>>() {

			@Override
			public void onNext(RespResult<WalletBindMsg> result) {
				// No emptiness check is made here, so setAccountList receives whatever
				// getIncludeNull returns.
				mView.setAccountList(result.getIncludeNull());
			}

		};
		addHttpSubscribe(mBaseApi.getWalletBindMsg(), subscriber);
	}

}
