package standin.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLClassStore;
import org.telegram.tgnet.TLObject;

/**
 * Stands in for the messenger's server, which can't be had. Listens on loopback and speaks the
 * frames of org.telegram.tgnet.ConnectionsManager: reads each request by its constructor id (TLRPC
 * requests through the shared TLRPC classes, the app's own BaseApi functions by @PathKey and the
 * method's parameter types), answers it with the handler registered for it, computed from the
 * state in memory and the request, and answers unknown requests with an error. Handlers come from
 * every class of package standin.server that implements Handlers.
 * <p>
 * Alone: {@code java -cp <app classes> standin.server.StandInServer [port]} (default
 * ConnectionsManager.DEFAULT_PORT); it prints each verification code it sends.
 */
public final class StandInServer {
    public final ServerState state = new ServerState();
    private final Registry registry = new Registry();
    private final ServerSocket serverSocket;
    private final Set<Connection> connections = ConcurrentHashMap.newKeySet();

    private StandInServer(int port) throws IOException {
        for (String name : handlerClasses()) {
            try {
                Class<?> c = Class.forName("standin.server." + name, true, StandInServer.class.getClassLoader());
                if (Handlers.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                    ((Handlers) c.getDeclaredConstructor().newInstance()).register(registry);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts a server on loopback; port 0 takes any free port (see getPort). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignore) {
        }
        for (Connection c : connections) {
            c.close();
        }
    }

    /** Sends an update to every connected session of the user. */
    public void push(int userId, TLObject update) {
        for (Connection c : connections) {
            if (c.session != null && c.session.userId == userId && userId != 0) {
                c.write(0, ConnectionsManager.STATUS_RESULT, update);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : ConnectionsManager.DEFAULT_PORT;
        StandInServer server = start(port);
        System.out.println("[stand-in] listening on 127.0.0.1:" + server.getPort());
        try {
            HttpStandIn.start(Integer.parseInt(org.telegram.myUtil.OKHttpUtil.DEFAULT_STANDIN.replaceAll(".*:", "")));
        } catch (IllegalStateException e) {
            System.out.println("[stand-in] no HTTP stand-in: " + e.getCause());
        }
        Thread.currentThread().join();
    }

    private static Set<String> handlerClasses() {
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> urls = StandInServer.class.getClassLoader().getResources("standin/server");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    String[] files = new File(url.toURI()).list();
                    for (String f : files == null ? new String[0] : files) {
                        if (f.endsWith(".class") && !f.contains("$")) {
                            names.add(f.substring(0, f.length() - 6));
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    for (JarEntry e : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
                        String n = e.getName();
                        if (n.startsWith("standin/server/") && n.endsWith(".class") && !n.contains("$") && n.indexOf('/', 15) < 0) {
                            names.add(n.substring(15, n.length() - 6));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return names;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Connection c = new Connection(serverSocket.accept());
                connections.add(c);
                Thread reader = new Thread(c::readLoop, "stand-in-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection; its session is known after the HELLO frame. */
    final class Connection {
        private final Socket socket;
        private final DataOutputStream out;
        volatile ServerState.Session session;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }

        void readLoop() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    SerializedData data = new SerializedData(frame);
                    int kind = data.readInt32(true);
                    if (kind == ConnectionsManager.FRAME_HELLO) {
                        hello(data);
                    } else if (kind == ConnectionsManager.FRAME_REQUEST && session != null) {
                        request(data);
                    }
                }
            } catch (IOException | RuntimeException e) {
                close();
            }
        }

        private void hello(SerializedData data) {
            long authKey = data.readInt64(true);
            synchronized (state) {
                ServerState.Session s = state.sessions.get(authKey);
                if (s == null) {
                    s = new ServerState.Session(authKey);
                    s.dateCreated = ServerState.now();
                    state.sessions.put(authKey, s);
                }
                s.deviceModel = data.readString(true);
                s.platform = data.readString(true);
                s.systemVersion = data.readString(true);
                s.appName = data.readString(true);
                s.ip = socket.getInetAddress().getHostAddress();
                s.dateActive = ServerState.now();
                session = s;
            }
        }

        private void request(SerializedData data) {
            int token = data.readInt32(true);
            data.readInt32(true); // the client's request flags
            int constructor = data.readInt32(true);
            Object answer;
            synchronized (state) {
                try {
                    Registry.Route route = registry.routes.get(constructor);
                    if (route == null) {
                        throw new RpcError(400, String.format("UNKNOWN_REQUEST_%08X", constructor));
                    }
                    if (!route.withoutLogin && session.userId == 0) {
                        throw new RpcError(401, "AUTH_KEY_UNREGISTERED");
                    }
                    session.dateActive = ServerState.now();
                    Call call = new Call(StandInServer.this, this, token);
                    if (route.tl != null) {
                        answer = route.tl.handle(call, TLClassStore.read(TLObject.class, data, constructor, true));
                    } else {
                        answer = route.api.handle(call, Wire.readArgs(route.method, data));
                    }
                    if (answer == null) {
                        throw new IllegalStateException("handler gave no answer");
                    }
                } catch (RpcError e) {
                    answer = e;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = new RpcError(500, "INTERNAL_SERVER_ERROR");
                }
            }
            answer(token, answer, false);
        }

        void answer(int token, Object answer, boolean part) {
            if (answer instanceof RpcError) {
                write(token, ConnectionsManager.STATUS_ERROR, ((RpcError) answer).toTL());
            } else {
                write(token, part ? ConnectionsManager.STATUS_RESULT_PART : ConnectionsManager.STATUS_RESULT, answer);
            }
        }

        synchronized void write(int token, int status, Object answer) {
            byte[] payload;
            try {
                payload = frame(token, status, answer);
            } catch (RuntimeException e) {
                e.printStackTrace();
                payload = frame(token, ConnectionsManager.STATUS_ERROR, new RpcError(500, "INTERNAL_SERVER_ERROR").toTL());
            }
            try {
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        private byte[] frame(int token, int status, Object answer) {
            SerializedData data = new SerializedData();
            data.writeInt32(token);
            data.writeInt32(ServerState.now());
            data.writeInt32(status);
            try {
                Wire.writeAnswer(answer, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return data.toByteArray();
        }
    }
}
