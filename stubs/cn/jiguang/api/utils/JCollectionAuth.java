// Stand-in for the JPush (JIGUANG) SDK (served by no registry): the user's consent to device data
// collection. The stand-in collects nothing, so the consent changes nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
