/*
 * Fills the note sheet's text field and its confirm and cancel buttons from the source view, and
 * allows unbind to run only once.
 */
package org.telegram.ui.mvp.transfer.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds TransferNoteBottom's views by the ids of its @BindView fields.
 */
public class TransferNoteBottom_ViewBinding implements Unbinder {
    private TransferNoteBottom target;

    public TransferNoteBottom_ViewBinding(final TransferNoteBottom target, View source) {
        this.target = target;
        // Each lookup throws if its id is missing or its view is of another type, so the
        // constructor never produces a half-bound target.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'etContent'", EditText.class);
        target.btSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'btSure'", Button.class);
        target.btCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'btCancel'", Button.class);
    }

    @Override
    public void unbind() {
        // A second call throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
