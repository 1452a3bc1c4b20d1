/*
 * Shows and edits one account's notification settings: message notifications and preview,
 * notification sound, in-app sound, vibration and preview, call vibration and ringtone, badge
 * counting for muted chats, and a full reset. initViewAndData fills each row from the account's
 * notification SharedPreferences and the NotificationsController. Each click handler flips or
 * picks a value, writes it back with commit, and refreshes its row. The two sound rows open the
 * system ringtone picker; onActivityResultFragment tells the results apart by request code, 10 for
 * the call ringtone and any other code for the notification sound. The reset only clears local
 * settings after the server replies true.
 */
package org.telegram.ui.mvp.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.ChangeNewMessageNotificationEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.VibrationSelectDialog;

/**
 * 新消息通知
 */
public class NotificationSettingActivity extends SimpleActivity {
    //新消息通知
    @BindView(R.id.siv_show_notification)
    SimpleItemView mSivShowNotification;
    //消息预览
    @BindView(R.id.siv_message_preview)
    SimpleItemView mSivMessagePreview;
    //通知声音
    @BindView(R.id.siv_notification_sound)
    SimpleItemView mSivNotificationSound;
    //应用内声音
    @BindView(R.id.siv_in_app_sounds)
    SimpleItemView mSivInAppSounds;
    //应用内震动
    @BindView(R.id.siv_in_app_vibrate)
    SimpleItemView mSivInAppVibrate;
    //应用内预览
    @BindView(R.id.siv_in_app_preview)
    SimpleItemView mSivInAppPreview;
    //语音来电震动
    @BindView(R.id.siv_voip_vibrate)
    SimpleItemView mSivVoipVibrate;
    //铃声
    @BindView(R.id.siv_voip_ringtone)
    SimpleItemView mSivVoipRingtone;
    //关闭通知仍计数
    @BindView(R.id.siv_count_close_notifications)
    SimpleItemView mSivCountCloseNotifications;
    //重置所有通知
    @BindView(R.id.siv_reset_all_notifications)
    SimpleItemView mSivResetAllNotifications;

    /**
     * The current account's notification preferences, fetched once in the constructor. Toggle
     * handlers read the current value here, store its negation, and pass the new state to the row.
     */
    SharedPreferences mPreferences;

    public static NotificationSettingActivity instance() {
        return new NotificationSettingActivity();
    }

