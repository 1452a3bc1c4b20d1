/*
 * Butter Knife binding that looks up the required comment_view in the given view and assigns it to
 * the activity's mCommentView. unbind clears that field and the target, and a second unbind throws
 * IllegalStateException.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.mvp.dynamic.CommentView;

public class UserDynamicDetailActivity_ViewBinding implements Unbinder {
  private UserDynamicDetailActivity target;

  public UserDynamicDetailActivity_ViewBinding(UserDynamicDetailActivity target, View source) {
    this.target = target;

    target.mCommentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'mCommentView'", CommentView.class);
  }

  @Override
  public void unbind() {
    UserDynamicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentView = null;
  }
}
