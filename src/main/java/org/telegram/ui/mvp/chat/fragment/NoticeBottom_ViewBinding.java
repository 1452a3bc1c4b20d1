package org.telegram.ui.mvp.chat.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class NoticeBottom_ViewBinding implements Unbinder {
  private NoticeBottom target;

  /**
   * The title view is looked up, which still enforces that it exists, and then null is thrown.
   */
  public NoticeBottom_ViewBinding(final NoticeBottom target, View source) {
    TextView view = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    // target is never assigned in this class, so this always throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
