/*
 * Gives one 10 ms vibration through the system Vibrator service, got from the application context,
 * and does nothing if that service is absent.
 */
package org.telegram.myUtil;

import android.app.Service;
import android.os.Vibrator;

import com.blankj.utilcode.util.Utils;

public class SystemUtil {

    /**
     * 使手机震动一下
     */
    public static void vibrate() {
        //获取系统震动服务
        Vibrator vib = (Vibrator) Utils.getApp().getSystemService(Service.VIBRATOR_SERVICE);
        if (vib != null) {
            vib.vibrate(10);
        }
    }
}
