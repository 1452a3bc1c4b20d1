/*
 * Binds four views of SelectParticipantsActivity.HeadViewHolder by id from the given root view.
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind sets the fields
 * back to null.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SelectParticipantsActivity$HeadViewHolder_ViewBinding implements Unbinder {
  private SelectParticipantsActivity.HeadViewHolder target;

  public SelectParticipantsActivity$HeadViewHolder_ViewBinding(SelectParticipantsActivity.HeadViewHolder target,
      View source) {
    this.target = target;

    target.mHsvAvatar = Utils.findRequiredViewAsType(source, R.id.hsv_avatar, "field 'mHsvAvatar'", HorizontalScrollView.class);
    target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayout.class);
    target.mLlAvatar = Utils.findRequiredViewAsType(source, R.id.ll_avatar, "field 'mLlAvatar'", LinearLayout.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    SelectParticipantsActivity.HeadViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHsvAvatar = null;
    target.mLlSearch = null;
    target.mLlAvatar = null;
    target.mEtSearch = null;
  }
}
