/*
 * Lists COLORS as rows, each with a swatch and a name from the parallel NAMES array. A tap writes
 * that colour to the global main settings, and updateRows ticks the row whose colour equals the
 * stored value. getSelectedColor hands the same stored value to other screens.
 */
package org.telegram.ui;

import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.SimpleItemView;

/**
 * Chat wallpapers: plain colours; the chosen one ("selectedColor" in the main settings) is the
 * background of the conversation screen.
 */
public class WallpapersListActivity extends SimpleActivity {

    public static final int TYPE_ALL = 0;

    public static final int DEFAULT_COLOR = 0xffededed;
    /**
     * COLORS and NAMES must keep the same length and order; index i of NAMES names index i of
     * COLORS.
     */
    private static final int[] COLORS = {DEFAULT_COLOR, 0xffdbe9f5, 0xffe3f2d9, 0xfff7e8d2, 0xffe9dcf2, 0xff40474f};
    private static final int[] NAMES = {R.string.WallpaperDefault, R.string.WallpaperBlue, R.string.WallpaperGreen,
            R.string.WallpaperOrange, R.string.WallpaperPurple, R.string.WallpaperDark};

    private final SimpleItemView[] mRows = new SimpleItemView[COLORS.length];

    public WallpapersListActivity(int type) {
    }

    /** The chat background colour the user chose. */
    public static int getSelectedColor() {
        // DEFAULT_COLOR when nothing has been saved, so the first row is ticked on a fresh
        // install.
        return MessagesController.getGlobalMainSettings().getInt("selectedColor", DEFAULT_COLOR);
    }

    @Override
    protected int getLayoutById() {
        // Reuses the language list layout; the rows go into its ll_languages container.
        return R.layout.activity_language_select;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ChatBackground));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        LinearLayout list = fragmentView.findViewById(R.id.ll_languages);
        for (int i = 0; i < COLORS.length; i++) {
            // Copied into a local, so each click listener keeps its own colour rather than the
            // changing loop index.
            int color = COLORS[i];
            mRows[i] = new SimpleItemView(mContext);
            mRows[i].setContextText(ResUtil.getS(NAMES[i]));
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            swatch.setStroke(1, 0xff999999);
            swatch.setSize(AndroidUtilities.dp(24), AndroidUtilities.dp(24));
            mRows[i].getContextText().setCompoundDrawablesWithIntrinsicBounds(swatch, null, null, null);
            mRows[i].getContextText().setCompoundDrawablePadding(AndroidUtilities.dp(12));
            mRows[i].setOnClickListener(v -> {
                // commit writes to disk before returning; updateRows then reads the stored value
                // back.
                MessagesController.getGlobalMainSettings().edit().putInt("selectedColor", color).commit();
                updateRows();
            });
            list.addView(mRows[i], LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        updateRows();
    }

    private void updateRows() {
        int selected = getSelectedColor();
        for (int i = 0; i < COLORS.length; i++) {
            // Needs an exact int match, so a stored colour not in COLORS ticks no row.
            mRows[i].setTip(COLORS[i] == selected ? "✓" : "");
        }
    }
}
