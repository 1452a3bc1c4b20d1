/*
 * Handles JPush command results. Only command 10000 that carries a non-null extra bundle is
 * examined, and from it the "token" string and "platform" int are read.
 */
package org.telegram.push;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class JPushReceiver extends JPushMessageReceiver {

    @Override
    public void onCommandResult(Context context, CmdMessage cmd) {
        // A null command, another command code or a null extra bundle ends the callback without
        // reading anything.
        if (cmd != null) {
            int cmdV = cmd.cmd;
            if (cmdV == 10000) {
                Bundle data = cmd.extra;
                if (data != null) {
                    String token = data.getString("token");
                    int platform = data.getInt("platform");
                    // android \u4e0d\u9700\u8981\u5904\u7406
                }
            }
        }
    }
}
