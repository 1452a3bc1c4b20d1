/*
 * Lists callbacks from the scan screen's presenter: open a transfer to a resolved user, or report
 * the id a scanned uuid resolved to.
 */
package org.telegram.ui.mvp.camera.contract;

import org.telegram.base.BaseView;
import org.telegram.tgnet.TLRPC;

public interface CameraScanContract {
    interface View extends BaseView {

        /**
         * Called only when a type-3 code resolves to a non-null payment payload.
         */
        void openTransfer(TLRPC.User user);

        void onGetIdByUuid(int qrType, int id);
    }
}
