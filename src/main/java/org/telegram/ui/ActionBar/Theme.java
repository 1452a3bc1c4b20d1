/*
 * Holds one fixed light palette as a key-to-colour map and builds shared paints and drawables from
 * it once, when the class loads. Callers look colours up by string key through getColor, which
 * falls back to a default for unknown keys, so a mistyped key yields that default rather than an
 * error. The drawable helpers return new rounded and state-dependent backgrounds on each call.
 * Only the static paints and drawables are shared, so changing one of them changes it for every
 * user.
 */
package org.telegram.ui.ActionBar;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextPaint;

import java.util.HashMap;

import org.telegram.messenger.AndroidUtilities;

/**
 * The app's one theme (light): colours by key, and the shared paints and drawables that cells and
 * screens draw with.
 */
public class Theme {

    /**
     * Constants for some of the map's keys; other keys are passed as plain strings, so a key's
     * spelling must match the map entry exactly.
     */
    public static final String key_actionBarDefault = "actionBarDefault";
    public static final String key_windowBackgroundWhiteRedText4 = "windowBackgroundWhiteRedText4";
    public static final String key_windowBackgroundWhiteGrayText8 = "windowBackgroundWhiteGrayText8";
    public static final String key_windowBackgroundWhiteGreenText = "windowBackgroundWhiteGreenText";
    public static final String key_windowBackgroundWhiteLinkText = "windowBackgroundWhiteLinkText";
    public static final String key_windowBackgroundWhiteBlueText4 = "windowBackgroundWhiteBlueText4";

    /** Colour for a key the theme does not hold (null included). */
    private static final int DEFAULT_COLOR = 0xff000000;

    /**
     * Filled once by the static block below and never changed afterwards in this class. Lookups
     * are exact, case-sensitive string matches.
     */
    private static final HashMap<String, Integer> colors = new HashMap<>();

    static {
        // This block must stay above the paints block further down, because static initialisers
        // run in textual order and that block reads colours through getColor.
        colors.put("actionBarDefault", 0xffffffff);
        colors.put("actionBarDefaultTitle", 0xff222222);
        colors.put("actionBarDefaultIcon", 0xff222222);
        colors.put("actionBarDefaultSelector", 0x1a000000);
        colors.put("actionBarActionModeDefault", 0xffffffff);
        colors.put("actionBarActionModeDefaultIcon", 0xff222222);
        colors.put("actionBarDefaultSearch", 0xff222222);
        colors.put("actionBarDefaultSearchPlaceholder", 0xff999999);
        colors.put("windowBackgroundWhite", 0xffffffff);
        colors.put("windowBackgroundGray", 0xfff6f6f7);
        colors.put("windowBackgroundWhiteBlackText", 0xff222222);
        colors.put("windowBackgroundWhiteGrayText", 0xff8a8a8a);
        colors.put("windowBackgroundWhiteGrayIcon", 0xff8a8a8a);
        colors.put("windowBackgroundWhiteRedText4", 0xffe53935);
        colors.put("windowBackgroundWhiteGrayText8", 0xff6d6d72);
        colors.put("windowBackgroundWhiteGreenText", 0xff00ae67);
        colors.put("windowBackgroundWhiteLinkText", 0xff2678b6);
        colors.put("windowBackgroundWhiteBlueText4", 0xff4a90d9);
        colors.put("bh_Color_Black", 0xff222222);
        colors.put("bh_Color_Green", 0xff00ae67);
        colors.put("bh_Color_Gray", 0xff999999);
        colors.put("bh_Color_Gray2", 0xfff6f6f7);
        colors.put("dialogBackground", 0xffffffff);
        colors.put("dialogTextBlack", 0xff222222);
        colors.put("dialogTextGray", 0xff8a8a8a);
        colors.put("dialogButton", 0xff00ae67);
        colors.put("dialogButtonSelector", 0x1a000000);
        colors.put("dialogProgressCircle", 0xff00ae67);
        colors.put("chats_unreadCounter", 0xfffa5151);
        colors.put("chats_sentError", 0xffe53935);
        colors.put("chats_pinnedIcon", 0xffa8a8a8);
        colors.put("checkbox", 0xff00ae67);
        colors.put("checkboxCheck", 0xffffffff);
        colors.put("bh_Color_Gray1", 0xffcccccc);
        colors.put("switchTrack", 0xffd9d9d9);
        colors.put("switchTrackChecked", 0xff00ae67);
        colors.put("divider", 0xffe6e6e6);
        colors.put("listSelector", 0x0f000000);
        colors.put("chat_attachEmptyImage", 0xffcccccc);
        colors.put("statisticChartLine_blue", 0xff327fe5);
        colors.put("statisticChartLine_golden", 0xffe8a728);
        colors.put("statisticChartLine_green", 0xff5bbd4f);
        colors.put("statisticChartLine_indigo", 0xff5e6bd6);
        colors.put("statisticChartLine_red", 0xffe05356);
        colors.put("statisticChartLine_lightgreen", 0xff9ccf3f);
        colors.put("statisticChartLine_lightblue", 0xff4fb6ef);
    }

