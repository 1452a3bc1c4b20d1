/*
 * Guesses the phone's vendor system. Each check first reads a vendor-specific system property
 * through reflection on the hidden android.os.SystemProperties.get. It then falls back to
 * comparing Build.MANUFACTURER or Build.BRAND, ignoring case, with the vendor names listed there.
 */
package org.telegram.push;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs, read from the build properties; picks the push channel.
 */
public class Rom {

    public static boolean isEmui() {
        return !TextUtils.isEmpty(prop("ro.build.version.emui")) || is("huawei") || is("honor");
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(prop("ro.miui.ui.version.name")) || is("xiaomi");
    }

    public static boolean isFlyme() {
        // Uses the display build string instead of a property: it matches when Build.DISPLAY
        // contains the word in any case, or when the maker matches.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme") || is("meizu");
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(prop("ro.build.version.opporom")) || is("oppo") || is("realme") || is("oneplus");
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(prop("ro.vivo.os.version")) || is("vivo");
    }

    private static boolean is(String vendor) {
        // Calling equalsIgnoreCase on the literal also gives false, not an exception, when a Build
        // field is null.
        return vendor.equalsIgnoreCase(Build.MANUFACTURER) || vendor.equalsIgnoreCase(Build.BRAND);
    }

    private static String prop(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            // Invoked as a static method with a null receiver. Any reflection failure gives null,
            // which the callers' isEmpty check treats like an unset property.
            return (String) get.invoke(null, name);
        } catch (Exception e) {
            return null;
        }
    }
}
