/*
 * Sets up and tears down the two-account pair the wallet tests share: Ann on account 0 as the
 * app's signed-in user, Bob on account 1. bob must run after TestApp.signUp, and stop must run
 * from each test's teardown, so that the next test begins on account 0 with account 1 empty.
 */
package org.telegram.ui.mvp.wallet;

import static org.telegram.ui.TestApp.waitUntil;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.SPUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;

import standin.server.AccountHandlers;
import standin.server.Billing;
import standin.server.TestServer;
import standin.server.WalletHandlers;

/** The payer and the payee of the wallet tests: Ann signed in on account 0, Bob on account 1. */
public final class WalletTestUsers {
    private WalletTestUsers() {
    }

    /**
     * Ann (the signed-in user of app) gets the pay password 123456 and the cents of a deposit the
     * billing stand-in marks paid; Bob signs up on account 1 and writes to her, so her app knows him.
     */
    public static TLRPC.User bob(TestApp app, String bobPhone, long cents) {
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        TLRPC.User bob = TestServer.signUp(app.server, 1, bobPhone, "Bob");
        // Makes Bob the current user of account 1 in the app as well.
        UserConfig.getInstance(1).setCurrentUser(bob);
        // Users of the same ids in earlier tests left their opened red packets there (SPUtils keeps them).
        SPUtil.getAccountSP(ann.id).clear();
        SPUtil.getAccountSP(bob.id).clear();
        // The password that every transfer helper types.
        app.server.state.module(AccountHandlers.AccountState.class).payPasswords.put(ann.id, "123456");
        // cents is added to Ann's wallet address as a paid deposit; for example, 1000 gives
        // ¥10.00.
        Billing.markPaid(app.server, Billing.deposit(app.server, WalletHandlers.address(app.server, ann.id), cents));
        // Bob's message makes Ann's account load his user and a dialog with him, and the wait
        // below holds until both exist.
        Screen.send(1, ann.id, "hi Ann");
        waitUntil(() -> MessagesController.getInstance(0).getUser(bob.id) != null
                && MessagesController.getInstance(0).dialogs_dict.get((long) bob.id) != null);
        return bob;
    }

    /** Back on Ann's account, Bob's signed out (a later test would find him there), the app stopped. */
    public static void stop(TestApp app) {
        UserConfig.selectedAccount = 0;
        // Clears account 1 so that a later test does not find Bob signed in.
        UserConfig.getInstance(1).clearConfig();
        // app may still be null if sign-up failed.
        if (app != null) {
            app.stop();
        }
    }
}
