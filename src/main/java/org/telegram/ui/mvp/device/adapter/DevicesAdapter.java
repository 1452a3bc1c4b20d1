/*
 * Binds each DeviceBean to an item_device row. The row shows a device title, a subtitle of country
 * followed by online status or last-active date, and edit-mode widgets whose delete label reports
 * clicks through the adapter's child-click listener.
 */
package org.telegram.ui.mvp.device.adapter;

import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.DeviceBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.SPUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.DotDividerSpan;

public class DevicesAdapter extends BaseAdapter<DeviceBean> {

	@Override
	protected int getLayoutId() {
		return R.layout.item_device;
	}

	@Override
	protected void convert(BaseViewHolder helper, DeviceBean item) {
		TLRPC.TL_authorization authorization = item.authorization;
		StringBuilder deviceName = new StringBuilder();
		// A name saved in account preferences under "device_" plus the hash overrides
		// device_model; the lookup runs only when device_model is non-empty.
		if (authorization.device_model.length() != 0) {
			deviceName.append(SPUtil.getAccountSP().getString("device_" + authorization.hash, authorization.device_model));
		}
		// The fallback joins platform and system version with one space, e.g. "Android" and "13"
		// give "Android 13".
		if (deviceName.length() == 0) {
			if (authorization.platform.length() != 0) {
				deviceName.append(authorization.platform);
			}
			if (authorization.system_version.length() != 0) {
				if (authorization.platform.length() != 0) {
					deviceName.append(" ");
				}
				deviceName.append(authorization.system_version);
			}
		}
		helper.setText(R.id.tv_device, deviceName);

		String ip = ((authorization.flags & 1) != 0 ? LocaleController.getString("Online", R.string.Online) : LocaleController.stringForDeviceListLoginDate(authorization.date_active));
		SpannableStringBuilder locInfo = new SpannableStringBuilder();
		if (authorization.country.length() != 0) {
			locInfo.append(authorization.country);
		}
		if (locInfo.length() != 0) {
			DotDividerSpan span = new DotDividerSpan();
			span.setTopPadding(AndroidUtilities.dp(1.5f));
			// The range picks out the dot: country "Chile" (length 5) grows to length 10, so the
			// span covers index 7 to 8, which is the '.' between the spaces.
			locInfo.append("  .  ").setSpan(span, locInfo.length() - 3, locInfo.length() - 2, 0);
		}
		locInfo.append(ip);
		helper.setText(R.id.tv_desc, locInfo);

		helper.setGone(R.id.tv_delete, item.isEditState);
		helper.setGone(R.id.iv_arrow, !item.isEditState);
		helper.setGone(R.id.divider, mData.size() - 1 != mData.indexOf(item));
		helper.addOnClickListener(R.id.tv_delete);
	}
}
