package standin.server;

import org.telegram.entity.response.TLChannelReadMaxId;
import org.telegram.entity.response.TLPinnedIds;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (stands in for the messenger's server): what the conversation screen
 * asks besides the messages themselves — the pinned messages of a dialog and how far the members
 * of a group have read.
 */
public class ChatHandlers implements Handlers {

    /** Pinned message ids by dialog key: "c<chat id>", "u<lower user id>_<higher>", or "o<me>_<other>" for mine only. */
    public static class PinState {
        final Map<String, ArrayList<Integer>> pinned = new HashMap<>();
    }

    @Override
    public void register(Registry r) {
        // Users whose user name or name holds the text (not the caller), a page of limit at a time.
        r.api("searchUsersLikeUserName", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            String q = ((String) args[0]).trim().toLowerCase(java.util.Locale.ROOT);
            int page = (Integer) args[1];
            int limit = (Integer) args[2];
            org.telegram.entity.response.UserList answer = new org.telegram.entity.response.UserList();
            answer.list = new ArrayList<>();
            int skip = page * limit;
            for (TLRPC.User user : call.state.users.values()) {
                String name = ((user.username == null ? "" : user.username) + "\n" + (user.first_name == null ? "" : user.first_name)
                        + " " + (user.last_name == null ? "" : user.last_name)).toLowerCase(java.util.Locale.ROOT);
                if (q.isEmpty() || user.id == call.userId() || !name.contains(q) || skip-- > 0) {
                    continue;
                }
                if (answer.list.size() == limit) {
                    break;
                }
                answer.list.add(st.user(user.id, call.userId()));
            }
            return answer;
        });
        r.api("updatePinnedMessages", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            long did = DialogsHandlers.dialogId(st, (TLRPC.InputPeer) args[0], me);
            List<Integer> ids = (List<Integer>) args[1];
            boolean oneSide = (Boolean) args[3];
            if (did < 0) {
                MessengerState.ChatRec rec = st.chats.get((int) -did);
                if (!st.isMember(rec, me)) {
                    throw Call.error(400, "CHANNEL_PRIVATE");
                }
                if (!st.can(rec, me, rights -> rights.pin_messages)) {
                    throw Call.error(403, "CHAT_ADMIN_REQUIRED");
                }
            }
            for (Integer id : ids) {
                MessengerState.Msg msg = st.messages.get(id);
                if (msg == null || MessengerState.dialogOf(msg, me) != did || !st.isVisible(msg, me)) {
                    throw Call.error(400, "MESSAGE_ID_INVALID");
                }
            }
            PinState pins = call.state.module(PinState.class);
            String key = did < 0 ? "c" + -did : oneSide ? "o" + me + "_" + did : pairKey(me, (int) did);
            pins.pinned.put(key, new ArrayList<>(ids));
            if (!oneSide && did > 0) {
                pins.pinned.remove("o" + me + "_" + did);
            }
            TLRPC.Updates updates = new TLRPC.Updates();
            updates.date = ServerState.now();
            return updates;
        });
        r.api("getPinnedMsgIds", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = ChatsHandlers.chat(st, (TLRPC.InputChannel) args[0]);
            if (!st.isMember(rec, call.userId())) {
                throw Call.error(400, "CHANNEL_PRIVATE");
            }
            return pinnedIds(call, "c" + rec.chat.id);
        });
        r.api("getUserPinnedMsgIds", (call, args) -> {
            int me = call.userId();
            int other = (Integer) args[0];
            if (!call.state.users.containsKey(other)) {
                throw Call.error(400, "USER_ID_INVALID");
            }
            PinState pins = call.state.module(PinState.class);
            String mine = "o" + me + "_" + other;
            return pinnedIds(call, pins.pinned.containsKey(mine) ? mine : pairKey(me, other));
        });
        r.api("getMaxReadIds", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = ChatsHandlers.chat(st, (TLRPC.InputChannel) args[0]);
            if (!st.isMember(rec, call.userId())) {
                throw Call.error(400, "CHANNEL_PRIVATE");
            }
            TLChannelReadMaxId answer = new TLChannelReadMaxId();
            answer.list = new ArrayList<>();
            for (Integer userId : rec.participants.keySet()) {
                if (st.isMember(rec, userId)) {
                    TLChannelReadMaxId.ChannelReadMaxId read = new TLChannelReadMaxId.ChannelReadMaxId();
                    read.user_id = userId;
                    read.read_max_id = st.dialog(userId, -(long) rec.chat.id).readInboxMaxId;
                    answer.list.add(read);
                }
            }
            return answer;
        });
    }

    private static String pairKey(int a, int b) {
        return "u" + Math.min(a, b) + "_" + Math.max(a, b);
    }

    /** The pinned ids of the dialog that are still messages. */
    private static TLPinnedIds pinnedIds(Call call, String key) {
        MessengerState st = MessengerState.get(call);
        TLPinnedIds answer = new TLPinnedIds();
        answer.list = new ArrayList<>();
        ArrayList<Integer> ids = call.state.module(PinState.class).pinned.get(key);
        if (ids != null) {
            for (Integer id : ids) {
                MessengerState.Msg msg = st.messages.get(id);
                if (msg != null && st.isVisible(msg, call.userId())) {
                    answer.list.add(id);
                }
            }
        }
        return answer;
    }
}
