/*
 * Keeps one instance per account. Each has a single-thread send queue that owns the socket and
 * serializes every connect, write and close, plus one reader thread per open connection that
 * parses frames and calls delegates. A request is serialized once, stored in pending under its
 * token, and written on the queue. It stays in pending until a final answer or a cancel, so
 * reconnects and retries can write it again. A connection failure sets the state, passes it on to
 * the UI thread, and schedules a retry that resends what is still waiting.
 */
package org.telegram.tgnet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ActivityUtil;

/**
 * One account's connection to the server: each request is written as a frame over a plain TCP
 * connection, and each answer is read with the request's deserializeResponse and handed to its
 * delegate on the network thread. The connection goes to the host of the server node the app
 * chose (applyDatacenterAddress; before that, the setting "tgnet.host", default 127.0.0.1) at the
 * port of the setting "tgnet.port" (default DEFAULT_PORT, the port the app adds to each node).
 * Each account has its own auth key, which tells the server who is calling.
 * <p>
 * Frames: int32 length, then the payload. Client to server: HELLO (auth key, device model,
 * platform, system version, app version), REQUEST (token, flags, the request's TL bytes) or
 * CANCEL (token). Server to client: token (0 for an update the server pushes), server time, status
 * (RESULT, RESULT_PART with more parts to follow, ERROR with a TL_error), TL bytes.
 */
public class ConnectionsManager {
    public static final int DEFAULT_PORT = 12443;

    public static final int ConnectionStateConnecting = 1;
    public static final int ConnectionStateWaitingForNetwork = 2;
    public static final int ConnectionStateConnected = 3;
    public static final int ConnectionStateConnectingToProxy = 4;
    public static final int ConnectionStateUpdating = 5;

    public static final int RequestFlagFailOnServerErrors = 2;
    public static final int RequestFlagFailOnServerError = RequestFlagFailOnServerErrors;
    public static final int RequestFlagWithoutLogin = 8;

    public static final int FileTypePhoto = 0x01000000;
    public static final int FileTypeVideo = 0x02000000;
    public static final int FileTypeAudio = 0x03000000;
    public static final int FileTypeFile = 0x04000000;

    /**
     * Readable labels keyed by the ConnectionState ints; filled once in the static block below.
     */
    public static final Map<Integer, String> connectStatusMap = new HashMap<>();

    static {
        connectStatusMap.put(ConnectionStateConnecting, "connecting");
        connectStatusMap.put(ConnectionStateWaitingForNetwork, "waiting for network");
        connectStatusMap.put(ConnectionStateConnected, "connected");
        connectStatusMap.put(ConnectionStateConnectingToProxy, "connecting to proxy");
        connectStatusMap.put(ConnectionStateUpdating, "updating");
    }

    public static final int FRAME_HELLO = 1;
    public static final int FRAME_REQUEST = 2;
    public static final int FRAME_CANCEL = 3;
    public static final int STATUS_RESULT = 0;
    public static final int STATUS_RESULT_PART = 1;
    public static final int STATUS_ERROR = 2;

