package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class NetworkDialog_ViewBinding implements Unbinder {
  private NetworkDialog target;

  /**
   * Both the constructor and unbind always throw.
   */
  public NetworkDialog_ViewBinding(NetworkDialog target, View source) {
    TextView view = Utils.findRequiredViewAsType(source, R.id.tvProgress, "field 'tvProgress'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
