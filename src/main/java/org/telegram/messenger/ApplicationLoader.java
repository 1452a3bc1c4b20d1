/*
 * Starts the process-wide state when the application is created: onCreate keeps the application
 * context and a main-thread handler in static fields, configures the utility and event-bus
 * libraries, measures the display, then runs postInitApplication. That method loads the shared
 * settings and the language, then for every account slot loads its saved sign-in and obtains its
 * connection and controller, loading contacts and dialogs only for signed-in accounts. setIP picks
 * a server address asynchronously and points every account's connection at it. The network helpers
 * read the active network from the connectivity service and turn it into a statistics type, a
 * label or a slowness flag.
 */
package org.telegram.messenger;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.blankj.utilcode.util.Utils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.telegram.myUtil.IPNewUtil;
import org.telegram.push.MyPushManager;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.ui.LanguageSelectActivity;
import org.telegram.ui.mvp.envelope.EnvelopeManager;

/**
 * The Application. Its start-up loads the settings, brings up each account (its saved sign-in,
 * its connection and its controller), the event bus, the red-packet state and the push token.
 */
public class ApplicationLoader extends Application {
    /**
     * Set in onCreate; static readers elsewhere, such as the BuildVars start-up block, find null
     * if they run before it.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Context applicationContext;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public static volatile Handler applicationHandler;
    /**
     * Guards postInitApplication so that its body runs once per process.
     */
    private static volatile boolean applicationInited;

    /** Whether the device has Google Play services (for SMS retrieval); this build does without. */
    public static boolean hasPlayServices;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
        Utils.init(this);
        LiveEventBus.config().setContext(this).lifecycleObserverAlwaysActive(true).autoClear(false);
        AndroidUtilities.checkDisplaySize(applicationContext, null);
        // Cleared just before the call so that the call below does its work on a fresh create.
        applicationInited = false;
        postInitApplication();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AndroidUtilities.checkDisplaySize(applicationContext, newConfig);
    }

    /** Brings up the settings and the accounts once per start of the application. */
    public static void postInitApplication() {
        if (applicationInited) {
            return;
        }
        // Set before any loading, so a second call made while the loading below is still running
        // returns at once instead of starting it twice.
        applicationInited = true;
        SharedConfig.loadConfig();
        // Runs after the settings load and before the accounts, so the account code that follows
        // formats its text in the chosen language.
        LanguageSelectActivity.applyLanguage();
        for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
            UserConfig.getInstance(a).loadConfig();
            // Called only to obtain the account's connection instance; the result is not kept.
            ConnectionsManager.getInstance(a);
            MessagesController controller = MessagesController.getInstance(a);
            // Only accounts with a saved sign-in fetch contacts and dialogs; empty slots stop
            // after their objects are obtained.
            if (UserConfig.getInstance(a).isClientActivated()) {
                ContactsController.getInstance(a).checkAppAccount();
                controller.loadDialogs(0, 0, 100, true);
            }
        }
        EnvelopeManager.load();
        MyPushManager.getInstance().getToken(applicationContext);
    }

    /**
     * Chooses the server node (IPNewUtil, from the node list; the nodes listen at the port of the
     * setting "tgnet.port") and points every account's connection at it.
     */
    public static void setIP() {
        IPNewUtil.CURRENT_PORT = ConnectionsManager.getServerPort();
        IPNewUtil.timeSelectIpStart = System.currentTimeMillis();
        IPNewUtil.getIP(() -> {
            // Time from request to answer: a request started at 1000 ms and answered at 1350 ms
            // gives 350.
            IPNewUtil.timeSelectIp = System.currentTimeMillis() - IPNewUtil.timeSelectIpStart;
            for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
                // Datacenter 1 of every account gets the chosen address and port, then
                // resumeNetworkMaybe is called so a waiting connection can use it.
                ConnectionsManager.getInstance(a).applyDatacenterAddress(1, IPNewUtil.CURRENT_IP.ip(), IPNewUtil.CURRENT_IP.port());
                ConnectionsManager.getInstance(a).resumeNetworkMaybe();
            }
        });
    }

    private static NetworkInfo activeNetwork() {
        try {
            // Any failure here is logged and treated like no network, returning null.
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    /** StatsController.TYPE_WIFI, TYPE_ROAMING or TYPE_MOBILE. */
    public static int getCurrentNetworkType() {
        NetworkInfo networkInfo = activeNetwork();
        // Ethernet counts as Wi-Fi; a null network (no connection or a failed lookup) falls
        // through to TYPE_MOBILE.
        if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            return StatsController.TYPE_WIFI;
        }
        if (networkInfo != null && networkInfo.isRoaming()) {
            return StatsController.TYPE_ROAMING;
        }
        return StatsController.TYPE_MOBILE;
    }

    /** The network in words, for the diagnostics screen: "WIFI", "MOBILE (LTE)", "NONE" … */
    public static String getCurrentNetworkTypeDes() {
        NetworkInfo networkInfo = activeNetwork();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return "NONE";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String subtype = networkInfo.getSubtypeName();
            // A roaming LTE network gives "ROAMING (LTE)"; a null or empty subtype name gives just
            // "MOBILE".
            return (networkInfo.isRoaming() ? "ROAMING" : "MOBILE") + (subtype != null && subtype.length() > 0 ? " (" + subtype + ")" : "");
        }
        // Other types use the platform's own type name, such as "WIFI".
        return networkInfo.getTypeName();
    }

    /** A 2G-class mobile connection. */
    public static boolean isConnectionSlow() {
        NetworkInfo networkInfo = activeNetwork();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Only the listed 2G-class subtypes count as slow; 3G, LTE, non-mobile or missing
            // networks give false.
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return true;
            }
        }
        return false;
    }
}
