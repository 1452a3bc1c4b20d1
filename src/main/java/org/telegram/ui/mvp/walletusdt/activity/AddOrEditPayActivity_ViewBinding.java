/*
 * Connects AddOrEditPayActivity's view fields to the views of its inflated layout and later cuts
 * them loose. The constructor fills every field by resource id, and unbind sets the same fields
 * back to null. One binder instance serves one bind and one unbind.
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

public final class AddOrEditPayActivity_ViewBinding implements Unbinder {
  private AddOrEditPayActivity target;

  public AddOrEditPayActivity_ViewBinding(AddOrEditPayActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if an id is absent from source or the
    // view is not the named class, so the layout must contain all fourteen views. The quoted field
    // text only feeds that error message.
    target.llBankCardName = Utils.findRequiredViewAsType(source, R.id.llBankCardName, "field 'llBankCardName'", LinearLayout.class);
    target.llBankCardNum = Utils.findRequiredViewAsType(source, R.id.llBankCardNum, "field 'llBankCardNum'", LinearLayout.class);
    target.llBankCardBranchName = Utils.findRequiredViewAsType(source, R.id.llBankCardBranchName, "field 'llBankCardBranchName'", LinearLayout.class);
    target.llBankCardTip = Utils.findRequiredViewAsType(source, R.id.llBankCardTip, "field 'llBankCardTip'", LinearLayout.class);
    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.ivQRCode, "field 'ivQRCode'", ImageView.class);
    target.llQRCode = Utils.findRequiredViewAsType(source, R.id.llQRCode, "field 'llQRCode'", LinearLayout.class);
    target.tvAccountTitle = Utils.findRequiredViewAsType(source, R.id.tvAccountTitle, "field 'tvAccountTitle'", TextView.class);
    target.etBankName = Utils.findRequiredViewAsType(source, R.id.etBankName, "field 'etBankName'", EditText.class);
    target.etBankBranchName = Utils.findRequiredViewAsType(source, R.id.etBankBranchName, "field 'etBankBranchName'", EditText.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddOrEditPayActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its own reference first and then each field, so it no longer holds the
    // activity or any of its views.
    this.target = null;

    target.llBankCardName = null;
    target.llBankCardNum = null;
    target.llBankCardBranchName = null;
    target.llBankCardTip = null;
    target.ivQRCode = null;
    target.llQRCode = null;
    target.tvAccountTitle = null;
    target.etBankName = null;
    target.etBankBranchName = null;
    target.etAccount = null;
    target.etName = null;
    target.tvAdd = null;
    target.tvUpdate = null;
    target.ivClear = null;
  }
}
