/*
 * A Butter Knife binder for DynamicDetailActivity that looks up the required comment_view as a
 * CommentView in the inflated source. unbind throws IllegalStateException once no target is held.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.mvp.dynamic.CommentView;

public class DynamicDetailActivity_ViewBinding implements Unbinder {
  private DynamicDetailActivity target;

  public DynamicDetailActivity_ViewBinding(DynamicDetailActivity target, View source) {
    CommentView view = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'mCommentView'", CommentView.class);
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
