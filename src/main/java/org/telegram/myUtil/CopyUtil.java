/*
 * Puts plain text on the system clipboard through the application context under a fixed clip
 * label, and does nothing if the clipboard service is unavailable.
 */
package org.telegram.myUtil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class CopyUtil {
    public static void copyToClip(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("learn", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }
}
