/*
 * Loads one page of wallet log entries and shows it together with a next-page cursor.
 */
package org.telegram.ui.mvp.wallet.presenter;

import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.WalletLog;
import org.telegram.entity.response.WalletLogList;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.wallet.contract.ChangeDetailContract;

public class ChangeDetailPresenter extends RxPresenter<ChangeDetailContract.View> {

	public void requestDetailList() {
		CommonSubscriber subscriber = new CommonSubscriber<RespResult<WalletLogList>>() {

			@Override
			public void onNext(RespResult<WalletLogList> result) {
				if (result.isEmpty()) {
					mView.showList(null, -1L);
					return;
				}
				List<WalletLog> list = result.get().list;
				// The last entry's id becomes the next-page cursor only while hasNextPage reports
				// more to come; for example, a page ending with id 57 yields 57, otherwise -1
				// marks the end.
				mView.showList(list, hasNextPage(list) ? list.get(list.size() - 1).id : -1L);
			}

		};
		addHttpSubscribe(mBaseApi.getWalletLogs(mView.getPage(), mCountPerPage), subscriber);
	}

}
