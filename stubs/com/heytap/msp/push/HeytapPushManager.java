// Stand-in for the HeyTap (OPPO) push SDK (served by no registry; a push service that can't be had):
// register reports response code 0 and a register id, derived from the app key and package, to the
// callback on the main thread; before init it reports an error instead.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {

    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    /**
     * appSecret is ignored here, unlike the HeyTap SDK, which registers with its push service
     * using the key and the secret.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                callback.onError(-1, "HeytapPushManager.init was not called");
                return;
            }
            callback.onRegister(0, UUID.nameUUIDFromBytes(("heytap:" + appKey + ":" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        });
    }
}
