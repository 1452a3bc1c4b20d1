/*
 * Build-wide switches read as static fields. The start-up block runs when the class is first used;
 * if that happens before the application context is set, LOGS_ENABLED keeps its default false.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Build-wide switches. LOGS_ENABLED starts from the "logsEnabled" flag that the about screen
 * writes to the "systemConfig" preferences, so the choice made there survives a restart.
 */
public class BuildVars {
    public static boolean LOGS_ENABLED = false;
    /** The app hash that an SMS retriever would match; this build has none. */
    public static String SMS_HASH = "";

    static {
        if (ApplicationLoader.applicationContext != null) {
            SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
            LOGS_ENABLED = preferences.getBoolean("logsEnabled", LOGS_ENABLED);
        }
    }
}
