/*
 * Event with an integer state; the no-argument constructor leaves it at 0.
 */
package org.telegram.entity.eventbus;

/**
 * 附近的人打招呼
 * */
public class LookNearbyGreetEvent {
    public int state;
    public LookNearbyGreetEvent(){}
    public LookNearbyGreetEvent(int state){
        this.state = state;
    }
}
