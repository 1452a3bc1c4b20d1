/*
 * The pay password view: a BaseView told through callback or passwordVerifyFail how a check ended.
 */
package org.telegram.ui.mvp.wallet.contract;

import org.telegram.base.BaseView;

public interface PayPasswordContract {
    /**
     * View notified when the pay password check succeeds or fails.
     */
    interface View extends BaseView {
        void callback();
        void passwordVerifyFail();
    }
}
