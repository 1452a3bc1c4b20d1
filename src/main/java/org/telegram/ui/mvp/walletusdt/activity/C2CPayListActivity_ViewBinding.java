/*
 * Binds C2CPayListActivity's single tvAdd field to its layout view in the constructor and nulls it
 * in unbind. A second unbind call throws IllegalStateException.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public final class C2CPayListActivity_ViewBinding implements Unbinder {
  private C2CPayListActivity target;

  public C2CPayListActivity_ViewBinding(C2CPayListActivity target, View source) {
    this.target = target;

    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    C2CPayListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdd = null;
  }
}
