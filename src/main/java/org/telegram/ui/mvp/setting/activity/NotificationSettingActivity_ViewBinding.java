/*
 * Connects NotificationSettingActivity to its inflated views. The constructor looks up ten
 * SimpleItemView rows by id, stores them in the activity's fields, and gives each one a click
 * listener that calls the matching activity method. unbind reverses this by clearing the listeners
 * and the fields, and it can be called only once. The constructor must run after the layout
 * exists, since every lookup is required and fails on a missing view.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import org.telegram.ui.Components.SimpleItemView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Each row id is looked up twice: once as a typed field on the activity and once as a plain View
 * kept here. The kept View lets unbind detach the listener after it has nulled the activity's
 * fields.
 */
public class NotificationSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private NotificationSettingActivity target;
  private View showNotificationView;
  private View setMessagePreviewView;
  private View setNotificationSoundView;
  private View setInAppSoundsView;
  private View setInAppVibrateView;
  private View setInAppPreviewView;
  private View setVoipVibrateView;
  private View setVoipRingtoneView;
  private View setCountCloseNotificationsView;
  private View resetAllNotificationsView;

  public NotificationSettingActivity_ViewBinding(final NotificationSettingActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws when the id is absent or the view is not a SimpleItemView. The
    // quoted text names the field in that error.
    target.mSivShowNotification = Utils.findRequiredViewAsType(source, R.id.siv_show_notification, "field 'mSivShowNotification'", SimpleItemView.class);
    target.mSivMessagePreview = Utils.findRequiredViewAsType(source, R.id.siv_message_preview, "field 'mSivMessagePreview'", SimpleItemView.class);
    target.mSivNotificationSound = Utils.findRequiredViewAsType(source, R.id.siv_notification_sound, "field 'mSivNotificationSound'", SimpleItemView.class);
    target.mSivInAppSounds = Utils.findRequiredViewAsType(source, R.id.siv_in_app_sounds, "field 'mSivInAppSounds'", SimpleItemView.class);
    target.mSivInAppVibrate = Utils.findRequiredViewAsType(source, R.id.siv_in_app_vibrate, "field 'mSivInAppVibrate'", SimpleItemView.class);
    target.mSivInAppPreview = Utils.findRequiredViewAsType(source, R.id.siv_in_app_preview, "field 'mSivInAppPreview'", SimpleItemView.class);
    target.mSivVoipVibrate = Utils.findRequiredViewAsType(source, R.id.siv_voip_vibrate, "field 'mSivVoipVibrate'", SimpleItemView.class);
    target.mSivVoipRingtone = Utils.findRequiredViewAsType(source, R.id.siv_voip_ringtone, "field 'mSivVoipRingtone'", SimpleItemView.class);
    target.mSivCountCloseNotifications = Utils.findRequiredViewAsType(source, R.id.siv_count_close_notifications, "field 'mSivCountCloseNotifications'", SimpleItemView.class);
    target.mSivResetAllNotifications = Utils.findRequiredViewAsType(source, R.id.siv_reset_all_notifications, "field 'mSivResetAllNotifications'", SimpleItemView.class);
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap runs showNotification once.
    showNotificationView = Utils.findRequiredView(source, R.id.siv_show_notification, "method 'showNotification'");
    showNotificationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls go to the constructor's target parameter, which unbind cannot null. Removing the
        // listener in unbind is what stops these calls.
        target.showNotification();
      }
    });
    setMessagePreviewView = Utils.findRequiredView(source, R.id.siv_message_preview, "method 'setMessagePreview'");
    setMessagePreviewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMessagePreview();
      }
    });
    setNotificationSoundView = Utils.findRequiredView(source, R.id.siv_notification_sound, "method 'setNotificationSound'");
    setNotificationSoundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNotificationSound();
      }
    });
    setInAppSoundsView = Utils.findRequiredView(source, R.id.siv_in_app_sounds, "method 'setInAppSounds'");
    setInAppSoundsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setInAppSounds();
      }
    });
    setInAppVibrateView = Utils.findRequiredView(source, R.id.siv_in_app_vibrate, "method 'setInAppVibrate'");
    setInAppVibrateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setInAppVibrate();
      }
    });
    setInAppPreviewView = Utils.findRequiredView(source, R.id.siv_in_app_preview, "method 'setInAppPreview'");
    setInAppPreviewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setInAppPreview();
      }
    });
    setVoipVibrateView = Utils.findRequiredView(source, R.id.siv_voip_vibrate, "method 'setVoipVibrate'");
    setVoipVibrateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVoipVibrate();
      }
    });
    setVoipRingtoneView = Utils.findRequiredView(source, R.id.siv_voip_ringtone, "method 'setVoipRingtone'");
    setVoipRingtoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setVoipRingtone();
      }
    });
    setCountCloseNotificationsView = Utils.findRequiredView(source, R.id.siv_count_close_notifications, "method 'setCountCloseNotifications'");
    setCountCloseNotificationsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCountCloseNotifications();
      }
    });
    // Last of the pairs. A new row needs a field here, a lookup with a listener, and matching
    // resets in unbind.
    resetAllNotificationsView = Utils.findRequiredView(source, R.id.siv_reset_all_notifications, "method 'resetAllNotifications'");
    resetAllNotificationsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetAllNotifications();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationSettingActivity target = this.target;
    // A second unbind fails loudly with IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else, so any repeated call from here on hits the check above.
    this.target = null;
    target.mSivShowNotification = null;
    target.mSivMessagePreview = null;
    target.mSivNotificationSound = null;
    target.mSivInAppSounds = null;
    target.mSivInAppVibrate = null;
    target.mSivInAppPreview = null;
    target.mSivVoipVibrate = null;
    target.mSivVoipRingtone = null;
    target.mSivCountCloseNotifications = null;
    target.mSivResetAllNotifications = null;
    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // closures that reach the activity.
    showNotificationView.setOnClickListener(null);
    showNotificationView = null;
    setMessagePreviewView.setOnClickListener(null);
    setMessagePreviewView = null;
    setNotificationSoundView.setOnClickListener(null);
    setNotificationSoundView = null;
    setInAppSoundsView.setOnClickListener(null);
    setInAppSoundsView = null;
    setInAppVibrateView.setOnClickListener(null);
    setInAppVibrateView = null;
    setInAppPreviewView.setOnClickListener(null);
    setInAppPreviewView = null;
    setVoipVibrateView.setOnClickListener(null);
    setVoipVibrateView = null;
    setVoipRingtoneView.setOnClickListener(null);
    setVoipRingtoneView = null;
    setCountCloseNotificationsView.setOnClickListener(null);
    setCountCloseNotificationsView = null;
    resetAllNotificationsView.setOnClickListener(null);
    resetAllNotificationsView = null;
  }
}
