/*
 * Runs a group lucky red packet end to end across two signed-in accounts, account 0 (Ann) and
 * account 1 (Bob), which share one TestApp and test server. Ann creates the packet through the
 * group chat's attach menu and pays through PayPop. The test waits for Bob's account to receive
 * the message, switches accounts through the profile screens, and grabs and checks each share.
 * Balances are read from WalletHandlers in hundredths.
 */
package org.telegram.ui.mvp.envelope;

import static org.junit.Assert.assertEquals;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.idle;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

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
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.fragment.SwitchAccountActivity;
import org.telegram.ui.mvp.envelope.activity.EnvelopeDetailActivity;
import org.telegram.ui.mvp.envelope.activity.SendGroupEnvelopeActivity;
import org.telegram.ui.mvp.envelope.pop.EnvelopePop;
import org.telegram.ui.mvp.groupdetail.GroupTestChats;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.wallet.WalletTestUsers;
import org.telegram.ui.mvp.walletusdt.pop.PayPop;

import standin.server.WalletHandlers;

/**
 * envelope-02/05: in her group with Bob, Ann sends a lucky red packet of 4.00 in two shares (three
 * shares, more than the group has members, are refused); Bob grabs one in the group's chat and the
 * details page shows his share; switched back to her account, Ann grabs the other.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupRedPacketTest {

    private TestApp app;

    @After
    public void tearDown() {
        // Runs after the test, even a failing one, to close down what WalletTestUsers started for
        // this app.
        WalletTestUsers.stop(app);
    }

    @Test
    public void luckyPacketInAGroup() {
        app = TestApp.signUp("13800000173", "Ann");
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        // Bob becomes the second account. The 1000 passed here is Ann's starting balance (10.00),
        // which the balance checks below count from.
        TLRPC.User bob = WalletTestUsers.bob(app, "8613800000174", 1000);
        TLRPC.Chat team = GroupTestChats.create("Team", 0, MessagesController.getInstance(0).getUser(bob.id));

        View chat = app.present(inChat(team.id)).getFragmentView();
        click(chat.findViewById(R.id.chat_attach));
        Screen.tapInDialog(ResUtil.getS(R.string.ChatRedPacket));
        View send = app.top(SendGroupEnvelopeActivity.class).getFragmentView();
        // Three shares exceed the group's two members, so the tip appears. Typing 2 then replaces
        // the count before the amount is entered.
        type(send.findViewById(R.id.etNum), "3");
        TextView tip = send.findViewById(R.id.tvTip);
        assertEquals("红包个数不可超过当前群聊人数", tip.getText().toString());
        type(send.findViewById(R.id.etNum), "2");
        type(send.findViewById(R.id.etAllMoney), "4.00");
        click(send.findViewById(R.id.btSend));
        // Three idle passes let the send click's work settle, so that the pay popup is the latest
        // popup window when it is read.
        idle();
        idle();
        idle();
        PayPop pay = (PayPop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        type(pay.etPwd, "123456");
        // Once payment is accepted, 1000 minus the 4.00 packet (400) leaves 600.
        waitUntil(() -> WalletHandlers.balance(app.server, ann.id) == 600);

        // Bob grabs a share in the group's chat
        MessagesController bobs = MessagesController.getInstance(1);
        // A group's dialog is keyed by the negated chat id. Bob's side is ready once it knows the
        // chat and the dialog's last message carries the red-packet media.
        waitUntil(() -> bobs.getChat(team.id) != null && bobs.dialogMessage.get(-(long) team.id) != null
                && bobs.dialogMessage.get(-(long) team.id).messageOwner.media instanceof TLRPC.TL_messageMediaSendRedPacket);
        switchAccount(R.id.rl_account1);
        View bobsChat = app.present(inChat(team.id)).getFragmentView();
        // The bubble text is the red-packet label followed by the default greeting, since no note
        // was typed.
        String bubble = ResUtil.getS(R.string.AttachRedPacket) + " 恭喜发财，大吉大利";
        waitUntil(() -> Screen.texts(bobsChat).contains(bubble));
        Screen.tapRow(bobsChat, bubble);
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof EnvelopePop);
        EnvelopePop pop = (EnvelopePop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pop.ivOpen);
        EnvelopeDetailActivity detail = app.top(EnvelopeDetailActivity.class);
        // Waits until the count shows one of the two shares taken.
        waitUntil(() -> detail.tvNum.getText().toString().equals("领取1/2个"));
        long share = WalletHandlers.balance(app.server, bob.id);
        // Bob's balance came only from this share, so it equals his share in hundredths; for
        // example, 137 must show as "1.37".
        assertEquals(String.format("%.2f", share / 100.0), detail.tvMoney.getText().toString());
        assertEquals("Ann的红包", detail.tvName.getText().toString());

        // back on her account, Ann grabs the other share of her packet
        switchAccount(R.id.rl_account);
        View annsChat = app.present(inChat(team.id)).getFragmentView();
        waitUntil(() -> Screen.texts(annsChat).contains(bubble));
        Screen.tapRow(annsChat, bubble);
        // Waiting for a popup other than Bob's pop makes sure the one clicked next is the popup
        // just opened on Ann's account.
        waitUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != pop);
        click(((EnvelopePop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).ivOpen);
        EnvelopeDetailActivity annsDetail = app.top(EnvelopeDetailActivity.class);
        waitUntil(() -> annsDetail.tvNum.getText().toString().startsWith("2个红包共4.00元"));
        // Ann had 600 after paying and gets back the remaining 400 − share, so she ends at 1000 −
        // share; for example, a share of 137 leaves her 863.
        assertEquals(1000 - share, WalletHandlers.balance(app.server, ann.id));
    }

    /** Me → profile → switch account → the account's row, from the main screen. */
    private void switchAccount(int row) {
        // Pops screens until the main screen is on top, because the switch-account row is reached
        // from there.
        while (!(app.top() instanceof MainActivity)) {
            app.activity.onBackPressed();
            idle();
        }
        app.openProfileEditorRow(R.id.fl_switch_account);
        click(app.top(SwitchAccountActivity.class).getFragmentView().findViewById(row));
        app.top(MainActivity.class);
    }

    /**
     * A chat screen for the group, opened by passing its chat_id in the arguments.
     */
    private static ChatActivity inChat(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new ChatActivity(args);
    }
}
