/*
 * Butter Knife binding for InfoSettingActivity. The constructor looks up seventeen views into the
 * activity's fields and wires twelve views to activity methods through debouncing click listeners,
 * keeping those twelve in clickViews. unbind drops the target, nulls every bound field and removes
 * each click listener, and may run only once. Field lookups and click lookups are separate steps,
 * so a view such as iv_add is found twice: once as a field and once as a click source.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

/**
 * Binds the views of the contact settings page and routes each row's tap to its method.
 */
public class InfoSettingActivity_ViewBinding implements Unbinder {
  private InfoSettingActivity target;

  /**
   * Sized for exactly twelve click targets. Each slot is filled in the constructor and read back
   * in unbind to clear its listener, so a new click target needs both a larger array and its own
   * index.
   */
  private final View[] clickViews = new View[12];

  public InfoSettingActivity_ViewBinding(final InfoSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another class; the quoted text
    // names the field in that error.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.llAvatar = Utils.findRequiredViewAsType(source, R.id.ll_avatar, "field 'llAvatar'", LinearLayout.class);
    target.mSivNotification = Utils.findRequiredViewAsType(source, R.id.siv_notification, "field 'mSivNotification'", SimpleItemView.class);
    target.mSivFriendAuthority1 = Utils.findRequiredViewAsType(source, R.id.siv_friend_authority_1, "field 'mSivFriendAuthority1'", SimpleItemView.class);
    target.mSivFriendAuthority2 = Utils.findRequiredViewAsType(source, R.id.siv_friend_authority_2, "field 'mSivFriendAuthority2'", SimpleItemView.class);
    target.ivAdd = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    target.mSivMoreInfo = Utils.findRequiredViewAsType(source, R.id.siv_more_info, "field 'mSivMoreInfo'", SimpleItemView.class);
    target.mLlDynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'mLlDynamic'", LinearLayout.class);
    target.mLlAuthoritySetting = Utils.findRequiredViewAsType(source, R.id.ll_authority_setting, "field 'mLlAuthoritySetting'", LinearLayout.class);
    target.mSivEditRemarkName = Utils.findRequiredViewAsType(source, R.id.siv_edit_remark_name, "field 'mSivEditRemarkName'", SimpleItemView.class);
    target.mSivBlockUser = Utils.findRequiredViewAsType(source, R.id.siv_block_user, "field 'mSivBlockUser'", SimpleItemView.class);
    target.mSivDontLookHisDynamic = Utils.findRequiredViewAsType(source, R.id.siv_dont_look_his_dynamic, "field 'mSivDontLookHisDynamic'", SimpleItemView.class);
    target.mSivRecommendHim = Utils.findRequiredViewAsType(source, R.id.siv_recommend_him, "field 'mSivRecommendHim'", SimpleItemView.class);
    target.mSivSource = Utils.findRequiredViewAsType(source, R.id.siv_source, "field 'mSivSource'", SimpleItemView.class);
    target.mSivSocialInfoTogetherGroup = Utils.findRequiredViewAsType(source, R.id.siv_social_info_together_group, "field 'mSivSocialInfoTogetherGroup'", SimpleItemView.class);
    target.mTvContactManagement = Utils.findRequiredViewAsType(source, R.id.tv_contact_management, "field 'mTvContactManagement'", TextView.class);

    // The iv_add view already bound to ivAdd is looked up again here as a plain View, which is all
    // the listener needs.
    clickViews[0] = Utils.findRequiredView(source, R.id.iv_add, "method 'add'");
    // The debouncing listener collapses rapid repeat taps, so a quick double tap calls add only
    // once.
    clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    clickViews[1] = Utils.findRequiredView(source, R.id.siv_social_info_together_group, "method 'goTogetherGroup'");
    clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTogetherGroup();
      }
    });
    clickViews[2] = Utils.findRequiredView(source, R.id.siv_edit_remark_name, "method 'goEditRemarkName'");
    clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goEditRemarkName();
      }
    });
    // siv_add_shortcut, siv_shared_files and siv_report have click handlers but no field, so the
    // activity holds no reference to them, though their lookups still throw if the layout lacks
    // them.
    clickViews[3] = Utils.findRequiredView(source, R.id.siv_add_shortcut, "method 'addShortCut'");
    clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addShortCut();
      }
    });
    clickViews[4] = Utils.findRequiredView(source, R.id.siv_block_user, "method 'blockUser'");
    clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blockUser();
      }
    });
    clickViews[5] = Utils.findRequiredView(source, R.id.tv_contact_management, "method 'contactManagement'");
    clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.contactManagement();
      }
    });
    clickViews[6] = Utils.findRequiredView(source, R.id.siv_notification, "method 'notificationSet'");
    clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationSet();
      }
    });
    // Only the first friend authority row is clickable; siv_friend_authority_2 is bound as a field
    // alone.
    clickViews[7] = Utils.findRequiredView(source, R.id.siv_friend_authority_1, "method 'enterFriendAuthority'");
    clickViews[7].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterFriendAuthority();
      }
    });
    // A tap on siv_shared_files runs enterSocialInfo; the method named in the binding, not the id,
    // decides what runs.
    clickViews[8] = Utils.findRequiredView(source, R.id.siv_shared_files, "method 'enterSocialInfo'");
    clickViews[8].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterSocialInfo();
      }
    });
    clickViews[9] = Utils.findRequiredView(source, R.id.siv_dont_look_his_dynamic, "method 'dontLookHisDynamicClick'");
    clickViews[9].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dontLookHisDynamicClick();
      }
    });
    clickViews[10] = Utils.findRequiredView(source, R.id.siv_recommend_him, "method 'shareBusinessCard'");
    clickViews[10].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareBusinessCard();
      }
    });
    // A tap on siv_report runs reportGroup on this page.
    clickViews[11] = Utils.findRequiredView(source, R.id.siv_report, "method 'reportGroup'");
    clickViews[11].setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportGroup();
      }
    });
  }

  @Override
  public void unbind() {
    InfoSettingActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the activity no longer holds views of the layout once
    // unbound.
    target.ivAvatar = null;
    target.tvName = null;
    target.llAvatar = null;
    target.mSivNotification = null;
    target.mSivFriendAuthority1 = null;
    target.mSivFriendAuthority2 = null;
    target.ivAdd = null;
    target.mSivMoreInfo = null;
    target.mLlDynamic = null;
    target.mLlAuthoritySetting = null;
    target.mSivEditRemarkName = null;
    target.mSivBlockUser = null;
    target.mSivDontLookHisDynamic = null;
    target.mSivRecommendHim = null;
    target.mSivSource = null;
    target.mSivSocialInfoTogetherGroup = null;
    target.mTvContactManagement = null;

    // The constructor fills every slot, so no null check is needed here. Removing the listeners
    // drops the activity reference that each anonymous listener captured.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
  }
}
