/*
 * Butter Knife binding for PrivacySettingActivity. The constructor looks up each annotated view in
 * the inflated layout, stores seven of them in the activity's fields, and gives all sixteen a
 * click listener that forwards to the matching activity method. Each looked-up view is also kept
 * in its own field so that unbind can detach its listener later. unbind is the single teardown
 * step and may run only once; after it, the activity's bound fields are null and clicks no longer
 * reach the activity.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null target is how unbind detects a second
   * call.
   */
  private PrivacySettingActivity target;

  /**
   * The view fields exist only so that unbind can remove the listeners. They hold both the seven
   * views also stored in the activity and the nine used only for clicks.
   */
  private View viewBlockedUsers;

  private View viewPrivacyPhone;

  private View viewVoiceAndVideo;

  private View viewOnlineState;

  private View viewInvite;

  private View viewTwoStep;

  private View viewRetention;

  private View viewAddMeWay;

  private View viewDynamicGrouping;

  private View viewDontLetSee;

  private View viewDontSeeDynamic;

  private View viewDynamicRanges;

  private View viewPasscodeLock;

  private View viewFriendRecommendation;

  private View viewDevices;

  private View viewDeleteAccount;

  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception if the id is missing from the layout, and the
    // description string names the field and method in that message. castView does the same if the
    // view is not a SimpleItemView.
    view = Utils.findRequiredView(source, R.id.siv_blocked_users, "field 'mSivBlockerUsers' and method 'showBlockedUsers'");
    target.mSivBlockerUsers = Utils.castView(view, R.id.siv_blocked_users, "field 'mSivBlockerUsers'", SimpleItemView.class);
    viewBlockedUsers = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a fast double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBlockedUsers();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_privacy_phone, "field 'mSivPrivacyPhone' and method 'showPrivacyPhone'");
    target.mSivPrivacyPhone = Utils.castView(view, R.id.siv_privacy_phone, "field 'mSivPrivacyPhone'", SimpleItemView.class);
    viewPrivacyPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacyPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_voice_and_video, "field 'mSivVoiceAndVideo' and method 'showPrivacyVoiceAndVideo'");
    target.mSivVoiceAndVideo = Utils.castView(view, R.id.siv_voice_and_video, "field 'mSivVoiceAndVideo'", SimpleItemView.class);
    viewVoiceAndVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacyVoiceAndVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_online_state, "field 'mSivOnlineState' and method 'showOnlineState'");
    target.mSivOnlineState = Utils.castView(view, R.id.siv_online_state, "field 'mSivOnlineState'", SimpleItemView.class);
    viewOnlineState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOnlineState();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_invite, "field 'mSivInvite' and method 'showInvite'");
    target.mSivInvite = Utils.castView(view, R.id.siv_invite, "field 'mSivInvite'", SimpleItemView.class);
    viewInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInvite();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_two_step_verification, "field 'mSivTwoStep' and method 'twoStep'");
    target.mSivTwoStep = Utils.castView(view, R.id.siv_two_step_verification, "field 'mSivTwoStep'", SimpleItemView.class);
    viewTwoStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_retention, "field 'mSivRetention' and method 'showRetention'");
    target.mSivRetention = Utils.castView(view, R.id.siv_retention, "field 'mSivRetention'", SimpleItemView.class);
    viewRetention = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRetention();
      }
    });
    // From here on the views only get click listeners. The activity has no field for them, so each
    // description names only the method.
    view = Utils.findRequiredView(source, R.id.siv_add_me_way, "method 'showAddMe'");
    viewAddMeWay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddMe();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_dynamic_grouping, "method 'showDynamicGrouping'");
    viewDynamicGrouping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDynamicGrouping();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_dont_let_see, "method 'dontLetSee'");
    viewDontLetSee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dontLetSee();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_dont_see_dynamic, "method 'dontLetSeeDynamic'");
    viewDontSeeDynamic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dontLetSeeDynamic();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_dynamic_ranges, "method 'setDynamicRanges'");
    viewDynamicRanges = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDynamicRanges();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_passcode_lock, "method 'showPasscodeLock'");
    viewPasscodeLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPasscodeLock();
      }
    });
    // The friend recommendation row is wired to the method named setTwoStep, not to twoStep.
    view = Utils.findRequiredView(source, R.id.siv_friend_recommendation, "method 'setTwoStep'");
    viewFriendRecommendation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTwoStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.siv_devices, "method 'showDevices'");
    viewDevices = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDevices();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_delete_account, "method 'deleteAccount'");
    viewDeleteAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAccount();
      }
    });
  }

  @Override
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding counts as unbound; the rest of the method works on the local
    // copy.
    this.target = null;

    // Only the fields the constructor assigned are cleared; the nine click-only views were never
    // stored in the activity.
    target.mSivBlockerUsers = null;
    target.mSivPrivacyPhone = null;
    target.mSivVoiceAndVideo = null;
    target.mSivOnlineState = null;
    target.mSivInvite = null;
    target.mSivTwoStep = null;
    target.mSivRetention = null;

    // Removing each listener drops the anonymous class's reference to target, and nulling the
    // field drops this binding's reference to the view.
    viewBlockedUsers.setOnClickListener(null);
    viewBlockedUsers = null;
    viewPrivacyPhone.setOnClickListener(null);
    viewPrivacyPhone = null;
    viewVoiceAndVideo.setOnClickListener(null);
    viewVoiceAndVideo = null;
    viewOnlineState.setOnClickListener(null);
    viewOnlineState = null;
    viewInvite.setOnClickListener(null);
    viewInvite = null;
    viewTwoStep.setOnClickListener(null);
    viewTwoStep = null;
    viewRetention.setOnClickListener(null);
    viewRetention = null;
    viewAddMeWay.setOnClickListener(null);
    viewAddMeWay = null;
    viewDynamicGrouping.setOnClickListener(null);
    viewDynamicGrouping = null;
    viewDontLetSee.setOnClickListener(null);
    viewDontLetSee = null;
    viewDontSeeDynamic.setOnClickListener(null);
    viewDontSeeDynamic = null;
    viewDynamicRanges.setOnClickListener(null);
    viewDynamicRanges = null;
    viewPasscodeLock.setOnClickListener(null);
    viewPasscodeLock = null;
    viewFriendRecommendation.setOnClickListener(null);
    viewFriendRecommendation = null;
    viewDevices.setOnClickListener(null);
    viewDevices = null;
    viewDeleteAccount.setOnClickListener(null);
    viewDeleteAccount = null;
  }
}
