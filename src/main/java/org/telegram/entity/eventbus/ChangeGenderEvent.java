/*
 * An event object that carries the newly saved gender value to whoever receives it.
 */
package org.telegram.entity.eventbus;

/**
 * Carries the gender just saved: 1 male, 2 female.
 */
public class ChangeGenderEvent {

    public int gender;

    public ChangeGenderEvent(int gender) {
        this.gender = gender;
    }
}
