/*
 * Binds CommentBottom's views from its inflated layout and wires two debounced clicks: the send
 * button calls sendComment and the dismiss icon calls delete. Every lookup is required, so a
 * layout that lacks one of these ids fails as soon as binding starts. unbind nulls the bound
 * fields and detaches both listeners, and a second call throws IllegalStateException.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.CustomImageView;

public class CommentBottom_ViewBinding implements Unbinder {
  private CommentBottom target;

  /**
   * The clicked views are held only so that unbind can clear the listeners it set on them.
   */
  private View view7f09078b;
  private View view7f090246;

  @UiThread
  public CommentBottom_ViewBinding(final CommentBottom target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLlComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlComment'", LinearLayout.class);
    target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'mEtComment'", EditText.class);
    View view;
    // One view is both the mTvSendComment field and the click source, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.tv_send_comment, "field 'mTvSendComment' and method 'sendComment'");
    target.mTvSendComment = Utils.castView(view, R.id.tv_send_comment, "field 'mTvSendComment'", TextView.class);
    view7f09078b = view;
    // DebouncingOnClickListener ignores repeated taps until it re-arms on the main thread, so a
    // quick double tap sends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    target.mIvCommentAvatar = Utils.findRequiredViewAsType(source, R.id.iv_comment_avatar, "field 'mIvCommentAvatar'", CustomImageView.class);
    target.mCbSecret = Utils.findRequiredViewAsType(source, R.id.cb_secret, "field 'mCbSecret'", CheckBox.class);
    target.mTvForbidCommentHint = Utils.findRequiredViewAsType(source, R.id.tv_forbid_comment_hint, "field 'mTvForbidCommentHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_dismiss, "method 'delete'");
    view7f090246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the bound flag: null means the bindings were already cleared.
    CommentBottom target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTitle = null;
    target.mLlComment = null;
    target.mEtComment = null;
    target.mTvSendComment = null;
    target.mIvCommentAvatar = null;
    target.mCbSecret = null;
    target.mTvForbidCommentHint = null;

    // Removing the listeners drops the anonymous classes' references to the target.
    view7f09078b.setOnClickListener(null);
    view7f09078b = null;
    view7f090246.setOnClickListener(null);
    view7f090246 = null;
  }
}
