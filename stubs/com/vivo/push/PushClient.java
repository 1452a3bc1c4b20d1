// Stand-in for the vivo push SDK (served by no registry; a push service that can't be had): turning
// push on reports state 0 (on) to the listener and hands the registration id, derived from the
// package name, to the app's OpenClientPushMessageReceiver (a broadcast within the app).
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {

    private static PushClient instance;
    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        // Always true here; the vivo SDK answers whether the device supports vivo push.
        return true;
    }

    /**
     * Never throws here, though declared; the vivo SDK can throw it when its setup is wrong.
     */
    public void initialize() throws VivoPushException {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                listener.onStateChanged(OpenClientPushMessageReceiver.STATE_NOT_INITIALIZED);
                return;
            }
            regId = UUID.nameUUIDFromBytes(("vivo:" + context.getPackageName()).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
            context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_REG_ID)
                    .setPackage(context.getPackageName())
                    .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId));
            listener.onStateChanged(0);
        });
    }

    /** The registration id once push is on, else null. */
    public String getRegId() {
        return regId;
    }
}
