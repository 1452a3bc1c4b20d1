/*
 * Sets a two-step password by sending only an SRP verifier derived from the typed text, then
 * proves the password with SRP proofs built from freshly fetched password state. A proof built
 * from the right text is accepted, and one built from a different text is rejected with
 * PASSWORD_HASH_INVALID. proof() always fetches the current password first because each proof is
 * built from the parameters of that answer.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.myUtil.TwoStepPasswordUtil;
import org.telegram.tgnet.TLRPC;

import standin.server.RpcError;
import standin.server.StandInServer;
import standin.server.TestServer;

/** The two-step password: set from what the user types, then proven without sending it. */
@RunWith(RobolectricTestRunner.class)
public class TwoStepPasswordTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        Core2TestAccounts.signUp(server, 0, "8613800000501", "Ann");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Narrows the general algorithm to the one kind the SRP helpers take; any other kind would
     * throw ClassCastException.
     */
    private static TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo(TLRPC.PasswordKdfAlgo algo) {
        return (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) algo;
    }

    private static TLRPC.TL_inputCheckPasswordSRP proof(String typed) {
        TLRPC.TL_account_password current = TestServer.call(0, new TLRPC.TL_account_getPassword());
        byte[] x = SRPHelper.getX(AndroidUtilities.getStringBytes(typed), algo(current.current_algo));
        return TwoStepPasswordUtil.getNewSrpPassword(current, x);
    }

    @Test
    public void theServerAcceptsTheTypedPasswordOnlyAndNeverSeesIt() {
        TLRPC.TL_account_password fresh = TestServer.call(0, new TLRPC.TL_account_getPassword());
        // Prepares fresh.new_algo, which both the settings and the verifier below use.
        TwoStepPasswordUtil.initPasswordNewAlgo(fresh);
        TLRPC.TL_account_updatePasswordSettings set = new TLRPC.TL_account_updatePasswordSettings();
        // No password exists yet, so the current-password proof is the empty one.
        set.password = new TLRPC.TL_inputCheckPasswordEmpty();
        set.new_settings = new TLRPC.TL_account_passwordInputSettings();
        set.new_settings.new_algo = fresh.new_algo;
        // Only the verifier computed from the text goes out; the text itself is never part of the
        // request.
        set.new_settings.new_password_hash = SRPHelper.getVBytes(AndroidUtilities.getStringBytes("open sesame"), algo(fresh.new_algo));
        // Sets bit 0 of flags, which the new algorithm, hash and hint depend on to be sent.
        set.new_settings.flags |= 1;
        set.new_settings.hint = "";
        assertTrue(TestServer.call(0, set) instanceof TLRPC.TL_boolTrue);

        TLRPC.TL_account_getPasswordSettings right = new TLRPC.TL_account_getPasswordSettings();
        right.password = proof("open sesame");
        // Returns normally only if the server accepts the proof; an RpcError here would fail the
        // test.
        TestServer.call(0, right);

        TLRPC.TL_account_getPasswordSettings wrong = new TLRPC.TL_account_getPasswordSettings();
        // One extra character gives a different x, so the proof no longer matches the stored
        // verifier.
        wrong.password = proof("open sesame!");
        try {
            TestServer.call(0, wrong);
            fail("a wrong password was accepted");
        } catch (RpcError e) {
            assertEquals("PASSWORD_HASH_INVALID", e.getMessage());
        }

        TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow small = algo(fresh.new_algo);
        // A one-byte p makes the group too small, and getVBytes then returns null instead of a
        // verifier.
        small.p = new byte[]{23};
        assertNull("no verifier for a group that is too small", SRPHelper.getVBytes(new byte[]{1}, small));
    }
}
