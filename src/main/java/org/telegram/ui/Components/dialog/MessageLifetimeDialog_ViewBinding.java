/*
 * Binds the lifetime dialog's layout: it assigns the number picker into the dialog's mNumberPicker
 * field and routes taps on the done view to done through a debouncing listener. unbind reverses
 * both, nulling the field and removing the listener, and refuses to run twice.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NumberPicker;

public class MessageLifetimeDialog_ViewBinding implements Unbinder {
  private MessageLifetimeDialog target;

  private View tvDoneView;

  public MessageLifetimeDialog_ViewBinding(final MessageLifetimeDialog target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent or the view is not a NumberPicker.
    target.mNumberPicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'mNumberPicker'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'done'");
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the binding's own field can be cleared while the dialog's field is
    // still reachable.
    MessageLifetimeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumberPicker = null;

    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}
