/*
 * Connects MyChatsActivity's six view fields to views found by id under the given layout root, and
 * releases them again. The constructor uses ButterKnife's Utils.findRequiredViewAsType, which
 * fails when a view is missing or of another class. unbind clears the stored target first, so a
 * second call throws instead of running twice. It then nulls every field, so the activity keeps no
 * views.
 */
package org.telegram.ui.mvp.mychats.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class MyChatsActivity_ViewBinding implements Unbinder {
  private MyChatsActivity target;

  public MyChatsActivity_ViewBinding(final MyChatsActivity target, View source) {
    this.target = target;
    target.mFlCount = Utils.findRequiredViewAsType(source, R.id.mFlCount, "field 'mFlCount'", LinearLayout.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.mTvCount, "field 'mTvCount'", TextView.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.mRlSearch, "field 'mRlSearch'", RelativeLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    MyChatsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlCount = null;
    target.mTvCount = null;
    target.mRlSearch = null;
    target.llSearch = null;
    target.tvCancel = null;
    target.tvSearch = null;
  }
}
