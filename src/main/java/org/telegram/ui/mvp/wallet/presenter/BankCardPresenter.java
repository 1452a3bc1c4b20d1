/*
 * Loads the bound bank cards from the inherited API and passes their list to the view in one call.
 */
package org.telegram.ui.mvp.wallet.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BankCardList;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.BankCardContract;

public class BankCardPresenter extends RxPresenter<BankCardContract.View> {

	public void requestBankCardList() {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<BankCardList>>() {

			@Override
			public void onNext(RespResult<BankCardList> result) {
				// An empty result reaches the view as null, so showList must handle a null list.
				mView.showList(result.isEmpty() ? null : result.get().list);
			}

		};
		addHttpSubscribe(mBaseApi.getBankCards(), subscriber);
	}

}
