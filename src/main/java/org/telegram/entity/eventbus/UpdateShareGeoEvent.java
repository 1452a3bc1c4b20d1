/*
 * Wraps one TLUpdate.UpdateShareGeo update so it can be posted to listeners as a single event
 * payload.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.TLUpdate;

public class UpdateShareGeoEvent {
    public TLUpdate.UpdateShareGeo updateShareGeo;
    public UpdateShareGeoEvent(TLUpdate.UpdateShareGeo updateShareGeo) {
        this.updateShareGeo = updateShareGeo;
    }

}
