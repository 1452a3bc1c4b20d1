/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters.
 */
package org.telegram.myUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * MD5算法
     */
    public static String toMD5(String inStr) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            messageDigest.update(inStr.getBytes());
            byte[] digest = messageDigest.digest();
            for (byte b : digest) {
                int i = b;
                // Java bytes are signed, so -1 becomes 255 ("ff"). Values below 16 get a leading
                // zero, so 10 becomes "0a".
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            // Wrapped unchecked, since every Java platform must provide MD5.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
