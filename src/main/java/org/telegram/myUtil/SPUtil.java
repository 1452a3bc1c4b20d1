/*
 * Opens a per-account SPUtils store, named by the user id as a string, for either the current
 * account or a given id.
 */
package org.telegram.myUtil;

import com.blankj.utilcode.util.SPUtils;

import org.telegram.messenger.UserConfig;

public class SPUtil {

    public static SPUtils getAccountSP() {
        return SPUtils.getInstance(String.valueOf(UserConfig.getInstance().clientUserId));
    }

    public static SPUtils getAccountSP(int id) {
        return SPUtils.getInstance(String.valueOf(id));
    }
}
