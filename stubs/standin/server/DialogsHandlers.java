/*
 * Registers handlers that build the caller's dialog list, change per-dialog state (pins, folder,
 * read marks, drafts, mute times), and send, forward, delete, fetch and search messages kept in
 * the shared MessengerState message map. Sending runs newMessage, which checks write rights and
 * duplicate random ids, and then deliver, which stores the message, pushes it to each recipient
 * and builds the sender's answer. Deleting in a private chat only marks a message hidden for some
 * users, while deleting in a channel removes the message and pushes the change to the members.
 */
package standin.server;

import org.telegram.entity.response.TLMessageDialogs;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in (stands in for the messenger's server): dialogs (list, pins, the
 * archive folder, read state, unread marks, deleting history, drafts, notify settings), sending
 * and forwarding messages with their delivery to the other side, and reading history back.
 */
public class DialogsHandlers implements Handlers {

    static final int MAX_PINNED = 5;
    static final long NOTIFY_USERS = Long.MIN_VALUE;
    static final long NOTIFY_CHATS = Long.MIN_VALUE + 1;
    static final long NOTIFY_BROADCASTS = Long.MIN_VALUE + 2;

    @Override
    public void register(Registry r) {
        r.api("getDialogs", (call, args) -> {
            TLMessageDialogs answer = new TLMessageDialogs();
            answer.result = dialogs(MessengerState.get(call), call.userId(), (Integer) args[0], (Integer) args[1], (Integer) args[4]);
            return answer;
        });
        r.tl(TLRPC.TL_messages_toggleDialogPin.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            long did = dialogId(st, req.peer, call.userId());
            MessengerState.DialogState state = st.dialog(call.userId(), did);
            if (req.pinned && !state.pinned) {
                int pinned = 0;
                int max = 0;
                for (Map.Entry<Long, MessengerState.DialogState> e : st.dialogs.get(call.userId()).entrySet()) {
                    if (e.getValue().pinned && e.getValue().folderId == state.folderId) {
                        pinned++;
                        max = Math.max(max, e.getValue().pinOrder);
                    }
                }
                if (pinned >= MAX_PINNED) {
                    throw Call.error(400, "PINNED_DIALOGS_TOO_MUCH");
                }
                state.pinOrder = max + 1;
            }
            state.pinned = req.pinned;
            return true;
        });
        r.tl(TLRPC.TL_folders_editPeerFolders.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            TLRPC.Updates updates = new TLRPC.Updates();
            TLRPC.TL_updateFolderPeers update = new TLRPC.TL_updateFolderPeers();
            for (TLRPC.TL_inputFolderPeer folderPeer : req.folder_peers) {
                if (folderPeer.folder_id != 0 && folderPeer.folder_id != 1) {
                    throw Call.error(400, "FOLDER_ID_INVALID");
                }
                long did = dialogId(st, folderPeer.peer, call.userId());
                MessengerState.DialogState state = st.dialog(call.userId(), did);
                state.folderId = folderPeer.folder_id;
                state.pinned = false;
                TLRPC.TL_folderPeer out = new TLRPC.TL_folderPeer();
                out.peer = peer(did);
                out.folder_id = folderPeer.folder_id;
                update.folder_peers.add(out);
            }
            updates.updates.add(update);
            updates.date = ServerState.now();
            return updates;
        });
        r.tl(TLRPC.TL_messages_readHistory.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            long did = dialogId(st, req.peer, call.userId());
            read(call, st, did, req.max_id);
            return true;
        });
        r.tl(TLRPC.TL_channels_readHistory.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            read(call, st, -(long) req.channel.channel_id, req.max_id);
            return true;
        });
        r.tl(TLRPC.TL_messages_markDialogUnread.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            st.dialog(call.userId(), dialogId(st, req.peer, call.userId())).unreadMark = req.unread;
            return true;
        });
        r.tl(TLRPC.TL_messages_readMentions.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            long did = dialogId(st, req.peer, call.userId());
            MessengerState.Msg top = st.top(call.userId(), did);
            st.dialog(call.userId(), did).readMentionsMaxId = top == null ? 0 : top.id;
            return true;
        });
        r.tl(TLRPC.TL_messages_saveDraft.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.DialogState state = st.dialog(call.userId(), dialogId(st, req.peer, call.userId()));
            state.draft = req.message == null || req.message.isEmpty() ? null : req.message;
            state.draftDate = ServerState.now();
            return true;
        });
        r.tl(TLRPC.TL_messages_deleteHistory.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            long did = dialogId(st, req.peer, me);
            TLRPC.TL_updateDeleteMessages deleted = new TLRPC.TL_updateDeleteMessages();
            for (MessengerState.Msg msg : st.history(me, did)) {
                if (msg.id <= req.max_id) {
                    msg.deletedFor.add(me);
                    if (req.revoke && did > 0) {
                        msg.deletedFor.add((int) did);
                        deleted.messages.add(msg.id);
                    }
                }
            }
            MessengerState.DialogState state = st.dialog(me, did);
            state.unreadMark = false;
            if (!req.just_clear) {
                state.pinned = false;
            }
            if (!deleted.messages.isEmpty() && did != me) {
                pushUpdate(call, (int) did, deleted);
            }
            return true;
        });
        r.tl(TLRPC.TL_channels_deleteHistory.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            MessengerState.ChatRec rec = ChatsHandlers.chat(st, req.channel);
            long did = -(long) rec.chat.id;
            if (req.for_everyone && st.can(rec, me, rights -> rights.delete_messages)) {
                TLRPC.TL_updateDeleteChannelMessages deleted = new TLRPC.TL_updateDeleteChannelMessages();
                deleted.channel_id = rec.chat.id;
                for (MessengerState.Msg msg : new ArrayList<>(st.messages.values())) {
                    if (msg.peer == did && msg.id <= req.max_id) {
                        st.messages.remove(msg.id);
                        deleted.messages.add(msg.id);
                    }
                }
                pushToMembers(call, st, rec, deleted, me);
            } else {
                MessengerState.DialogState state = st.dialog(me, did);
                MessengerState.Msg top = st.top(me, did);
                state.clearedMaxId = Math.max(state.clearedMaxId, Math.min(req.max_id, top == null ? 0 : top.id));
            }
            return true;
        });
        r.tl(TLRPC.TL_channels_deleteUserHistory.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            MessengerState.ChatRec rec = ChatsHandlers.chat(st, req.channel);
            int userId = ChatsHandlers.userId(req.user_id, me);
            if (userId != me && !st.can(rec, me, rights -> rights.delete_messages)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            TLRPC.TL_updateDeleteChannelMessages deleted = new TLRPC.TL_updateDeleteChannelMessages();
            deleted.channel_id = rec.chat.id;
            for (MessengerState.Msg msg : new ArrayList<>(st.messages.values())) {
                if (msg.peer == -(long) rec.chat.id && msg.fromId == userId) {
                    st.messages.remove(msg.id);
                    deleted.messages.add(msg.id);
                }
            }
            pushToMembers(call, st, rec, deleted, me);
            return true;
        });
        r.tl(TLRPC.TL_messages_deleteMessages.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            for (Integer id : req.id) {
                MessengerState.Msg msg = st.messages.get(id);
                if (msg == null || msg.peer < 0 || !st.isVisible(msg, me)) {
                    continue;
                }
                msg.deletedFor.add(me);
                long other = MessengerState.dialogOf(msg, me);
                if (req.revoke && other != me) {
                    msg.deletedFor.add((int) other);
                    TLRPC.TL_updateDeleteMessages deleted = new TLRPC.TL_updateDeleteMessages();
                    deleted.messages.add(id);
                    pushUpdate(call, (int) other, deleted);
                }
            }
            return true;
        });
        r.tl(TLRPC.TL_channels_deleteMessages.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            MessengerState.ChatRec rec = ChatsHandlers.chat(st, req.channel);
            boolean admin = st.can(rec, me, rights -> rights.delete_messages);
            TLRPC.TL_updateDeleteChannelMessages deleted = new TLRPC.TL_updateDeleteChannelMessages();
            deleted.channel_id = rec.chat.id;
            for (Integer id : req.id) {
                MessengerState.Msg msg = st.messages.get(id);
                if (msg == null || msg.peer != -(long) rec.chat.id) {
                    continue;
                }
                if (msg.fromId != me && !admin) {
                    throw Call.error(403, "MESSAGE_DELETE_FORBIDDEN");
                }
                st.messages.remove(id);
                deleted.messages.add(id);
            }
            pushToMembers(call, st, rec, deleted, me);
            return true;
        });
        r.tl(TLRPC.TL_account_updateNotifySettings.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            long key;
            if (req.peer instanceof TLRPC.TL_inputNotifyUsers) {
                key = NOTIFY_USERS;
            } else if (req.peer instanceof TLRPC.TL_inputNotifyChats) {
                key = NOTIFY_CHATS;
            } else if (req.peer instanceof TLRPC.TL_inputNotifyBroadcasts) {
                key = NOTIFY_BROADCASTS;
            } else {
                key = dialogId(st, req.peer.peer, call.userId());
            }
            int until = req.settings == null ? 0 : req.settings.mute_until;
            MessengerState.of(st.muteUntil, call.userId(), java.util.HashMap::new).put(key, until);
            return true;
        });
        r.tl(TLRPC.TL_account_resetNotifySettings.class, (call, req) -> {
            MessengerState.get(call).muteUntil.remove(call.userId());
            return true;
        });
        r.tl(TLRPC.TL_messages_sendMessage.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.Msg msg = newMessage(call, st, req.peer, req.random_id, req.reply_to_msg_id, req.silent);
            if (req.message == null || req.message.trim().isEmpty()) {
                throw Call.error(400, "MESSAGE_EMPTY");
            }
            msg.text = req.message;
            msg.entities = req.entities == null ? new ArrayList<>() : req.entities;
            if (msg.entities.isEmpty()) {
                addUrlEntities(msg);
            }
            return deliver(call, st, msg);
        });
        r.tl(TLRPC.TL_messages_sendMedia.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.Msg msg = newMessage(call, st, req.peer, req.random_id, req.reply_to_msg_id, req.silent);
            msg.text = req.message == null ? "" : req.message;
            msg.entities = req.entities == null ? new ArrayList<>() : req.entities;
            msg.params = req.params;
            msg.media = media(call, st, req.media, req.params);
            return deliver(call, st, msg);
        });
        r.tl(TLRPC.TL_messages_forwardMessages.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            long from = dialogId(st, req.from_peer, me);
            TLRPC.Updates answer = new TLRPC.Updates();
            for (int a = 0; a < req.id.size(); a++) {
                MessengerState.Msg original = st.messages.get(req.id.get(a));
                if (original == null || MessengerState.dialogOf(original, me) != from || !st.isVisible(original, me)) {
                    throw Call.error(400, "MESSAGE_ID_INVALID");
                }
                long randomId = a < req.random_id.size() ? req.random_id.get(a) : st.server.random.nextLong();
                MessengerState.Msg msg = newMessage(call, st, req.to_peer, randomId, 0, req.silent);
                msg.text = original.text;
                msg.media = original.media;
                msg.entities = new ArrayList<>(original.entities);
                msg.params = original.params;
                TLRPC.Updates part = deliver(call, st, msg);
                answer.updates.addAll(part.updates);
                mergeUsersAndChats(answer, part);
            }
            answer.date = ServerState.now();
            return answer;
        });
        r.tl(TLRPC.TL_messages_getHistory.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            long did = dialogId(st, req.peer, me);
            List<MessengerState.Msg> history = st.history(me, did);
            Collections.reverse(history);
            ArrayList<MessengerState.Msg> page = new ArrayList<>();
            for (MessengerState.Msg msg : history) {
                if ((req.offset_id == 0 || msg.id < req.offset_id) && (req.max_id == 0 || msg.id <= req.max_id) && msg.id > req.min_id) {
                    page.add(msg);
                    if (page.size() >= (req.limit <= 0 ? 50 : req.limit)) {
                        break;
                    }
                }
            }
            return messages(st, me, page);
        });
        r.tl(TLRPC.TL_messages_getMessages.class, (call, req) -> byIds(MessengerState.get(call), call.userId(), req.id, 0));
        r.tl(TLRPC.TL_channels_getMessages.class, (call, req) -> byIds(MessengerState.get(call), call.userId(), req.id, req.channel.channel_id));
        r.api("searchMessages", (call, args) -> search(MessengerState.get(call), call.userId(), (TLRPC.InputPeer) args[1], (String) args[2], (TLRPC.MessagesFilter) args[3], (Integer) args[6], (Integer) args[8]));
    }

    // ---------------------------------------------------------------- dialogs

    static TLRPC.Peer peer(long did) {
        if (did < 0) {
            TLRPC.TL_peerChannel peer = new TLRPC.TL_peerChannel();
            peer.channel_id = (int) -did;
            return peer;
        }
        TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
        peer.user_id = (int) did;
        return peer;
    }

    /** The dialog id an input peer names for the caller; unknown peers are refused. */
    static long dialogId(MessengerState st, TLRPC.InputPeer peer, int me) {
        if (peer == null || peer instanceof TLRPC.TL_inputPeerEmpty) {
            throw Call.error(400, "PEER_ID_INVALID");
        }
        if (peer.channel_id != 0 || peer.chat_id != 0) {
            int id = peer.channel_id != 0 ? peer.channel_id : peer.chat_id;
            if (!st.chats.containsKey(id)) {
                throw Call.error(400, "CHANNEL_INVALID");
            }
            return -(long) id;
        }
        int userId = peer.user_id == 0 ? me : peer.user_id;
        if (!st.server.users.containsKey(userId)) {
            throw Call.error(400, "PEER_ID_INVALID");
        }
        return userId;
    }

    static int muteUntil(MessengerState st, int me, long did) {
        Map<Long, Integer> map = st.muteUntil.get(me);
        Integer until = map == null ? null : map.get(did);
        return until == null ? 0 : until;
    }

    /**
     * The caller's dialogs: every private chat with a message they still see and every group or
     * channel they are in; pinned first (latest pinned on top), then by the newest message. Folder
     * 0 only, unless flags has 1 (all folders) or 2 (the archive only).
     */
    static TLRPC.messages_Dialogs dialogs(MessengerState st, int me, int flags, int offsetDate, int limit) {
        LinkedHashSet<Long> ids = new LinkedHashSet<>();
        for (MessengerState.Msg msg : st.messages.values()) {
            if (st.isVisible(msg, me)) {
                ids.add(MessengerState.dialogOf(msg, me));
            }
        }
        for (MessengerState.ChatRec rec : st.chats.values()) {
            if (st.isMember(rec, me)) {
                ids.add(-(long) rec.chat.id);
            }
        }
        ArrayList<TLRPC.Dialog> list = new ArrayList<>();
        LinkedHashMap<Integer, MessengerState.Msg> tops = new LinkedHashMap<>();
        for (Long did : ids) {
            MessengerState.DialogState state = st.dialog(me, did);
            if ((flags & 1) == 0 && state.folderId != ((flags & 2) != 0 ? 1 : 0)) {
                continue;
            }
            MessengerState.Msg top = st.top(me, did);
            TLRPC.Dialog dialog = new TLRPC.Dialog();
            dialog.id = did;
            dialog.peer = peer(did);
            dialog.pinned = state.pinned;
            dialog.folder_id = state.folderId;
            dialog.unread_mark = state.unreadMark;
            dialog.read_inbox_max_id = state.readInboxMaxId;
            dialog.unread_count = st.unreadCount(me, did);
            if (top != null) {
                dialog.top_message = top.id;
                dialog.last_message_date = top.date;
                dialog.read_outbox_max_id = st.readByOthers(top, me);
                tops.put(top.id, top);
            } else if (did < 0) {
                dialog.last_message_date = st.chats.get((int) -did).chat.date;
            }
            int mentions = 0;
            for (MessengerState.Msg msg : st.history(me, did)) {
                if (msg.fromId != me && msg.id > state.readInboxMaxId && msg.id > state.readMentionsMaxId && st.mentions(msg, me)) {
                    mentions++;
                }
            }
            dialog.unread_mentions_count = mentions;
            dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
            dialog.notify_settings.mute_until = muteUntil(st, me, did);
            if (state.draft != null) {
                dialog.draft = new TLRPC.DraftMessage();
                dialog.draft.message = state.draft;
                dialog.draft.date = state.draftDate;
            }
            list.add(dialog);
        }
        Collections.sort(list, (a, b) -> {
            if (a.pinned != b.pinned) {
                return a.pinned ? -1 : 1;
            }
            if (a.pinned) {
                return Integer.compare(st.dialog(me, b.id).pinOrder, st.dialog(me, a.id).pinOrder);
            }
            int byDate = Integer.compare(b.last_message_date, a.last_message_date);
            return byDate != 0 ? byDate : Integer.compare(b.top_message, a.top_message);
        });
        TLRPC.messages_Dialogs res = new TLRPC.messages_Dialogs();
        for (TLRPC.Dialog dialog : list) {
            if (offsetDate > 0 && !dialog.pinned && dialog.last_message_date >= offsetDate) {
                continue;
            }
            if (limit > 0 && res.dialogs.size() >= limit) {
                break;
            }
            res.dialogs.add(dialog);
        }
        res.count = list.size();
        HashSet<Integer> userIds = new HashSet<>();
        HashSet<Integer> chatIds = new HashSet<>();
        userIds.add(me);
        for (TLRPC.Dialog dialog : res.dialogs) {
            if (dialog.id > 0) {
                userIds.add((int) dialog.id);
            } else {
                chatIds.add((int) -dialog.id);
            }
            MessengerState.Msg top = tops.get(dialog.top_message);
            if (top != null) {
                res.messages.add(st.message(top, me));
                userIds.add(top.fromId);
            }
        }
        for (Integer id : userIds) {
            res.users.add(st.user(id, me));
        }
        for (Integer id : chatIds) {
            res.chats.add(st.chat(st.chats.get(id), me));
        }
        return res;
    }

    private static void read(Call call, MessengerState st, long did, int maxId) {
        int me = call.userId();
        MessengerState.DialogState state = st.dialog(me, did);
        MessengerState.Msg top = st.top(me, did);
        int upTo = Math.min(maxId, top == null ? 0 : top.id);
        if (upTo <= state.readInboxMaxId) {
            state.unreadMark = false;
            return;
        }
        state.readInboxMaxId = upTo;
        state.unreadMark = false;
        if (did > 0 && did != me) {
            TLRPC.TL_updateReadHistoryOutbox update = new TLRPC.TL_updateReadHistoryOutbox();
            update.peer = peer(me);
            update.max_id = upTo;
            pushUpdate(call, (int) did, update);
        } else if (did < 0) {
            TLRPC.TL_updateReadChannelOutbox update = new TLRPC.TL_updateReadChannelOutbox();
            update.channel_id = (int) -did;
            update.max_id = upTo;
            pushToMembers(call, st, st.chats.get((int) -did), update, me);
        }
    }

    static void pushUpdate(Call call, int userId, TLRPC.Update update) {
        TLRPC.Updates updates = new TLRPC.Updates();
        updates.updates.add(update);
        updates.date = ServerState.now();
        call.push(userId, updates);
    }

    static void pushToMembers(Call call, MessengerState st, MessengerState.ChatRec rec, TLRPC.Update update, int except) {
        for (Integer id : rec.participants.keySet()) {
            if (id != except && st.isMember(rec, id)) {
                pushUpdate(call, id, update);
            }
        }
    }

    // ---------------------------------------------------------------- sending

    private static MessengerState.Msg newMessage(Call call, MessengerState st, TLRPC.InputPeer inputPeer, long randomId, int replyTo, boolean silent) {
        int me = call.userId();
        long did = dialogId(st, inputPeer, me);
        if (did < 0) {
            MessengerState.ChatRec rec = st.chats.get((int) -did);
            if (!st.isMember(rec, me)) {
                throw Call.error(403, "CHAT_WRITE_FORBIDDEN");
            }
            boolean admin = st.adminRights(rec, me) != null;
            if (rec.chat.broadcast && !st.can(rec, me, rights -> rights.post_messages)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            TLRPC.ChannelParticipant p = rec.participants.get(me);
            boolean banned = p.banned_rights != null && p.banned_rights.send_messages || rec.defaultBannedRights.send_messages;
            if (!admin && banned) {
                throw Call.error(403, "CHAT_WRITE_FORBIDDEN");
            }
        }
        for (MessengerState.Msg msg : st.messages.values()) {
            if (msg.fromId == me && msg.randomId == randomId && randomId != 0) {
                throw Call.error(400, "RANDOM_ID_DUPLICATE");
            }
        }
        MessengerState.Msg msg = new MessengerState.Msg();
        msg.id = st.server.nextId();
        msg.fromId = me;
        msg.peer = did;
        msg.date = ServerState.now();
        msg.randomId = randomId;
        msg.replyTo = replyTo;
        msg.silent = silent;
        return msg;
    }

    /**
     * Stores the message and hands it to the other side (each member of a channel); a recipient who
     * blocked the sender does not get it. The sender's answer names the new id by the random id.
     */
    private static TLRPC.Updates deliver(Call call, MessengerState st, MessengerState.Msg msg) {
        int me = msg.fromId;
        st.messages.put(msg.id, msg);
        ArrayList<Integer> recipients = new ArrayList<>();
        if (msg.peer > 0) {
            if (msg.peer != me) {
                LinkedHashMap<Integer, Integer> blocked = st.blocked.get((int) msg.peer);
                if (blocked != null && blocked.containsKey(me)) {
                    msg.deletedFor.add((int) msg.peer);
                } else {
                    recipients.add((int) msg.peer);
                }
            }
        } else {
            MessengerState.ChatRec rec = st.chats.get((int) -msg.peer);
            for (Integer id : rec.participants.keySet()) {
                if (id != me && st.isMember(rec, id)) {
                    recipients.add(id);
                }
            }
        }
        for (Integer id : recipients) {
            TLRPC.Updates updates = new TLRPC.Updates();
            updates.updates.add(newMessageUpdate(st, msg, id));
            addUsersAndChats(st, updates, msg, id);
            updates.date = msg.date;
            call.push(id, updates);
        }
        TLRPC.Updates answer = new TLRPC.Updates();
        TLRPC.TL_updateMessageID updateId = new TLRPC.TL_updateMessageID();
        updateId.id = msg.id;
        updateId.random_id = msg.randomId;
        answer.updates.add(updateId);
        answer.updates.add(newMessageUpdate(st, msg, me));
        addUsersAndChats(st, answer, msg, me);
        answer.date = msg.date;
        return answer;
    }

    private static TLRPC.Update newMessageUpdate(MessengerState st, MessengerState.Msg msg, int viewer) {
        if (msg.peer < 0) {
            TLRPC.TL_updateNewChannelMessage update = new TLRPC.TL_updateNewChannelMessage();
            update.message = st.message(msg, viewer);
            return update;
        }
        TLRPC.TL_updateNewMessage update = new TLRPC.TL_updateNewMessage();
        update.message = st.message(msg, viewer);
        return update;
    }

    private static void addUsersAndChats(MessengerState st, TLRPC.Updates updates, MessengerState.Msg msg, int viewer) {
        updates.users.add(st.user(msg.fromId, viewer));
        if (msg.peer > 0 && msg.peer != msg.fromId) {
            updates.users.add(st.user((int) msg.peer, viewer));
        } else if (msg.peer < 0) {
            updates.chats.add(st.chat(st.chats.get((int) -msg.peer), viewer));
        }
    }

    private static void mergeUsersAndChats(TLRPC.Updates into, TLRPC.Updates from) {
        for (TLRPC.User user : from.users) {
            boolean found = false;
            for (TLRPC.User have : into.users) {
                found |= have.id == user.id;
            }
            if (!found) {
                into.users.add(user);
            }
        }
        for (TLRPC.Chat chat : from.chats) {
            boolean found = false;
            for (TLRPC.Chat have : into.chats) {
                found |= have.id == chat.id;
            }
            if (!found) {
                into.chats.add(chat);
            }
        }
    }

    /**
     * The stored media of a sent item: an uploaded photo or file is the photo or document the
     * server made of the upload; a known photo or file by its id; media built by the app (location, contact,
     * red packet, transfer) as sent. A shared moment (params moment_id) is wrapped as a moment.
     */
    private static TLRPC.MessageMedia media(Call call, MessengerState st, TLRPC.InputMedia input, Map<String, String> params) {
        TLRPC.MessageMedia media;
        if (input instanceof TLRPC.TL_inputMediaUploadedPhoto) {
            media = new TLRPC.TL_messageMediaPhoto();
            media.photo = st.uploadedPhoto(input.file);
        } else if (input instanceof TLRPC.TL_inputMediaUploadedDocument) {
            media = new TLRPC.TL_messageMediaDocument();
            media.document = st.uploadedDocument(input);
        } else if (input instanceof TLRPC.TL_inputMediaPhoto) {
            TLRPC.Photo photo = input.id == null ? null : st.photos.get(input.id.id);
            if (photo == null) {
                throw Call.error(400, "MEDIA_INVALID");
            }
            media = new TLRPC.TL_messageMediaPhoto();
            media.photo = photo;
        } else if (input instanceof TLRPC.TL_inputMediaDocument) {
            TLRPC.InputDocument id = ((TLRPC.TL_inputMediaDocument) input).document;
            TLRPC.Document document = id == null ? null : st.documents.get(id.id);
            if (document == null) {
                throw Call.error(400, "MEDIA_INVALID");
            }
            media = new TLRPC.TL_messageMediaDocument();
            media.document = document;
        } else if (input instanceof TLRPC.TL_inputMediaMessageMedia && ((TLRPC.TL_inputMediaMessageMedia) input).media != null) {
            media = ((TLRPC.TL_inputMediaMessageMedia) input).media;
            if (media instanceof TLRPC.TL_messageMediaContact && media.user_id == 0) {
                TLRPC.User user = st.server.userByPhone(media.phone_number);
                media.user_id = user == null ? 0 : user.id;
            }
        } else {
            throw Call.error(400, "MEDIA_INVALID");
        }
        media.ttl_seconds = input.ttl_seconds;
        if (params != null && params.containsKey("moment_id")) {
            TLRPC.MessageMedia moment = media.photo != null ? new TLRPC.TL_messageMediaMomentPhoto() : new TLRPC.TL_messageMediaMomentDocument();
            moment.photo = media.photo;
            moment.document = media.document;
            long momentId = Long.parseLong(params.get("moment_id"));
            String message = params.get("momentMessage");
            TLRPC.User momentUser = null;
            if (params.containsKey("momentUserId")) {
                momentUser = st.user(Integer.parseInt(params.get("momentUserId")), call.userId());
            }
            if (moment instanceof TLRPC.TL_messageMediaMomentPhoto) {
                ((TLRPC.TL_messageMediaMomentPhoto) moment).moment_id = momentId;
                ((TLRPC.TL_messageMediaMomentPhoto) moment).momentMesssage = message;
                ((TLRPC.TL_messageMediaMomentPhoto) moment).momentUser = momentUser;
            } else {
                ((TLRPC.TL_messageMediaMomentDocument) moment).moment_id = momentId;
                ((TLRPC.TL_messageMediaMomentDocument) moment).momentMesssage = message;
                ((TLRPC.TL_messageMediaMomentDocument) moment).momentUser = momentUser;
            }
            media = moment;
        }
        return media;
    }

    // ---------------------------------------------------------------- reading back

    static TLRPC.messages_Messages messages(MessengerState st, int me, List<MessengerState.Msg> list) {
        TLRPC.messages_Messages res = new TLRPC.messages_Messages();
        HashSet<Integer> userIds = new HashSet<>();
        HashSet<Integer> chatIds = new HashSet<>();
        for (MessengerState.Msg msg : list) {
            res.messages.add(st.message(msg, me));
            userIds.add(msg.fromId);
            if (msg.peer > 0) {
                userIds.add((int) msg.peer);
            } else {
                chatIds.add((int) -msg.peer);
            }
        }
        for (Integer id : userIds) {
            res.users.add(st.user(id, me));
        }
        for (Integer id : chatIds) {
            res.chats.add(st.chat(st.chats.get(id), me));
        }
        res.count = list.size();
        return res;
    }

    private static TLRPC.messages_Messages byIds(MessengerState st, int me, List<Integer> ids, int channelId) {
        ArrayList<MessengerState.Msg> list = new ArrayList<>();
        for (Integer id : ids) {
            MessengerState.Msg msg = st.messages.get(id);
            if (msg != null && st.isVisible(msg, me) && (channelId == 0 ? msg.peer > 0 : msg.peer == -(long) channelId)) {
                list.add(msg);
            }
        }
        return messages(st, me, list);
    }

    /** Marks the web addresses of a text, as a server does for the clients to show and list them. */
    private static void addUrlEntities(MessengerState.Msg msg) {
        java.util.regex.Matcher url = java.util.regex.Pattern.compile("https?://\\S+").matcher(msg.text);
        while (url.find()) {
            TLRPC.TL_messageEntityUrl entity = new TLRPC.TL_messageEntityUrl();
            entity.offset = url.start();
            entity.length = url.end() - url.start();
            msg.entities.add(entity);
        }
    }

    private static boolean matches(MessengerState.Msg msg, TLRPC.MessagesFilter filter) {
        TLRPC.MessageMedia media = msg.media;
        TLRPC.Document document = media == null ? null : media.document;
        boolean video = document != null && document.mime_type != null && document.mime_type.startsWith("video/");
        if (filter instanceof TLRPC.TL_inputMessagesFilterPhotoVideo) {
            return media instanceof TLRPC.TL_messageMediaPhoto || media instanceof TLRPC.TL_messageMediaDocument && video;
        } else if (filter instanceof TLRPC.TL_inputMessagesFilterDocument) {
            return media instanceof TLRPC.TL_messageMediaDocument && !video;
        } else if (filter instanceof TLRPC.TL_inputMessagesFilterUrl) {
            for (TLRPC.MessageEntity entity : msg.entities) {
                if (entity instanceof TLRPC.TL_messageEntityUrl || entity instanceof TLRPC.TL_messageEntityTextUrl) {
                    return true;
                }
            }
            return msg.text != null && (msg.text.contains("http://") || msg.text.contains("https://"));
        } else if (filter instanceof TLRPC.TL_inputMessagesFilterGif) {
            return document != null && "image/gif".equals(document.mime_type);
        } else if (filter instanceof TLRPC.TL_inputMessagesFilterMoment) {
            return media instanceof TLRPC.TL_messageMediaMomentPhoto || media instanceof TLRPC.TL_messageMediaMomentDocument;
        }
        return true;
    }

    /**
     * The caller's messages (in one dialog, or in all for an empty peer) of the filter's kind whose
     * text holds the query, newest first; from an offset id on, only older ones.
     */
    static TLRPC.messages_Messages search(MessengerState st, int me, TLRPC.InputPeer peer, String query, TLRPC.MessagesFilter filter, int offsetId, int limit) {
        Long did = peer == null || peer instanceof TLRPC.TL_inputPeerEmpty ? null : dialogId(st, peer, me);
        String q = query == null ? "" : query.toLowerCase();
        ArrayList<MessengerState.Msg> found = new ArrayList<>();
        ArrayList<MessengerState.Msg> all = new ArrayList<>(st.messages.values());
        Collections.reverse(all);
        for (MessengerState.Msg msg : all) {
            if (!st.isVisible(msg, me) || did != null && MessengerState.dialogOf(msg, me) != did || offsetId > 0 && msg.id >= offsetId) {
                continue;
            }
            if (!q.isEmpty() && (msg.text == null || !msg.text.toLowerCase().contains(q))) {
                continue;
            }
            if (!matches(msg, filter)) {
                continue;
            }
            found.add(msg);
            if (limit > 0 && found.size() >= limit) {
                break;
            }
        }
        return messages(st, me, found);
    }
}
