/*
 * Connects TransferStatusActivity to the views of its status screen and releases them later. The
 * views are the status icon and text, amount, balance, reminder, transfer, receive and return
 * times, explanation, return details and the finish button. The constructor fills twenty fields
 * from the source view. unbind clears the same twenty in the same order, so after teardown the
 * activity keeps no view references. unbind must follow construction and succeeds only once.
 */
package org.telegram.ui.mvp.transfer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public final class TransferStatusActivity_ViewBinding implements Unbinder {
  /**
   * Used only to tell whether the bindings are still live; it is null after unbind.
   */
  private TransferStatusActivity target;

  public TransferStatusActivity_ViewBinding(TransferStatusActivity target, View source) {
    this.target = target;

    // Lookups run in order and stop at the first missing or mistyped view, so later fields stay
    // unset; the quoted name identifies the field that failed.
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.llTip = Utils.findRequiredViewAsType(source, R.id.llTip, "field 'llTip'", LinearLayout.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
    target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tvRemind, "field 'tvRemind'", TextView.class);
    target.llTransferTime = Utils.findRequiredViewAsType(source, R.id.llTransferTime, "field 'llTransferTime'", LinearLayout.class);
    target.llExplain = Utils.findRequiredViewAsType(source, R.id.llExplain, "field 'llExplain'", LinearLayout.class);
    target.llReceiveTime = Utils.findRequiredViewAsType(source, R.id.llReceiveTime, "field 'llReceiveTime'", LinearLayout.class);
    target.tvReceiveTime = Utils.findRequiredViewAsType(source, R.id.tvReceiveTime, "field 'tvReceiveTime'", TextView.class);
    target.tvTransferTime = Utils.findRequiredViewAsType(source, R.id.tvTransferTime, "field 'tvTransferTime'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tvExplain, "field 'tvExplain'", TextView.class);
    target.tvReturnMoney = Utils.findRequiredViewAsType(source, R.id.tvReturnMoney, "field 'tvReturnMoney'", TextView.class);
    target.tvReturnDetail = Utils.findRequiredViewAsType(source, R.id.tvReturnDetail, "field 'tvReturnDetail'", TextView.class);
    target.tvReturnTime = Utils.findRequiredViewAsType(source, R.id.tvReturnTime, "field 'tvReturnTime'", TextView.class);
    // tvSymbol has the same id name as in TransferActivity's binding, but each binding looks it up
    // only in its own source view.
    target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tvSymbol, "field 'tvSymbol'", TextView.class);
    target.llReturn = Utils.findRequiredViewAsType(source, R.id.llReturn, "field 'llReturn'", LinearLayout.class);
    target.llTipReturn = Utils.findRequiredViewAsType(source, R.id.llTipReturn, "field 'llTipReturn'", LinearLayout.class);
    target.llReturnTime = Utils.findRequiredViewAsType(source, R.id.llReturnTime, "field 'llReturnTime'", LinearLayout.class);
    target.btFinish = Utils.findRequiredViewAsType(source, R.id.btFinish, "field 'btFinish'", Button.class);
  }

  @Override
  public void unbind() {
    TransferStatusActivity target = this.target;
    // Calling unbind twice throws IllegalStateException; the local copy lets the fields be cleared
    // after this.target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Any field added to the constructor needs a matching null here, or the activity keeps that
    // view after unbind.
    target.ivStatus = null;
    target.tvStatus = null;
    target.tvMoney = null;
    target.llTip = null;
    target.tvBalance = null;
    target.tvRemind = null;
    target.llTransferTime = null;
    target.llExplain = null;
    target.llReceiveTime = null;
    target.tvReceiveTime = null;
    target.tvTransferTime = null;
    target.tvExplain = null;
    target.tvReturnMoney = null;
    target.tvReturnDetail = null;
    target.tvReturnTime = null;
    target.tvSymbol = null;
    target.llReturn = null;
    target.llTipReturn = null;
    target.llReturnTime = null;
    target.btFinish = null;
  }
}
