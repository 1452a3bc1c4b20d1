/*
 * Chooses the server node the client connects to, and separately finds the device's public IP.
 * getIP either re-resolves node lists it already holds or fetches node JSON over HTTP and parses
 * it with parseNodes. Both paths then call getIPInternal, which on its own thread checks the
 * country, picks the CN or EN list and races TCP probes to at most 20 nodes; the first node to
 * answer becomes CURRENT_IP. doIPCallback runs the caller's runnable, drops it and schedules
 * ConnectionStateRunnable 8 s later, which retries selection once if the connection is still
 * connecting. All state is static and read and written from several threads.
 */
package org.telegram.myUtil;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.guoliao.im.R;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.entity.ServerBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.ConnectionsManager;

public class IPNewUtil {
    /**
     * Raw node JSON last given to parseNodes; it is also saved under "server_node" before it is
     * parsed.
     */
    public static          String           nodes;
    /**
     * Read only by the static initializer at class load, so changing it later has no effect on
     * IP_CN_DEFAULT.
     */
    public static          boolean          useDebugIp      = false;//调试ip;
    public static          ServerBean.NodeBean IP_CN_DEFAULT   = new ServerBean.NodeBean(ConnectionsManager.local("203.0.113.10:12443"));//国内默认 (ip)
    /**
     * Stays null until parseNodes sees a non-empty "en" array, and is set back to null at the
     * start of every parseNodes; the fallback paths call parseEnNode while it is null.
     */
    public static          ServerBean.NodeBean IP_EN_DEFAULT;//国外默认(ipv4)
    public static          ServerBean.NodeBean IP_EN_DEFAULT_IPV6   = new ServerBean.NodeBean(ConnectionsManager.local("203.0.113.20:12443"));//国外默认 (ipv6)
    public static          ServerBean.NodeBean IP_DEBUG = new ServerBean.NodeBean(ConnectionsManager.local("203.0.113.30:12443"));//测试
    /**
     * Probe threads write this concurrently; the first successful probe that still sees null
     * claims it.
     */
    public static volatile ServerBean.NodeBean CURRENT_IP        = null;//当前节点
    /**
     * Port appended to every address built in getIPs, and overwritten by getIPInternal as nodes
     * are chosen or probed.
     */
    public static          int              CURRENT_PORT       = 12443;
    /**
     * Set from checkInOutCountry on each selection round; it decides between the CN and EN lists
     * and the CN and EN fallbacks.
     */
    public static          boolean          isUSSiteAvailable  = true;
    /**
     * Comes from the JSON "server" field; only the value "cn" lets the CN list be used at all.
     */
    public static          String           CURRENT_SERVER     = "cn";

    /**
     * getIP treats both CURRENT_* lists being non-null as "nodes already loaded".
     */
    public static List<ServerBean.NodeBean> CURRENT_CN_NODES;
    public static List<ServerBean.NodeBean> CURRENT_EN_NODES;
    /**
     * After parseNodes these are the same list objects as CURRENT_CN_NODES and CURRENT_EN_NODES,
     * so reset's clear() empties those lists too.
     */
    public static List<ServerBean.NodeBean> cnIPs                         = new ArrayList<>();
    public static List<ServerBean.NodeBean> enIPs                         = new ArrayList<>();
    /**
     * Maps each probed IP to its connect time, such as "42ms", or "∞" when the probe failed;
     * cleared at the start of each probing round.
     */
    public static ConcurrentHashMap<String, String> ipTimes                        = new ConcurrentHashMap<>(100, 1.0f, 2);
    /**
     * Probes still running in the current round; when it reaches zero with no winner, the defaults
     * are used.
     */
    private static AtomicInteger                    nodeCount                      = new AtomicInteger();//总数

    public static long timeSelectIp = 0;
    public static long timeSelectIpStart = 0;

     static {
        // Runs once at class load, so the debug node replaces the CN default only if the flag is
        // compiled as true.
        if (useDebugIp) {
            IP_CN_DEFAULT = IP_DEBUG;
        }
    }

