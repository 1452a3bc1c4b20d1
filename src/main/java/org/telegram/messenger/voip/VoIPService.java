/*
 * Gives typed access to the shared call: getSharedInstance returns the running service only when
 * it is of this class, otherwise null.
 */
package org.telegram.messenger.voip;

/**
 * The ongoing call, if any; getSharedInstance() is null while no call runs.
 */
public class VoIPService extends VoIPBaseService {

    public static VoIPService getSharedInstance() {
        return sharedInstance instanceof VoIPService ? (VoIPService) sharedInstance : null;
    }
}
