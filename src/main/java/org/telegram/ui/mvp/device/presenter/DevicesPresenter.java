/*
 * Fetches the account's authorizations and orders them with the current session first and the rest
 * by most recent activity. It then wraps each one in a DeviceBean and hands the list to the view.
 */
package org.telegram.ui.mvp.device.presenter;

import java.util.ArrayList;
import java.util.Collections;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.DeviceBean;
import org.telegram.entity.response.TLAuthorizations;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.device.contract.DevicesContract;

public class DevicesPresenter extends RxPresenter<DevicesContract.View> {

	public void loadDevices() {
		addHttpSubscribe(mBaseApi.getAuthorizations(), new CommonSubscriber<RespResult<TLAuthorizations>>() {
			@Override
			public void onNext(RespResult<TLAuthorizations> respResult) {
				ArrayList<TLRPC.TL_authorization> devices = new ArrayList<>();
				// An empty response still reaches the view, as an empty list.
				if (!respResult.isEmpty()) {
					devices = new ArrayList<>(respResult.get().result.authorizations);
				}
				Collections.sort(devices, (o1, o2) -> {
					if (o1.current) {
						return -1;
					} else if (o2.current) {
						return 1;
					}
					// Sorts descending by date_active: values 200 and 100 give -100, so the 200
					// session sorts first.
					return -(o1.date_active - o2.date_active);
				});
				ArrayList<DeviceBean> deviceBeans = new ArrayList<>();
				for (TLRPC.TL_authorization authorization : devices) {
					deviceBeans.add(new DeviceBean(authorization));
				}
				mView.onLoadDevices(deviceBeans);
			}
		});
	}
}
