package org.telegram.ui.mvp.otherinfo.contract;

import org.telegram.base.BaseView;

/**
 * Receives the full QR code content, prefix included.
 */
public interface MyQrCodeContract$View extends BaseView {
    void showQrCode(String uuid);
}
