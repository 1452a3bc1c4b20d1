/*
 * Only groups the nested country type and its callback; the private constructor keeps the holder
 * class itself from being created.
 */
package org.telegram.ui;

/**
 * The types of the country chooser (the screen is
 * {@link org.telegram.ui.mvp.launch.activity.CountrySelectActivity}): a country of the app's
 * country list and the callback that receives the choice.
 */
public class CountrySelectActivity {

    /**
     * One line of assets/countries.txt: "code;shortname;name;phone pattern".
     */
    public static class Country {
        public String name;
        public String code;
        public String shortname;
    }

    public interface CountrySelectActivityDelegate {
        /**
         * Receives the name and the short name of the chosen country.
         */
        void didSelectCountry(String name, String shortName);
    }

    private CountrySelectActivity() {
    }
}
