package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.telegram.entity.response.TLAuthorizations;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): the settings screens'
 * requests — privacy rules with the users always or never allowed, the signed-in devices of an
 * account and ending them, moment labels (named groups of users), and the ways others may find me
 * (setNewPrivacy key 5, kept in my extended profile).
 */
public class SettingsHandlers implements Handlers {

    /** Moment labels per owner: label name -> member ids, in the order they were made. */
    public static class Labels {
        final Map<Integer, LinkedHashMap<String, ArrayList<Integer>>> byOwner = new HashMap<>();

        LinkedHashMap<String, ArrayList<Integer>> of(int owner) {
            return MessengerState.of(byOwner, owner, LinkedHashMap::new);
        }
    }

    @Override
    public void register(Registry r) {
        r.tl(TLRPC.TL_account_setPrivacy.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            TLRPC.TL_account_privacyRules answer = new TLRPC.TL_account_privacyRules();
            boolean hasBase = false;
            for (TLRPC.PrivacyRule rule : req.rules) {
                for (Integer id : rule.users) {
                    if (!call.state.users.containsKey(id)) {
                        throw Call.error(400, "USER_ID_INVALID");
                    }
                    answer.users.add(st.user(id, call.userId()));
                }
                hasBase |= !(rule instanceof TLRPC.TL_privacyValueAllowUsers || rule instanceof TLRPC.TL_privacyValueDisallowUsers);
            }
            if (!hasBase) {
                throw Call.error(400, "PRIVACY_RULES_INVALID");
            }
            answer.rules = new ArrayList<>(req.rules);
            MessengerState.of(st.privacy, call.userId(), HashMap::new).put(req.key, new ArrayList<>(req.rules));
            return answer;
        });

        r.api("getAuthorizations", (call, args) -> {
            TLAuthorizations answer = new TLAuthorizations();
            answer.result = new TLRPC.TL_account_authorizations();
            for (ServerState.Session s : call.state.sessions.values()) {
                if (s.userId == call.userId()) {
                    answer.result.authorizations.add(authorization(s, s == call.session));
                }
            }
            return answer;
        });
        r.tl(TLRPC.TL_account_resetAuthorization.class, (call, req) -> {
            ServerState.Session s = call.state.sessions.get(req.hash);
            if (s == null || s.userId != call.userId() || s == call.session) {
                throw Call.error(400, "HASH_INVALID");
            }
            end(call, s);
            return true;
        });
        r.tl(TLRPC.TL_auth_resetAuthorizations.class, (call, req) -> {
            for (ServerState.Session s : new ArrayList<>(call.state.sessions.values())) {
                if (s.userId == call.userId() && s != call.session) {
                    end(call, s);
                }
            }
            return true;
        });

        r.tl(TLRPC.TL_users_getLabelUserIds.class, (call, req) -> {
            TLRPC.Vector answer = new TLRPC.Vector();
            for (Map.Entry<String, ArrayList<Integer>> e : labels(call).entrySet()) {
                TLRPC.LabelUserIds label = new TLRPC.LabelUserIds();
                label.label = e.getKey();
                label.user_ids = new ArrayList<>(e.getValue());
                answer.objects.add(label);
            }
            return answer;
        });
        r.api("addUserLabel", (call, args) -> {
            String name = labelName(args[1]);
            if (labels(call).containsKey(name)) {
                throw Call.error(400, "LABEL_EXISTS");
            }
            labels(call).put(name, members(call, args[0]));
            return true;
        });
        r.api("updateUserLabel", (call, args) -> {
            String old = (String) args[0];
            String name = labelName(args[1]);
            LinkedHashMap<String, ArrayList<Integer>> labels = labels(call);
            if (!labels.containsKey(old)) {
                throw Call.error(400, "LABEL_INVALID");
            }
            if (!name.equals(old) && labels.containsKey(name)) {
                throw Call.error(400, "LABEL_EXISTS");
            }
            ArrayList<Integer> members = members(call, args[2]);
            LinkedHashMap<String, ArrayList<Integer>> renamed = new LinkedHashMap<>();
            for (Map.Entry<String, ArrayList<Integer>> e : labels.entrySet()) {
                renamed.put(e.getKey().equals(old) ? name : e.getKey(), e.getKey().equals(old) ? members : e.getValue());
            }
            labels.clear();
            labels.putAll(renamed);
            return true;
        });
        r.api("deleteUserLabel", (call, args) -> labels(call).remove((String) args[0]) != null);
    }

    /** setNewPrivacy's key 5 (the ways others may find me) kept in the extended profile; false for the other keys. */
    static boolean setProfileValue(Call call, int key, int value) {
        String field = key == 5 ? "user_search_state" : null;
        if (field == null) {
            return false;
        }
        TLRPC.User me = call.me();
        JsonObject extend = FriendsHandlers.extend(me);
        extend.addProperty(field, value);
        me.nick_name = extend.toString();
        return true;
    }

    private static TLRPC.TL_authorization authorization(ServerState.Session s, boolean current) {
        TLRPC.TL_authorization a = new TLRPC.TL_authorization();
        a.current = current;
        a.flags = current ? 1 : 0;
        a.hash = s.authKey;
        a.device_model = s.deviceModel;
        a.platform = s.platform;
        a.system_version = s.systemVersion;
        a.app_name = s.appName;
        a.app_version = "";
        a.date_created = s.dateCreated;
        a.date_active = s.dateActive;
        a.ip = s.ip;
        a.country = "";
        a.region = "";
        return a;
    }

    /** The session is signed out: its next request is refused as unregistered. */
    private static void end(Call call, ServerState.Session s) {
        s.userId = 0;
    }

    private static LinkedHashMap<String, ArrayList<Integer>> labels(Call call) {
        return call.state.module(Labels.class).of(call.userId());
    }

    private static String labelName(Object name) {
        if (name == null || ((String) name).trim().isEmpty()) {
            throw Call.error(400, "LABEL_INVALID");
        }
        return (String) name;
    }

    private static ArrayList<Integer> members(Call call, Object ids) {
        ArrayList<Integer> members = new ArrayList<>();
        for (Object id : (List<?>) ids) {
            int userId = ((Number) id).intValue();
            if (!call.state.users.containsKey(userId)) {
                throw Call.error(400, "USER_ID_INVALID");
            }
            if (!members.contains(userId)) {
                members.add(userId);
            }
        }
        return members;
    }
}
