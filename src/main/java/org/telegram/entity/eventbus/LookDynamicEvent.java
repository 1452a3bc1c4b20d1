package org.telegram.entity.eventbus;

/**
 * This class has no fields; posting it only signals receivers.
 */
public class LookDynamicEvent {
    // 只是需要启动事件通知
}
