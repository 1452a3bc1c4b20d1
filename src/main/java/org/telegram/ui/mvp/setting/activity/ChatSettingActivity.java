/*
 * Builds the chat settings screen from its layout. The font size row opens the font size screen,
 * and the wallpaper row opens the wallpaper list of all types. The font size row's tip is
 * refreshed from SharedConfig.fontSize on every resume, so a size saved on another screen is shown
 * when the user comes back.
 */
package org.telegram.ui.mvp.setting.activity;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.SharedConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.WallpapersListActivity;

/**
 * Chat settings: the message text size and the chat wallpaper.
 */
public class ChatSettingActivity extends SimpleActivity {

    /**
     * Kept as a field, unlike the wallpaper row, because onResume rewrites its tip. It is null
     * until initViewAndData has run, which is why onResume checks it.
     */
    private SimpleItemView mSivFontSize;

    public static ChatSettingActivity instance() {
        return new ChatSettingActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_chat_setting;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ChatSettings));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mSivFontSize = fragmentView.findViewById(R.id.siv_font_size);
        mSivFontSize.setOnClickListener(v -> presentFragment(FontSizeActivity.instance()));
        fragmentView.findViewById(R.id.siv_wallpaper).setOnClickListener(v -> presentFragment(new WallpapersListActivity(WallpapersListActivity.TYPE_ALL)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the font size screen the row shows the size just saved.
        if (mSivFontSize != null) {
            mSivFontSize.setTip(String.valueOf(SharedConfig.fontSize));
        }
    }
}
