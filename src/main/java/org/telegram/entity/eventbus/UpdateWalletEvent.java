/*
 * Wraps one TLUpdate.UpdateWalletCallback update so it can be posted to listeners as one event
 * payload.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.TLUpdate;

public class UpdateWalletEvent {
    public TLUpdate.UpdateWalletCallback updateWalletCallback;

    public UpdateWalletEvent(TLUpdate.UpdateWalletCallback updateWalletCallback) {
        this.updateWalletCallback = updateWalletCallback;
    }

}
