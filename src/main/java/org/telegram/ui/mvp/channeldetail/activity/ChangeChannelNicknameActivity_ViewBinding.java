/*
 * Binds the ChangeChannelNicknameActivity's avatar, nickname field, clean icon and confirm button
 * by id. A missing or mistyped view fails binding in the constructor. Clicks on the clean icon
 * call cleanNickName, and clicks on the confirm button call changeNickName, both through debounced
 * listeners. unbind clears all four activity fields and detaches both listeners. It throws if it
 * is called a second time.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangeChannelNicknameActivity_ViewBinding implements Unbinder {
  private ChangeChannelNicknameActivity target;

  /**
   * Kept so unbind can detach the clean icon's listener.
   */
  private View ivCleanView;

  private View tvConfirmView;

  public ChangeChannelNicknameActivity_ViewBinding(final ChangeChannelNicknameActivity target,
      View source) {
    this.target = target;

    target.mCivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mCivAvatar'", ImageView.class);
    target.mEtGroupNickname = Utils.findRequiredViewAsType(source, R.id.et_group_nickname, "field 'mEtGroupNickname'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.iv_clean, "field 'mIvClean' and method 'cleanNickName'");
    target.mIvClean = Utils.castView(view, R.id.iv_clean, "field 'mIvClean'", ImageView.class);
    ivCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanNickName();
      }
    });
    // The same local variable is reused for the confirm button once the clean icon is wired.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'changeNickName'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNickName();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeChannelNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first so a repeated unbind fails at the check above.
    this.target = null;

    target.mCivAvatar = null;
    target.mEtGroupNickname = null;
    target.mIvClean = null;
    target.mTvConfirm = null;

    ivCleanView.setOnClickListener(null);
    ivCleanView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
