/*
 * Sends the user to the app's system details settings, with an opt-out stored per account.
 * showDialog returns early when the selected account's preference file has the no-remind flag set.
 * Otherwise the dialog shows a hint containing the app name, and its right button opens the app
 * details settings screen. The no-remind handler toggles the checkbox and saves its new state
 * under that flag.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.CheckBox2;

public class SetShortcutPermissionDialog extends SimpleDialog {

    @BindView(R.id.cb_no_more_remind)
    CheckBox2 mCbNoMoreRemind;
    @BindView(R.id.tv_hint)
    TextView mTvHint;

    public SetShortcutPermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {
        setShowGravity(Gravity.CENTER_HORIZONTAL);

        // The hint string is formatted with the app's display name read at show time.
        mTvHint.setText(ResUtil.getS(R.string.SetShortCutDialogHint, AppUtils.getAppName()));
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        setOnClickListener(new OnClickCallback() {
            @Override
            public void onLeftClickListener(View v) {
            }

            @Override
            public void onRightClickListener(View v) {
                PermissionUtils.launchAppDetailsSettings();
            }
        });
    }

    @OnClick
    public void setNoMoreRemind() {
        // The flag is written from the checkbox after the toggle, so unticking it again re-enables
        // the prompt for this account.
        mCbNoMoreRemind.setChecked(!mCbNoMoreRemind.isChecked(), true);
        SPUtils.getInstance(String.valueOf(UserConfig.selectedAccount)).put("set_shortcut_permission_no_remind", mCbNoMoreRemind.isChecked());
    }

    public static void showDialog(Context context) {
        // The preference file is named after the selected account index, so each account has its
        // own opt-out. An absent key reads as false, which means the dialog is shown.
        if (SPUtils.getInstance(String.valueOf(UserConfig.selectedAccount)).getBoolean("set_shortcut_permission_no_remind")) return;
        SetShortcutPermissionDialog shortcutPermissionDialog = new SetShortcutPermissionDialog(context);
        shortcutPermissionDialog.show();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_set_shortcut_permission;
    }
}
