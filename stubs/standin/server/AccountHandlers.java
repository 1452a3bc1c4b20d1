package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.interfaces.DHPublicKey;

import org.telegram.entity.json.DataBean;
import org.telegram.entity.json.SmsBean;
import org.telegram.entity.response.CommonString;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): the account's security —
 * the login password (set with a code or the old password, sign-in with it), binding an e-mail or
 * phone, changing the phone number, the username, the gender, the wallet's pay password (with an
 * SMS token and code) and the two-step password (SRP: the server keeps only the verifier the app
 * computes, and checks the app's proof against a fresh challenge), with its recovery e-mail.
 * Codes go through ServerState.sendCode and are printed.
 */
public class AccountHandlers implements Handlers {

    /** What this part of the server keeps, by user id. */
    public static class AccountState {
        /** The login password as the app sends it (PasswordUtil.encrypt). */
        public final Map<Integer, String> loginPasswords = new HashMap<>();
        /** The wallet's 6-digit pay password. */
        public final Map<Integer, String> payPasswords = new HashMap<>();
        public final Map<Integer, TwoStep> twoStep = new HashMap<>();
        /** Sessions that gave the right code but still owe the two-step password: auth key to user. */
        public final Map<Long, Integer> waitingForPassword = new HashMap<>();

        public boolean hasPayPassword(int userId) {
            return payPasswords.containsKey(userId);
        }

        /** Whether the password is the user's pay password (what a payment checks). */
        public boolean checkPayPassword(int userId, String password) {
            return password != null && password.equals(payPasswords.get(userId));
        }
    }

    /** A user's two-step password: the verifier v = g^x mod p and the KDF parameters of x. */
    public static class TwoStep {
        public TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo;
        public byte[] verifier;
        public String hint = "";
        public String email = "";
        /** Settings waiting for the e-mail's code: the e-mail and, with it, a new password. */
        public String pendingEmail = "";
        public TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow pendingAlgo;
        public byte[] pendingVerifier;
        /**
         * The challenges handed out and not used yet, by id: the secret b of each (B = k*v + g^b).
         * Each screen that asked keeps its own; a new password ends them all.
         */
        private final Map<Long, BigInteger> challenges = new HashMap<>();

        public boolean hasPassword() {
            return verifier != null;
        }
    }

    private static BigInteger groupP;

    /** A 2048-bit prime group (the JDK's Diffie-Hellman parameters) with generator 2. */
    private static synchronized BigInteger groupP() {
        if (groupP == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
                generator.initialize(2048);
                groupP = ((DHPublicKey) generator.generateKeyPair().getPublic()).getParams().getP();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return groupP;
    }

    @Override
    public void register(Registry r) {
        // ---- login password ----
        r.api("setSignInPassword", (call, args) -> {
            TLRPC.User me = call.me();
            String to = (Integer) args[0] == 0 ? me.phone : call.state.emails.get(me.id);
            if (!codeMatches(call, to, (String) args[2])) {
                throw Call.error(400, "PHONE_CODE_INVALID");
            }
            call.state.codes.remove(to);
            setLoginPassword(call, me, (String) args[1]);
            return true;
        });
        r.api("setSignInPasswordByOldPassword", (call, args) -> {
            TLRPC.User me = call.me();
            if (!args[0].equals(state(call).loginPasswords.get(me.id))) {
                throw Call.error(400, "PASSWORD_ERROR");
            }
            setLoginPassword(call, me, (String) args[1]);
            return true;
        });
        r.tlWithoutLogin(TLRPC.TL_auth_signInByPassword.class, (call, req) -> {
            TLRPC.User user = call.state.userByPhone(req.phone_number);
            if (user == null) {
                throw Call.error(400, "PHONE_NUMBER_UNOCCUPIED");
            }
            String password = state(call).loginPasswords.get(user.id);
            if (password == null || !password.equals(req.password)) {
                throw Call.error(400, "PASSWORD_ERROR");
            }
            return SignInHandlers.authorize(call, user);
        });

        // ---- binding an e-mail (type 1) or a phone number (type 0) ----
        r.api("bindAccountByPassword", (call, args) -> {
            TLRPC.User me = call.me();
            if (!args[2].equals(state(call).loginPasswords.get(me.id))) {
                throw Call.error(400, "PASSWORD_ERROR");
            }
            return bind(call, me, (Integer) args[0], (String) args[1], (String) args[3]);
        });
        r.api("bindAccountByVerifyCode", (call, args) -> {
            TLRPC.User me = call.me();
            String email = call.state.emails.get(me.id);
            String proof = (String) args[2];
            if (!codeMatches(call, me.phone, proof) && !codeMatches(call, email, proof)) {
                throw Call.error(400, "PHONE_CODE_INVALID");
            }
            return bind(call, me, (Integer) args[0], (String) args[1], (String) args[3]);
        });

        // ---- phone number ----
        r.tl(TLRPC.TL_account_sendChangePhoneCode.class, (call, req) -> {
            String phone = ServerState.digits(req.phone_number);
            if (phone.length() < 5) {
                throw Call.error(400, "PHONE_NUMBER_INVALID");
            }
            if (call.state.userByPhone(phone) != null) {
                throw Call.error(400, "PHONE_NUMBER_OCCUPIED");
            }
            ServerState.Code code = call.state.sendCode(phone);
            TLRPC.TL_auth_sentCode sent = new TLRPC.TL_auth_sentCode();
            sent.phone_code_hash = code.hash;
            sent.timeout = 60;
            return sent;
        });
        r.tl(TLRPC.TL_account_changePhone.class, (call, req) -> {
            String phone = ServerState.digits(req.phone_number);
            ServerState.Code code = call.state.codes.get(phone);
            if (code == null || !code.hash.equals(req.phone_code_hash)) {
                throw Call.error(400, "PHONE_CODE_EXPIRED");
            }
            if (!code.code.equals(req.phone_code)) {
                throw Call.error(400, "PHONE_CODE_INVALID");
            }
            if (call.state.userByPhone(phone) != null) {
                throw Call.error(400, "PHONE_NUMBER_OCCUPIED");
            }
            call.state.codes.remove(phone);
            TLRPC.User me = call.me();
            me.phone = phone;
            return self(me);
        });
        r.api("sendSmsByPhone", (call, args) -> {
            // A number given with "+" carries its calling code (the wallet's phone change sends it so).
            String phone = String.valueOf(args[1]);
            ServerState.Code code = call.state.sendCode(ServerState.digits(phone.startsWith("+") ? phone : args[0] + phone));
            return dataBean(20000, "", token(code));
        });

        // ---- username and gender ----
        r.tl(TLRPC.TL_account_checkUsername.class, (call, req) ->
                validUsername(req.username) && usernameOwner(call, req.username) == null);
        r.tl(TLRPC.TL_account_updateUsername.class, (call, req) -> {
            String name = req.username == null ? "" : req.username.trim();
            TLRPC.User me = call.me();
            if (!name.isEmpty() && !validUsername(name)) {
                throw Call.error(400, "USERNAME_INVALID");
            }
            TLRPC.User owner = usernameOwner(call, name);
            if (!name.isEmpty() && owner != null && owner.id != me.id) {
                throw Call.error(400, "USERNAME_OCCUPIED");
            }
            me.username = name;
            return self(me);
        });
        r.api("updateSex", (call, args) -> {
            int sex = (Integer) args[0];
            if (sex != 1 && sex != 2) {
                throw Call.error(400, "SEX_INVALID");
            }
            call.me().sex = sex;
            return true;
        });

        // ---- the wallet's pay password ----
        r.api("sendSms", (call, args) -> {
            TLRPC.User me = call.me();
            // Unlike sendChangePhoneCode and sendSmsByPhone, this handler skips
            // ServerState.sendCode. It makes its own 6-digit code and hex token from
            // call.state.random and stores them under the user's phone, replacing any code already
            // waiting there. The code is only printed, while a real server would send it by SMS.
            ServerState.Code code = new ServerState.Code(String.format(Locale.US, "%06d", call.state.random.nextInt(1000000)), Long.toHexString(call.state.random.nextLong()));
            call.state.codes.put(me.phone, code);
            System.out.println("[stand-in] pay password code for " + me.phone + ": " + code.code);
            return dataBean(20000, "", token(code));
        });
        // (oldPassword, newPassword, sms token, sms code): the token and code may be empty, the old
        // password may not be wrong.
        r.api("newChangePassword", (call, args) -> {
            TLRPC.User me = call.me();
            String old = (String) args[0];
            String password = (String) args[1];
            String token = (String) args[2];
            String code = (String) args[3];
            if (!state(call).checkPayPassword(me.id, old)) {
                return dataBean(613, "613 the old payment password is wrong", null);
            }
            if (!code.isEmpty() && !(codeMatches(call, me.phone, code) && (token.isEmpty() || token.equals(call.state.codes.get(me.phone).hash)))) {
                return dataBean(612, "612 the code is wrong", null);
            }
            if (password.equals(old)) {
                return dataBean(614, "614 the new payment password is the old one", null);
            }
            return setPayPassword(call, me, password);
        });
        // (password, sms token, sms code): sets the pay password, or a forgotten one anew.
        r.api("resetPayPassword", (call, args) -> {
            TLRPC.User me = call.me();
            ServerState.Code code = call.state.codes.get(me.phone);
            if (code == null || !code.hash.equals(args[1]) || !code.code.equals(args[2])) {
                return dataBean(612, "612 the code is wrong", null);
            }
            call.state.codes.remove(me.phone);
            return setPayPassword(call, me, (String) args[0]);
        });
        r.api("verifyWalletPassword", (call, args) -> state(call).checkPayPassword(call.userId(), (String) args[0]));

        // ---- two-step password ----
        r.tlWithoutLogin(TLRPC.TL_account_getPassword.class, (call, req) -> accountPassword(call, passwordUser(call)));
        r.tlWithoutLogin(TLRPC.TL_account_getPasswordSettings.class, (call, req) -> {
            checkSrp(call, twoStep(call, passwordUser(call)), req.password);
            return true;
        });
        r.tlWithoutLogin(TLRPC.TL_account_updatePasswordSettings.class, (call, req) -> {
            int userId = passwordUser(call);
            TwoStep twoStep = twoStep(call, userId);
            checkSrp(call, twoStep, req.password);
            TLRPC.TL_account_passwordInputSettings settings = req.new_settings;
            boolean newPassword = (settings.flags & 1) != 0;
            if (newPassword && (settings.new_password_hash == null || settings.new_password_hash.length == 0)) {
                // No password any more, and no recovery e-mail with it.
                state(call).twoStep.remove(userId);
                return true;
            }
            if (newPassword && !(settings.new_algo instanceof TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow)) {
                throw Call.error(400, "NEW_SALT_INVALID");
            }
            TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow algo = newPassword ? (TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow) settings.new_algo : null;
            String email = (settings.flags & 2) != 0 && settings.email != null ? settings.email.trim() : null;
            if (email != null && !email.isEmpty()) {
                // The new e-mail (with the new password, if any) waits for the code sent to it.
                twoStep.pendingEmail = email;
                twoStep.pendingAlgo = algo;
                twoStep.pendingVerifier = newPassword ? settings.new_password_hash : null;
                ServerState.Code code = call.state.sendCode(email);
                throw Call.error(400, "EMAIL_UNCONFIRMED_" + code.code.length());
            }
            if (newPassword) {
                twoStep.algo = algo;
                twoStep.verifier = settings.new_password_hash;
                twoStep.challenges.clear();
                twoStep.hint = settings.hint == null ? "" : settings.hint;
            }
            if (email != null) {
                twoStep.email = "";
            }
            return true;
        });
        r.tlWithoutLogin(TLRPC.TL_account_confirmPasswordEmail.class, (call, req) -> {
            TwoStep twoStep = twoStep(call, passwordUser(call));
            if (twoStep.pendingEmail.isEmpty() || !codeMatches(call, twoStep.pendingEmail, req.code)) {
                throw Call.error(400, "CODE_INVALID");
            }
            call.state.codes.remove(twoStep.pendingEmail);
            if (twoStep.pendingVerifier != null) {
                twoStep.algo = twoStep.pendingAlgo;
                twoStep.verifier = twoStep.pendingVerifier;
                twoStep.challenges.clear();
            }
            twoStep.email = twoStep.pendingEmail;
            twoStep.pendingEmail = "";
            twoStep.pendingAlgo = null;
            twoStep.pendingVerifier = null;
            return true;
        });
        r.tlWithoutLogin(TLRPC.TL_account_resendPasswordEmail.class, (call, req) -> {
            TwoStep twoStep = twoStep(call, passwordUser(call));
            if (twoStep.pendingEmail.isEmpty()) {
                throw Call.error(400, "EMAIL_HASH_EXPIRED");
            }
            call.state.sendCode(twoStep.pendingEmail);
            return true;
        });
        r.tlWithoutLogin(TLRPC.TL_account_cancelPasswordEmail.class, (call, req) -> {
            TwoStep twoStep = twoStep(call, passwordUser(call));
            twoStep.pendingEmail = "";
            twoStep.pendingAlgo = null;
            twoStep.pendingVerifier = null;
            return true;
        });
        r.tlWithoutLogin(TLRPC.TL_auth_checkPassword.class, (call, req) -> {
            int userId = passwordUser(call);
            checkSrp(call, twoStep(call, userId), req.password);
            state(call).waitingForPassword.remove(call.session.authKey);
            return SignInHandlers.grant(call, call.state.users.get(userId));
        });
        r.tlWithoutLogin(TLRPC.TL_auth_requestPasswordRecovery.class, (call, req) -> {
            TwoStep twoStep = twoStep(call, passwordUser(call));
            if (!twoStep.hasPassword() || twoStep.email.isEmpty()) {
                throw Call.error(400, "PASSWORD_RECOVERY_NA");
            }
            call.state.sendCode(twoStep.email);
            TLRPC.TL_auth_passwordRecovery recovery = new TLRPC.TL_auth_passwordRecovery();
            recovery.email_pattern = maskEmail(twoStep.email);
            return recovery;
        });
        r.tlWithoutLogin(TLRPC.TL_auth_recoverPassword.class, (call, req) -> {
            int userId = passwordUser(call);
            TwoStep twoStep = twoStep(call, userId);
            if (!twoStep.hasPassword() || twoStep.email.isEmpty() || !codeMatches(call, twoStep.email, req.code)) {
                throw Call.error(400, "CODE_INVALID");
            }
            call.state.codes.remove(twoStep.email);
            state(call).twoStep.remove(userId);
            state(call).waitingForPassword.remove(call.session.authKey);
            return SignInHandlers.grant(call, call.state.users.get(userId));
        });
    }

    /**
     * Called by the sign-in: a user with a two-step password gets the session only after proving
     * it (TL_auth_checkPassword); until then the session waits for it.
     */
    static boolean needsTwoStepPassword(Call call, TLRPC.User user) {
        TwoStep twoStep = state(call).twoStep.get(user.id);
        if (twoStep == null || !twoStep.hasPassword()) {
            return false;
        }
        state(call).waitingForPassword.put(call.session.authKey, user.id);
        return true;
    }

    private static AccountState state(Call call) {
        return call.state.module(AccountState.class);
    }

    private static boolean codeMatches(Call call, String to, String code) {
        ServerState.Code sent = to == null ? null : call.state.codes.get(to);
        return sent != null && code != null && sent.code.equals(code);
    }

    private static TLRPC.User self(TLRPC.User user) {
        TLRPC.User copy = ServerState.copy(user);
        copy.self = true;
        return copy;
    }

    private static void setLoginPassword(Call call, TLRPC.User me, String password) {
        state(call).loginPasswords.put(me.id, password);
        putExtend(me, "is_set_password", true);
    }

    /** Writes one value into the user's extended profile (JSON in nick_name, see UserExtend). */
    static void putExtend(TLRPC.User user, String key, Object value) {
        JsonObject extend;
        try {
            extend = JsonParser.parseString(user.nick_name).getAsJsonObject();
        } catch (RuntimeException e) {
            extend = new JsonObject();
        }
        extend.add(key, new Gson().toJsonTree(value));
        user.nick_name = extend.toString();
    }

    private static Object bind(Call call, TLRPC.User me, int type, String account, String code) {
        if (!codeMatches(call, account, code)) {
            throw Call.error(400, "PHONE_CODE_INVALID");
        }
        call.state.codes.remove(account);
        if (type == 1) {
            if (call.state.emails.containsValue(account) && !account.equals(call.state.emails.get(me.id))) {
                throw Call.error(400, "EMAIL_REGISTERED");
            }
            call.state.emails.put(me.id, account);
            putExtend(me, "email", account);
        } else {
            String phone = ServerState.digits(account);
            if (call.state.userByPhone(phone) != null) {
                throw Call.error(400, "PHONE_NUMBER_OCCUPIED");
            }
            me.phone = phone;
        }
        return true;
    }

    private static boolean validUsername(String name) {
        return name != null && name.matches("[a-zA-Z][a-zA-Z0-9_]{4,31}") && !name.endsWith("_");
    }

    private static TLRPC.User usernameOwner(Call call, String name) {
        for (TLRPC.User user : call.state.users.values()) {
            if (user.username != null && user.username.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    private static SmsBean token(ServerState.Code code) {
        SmsBean bean = new SmsBean();
        bean.token = code.hash;
        return bean;
    }

    /** The wallet's answers: a DataBean (code 20000 = done) as JSON text. */
    private static CommonString dataBean(int code, String msg, Object data) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("code", code);
        bean.put("msg", msg);
        if (data != null) {
            bean.put("data", data);
        }
        CommonString answer = new CommonString();
        answer.result = new Gson().toJson(bean);
        return answer;
    }

    private static CommonString setPayPassword(Call call, TLRPC.User me, String password) {
        if (password == null || !password.matches("[0-9]{6}")) {
            return dataBean(611, "611 the payment password must be 6 digits", null);
        }
        state(call).payPasswords.put(me.id, password);
        return dataBean(20000, "", null);
    }

    // ---- two-step password: SRP ----

    /** The signed-in user, or the user whose sign-in waits for the two-step password. */
    private static int passwordUser(Call call) {
        if (call.userId() != 0) {
            return call.userId();
        }
        Integer waiting = state(call).waitingForPassword.get(call.session.authKey);
        if (waiting == null) {
            throw Call.error(401, "AUTH_KEY_UNREGISTERED");
        }
        return waiting;
    }

    private static TwoStep twoStep(Call call, int userId) {
        return state(call).twoStep.computeIfAbsent(userId, id -> new TwoStep());
    }

    private static TLRPC.TL_account_password accountPassword(Call call, int userId) {
        TwoStep twoStep = twoStep(call, userId);
        TLRPC.TL_account_password password = new TLRPC.TL_account_password();
        password.has_password = twoStep.hasPassword();
        password.has_recovery = twoStep.hasPassword() && !twoStep.email.isEmpty();
        password.hint = twoStep.hint;
        password.email_unconfirmed_pattern = twoStep.pendingEmail.isEmpty() ? "" : maskEmail(twoStep.pendingEmail);
        TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow newAlgo = new TLRPC.TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow();
        newAlgo.salt1 = randomBytes(call, 8);
        newAlgo.salt2 = randomBytes(call, 16);
        newAlgo.g = 2;
        newAlgo.p = pad(groupP());
        password.new_algo = newAlgo;
        TLRPC.TL_securePasswordKdfAlgoPBKDF2HMACSHA512iter100000 secureAlgo = new TLRPC.TL_securePasswordKdfAlgoPBKDF2HMACSHA512iter100000();
        secureAlgo.salt = randomBytes(call, 8);
        password.new_secure_algo = secureAlgo;
        password.secure_random = randomBytes(call, 32);
        if (twoStep.hasPassword()) {
            // A fresh challenge B = k*v + g^b for the next proof.
            BigInteger b = new BigInteger(1, randomBytes(call, 256));
            password.srp_id = call.state.random.nextLong();
            twoStep.challenges.put(password.srp_id, b);
            password.current_algo = twoStep.algo;
            password.srp_B = srpB(twoStep, b);
        }
        return password;
    }

    private static byte[] srpB(TwoStep twoStep, BigInteger b) {
        BigInteger p = new BigInteger(1, twoStep.algo.p);
        BigInteger g = BigInteger.valueOf(twoStep.algo.g);
        BigInteger k = new BigInteger(1, sha256(pad(p), pad(g)));
        BigInteger v = new BigInteger(1, twoStep.verifier);
        return pad(k.multiply(v).add(g.modPow(b, p)).mod(p));
    }

    /**
     * The proof of the current password: empty when there is none; else the app's (A, M1) for one
     * of the challenges handed out (each serves one proof), checked as
     * M1 = H(H(p) xor H(g), H(salt1), H(salt2), A, B, H((A*v^u)^b)).
     */
    private static void checkSrp(Call call, TwoStep twoStep, TLRPC.InputCheckPasswordSRP check) {
        if (!twoStep.hasPassword()) {
            if (check instanceof TLRPC.TL_inputCheckPasswordSRP) {
                throw Call.error(400, "PASSWORD_HASH_INVALID");
            }
            return;
        }
        if (!(check instanceof TLRPC.TL_inputCheckPasswordSRP)) {
            throw Call.error(400, "PASSWORD_HASH_INVALID");
        }
        TLRPC.TL_inputCheckPasswordSRP srp = (TLRPC.TL_inputCheckPasswordSRP) check;
        BigInteger b = twoStep.challenges.remove(srp.srp_id);
        if (b == null) {
            throw Call.error(400, "SRP_ID_INVALID");
        }
        byte[] srpB = srpB(twoStep, b);
        BigInteger p = new BigInteger(1, twoStep.algo.p);
        BigInteger a = new BigInteger(1, srp.A);
        if (a.signum() <= 0 || a.compareTo(p) >= 0) {
            throw Call.error(400, "PASSWORD_HASH_INVALID");
        }
        BigInteger v = new BigInteger(1, twoStep.verifier);
        byte[] aBytes = pad(a);
        BigInteger u = new BigInteger(1, sha256(aBytes, srpB));
        BigInteger s = a.multiply(v.modPow(u, p)).mod(p).modPow(b, p);
        byte[] hp = sha256(pad(p));
        byte[] hg = sha256(pad(BigInteger.valueOf(twoStep.algo.g)));
        for (int i = 0; i < hp.length; i++) {
            hp[i] ^= hg[i];
        }
        byte[] m1 = sha256(hp, sha256(twoStep.algo.salt1), sha256(twoStep.algo.salt2), aBytes, srpB, sha256(pad(s)));
        if (!MessageDigest.isEqual(m1, srp.M1)) {
            throw Call.error(400, "PASSWORD_HASH_INVALID");
        }
    }

    private static String maskEmail(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "****" + email.substring(at);
    }

    private static byte[] randomBytes(Call call, int n) {
        byte[] bytes = new byte[n];
        call.state.random.nextBytes(bytes);
        return bytes;
    }

    /** A number of the group as 256 big-endian bytes. */
    private static byte[] pad(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] result = new byte[256];
        int n = Math.min(bytes.length, 256);
        System.arraycopy(bytes, bytes.length - n, result, 256 - n, n);
        return result;
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
