/*
 * Holds the call data-saving constant and the default used while the setting is unset, which is
 * never to save data.
 */
package org.telegram.ui.Components.voip;

/** Call settings helpers. */
public class VoIPHelper {

    /** Data saving for calls: 0 never, 1 on mobile networks only, 2 always. */
    public static final int DATA_SAVING_NEVER = 0;

    /** The data saving setting ("VoipDataSaving") used until the user picks one. */
    public static int getDataSavingDefault() {
        return DATA_SAVING_NEVER;
    }
}
