/*
 * Connects AutoLockDialog to its inflated layout. The constructor looks up the required number
 * picker and done button in source, stores the picker in the dialog's field and routes debounced
 * clicks on the button to done(). unbind reverses this and may run only once.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NumberPicker;

public class AutoLockDialog_ViewBinding implements Unbinder {
    private AutoLockDialog target;

    private View doneView;

    public AutoLockDialog_ViewBinding(final AutoLockDialog target, View source) {
        this.target = target;

        View view;
        target.mNumberPicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'mNumberPicker'", NumberPicker.class);
        view = Utils.findRequiredView(source, R.id.tv_done, "method 'done'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.done();
            }
        });
    }

    @Override
    public void unbind() {
        AutoLockDialog target = this.target;
        // A second unbind fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNumberPicker = null;

        // Removing the listener releases the captured dialog from the button.
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
