/*
 * Event carrying a GroupNotice object in its public notice field.
 */
package org.telegram.entity.eventbus;

import org.telegram.entity.response.GroupNotice;

public class ChangeGroupNoticeSuccessEvent {

    public GroupNotice notice;

    public ChangeGroupNoticeSuccessEvent(GroupNotice notice) {
        this.notice = notice;
    }
}
