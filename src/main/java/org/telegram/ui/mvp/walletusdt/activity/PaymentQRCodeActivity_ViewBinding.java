/*
 * Connects PaymentQRCodeActivity's view fields to its layout: the constructor fills twelve fields
 * by resource id, and unbind clears them again. No click listeners are attached, so unbind only
 * has fields to clear.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public final class PaymentQRCodeActivity_ViewBinding implements Unbinder {
  private PaymentQRCodeActivity target;

  public PaymentQRCodeActivity_ViewBinding(PaymentQRCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing or the view is of
    // another class, so the layout must hold all twelve; the quoted text appears only in that
    // message. tvName, ivHead and ivQRCode each have a Save-suffixed twin with its own id, bound
    // separately.
    target.llBg = Utils.findRequiredViewAsType(source, R.id.llBg, "field 'llBg'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvNameSave = Utils.findRequiredViewAsType(source, R.id.tvNameSave, "field 'tvNameSave'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.ivHeadSave = Utils.findRequiredViewAsType(source, R.id.ivHeadSave, "field 'ivHeadSave'", ImageView.class);
    target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.ivQRCode, "field 'ivQRCode'", ImageView.class);
    target.ivQRCodeSave = Utils.findRequiredViewAsType(source, R.id.ivQRCodeSave, "field 'ivQRCodeSave'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tvSave, "field 'tvSave'", TextView.class);
    target.rlSave = Utils.findRequiredViewAsType(source, R.id.rlSave, "field 'rlSave'", RelativeLayout.class);
    target.tvSet = Utils.findRequiredViewAsType(source, R.id.tvSet, "field 'tvSet'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.llAllMoney = Utils.findRequiredViewAsType(source, R.id.llAllMoney, "field 'llAllMoney'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaymentQRCodeActivity target = this.target;
    // The binder forgets the activity before clearing its fields. A second call throws rather than
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBg = null;
    target.tvName = null;
    target.tvNameSave = null;
    target.ivHead = null;
    target.ivHeadSave = null;
    target.ivQRCode = null;
    target.ivQRCodeSave = null;
    target.tvSave = null;
    target.rlSave = null;
    target.tvSet = null;
    target.tvMoney = null;
    target.llAllMoney = null;
  }
}
