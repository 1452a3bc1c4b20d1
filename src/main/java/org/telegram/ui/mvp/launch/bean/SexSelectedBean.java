/*
 * Holds one chosen gender value so it can travel as an event object.
 */
package org.telegram.ui.mvp.launch.bean;

/**
 * The gender chosen on SetGenderActivity2 (0 none, 1 male, 2 female), handed back to the sign-up
 * screen through RxBus.
 */
public class SexSelectedBean {

    public int sex;

    public SexSelectedBean(int sex) {
        this.sex = sex;
    }
}
