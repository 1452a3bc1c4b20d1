/*
 * Network diagnostics helpers that never throw on network failure: a reachability check, a
 * background DNS and round-trip log, proxy detection and a TCP connect timer. Failures come back
 * as false, a log entry or Long.MAX_VALUE.
 */
package org.telegram.myUtil;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;

public class PingUtil {


    public static boolean pingHost(String hostname, int timeout) {
        try {
            InetAddress inetAddress = InetAddress.getByName(hostname);
            // Blocks for at most timeout milliseconds; a name that fails to resolve above is
            // caught below and returned as false.
            boolean reachable = inetAddress.isReachable(timeout);

            if (reachable) {
                FileLog.d("PingUtil InetAddress.isReachable(timeout) Result ==> Ping successful for host: " + hostname);
            } else {
                FileLog.d("PingUtil InetAddress.isReachable(timeout) Result ==> Ping failed for host: " + hostname);
            }
            return reachable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void pingCheck(final String host,final int port){
        // Runs on a new thread and only logs, so the caller gets no result.
        new Thread(()->{
            FileLog.d("##网络连接##是否使用代理:" + isWifiProxy(ApplicationLoader.applicationContext));
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                FileLog.e(e);
                // An unresolvable host ends the check after the error is logged.
                return;
            }
            FileLog.d("##网络连接## "+host+" 解析ip:" + inetAddress.getHostAddress());
            FileLog.d("##网络连接##NewPing检测:" + inetAddress.getHostAddress() + " " + NewPingUtil.parseRTT(inetAddress.getHostAddress()));
        }).start();
    }

    public static boolean isWifiProxy(final Context context) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        // On ICS and later, the proxy is read from the http.proxyHost and http.proxyPort system
        // properties, and a missing port becomes -1.
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // A proxy counts only when there is both a non-empty address and a port other than -1.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    public static long getServerConnectTime(String serverAddress,int serverPort,int timeoutMillis) {
        // The timer starts before the name lookup, so the result includes DNS time as well as the
        // TCP connect.
        long startTime=System.currentTimeMillis();
        try {
            Socket socket = new Socket();
            InetAddress serverIP = InetAddress.getByName(serverAddress);
            SocketAddress remoteAddress = new InetSocketAddress(serverIP, serverPort);

            socket.connect(remoteAddress, timeoutMillis);

            socket.close();
            return System.currentTimeMillis()-startTime;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on any IOException, including a connect timeout; the value is larger than any
        // measured time.
        return Long.MAX_VALUE;
    }
}
