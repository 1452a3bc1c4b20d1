// Stand-in for the Meizu (Flyme) push SDK (served by no registry): how a pushed message's notification
// looks. The stand-in delivers no messages, so it builds no notifications.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {

    /**
     * Ignored here; the Flyme SDK uses it as the status bar icon of its notifications.
     */
    public void setStatusBarIcon(int statusBarIcon) {
    }
}
