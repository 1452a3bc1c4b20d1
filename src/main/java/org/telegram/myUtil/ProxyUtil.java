/*
 * Holds a default proxy, seeded from MProxyUtil, and a switch. useDefaultProxy pushes the default
 * proxy to ConnectionsManager or clears the proxy, but only while the switch is on.
 */
package org.telegram.myUtil;

import org.telegram.messenger.SharedConfig;
import org.telegram.tgnet.ConnectionsManager;

public class ProxyUtil {
    public static SharedConfig.ProxyInfo mDefaultProxyInfo = new SharedConfig.ProxyInfo(MProxyUtil.getDefaultIP(), MProxyUtil.getDefaultPort(), "", "", "");

    public static boolean mEnableDefaultProxy = false;

    public static void setDefaultProxyInfo(SharedConfig.ProxyInfo proxyInfo) {
        mDefaultProxyInfo = proxyInfo;
    }

    public static void setDefaultProxyInfo(String address, int port) {
        setDefaultProxyInfo(new SharedConfig.ProxyInfo(address, port, "", "", ""));
    }

    /**
     * Compares address and port only; proxyInfo and its address must be non-null.
     */
    public static boolean isDefaultProxy(SharedConfig.ProxyInfo proxyInfo) {
        return mDefaultProxyInfo != null && proxyInfo.address.equals(mDefaultProxyInfo.address) &&
                    proxyInfo.port == mDefaultProxyInfo.port;
    }

    public static void useDefaultProxy(boolean enable) {
        // With the switch off or no default set, the current proxy settings are left untouched
        // whether enable is true or false.
        if (!mEnableDefaultProxy || mDefaultProxyInfo == null) {
            return;
        }
        if (enable) {
            ConnectionsManager.setProxySettings(true, mDefaultProxyInfo.address, mDefaultProxyInfo.port, "", "", "");
        } else {
            ConnectionsManager.setProxySettings(false, "", 1080, "", "", "");
        }
    }
}
