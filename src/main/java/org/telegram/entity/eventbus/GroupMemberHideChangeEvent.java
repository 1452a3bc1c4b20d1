package org.telegram.entity.eventbus;

/**
 * 是否隐藏联系人改变
 */
public class GroupMemberHideChangeEvent {
    // 只是需要启动事件通知
}
