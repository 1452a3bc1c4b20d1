/*
 * Wires the six settings rows of SettingActivity to its click handlers. The constructor finds each
 * row by id, keeps it in a field and attaches a DebouncingOnClickListener that calls the matching
 * show method. No activity fields are assigned here, so unbind only clears target, detaches the
 * six listeners and drops the stored views. A second unbind throws.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * One field per clickable row, in the order bound below, held only so that unbind can detach
     * each listener.
     */
    private View view7f090572;
    private View view7f09053e;
    private View view7f09057c;
    private View view7f09057b;
    private View view7f09053a;
    private View view7f090536;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the row id is absent, so every one
        // of the six rows must exist in the activity_setting layout.
        view = Utils.findRequiredView(source, R.id.siv_notifications_and_sounds, "method 'showNotificationsAndSounds'");
        view7f090572 = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap opens the
        // sub-screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showNotificationsAndSounds();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_devices, "method 'showDevices'");
        view7f09053e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDevices();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_proxy_settings, "method 'showProxySettings'");
        view7f09057c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showProxySettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_privacy_settings, "method 'showPrivacySettings'");
        view7f09057b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPrivacySettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_data_settings, "method 'showDataSettings'");
        view7f09053a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDataSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_chat_settings, "method 'showChatSettings'");
        view7f090536 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showChatSettings();
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Rejects a second call, since the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Removing each listener frees the row from the target reference captured by its anonymous
        // listener.
        view7f090572.setOnClickListener(null);
        view7f090572 = null;
        view7f09053e.setOnClickListener(null);
        view7f09053e = null;
        view7f09057c.setOnClickListener(null);
        view7f09057c = null;
        view7f09057b.setOnClickListener(null);
        view7f09057b = null;
        view7f09053a.setOnClickListener(null);
        view7f09053a = null;
        view7f090536.setOnClickListener(null);
        view7f090536 = null;
    }
}
