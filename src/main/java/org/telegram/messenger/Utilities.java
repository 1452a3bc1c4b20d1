/*
 * Gathers small stateless helpers: pulling a number out of text, hex encoding, SHA-256 and MD5
 * digests, and measuring or cleaning directories filtered by docType. It also holds a shared
 * SecureRandom and the app's named background DispatchQueues. computeSHA256 and bytesToHex feed
 * each other, as SharedConfig.checkPasscode shows, and matchesType is the one filter shared by
 * getDirSize and clearDir.
 */
package org.telegram.messenger;

import java.io.File;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
    /**
     * Matches a run of digits and minus signs; a run such as "-" or "1-2" fails in parseInt and
     * gives 0.
     */
    private static final Pattern pattern = Pattern.compile("[\\-0-9]+");
    /**
     * Upper-case digits; MD5 lowercases its own result.
     */
    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static SecureRandom random = new SecureRandom();

    /**
     * Named queues that background work is posted to; volatile so that a reassigned queue is seen
     * by all threads.
     */
    public static volatile DispatchQueue stageQueue = new DispatchQueue("stageQueue");
    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    public static volatile DispatchQueue searchQueue = new DispatchQueue("searchQueue");
    public static volatile DispatchQueue fileQueue = new DispatchQueue("fileQueue");

    /** The first run of digits (with an optional minus) in the text, e.g. 30 for "FLOOD_WAIT_30"; 0 if none. */
    public static int parseInt(CharSequence value) {
        if (value == null) {
            return 0;
        }
        Matcher matcher = pattern.matcher(value);
        if (matcher.find()) {
            try {
                // A value past the int range also throws here and gives 0.
                return Integer.parseInt(matcher.group(0));
            } catch (NumberFormatException ignore) {
            }
        }
        return 0;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask turns a negative byte into 0..255; 0xAF gives 175, high nibble 10 ('A') and
            // low nibble 15 ('F'), so "AF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] computeSHA256(byte[] convertme, int offset, int len) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(convertme, offset, len);
            return md.digest();
        } catch (Exception e) {
            FileLog.e(e);
            // On failure a 32-byte array of zeros comes back, so callers always get a result the
            // size of a SHA-256 digest.
            return new byte[32];
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text; null for null. */
    public static String MD5(String md5) {
        if (md5 == null) {
            return null;
        }
        try {
            byte[] array = MessageDigest.getInstance("MD5").digest(AndroidUtilities.getStringBytes(md5));
            return bytesToHex(array).toLowerCase();
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    /**
     * docType 0 counts every file; for documents, 1 counts all but music files and 2 only music
     * files (by extension).
     */
    private static boolean matchesType(File file, int docType) {
        if (docType == 0) {
            return true;
        }
        String name = file.getName().toLowerCase();
        boolean music = name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".flac") || name.endsWith(".ogg") || name.endsWith(".wav");
        // Any docType other than 0 and 1 counts only music files, the same as 2.
        return docType == 1 ? !music : music;
    }

    public static long getDirSize(String path, int docType, boolean subdirs) {
        File[] files = new File(path).listFiles();
        long size = 0;
        // listFiles returns null for a missing path or a plain file, so both count as 0 bytes.
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (subdirs) {
                    size += getDirSize(file.getAbsolutePath(), docType, true);
                }
            } else if (matchesType(file, docType)) {
                size += file.length();
            }
        }
        return size;
    }

    /** Deletes the files of the directory that match docType and were last changed before time (ms). */
    public static void clearDir(String path, int docType, long time, boolean subdirs) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (subdirs) {
                    clearDir(file.getAbsolutePath(), docType, time, true);
                }
            } else if (matchesType(file, docType) && file.lastModified() <= time) {
                file.delete();
            }
        }
    }

    /** The pichi proxy engine is a native library that this build does not have: it never starts. */
    public static int startPichi(String host, int port, String geoDbPath) {
        // The arguments are ignored and -1 is the only result.
        FileLog.d("pichi proxy engine is not available");
        return -1;
    }
}
