/*
 * Shows the settings menu. initViewAndData paints the background and sets the label of each row,
 * and each click handler opens one sub-screen with presentFragment. The @OnClick annotations carry
 * no ids; SettingActivity_ViewBinding attaches each handler to its row by id, and the Other
 * Setting heading gets no handler.
 */
package org.telegram.ui.mvp.setting.activity;

import android.widget.TextView;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.device.activity.DevicesActivity;

public class SettingActivity extends SimpleActivity {

    @Override
    protected int getLayoutById() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Settings));
    }

    @Override
    protected void initViewAndData() {
        // The background takes the default_action_bar colour resource, and each SimpleItemView row
        // gets its text from a string resource.
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_notifications_and_sounds)).setContextText(ResUtil.getS(R.string.NotificationsAndSounds));
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_privacy_settings)).setContextText(ResUtil.getS(R.string.PrivacySettings));
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_data_settings)).setContextText(ResUtil.getS(R.string.DataSettings));
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_chat_settings)).setContextText(ResUtil.getS(R.string.ChatSettings));
        ((TextView) fragmentView.findViewById(R.id.tvOtherSetting)).setText(ResUtil.getS(R.string.OtherSetting));
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_devices)).setContextText(ResUtil.getS(R.string.SessionsTitle));
        ((SimpleItemView) fragmentView.findViewById(R.id.siv_proxy_settings)).setContextText(ResUtil.getS(R.string.ProxySettings));
    }

    /**
     * Bound to siv_notifications_and_sounds by SettingActivity_ViewBinding; each handler below is
     * tied to one siv_ row in the same way.
     */
    @OnClick
    public void showNotificationsAndSounds() {
        presentFragment(NotificationSettingActivity.instance());
    }

    @OnClick
    public void showDevices() {
        presentFragment(DevicesActivity.instance());
    }

    @OnClick
    public void showProxySettings() {
        presentFragment(ProxySettingActivity.instance());
    }

    @OnClick
    public void showPrivacySettings() {
        presentFragment(PrivacySettingActivity.instance());
    }

    @OnClick
    public void showDataSettings() {
        presentFragment(DataSettingActivity.instance());
    }

    @OnClick
    public void showChatSettings() {
        presentFragment(ChatSettingActivity.instance());
    }

    /**
     * Factory with no arguments, in the same form as the instance() factories of the sub-screens
     * opened here.
     */
    public static SettingActivity instance() {
        return new SettingActivity();
    }
}
