/*
 * Declares the view side of the device screen: the single callback through which its presenter
 * delivers session entries.
 */
package org.telegram.ui.mvp.device.contract;

import java.util.ArrayList;
import org.telegram.base.BaseView;
import org.telegram.entity.item.DeviceBean;

public interface DevicesContract {
    interface View extends BaseView {
    	/**
    	 * Receives sessions already sorted, current session first, then most recently active.
    	 */
    	void onLoadDevices(ArrayList<DeviceBean> deviceBeans);
    }
}
