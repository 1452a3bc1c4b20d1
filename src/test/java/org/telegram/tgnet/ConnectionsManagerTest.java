/*
 * Sends raw TL requests to a fresh test server in each test, treating each account index as a
 * separate client connection, and checks the replies and errors. expectError passes only if
 * TestServer.call throws RpcError with exactly the given message; a normal return fails the test.
 * The first test signs up on account 0 and signs the same number in from account 1, so the server
 * ends with two sessions for one user. The second test checks rejections for an unknown
 * constructor, a signed-in-only call and a sign-up with no sent code.
 */
package org.telegram.tgnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.telegram.annotations.PathKey;
import org.telegram.entity.response.BoolResponse;
import org.telegram.net.api.BaseApi;

import standin.server.RpcError;
import standin.server.StandInServer;
import standin.server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsManagerTest {
    /**
     * The server is started before each test and stopped after it, so sessions and codes never
     * carry over between tests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void expectError(int account, TLObject request, String text) {
        try {
            TestServer.call(account, request);
            fail("expected " + text);
        } catch (RpcError e) {
            assertEquals(text, e.getMessage());
        }
    }

    @Test
    public void signUpThenSignInFromAnotherAccountCrossesTheConnection() {
        // The number is normalized: spaces, dashes and the plus sign are dropped, as the phone
        // assertions show.
        TLRPC.User user = TestServer.signUp(server, 0, "+86 138-0000-0001", "Ann");
        assertEquals("Ann", user.first_name);
        assertEquals("8613800000001", user.phone);
        assertTrue(user.self);
        assertEquals(user.id, server.state.userByPhone("8613800000001").id);

        TLRPC.TL_auth_sendCode send = new TLRPC.TL_auth_sendCode();
        send.phone_number = "8613800000001";
        TLRPC.TL_auth_sentCode sent = TestServer.call(1, send);
        TLRPC.TL_auth_signIn signIn = new TLRPC.TL_auth_signIn();
        signIn.phone_number = send.phone_number;
        signIn.phone_code_hash = sent.phone_code_hash;
        String code = server.state.lastCode("8613800000001");
        // This picks a code that differs from the real one, so the invalid attempt is wrong even
        // if the server generated one of the two fixed values.
        signIn.phone_code = code.equals("00000") ? "11111" : "00000";
        expectError(1, signIn, "PHONE_CODE_INVALID");
        signIn.phone_code = code;
        TLRPC.TL_auth_authorization auth = TestServer.call(1, signIn);
        assertEquals(user.id, auth.user.id);
        // The user owns two sessions: one from sign-up on account 0 and one from this sign-in on
        // account 1.
        assertEquals(2, server.state.sessions.values().stream().filter(s -> s.userId == user.id).count());
    }

    @Test
    public void unknownAndSignedInOnlyRequestsGetErrors() throws Exception {
        // An object that is not a request, here a bare boolTrue, is rejected with its constructor
        // written as eight upper-case hex digits.
        expectError(2, new TLRPC.TL_boolTrue(), String.format("UNKNOWN_REQUEST_%08X", TLRPC.TL_boolTrue.constructor));
        // The key comes from the PathKey annotation on BaseApi.checkAccount, so the test follows
        // the app's own key instead of a copied number.
        int checkAccount = BaseApi.class.getMethod("checkAccount", String.class).getAnnotation(PathKey.class).value();
        // Account 2 has not signed in during this test, so this request is refused with
        // AUTH_KEY_UNREGISTERED.
        expectError(2, new BoolResponse().addParam(checkAccount).addParam("a@b.c"), "AUTH_KEY_UNREGISTERED");
        TLRPC.TL_auth_signUp signUp = new TLRPC.TL_auth_signUp();
        signUp.phone_number = "8613800000002";
        // No code was ever sent for this number, so the sign-up fails as expired whatever hash is
        // given.
        signUp.phone_code_hash = "none";
        expectError(2, signUp, "PHONE_CODE_EXPIRED");
    }
}