    /**
     * The length bounds 7 to 15 reject short or long strings before the regex runs, and a null
     * argument throws at length().
     */
    public static boolean isIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        /**
         * 判断IP格式和范围
         */
        String              rexp      = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern             pat       = Pattern.compile(rexp);
        Matcher             mat       = pat.matcher(addr);
        boolean             ipAddress = mat.find();
        if (ipAddress) {
            String[] ips = addr.split("\\.");
            if (ips.length == 4) {
                try {
                    for (String ip : ips) {
                        if (Integer.parseInt(ip) < 0 || Integer.parseInt(ip) > 255) {//超出范围
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
        // Reached only when the regex found nothing, so this returns false.
        return ipAddress;
    }

    /**
     * Reconnect attempts made by ConnectionStateRunnable since the last getIP, which sets it back
     * to 0.
     */
    public static int tryConnectCount = 0;
    public static int getServerNodeStatus = 0;//0没有操作，1网络获取,2网络获取失败，3网络获取成功

    /**
     * Drops every loaded node and the current choice, so the next getIP fetches nodes from the
     * network again.
     */
    public static void reset() {
        CURRENT_SERVER = "cn";
        CURRENT_CN_NODES = null;
        CURRENT_EN_NODES = null;

        CURRENT_IP = null;

        cnIPs.clear();
        enIPs.clear();
    }

    /**
     * Blocking network call that returns true when the reported country is anything other than
     * "China"; an empty body or any exception gives false, so a failed lookup is treated as being
     * inside China.
     */
    public static boolean checkInOutCountry() {
        boolean isUS = false;
        try {
            String url = "http://ip-api.com/json";
            FileLog.d("##网络连接##获取国内外json ...");
            String result = OKHttpUtil.syncGet(url);
            FileLog.d("##网络连接##国内外json：" + result);
            if (!TextUtils.isEmpty(result)) {
                Map<String, String> map = new Gson().fromJson(result, Map.class);
                String              type = map.get("country");
                isUS = !("China".equals(type));
            }
        } catch (Exception ignore) {
        }
        return isUS;
    }


    /**
     * Set by getIP and run at most once by doIPCallback, which then nulls it; later winners or
     * fallbacks in the same round do nothing.
     */
    private static Runnable         ipCallback;

    public static boolean isParsed = false;//节点是否解析过
    /**
     * Cancels any pending 8 s connection check so that it cannot fire during a new selection.
     */
    public static void getIP(Runnable runnable) {
        FileLog.d("##网络连接## IPNewUtil->getIP");
        ipCallback = runnable;
        tryConnectCount = 0;
        AndroidUtilities.cancelRunOnUIThread(ConnectionStateRunnable);
        if (CURRENT_CN_NODES != null && CURRENT_EN_NODES != null) {
            FileLog.d("##网络连接## 有节点，选择最优节点连接");
            // The latch blocks the caller until every node's origin hostname has been resolved
            // again on globalQueue, so selection then uses fresh addresses.
            CountDownLatch latch = new CountDownLatch(1);
            Utilities.globalQueue.postRunnable(() -> {
                for (int i = 0; i < CURRENT_CN_NODES.size(); i++) {
                    ServerBean.NodeBean bean = CURRENT_CN_NODES.get(i);
                    bean.parseOriginUrl();
                }
                for (int i = 0; i < CURRENT_EN_NODES.size(); i++) {
                    ServerBean.NodeBean bean = CURRENT_EN_NODES.get(i);
                    bean.parseOriginUrl();
                }
                latch.countDown();
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getIPInternal();
        } else {
            FileLog.d("##网络连接## 没有节点，网络获取节点");

            // Moves to 2 or 3 when the request fails or returns.
            getServerNodeStatus = 1;
            //没有IP
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    getServerNodeStatus = 2;
                    FileLog.d("##网络连接## 网络获取节点失败");

                    // Selection still runs on failure, using whatever lists exist, possibly empty,
                    // which leads to the default nodes.
                    getIPInternal();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    getServerNodeStatus = 3;
                    FileLog.d("##网络连接## 网络获取节点成功");

                    try {
                        String json = response.body().string();
                        //解析
                        parseNodes(json);
                        isParsed = true;
                    } catch (JSONException e) {
                        isParsed = false;
                        e.printStackTrace();
                    } finally {
                        // The finally block runs selection whether parsing succeeded or threw.
                        getIPInternal();
                    }
                }
            };

            OKHttpUtil.nonSyncGetNode("https://servernode.example/node",callback);
        }
    }

    /**
     * Expects {"server":..., "cn":[...], "en":[...]}; a missing key throws JSONException after the
     * raw text has been saved and IP_EN_DEFAULT has been cleared.
     */
    public static void parseNodes(String serverNodes) throws JSONException {
        IP_EN_DEFAULT = null;
        nodes = serverNodes;

        FileLog.d("##网络连接##" + nodes);
        SPUtils.getInstance().put("server_node", nodes);
        JSONObject objCount   = new JSONObject(nodes);
        CURRENT_SERVER        = objCount.getString("server");
        JSONArray  cnIPs      = objCount.getJSONArray("cn");
        JSONArray  enIPs      = objCount.getJSONArray("en");

        // getIPs does blocking DNS lookups, so this must run off the UI thread, as it does inside
        // the OkHttp callback.
        List<ServerBean.NodeBean> cn_IPs = getIPs(cnIPs);
        ArrayList<ServerBean.NodeBean> en_IPs = getIPs(enIPs);

        CURRENT_CN_NODES = cn_IPs;
        CURRENT_EN_NODES = en_IPs;

        IPNewUtil.cnIPs = cn_IPs;
        IPNewUtil.enIPs = en_IPs;

        // The first entry of each list becomes the fallback node for its region.
        if (IPNewUtil.cnIPs.size() > 0) {
            IP_CN_DEFAULT = IPNewUtil.cnIPs.get(0);
        }
        if (IPNewUtil.enIPs.size() > 0) {
            IP_EN_DEFAULT = IPNewUtil.enIPs.get(0);
        }
    }

    private static ArrayList<ServerBean.NodeBean> getIPs(JSONArray ipNodes) {
        ArrayList<ServerBean.NodeBean> list          = new ArrayList<>();
        for (int i = 0; i < ipNodes.length(); i++) {
            try {
                String currentIP = ipNodes.getString(i);
                if (!isIP(currentIP)) {
                    currentIP = getHostAddress(currentIP);
                }
                ServerBean.NodeBean bean = new ServerBean.NodeBean(currentIP + ":" + CURRENT_PORT);
                bean.setOriginUrl(ipNodes.getString(i));
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds a node from a fixed EN hostname, resolved on globalQueue, and blocks the calling
     * thread until it is done.
     */
    public static ServerBean.NodeBean parseEnNode() {
        CountDownLatch latch = new CountDownLatch(1);
        ServerBean.NodeBean bean = new ServerBean.NodeBean();
        Utilities.globalQueue.postRunnable(() -> {
            bean.setOriginUrl("imcdn.node.example");
            bean.parseOriginUrl();
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Runs on a new thread because the country check and the probes block.
     */
    private static void getIPInternal() {
        FileLog.d("##网络连接## 选择最优节点 IPNewUtil->getIPInternal");
        new Thread() {
            @Override
            public void run() {

                isUSSiteAvailable = checkInOutCountry();
                ArrayList<ServerBean.NodeBean>
                        currentIPs =
                        new ArrayList<>(cnIPs);

                // With server "cn" the EN list is used only when the proxy is off and the device
                // is outside China; any other server value always uses EN.
                if ("cn".equals(CURRENT_SERVER)) {
                    if (!AutoProxyUtil.mEnableProxy && isUSSiteAvailable) {//有可以翻墙的情况下才会选择美国节点
                        currentIPs = new ArrayList<>(enIPs);
                    }
                } else {
                    currentIPs = new ArrayList<>(enIPs);
                }

                //ip测速；
                if (currentIPs .size() > 0) {
                    ipTimes.clear();
                    CURRENT_IP = null;
                    // With a single candidate there is no probing; it is used at once with its own
                    // port.
                    if (currentIPs.size() == 1) {
                        CURRENT_IP = currentIPs.get(0);
                        CURRENT_PORT = CURRENT_IP.getPort(CURRENT_IP.getTcp());
                        doIPCallback();
                        return;
                    }

                    // 没有CURRENT_IP  测试网络
                    if (!currentIPs.contains(CURRENT_IP)) {
                        //测试前20个
                        int maxConnectNode = Math.min(20, currentIPs.size());
                        // Probes at most 20 nodes: a list of 35 starts 20 probes and sets the
                        // counter to 20.
                        nodeCount.set(maxConnectNode);

                        for (int i = 0; i < maxConnectNode; i++) {
                            final ServerBean.NodeBean nodeBean = currentIPs.get(i);
                            final String        ip       = nodeBean.getIp(nodeBean.getTcp());
                            CURRENT_PORT = nodeBean.getPort(nodeBean.getTcp());

                            new Thread() {
                                @Override
                                public void run() {
                                    // Connect attempt with a 1000 ms timeout; Long.MAX_VALUE means
                                    // it failed.
                                    long   time   = PingUtil.getServerConnectTime(ip, CURRENT_PORT, 1000);
                                    // Only the first probe to succeed while CURRENT_IP is still
                                    // null takes the slot and fires the callback; later successes
                                    // only record their time.
                                    if (time != Long.MAX_VALUE && CURRENT_IP == null) {
                                        CURRENT_IP = nodeBean;
                                        doIPCallback();
                                    }

                                    String s = time == Long.MAX_VALUE ? "∞" : time + "ms";
                                    ipTimes.put(ip, s);
                                    nodeCount.decrementAndGet();

                                    // The last probe to finish, with no winner, falls back to the
                                    // CN default, or to the EN default (resolving the fixed EN
                                    // host if none is set) when outside China.
                                    if (nodeCount.get() == 0 && CURRENT_IP == null) {
                                        CURRENT_IP = IP_CN_DEFAULT;
                                        if (isUSSiteAvailable) {
                                            CURRENT_IP = IP_EN_DEFAULT == null ? parseEnNode() : IP_EN_DEFAULT;
                                        }

                                        doIPCallback();
                                    }
                                }
                            }.start();
                        }
                    } else {
                        doIPCallback();
                    }
                } else {
                    // An empty candidate list goes straight to the same fallback as a round where
                    // every probe failed.
                    CURRENT_IP = IP_CN_DEFAULT;
                    if (isUSSiteAvailable) {
                        CURRENT_IP = IP_EN_DEFAULT == null ? parseEnNode() : IP_EN_DEFAULT;
                    }
                    doIPCallback();
                }
            }
        }.start();
    }

    /**
     * Fires 8 s after a callback. If the state is still connecting, the first time it resets the
     * nodes and calls ApplicationLoader.setIP; the next time it shows NetError and sets the count
     * back to 0.
     */
    private static Runnable ConnectionStateRunnable = new Runnable() {
        @Override
        public void run() {
            int connectionState = ConnectionsManager.getInstance(UserConfig.selectedAccount).getConnectionState();
            if (connectionState == ConnectionsManager.ConnectionStateConnecting) {
                if (tryConnectCount > 0) {
                    MyToastUtil.showShort(R.string.NetError);
                    tryConnectCount = 0;//重连次数重置
                    FileLog.d("##网络连接## 重连次数重置为0");
                } else {
                    reset();
                    FileLog.d("##网络连接## ConnectionStateRunnable->ApplicationLoader.setIP()");
                    ApplicationLoader.setIP();
                    tryConnectCount++;
                }
            }
        }
    };

    /**
     * Does nothing unless a callback is pending; exceptions from the log line or the callback are
     * swallowed. It then clears the callback and schedules the connection check.
     */
    public static void doIPCallback() {
        if (ipCallback != null) {
            try {
                FileLog.d("##网络连接##选择IP：" + CURRENT_IP.ip());
                ipCallback.run();
            } catch (Exception e) {
            }
            ipCallback = null;

            AndroidUtilities.runOnUIThread(ConnectionStateRunnable, 8000); // 8s自动重连
        }
    }


    /**
     * 获取域名ip地址
     */
    public static String getHostAddress(final String host) {
        // Blocking lookup that returns "" on failure; an IPv6 result is replaced by the IPv6
        // default node's address.
        String ip = "";
        try {
            InetAddress address = InetAddress.getByName(host);
            if (address instanceof Inet6Address) {
                return IP_EN_DEFAULT_IPV6.ip();
            }
            ip = address.getHostAddress();
            FileLog.d("##网络连接##" + host + "解析：" + ip);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, or "" if there is none or
     * enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }


    //=====================================获取公有IP=========================================
    private static boolean publicIpGeting = false;
    /**
     * Empty until one of the two lookups returns a valid IPv4.
     */
    public  static String PUBLIC_IP     = "";

    /**
     * Synchronized so that both response callbacks cannot run it at once; it does nothing while
     * PUBLIC_IP is empty and passes the IP on only if account 0, 1 or 2 has a non-zero user id.
     */
    private static synchronized void runPublicIpRunnable() {
        // 使用公用IP
        if (!TextUtils.isEmpty(PUBLIC_IP)) {
            FileLog.d("##网络连接##获取到publicIp :" + PUBLIC_IP);
            boolean b = false;
            for (int i = 0; i < 3; i++) {
                if (UserConfig.getInstance(i).clientUserId != 0) {
                    b = true;
                    break;
                }
            }

            //已登陆过
            if (b) {
                ConnectionsManager.setPublicIp(PUBLIC_IP);
            }
        }
    }

    /**
     * Returns at once while a lookup is in progress. Both requests run in parallel and the first
     * valid IPv4 wins, because each response checks PUBLIC_IP before setting it.
     */
    public static void getPublicIPInit() {
        if (publicIpGeting) {
            return;
        }
        // Each request marks itself ended, so whichever finishes last without an IP clears
        // publicIpGeting and ends the round.
        AtomicBoolean isFirstEnd = new AtomicBoolean(false);
        AtomicBoolean isSecondEnd = new AtomicBoolean(false);
        FileLog.d("##网络连接## 网络获取公共ip IPNewUtil->getPublicIPInit");
        publicIpGeting = true;
        PUBLIC_IP = "";

        FileLog.d("##网络连接##https://myexternalip.com/raw start ");
        OKHttpUtil.nonSyncGet("https://myexternalip.com/raw", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileLog.d("##网络连接## https://myexternalip.com/raw 失败");

                isFirstEnd.set(true);
                if (PUBLIC_IP.isEmpty() && isSecondEnd.get()) {
                    //两个API都失败
                    publicIpGeting = false;
                    FileLog.d("##网络连接## 网络获取公共ip失败 IPNewUtil->getPublicIPInit");
                    runPublicIpRunnable();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isFirstEnd.set(true);

                FileLog.d("##网络连接##https://myexternalip.com/raw end ");

                if (TextUtils.isEmpty(PUBLIC_IP)){
                    String ip = response.body().string();
                    FileLog.d("##网络连接## 网络获取公共ip成功 IPNewUtil->getPublicIPInit:" + ip);
                    // If this body is not a valid IP and the other request has already ended, the
                    // round ends with no IP.
                    if (isIP(ip)) {
                        publicIpGeting = false;
                        PUBLIC_IP = ip;
                        runPublicIpRunnable();
                    } else if (isSecondEnd.get()) {
                        publicIpGeting = false;
                        runPublicIpRunnable();
                    }
                }
            }
        });

        FileLog.d("##网络连接##https://api.ipify.org/?format=json start ");
        OKHttpUtil.nonSyncGet("https://api.ipify.org/?format=json", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileLog.d("##网络连接## https://api.ipify.org/?format=json 失败");

                synchronized (isFirstEnd){
                    isSecondEnd.set(true);
                    if (PUBLIC_IP.isEmpty() && isFirstEnd.get()) {
                        //两个API都失败
                        publicIpGeting = false;
                        FileLog.d("##网络连接## 网络获取公共ip失败 IPNewUtil->getPublicIPInit");
                        runPublicIpRunnable();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                isSecondEnd.set(true);
                FileLog.d("##网络连接##https://api.ipify.org/?format=json end ");

                if (TextUtils.isEmpty(PUBLIC_IP)){
                    String              body = response.body().string();
                    // The second service replies with JSON whose "ip" field holds the address.
                    Map<String, String> map  = new Gson().fromJson(body, Map.class);
                    String              ip   = map.get("ip");
                    FileLog.d("##网络连接## 网络获取公共ip成功 IPNewUtil->getPublicIPInit:" + ip);
                    if (isIP(ip)) {
                        PUBLIC_IP = ip;
                        publicIpGeting = false;
                        runPublicIpRunnable();
                    } else if (isFirstEnd.get()) {
                        publicIpGeting = false;
                        runPublicIpRunnable();
                    }
                }

            }
        });
    }
}