    public NotificationSettingActivity(){
        mPreferences = MessagesController.getNotificationsSettings(currentAccount);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.NotificationsAndSounds));
    }

    @Override
    protected void initViewAndData() {
        // Runs at setup and again after a successful reset, so every row is re-read from storage.
        // The defaults used here must match the defaults in the click handlers, or the first tap
        // on a never-set option would store the same value it shows.
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

        //开关全局通知
        boolean enable = getNotificationsController().isGlobalNotificationsEnabled(1);
        mSivShowNotification.setCheck(enable, false);
        //消息预览
        boolean messagePreview = mPreferences.getBoolean("EnablePreviewAll", true);
        mSivMessagePreview.setCheck(messagePreview, false);
        //应用内声音
        boolean inAppSounds = mPreferences.getBoolean("EnableInAppSounds", true);
        mSivInAppSounds.setCheck(inAppSounds, false);
        //应用内震动
        boolean inAppVibrate = mPreferences.getBoolean("EnableInAppVibrate", true);
        mSivInAppVibrate.setCheck(inAppVibrate, false);
        //应用内预览
        boolean inAppPreview = mPreferences.getBoolean("EnableInAppPreview", false);
        mSivInAppPreview.setCheck(inAppPreview, false);
        //关闭通知仍计数
        mSivCountCloseNotifications.setCheck(getNotificationsController().showBadgeMuted, false);
        //更新通知提示音
        updateNotificationSound();
        //更新来电震动
        updateVoipVibrate();
        //更新来电铃声
        updateVoipRingtone();

        ((TextView)fragmentView.findViewById(R.id.tvMsgNotice)).setText(ResUtil.getS(R.string.MessageNotifications));
        ((TextView)fragmentView.findViewById(R.id.tvAppNotice)).setText(ResUtil.getS(R.string.InAppNotifications));
        ((TextView)fragmentView.findViewById(R.id.tvVoice)).setText(ResUtil.getS(R.string.VoipNotificationSettings));

        ((SimpleItemView)fragmentView.findViewById(R.id.siv_show_notification)).setContextText(ResUtil.getS(R.string.NewMessageNotifications));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_message_preview)).setContextText(ResUtil.getS(R.string.MessagePreview));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_notification_sound)).setContextText(ResUtil.getS(R.string.Sound));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_in_app_sounds)).setContextText(ResUtil.getS(R.string.InAppSounds));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_in_app_vibrate)).setContextText(ResUtil.getS(R.string.InAppVibrate));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_in_app_preview)).setContextText(ResUtil.getS(R.string.InAppPreview));

        ((SimpleItemView)fragmentView.findViewById(R.id.siv_voip_vibrate)).setContextText(ResUtil.getS(R.string.Vibrate));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_voip_ringtone)).setContextText(ResUtil.getS(R.string.VoipSettingsRingtone));

        ((SimpleItemView)fragmentView.findViewById(R.id.siv_count_close_notifications)).setContextText(ResUtil.getS(R.string.CountClosedNotifications));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_reset_all_notifications)).setContextText(ResUtil.getS(R.string.ResetAllNotifications));

    }

    @OnClick(R.id.siv_show_notification)
    public void showNotification(){
        //新消息通知
        boolean enable = getNotificationsController().isGlobalNotificationsEnabled(1);
        // The state of type 1 alone picks the value written to types 1, 0 and 2: Integer.MAX_VALUE
        // when it was enabled, 0 when it was not. All three types end up equal even if they
        // differed before.
        getNotificationsController().setGlobalNotificationsEnabled(1, enable ? Integer.MAX_VALUE : 0);
        getNotificationsController().setGlobalNotificationsEnabled(0, enable ? Integer.MAX_VALUE : 0);
        getNotificationsController().setGlobalNotificationsEnabled(2, enable ? Integer.MAX_VALUE : 0);
        mSivShowNotification.setCheck(!enable, true);
        // Posts a ChangeNewMessageNotificationEvent on RxBus so that subscribers elsewhere can
        // react to the change.
        RxBus.getDefault().post(new ChangeNewMessageNotificationEvent());
    }

    @OnClick(R.id.siv_message_preview)
    public void setMessagePreview(){
        //消息预览
        SharedPreferences.Editor editor = mPreferences.edit();
        // One negated value is written to three preview keys at once. The commit happens before
        // the server updates for types 1, 0 and 2 are issued.
        boolean enable = mPreferences.getBoolean("EnablePreviewAll", true);
        editor.putBoolean("EnablePreviewAll", !enable);
        editor.putBoolean("EnablePreviewGroup", !enable);
        editor.putBoolean("EnablePreviewChannel", !enable);
        editor.commit();
        getNotificationsController().updateServerNotificationsSettings(1);
        getNotificationsController().updateServerNotificationsSettings(0);
        getNotificationsController().updateServerNotificationsSettings(2);
        mSivMessagePreview.setCheck(!enable, true);
    }

    @OnClick(R.id.siv_notification_sound)
    public void setNotificationSound(){
        //通知声音
        try {
            Intent tmpIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Works out the sound the picker should mark as current. A stored "NoSound" gives
            // null, a path equal to the default URI's path gives the default URI itself, and any
            // other path is parsed. A missing key falls back to defaultPath and so selects the
            // default URI; if there is no default URI, path is null and nothing is marked.
            Uri currentSound = null;

            String defaultPath = null;
            Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
            if (defaultUri != null) {
                defaultPath = defaultUri.getPath();
            }
            String path = mPreferences.getString("NotificationSoundPath", defaultPath);

            if (path != null && path.equals("NoSound")) {
                currentSound = null;
            } else if (path != null) {
                if (!path.equals(defaultPath)) {
                    currentSound = Uri.parse(path);
                } else {
                    currentSound = defaultUri;
                }
            }
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentSound);
            // Request code 11 goes to the notification-sound branch in onActivityResultFragment,
            // since only 10 is treated as the call ringtone.
            startActivityForResult(tmpIntent, 11);
        } catch (Exception e) {
            // Any failure to build or launch the picker, for example no app handling the picker
            // intent, is logged and the setting stays unchanged.
            FileLog.e(e);
        }
    }

    @OnClick(R.id.siv_in_app_sounds)
    public void setInAppSounds(){
        //应用内声音
        SharedPreferences.Editor editor = mPreferences.edit();
        // The default true matches the one in initViewAndData, so an unset option shows on and
        // becomes off at the first tap.
        boolean enable =  mPreferences.getBoolean("EnableInAppSounds", true);
        editor.putBoolean("EnableInAppSounds", !enable);
        editor.commit();
        mSivInAppSounds.setCheck(!enable, true);
    }

    @OnClick(R.id.siv_in_app_vibrate)
    public void setInAppVibrate(){
        //应用内震动
        SharedPreferences.Editor  editor = mPreferences.edit();
        boolean enable = mPreferences.getBoolean("EnableInAppVibrate", true);
        editor.putBoolean("EnableInAppVibrate", !enable);
        editor.commit();
        mSivInAppVibrate.setCheck(!enable, true);
    }

    @OnClick(R.id.siv_in_app_preview)
    public void setInAppPreview(){
        //应用内预览
        SharedPreferences.Editor editor = mPreferences.edit();
        // Unlike the other in-app options, this one defaults to false, as in initViewAndData.
        boolean enable = mPreferences.getBoolean("EnableInAppPreview", false);
        editor.putBoolean("EnableInAppPreview", !enable);
        editor.commit();
        mSivInAppPreview.setCheck(!enable, true);
    }

    @OnClick(R.id.siv_voip_vibrate)
    public void setVoipVibrate(){
        //来电震动
        VibrationSelectDialog dialog = new VibrationSelectDialog(mContext);
        // After the dialog reports a change, the row's tip is read back from "vibrate_calls".
        dialog.setDelegate(new VibrationSelectDialog.delegate() {
            @Override
            public void updateVibration() {
                updateVoipVibrate();
            }
        });
        showDialog(dialog);
    }

    @OnClick(R.id.siv_voip_ringtone)
    public void setVoipRingtone(){
        //来电铃声
        try {
            Intent tmpIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

            Uri currentSound = null;
            String defaultPath = null;
            Uri defaultUri = Settings.System.DEFAULT_RINGTONE_URI;
            if (defaultUri != null) {
                defaultPath = defaultUri.getPath();
            }
            // Same resolution as for the notification sound, but using the call ringtone path key,
            // the default ringtone URI, and request code 10.
            String path = mPreferences.getString("CallsRingtonePath", defaultPath);

            if (path != null && path.equals("NoSound")) {
                currentSound = null;
            } else if (path != null) {
                if (!path.equals(defaultPath)) {
                    currentSound = Uri.parse(path);
                } else {
                    currentSound = defaultUri;
                }
            }
            tmpIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentSound);
            startActivityForResult(tmpIntent, 10);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @OnClick(R.id.siv_count_close_notifications)
    public void setCountCloseNotifications(){
        //关闭通知仍计数
        SharedPreferences.Editor editor = mPreferences.edit();
        // The controller's showBadgeMuted flag is the value flipped. It is then mirrored to
        // "badgeNumberMuted" before the badge and the muted dialog counters are refreshed.
        boolean enable = getNotificationsController().showBadgeMuted;
        getNotificationsController().showBadgeMuted = !enable;
        editor.putBoolean("badgeNumberMuted", getNotificationsController().showBadgeMuted);
        editor.commit();
        mSivCountCloseNotifications.setCheck(!enable, true);
        getNotificationsController().updateBadge();
        getMessagesStorage().updateMutedDialogsFiltersCounters();
    }

    @OnClick(R.id.siv_reset_all_notifications)
    public void resetAllNotifications(){
        //重置所有通知
        DialogUtil.showWarningDialog(mActivity, ResUtil.getS(R.string.ResetNotificationsAlert), ResUtil.getS(R.string.Reset), new DialogUtil.OnSubmitClickListener() {
            @Override
            public void onSubmit() {
                // Asks the server to reset notify settings. The reply is handled on the UI thread,
                // and only a TL_boolTrue reply clears all of this account's notification
                // preferences, shows a toast and re-reads every row; any other reply or an error
                // changes nothing.
                TLRPC.TL_account_resetNotifySettings req = new TLRPC.TL_account_resetNotifySettings();
                int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                    if (response instanceof TLRPC.TL_boolTrue) {
                        SharedPreferences.Editor editor = mPreferences.edit();
                            editor.clear();

                        editor.commit();
                        MyToastUtil.showShort(R.string.ResetNotificationsText);
                        initViewAndData();
                        getMessagesStorage().updateMutedDialogsFiltersCounters();
                    }
                }));
                // Registers the request id under this screen's classGuid.
                getConnectionsManager().bindRequestToGuid(reqId, classGuid);
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_notification_setting;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker leaves the stored values as they were.
        if (resultCode == Activity.RESULT_OK) {
            Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String name = null;
            // A null URI (silence picked), or a URI RingtoneManager cannot open, leaves name null;
            // the branches below then store "NoSound" as both the name and the path. The default
            // URI shows a localized default label instead of the ringtone's title.
            if (ringtone != null) {
                Ringtone rng = RingtoneManager.getRingtone(getParentActivity(), ringtone);
                if (rng != null) {
                    if (requestCode == 10) {
                        if (ringtone.equals(Settings.System.DEFAULT_RINGTONE_URI)) {
                            name = ResUtil.getS(R.string.DefaultRingtone);
                        } else {
                            name = rng.getTitle(getParentActivity());
                        }
                    } else {
                        if (ringtone.equals(Settings.System.DEFAULT_NOTIFICATION_URI)) {
                            name = ResUtil.getS(R.string.SoundDefault);
                        } else {
                            name = rng.getTitle(getParentActivity());
                        }
                    }
                    // The Ringtone object is only used to read a title, and it is stopped before
                    // being dropped.
                    rng.stop();
                }
            }
            SharedPreferences.Editor editor = mPreferences.edit();
            // The display name and the path are stored in pairs, so the tip shown and the URI
            // passed to the picker next time stay in step.
            if (requestCode == 10) {
                if (name != null && ringtone != null) {
                    editor.putString("CallsRingtone", name);
                    editor.putString("CallsRingtonePath", ringtone.toString());
                } else {
                    editor.putString("CallsRingtone", "NoSound");
                    editor.putString("CallsRingtonePath", "NoSound");
                }
            } else {
                if (name != null && ringtone != null) {
                    editor.putString("NotificationSound", name);
                    editor.putString("NotificationSoundPath", ringtone.toString());
                } else {
                    editor.putString("NotificationSound", "NoSound");
                    editor.putString("NotificationSoundPath", "NoSound");
                }
            }
            editor.commit();
            if (requestCode == 10) {
                updateVoipRingtone();
            } else {
                updateNotificationSound();
            }
        }
    }

    /**
     * 更新语音震动
     */
    private void updateVoipVibrate(){
        // "vibrate_calls" defaults to 3, which shows the default-vibration label. Values 1, 2, 4,
        // 5 and 6 each have their own label, and any other value leaves the current tip unchanged.
        int vibrate = mPreferences.getInt("vibrate_calls", 3);
        if (vibrate == 3) {
            mSivVoipVibrate.setTip(ResUtil.getS(R.string.VibrationDefault));
        } else if (vibrate == 4) {
            mSivVoipVibrate.setTip(ResUtil.getS(R.string.Short));
        } else if (vibrate == 2) {
            mSivVoipVibrate.setTip(ResUtil.getS(R.string.VibrationDisabled));
        } else if (vibrate == 5) {
            mSivVoipVibrate.setTip(ResUtil.getS(R.string.Long));
        } else if (vibrate == 6) {
            mSivVoipVibrate.setTip(ResUtil.getS(R.string.OnlyIfSilent));
        } else if (vibrate == 1) {
            mSivVoipVibrate.setTip(ResUtil.getS(R.string.System));
        }
    }

    /**
     * 更新语音铃声
     */
    private void updateVoipRingtone() {
        // Shows the stored display name. The "NoSound" marker is replaced by the localized label,
        // and a missing key, as after a reset, shows the default ringtone label.
        String toneFile = mPreferences.getString("CallsRingtone", ResUtil.getS(R.string.DefaultRingtone));
        if (toneFile.equals("NoSound")) {
            toneFile = ResUtil.getS(R.string.NoSound);
        }
        mSivVoipRingtone.setTip(toneFile);
    }

    /**
     * 更新通知提示音
     */
    private void updateNotificationSound(){
        // Same as for the call ringtone, using the "NotificationSound" key and the default sound
        // label.
        String toneFile = mPreferences.getString("NotificationSound", ResUtil.getS(R.string.SoundDefault));
        if (toneFile.equals("NoSound")) {
            toneFile = ResUtil.getS(R.string.NoSound);
        }
        mSivNotificationSound.setTip(toneFile);
    }
}
