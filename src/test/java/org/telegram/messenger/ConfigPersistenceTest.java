/*
 * Saves account and app settings, clears or overwrites the values held in memory, then loads them
 * again and checks they come back unchanged, as a restart would. The tests work directly on the
 * UserConfig instances and the static SharedConfig state, without a server. Each test first waits
 * for the start-up work on the stage queue, so that save has finished before the test writes its
 * own values.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The account and app settings are read back as they were saved, as after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPersistenceTest {

    /** The start-up's push registration saves the configs on the stage queue; let it finish first. */
    private static void waitForStartUp() throws InterruptedException {
        // The stage queue runs posted tasks in order. Once this task counts down, everything
        // posted before it, the start-up save included, has finished.
        CountDownLatch latch = new CountDownLatch(1);
        Utilities.stageQueue.postRunnable(latch::countDown);
        // Fails the test instead of hanging if the queue does not reach the task within ten
        // seconds.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void signedInAccountSurvivesRestartAndSignOut() throws Exception {
        waitForStartUp();
        TLRPC.TL_user user = new TLRPC.TL_user();
        user.id = 1001;
        user.first_name = "Ann";
        user.phone = "8613800000001";
        // Only slot 1 is written; slot 2 is never saved and serves below as the signed-out case.
        UserConfig config = UserConfig.getInstance(1);
        config.setCurrentUser(user);
        // The reloaded config's next id is one below the first (first -5, next -6), so the
        // counter's position is saved as well.
        int firstId = config.getNewMessageId();
        config.saveConfig(false);

        // A new instance for the same slot reads only what saveConfig wrote, as a restarted app
        // would.
        UserConfig reloaded = new UserConfig(1);
        reloaded.loadConfig();
        assertTrue(reloaded.isClientActivated());
        assertEquals(1001, reloaded.getClientUserId());
        assertEquals("Ann", reloaded.getCurrentUser().first_name);
        assertEquals(firstId - 1, reloaded.getNewMessageId());
        // Only slot 1 is signed in, so exactly one account counts as activated.
        assertEquals(1, UserConfig.getActivatedAccountsCount());
        UserConfig other = new UserConfig(2);
        other.loadConfig();
        assertFalse(other.isClientActivated());

        // Signing out clears what was saved, so a fresh load finds no activated client and no
        // user.
        config.clearConfig();
        reloaded = new UserConfig(1);
        reloaded.loadConfig();
        assertFalse(reloaded.isClientActivated());
        assertNull(reloaded.getCurrentUser());
    }

    @Test
    public void passcodeAndProxySurviveRestart() throws Exception {
        waitForStartUp();
        // The hash is built the way checkPasscode must rebuild it for the checks below to pass:
        // salt, code bytes, salt again, then SHA-256 written as hex.
        SharedConfig.passcodeSalt = new byte[16];
        Utilities.random.nextBytes(SharedConfig.passcodeSalt);
        byte[] pass = AndroidUtilities.getStringBytes("1234");
        // For the code 1234 the array is 36 bytes: salt at 0 to 15, the four code bytes at 16 to
        // 19, and the salt again at 20 to 35.
        byte[] bytes = new byte[32 + pass.length];
        System.arraycopy(SharedConfig.passcodeSalt, 0, bytes, 0, 16);
        System.arraycopy(pass, 0, bytes, 16, pass.length);
        System.arraycopy(SharedConfig.passcodeSalt, 0, bytes, pass.length + 16, 16);
        SharedConfig.passcodeHash = Utilities.bytesToHex(Utilities.computeSHA256(bytes, 0, bytes.length));
        SharedConfig.autoLockIn = 300;
        SharedConfig.badPasscodeTries = 0;
        SharedConfig.passcodeRetryInMs = 0;
        // The later checks pass only if this save also writes SharedConfig's passcode and lock
        // fields.
        UserConfig.getInstance(0).saveConfig(false);

        // The fields are cleared in memory, so the values checked below can only come from
        // loadConfig.
        SharedConfig.passcodeHash = "";
        SharedConfig.autoLockIn = 0;
        SharedConfig.loadConfig();
        assertTrue(SharedConfig.checkPasscode("1234"));
        assertFalse(SharedConfig.checkPasscode("4321"));
        assertEquals(300, SharedConfig.autoLockIn);

        // The first two bad tries add no delay; the third sets a 5000 ms wait before the next
        // attempt.
        SharedConfig.increaseBadPasscodeTries();
        SharedConfig.increaseBadPasscodeTries();
        assertEquals(0, SharedConfig.passcodeRetryInMs);
        SharedConfig.increaseBadPasscodeTries();
        assertEquals(5000, SharedConfig.passcodeRetryInMs);

        // A second ProxyInfo with the same fields is added on the next line, yet after reloading
        // the list holds one entry.
        SharedConfig.ProxyInfo proxy = new SharedConfig.ProxyInfo("10.0.0.2", 1080, "u", "p", "");
        SharedConfig.loadProxyList();
        SharedConfig.addProxy(proxy);
        SharedConfig.addProxy(new SharedConfig.ProxyInfo("10.0.0.2", 1080, "u", "p", ""));
        // These keys name the proxy in use. With them set, loading makes currentProxy the very
        // list entry with the same fields, not a separate copy.
        ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", 0).edit()
                .putString("proxy_ip", "10.0.0.2").putInt("proxy_port", 1080).putString("proxy_user", "u")
                .putString("proxy_pass", "p").putString("proxy_secret", "").commit();
        SharedConfig.loadConfig();
        SharedConfig.loadProxyList();
        assertEquals(1, SharedConfig.proxyList.size());
        assertSame(SharedConfig.proxyList.get(0), SharedConfig.currentProxy);
        assertEquals("10.0.0.2", SharedConfig.currentProxy.address);

        // Deleting the current proxy removes it from the saved list and clears the current one, as
        // the reload shows.
        SharedConfig.deleteProxy(SharedConfig.currentProxy);
        SharedConfig.loadConfig();
        SharedConfig.loadProxyList();
        assertTrue(SharedConfig.proxyList.isEmpty());
        assertNull(SharedConfig.currentProxy);
    }
}
