/*
 * Field-less event: only its type matters to subscribers.
 */
package org.telegram.entity.eventbus;

public class DeleteContactEvent {
    // 只是需要启动事件通知
}
