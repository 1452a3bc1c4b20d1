/*
 * Connects the wallet home screen's views to fields of a WalletUsdtActivity: balance and rate
 * texts, row items for recharge, withdrawal, exchange, bank cards and pay settings, and four
 * action areas. The constructor fills fourteen fields from a root view; unbind() sets each back to
 * null, and only once. Every lookup is required, so a layout missing any of these ids makes
 * construction throw.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public final class WalletUsdtActivity_ViewBinding implements Unbinder {
  private WalletUsdtActivity target;

  public WalletUsdtActivity_ViewBinding(WalletUsdtActivity target, View source) {
    this.target = target;

    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    target.tvRmb = Utils.findRequiredViewAsType(source, R.id.tvRmb, "field 'tvRmb'", TextView.class);
    // Several ids use the siv_ prefix but map to fields with other names: siv_phone_recharge goes
    // to phoneRecharge, siv_withdraw_deposit to sivWithdraw and siv_bank_card to bankCard.
    // Renaming either side means editing this line.
    target.sivRecharge = Utils.findRequiredViewAsType(source, R.id.siv_recharge, "field 'sivRecharge'", SimpleItemView.class);
    target.phoneRecharge = Utils.findRequiredViewAsType(source, R.id.siv_phone_recharge, "field 'phoneRecharge'", SimpleItemView.class);
    target.sivWithdraw = Utils.findRequiredViewAsType(source, R.id.siv_withdraw_deposit, "field 'sivWithdraw'", SimpleItemView.class);
    target.llScan = Utils.findRequiredViewAsType(source, R.id.llScan, "field 'llScan'", LinearLayout.class);
    target.llPayCoin = Utils.findRequiredViewAsType(source, R.id.llPayCoin, "field 'llPayCoin'", LinearLayout.class);
    target.llCollection = Utils.findRequiredViewAsType(source, R.id.llCollection, "field 'llCollection'", LinearLayout.class);
    target.llTransfer = Utils.findRequiredViewAsType(source, R.id.llTransfer, "field 'llTransfer'", LinearLayout.class);
    target.sivPaySet = Utils.findRequiredViewAsType(source, R.id.siv_pay_set, "field 'sivPaySet'", SimpleItemView.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tvCoin, "field 'tvCoin'", TextView.class);
    target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
    target.sivExchange = Utils.findRequiredViewAsType(source, R.id.siv_exchange, "field 'sivExchange'", SimpleItemView.class);
    target.bankCard = Utils.findRequiredViewAsType(source, R.id.siv_bank_card, "field 'bankCard'", SimpleItemView.class);
  }

  @Override
  public void unbind() {
    WalletUsdtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields are reset so that a repeated unbind() throws at the check
    // above.
    this.target = null;

    // Nulling every view field stops the activity from holding on to the views after unbinding;
    // code in the activity must not touch these fields afterwards.
    target.tvBalance = null;
    target.tvRmb = null;
    target.sivRecharge = null;
    target.phoneRecharge = null;
    target.sivWithdraw = null;
    target.llScan = null;
    target.llPayCoin = null;
    target.llCollection = null;
    target.llTransfer = null;
    target.sivPaySet = null;
    target.tvCoin = null;
    target.tvRate = null;
    target.sivExchange = null;
    target.bankCard = null;
  }
}
