/*
 * Attaches the CommentView in the activity's layout to its mCommentView field, and detaches it
 * again on unbind.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.mvp.dynamic.CommentView;

public class SimilarDynamicActivity_ViewBinding implements Unbinder {
  private SimilarDynamicActivity target;

  public SimilarDynamicActivity_ViewBinding(SimilarDynamicActivity target, View source) {
    this.target = target;

    // Fails with an exception if the layout has no comment_view view of type CommentView.
    target.mCommentView = Utils.findRequiredViewAsType(source, R.id.comment_view, "field 'mCommentView'", CommentView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimilarDynamicActivity target = this.target;
    // A second unbind throws, because the target reference is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentView = null;
  }
}
