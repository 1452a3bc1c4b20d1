/*
 * Wires CommentView's comment bar. The constructor fills five view fields from source and makes
 * the send text call sendComment when tapped. unbind clears the fields and removes that listener.
 * A second unbind throws.
 */
package org.telegram.ui.mvp.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;

/**
 * Binds CommentView's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class CommentView_ViewBinding implements Unbinder {
    private CommentView target;
    private View view0;

    public CommentView_ViewBinding(final CommentView target, View source) {
        this.target = target;
        // Here the ids match the field names. A missing id or a view of the wrong type throws, and
        // the message names the field.
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.ivEmoji, "field 'ivEmoji'", ImageView.class);
        target.mEtComment = Utils.findRequiredViewAsType(source, R.id.mEtComment, "field 'mEtComment'", EditText.class);
        target.mCbSecret = Utils.findRequiredViewAsType(source, R.id.mCbSecret, "field 'mCbSecret'", CheckBox.class);
        target.mTvSendComment = Utils.findRequiredViewAsType(source, R.id.mTvSendComment, "field 'mTvSendComment'", TextView.class);
        // The send view is taken from the field just set, with no second lookup. view0 outlives
        // that field, so unbind can still detach the listener after the field is nulled.
        view0 = target.mTvSendComment;
        // Debounced: further taps are ignored until the main thread has handled the first one.
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComment();
            }
        });
    }

    @Override
    public void unbind() {
        CommentView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.llContainer = null;
        target.ivEmoji = null;
        target.mEtComment = null;
        target.mCbSecret = null;
        target.mTvSendComment = null;
        // The listener captures target. Removing it stops the send view from keeping the view
        // reachable.
        view0.setOnClickListener(null);
        view0 = null;
    }
}
