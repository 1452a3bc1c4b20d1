/*
 * Hashes a password by passing its Md5Util.toMD5 result to SHAUtil.toSHA with "SHA1".
 */
package org.telegram.myUtil;

public class PasswordUtil {
    public static String encrypt(String pwd) {
        return SHAUtil.toSHA(Md5Util.toMD5(pwd), "SHA1");
    }

}
