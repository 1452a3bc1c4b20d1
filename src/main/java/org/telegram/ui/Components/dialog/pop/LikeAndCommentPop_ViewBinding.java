/*
 * Unbinder for LikeAndCommentPop: the constructor requires a TextView with id tv_like in source,
 * then throws NullPointerException; unbind throws IllegalStateException because target is never
 * assigned.
 */
package org.telegram.ui.Components.dialog.pop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class LikeAndCommentPop_ViewBinding implements Unbinder {
    private LikeAndCommentPop target;

    public LikeAndCommentPop_ViewBinding(final LikeAndCommentPop target, View source) {
        TextView view = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'mTvLike'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
