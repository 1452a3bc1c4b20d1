/*
 * Exercises USDT transfers between two accounts. One test picks the payee from recent chats,
 * checks that confirming with no amount is refused, pays 3.50 through the pay-password popup, then
 * switches to the payee's account to see the receipt page total it. The other finds a payee by
 * phone number through search and checks that the transfer screen opens for that user. pressKey
 * reaches the number pad's listener by reflection and is shared with ScanToPayTest.
 */
package org.telegram.ui.mvp.walletusdt;

import static org.junit.Assert.assertEquals;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.idle;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.wallet.WalletTestUsers;
import org.telegram.ui.mvp.walletusdt.activity.PaymentQRCodeActivity;
import org.telegram.ui.mvp.walletusdt.activity.TransferSelectActivity;
import org.telegram.ui.mvp.walletusdt.activity.TransferSelectSearchActivity;
import org.telegram.ui.mvp.walletusdt.activity.TransferUsdtActivity;
import org.telegram.ui.mvp.walletusdt.pop.PayPop;

import standin.server.TestServer;
import standin.server.WalletHandlers;

/**
 * walletusdt-04: Ann picks Bob from her recent chats and transfers him 3.50 with her pay password
 * (confirming first with no amount is refused), or finds a stranger by number; walletusdt-07: Bob's
 * receipt page lists the transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferUsdtTest {

    private TestApp app;

    @After
    public void tearDown() {
        WalletTestUsers.stop(app);
    }

    @Test
    public void transferToARecentChat() throws Exception {
        app = TestApp.signUp("13800000161", "Ann");
        TLRPC.User ann = UserConfig.getInstance(0).getCurrentUser();
        // WalletTestUsers sets up the payee on account 1; the final 650 is 1000 less the 350 sent,
        // so the payer starts with 1000 cents.
        TLRPC.User bob = WalletTestUsers.bob(app, "8613800000162", 1000);

        TransferSelectActivity select = app.present(TransferSelectActivity.Companion.instance());
        RecyclerView list = select.getFragmentView().findViewById(R.id.base_recycler);
        // Rows arrive asynchronously; the first one is the chat the transfer goes to.
        waitUntil(() -> list.getChildCount() > 0);
        click(list.getChildAt(0));
        TransferUsdtActivity transfer = app.top(TransferUsdtActivity.class);
        // Answers, with its positive button, the dialog the transfer screen opens with, before the
        // pad is used.
        TestApp.clickDialogButton(true);
        View view = transfer.getFragmentView();
        KeyboardView keyboard = view.findViewById(R.id.numTransferKeyBoardView);

        // Confirm (-2) with the amount empty is refused with a toast.
        pressKey(keyboard, -2);
        assertEquals(ResUtil.getS(R.string.NeedToFillInTheAmountFirst), ShadowToast.getTextOfLatestToast());

        type(view.findViewById(R.id.etMoney), "3.50");
        pressKey(keyboard, -2);
        // Lets the pay popup's queued show run before it is fetched as the latest popup.
        idle();
        idle();
        idle();
        PayPop pay = (PayPop) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A full six-digit entry submits the payment; the completion toast is then awaited.
        type(pay.etPwd, "123456");
        waitUntil(() -> ResUtil.getS(R.string.TransferCompleted).equals(ShadowToast.getTextOfLatestToast()));
        // In cents: 1000 − 350 = 650 left for the payer and 350 received.
        assertEquals(650, WalletHandlers.balance(app.server, ann.id));
        assertEquals(350, WalletHandlers.balance(app.server, bob.id));

        // Switches to the payee's account so the receipt page loads his records.
        UserConfig.selectedAccount = 1;
        PaymentQRCodeActivity receipts = app.present(PaymentQRCodeActivity.Companion.instance());
        TextView total = receipts.getFragmentView().findViewById(R.id.tvMoney);
        // 3.50 is the total of received transfers, shown once the records load.
        waitUntil(() -> "3.50".contentEquals(total.getText()));
        // The receipt code is drawn after the records come in.
        ImageView code = receipts.getFragmentView().findViewById(R.id.ivQRCode);
        waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void searchAStrangerToPay() {
        app = TestApp.signUp("13800000194", "Gus");
        TLRPC.User carl = TestServer.signUp(app.server, 1, "8613800000181", "Carl");
        TransferSelectActivity select = app.present(TransferSelectActivity.Companion.instance());
        click(select.getFragmentView().findViewById(R.id.llSearch));
        View search = app.top(TransferSelectSearchActivity.class).getFragmentView();
        EditText query = search.findViewById(R.id.etSearch);
        type(query, "13800000181");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.base_recycler);
        // Two rows are awaited, and the second is the one that opens the transfer to the searched
        // number, as the id check below confirms.
        waitUntil(() -> results.getChildCount() == 2);
        click(results.getChildAt(1));
        TransferUsdtActivity transfer = app.top(TransferUsdtActivity.class);
        // The transfer screen's user must be the one found by search, with the matching name on
        // screen.
        assertEquals(carl.id, transfer.user.id);
        assertEquals("Carl", ((TextView) transfer.getFragmentView().findViewById(R.id.tvName)).getText().toString());
    }

    /** A key of the app's number pad (-2 is its "confirm"). */
    public static void pressKey(KeyboardView keyboard, int code) throws Exception {
        // getOnKeyboardActionListener is protected on KeyboardView, so it is fetched by reflection
        // and made accessible first.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(code, null);
        idle();
    }
}
