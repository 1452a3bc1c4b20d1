package org.telegram.ui.mvp.otherinfo.contract;

import org.telegram.base.BaseView;

/**
 * Defines the view callback that hands a QR code string to the screen.
 */
public interface MyQrCodeContract {
    /**
     * Receives the full QR code content, prefix included.
     */
    interface View extends BaseView {
        void showQrCode(String uuid);
    }
}
