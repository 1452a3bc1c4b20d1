// Stand-in for the vivo push SDK (served by no registry): the app's receiver of vivo push events. The
// registration id broadcast of PushClient.turnOnPush comes to onReceiveRegId.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_REG_ID = "com.vivo.pushclient.action.RECEIVE_REG_ID";
    public static final String EXTRA_REG_ID = "regId";
    /** State reported when push is turned on before initialize(). */
    public static final int STATE_NOT_INITIALIZED = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REG_ID.equals(intent.getAction())) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        }
    }

    public abstract void onReceiveRegId(Context context, String regId);
}
