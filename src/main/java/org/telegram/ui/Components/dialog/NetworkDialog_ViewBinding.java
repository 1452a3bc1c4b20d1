/*
 * Assigns the dialog's tvProgress from the layout on construction and clears it on unbind,
 * throwing if unbind is called a second time.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class NetworkDialog_ViewBinding implements Unbinder {
  private NetworkDialog target;

  public NetworkDialog_ViewBinding(NetworkDialog target, View source) {
    this.target = target;
    // Fails if the id is absent or the view is not a TextView.
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    NetworkDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvProgress = null;
  }
}