    /**
     * Shared instances: a caller that changes a colour or size on one of them changes it for
     * everyone else using it.
     */
    public static Paint dividerPaint;
    public static TextPaint chat_msgTextPaint;
    public static Drawable dialogs_errorDrawable;
    public static Drawable dialogs_pinnedDrawable;
    public static Drawable chat_attachEmptyDrawable;

    static {
        // Colours are copied from the map when the class loads and stay fixed after that. The
        // divider stroke is 1 pixel, not 1dp.
        dividerPaint = new Paint();
        dividerPaint.setColor(getColor("divider"));
        dividerPaint.setStrokeWidth(1);
        // 16dp anti-aliased text. ChatMessageCell measures and draws its messages with this same
        // paint.
        chat_msgTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        chat_msgTextPaint.setColor(getColor("windowBackgroundWhiteBlackText"));
        chat_msgTextPaint.setTextSize(AndroidUtilities.dp(16));
        dialogs_errorDrawable = createCircle(getColor("chats_sentError"));
        dialogs_pinnedDrawable = createCircle(getColor("chats_pinnedIcon"));
        chat_attachEmptyDrawable = new ColorDrawable(getColor("chat_attachEmptyImage"));
    }

    /**
     * Null keys and absent keys both return DEFAULT_COLOR. For example, getColor("divider")
     * returns its map entry, while getColor(null) and getColor("unknown") return the default. The
     * stored Integer is unboxed on return.
     */
    public static int getColor(String key) {
        Integer color = key == null ? null : colors.get(key);
        return color != null ? color : DEFAULT_COLOR;
    }

    private static Drawable createCircle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * rad is in pixels, not dp, so callers convert first, as BottomSheetItemDialog does with
     * AndroidUtilities.dp(6). Each call returns a new drawable.
     */
    public static Drawable createRoundRectDrawable(int rad, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(rad);
        drawable.setColor(defaultColor);
        return drawable;
    }

    /** Rounded rectangle in defaultColor that turns pressedColor while pressed or selected. */
    public static Drawable createSimpleSelectorRoundRectDrawable(int rad, int defaultColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // One drawable instance serves both the pressed and the selected state.
        Drawable pressed = createRoundRectDrawable(rad, pressedColor);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // every state. This fallback must therefore be added last, or it would hide the pressed
        // and selected entries.
        drawable.addState(new int[]{}, createRoundRectDrawable(rad, defaultColor));
        return drawable;
    }

    /** Selector for list rows: white (or clear) at rest, the list selector colour while pressed. */
    public static Drawable getSelectorDrawable(boolean whiteBackground) {
        StateListDrawable drawable = new StateListDrawable();
        int rest = whiteBackground ? getColor("windowBackgroundWhite") : Color.TRANSPARENT;
        // This grey is used only with a white background; a clear background uses the listSelector
        // colour while pressed instead.
        int pressed = Color.argb(255, 230, 230, 230);
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(whiteBackground ? pressed : getColor("listSelector")));
        // The default entry goes last, for the same first-match reason as in
        // createSimpleSelectorRoundRectDrawable.
        drawable.addState(new int[]{}, new ColorDrawable(rest));
        return drawable;
    }
}
