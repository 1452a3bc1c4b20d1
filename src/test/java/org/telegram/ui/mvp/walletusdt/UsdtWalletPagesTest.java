/*
 * Covers two USDT wallet pages. The recharge page shows the account's deposit address with its QR
 * code and lets the network be switched, and its address is the one deposits are credited to. On
 * the coin list, the chosen row is stored as the account's default currency.
 */
package org.telegram.ui.mvp.walletusdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.SPUtil;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.walletusdt.activity.CoinListActivity;
import org.telegram.ui.mvp.walletusdt.activity.RechargeUsdtActivity;

import standin.server.Billing;
import standin.server.WalletHandlers;

/**
 * walletusdt-02 (recharge: the deposit address and its QR, the network, a deposit arriving) and
 * walletusdt-09 (the default payment currency).
 */
@RunWith(RobolectricTestRunner.class)
public class UsdtWalletPagesTest {

    private TestApp app;

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void rechargeShowsTheAddressThatDepositsReach() {
        app = TestApp.signUp("13800000191", "Dan");
        int me = UserConfig.getInstance(0).getClientUserId();
        // The test server's address for this user goes into the page, and deposits to it are then
        // checked against the same user's balance.
        String address = WalletHandlers.address(app.server, me);
        RechargeUsdtActivity recharge = app.present(RechargeUsdtActivity.Companion.instance(address));
        TextView shown = recharge.getFragmentView().findViewById(R.id.tvAddress);
        waitUntil(() -> address.contentEquals(shown.getText()));
        // The QR image is set as a bitmap drawable holding the generated code.
        assertNotNull(((BitmapDrawable) ((ImageView) recharge.getFragmentView().findViewById(R.id.ivQRCode)).getDrawable()).getBitmap());

        click(recharge.getFragmentView().findViewById(R.id.llNetwork));
        RecyclerView networks = ShadowDialog.getLatestDialog().findViewById(R.id.base_recycler);
        // The network picker is a dialog listing two networks; the second one is ERC20.
        waitUntil(() -> networks.getChildCount() == 2);
        click(networks.getChildAt(1));
        assertEquals("ERC20", ((TextView) recharge.getFragmentView().findViewById(R.id.tvNetwork)).getText().toString());

        long before = WalletHandlers.balance(app.server, me);
        String order = Billing.deposit(app.server, address, 1234);
        // An unpaid deposit order leaves the balance unchanged; only markPaid credits it, by
        // exactly 1234.
        assertEquals(before, WalletHandlers.balance(app.server, me));
        Billing.markPaid(app.server, order);
        assertEquals(before + 1234, WalletHandlers.balance(app.server, me));
    }

    @Test
    public void chooseTheDefaultCurrency() {
        app = TestApp.signUp("13800000192", "Eve");
        CoinListActivity coins = app.present(CoinListActivity.Companion.instance());
        RecyclerView list = coins.getFragmentView().findViewById(R.id.base_recycler);
        // More than one row is awaited so that index 1 exists.
        waitUntil(() -> list.getChildCount() > 1);
        click(list.getChildAt(1));
        // The choice is stored as JSON under "coin" in the account's preferences, and its symbol
        // field must be usd.
        assertTrue(SPUtil.getAccountSP().getString("coin").contains("\"symbol\":\"usd\""));
    }
}
