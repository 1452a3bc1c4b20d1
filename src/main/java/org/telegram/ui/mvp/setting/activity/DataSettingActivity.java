/*
 * Data settings screen. The storage row opens StorageUsageActivity. The call data-saver row opens
 * UseLessTrafficDialog, whose delegate re-reads the stored value, so the row's tip follows
 * whatever the dialog saved. The tip is also filled once when the screen is built.
 */
package org.telegram.ui.mvp.setting.activity;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.UseLessTrafficDialog;
import org.telegram.ui.Components.voip.VoIPHelper;

/**
 * Data and storage: storage usage and cache clearing, and the data saver for calls.
 */
public class DataSettingActivity extends SimpleActivity {

    private SimpleItemView mSivUseLessTraffic;

    public static DataSettingActivity instance() {
        return new DataSettingActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_data_setting;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.DataSettings));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mSivUseLessTraffic = fragmentView.findViewById(R.id.siv_use_less_traffic);
        fragmentView.findViewById(R.id.siv_storage_usage).setOnClickListener(v -> presentFragment(StorageUsageActivity.instance()));
        mSivUseLessTraffic.setOnClickListener(v -> {
            UseLessTrafficDialog dialog = new UseLessTrafficDialog(mContext);
            dialog.setDelegate(this::updateUseLessTraffic);
            showDialog(dialog);
        });
        updateUseLessTraffic();
    }

    private void updateUseLessTraffic() {
        // Reads "VoipDataSaving" from the global main settings, falling back to VoIPHelper's
        // default when the key is absent.
        int saving = MessagesController.getGlobalMainSettings().getInt("VoipDataSaving", VoIPHelper.getDataSavingDefault());
        int[] names = {R.string.UseLessDataNever, R.string.UseLessDataOnMobile, R.string.UseLessDataAlways};
        // The stored int indexes names: 0 is never, 1 is on mobile, 2 is always. Any other value,
        // such as 3 or -1, leaves the tip empty instead of throwing.
        mSivUseLessTraffic.setTip(saving >= 0 && saving < names.length ? ResUtil.getS(names[saving]) : "");
    }
}
