/*
 * Event carrying one Moment object in a public field.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.Moment;

public class LoadDynamicEvent {

    public Moment moment;

    public LoadDynamicEvent(Moment moment) {
        this.moment = moment;
    }
}
