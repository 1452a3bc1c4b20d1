/*
 * Builds one row per entry of LANGUAGES, marks the saved one with a check, and on a tap saves it
 * and applies it at once. applyLanguage is static, so the saved choice can be applied without this
 * screen.
 */
package org.telegram.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.widget.LinearLayout;

import com.guoliao.im.R;

import java.util.Locale;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.SimpleItemView;

/**
 * The app's language: the system's or one whose strings the app has (res/ holds English only).
 * The choice is kept in the main settings ("language": "" for the system's, else a language tag)
 * and applied to the app's resources.
 */
public class LanguageSelectActivity extends SimpleActivity {

    /**
     * LANGUAGES and NAMES pair by index and must stay the same length; mRows is sized from
     * LANGUAGES.
     */
    private static final String[] LANGUAGES = {"", "en"};
    private static final int[] NAMES = {R.string.LanguageSystem, R.string.LanguageEnglish};

    private final SimpleItemView[] mRows = new SimpleItemView[LANGUAGES.length];

    @Override
    protected int getLayoutById() {
        return R.layout.activity_language_select;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.Language));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        LinearLayout list = fragmentView.findViewById(R.id.ll_languages);
        for (int i = 0; i < LANGUAGES.length; i++) {
            String language = LANGUAGES[i];
            mRows[i] = new SimpleItemView(mContext);
            mRows[i].setContextText(ResUtil.getS(NAMES[i]));
            mRows[i].setOnClickListener(v -> {
                // commit writes to storage before returning, so the choice is stored even if the
                // app stops soon after.
                MessagesController.getGlobalMainSettings().edit().putString("language", language).commit();
                // Only the app's resources change here; views already showing text are not
                // refreshed, apart from the check marks updated next.
                applyLanguage();
                updateRows();
            });
            list.addView(mRows[i], LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        updateRows();
    }

    private void updateRows() {
        String current = MessagesController.getGlobalMainSettings().getString("language", "");
        for (int i = 0; i < LANGUAGES.length; i++) {
            // Exactly one row shows the check when the saved value is one of LANGUAGES; any other
            // saved tag leaves every row blank.
            mRows[i].setTip(LANGUAGES[i].equals(current) ? "✓" : "");
        }
    }

    /**
     * Puts the saved language into the app's resources (the system's when none is saved).
     */
    public static void applyLanguage() {
        String language = MessagesController.getGlobalMainSettings().getString("language", "");
        // For the system choice, the first locale of the device configuration is read from
        // Resources.getSystem(), so an earlier override of the app's resources does not hide it.
        Locale locale = language.isEmpty() ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(language);
        Resources resources = ApplicationLoader.applicationContext.getResources();
        // The current configuration is copied so that only the locales change and its other
        // settings are kept.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
