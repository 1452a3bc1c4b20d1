/*
 * Event carrying a single string, held in the public field nickname.
 */
package org.telegram.entity.eventbus;

public class ChangeBioEvent {

    public String nickname;

    public ChangeBioEvent(String nickname) {
        this.nickname = nickname;
    }
}
