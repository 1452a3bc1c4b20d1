/*
 * Field-less event: subscribers react to its type alone, with nothing to read.
 */
package org.telegram.entity.eventbus;

public class ChangeNewMessageNotificationEvent {
    // 只是需要消息通知
}
