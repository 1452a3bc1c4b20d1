/*
 * Debug logging handed straight to the utilcode LogUtils.d.
 */
package org.telegram.myUtil;

import com.blankj.utilcode.util.LogUtils;

public class LogUtil {

    public static void d(String msg) {
        LogUtils.d(msg);
    }
}
