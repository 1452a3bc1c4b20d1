/*
 * Wraps one TLUpdate.UpdateShareGeoLeave update so it can be posted to listeners as a single event
 * payload.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.TLUpdate;

public class UpdateShareGeoLeaveEvent {

    public TLUpdate.UpdateShareGeoLeave updateShareGeoLeave;
    public UpdateShareGeoLeaveEvent(TLUpdate.UpdateShareGeoLeave updateShareGeoLeave) {
        this.updateShareGeoLeave = updateShareGeoLeave;
    }
}
