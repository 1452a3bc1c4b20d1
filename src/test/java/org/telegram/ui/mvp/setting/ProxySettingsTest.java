/*
 * Runs a minimal SOCKS5 proxy on a loopback port inside the test JVM, points the app at it through
 * the proxy screens, and counts relayed connections. This proves requests pass through it while it
 * is on and bypass it once it is off. startProxy accepts clients on a background thread and hands
 * each one to relay on its own thread. relay answers the handshake, connects to the requested
 * target and pipes bytes both ways. tearDown resets the process-wide proxy configuration before
 * stopping the app and closing the socket.
 */
package org.telegram.ui.mvp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.guoliao.im.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.setting.activity.ProxyInfoActivity;
import org.telegram.ui.mvp.setting.activity.ProxySettingActivity;

import standin.server.TestServer;

/** setting-07: a SOCKS5 proxy is added, checked and used, then turned off. */
@RunWith(RobolectricTestRunner.class)
public class ProxySettingsTest {
    private TestApp app;
    private ServerSocket proxy;
    /**
     * Relay threads increment this counter while the test thread reads it, hence the atomic type.
     */
    private final AtomicInteger relayed = new AtomicInteger();

    @After
    public void tearDown() throws IOException {
        // Proxies are process-wide: the next tests connect directly again.
        SharedConfig.proxyList.clear();
        SharedConfig.currentProxy = null;
        SharedConfig.saveProxyList();
        // Empty settings with the flag off make the connection layer connect directly again.
        ConnectionsManager.setProxySettings(false, "", 0, "", "", "");
        app.stop();
        // Closing the socket makes the pending accept throw, which ends the accept loop.
        proxy.close();
    }

    /** A SOCKS5 proxy on loopback (no authentication, CONNECT only) that counts what it relays. */
    private void startProxy() throws IOException {
        // Port 0 lets the system choose a free port, which the test reads back with getLocalPort;
        // 50 is the accept backlog.
        proxy = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> relay(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            // If the first byte is version 5, the next byte is the number of method bytes, which
            // are skipped; any other value skips nothing. The reply always picks no
            // authentication.
            in.readNBytes(in.read() == 5 ? in.read() : 0);
            out.write(new byte[]{5, 0});
            // The request header is version, command, reserved and address type. The command is
            // not checked, so every request is handled as a CONNECT.
            byte[] head = in.readNBytes(4);
            // Address type 1 is followed by 4 bytes of IPv4 and type 4 by 16 bytes of IPv6; any
            // other type reads a length byte first, then that many bytes of host name.
            byte[] host = in.readNBytes(head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.read());
            // The port is big-endian: bytes 0x1F and 0x90 give 8080.
            int port = (in.read() << 8) | in.read();
            // Only type 3 is treated as a host name; the numeric types are turned into address
            // text.
            String address = head[3] == 3 ? new String(host) : java.net.InetAddress.getByAddress(host).getHostAddress();
            try (Socket target = new Socket()) {
                target.connect(new InetSocketAddress(address, port));
                // The success reply gives an all-zero IPv4 bound address and port, which the
                // client is not expected to use.
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                // A connection counts only once the target has accepted it.
                relayed.incrementAndGet();
                new Thread(() -> pipe(target, c)).start();
                // One direction runs on a new thread and the other on this one; when this side
                // ends, the try blocks close both sockets.
                pipe(c, target);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    /**
     * A small real request that has to travel over the current connection; limit 1 keeps the
     * answer tiny.
     */
    private static void request() {
        TLRPC.TL_contacts_getBlocked get = new TLRPC.TL_contacts_getBlocked();
        get.limit = 1;
        TestServer.call(UserConfig.selectedAccount, get);
    }

    @Test
    public void addedProxyIsCheckedAndCarriesTheConnectionUntilTurnedOff() throws IOException {
        startProxy();
        app = TestApp.restore();
        // The list checks a proxy at most every two minutes since boot.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(3));
        ProxySettingActivity screen = SettingsTestUtil.fromSettings(app, R.id.siv_proxy_settings, ProxySettingActivity.class);
        TestApp.click(screen.getFragmentView().findViewById(R.id.siv_add_proxy));
        ProxyInfoActivity info = app.top(ProxyInfoActivity.class);
        TestApp.type(info.getFragmentView().findViewById(R.id.et_address), "127.0.0.1");
        TestApp.type(info.getFragmentView().findViewById(R.id.et_port), String.valueOf(proxy.getLocalPort()));
        SettingsTestUtil.clickText(info.getActionBar(), "Done");

        app.top(ProxySettingActivity.class);
        // Saving the proxy info also turns the proxy on and makes it the current one.
        assertTrue(MessagesController.getGlobalMainSettings().getBoolean("proxy_enabled", false));
        assertEquals(proxy.getLocalPort(), SharedConfig.currentProxy.port);
        request();
        // The connection may be reused, so any relayed connection at all counts as passing through
        // the proxy.
        assertTrue(relayed.get() > 0);
        LinearLayout rows = screen.getFragmentView().findViewById(R.id.ll_proxies);
        assertEquals(1, rows.getChildCount());
        TextView status = rows.getChildAt(0).findViewById(R.id.tv_status);
        // The status turns to Connected only after the screen's own check succeeds, hence the
        // wait.
        TestApp.waitUntil(() -> status.getText().toString().startsWith("Connected"));

        // Off: the connection goes straight to the server again.
        TestApp.click(screen.getFragmentView().findViewById(R.id.siv_use_proxy));
        assertFalse(MessagesController.getGlobalMainSettings().getBoolean("proxy_enabled", true));
        // Once the proxy is off, a request that adds no relay shows the app connected directly.
        int before = relayed.get();
        request();
        assertEquals(before, relayed.get());
    }
}
