/*
 * Binds CommentFragmentEmoji's views from its inflated layout: the CommentViewEmoji list, the
 * comment input row, both secret toggles and the size frame. Debounced taps on the send button are
 * routed to sendComment. Every lookup is required, so a layout without one of these ids fails at
 * bind time. unbind clears the fields and the single listener, and it throws IllegalStateException
 * if called twice.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.guoliao.im.R;

import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.mvp.dynamic.CommentViewEmoji;

public class CommentFragmentEmoji_ViewBinding implements Unbinder {
  private CommentFragmentEmoji target;

  /**
   * Only the send button gets a listener, so it is the only view kept for unbind.
   */
  private View view7f09078b;

  @UiThread
  public CommentFragmentEmoji_ViewBinding(final CommentFragmentEmoji target, View source) {
    this.target = target;

    target.mCommentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'mCommentView'", CommentViewEmoji.class);
    target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
    target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
    View view;
    // One view is both the mTvSendComment field and the click source, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_send_comment, "field 'mTvSendComment' and method 'sendComment'");
    target.mTvSendComment = Utils.castView(view, R.id.tv_send_comment, "field 'mTvSendComment'", TextView.class);
    view7f09078b = view;
    // Repeated taps are ignored until the listener re-arms on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    target.mIvCommentAvatar = Utils.findRequiredViewAsType(source, R.id.iv_comment_avatar, "field 'mIvCommentAvatar'", CustomImageView.class);
    // Two secret toggles are bound under different ids: a plain CheckBox and a MaterialCheckBox.
    target.mCbSecret = Utils.findRequiredViewAsType(source, R.id.cb_secret, "field 'mCbSecret'", CheckBox.class);
    target.rbSecret = Utils.findRequiredViewAsType(source, R.id.rbSecret, "field 'rbSecret'", MaterialCheckBox.class);
    target.mTvForbidCommentHint = Utils.findRequiredViewAsType(source, R.id.tv_forbid_comment_hint, "field 'mTvForbidCommentHint'", TextView.class);
    target.frameLayoutSize = Utils.findRequiredViewAsType(source, R.id.frameLayoutSize, "field 'frameLayoutSize'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentFragmentEmoji target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw instead of writing to a released fragment.
    this.target = null;

    target.mCommentView = null;
    target.mLlComment = null;
    target.mEtComment = null;
    target.mTvSendComment = null;
    target.mIvCommentAvatar = null;
    target.mCbSecret = null;
    target.rbSecret = null;
    target.mTvForbidCommentHint = null;
    target.frameLayoutSize = null;

    // Detaching the listener drops the anonymous class's reference to the fragment.
    view7f09078b.setOnClickListener(null);
    view7f09078b = null;
  }
}
