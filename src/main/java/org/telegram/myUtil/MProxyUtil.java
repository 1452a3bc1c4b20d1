package org.telegram.myUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.Utilities;

public class MProxyUtil {
    private static Context mCtx;
    /**
     * Set only in startMProxy's second thread. autoSwitchRoute does nothing while this is false.
     */
    private static boolean pichiStarted = false;

    /**
     * When true, the socks5 ingress also binds to the device's Wi-Fi address.
     */
    private static boolean shareProxy = false;
    public static boolean isSameCountry = true; //与Proxy是否在同一地区
    private static boolean socketServerInCN = true; //SocketServer所在机房的位置

    /**
     * Copies an asset into the cache directory under the same name, replacing any earlier copy.
     * The path is returned even if the copy failed, so it may point to a missing or partial file.
     */
    public static String getAssetsCacheFile(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cacheFile.getAbsolutePath();
    }


    /**
     * Makes a blocking synchronous call with a new client each time, so it must run off the main
     * thread. Returns the response body, or null on IOException.
     */
    public static String httpPut(String url, String jsonData) {
        String result = null;
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonData);
        Request request = new Request.Builder().url(url).put(body).build();
        try {
            Response response = client.newCall(request).execute();
            result = response.body().string();
            Log.e("PICHI put result", url + ":::[" + response.code() + "]:::[" + result + "]");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getDefaultPort() {
        return 6666;
    }

    public static String getDefaultIP() {
        return "127.0.0.1";
    }

    // Ingress
    private static void startSocks5() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "socks5");
            JSONObject bind0 = new JSONObject();
            // The IPv6 and IPv4 loopback addresses share the same port.
            bind0.put("host", "::1"); //ipv6
            bind0.put("port", getDefaultPort());

            JSONObject bind1 = new JSONObject();
            bind1.put("host", "127.0.0.1"); //ipv4
            bind1.put("port", getDefaultPort());
            JSONArray bindArray = new JSONArray();
            bindArray.put(bind0);
            bindArray.put(bind1);

            if(shareProxy){
                WifiManager wm = (WifiManager) mCtx.getSystemService(Context.WIFI_SERVICE);
                // formatIpAddress handles only IPv4 addresses held in an int.
                String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress()); //获取本地ip
                Log.e("PICHI local ip", ipAddress);
                JSONObject bind2 = new JSONObject();
                bind2.put("host",ipAddress );
                bind2.put("port", getDefaultPort());
                bindArray.put(bind2);


            }
            obj.put("bind", bindArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if building the JSON threw, so a partly filled object can go out.
        httpPut("http://127.0.0.1:8888/ingresses/socks5", obj.toString());
    }

    private static void startTrojanAndDirect(String domain, String password, int port) {
        httpPut("http://127.0.0.1:8888/egresses/trojan", generateTrojanJSon(domain, password, port).toString());
    }

    public static void setRoute(String type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("default", type);
            httpPut("http://127.0.0.1:8888/route", obj.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the egress body in the form
     * {"type":"trojan","server":{"host","port"},"credential":{"password"},"tls":{"insecure":false}}.
     */
    public static JSONObject generateTrojanJSon(String domain, String password, int port) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "trojan");
            JSONObject serverObj = new JSONObject();
            serverObj.put("host", domain);
            serverObj.put("port", port);
            obj.put("server", serverObj);

            JSONObject credentialObj = new JSONObject();
            credentialObj.put("password", password);
            obj.put("credential", credentialObj);

            JSONObject tlsObj = new JSONObject();
            tlsObj.put("insecure", false);
            obj.put("tls", tlsObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static void startMProxy(Context ctx, String domain, String password, int port) {
        mCtx = ctx;
        // The one-element array lets the first thread hand its result to the second. Its starting
        // value 1 is the same value the second thread treats as success, so pichiStarted also
        // becomes true if startPichi has not returned within the wait.
        int[] result = {1};
        Thread t = new Thread() {
            @Override
            public void run() {
                Log.e("Pichi startPichi", getDefaultIP() + 8888);
                // Passes the geo.mmdb asset after copying it into the cache directory.
                result[0] = Utilities.startPichi(getDefaultIP(), 8888, getAssetsCacheFile(ctx, "geo.mmdb"));
            }
        };
        t.start();
        t = new Thread() {
            @Override
            public void run() {
                try {
                    // This fixed wait is the only thing ordering the engine start before the
                    // configuration calls.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (result[0] == 1) {
                    pichiStarted = true;
                }
                Log.e("Pichi INIT", "result" + result[0]);
                // The egress and ingress are configured before the proxy is registered and the
                // route is chosen.
                MProxyUtil.startTrojanAndDirect(domain, password, port);
                MProxyUtil.startSocks5();
                ProxyUtil.setDefaultProxyInfo(getDefaultIP(), getDefaultPort());
               MProxyUtil.autoSwitchRoute();
            }
        };
        t.start();
    }

    //根据能否访问google判断所在地区，启用direct/trojan路由
    public static void autoSwitchRoute() {
        // Runs only when the default proxy is enabled and the engine is marked as started.
        if (!ProxyUtil.mEnableDefaultProxy) {
            return;
        }
        if (!pichiStarted) return;

        Thread thread = new Thread() {
            @Override
            public void run() {
                SharedPreferences preferences = MessagesController.getGlobalMainSettings();
                // Skipped when the user has turned on their own proxy from a non-empty list.
                if (!(preferences.getBoolean("proxy_enabled", false) && !SharedConfig.proxyList.isEmpty())) {
                    boolean isInUs = PingUtil.pingHost("www.google.com", 1000);
                    // socketServerInCN is true. If google.com is reachable, isInUs is true, so
                    // (true == false) gives false: the trojan route is used along with the default
                    // proxy. If it is unreachable, (false == false) gives true: the route is
                    // direct and the default proxy is not used.
                    isSameCountry = (isInUs == !socketServerInCN);
                    String routeType = isSameCountry ? "direct" : "trojan";  //判断地区
                    Log.e("Pichi autoSwitchRoute", "IS IN US::" + isInUs + "||isSameCountry::" + isSameCountry + "||routeType::" + routeType);
                    MProxyUtil.setRoute(routeType);
                    //只有在跨国的情况下才使用默认代理127.0.0.1:6666
                    ProxyUtil.useDefaultProxy(!isSameCountry);

                }
            }
        };
        thread.start();

    }
}
