/*
 * Event carrying a region string in a public field.
 */
package org.telegram.entity.eventbus;

public class SetRegionEvent {

    public String region;

    public SetRegionEvent(String region) {
        this.region = region;
    }
}
