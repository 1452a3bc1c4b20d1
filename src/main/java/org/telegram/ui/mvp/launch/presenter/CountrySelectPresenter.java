/*
 * Reads the country list once from the language-dependent resource stream and caches it in
 * mCountries. It sorts the list and sends a copy to the view. search filters that cache and sends
 * the matches to the same view method. search sees nothing until getCountryInfo has loaded the
 * list.
 */
package org.telegram.ui.mvp.launch.presenter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.messenger.FileLog;
import org.telegram.myUtil.LanguageCodeUtil;
import org.telegram.myUtil.PinyinUtil;
import org.telegram.ui.CountrySelectActivity.Country;
import org.telegram.ui.mvp.launch.activity.CountrySelectActivity;

/**
 * The country list of the app's assets (in the device language), A to Z by the first letter of
 * the name (pinyin for Chinese names), and searches in it by name or calling code.
 */
public class CountrySelectPresenter extends RxPresenter<CountrySelectActivity> {

    private final List<Country> mCountries = new ArrayList<>();

    public void getCountryInfo() {
        // Loading happens only while the cache is empty. A read that fails before any line leaves
        // it empty, so the next call tries again.
        if (mCountries.isEmpty()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(LanguageCodeUtil.getRes()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] args = line.split(";");
                    // Each line is "code;shortname;name". Lines with fewer fields are skipped, and
                    // extra fields are ignored.
                    if (args.length < 3) {
                        continue;
                    }
                    Country country = new Country();
                    country.code = args[0];
                    country.shortname = args[1];
                    country.name = args[2];
                    mCountries.add(country);
                }
            } catch (Exception e) {
                // A failed read is only logged. Countries read before the failure are kept and
                // still sorted.
                FileLog.e(e);
            }
            Collections.sort(mCountries, (a, b) -> {
                int byLetter = PinyinUtil.getLetter(a.name).compareTo(PinyinUtil.getLetter(b.name));
                // Names with the same first letter are ordered by their full pinyin, ignoring
                // case. So two "C" countries compare by their whole transliterated names.
                return byLetter != 0 ? byLetter : PinyinUtil.trans2PinYin(a.name).compareToIgnoreCase(PinyinUtil.trans2PinYin(b.name));
            });
        }
        // The view gets its own list, so changing it does not touch the cache.
        mView.updateCountry(new ArrayList<>(mCountries));
    }

    /**
     * Countries whose name contains the text, or whose calling code starts with it ("+" ignored).
     */
    public void search(String text) {
        String query = text.trim().toLowerCase();
        // Example: "+86" gives query "+86" for the name check and code "86" for the code check. An
        // empty text matches every name, so clearing the search shows all countries.
        String code = query.startsWith("+") ? query.substring(1) : query;
        List<Country> found = new ArrayList<>();
        for (Country country : mCountries) {
            // The code check is skipped when code is empty. A lone "+" therefore matches only
            // names that contain "+".
            if (country.name.toLowerCase().contains(query) || (!code.isEmpty() && country.code.startsWith(code))) {
                found.add(country);
            }
        }
        mView.updateCountry(found);
    }
}
