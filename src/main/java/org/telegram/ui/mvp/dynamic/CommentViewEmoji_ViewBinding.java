/*
 * Wires CommentViewEmoji's comment bar. The constructor fills seven view fields from source and
 * makes a tap on the send text call sendComment. unbind clears those fields and removes the
 * listener. The send view is looked up twice, once as the typed field and once as view0, so unbind
 * can still detach the listener after the field is nulled.
 */
package org.telegram.ui.mvp.dynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.guoliao.im.R;
import org.telegram.entity.response.Comment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Emoji;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.Components.OnlyEmojiView;
import org.telegram.ui.Components.SizeNotifierFrameLayout;

/**
 * Binds CommentViewEmoji's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class CommentViewEmoji_ViewBinding implements Unbinder {
    private CommentViewEmoji target;
    /**
     * The send view, kept for unbind. It is the same view as mTvSendComment.
     */
    private View view0;

    public CommentViewEmoji_ViewBinding(final CommentViewEmoji target, View source) {
        this.target = target;
        target.mTvSendComment = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mTvSendComment'", TextView.class);
        target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
        // Two checkboxes are bound from different ids, a plain CheckBox and a MaterialCheckBox.
        // The layout must contain both or binding throws.
        target.mCbSecret = Utils.findRequiredViewAsType(source, R.id.cb_secret, "field 'mCbSecret'", CheckBox.class);
        target.rbSecret = Utils.findRequiredViewAsType(source, R.id.rb_secret, "field 'rbSecret'", MaterialCheckBox.class);
        target.mCivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mCivAvatar'", CustomImageView.class);
        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
        // Uses the same id as mTvSendComment above, so this returns that view. The debouncing
        // listener drops a repeat tap until the main thread has handled the first, so a quick
        // double tap sends once.
        view0 = Utils.findRequiredView(source, R.id.tv_send_comment, "method 'sendComment'");
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComment();
            }
        });
    }

    @Override
    public void unbind() {
        CommentViewEmoji target = this.target;
        // unbind may run only once. A null target marks a binding that is already cleared, and a
        // second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTvSendComment = null;
        target.mEtComment = null;
        target.mCbSecret = null;
        target.rbSecret = null;
        target.mCivAvatar = null;
        target.llContainer = null;
        target.ivEmoji = null;
        // Removing the listener drops its captured reference to target.
        view0.setOnClickListener(null);
        view0 = null;
    }
}
