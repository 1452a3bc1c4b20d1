/*
 * Binds ParticipantsActivity's search field to the view with id et_search when constructed and
 * clears it in unbind(). Calling unbind() twice throws IllegalStateException.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds the views of ParticipantsActivity; the view ids must match that class.
 */
public class ParticipantsActivity_ViewBinding implements Unbinder {

    private ParticipantsActivity target;

    public ParticipantsActivity_ViewBinding(final ParticipantsActivity target, View source) {
        this.target = target;

        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        ParticipantsActivity target = this.target;
        // The stored target doubles as the bound/unbound flag.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtSearch = null;
    }
}
