/*
 * Broadcast receiver whose onReceive does nothing with any intent it is given.
 */
package org.telegram.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
