/*
 * Finds the share-card dialog's avatar, name, card text, message, info and member views and sets
 * them on the dialog. It also routes debounced taps on the header to showMembers. unbind undoes
 * both, detaching the header's listener so the view no longer refers to the dialog.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds the share-card dialog: the target chat's header (a tap shows or hides a group's members),
 * the card text, the message and the member list.
 */
public class ShareContactDialog_ViewBinding implements Unbinder {
  private ShareContactDialog target;

  /**
   * Kept only so unbind can remove the click listener it was given.
   */
  private View viewHeader;

  public ShareContactDialog_ViewBinding(final ShareContactDialog target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'mTvCard'", TextView.class);
    target.mEtMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'mEtMessage'", EditText.class);
    target.mLlInfo = Utils.findRequiredViewAsType(source, R.id.ll_info, "field 'mLlInfo'", LinearLayout.class);
    target.mLlMembers = Utils.findRequiredViewAsType(source, R.id.ll_members, "field 'mLlMembers'", LinearLayout.class);
    target.mIvArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'mIvArrow'", ImageView.class);
    // The header itself is never stored in the dialog; only its tap is bound. The description
    // string names the method in ButterKnife's error when the view is missing.
    viewHeader = Utils.findRequiredView(source, R.id.ll_header, "method 'showMembers'");
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so showMembers is not run twice by a quick double tap.
    viewHeader.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMembers();
      }
    });
  }

  @Override
  public void unbind() {
    ShareContactDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvCard = null;
    target.mEtMessage = null;
    target.mLlInfo = null;
    target.mLlMembers = null;
    target.mIvArrow = null;

    // The listener closure captures target, so removing it lets the dialog be released even if the
    // header view lives on.
    viewHeader.setOnClickListener(null);
    viewHeader = null;
  }
}
