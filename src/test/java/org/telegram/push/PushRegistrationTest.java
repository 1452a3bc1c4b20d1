/*
 * Runs a full app through sign-up and restart against the test server, then reads back the push
 * token the server stores for the signed-in account. registeredToken polls until the server's
 * pushTokens map holds the client user id and UserConfig marks the account registered, so no test
 * reads a half-finished registration. The number before the colon is the push type. Tests force a
 * device manufacturer through ShadowBuild to choose which registration path runs. tearDown resets
 * the static SharedConfig push fields because they outlive a single test.
 */
package org.telegram.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.TestApp;

import standin.server.MessengerState;

/** push-01/02: the sign-in and each start of the app register the account's push token with the server. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    /**
     * restart replaces this field, so it always points at the live instance that tearDown stops.
     */
    private TestApp app;

    @After
    public void tearDown() {
        // These SharedConfig fields are static, so without this reset one test's push type and
        // status would carry into the next.
        SharedConfig.pushType = 2;
        SharedConfig.pushStringStatus = "";
        app.stop();
    }

    /** The phone starts the app again: the signed-in account is loaded and push registers. */
    private String tokenAfterRestart() {
        // Running the same Application's onCreate again between finish and restart repeats process
        // startup. That is the step that registers push on each start.
        app.finish();
        ((ApplicationLoader) RuntimeEnvironment.getApplication()).onCreate();
        app = app.restart();
        return registeredToken();
    }

    /** The token the server holds for the account, once the app has registered it. */
    private String registeredToken() {
        int me = UserConfig.getInstance(0).getClientUserId();
        MessengerState state = app.server.state.module(MessengerState.class);
        // The test waits on both conditions because the server entry and the local
        // registeredForPush flag can each arrive first. Checking only one could race.
        TestApp.waitUntil(() -> state.pushTokens.containsKey(me) && UserConfig.getInstance(0).registeredForPush);
        return state.pushTokens.get(me);
    }

    /** push-01: without a vendor push service the account registers a random id (type 200), at sign-in and at each start. */
    @Test
    public void withoutAVendorServiceARandomIdIsRegistered() {
        app = TestApp.signUp("13700000801", "Pam");
        assertTrue(registeredToken().startsWith("200:"));
        String token = tokenAfterRestart();
        // The 36 characters of hex digits and hyphens match the standard UUID string form, so a
        // random UUID is expected after "200:" once the app restarts.
        assertTrue(token, token.matches("200:[0-9a-f-]{36}"));
        assertEquals("__NO_PUSH_SERVICES__", SharedConfig.pushStringStatus);
    }

    /** push-02: on a Huawei phone the signed-in account registers the HMS token of the app id of agconnect-services.json. */
    @Test
    public void aHuaweiPhoneRegistersTheHmsToken() {
        // This must run before signUp so the app sees this manufacturer from its very first start.
        ShadowBuild.setManufacturer("Huawei");
        app = TestApp.signUp("13700000803", "Hua");
        String token = registeredToken();
        assertTrue(token, token.matches("100:[0-9a-f]{32}"));
    }

    /** push-02: on a Meizu phone the id from Flyme's callback is registered; a failed callback changes nothing. */
    @Test
    public void aMeizuPhoneRegistersTheIdFromFlymesCallback() {
        ShadowBuild.setManufacturer("Meizu");
        app = TestApp.signUp("13700000802", "Mei");
        String token = tokenAfterRestart();
        assertTrue(token, token.matches("104:[0-9a-f]{32}"));

        // Calls the receiver directly with a non-success status. TestApp.idle then drains queued
        // work, so any re-registration this triggered would already have reached the server before
        // the comparison.
        new MyFlymeMessageReceiver().onRegisterStatus(app.activity, new RegisterStatus("110", "other"));
        TestApp.idle();
        assertEquals(token, app.server.state.module(MessengerState.class).pushTokens.get(UserConfig.getInstance(0).getClientUserId()));
    }
}
