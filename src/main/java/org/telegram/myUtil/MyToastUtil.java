/*
 * Shows a short toast with the application context. When called off the main thread, the toast is
 * posted to the main looper. The resource-id overload first turns the id into text through
 * ResUtil.getS and then follows the same path.
 */
package org.telegram.myUtil;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * 短提示: shows a short toast from any thread; an empty text shows nothing.
 */
public class MyToastUtil {

    public static void showShort(int resId) {
        showShort(ResUtil.getS(resId));
    }

    public static void showShort(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
