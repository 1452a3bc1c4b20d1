/*
 * Binds the add and remove views of the privacy user screen to addUser and removeUser. The click
 * listeners ignore repeated taps in quick succession, and unbind undoes all of this.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class PrivacyUserActivity_ViewBinding implements Unbinder {
  private PrivacyUserActivity target;

  private View tvAddView;

  private View tvRemoveView;

  public PrivacyUserActivity_ViewBinding(final PrivacyUserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'addUser'");
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove, "method 'removeUser'");
    tvRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeUser();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null. Clearing the listeners drops the
    // anonymous classes that captured target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvRemoveView.setOnClickListener(null);
    tvRemoveView = null;
  }
}
