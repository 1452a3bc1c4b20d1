package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.telegram.entity.response.CommonLong;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.GeoUser;
import org.telegram.entity.response.GeoUserList;
import org.telegram.entity.response.GreekMessage;
import org.telegram.entity.response.GreekMessageList;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.entity.response.NewUserMsgList;
import org.telegram.entity.response.TLUpdate;
import org.telegram.entity.response.UserList;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): finding people (by phone,
 * username, QR code or nearby), friend requests and greetings, what each user set for another
 * (remark name, description, who sees whose moments, where the friendship came from), profile
 * edits (name, bio, region) and the positions of people nearby. Users are handed out as the
 * caller sees them through {@link #view}.
 */
public class FriendsHandlers implements Handlers {

    /** Every way to be found (username, phone, group, moments, QR code, card, channel). */
    static final int ALL_SEARCH_WAYS = 0x7f;
    /** Source of a request from people nearby: it arrives as a greeting. */
    static final int SOURCE_NEARBY = 3;

    /** What this module keeps: per viewer and other user, and the people nearby. */
    public static class Friends {
        final Map<String, String> remarks = new HashMap<>();
        final Map<String, String> descs = new HashMap<>();
        final Map<String, Integer> meSeeUser = new HashMap<>();
        final Map<String, Integer> userSeeMe = new HashMap<>();
        final Map<String, Integer> mutual = new HashMap<>();
        /** "viewer:other" → {source, 1 if the viewer asked}. */
        final Map<String, int[]> sources = new HashMap<>();
        /** Friend request id → {source}, and the remark the sender gave. */
        final Map<Long, Integer> requestSources = new HashMap<>();
        final Map<Long, String> requestRemarks = new HashMap<>();
        /** Greeting → 0 not answered, 1 accepted, 2 refused. */
        final Map<MainHandlers.Greeting, Integer> greetingAnswers = new HashMap<>();
        /** QR uuid → {type, id, date made}; "type:id" → uuid. */
        final Map<String, long[]> qrOwners = new HashMap<>();
        final Map<String, String> qrCodes = new HashMap<>();
        /** User id → {latitude, longitude}. */
        final Map<Integer, double[]> positions = new HashMap<>();

        static String key(int viewer, int other) {
            return viewer + ":" + other;
        }

        static int get(Map<String, Integer> map, int viewer, int other) {
            Integer value = map.get(key(viewer, other));
            return value == null ? 0 : value;
        }
    }

    static Friends friends(ServerState state) {
        return state.module(Friends.class);
    }

    /**
     * Fills the user as the viewer sees them: the viewer's remark as first name, the user's own
     * name and the ways to find them in the extended profile (JSON in nick_name), and the viewer's
     * settings for them.
     */
    static void view(MessengerState st, TLRPC.User user, int viewer) {
        TLRPC.User stored = st.server.users.get(user.id);
        if (stored == null) {
            return;
        }
        Friends f = friends(st.server);
        JsonObject extend = extend(user);
        extend.addProperty("nick_name", stored.first_name);
        if (!extend.has("user_search_state")) {
            extend.addProperty("user_search_state", ALL_SEARCH_WAYS);
        }
        if (viewer != user.id) {
            String remark = f.remarks.get(Friends.key(viewer, user.id));
            if (remark != null && !remark.isEmpty()) {
                user.first_name = remark;
            }
            extend.addProperty("desc", f.descs.get(Friends.key(viewer, user.id)));
            extend.addProperty("me_see_user_state", Friends.get(f.meSeeUser, viewer, user.id));
            extend.addProperty("user_see_me_state", Friends.get(f.userSeeMe, viewer, user.id));
            extend.addProperty("me_user_mutual_state", Friends.get(f.mutual, viewer, user.id));
            int[] source = f.sources.get(Friends.key(viewer, user.id));
            if (source != null) {
                extend.addProperty("add_channel", source[0]);
                extend.addProperty("add_active", source[1]);
            }
        }
        user.nick_name = extend.toString();
    }

    static JsonObject extend(TLRPC.User user) {
        try {
            return JsonParser.parseString(user.nick_name).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The remark a user gave another (empty or null removes it). */
    static void setRemark(ServerState state, int viewer, int other, String remark) {
        TLRPC.User stored = state.users.get(other);
        if (remark == null || remark.trim().isEmpty() || stored != null && remark.equals(stored.first_name)) {
            friends(state).remarks.remove(Friends.key(viewer, other));
        } else {
            friends(state).remarks.put(Friends.key(viewer, other), remark);
        }
    }

    /** Makes the two users each other's contacts, remembering where it came from. */
    static void befriend(MessengerState st, int asker, int answerer, int source) {
        MessengerState.of(st.contacts, asker, LinkedHashSet::new).add(answerer);
        MessengerState.of(st.contacts, answerer, LinkedHashSet::new).add(asker);
        Friends f = friends(st.server);
        f.sources.put(Friends.key(asker, answerer), new int[]{source, 1});
        f.sources.put(Friends.key(answerer, asker), new int[]{source, 0});
    }

    /** Tells the one who asked that the other agreed (the user as the asker sees them). */
    static void pushAgreed(Call call, MessengerState st, int asker, int answerer) {
        TLUpdate.UpdateAddGreekUser update = new TLUpdate.UpdateAddGreekUser();
        update.user = st.user(answerer, asker);
        update.agree = true;
        DialogsHandlers.pushUpdate(call, asker, update);
    }

    static int existingUser(Call call, int userId) {
        if (userId == call.userId() || !call.state.users.containsKey(userId)) {
            throw Call.error(400, "USER_ID_INVALID");
        }
        return userId;
    }

    static UserList users(MessengerState st, Iterable<Integer> ids, int viewer, int limit) {
        UserList answer = new UserList();
        answer.list = new ArrayList<>();
        for (Integer id : ids) {
            if (limit > 0 && answer.list.size() >= limit) {
                break;
            }
            answer.list.add(st.user(id, viewer));
        }
        return answer;
    }

    static List<Integer> listed(Map<String, Integer> states, int viewer) {
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<String, Integer> e : states.entrySet()) {
            String[] pair = e.getKey().split(":");
            if (Integer.parseInt(pair[0]) == viewer && e.getValue() != 0) {
                ids.add(Integer.parseInt(pair[1]));
            }
        }
        return ids;
    }

    static Registry.ApiHandler setState(java.util.function.Function<Friends, Map<String, Integer>> which) {
        return (call, args) -> {
            int id = existingUser(call, (Integer) args[0]);
            which.apply(friends(call.state)).put(Friends.key(call.userId(), id), (Integer) args[1]);
            return true;
        };
    }

    @SuppressWarnings("unchecked")
    static Registry.ApiHandler setStates(java.util.function.Function<Friends, Map<String, Integer>> which) {
        return (call, args) -> {
            for (Object id : (List<Object>) args[0]) {
                int userId = existingUser(call, ((Number) id).intValue());
                which.apply(friends(call.state)).put(Friends.key(call.userId(), userId), (Integer) args[1]);
            }
            return true;
        };
    }

    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A new uuid for the QR card of the user or group. */
    static String newQrCode(Friends f, int type, long id) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        f.qrCodes.put(type + ":" + id, uuid);
        f.qrOwners.put(uuid, new long[]{type, id, ServerState.now()});
        return uuid;
    }

    static CommonString qrAnswer(Friends f, String uuid) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.addProperty("date", f.qrOwners.get(uuid)[2]);
        CommonString answer = new CommonString();
        answer.result = json.toString();
        return answer;
    }

    @Override
    public void register(Registry r) {
        Wire.constructorFor(GeoUser.GeoUserBean.class, 0xF91D21C1);
        Wire.constructorFor(GreekMessage.GreekMessageBean.class, 0x5F73A4B3);

        // ---- finding people ----
        r.api("searchUserByPhone", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            String phone = ServerState.digits((String) args[0]);
            List<Integer> ids = new ArrayList<>();
            for (TLRPC.User user : call.state.users.values()) {
                if (phone.length() >= 5 && user.phone != null && user.phone.endsWith(phone)) {
                    ids.add(user.id);
                }
            }
            return users(st, ids, call.userId(), (Integer) args[1]);
        });
        r.api("searchUserByUsername", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            String name = ((String) args[0]).trim();
            if (name.startsWith("@")) {
                name = name.substring(1);
            }
            List<Integer> ids = new ArrayList<>();
            for (TLRPC.User user : call.state.users.values()) {
                if (!name.isEmpty() && name.equalsIgnoreCase(user.username)) {
                    ids.add(user.id);
                }
            }
            return users(st, ids, call.userId(), (Integer) args[1]);
        });

        // ---- friend requests ----
        r.api("addNewUser", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            int to = existingUser(call, (Integer) args[0]);
            String message = (String) args[1];
            int source = (Integer) args[3];
            if (source == SOURCE_NEARBY) {
                MainHandlers.Greeting greeting = new MainHandlers.Greeting();
                greeting.fromId = me;
                greeting.toId = to;
                greeting.date = ServerState.now();
                greeting.message = message == null ? "" : message;
                call.state.module(MainHandlers.Greetings.class).greetings.add(greeting);
                setRemark(call.state, me, to, (String) args[2]);
                TLUpdate.UpdateGreek update = new TLUpdate.UpdateGreek();
                update.greekMsg = greeting.message;
                update.user = st.user(me, to);
                DialogsHandlers.pushUpdate(call, to, update);
                return true;
            }
            LinkedHashSet<Integer> theirs = st.contacts.get(to);
            if (theirs != null && theirs.contains(me)) {
                // they have me already: adding them back needs no request
                return true;
            }
            MainHandlers.Request request = call.state.module(MainHandlers.FriendRequests.class).add(call.state, me, to, message);
            Friends f = friends(call.state);
            f.requestSources.put(request.id, source);
            f.requestRemarks.put(request.id, (String) args[2]);
            TLUpdate.UpdateAddNewUser update = new TLUpdate.UpdateAddNewUser();
            update.request_id = request.id;
            update.new_user_message = message == null ? "" : message;
            update.user = st.user(me, to);
            update.date = request.date;
            DialogsHandlers.pushUpdate(call, to, update);
            return true;
        });
        r.api("handleNewUser", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            long id = (Long) args[0];
            MainHandlers.Request request = null;
            for (MainHandlers.Request candidate : call.state.module(MainHandlers.FriendRequests.class).requests) {
                if (candidate.id == id && candidate.toId == me) {
                    request = candidate;
                }
            }
            if (request == null) {
                throw Call.error(400, "REQUEST_ID_INVALID");
            }
            if (request.date <= ServerState.now() - 86400 * 7) {
                throw Call.error(400, "REQUEST_EXPIRED");
            }
            request.state = 1;
            Friends f = friends(call.state);
            Integer source = f.requestSources.get(id);
            befriend(st, request.fromId, me, source == null ? 0 : source);
            setRemark(call.state, request.fromId, me, f.requestRemarks.get(id));
            setRemark(call.state, me, request.fromId, (String) args[2]);
            pushAgreed(call, st, request.fromId, me);
            return true;
        });
        r.api("deleteAddUserRequest", (call, args) -> {
            long id = (Long) args[0];
            boolean removed = call.state.module(MainHandlers.FriendRequests.class).requests
                    .removeIf(request -> request.id == id && request.toId == call.userId());
            if (!removed) {
                throw Call.error(400, "REQUEST_ID_INVALID");
            }
            return true;
        });
        r.api("getNewUserList", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            NewUserMsgList answer = new NewUserMsgList();
            answer.list = new ArrayList<>();
            for (MainHandlers.Request request : call.state.module(MainHandlers.FriendRequests.class).requests) {
                if (request.toId == call.userId()) {
                    NewUserMsg msg = new NewUserMsg();
                    msg.request_id = request.id;
                    msg.req_user = st.user(request.fromId, call.userId());
                    msg.messages = new ArrayList<>(request.messages);
                    msg.state = request.state;
                    msg.date = request.date;
                    answer.list.add(0, msg);
                }
            }
            return answer;
        });
        r.api("isUserContact", (call, args) -> {
            LinkedHashSet<Integer> theirs = MessengerState.get(call).contacts.get((Integer) args[0]);
            return theirs != null && theirs.contains(call.userId());
        });
        r.api("userAddMeRequest", (call, args) -> {
            int from = (Integer) args[0];
            for (MainHandlers.Request request : call.state.module(MainHandlers.FriendRequests.class).requests) {
                if (request.fromId == from && request.toId == call.userId() && request.state == 0) {
                    return true;
                }
            }
            return false;
        });

        // ---- what I set for another user ----
        r.api("updateMeSeeUserState", setState(f -> f.meSeeUser));
        r.api("updateUserSeeMeState", setState(f -> f.userSeeMe));
        r.api("updateMutualMeUserState", setState(f -> f.mutual));
        r.api("updateMeSeeUserStates", setStates(f -> f.meSeeUser));
        r.api("updateUserSeeMeStates", setStates(f -> f.userSeeMe));
        r.api("getMeSeeUserList", (call, args) -> users(MessengerState.get(call),
                listed(friends(call.state).meSeeUser, call.userId()), call.userId(), (Integer) args[1]));
        r.api("getUserSeeMeList", (call, args) -> users(MessengerState.get(call),
                listed(friends(call.state).userSeeMe, call.userId()), call.userId(), (Integer) args[1]));
        r.api("updateDesc", (call, args) -> {
            int id = existingUser(call, (Integer) args[0]);
            friends(call.state).descs.put(Friends.key(call.userId(), id), (String) args[1]);
            return true;
        });

        // ---- my profile ----
        r.tl(TLRPC.TL_account_updateProfile.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            TLRPC.User me = call.me();
            if ((req.flags & 1) != 0) {
                if (req.first_name == null || req.first_name.trim().isEmpty()) {
                    throw Call.error(400, "FIRSTNAME_INVALID");
                }
                me.first_name = req.first_name;
            }
            if ((req.flags & 2) != 0) {
                me.last_name = req.last_name;
            }
            if ((req.flags & 4) != 0) {
                if (req.about != null && req.about.length() > 70) {
                    throw Call.error(400, "ABOUT_TOO_LONG");
                }
                st.abouts.put(me.id, req.about);
            }
            return st.user(me.id, me.id);
        });
        r.api("setRegion", (call, args) -> {
            String region = (String) args[0];
            try {
                if (!JsonParser.parseString(region).getAsJsonObject().has("country")) {
                    throw Call.error(400, "REGION_INVALID");
                }
            } catch (IllegalStateException | com.google.gson.JsonParseException e) {
                throw Call.error(400, "REGION_INVALID");
            }
            AccountHandlers.putExtend(call.me(), "user_position", region);
            return true;
        });

        // ---- QR cards ----
        r.api("getQrCodeUuid", (call, args) -> {
            Friends f = friends(call.state);
            String uuid = f.qrCodes.get(args[0] + ":" + args[1]);
            return qrAnswer(f, uuid != null ? uuid : newQrCode(f, (Integer) args[0], (Long) args[1]));
        });
        r.api("resetQrCodeUuid", (call, args) -> {
            Friends f = friends(call.state);
            String old = f.qrCodes.get(args[0] + ":" + args[1]);
            if (old != null) {
                f.qrOwners.remove(old);
            }
            return qrAnswer(f, newQrCode(f, (Integer) args[0], (Long) args[1]));
        });
        r.api("getIdByUuid", (call, args) -> {
            long[] owner = friends(call.state).qrOwners.get((String) args[0]);
            CommonLong answer = new CommonLong();
            answer.result = owner == null ? 0 : owner[1];
            return answer;
        });

        // ---- people nearby and greetings ----
        r.api("uploadLocation", (call, args) -> {
            TLRPC.TL_inputGeoPoint point = (TLRPC.TL_inputGeoPoint) args[0];
            if (point == null || Math.abs(point.lat) > 90 || Math.abs(point._long) > 180) {
                throw Call.error(400, "GEO_POINT_INVALID");
            }
            friends(call.state).positions.put(call.userId(), new double[]{point.lat, point._long});
            return true;
        });
        r.api("deleteLocation", (call, args) -> friends(call.state).positions.remove(call.userId()) != null);
        r.api("getGeoList", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            Friends f = friends(call.state);
            double[] mine = f.positions.get(call.userId());
            if (mine == null) {
                throw Call.error(400, "LOCATION_NOT_UPLOADED");
            }
            int type = (Integer) args[0];
            List<GeoUser> near = new ArrayList<>();
            for (Map.Entry<Integer, double[]> e : f.positions.entrySet()) {
                TLRPC.User user = call.state.users.get(e.getKey());
                if (e.getKey() == call.userId() || user == null || (type == 1 || type == 2) && user.sex != type) {
                    continue;
                }
                // a @MultyObject answer is written from the superclass fields
                GeoUser bean = new GeoUser.GeoUserBean();
                bean.user = new TLRPC.UserFull();
                bean.user.user = st.user(user.id, call.userId());
                bean.user.about = st.abouts.get(user.id);
                bean.dis = distance(mine, e.getValue());
                near.add(bean);
            }
            near.sort((a, b) -> Double.compare(a.dis, b.dis));
            int limit = Math.max(1, (Integer) args[2]);
            int from = Math.max(0, (Integer) args[1] - 1) * limit;
            GeoUserList answer = new GeoUserList();
            answer.setList(new ArrayList<>(near.subList(Math.min(from, near.size()), Math.min(from + limit, near.size()))));
            return answer;
        });
        r.api("getGreetList", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            Friends f = friends(call.state);
            GreekMessageList answer = new GreekMessageList();
            answer.list = new ArrayList<>();
            for (MainHandlers.Greeting greeting : call.state.module(MainHandlers.Greetings.class).greetings) {
                if (greeting.toId == call.userId()) {
                    GreekMessage bean = new GreekMessage.GreekMessageBean();
                    bean.read = greeting.read;
                    Integer agree = f.greetingAnswers.get(greeting);
                    bean.agree = agree == null ? 0 : agree;
                    bean.message = greeting.message;
                    bean.requestUser = st.user(greeting.fromId, call.userId());
                    answer.list.add(0, bean);
                    greeting.read = true;
                }
            }
            return answer;
        });
        r.api("handleGreetRequest", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int from = (Integer) args[0];
            boolean accept = (Boolean) args[1];
            boolean found = false;
            for (MainHandlers.Greeting greeting : call.state.module(MainHandlers.Greetings.class).greetings) {
                if (greeting.fromId == from && greeting.toId == call.userId()) {
                    found = true;
                    greeting.read = true;
                    friends(call.state).greetingAnswers.put(greeting, accept ? 1 : 2);
                }
            }
            if (!found) {
                throw Call.error(400, "GREETING_NOT_FOUND");
            }
            if (accept) {
                befriend(st, from, call.userId(), SOURCE_NEARBY);
                pushAgreed(call, st, from, call.userId());
            }
            return true;
        });
        r.api("clearGreetRequest", (call, args) -> {
            Iterator<MainHandlers.Greeting> it = call.state.module(MainHandlers.Greetings.class).greetings.iterator();
            while (it.hasNext()) {
                MainHandlers.Greeting greeting = it.next();
                if (greeting.toId == call.userId()) {
                    friends(call.state).greetingAnswers.remove(greeting);
                    it.remove();
                }
            }
            return true;
        });
    }
}
