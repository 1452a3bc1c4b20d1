package org.telegram.ui.mvp.transfer;

import static org.junit.Assert.assertEquals;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.idle;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.telegram.entity.json.NotifyBean;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.envelope.EnvelopeManager;
import org.telegram.ui.mvp.envelope.activity.EnvelopePaySuccessActivity;
import org.telegram.ui.mvp.envelope.pop.RemindReceivePop;
import org.telegram.ui.mvp.transfer.activity.TransferActivity;
import org.telegram.ui.mvp.transfer.activity.TransferStatusActivity;
import org.telegram.ui.mvp.wallet.WalletTestUsers;
import org.telegram.ui.mvp.walletusdt.TransferUsdtTest;
import org.telegram.ui.mvp.walletusdt.activity.WalletUsdtActivity;
import org.telegram.ui.mvp.walletusdt.pop.PayPop;

import standin.server.WalletHandlers;

/**
 * transfer-01/02, envelope-06, walletusdt-01: in her chat with Bob, Ann transfers him 3.00 from the
 * attach menu (confirming with no amount is refused) and sees the waiting page; Bob taps the transfer
 * in his chat, accepts it, and his USDT wallet shows it; a second transfer he returns goes back to Ann.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferInChatTest {

    private TestApp app;

    @After
    public void tearDown() {
        // Resets the selected account and signs Bob out even when the test failed partway, so
        // later tests start on Ann's account.
        WalletTestUsers.stop(app);
    }

    @Test
    public void transferAcceptedAndReturned() throws Exception {
        app = TestApp.signUp("13800000171", "Ann");
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        // Ann starts with 1000 cents and the pay password 123456; Bob signs up as account 1 and
        // has already written to her.
        TLRPC.User bob = WalletTestUsers.bob(app, "8613800000172", 1000);

        View chat = app.present(chatWith(bob.id)).getFragmentView();
        transfer(chat, "3.00");
        View waiting = app.top(EnvelopePaySuccessActivity.class).getFragmentView();
        assertEquals("待Bob确认收款", ((TextView) waiting.findViewById(R.id.tvStatus)).getText().toString());
        // 1000 cents less the 3.00 (300 cents) just sent leaves 700 on Ann's side.
        assertEquals(700, WalletHandlers.balance(app.server, ann.id));

        // Bob accepts it from his chat; his wallet shows it
        MessagesController bobs = MessagesController.getInstance(1);
        // Waits until Bob's dialog with Ann has a last message with a positive id, so the transfer
        // message is in place before his chat is opened.
        waitUntil(() -> bobs.dialogMessage.get((long) ann.id) != null && bobs.dialogMessage.get((long) ann.id).getId() > 0);
        UserConfig.selectedAccount = 1;
        View bobsChat = app.present(chatWith(ann.id)).getFragmentView();
        waitUntil(() -> Screen.texts(bobsChat).contains("¥3.00"));
        // The row text is the transfer label followed by the amount, the form in which the chat
        // lists it.
        Screen.tapRow(bobsChat, ResUtil.getS(R.string.AttachTransfer) + " ¥3.00");
        View status = app.top(TransferStatusActivity.class).getFragmentView();
        TextView state = status.findViewById(R.id.tvStatus);
        waitUntil(() -> "待你收款".contentEquals(state.getText()));
        click(status.findViewById(R.id.btFinish));
        waitUntil(() -> "你已收款".contentEquals(state.getText()));
        // Accepting moves the 300 cents to Bob; his wallet page then shows it in whole units, "3".
        assertEquals(300, WalletHandlers.balance(app.server, bob.id));
        click(status.findViewById(R.id.tvBalance));
        TextView balance = app.top(WalletUsdtActivity.class).getFragmentView().findViewById(R.id.tvBalance);
        waitUntil(() -> "3".contentEquals(balance.getText()));

        // A second one Bob returns: it goes back to Ann
        UserConfig.selectedAccount = 0;
        transfer(app.present(chatWith(bob.id)).getFragmentView(), "2.00");
        app.top(EnvelopePaySuccessActivity.class);
        // Ann's balance drops from 700 to 500 once the second transfer of 200 cents is taken.
        waitUntil(() -> WalletHandlers.balance(app.server, ann.id) == 500);
        UserConfig.selectedAccount = 1;
        View again = app.present(chatWith(ann.id)).getFragmentView();
        waitUntil(() -> Screen.texts(again).contains("¥2.00"));
        Screen.tapRow(again, ResUtil.getS(R.string.AttachTransfer) + " ¥2.00");
        View returned = app.top(TransferStatusActivity.class).getFragmentView();
        TextView returnedState = returned.findViewById(R.id.tvStatus);
        waitUntil(() -> "待你收款".contentEquals(returnedState.getText()));
        click(returned.findViewById(R.id.tvReturnMoney));
        // Confirms the return dialog; afterwards Ann is back at 700 and Bob stays at 300, so the
        // returned 200 never reached Bob.
        TestApp.clickDialogButton(true);
        waitUntil(() -> "你已退还".contentEquals(returnedState.getText()));
        assertEquals(700, WalletHandlers.balance(app.server, ann.id));
        assertEquals(300, WalletHandlers.balance(app.server, bob.id));
    }

    /**
     * transfer-02's remind: at once it is refused (only ten minutes after the transfer); later the
     * popup's remind sends Bob a notice of the transfer, which stays waiting for him.
     */
    @Test
    public void remindAfterTenMinutes() throws Exception {
        app = TestApp.signUp("13800000175", "Ann");
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        TLRPC.User bob = WalletTestUsers.bob(app, "8613800000176", 1000);
        transfer(app.present(chatWith(bob.id)).getFragmentView(), "3.00");
        app.top(EnvelopePaySuccessActivity.class);
        // The transfer just made is the only packet in the server's wallet state, so the first
        // value is that packet.
        WalletHandlers.Packet packet = app.server.state.module(WalletHandlers.WalletState.class).packets.values().iterator().next();

        click(openStatus(bob.id).findViewById(R.id.tvRemind));
        // Straight after sending, remind is refused with a dialog, which is then closed.
        TestApp.awaitDialog("10分钟后才可提醒对方收款");
        TestApp.clickDialogButton(true);

        // The packet belongs to the server state, so it is changed while holding that state's
        // monitor.
        synchronized (app.server.state) {
            // Moves the send time back by 601, ten minutes of 600 seconds plus one, so the
            // ten-minute rule lets the next remind through.
            packet.date -= 601;
        }
        click(openStatus(bob.id).findViewById(R.id.tvRemind));
        // The second remind opens a popup instead of the refusal dialog, and the popup's own
        // remind button sends the notice.
        RemindReceivePop remind = (RemindReceivePop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(remind.tvRemind);
        MessagesController bobs = MessagesController.getInstance(1);
        waitUntil(() -> bobs.dialogMessage.get((long) ann.id) != null
                && bobs.dialogMessage.get((long) ann.id).messageOwner.media instanceof TLRPC.TL_messageMediaRedPacketNotify);
        // Parses the notice Bob got, to check that it names this packet's order and names Bob as
        // the receiver.
        NotifyBean notice = EnvelopeManager.parseReceiveNotify(bobs.dialogMessage.get((long) ann.id));
        assertEquals(packet.orderId, notice.order_id);
        assertEquals(bob.id, notice.receive_id);
        // Reminding moves no money: the whole 300 cents is still left to take.
        assertEquals(300, packet.left);
        assertEquals("待Bob收款", ((TextView) openStatus(bob.id).findViewById(R.id.tvStatus)).getText().toString());
    }

    /** Ann's transfer in her chat with the user: its status page once loaded. */
    private View openStatus(int userId) {
        // Presents a fresh chat on each call, so the status page reflects the server's current
        // state.
        View chat = app.present(chatWith(userId)).getFragmentView();
        waitUntil(() -> Screen.texts(chat).contains("¥3.00"));
        Screen.tapRow(chat, ResUtil.getS(R.string.AttachTransfer) + " ¥3.00");
        View status = app.top(TransferStatusActivity.class).getFragmentView();
        TextView state = status.findViewById(R.id.tvStatus);
        // The status text starts empty and is filled once the page's request returns, so any
        // non-empty text means the page has loaded.
        waitUntil(() -> state.getText().length() > 0);
        return status;
    }

    /** The chat with the user, as the chats list opens it. */
    public static ChatActivity chatWith(int userId) {
        Bundle args = new Bundle();
        // ChatActivity reads the peer from the "user_id" argument.
        args.putInt("user_id", userId);
        return new ChatActivity(args);
    }

    /** Attach → transfer: the amount on the transfer's number pad, then the pay password. */
    private void transfer(View chat, String amount) throws Exception {
        click(chat.findViewById(R.id.chat_attach));
        Screen.tapInDialog(ResUtil.getS(R.string.ChatTransfer));
        View view = app.top(TransferActivity.class).getFragmentView();
        KeyboardView keyboard = view.findViewById(R.id.numTransferKeyBoardView);
        // Pressing key -2 while the amount is still empty must bring up the refusal toast and open
        // nothing.
        TransferUsdtTest.pressKey(keyboard, -2);
        assertEquals("需先填写金额", ShadowToast.getTextOfLatestToast());
        type(view.findViewById(R.id.etMoney), amount);
        TransferUsdtTest.pressKey(keyboard, -2);
        // Three idle passes let the work queued after confirming run, so the pay popup is up by
        // the next line.
        idle();
        idle();
        idle();
        PayPop pay = (PayPop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Typing the six-digit password is the last step; the callers go straight on to the
        // success page.
        type(pay.etPwd, "123456");
    }
}
