/*
 * Computes the client side of the SRP exchange. getX derives x from the password and salts,
 * getVBytes turns x into a verifier for a new password, and startCheck combines a stored x with
 * the server's B into A and M1. Every group value that is hashed or sent is padded by
 * getBigIntegerBytes to 256 bytes, so both sides hash identical byte strings. Checks on the group
 * or the challenge return null instead of throwing.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two-step password as SRP-6a over the server's 2048-bit group (p, g): the password becomes x
 * through salted SHA-256 and PBKDF2-HMAC-SHA512 (100000 rounds); the server keeps only the
 * verifier v = g^x mod p, and a check proves knowledge of x without sending it.
 */
public class SRPHelper {

    /**
     * Sets both the padding width and the exact bit length p must have: 256 bytes, or 2048 bits.
     */
    private static final int GROUP_BYTES = 256;

    private static byte[] sha256(byte[]... parts) {
        try {
            // A new digest is made on each call, and the parts are hashed as one concatenation in
            // argument order.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] saltedHash(byte[] data, byte[] salt) {
        // Hashes salt, then data, then salt.
        return sha256(salt, data, salt);
    }

    /**
     * Produces the first PBKDF2 block only. Its 64 bytes are the whole HMAC-SHA512 output, so the
     * block index is always 1.
     */
    private static byte[] pbkdf2HmacSha512(byte[] password, byte[] salt, int iterations) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(password, "HmacSHA512"));
            mac.update(salt);
            // The block index 1 as a 4-byte big-endian integer, appended after the salt.
            mac.update(new byte[]{0, 0, 0, 1});
            byte[] u = mac.doFinal();
            byte[] result = u.clone();
            // Each round takes the HMAC of the previous U and XORs it into the result; with
            // iterations of 1 the result is just U1.
            for (int i = 1; i < iterations; i++) {
                u = mac.doFinal(u);
                for (int j = 0; j < result.length; j++) {
                    result[j] ^= u[j];
                }
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value as exactly 256 big-endian bytes.
     */
    public static byte[] getBigIntegerBytes(BigInteger value) {
        // toByteArray gives minimal two's complement, so a 2048-bit value with its top bit set
        // comes out as 257 bytes with a leading zero byte, and small values come out shorter.
        byte[] bytes = value.toByteArray();
        if (bytes.length == GROUP_BYTES) {
            return bytes;
        }
        byte[] result = new byte[GROUP_BYTES];
        // With 257 bytes, the first (sign) byte is dropped. A shorter array is left-padded with
        // zeros, e.g. g = 3 becomes 255 zero bytes followed by 0x03. Only values below 2^2048 keep
        // their value.
        if (bytes.length > GROUP_BYTES) {
            System.arraycopy(bytes, bytes.length - GROUP_BYTES, result, 0, GROUP_BYTES);
        } else {
            System.arraycopy(bytes, 0, result, GROUP_BYTES - bytes.length, bytes.length);
        }
        return result;
    }

    private static boolean isGoodGroup(BigInteger p, int g) {
        // Checks only that p is exactly 2048 bits long and that 1 < g < p; it does not test
        // primality.
        return p.bitLength() == GROUP_BYTES * 8 && g > 1 && BigInteger.valueOf(g).compareTo(p) < 0;
    }

    /**
     * x, the password hash that stands for the password in later checks.
     */
    public static byte[] getX(byte[] passwordBytes, TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo) {
        // The password is hashed as salt1, password, salt1, and that result as salt2, hash, salt2.
        byte[] hash = saltedHash(saltedHash(passwordBytes, algo.salt1), algo.salt2);
        // PBKDF2 uses salt1, then the result is wrapped once more with salt2. The 32 bytes
        // returned are later read as an unsigned big-endian x.
        return saltedHash(pbkdf2HmacSha512(hash, algo.salt1, 100000), algo.salt2);
    }

    /**
     * The verifier g^x mod p that the server keeps for a new password; null for an unusable group.
     */
    public static byte[] getVBytes(byte[] passwordBytes, TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo) {
        // The signum 1 constructor reads the bytes as an unsigned magnitude, so a set top bit
        // never makes p negative.
        BigInteger p = new BigInteger(1, algo.p);
        if (!isGoodGroup(p, algo.g)) {
            return null;
        }
        BigInteger x = new BigInteger(1, getX(passwordBytes, algo));
        return getBigIntegerBytes(BigInteger.valueOf(algo.g).modPow(x, p));
    }

    /**
     * The proof (A, M1) for the server's challenge B with the password hash x; null when the group
     * or B is unusable.
     */
    public static TLRPC.TL_inputCheckPasswordSRP startCheck(byte[] xBytes, long srpId, byte[] srpB, TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo) {
        if (xBytes == null || srpB == null || srpB.length == 0 || algo == null) {
            return null;
        }
        BigInteger p = new BigInteger(1, algo.p);
        BigInteger g = BigInteger.valueOf(algo.g);
        BigInteger b = new BigInteger(1, srpB);
        // B must lie in 1 to p - 1. A zero B, or one equal to p, would reduce the shared secret to
        // a value known in advance.
        if (!isGoodGroup(p, algo.g) || b.signum() <= 0 || b.compareTo(p) >= 0) {
            return null;
        }
        byte[] pBytes = getBigIntegerBytes(p);
        byte[] gBytes = getBigIntegerBytes(g);
        byte[] bBytes = getBigIntegerBytes(b);
        BigInteger x = new BigInteger(1, xBytes);
        // k is the hash of p and g, each padded to 256 bytes.
        BigInteger k = new BigInteger(1, sha256(pBytes, gBytes));
        // k times g^x mod p: the part the server added to its challenge using the verifier.
        BigInteger kv = k.multiply(g.modPow(x, p)).mod(p);

        SecureRandom random = new SecureRandom();
        BigInteger a;
        BigInteger aPublic;
        BigInteger u;
        // Draws a random 2048-bit a, sets A = g^a mod p and u = H(A, B), and draws again if A is
        // zero or u is zero. A zero u would leave the secret independent of x.
        do {
            byte[] aBytes = new byte[GROUP_BYTES];
            random.nextBytes(aBytes);
            a = new BigInteger(1, aBytes);
            aPublic = g.modPow(a, p);
            u = new BigInteger(1, sha256(getBigIntegerBytes(aPublic), bBytes));
        } while (aPublic.signum() <= 0 || u.signum() == 0);
        byte[] aPublicBytes = getBigIntegerBytes(aPublic);

        // The final mod keeps the base non-negative when kv is larger than B.
        BigInteger base = b.subtract(kv).mod(p);
        // S = (B - kv)^(a + u*x) mod p, and the session key is the hash of S padded to 256 bytes.
        BigInteger s = base.modPow(a.add(u.multiply(x)), p);
        byte[] key = sha256(getBigIntegerBytes(s));

        // H(p) XOR H(g), byte by byte; both hashes are 32 bytes, so the lengths match.
        byte[] hp = sha256(pBytes);
        byte[] hg = sha256(gBytes);
        for (int i = 0; i < hp.length; i++) {
            hp[i] ^= hg[i];
        }
        // M1 hashes the XORed group hashes, H(salt1), H(salt2), A, B and the key, in that order.
        byte[] m1 = sha256(hp, sha256(algo.salt1), sha256(algo.salt2), aPublicBytes, bBytes, key);

        TLRPC.TL_inputCheckPasswordSRP check = new TLRPC.TL_inputCheckPasswordSRP();
        check.srp_id = srpId;
        check.A = aPublicBytes;
        check.M1 = m1;
        return check;
    }
}
