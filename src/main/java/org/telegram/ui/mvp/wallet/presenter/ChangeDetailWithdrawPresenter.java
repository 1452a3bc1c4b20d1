/*
 * Fetches the detail of one withdrawal by its id and passes it to the view.
 */
package org.telegram.ui.mvp.wallet.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.WithDrawDetail;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.ChangeDetailWithdrawContract;

public class ChangeDetailWithdrawPresenter extends RxPresenter<ChangeDetailWithdrawContract.View> {

	public void requestWithdrawDetail(long withdrawId) {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<WithDrawDetail>>() {

			@Override
			public void onNext(RespResult<WithDrawDetail> result) {
				// On an empty result the view is not called at all, so it keeps whatever it showed
				// before.
				if (!result.isEmpty()) {
					mView.showWithdrawDetail(result.get());
				}
			}

		};
		addHttpSubscribe(mBaseApi.getWithDrawDetail(withdrawId), subscriber);
	}

}
