package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;

/**
 * View notified when the pay password check succeeds or fails.
 */
public interface PayPasswordContract$View extends BaseView {
    void callback();
    void passwordVerifyFail();
}
