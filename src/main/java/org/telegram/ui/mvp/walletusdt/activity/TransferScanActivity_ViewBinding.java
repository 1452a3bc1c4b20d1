/*
 * Connects the views of a transfer screen to fields of a TransferScanActivity: the constructor
 * looks up eight views in a root view by id and stores them on the activity, and unbind() clears
 * those fields again. The layout holding every id must already be inflated before the constructor
 * runs, and unbind() can be called only once per instance.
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

import org.telegram.ui.Components.NumPayKeyBoardView;

public final class TransferScanActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields get filled; it is set back to null in unbind(), which marks this
   * binding as used up.
   */
  private TransferScanActivity target;

  public TransferScanActivity_ViewBinding(TransferScanActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class; the quoted text only names the field in that error. The keypad here is bound as a
    // NumPayKeyBoardView.
    target.numTransferKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numTransferKeyBoardView, "field 'numTransferKeyBoardView'", NumPayKeyBoardView.class);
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
    TransferScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a second unbind() reaches the null check above and
    // throws instead of running twice.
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
