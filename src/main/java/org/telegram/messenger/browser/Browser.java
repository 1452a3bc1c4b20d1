package org.telegram.messenger.browser;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.telegram.messenger.FileLog;

/**
 * Opens a link in the browser app the system chooses.
 */
public class Browser {

    public static void openUrl(Context context, String url) {
        openUrl(context, url, true);
    }

    public static void openUrl(Context context, String url, boolean allowCustom) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A context that is not an Activity, such as the application or a service, can only start
        // an activity in a new task; without the flag Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no installed app handles the link, ActivityNotFoundException is logged and the call
        // returns without telling the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FileLog.e(e);
        }
    }
}
