/*
 * Verifies and sets the wallet payment password through the inherited API; on success, both paths
 * end in the view's callback.
 */
package org.telegram.ui.mvp.wallet.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.SetPayPasswordSuccessEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.myUtil.RxBus;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.PayPasswordContract;

public class PayPasswordPresenter extends RxPresenter<PayPasswordContract.View> {
	/**
	 * 验证密码
	 */
	public void verifyPassword(String password) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BoolResponse>>() {

			@Override
			public void onNext(RespResult<BoolResponse> result) {
				// Every result that isSuccess rejects is reported as a failed verification, so
				// callback runs only on success.
				if (!BoolResponse.isSuccess(result)) {
					mView.passwordVerifyFail();
				} else {
					mView.callback();
				}
			}

		};
		addHttpSubscribe(mBaseApi.verifyWalletPassword(password), subscriber, 1);
	}

	/**
	 * 设置/修改密码
	 */
	public void setPassword(String oldPassword, String password) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BoolResponse>>() {

			@Override
			public void onNext(RespResult<BoolResponse> result) {
				if (BoolResponse.isSuccess(result)) {
					// The success event is posted on the shared RxBus before the view callback, so
					// other subscribers learn of the new password; a failed result notifies
					// nobody.
					RxBus.getDefault().post(new SetPayPasswordSuccessEvent());
					mView.callback();
				}
			}

		};
		addHttpSubscribe(mBaseApi.setWalletPassword(oldPassword, password), subscriber, 1);
	}

}
