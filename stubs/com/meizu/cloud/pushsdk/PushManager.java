// Stand-in for the Meizu (Flyme) push SDK (served by no registry; a push service that can't be had):
// register hands a push id, derived from the app id and package, to the app's MzPushMessageReceiver
// (a broadcast within the app, ACTION_REGISTER_FEEDBACK, code "200").
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {

    /**
     * appKey is ignored and no server is asked here, unlike the Flyme SDK; code "200" is always
     * reported.
     */
    public static void register(Context context, String appId, String appKey) {
        String pushId = UUID.nameUUIDFromBytes(("flyme:" + appId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_CODE, "200")
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId));
    }
}
