/*
 * Receives vivo push callbacks and only logs a non-empty registration id. Sending the id to the
 * server happens in MyPushManager's turnOnPush callback.
 */
package org.telegram.push;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.telegram.messenger.FileLog;

/**
 * vivo 推 送 回调结果
 */
public class MyVivoMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        if (!TextUtils.isEmpty(regId)) {
            FileLog.d("vivo push onReceiveRegId regId = " + regId);
        }
    }


}
