/*
 * Prepares two-step password data for SRP. initPasswordNewAlgo extends the salts of the new
 * password algorithms with random bytes, and getNewSrpPassword builds the SRP check for the
 * current algorithm through SRPHelper. Each acts only when the algorithm object is the specific TL
 * type it tests for; any other type is left unchanged or gives null.
 */
package org.telegram.myUtil;

import org.telegram.messenger.SRPHelper;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;

/**
 * 跟二次密码相关的工具类
 */
public class TwoStepPasswordUtil {


    /**
     * Changes the passed object in place, and each call makes each salt 32 bytes longer.
     */
    public static void initPasswordNewAlgo(TLRPC.TL_account_password passwordz) {
        if (passwordz.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) {
            TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo = (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) passwordz.new_algo;
            // Fills a buffer 32 bytes longer with random bytes, then copies the old salt over its
            // start, so the result is the old salt followed by 32 random bytes; an 8-byte salt
            // becomes 40.
            byte[] salt = new byte[32 + algo.salt1.length];
            Utilities.random.nextBytes(salt);
            System.arraycopy(algo.salt1, 0, salt, 0, algo.salt1.length);
            algo.salt1 = salt;
        }
        if (passwordz.new_secure_algo instanceof TLRPC.TL_securePasswordKdfAlgoPBKDF2HMACSHA512iter100000) {
            TLRPC.TL_securePasswordKdfAlgoPBKDF2HMACSHA512iter100000 algo = (TLRPC.TL_securePasswordKdfAlgoPBKDF2HMACSHA512iter100000) passwordz.new_secure_algo;
            // Extends the secure salt in the same way as salt1 above.
            byte[] salt = new byte[32 + algo.salt.length];
            Utilities.random.nextBytes(salt);
            System.arraycopy(algo.salt, 0, salt, 0, algo.salt.length);
            algo.salt = salt;
        }
    }

    /**
     * 获得TL_inputCheckPasswordSRP
     *
     * @param password     TL_account_password
     * @param passwordHash 密码的hash值
     * @return 可能为null
     */
    public static TLRPC.TL_inputCheckPasswordSRP getNewSrpPassword(TLRPC.TL_account_password password, byte[] passwordHash) {
        // Any other current algorithm gives null, so callers must check the result.
        if (password.current_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) {
            TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo = (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) password.current_algo;
            // Takes srp_id and srp_B from the same password object as the algorithm.
            return SRPHelper.startCheck(passwordHash, password.srp_id, password.srp_B, algo);
        }
        return null;
    }
}
