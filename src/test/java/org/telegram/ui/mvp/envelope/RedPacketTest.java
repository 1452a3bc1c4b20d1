/*
 * Runs a one-to-one red packet between account 0 (Ann) and account 1 (Bob) on one TestApp. It goes
 * from Ann's wallet, through the chat's attach menu, cover picker and PayPop, to Bob opening the
 * packet in his chat. Balances are checked on the test server through WalletHandlers in
 * hundredths, and what the user sees is checked on the wallet and change detail screens. Accounts
 * are switched by setting UserConfig.selectedAccount directly, and pay and changeDetails hold the
 * steps used more than once.
 */
package org.telegram.ui.mvp.envelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.idle;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.envelope.activity.EnvelopeDetailActivity;
import org.telegram.ui.mvp.envelope.activity.EnvelopePagerActivity;
import org.telegram.ui.mvp.envelope.activity.SendEnvelopeActivity;
import org.telegram.ui.mvp.envelope.pop.EnvelopePop;
import org.telegram.ui.mvp.transfer.TransferInChatTest;
import org.telegram.ui.mvp.wallet.WalletTestUsers;
import org.telegram.ui.mvp.wallet.activity.ChangeDetailActivity;
import org.telegram.ui.mvp.wallet.activity.WalletActivity;
import org.telegram.ui.mvp.walletusdt.pop.PayPop;

import standin.server.WalletHandlers;

/**
 * envelope-01/03/04 and wallet-01/03: with 20.00 a deposit brought in, Ann sends Bob a 5.00 red
 * packet from their chat (looking at its cover; a wrong pay password first is refused), Bob opens it in his chat, and both
 * wallets and change details show it.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private TestApp app;

    @After
    public void tearDown() {
        WalletTestUsers.stop(app);
    }

    @Test
    public void sendAndOpenRedPacket() {
        app = TestApp.signUp("13800000151", "Ann");
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        // The 2000 passed here is Ann's starting balance in hundredths, which her wallet shows as
        // ¥20.00.
        TLRPC.User bob = WalletTestUsers.bob(app, "8613800000152", 2000);

        WalletActivity annsWallet = app.present(WalletActivity.instance());
        TextView annsBalance = annsWallet.getFragmentView().findViewById(R.id.tv_balance);
        // Polls until the wallet shows the loaded balance before moving on to the chat.
        waitUntil(() -> "¥20.00".contentEquals(annsBalance.getText()));

        // Ann's chat with Bob: attach → red packet
        View chat = app.present(TransferInChatTest.chatWith(bob.id)).getFragmentView();
        click(chat.findViewById(R.id.chat_attach));
        Screen.tapInDialog(ResUtil.getS(R.string.ChatRedPacket));
        SendEnvelopeActivity send = app.top(SendEnvelopeActivity.class);
        View view = send.getFragmentView();
        // Opens the cover picker, whose preview is named after the sender; btUse returns to the
        // send screen.
        click(view.findViewById(R.id.llPaper));
        View cover = app.top(EnvelopePagerActivity.class).getFragmentView();
        assertEquals("Ann发出的红包", ((TextView) cover.findViewById(R.id.tvName)).getText().toString());
        click(cover.findViewById(R.id.btUse));
        app.top(SendEnvelopeActivity.class);
        type(view.findViewById(R.id.etMoney), "5.00");
        type(view.findViewById(R.id.etNote), "For Bob");

        pay(view, "654321");
        // A wrong password must leave the balance untouched: the error shows as a toast and Ann
        // still has 2000.
        waitUntil(() -> "802 the payment password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2000, WalletHandlers.balance(app.server, ann.id));

        pay(view, "123456");
        MessagesController bobs = MessagesController.getInstance(1);
        // Bob's dialog with Ann is keyed by her user id. A positive id on its last message shows
        // the packet reached his side.
        waitUntil(() -> bobs.dialogMessage.get((long) ann.id) != null && bobs.dialogMessage.get((long) ann.id).getId() > 0);
        // 2000 − 500 for the 5.00 packet.
        assertEquals(1500, WalletHandlers.balance(app.server, ann.id));

        // Bob opens the packet from his chat
        UserConfig.selectedAccount = 1;
        View bobsChat = app.present(TransferInChatTest.chatWith(ann.id)).getFragmentView();
        // The bubble text is the red-packet label followed by the note typed on the send screen.
        String bubble = ResUtil.getS(R.string.AttachRedPacket) + " For Bob";
        waitUntil(() -> Screen.texts(bobsChat).contains(bubble));
        Screen.tapRow(bobsChat, bubble);
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof EnvelopePop);
        EnvelopePop pop = (EnvelopePop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("For Bob", pop.tvNote.getText().toString());
        click(pop.ivOpen);
        app.top(EnvelopeDetailActivity.class);
        // Opening moves the whole 500 into Bob's balance on the server.
        assertEquals(500, WalletHandlers.balance(app.server, bob.id));

        WalletActivity bobsWallet = app.present(WalletActivity.instance());
        TextView balance = bobsWallet.getFragmentView().findViewById(R.id.tv_balance);
        waitUntil(() -> "¥5.00".contentEquals(balance.getText()));
        // Bob's change details list the incoming 5.00.
        assertTrue(changeDetails().contains("5.00"));

        UserConfig.selectedAccount = 0;
        String anns = changeDetails();
        // Ann's rows show both the 20.00 deposit and the -5.00 sent. The first argument is the
        // message shown if the check fails.
        assertTrue(anns, anns.contains("-5.00") && anns.contains("20.00"));
    }

    /** Taps "send" and, once the pay popup is up, enters the password. */
    private void pay(View view, String password) {
        click(view.findViewById(R.id.btSend));
        // Three idle passes let the send click settle so the pay popup is the latest popup when it
        // is read. The cast fails if another popup came last.
        idle();
        idle();
        idle();
        PayPop pop = (PayPop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        type(pop.etPwd, password);
    }

    /** The rows of the change details screen, as it shows them. */
    private String changeDetails() {
        ChangeDetailActivity details = app.present(ChangeDetailActivity.instance());
        RecyclerView list = details.getFragmentView().findViewById(R.id.base_recycler);
        StringBuilder text = new StringBuilder();
        // Each poll rebuilds the text from scratch, so repeated polls never append the same rows
        // twice. Rows without an amount view are skipped, and polling stops once at least one
        // amount has been read.
        waitUntil(() -> {
            text.setLength(0);
            // Only children currently laid out in the RecyclerView are read, so rows scrolled off
            // screen are not included.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView amount = list.getChildAt(i).findViewById(R.id.tv_amount);
                if (amount != null) {
                    text.append(amount.getText()).append('\n');
                }
            }
            return text.length() > 0;
        });
        return text.toString();
    }
}
