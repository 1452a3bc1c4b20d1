/*
 * Connects the fingerprint dialog's layout to its methods: the icon view calls checkFingerprint
 * and the cancel text calls cancelFingerprint, each through a debouncing click listener. Both
 * views are kept so unbind can detach the listeners and drop every reference, after which the
 * binding cannot be used again.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class FingerprintDialog_ViewBinding implements Unbinder {
  private FingerprintDialog target;

  private View ivFingerprintView;
  private View tvCancelFingerprintView;

  public FingerprintDialog_ViewBinding(final FingerprintDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.iv_fingerprint, "method 'checkFingerprint'");
    ivFingerprintView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkFingerprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_fingerprint, "method 'cancelFingerprint'");
    tvCancelFingerprintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelFingerprint();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ivFingerprintView.setOnClickListener(null);
    ivFingerprintView = null;
    tvCancelFingerprintView.setOnClickListener(null);
    tvCancelFingerprintView = null;
  }
}
