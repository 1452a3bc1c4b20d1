package standin.server;

import static org.junit.Assert.fail;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import org.robolectric.Shadows;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * Starts the server stand-in for a test, and waits for answers while running the main looper.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * A new stand-in on a free loopback port, with the app's connection setting pointed at it.
     * Stop it at the end of the test.
     */
    public static StandInServer start() {
        try {
            forgetSharedFolders();
            StandInServer server = StandInServer.start(0);
            System.setProperty("tgnet.host", "127.0.0.1");
            System.setProperty("tgnet.port", String.valueOf(server.getPort()));
            return server;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test has data folders of its own, but FileProvider keeps the folders of the first
     * test that shared a file with another app (the camera, a viewer) and refuses this test's.
     */
    private static void forgetSharedFolders() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main looper until the condition holds, the clock moving a millisecond a turn (views
     * are laid out and animated on frames that are due only when it moves); fails after 10 seconds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request from the account and waits for its answer; throws the server's error. */
    @SuppressWarnings("unchecked")
    public static <T extends TLObject> T call(int account, TLObject request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        ConnectionsManager.getInstance(account).sendRequest(request, (response, error) -> answer.set(error != null ? error : response));
        waitUntil(() -> answer.get() != null);
        if (answer.get() instanceof TLRPC.TL_error) {
            TLRPC.TL_error error = (TLRPC.TL_error) answer.get();
            throw new RpcError(error.code, error.text);
        }
        return (T) answer.get();
    }

    /** Signs the account up as a new user with the code the stand-in sent; returns the user. */
    public static TLRPC.User signUp(StandInServer server, int account, String phone, String firstName) {
        TLRPC.TL_auth_sendCode send = new TLRPC.TL_auth_sendCode();
        send.phone_number = phone;
        TLRPC.TL_auth_sentCode sent = call(account, send);
        TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
        signIn.phone_number = phone;
        signIn.phone_code_hash = sent.phone_code_hash;
        signIn.phone_code = server.state.lastCode(ServerState.digits(phone));
        try {
            call(account, signIn);
            fail("the number is new");
        } catch (RpcError e) {
            if (!"PHONE_NUMBER_UNOCCUPIED".equals(e.getMessage())) {
                throw e;
            }
        }
        TLRPC.TL_auth_signUp signUp = new TLRPC.TL_auth_signUp();
        signUp.phone_number = phone;
        signUp.phone_code_hash = sent.phone_code_hash;
        signUp.first_name = firstName;
        TLRPC.TL_auth_authorization auth = call(account, signUp);
        return auth.user;
    }
}
