/*
 * Unbinder for CommentOptionPop: the constructor requires the view tv_copy in source and casts it
 * to TextView, either step failing through Butter Knife's Utils, then throws NullPointerException;
 * unbind throws IllegalStateException because target is never set.
 */
package org.telegram.ui.Components.dialog.pop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class CommentOptionPop_ViewBinding implements Unbinder {
    private CommentOptionPop target;

    public CommentOptionPop_ViewBinding(final CommentOptionPop target, View source) {
        View view = Utils.findRequiredView(source, R.id.tv_copy, "field 'mTvCopy' and method 'copy'");
        TextView tvCopy = Utils.castView(view, R.id.tv_copy, "field 'mTvCopy'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
