// Stand-in for the Xiaomi push SDK (served by no registry; a push service that can't be had). The SDK
// hands the registration id to a Xiaomi message receiver, which this app does not have, so the
// stand-in's registration has nothing to hand back.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    /**
     * Empty here, unlike the Xiaomi SDK, which registers the app for Mi push.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
