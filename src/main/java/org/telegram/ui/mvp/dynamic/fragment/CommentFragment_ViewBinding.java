/*
 * Binding for CommentFragment that mirrors its blocked state. The constructor requires an
 * ll_comment LinearLayout and then throws. unbind throws too, because target is never assigned
 * here.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * 屏蔽该页面的公共逻辑
 **/
public class CommentFragment_ViewBinding implements Unbinder {
    private CommentFragment target;


    public CommentFragment_ViewBinding(final CommentFragment target, View source) {
        LinearLayout layout = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        throw null;
    }
}
