/*
 * Binds the views of TransferActivity's transfer screen to its fields, then clears them again. The
 * constructor looks up each view by id in the source view and assigns it to the target. unbind
 * nulls the same nine fields. The constructor must run before unbind, and unbind can succeed only
 * once.
 */
package org.telegram.ui.mvp.transfer.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NumTransferKeyBoardView;

public final class TransferActivity_ViewBinding implements Unbinder {
  private TransferActivity target;

  public TransferActivity_ViewBinding(TransferActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class makes Utils throw, and
    // the quoted field name appears in the message.
    target.numTransferKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numTransferKeyBoardView, "field 'numTransferKeyBoardView'", NumTransferKeyBoardView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAddDesc = Utils.findRequiredViewAsType(source, R.id.tvAddDesc, "field 'tvAddDesc'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
    target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tvSymbol, "field 'tvSymbol'", TextView.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.llDesc, "field 'llDesc'", LinearLayout.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
  }

  @Override
  public void unbind() {
    TransferActivity target = this.target;
    // A second unbind throws instead of quietly nulling the fields again; clearing this.target
    // first marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numTransferKeyBoardView = null;
    target.ivHead = null;
    target.tvName = null;
    target.tvAddDesc = null;
    target.tvDesc = null;
    target.tvUpdate = null;
    target.tvSymbol = null;
    target.llDesc = null;
    // Every field assigned in the constructor has a matching null here, so the activity holds no
    // view references after unbind.
    target.etMoney = null;
  }
}
