/*
 * Loads the wallet summary and checks whether any withdrawal account is bound, reporting each
 * result to the view.
 */
package org.telegram.ui.mvp.wallet.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Wallet;
import org.telegram.entity.response.WalletBindMsg;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.WalletContract;

public class WalletPresenter extends RxPresenter<WalletContract.View> {

	/**
	 * 获取钱包信息
	 */
	public void getWalletInfo() {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<Wallet>>() {

			@Override
			public void onNext(RespResult<Wallet> result) {
				// An empty result skips showWalletInfo, leaving the view's current figures in
				// place.
				if (!result.isEmpty()) {
					mView.showWalletInfo(result.get());
				}
			}

		};
		addHttpSubscribe(mBaseApi.getWallet(), subscriber);
	}

	/**
	 * 判断是否绑定银行卡或支付宝
	 */
	public void checkAccount() {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<WalletBindMsg>>() {

			@Override
			public void onNext(RespResult<WalletBindMsg> result) {
				// True only when the result is not empty and lists at least one bank card or one
				// Alipay account; an empty result gives false.
				mView.checkAccountCallback((!result.isEmpty() && (ObjectUtils.isNotEmpty(result.get().bankcards) || ObjectUtils.isNotEmpty(result.get().alipays))));
			}

		};
		addHttpSubscribe(mBaseApi.getWalletBindMsg(), subscriber, 1);
	}
}
