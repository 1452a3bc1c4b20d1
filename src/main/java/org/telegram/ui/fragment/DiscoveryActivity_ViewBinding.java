/*
 * Butterknife binding that finds siv_logs in the source view and forwards its debounced clicks to
 * DiscoveryActivity.logs.
 */
package org.telegram.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DiscoveryActivity_ViewBinding implements Unbinder {
  private DiscoveryActivity target;

  private View sivLogs;

  public DiscoveryActivity_ViewBinding(final DiscoveryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.siv_logs, "method 'logs'");
    sivLogs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logs();
      }
    });
  }

  @Override
  public void unbind() {
    DiscoveryActivity target = this.target;
    // unbind works once; a second call throws because target is already null, and detaching the
    // listener stops the view from holding the activity.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    sivLogs.setOnClickListener(null);
    sivLogs = null;
  }
}
