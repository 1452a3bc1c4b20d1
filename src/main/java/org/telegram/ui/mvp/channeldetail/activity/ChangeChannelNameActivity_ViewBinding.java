/*
 * Binds the ChangeChannelNameActivity's avatar, name field, clean icon and confirm button from the
 * layout by id. Clicks on the clean icon call cleanName, and clicks on the confirm button call
 * changeName, both through debounced listeners. unbind nulls all four activity fields and detaches
 * both listeners. It must run only once.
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

public class ChangeChannelNameActivity_ViewBinding implements Unbinder {
  private ChangeChannelNameActivity target;

  /**
   * Held only so unbind can remove its click listener.
   */
  private View ivCleanView;

  private View tvConfirmView;

  public ChangeChannelNameActivity_ViewBinding(final ChangeChannelNameActivity target,
      View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'mEtGroupName'", EditText.class);
    // The clean icon is looked up once, then cast for the field and used again for the listener.
    View view = Utils.findRequiredView(source, R.id.iv_clean, "field 'mIvClean' and method 'cleanName'");
    target.mIvClean = Utils.castView(view, R.id.iv_clean, "field 'mIvClean'", ImageView.class);
    ivCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'changeName'");
    target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeName();
      }
    });
  }

  @Override
  public void unbind() {
    ChangeChannelNameActivity target = this.target;
    // A second call throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mEtGroupName = null;
    target.mIvClean = null;
    target.mTvConfirm = null;

    ivCleanView.setOnClickListener(null);
    ivCleanView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
  }
}
