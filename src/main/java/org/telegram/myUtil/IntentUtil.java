/*
 * Opens the system application-details settings screen for this app's package, as a new task, so
 * the user can grant a refused permission by hand there. A null activity does nothing.
 */
package org.telegram.myUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class IntentUtil {

    /**
     * After a refused permission: opens this app's settings page so the user can grant it there.
     */
    public static void jumpSetting(Activity activity, RxPermissions rxPermissions, String permission) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
