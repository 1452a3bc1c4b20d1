/*
 * Unbinder for ActionBarPop: the constructor requires a RecyclerView with id rv_content in source,
 * then throws NullPointerException; unbind, with target never assigned, throws
 * IllegalStateException.
 */
package org.telegram.ui.Components.dialog.pop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ActionBarPop_ViewBinding implements Unbinder {
    private ActionBarPop target;

    public ActionBarPop_ViewBinding(final ActionBarPop target, View source) {
        RecyclerView view = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
