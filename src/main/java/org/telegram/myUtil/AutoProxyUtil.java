/*
 * Works out the proxy choice again and stores it in two static fields that other code reads. With
 * the setting off, both are cleared. With it on, the available proxy with the lowest ping wins,
 * and SharedConfig's current proxy is used when none is available.
 */
package org.telegram.myUtil;

import android.app.Activity;
import android.content.SharedPreferences;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.SharedConfig;

/**
 * Which of the saved proxies the connection goes through when proxies are on: the reachable one
 * with the shortest ping (else the current one).
 */
public class AutoProxyUtil {

    /** Proxies are on and one was chosen. */
    public static boolean mEnableProxy;
    /** The chosen proxy, null while proxies are off. */
    public static SharedConfig.ProxyInfo selectProxy;

    /**
     * Chooses again from the saved proxies and the "proxy_enabled" setting.
     */
    public static void autoProxy() {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        selectProxy = null;
        if (preferences.getBoolean("proxy_enabled", false)) {
            for (SharedConfig.ProxyInfo info : SharedConfig.proxyList) {
                // The strict < keeps the first of equal pings: for pings 80, 50, 50 the second
                // proxy is chosen.
                if (info.available && (selectProxy == null || info.ping < selectProxy.ping)) {
                    selectProxy = info;
                }
            }
            if (selectProxy == null) {
                // The current proxy may itself be null, which leaves proxies off even though the
                // setting is on.
                selectProxy = SharedConfig.currentProxy;
            }
        }
        mEnableProxy = selectProxy != null;
    }
}
