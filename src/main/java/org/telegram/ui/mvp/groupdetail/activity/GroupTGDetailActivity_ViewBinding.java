/*
 * Wires GroupTGDetailActivity's view fields to views found by id in its layout and adds click
 * handlers to four of them. Those four views call notificationSet, changeGroupNotice, inviteUser
 * and showGroupQrCode. Every lookup is required, so a missing or wrongly typed view fails while
 * the binding is constructed instead of leaving a null field. unbind nulls all fields and detaches
 * the four listeners through its own saved references, because the target's fields are already
 * cleared by then.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.SmoothNestedScrollLayout;

public class GroupTGDetailActivity_ViewBinding implements Unbinder {
  private GroupTGDetailActivity target;

  /**
   * These four view references are kept apart from the target's fields so that unbind can still
   * reach the views to remove their click listeners.
   */
  private View sivNotificationView;

  private View llNoticeView;

  private View llInviteUserView;

  private View llInviteLinkView;

  public GroupTGDetailActivity_ViewBinding(final GroupTGDetailActivity target, View source) {
    this.target = target;

    // Field names do not always match the ids: nestedParent uses nested_parent1, and ivAvatar uses
    // ivAvatarGroup.
    target.nestedParent = Utils.findRequiredViewAsType(source, R.id.nested_parent1, "field 'nestedParent'", SmoothNestedScrollLayout.class);
    target.mTab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'mTab'", TabLayout.class);
    target.llTab = Utils.findRequiredViewAsType(source, R.id.llTab, "field 'llTab'", LinearLayout.class);
    target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    target.mLlHead = Utils.findRequiredViewAsType(source, R.id.llHead, "field 'mLlHead'", LinearLayout.class);
    // Reused for each clickable view. Each one is found untyped, cast into its field, saved for
    // unbind and then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.siv_notification, "field 'mSivNotification' and method 'notificationSet'");
    target.mSivNotification = Utils.castView(view, R.id.siv_notification, "field 'mSivNotification'", SimpleItemView.class);
    sivNotificationView = view;
    // The debouncing listener ignores clicks that follow too closely on an earlier one, so a quick
    // double tap calls notificationSet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.notificationSet();
      }
    });
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rlTop, "field 'rlTop'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatarGroup, "field 'ivAvatar'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    target.tvGroupNum = Utils.findRequiredViewAsType(source, R.id.tvGroupNum, "field 'tvGroupNum'", TextView.class);
    target.tvLink = Utils.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tvNotice, "field 'tvNotice'", TextView.class);
    // The notice row is both bound as a field and made clickable, so changeGroupNotice runs when
    // it is tapped.
    view = Utils.findRequiredView(source, R.id.llNotice, "field 'llNotice' and method 'changeGroupNotice'");
    target.llNotice = Utils.castView(view, R.id.llNotice, "field 'llNotice'", LinearLayout.class);
    llNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeGroupNotice();
      }
    });
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", LinearLayout.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.llName, "field 'llName'", LinearLayout.class);
    // Like the notice row, the invite row is stored in its field and saved for later listener
    // removal.
    view = Utils.findRequiredView(source, R.id.llInviteUser, "field 'llInviteUser' and method 'inviteUser'");
    target.llInviteUser = Utils.castView(view, R.id.llInviteUser, "field 'llInviteUser'", LinearLayout.class);
    llInviteUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inviteUser();
      }
    });
    // Tapping the invite-link row opens the QR code through showGroupQrCode, not a link action.
    view = Utils.findRequiredView(source, R.id.llInviteLink, "field 'llInviteLink' and method 'showGroupQrCode'");
    target.llInviteLink = Utils.castView(view, R.id.llInviteLink, "field 'llInviteLink'", LinearLayout.class);
    llInviteLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showGroupQrCode();
      }
    });
  }

  @Override
  public void unbind() {
    GroupTGDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of touching views that are
    // already released.
    this.target = null;

    target.nestedParent = null;
    target.mTab = null;
    target.llTab = null;
    target.mVpContainer = null;
    target.mLlHead = null;
    target.mSivNotification = null;
    target.rlTop = null;
    target.ivAvatar = null;
    target.tvGroupName = null;
    target.tvGroupNum = null;
    target.tvLink = null;
    target.tvNotice = null;
    target.llNotice = null;
    target.ivBack = null;
    target.ivMore = null;
    target.llTop = null;
    target.llName = null;
    target.llInviteUser = null;
    target.llInviteLink = null;

    // Listeners are removed through the saved views, since the matching target fields were set to
    // null above.
    sivNotificationView.setOnClickListener(null);
    sivNotificationView = null;
    llNoticeView.setOnClickListener(null);
    llNoticeView = null;
    llInviteUserView.setOnClickListener(null);
    llInviteUserView = null;
    llInviteLinkView.setOnClickListener(null);
    llInviteLinkView = null;
  }
}
