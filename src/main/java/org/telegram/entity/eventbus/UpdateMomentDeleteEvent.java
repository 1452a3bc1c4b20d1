/*
 * Event wrapping a TLUpdate.UpdateMomentRecomendDelete update, held in the public field
 * updateWalletCallback.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.TLUpdate;

/**
 * 删除朋友圈
 */
public class UpdateMomentDeleteEvent {
    public TLUpdate.UpdateMomentRecomendDelete updateWalletCallback;

    public UpdateMomentDeleteEvent(TLUpdate.UpdateMomentRecomendDelete updateWalletCallback) {
        this.updateWalletCallback = updateWalletCallback;
    }
}
