/*
 * Wires the click handlers of a SwitchAccountActivity's layout. Three account rows all route to
 * switchAccount with the clicked view, and an add row routes to addAccount. The constructor looks
 * up each view and keeps it in a field so that unbind can later detach every listener and drop the
 * references. unbind may run only once.
 */
package org.telegram.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SwitchAccountActivity_ViewBinding implements Unbinder {
  private SwitchAccountActivity target;

  private View viewRlAccount;

  private View viewRlAccount1;

  private View viewRlAccount2;

  private View viewRlAccountAdd;

  public SwitchAccountActivity_ViewBinding(SwitchAccountActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, and the quoted text names the handler in that error.
    view = Utils.findRequiredView(source, R.id.rl_account, "method 'switchAccount'");
    viewRlAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked row lets one handler tell the three account rows apart.
        target.switchAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account1, "method 'switchAccount'");
    viewRlAccount1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account2, "method 'switchAccount'");
    viewRlAccount2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_account_add, "method 'addAccount'");
    viewRlAccountAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAccount();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here rather than touching views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewRlAccount.setOnClickListener(null);
    viewRlAccount = null;
    viewRlAccount1.setOnClickListener(null);
    viewRlAccount1 = null;
    viewRlAccount2.setOnClickListener(null);
    viewRlAccount2 = null;
    viewRlAccountAdd.setOnClickListener(null);
    viewRlAccountAdd = null;
  }
}
