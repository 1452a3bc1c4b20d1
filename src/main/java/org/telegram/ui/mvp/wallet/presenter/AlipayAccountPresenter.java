/*
 * Loads the bound Alipay accounts from the inherited API and passes their list to the view in one
 * call.
 */
package org.telegram.ui.mvp.wallet.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.AliPayList;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.AlipayAccountContract;

public class AlipayAccountPresenter extends RxPresenter<AlipayAccountContract.View> {

	public void requestAlipayAccountList() {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<AliPayList>>() {

			@Override
			public void onNext(RespResult<AliPayList> result) {
				// An empty result reaches the view as null, not as an empty list.
				mView.showList(result.isEmpty() ? null : result.get().list);
			}

		};
		addHttpSubscribe(mBaseApi.getAliPays(), subscriber);
	}

}
