package standin.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLClassStore;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): everything it knows, in
 * memory. The shared parts are here (users, sessions, codes); a module keeps its own state in an
 * object of its own class, got with module(Class). Handlers run one at a time, so they may change
 * the state freely.
 */
public final class ServerState {
    /** Every user by id; the stored object is the server's copy (self/contact are set per answer). */
    public final Map<Integer, TLRPC.User> users = new LinkedHashMap<>();
    /** Each client's session by its auth key; userId is 0 until it signs in. */
    public final Map<Long, Session> sessions = new HashMap<>();
    /** Verification codes sent, by phone number (digits only) or address (e-mail). */
    public final Map<String, Code> codes = new HashMap<>();
    /** Bound e-mail addresses and other account names, by user id. */
    public final Map<Integer, String> emails = new HashMap<>();
    /** Invite codes and the user each belongs to. */
    public final Map<String, Integer> inviteCodes = new HashMap<>();
    public final SecureRandom random = new SecureRandom();
    private final Map<Class<?>, Object> modules = new HashMap<>();
    private int lastId = 100000;

    public static final class Session {
        public final long authKey;
        public int userId;
        public String deviceModel = "";
        public String platform = "";
        public String systemVersion = "";
        public String appName = "";
        public String ip = "";
        public int dateCreated;
        public int dateActive;

        Session(long authKey) {
            this.authKey = authKey;
        }
    }

    public static final class Code {
        public final String code;
        public final String hash;
        public boolean verified;

        Code(String code, String hash) {
            this.code = code;
            this.hash = hash;
        }
    }

    /** A new id, unique among all ids this server hands out. */
    public int nextId() {
        return ++lastId;
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The module's state object, made with its no-argument constructor on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T module(Class<T> type) {
        Object state = modules.get(type);
        if (state == null) {
            try {
                state = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            modules.put(type, state);
        }
        return (T) state;
    }

    public static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    public TLRPC.User userByPhone(String phone) {
        String number = digits(phone);
        for (TLRPC.User user : users.values()) {
            if (number.length() > 0 && number.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Makes a new 5-digit code for a phone number or address (replacing an earlier one), prints it
     * as a real server would text or mail it, and returns it.
     */
    public Code sendCode(String to) {
        return sendCode(to, Long.toHexString(random.nextLong()));
    }

    /** The same with a given hash (a code sent again keeps the hash of the first). */
    public Code sendCode(String to, String hash) {
        Code code = new Code(String.format(Locale.US, "%05d", random.nextInt(100000)), hash);
        codes.put(to, code);
        System.out.println("[stand-in] code for " + to + ": " + code.code);
        return code;
    }

    /** A deep copy (through the TL encoding), to hand out without sharing the server's object. */
    @SuppressWarnings("unchecked")
    public static <T extends TLObject> T copy(T object) {
        SerializedData data = new SerializedData();
        object.serializeToStream(data);
        return (T) TLClassStore.readObject(new SerializedData(data.toByteArray()), true);
    }

    /** The code last sent to a phone number (digits only) or address, or null. */
    public String lastCode(String to) {
        Code code = codes.get(to);
        return code == null ? null : code.code;
    }
}
