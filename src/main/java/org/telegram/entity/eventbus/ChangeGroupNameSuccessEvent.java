package org.telegram.entity.eventbus;

/**
 * 修改群昵称成功
 */
public class ChangeGroupNameSuccessEvent {
    // 只是需要启动事件通知
}
