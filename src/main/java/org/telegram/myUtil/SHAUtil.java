/*
 * Hashes a string with the named MessageDigest algorithm and returns the digest as lowercase hex.
 */
package org.telegram.myUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHAUtil {

    /**
     * @描述 计算 SHA 摘要并转为十六进制字符串
     */
    public static String toSHA(String data, String sha) {
        MessageDigest messageDigest = null;
        byte[] source = null;

        try {
            messageDigest = MessageDigest.getInstance(sha);
            // getBytes uses the platform default charset, so the same text hashes alike only under
            // the same charset.
            messageDigest.update(data.getBytes());
            source = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return byteToHex(source);
    }

    /**
     * @描述 byte[]数组转十六进制字符串
     */
    private static String byteToHex(byte[] keyIds) {
        String hex = "";
        for (byte b : keyIds) {
            // b & 255 turns the signed byte into 0-255. For example, byte -1 gives "ff", and byte
            // 10 gives "a", which is padded to "0a", so every byte yields two characters.
            String strB = Integer.toHexString(b & 255);
            if (strB.length() == 1) {
                hex = hex + "0" + strB;
            } else {
                hex = hex + strB;
            }
        }
        return hex;
    }

}