    /**
     * Indexed by account number, so a number at or beyond UserConfig.MAX_ACCOUNT_COUNT throws
     * ArrayIndexOutOfBoundsException in getInstance.
     */
    private static final ConnectionsManager[] Instance = new ConnectionsManager[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Static and shared by every account. Each account's send queue reads them when it connects.
     */
    private static volatile boolean proxyEnabled;
    private static volatile String proxyAddress = "";
    private static volatile int proxyPort;
    private static volatile String publicIp = "";
    private static volatile String pushToken = "";

    private final int currentAccount;
    public volatile int connectionState = ConnectionStateConnecting;
    /**
     * incrementAndGet returns the new value, so tokens start at 1 and stay apart from token 0,
     * which marks pushed updates. checkProxy takes its ids from the same counter.
     */
    private final AtomicInteger lastToken = new AtomicInteger();
    /**
     * Written from callers (sendRequest, cancelRequest) and from the reader thread (onFrame),
     * hence a concurrent map.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    /**
     * The only thread that changes socket, out, connectedTo and retryScheduled, so those fields
     * need no lock. It is a daemon, so it does not keep the process alive.
     */
    private final ExecutorService netQueue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tgnet-send");
        t.setDaemon(true);
        return t;
    });
    private Socket socket;
    private String connectedTo = "";
    private DataOutputStream out;
    /**
     * Server seconds minus local seconds, refreshed from every frame that arrives.
     */
    private volatile int timeDifference;
    private volatile int userId;
    private volatile RequestDelegate updatesDelegate;
    private boolean retryScheduled;
    private volatile String datacenterAddress = "";
    private int datacenterPort;
    private long authKey;

    /**
     * One request in flight. Its TL bytes are kept so it can be written again on a new connection
     * without serializing the object a second time; request stays for decoding the answer.
     */
    private static final class Pending {
        final TLObject request;
        final byte[] bytes;
        final int flags;
        final RequestDelegate delegate;
        /**
         * Stays 0 until bindRequestToGuid, so cancelRequestsForGuid(0) also matches every unbound
         * request.
         */
        int guid;
        /** The connection it was last written to (a resend writes it again only on another one). */
        Socket sentOn;

        Pending(TLObject request, byte[] bytes, int flags, RequestDelegate delegate) {
            this.request = request;
            this.bytes = bytes;
            this.flags = flags;
            this.delegate = delegate;
        }
    }

    public static ConnectionsManager getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    public static ConnectionsManager getInstance(int num) {
        // The unlocked read serves the common case. The second read under the class lock keeps two
        // threads from creating two instances for one account.
        ConnectionsManager localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (ConnectionsManager.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new ConnectionsManager(num);
                }
            }
        }
        return localInstance;
    }

    public ConnectionsManager(int account) {
        currentAccount = account;
    }

    public static String getServerHost() {
        return System.getProperty("tgnet.host", "127.0.0.1");
    }

    public static int getServerPort() {
        return Integer.getInteger("tgnet.port", DEFAULT_PORT);
    }

    public int sendRequest(TLObject object, RequestDelegate completionBlock) {
        return sendRequest(object, completionBlock, 0);
    }

    /**
     * Serializes the request now and sends it; returns the request's token, which cancelRequest
     * and bindRequestToGuid take.
     */
    public int sendRequest(TLObject object, RequestDelegate completionBlock, int flags) {
        SerializedData data = new SerializedData();
        // Serializing on the caller's thread fixes the bytes now, so later changes to the object
        // do not reach the server.
        object.serializeToStream(data);
        int token = lastToken.incrementAndGet();
        Pending request = new Pending(object, data.toByteArray(), flags, completionBlock);
        // Stored before the write is queued: write skips tokens missing from pending, and onFrame
        // drops answers whose token it cannot find.
        pending.put(token, request);
        netQueue.execute(() -> write(token, request));
        return token;
    }

    public void cancelRequest(int token, boolean notifyServer) {
        // Removal makes a queued or retried write skip the token and a late answer be dropped. The
        // server is told only if the token was still pending, so repeating a cancel, or cancelling
        // after the answer, sends nothing.
        if (pending.remove(token) != null && notifyServer) {
            netQueue.execute(() -> {
                SerializedData data = new SerializedData();
                data.writeInt32(FRAME_CANCEL);
                data.writeInt32(token);
                // Goes through writeFrame, so a cancel opens a connection itself when none is
                // open.
                writeFrame(data.toByteArray());
            });
        }
    }

    public void bindRequestToGuid(int token, int guid) {
        Pending request = pending.get(token);
        if (request != null) {
            request.guid = guid;
        }
    }

    public void cancelRequestsForGuid(int guid) {
        for (Map.Entry<Integer, Pending> e : pending.entrySet()) {
            if (e.getValue().guid == guid) {
                cancelRequest(e.getKey(), true);
            }
        }
    }

    public int getCurrentTime() {
        // For example, a local clock of 1000 s and a server that last reported 1010 s give a
        // difference of 10, and this returns 1010.
        return (int) (System.currentTimeMillis() / 1000) + timeDifference;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void setUserId(int id) {
        userId = id;
    }

    /**
     * Receives the objects the server pushes (updates), on the network thread.
     */
    public void setUpdatesDelegate(RequestDelegate delegate) {
        updatesDelegate = delegate;
    }

    /**
     * There is one server, so there are no datacenter settings to fetch.
     */
    public void updateDcSettings() {
    }

    /**
     * The server node the app chose: the next request goes to its host.
     */
    public void applyDatacenterAddress(int datacenterId, String ipAddress, int port) {
        // Stores the node only; the next writeFrame sees that connectedTo no longer matches and
        // reopens the connection.
        datacenterAddress = ipAddress;
        datacenterPort = port;
    }

    /**
     * Sends again, on a new connection, the requests that are still waiting.
     */
    public void resumeNetworkMaybe() {
        netQueue.execute(() -> {
            // With a connection open it does nothing; requests already written on it wait for
            // their answers there.
            if (socket == null) {
                for (Map.Entry<Integer, Pending> e : pending.entrySet()) {
                    // The first write opens the connection. Requests already marked sentOn that
                    // new socket are skipped.
                    write(e.getKey(), e.getValue());
                }
            }
        });
    }

    /**
     * Drops the current connection (the server address may have changed) and sends the waiting
     * requests again on a new one.
     */
    public void reconnect() {
        netQueue.execute(() -> {
            closeConnection();
            // With nothing waiting, connect is called directly so the connection, and the updates
            // the server pushes on it, exist before any request. A failure here only sets the
            // state and schedules no retry.
            if (pending.isEmpty()) {
                try {
                    connect();
                } catch (IOException e) {
                    closeConnection();
                    setState(ConnectionStateWaitingForNetwork);
                }
            }
            // Requests written on the closed socket carry a different sentOn, so each goes out
            // once more on the new connection.
            for (Map.Entry<Integer, Pending> e : pending.entrySet()) {
                write(e.getKey(), e.getValue());
            }
        });
    }

    /**
     * Measures how long a TCP connection to the proxy takes; the delegate gets the milliseconds,
     * or -1 when it cannot be reached.
     */
    public long checkProxy(String address, int port, String username, String password, String secret, RequestTimeDelegate requestTimeDelegate) {
        long id = lastToken.incrementAndGet();
        new Thread(() -> {
            long start = System.currentTimeMillis();
            long time;
            try (Socket s = new Socket()) {
                // Only the TCP handshake is timed, with a 10 s limit. An unresolvable host, or a
                // port out of range, also gives -1.
                s.connect(new InetSocketAddress(address, port), 10000);
                time = System.currentTimeMillis() - start;
            } catch (IOException | IllegalArgumentException e) {
                time = -1;
            }
            // The delegate runs on this new thread, not on the caller's thread or the UI thread.
            requestTimeDelegate.run(time);
        }, "tgnet-proxy-check").start();
        return id;
    }

    public interface RequestTimeDelegate {
        void run(long time);
    }

    /**
     * With a proxy enabled (and no MTProto secret), the connections go through it as a SOCKS
     * proxy; the current connections are closed so the next request uses the new setting.
     */
    public static void setProxySettings(boolean enabled, String address, int port, String username, String password, String secret) {
        // A non-empty secret leaves proxyEnabled false, as does a null or empty address.
        proxyEnabled = enabled && address != null && address.length() > 0 && (secret == null || secret.isEmpty());
        proxyAddress = address == null ? "" : address;
        proxyPort = port;
        for (ConnectionsManager manager : Instance) {
            if (manager != null) {
                // Each close is queued on that manager's send queue, the only thread that may
                // change its socket. The next write there connects with the new setting.
                manager.netQueue.execute(manager::closeConnection);
            }
        }
    }

    public static void setPublicIp(String ip) {
        publicIp = ip == null ? "" : ip;
    }

    public static void setRegId(String regId, String status) {
        pushToken = regId == null ? "" : regId;
    }

    /**
     * The address on this machine that stands in for a fixed server node ("host:port"): the host
     * of the setting "tgnet.host", the node's port.
     */
    public static String local(String node) {
        return getServerHost() + node.substring(node.lastIndexOf(':'));
    }

    public static String native_getIP(int account) {
        ConnectionsManager manager = getInstance(account);
        // No applied node yet means the setting's host is used.
        return manager.datacenterAddress.isEmpty() ? getServerHost() : manager.datacenterAddress;
    }

    public static int native_getPort(int account) {
        ConnectionsManager manager = getInstance(account);
        return manager.datacenterAddress.isEmpty() ? getServerPort() : manager.datacenterPort;
    }

    public static String native_getConnectIP(int account) {
        Socket s = getInstance(account).socket;
        // Reads socket without going through the queue, so it reports whatever connection was
        // current at that moment.
        return s == null || s.getRemoteSocketAddress() == null ? "" : s.getRemoteSocketAddress().toString();
    }

    public static String native_getProxyIP(int account) {
        return proxyEnabled ? proxyAddress + ":" + proxyPort : "";
    }

    private long getAuthKey() {
        if (authKey == 0) {
            // One preferences file per account, for example "tgnet1" for account 1, so each
            // account keeps its own key across restarts.
            SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("tgnet" + currentAccount, Context.MODE_PRIVATE);
            authKey = preferences.getLong("auth_key", 0);
            if (authKey == 0) {
                authKey = new SecureRandom().nextLong();
                // commit writes synchronously on the send queue, so the key is stored before the
                // HELLO carrying it is sent.
                preferences.edit().putLong("auth_key", authKey).commit();
            }
        }
        return authKey;
    }

    private void setState(int state) {
        connectionState = state;
        // connectionState changes at once on the calling thread. The UI is told later on the UI
        // thread, by which time it reads the new value.
        AndroidUtilities.runOnUIThread(() -> ActivityUtil.updateCurrentConnectionState(currentAccount));
    }

    // ---- on the send queue ----

    private void write(int token, Pending request) {
        // Skips a request cancelled in the meantime and one already written on the current
        // connection. So resumeNetworkMaybe, reconnect and retries never send it twice on one
        // socket.
        if (!pending.containsKey(token) || socket != null && request.sentOn == socket) {
            return;
        }
        // Room for the three int32 fields ahead of the TL bytes.
        SerializedData data = new SerializedData(request.bytes.length + 12);
        data.writeInt32(FRAME_REQUEST);
        data.writeInt32(token);
        data.writeInt32(request.flags);
        data.writeBytes(request.bytes);
        writeFrame(data.toByteArray());
        // Read after writeFrame, so this records the connection writeFrame may have just opened.
        // It is null when the write failed, which lets the next resend through.
        request.sentOn = socket;
    }

    private void writeFrame(byte[] payload) {
        try {
            // A connection to anything other than the current node's host and the port setting is
            // closed first, so a changed node takes effect on this write.
            if (socket != null && !connectedTo.equals(native_getIP(currentAccount) + ":" + getServerPort())) {
                closeConnection();
            }
            if (socket == null) {
                connect();
            }
            // Each frame is a big-endian int32 length from DataOutputStream.writeInt, then the
            // payload, whose own fields are little-endian TL.
            out.writeInt(payload.length);
            out.write(payload);
            out.flush();
        } catch (IOException e) {
            FileLog.e("tgnet: can't reach " + native_getIP(currentAccount) + ":" + getServerPort() + ": " + e);
            // The request stays in pending with sentOn ending up null, so the scheduled retry
            // writes it again.
            closeConnection();
            setState(ConnectionStateWaitingForNetwork);
            scheduleRetry();
        }
    }

    private void scheduleRetry() {
        // At most one retry thread at a time. The flag is read and written only on the send queue.
        if (retryScheduled) {
            return;
        }
        retryScheduled = true;
        Thread retry = new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
            // The reset is queued before resumeNetworkMaybe's task. When that resend fails,
            // writeFrame can therefore schedule the next retry.
            netQueue.execute(() -> retryScheduled = false);
            if (!pending.isEmpty()) {
                resumeNetworkMaybe();
            }
        }, "tgnet-retry");
        retry.setDaemon(true);
        retry.start();
    }

    private void connect() throws IOException {
        // Set before the blocking connect, so the UI shows connecting, or connecting to proxy,
        // during the wait of up to 10 s.
        setState(proxyEnabled ? ConnectionStateConnectingToProxy : ConnectionStateConnecting);
        Socket s = proxyEnabled ? new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyAddress, proxyPort))) : new Socket();
        String host = native_getIP(currentAccount);
        String address = host + ":" + getServerPort();
        s.connect(new InetSocketAddress(host, getServerPort()), 10000);
        connectedTo = address;
        s.setTcpNoDelay(true);
        socket = s;
        out = new DataOutputStream(s.getOutputStream());
        // HELLO is always the first frame on a connection, since connect writes it before
        // writeFrame sends anything on the new socket.
        SerializedData hello = new SerializedData();
        hello.writeInt32(FRAME_HELLO);
        hello.writeInt64(getAuthKey());
        hello.writeString(Build.MANUFACTURER + " " + Build.MODEL);
        hello.writeString("Android");
        hello.writeString("SDK " + Build.VERSION.SDK_INT);
        hello.writeString(ApplicationLoader.applicationContext.getPackageName());
        byte[] payload = hello.toByteArray();
        out.writeInt(payload.length);
        out.write(payload);
        out.flush();
        DataInputStream in = new DataInputStream(s.getInputStream());
        // Each connection gets its own reader bound to its socket, so readLoop can tell a reader
        // of an old connection from the current one.
        Thread reader = new Thread(() -> readLoop(s, in), "tgnet-read-" + currentAccount);
        reader.setDaemon(true);
        reader.start();
        setState(ConnectionStateConnected);
    }

    /**
     * Closing the socket makes its reader thread's blocking read throw, which ends that thread.
     */
    private void closeConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
            socket = null;
            out = null;
        }
    }

    // ---- on the network (reader) thread ----

    private void readLoop(Socket s, DataInputStream in) {
        try {
            while (true) {
                // readFully blocks until the whole payload has arrived, so a frame split across
                // TCP segments is read as one.
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                // Delegates run on this reader thread, in the order frames arrive.
                onFrame(new SerializedData(frame));
            }
        } catch (IOException e) {
            netQueue.execute(() -> {
                // Acts only if s is still current. The reader of a connection closed on purpose
                // finds null or a newer socket and does nothing.
                if (socket == s) {
                    closeConnection();
                    // A retry is scheduled only if requests are waiting; with none, the next
                    // request reconnects.
                    setState(ConnectionStateConnecting);
                    if (!pending.isEmpty()) {
                        scheduleRetry();
                    }
                }
            });
        }
    }

    private void onFrame(SerializedData data) {
        int token = data.readInt32(true);
        timeDifference = data.readInt32(true) - (int) (System.currentTimeMillis() / 1000);
        int status = data.readInt32(true);
        if (token == 0) {
            TLObject update = TLClassStore.readObject(data, false);
            RequestDelegate delegate = updatesDelegate;
            // Pushed updates that decode to null are dropped, and so is every update while no
            // updates delegate is set.
            if (update != null && delegate != null) {
                delegate.run(update, null);
            }
            return;
        }
        // A partial result leaves the request in pending so later parts still find it. A final
        // result or an error removes it, so later frames for that token are ignored.
        Pending request = status == STATUS_RESULT_PART ? pending.get(token) : pending.remove(token);
        if (request == null) {
            return;
        }
        TLObject response = null;
        TLRPC.TL_error error = null;
        try {
            if (status == STATUS_ERROR) {
                error = (TLRPC.TL_error) TLClassStore.readObject(data, true);
            } else {
                // The next int32 is the answer's constructor id, passed to the request's
                // deserializeResponse along with the stream.
                response = request.request.deserializeResponse(data, data.readInt32(true), true);
                if (response == null) {
                    throw new IllegalStateException("no answer of the expected type");
                }
                // false for every RESULT_PART and true only for the final RESULT, so a delegate
                // can tell the last part.
                response.isComplete = status == STATUS_RESULT;
            }
        } catch (RuntimeException e) {
            FileLog.e(e);
            // Any RuntimeException while decoding reaches the delegate as a TL_error with code 500
            // and text RESPONSE_PARSE_FAILED, never as a partial object. That includes a short
            // frame, since these reads pass true.
            response = null;
            error = new TLRPC.TL_error();
            error.code = 500;
            error.text = "RESPONSE_PARSE_FAILED";
        }
        if (request.delegate != null) {
            request.delegate.run(response, error);
        }
    }
}
