package standin.server;

import org.telegram.entity.response.TLUpdate;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (stands in for the messenger's server): live location sharing in a
 * chat. shareGeo starts sharing or sends a new position, getShareGeo tells who shares and where,
 * leaveShareGeo stops (GEO_SHARE_INVALID: nobody shares there); the other side of the chat hears of each change.
 */
public class LocationHandlers implements Handlers {

    /** Per conversation: who shares (in the order they started) and their last position. */
    public static class LiveLocations {
        final Map<String, LinkedHashMap<Integer, TLRPC.GeoPoint>> byChat = new HashMap<>();
    }

    @Override
    public void register(Registry r) {
        r.api("shareGeo", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            long did = DialogsHandlers.dialogId(st, (TLRPC.InputPeer) args[0], call.userId());
            TLRPC.InputGeoPoint input = (TLRPC.InputGeoPoint) args[1];
            if (input == null || Math.abs(input.lat) > 90 || Math.abs(input._long) > 180) {
                throw Call.error(400, "GEO_POINT_INVALID");
            }
            TLRPC.GeoPoint point = new TLRPC.GeoPoint();
            point.lat = input.lat;
            point._long = input._long;
            sharers(call, did).put(call.userId(), point);
            for (int other : others(st, did, call.userId())) {
                call.push(other, updates(st, did, other, share(call, did, other)));
            }
            return updates(st, did, call.userId(), share(call, did, call.userId()));
        });
        r.api("getShareGeo", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            long did = DialogsHandlers.dialogId(st, (TLRPC.InputPeer) args[0], call.userId());
            if (sharers(call, did).isEmpty()) {
                throw Call.error(400, "GEO_SHARE_INVALID");
            }
            return updates(st, did, call.userId(), share(call, did, call.userId()));
        });
        r.api("leaveShareGeo", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            long did = DialogsHandlers.dialogId(st, (TLRPC.InputPeer) args[0], call.userId());
            if (sharers(call, did).remove(call.userId()) == null) {
                throw Call.error(400, "GEO_SHARE_INVALID");
            }
            for (int other : others(st, did, call.userId())) {
                TLUpdate.UpdateShareGeoLeave leave = new TLUpdate.UpdateShareGeoLeave();
                leave.userId = call.userId();
                leave.peer = peerFor(did, call.userId(), other);
                call.push(other, updates(st, did, other, leave));
            }
            return updates(st, did, call.userId(), null);
        });
    }

    /** One key for both sides of a private chat, the chat's own for a group. */
    private static String key(long did, int me) {
        return did < 0 ? "c" + (-did) : "u" + Math.min(me, did) + "_" + Math.max(me, did);
    }

    private static LinkedHashMap<Integer, TLRPC.GeoPoint> sharers(Call call, long did) {
        return call.state.module(LiveLocations.class).byChat.computeIfAbsent(key(did, call.userId()), k -> new LinkedHashMap<>());
    }

    /** The other side of the chat: the other user, or the group's other members. */
    private static List<Integer> others(MessengerState st, long did, int me) {
        List<Integer> ids = new ArrayList<>();
        if (did > 0) {
            if (did != me) {
                ids.add((int) did);
            }
        } else {
            MessengerState.ChatRec rec = st.chats.get((int) -did);
            for (Integer id : rec.participants.keySet()) {
                if (id != me && st.isMember(rec, id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /** The chat as the viewer names it: a group by itself, a private chat by the other user. */
    private static TLRPC.Peer peerFor(long did, int me, int viewer) {
        return DialogsHandlers.peer(did < 0 ? did : viewer == me ? did : me);
    }

    private static TLUpdate.UpdateShareGeo share(Call call, long did, int viewer) {
        TLUpdate.UpdateShareGeo update = new TLUpdate.UpdateShareGeo();
        update.geos = new ArrayList<>();
        update.user_ids = new ArrayList<>();
        for (Map.Entry<Integer, TLRPC.GeoPoint> e : sharers(call, did).entrySet()) {
            update.user_ids.add(e.getKey());
            update.geos.add(e.getValue());
        }
        update.peer = peerFor(did, call.userId(), viewer);
        return update;
    }

    private static TLRPC.Updates updates(MessengerState st, long did, int viewer, TLRPC.Update update) {
        TLRPC.Updates updates = new TLRPC.Updates();
        if (update != null) {
            updates.updates.add(update);
            if (update instanceof TLUpdate.UpdateShareGeo) {
                for (Integer id : ((TLUpdate.UpdateShareGeo) update).user_ids) {
                    updates.users.add(st.user(id, viewer));
                }
            }
        }
        updates.date = ServerState.now();
        return updates;
    }
}
