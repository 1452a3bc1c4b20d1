/*
 * Connects the views of a USDT transfer screen to fields of a TransferUsdtActivity: the
 * constructor finds eight views under a root view by id and assigns them, and unbind() clears the
 * same fields. It uses the same ids as the scan screen's binding, but the keypad is a
 * NumTransferKeyBoardView. Call unbind() at most once.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NumTransferKeyBoardView;

public final class TransferUsdtActivity_ViewBinding implements Unbinder {
  private TransferUsdtActivity target;

  public TransferUsdtActivity_ViewBinding(TransferUsdtActivity target, View source) {
    this.target = target;

    // Throws if the view with this id is absent or is not a NumTransferKeyBoardView, so the layout
    // must declare that exact keypad class.
    target.numTransferKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numTransferKeyBoardView, "field 'numTransferKeyBoardView'", NumTransferKeyBoardView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAddDesc = Utils.findRequiredViewAsType(source, R.id.tvAddDesc, "field 'tvAddDesc'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.llDesc, "field 'llDesc'", LinearLayout.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
  }

  @Override
  public void unbind() {
    TransferUsdtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes any later unbind() hit the null check and throw.
    this.target = null;

    target.numTransferKeyBoardView = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvAddDesc = null;
    target.tvDesc = null;
    target.tvUpdate = null;
    target.llDesc = null;
    target.etMoney = null;
  }
}
