/*
 * Field-less event: only its type matters to subscribers.
 */
package org.telegram.entity.eventbus;

public class NewFriendAddEvent {

    // 只需要事件通知
}
