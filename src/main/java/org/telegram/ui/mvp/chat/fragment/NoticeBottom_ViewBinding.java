/*
 * Binds mTvTitle to tv_title in source with Butter Knife, throwing if that id is missing or isn't
 * a TextView. unbind clears the field, and a second unbind throws.
 */
package org.telegram.ui.mvp.chat.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class NoticeBottom_ViewBinding implements Unbinder {
  private NoticeBottom target;

  public NoticeBottom_ViewBinding(final NoticeBottom target, View source) {
    this.target = target;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    NoticeBottom target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}
