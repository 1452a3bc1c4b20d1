package org.telegram.ui.mvp.groupdetail.contract;

import org.telegram.base.BaseView;

/**
 * Single callback of the group QR screen, handed the string to render.
 */
public interface GroupQrCodeContract {
    /**
     * Shows the QR code made from the group's invite key.
     */
    interface View extends BaseView {
        void showQrCode(String qrCode);
    }
}
