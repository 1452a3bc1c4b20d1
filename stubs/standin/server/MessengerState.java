package standin.server;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server stand-in (stands in for the messenger's server): what it knows of messages,
 * dialogs, groups and channels, contacts, blocking, privacy, notify settings and stickers, and how
 * each user sees it. Private messages are stored once (peer = the recipient's id) and channel
 * messages once (peer = -channel id); a dialog's id is the other user's id or -channel id.
 */
public class MessengerState {

    static final class Msg {
        int id;
        int fromId;
        long peer;
        int date;
        String text = "";
        TLRPC.MessageMedia media;
        TLRPC.MessageAction action;
        ArrayList<TLRPC.MessageEntity> entities = new ArrayList<>();
        HashMap<String, String> params;
        long randomId;
        int replyTo;
        boolean silent;
        final Set<Integer> deletedFor = new HashSet<>();
    }

    /** One user's view of one dialog. */
    static final class DialogState {
        boolean pinned;
        int pinOrder;
        int folderId;
        int readInboxMaxId;
        boolean unreadMark;
        int clearedMaxId;
        int readMentionsMaxId;
        String draft;
        int draftDate;
    }

    static final class ChatRec {
        TLRPC.Chat chat;
        String about = "";
        int creatorId;
        String inviteLink;
        int rights;
        TLRPC.TL_chatBannedRights defaultBannedRights = new TLRPC.TL_chatBannedRights();
        final LinkedHashMap<Integer, TLRPC.ChannelParticipant> participants = new LinkedHashMap<>();
        final Map<Integer, String> remarkNames = new HashMap<>();
    }

    ServerState server;

    /** This module's state of the call's server. */
    static MessengerState get(Call call) {
        MessengerState state = call.state.module(MessengerState.class);
        state.server = call.state;
        return state;
    }

    final LinkedHashMap<Integer, Msg> messages = new LinkedHashMap<>();
    final Map<Integer, Map<Long, DialogState>> dialogs = new HashMap<>();
    final LinkedHashMap<Integer, ChatRec> chats = new LinkedHashMap<>();
    final Map<Integer, LinkedHashSet<Integer>> contacts = new HashMap<>();
    final Map<Integer, LinkedHashMap<Integer, Integer>> blocked = new HashMap<>();
    final Map<Integer, Map<Integer, ArrayList<TLRPC.PrivacyRule>>> privacy = new HashMap<>();
    final Map<Integer, Integer> accountTTL = new HashMap<>();
    final Map<Integer, Map<Long, Integer>> muteUntil = new HashMap<>();
    final Map<Integer, String> abouts = new HashMap<>();
    final Map<Integer, ArrayList<TLRPC.Photo>> userPhotos = new HashMap<>();
    public final Map<Integer, String> pushTokens = new HashMap<>();
    /** Photos and files the server holds, by id, so that they can be sent again by id. */
    final Map<Long, TLRPC.Photo> photos = new HashMap<>();
    final Map<Long, TLRPC.Document> documents = new HashMap<>();

    final LinkedHashMap<Long, TLRPC.TL_messages_stickerSet> stickerSets = new LinkedHashMap<>();
    final Map<Integer, ArrayList<Long>> installedSets = new HashMap<>();
    final Map<Integer, ArrayList<TLRPC.Document>> recentStickers = new HashMap<>();
    final Map<Integer, ArrayList<TLRPC.Document>> favedStickers = new HashMap<>();

    DialogState dialog(int userId, long dialogId) {
        Map<Long, DialogState> map = dialogs.get(userId);
        if (map == null) {
            map = new HashMap<>();
            dialogs.put(userId, map);
        }
        DialogState state = map.get(dialogId);
        if (state == null) {
            state = new DialogState();
            map.put(dialogId, state);
        }
        return state;
    }

    static <V> V of(Map<Integer, V> map, int userId, java.util.function.Supplier<V> make) {
        V value = map.get(userId);
        if (value == null) {
            value = make.get();
            map.put(userId, value);
        }
        return value;
    }

    /** The dialog id a message belongs to, as the viewer sees it. */
    static long dialogOf(Msg msg, int viewer) {
        if (msg.peer < 0) {
            return msg.peer;
        }
        return msg.fromId == viewer ? msg.peer : msg.fromId;
    }

    boolean isMember(ChatRec rec, int userId) {
        TLRPC.ChannelParticipant p = rec.participants.get(userId);
        return p != null && !(p instanceof TLRPC.TL_channelParticipantBanned) && !p.left;
    }

    boolean isVisible(Msg msg, int viewer) {
        if (msg.deletedFor.contains(viewer)) {
            return false;
        }
        long dialogId = dialogOf(msg, viewer);
        if (msg.peer < 0) {
            ChatRec rec = chats.get((int) -msg.peer);
            if (rec == null || !isMember(rec, viewer)) {
                return false;
            }
        } else if (msg.fromId != viewer && msg.peer != viewer) {
            return false;
        }
        return msg.id > dialog(viewer, dialogId).clearedMaxId;
    }

    // ---------------------------------------------------------------- as a user sees it

    /** A copy of the user with self and contact set for the viewer. */
    TLRPC.User user(int userId, int viewer) {
        TLRPC.User stored = server.users.get(userId);
        if (stored == null) {
            TLRPC.User empty = new TLRPC.TL_userEmpty();
            empty.id = userId;
            return empty;
        }
        TLRPC.User user = ServerState.copy(stored);
        user.self = userId == viewer;
        LinkedHashSet<Integer> mine = contacts.get(viewer);
        LinkedHashSet<Integer> theirs = contacts.get(userId);
        user.contact = mine != null && mine.contains(userId);
        user.mutual_contact = user.contact && theirs != null && theirs.contains(viewer);
        FriendsHandlers.view(this, user, viewer);
        return user;
    }

    /** The chat as the viewer sees it: their rights, their remark, whether they are in it. */
    TLRPC.Chat chat(ChatRec rec, int viewer) {
        TLRPC.Chat chat = ServerState.copy(rec.chat);
        TLRPC.ChannelParticipant p = rec.participants.get(viewer);
        chat.creator = rec.creatorId == viewer && p != null && !p.left;
        chat.left = p == null || p.left;
        chat.kicked = p instanceof TLRPC.TL_channelParticipantBanned && p.banned_rights != null && p.banned_rights.view_messages;
        chat.admin_rights = p instanceof TLRPC.TL_channelParticipantAdmin || chat.creator ? adminRights(rec, viewer) : null;
        chat.banned_rights = p instanceof TLRPC.TL_channelParticipantBanned ? p.banned_rights : null;
        chat.default_banned_rights = rec.defaultBannedRights;
        chat.remark_name = rec.remarkNames.get(viewer);
        int count = 0;
        for (Integer id : rec.participants.keySet()) {
            if (isMember(rec, id)) {
                count++;
            }
        }
        chat.participants_count = count;
        return chat;
    }

    static TLRPC.TL_chatAdminRights allRights() {
        TLRPC.TL_chatAdminRights rights = new TLRPC.TL_chatAdminRights();
        rights.change_info = rights.post_messages = rights.edit_messages = rights.delete_messages = true;
        rights.ban_users = rights.invite_users = rights.pin_messages = rights.add_admins = true;
        return rights;
    }

    TLRPC.TL_chatAdminRights adminRights(ChatRec rec, int userId) {
        if (rec.creatorId == userId) {
            return allRights();
        }
        TLRPC.ChannelParticipant p = rec.participants.get(userId);
        return p instanceof TLRPC.TL_channelParticipantAdmin ? p.admin_rights : null;
    }

    boolean can(ChatRec rec, int userId, java.util.function.Predicate<TLRPC.TL_chatAdminRights> right) {
        TLRPC.TL_chatAdminRights rights = adminRights(rec, userId);
        return rights != null && right.test(rights);
    }

    /** A copy of the message as the viewer sees it (out and unread from their side). */
    TLRPC.Message message(Msg msg, int viewer) {
        TLRPC.Message m = msg.action != null ? new TLRPC.TL_messageService() : new TLRPC.TL_message();
        m.id = msg.id;
        m.from_id = msg.fromId;
        m.flags |= TLRPC.MESSAGE_FLAG_HAS_FROM_ID;
        m.date = msg.date;
        m.message = msg.text;
        m.media = msg.media != null ? ServerState.copy(msg.media) : new TLRPC.TL_messageMediaEmpty();
        m.action = msg.action;
        m.entities = new ArrayList<>(msg.entities);
        m.params = msg.params;
        m.random_id = msg.fromId == viewer ? msg.randomId : 0;
        m.reply_to_msg_id = msg.replyTo;
        m.silent = msg.silent;
        m.out = msg.fromId == viewer;
        if (msg.peer < 0) {
            TLRPC.TL_peerChannel peer = new TLRPC.TL_peerChannel();
            peer.channel_id = (int) -msg.peer;
            m.to_id = peer;
        } else {
            TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
            peer.user_id = (int) msg.peer;
            m.to_id = peer;
        }
        long dialogId = dialogOf(msg, viewer);
        m.dialog_id = dialogId;
        if (m.out) {
            m.unread = msg.id > readByOthers(msg, viewer);
        } else {
            m.unread = msg.id > dialog(viewer, dialogId).readInboxMaxId;
        }
        m.mentioned = !m.out && mentions(msg, viewer);
        return m;
    }

    /** Up to which id the other side (any other member, in a channel) has read this dialog. */
    int readByOthers(Msg msg, int viewer) {
        if (msg.peer > 0) {
            long other = dialogOf(msg, viewer);
            if (other == viewer) {
                return Integer.MAX_VALUE;
            }
            return dialog((int) other, viewer).readInboxMaxId;
        }
        int max = 0;
        ChatRec rec = chats.get((int) -msg.peer);
        if (rec != null) {
            for (Integer id : rec.participants.keySet()) {
                if (id != viewer) {
                    max = Math.max(max, dialog(id, msg.peer).readInboxMaxId);
                }
            }
        }
        return max;
    }

    /** Whether the text names the user as @username. */
    boolean mentions(Msg msg, int userId) {
        TLRPC.User user = server.users.get(userId);
        return user != null && user.username != null && !user.username.isEmpty() && msg.text != null
                && msg.text.toLowerCase().contains("@" + user.username.toLowerCase());
    }

    /** A channel's message of the viewer's history, or a private one between the two users. */
    java.util.List<Msg> history(int viewer, long dialogId) {
        ArrayList<Msg> list = new ArrayList<>();
        for (Msg msg : messages.values()) {
            if (dialogOf(msg, viewer) == dialogId && isVisible(msg, viewer)) {
                list.add(msg);
            }
        }
        return list;
    }

    Msg top(int viewer, long dialogId) {
        Msg top = null;
        for (Msg msg : messages.values()) {
            if (dialogOf(msg, viewer) == dialogId && isVisible(msg, viewer)) {
                top = msg;
            }
        }
        return top;
    }

    int unreadCount(int viewer, long dialogId) {
        int readMax = dialog(viewer, dialogId).readInboxMaxId;
        int count = 0;
        for (Msg msg : messages.values()) {
            if (msg.fromId != viewer && msg.id > readMax && dialogOf(msg, viewer) == dialogId && isVisible(msg, viewer)) {
                count++;
            }
        }
        return count;
    }

    /** The photo the server made of an uploaded file (FileHandlers' store), known here by id too. */
    TLRPC.Photo uploadedPhoto(TLRPC.InputFile file) {
        TLRPC.Photo photo = file == null ? null : server.module(FileHandlers.FileStore.class).photo(file.id);
        if (photo == null) {
            throw Call.error(400, "MEDIA_EMPTY");
        }
        photos.put(photo.id, photo);
        return photo;
    }

    /** The document the server made of an uploaded file, with the sender's type and attributes. */
    TLRPC.Document uploadedDocument(TLRPC.InputMedia media) {
        TLRPC.Document stored = media.file == null ? null : server.module(FileHandlers.FileStore.class).document(media.file.id);
        if (stored == null) {
            throw Call.error(400, "MEDIA_EMPTY");
        }
        TLRPC.Document document = ServerState.copy(stored);
        if (media.mime_type != null) {
            document.mime_type = media.mime_type;
        }
        if (media.attributes != null && !media.attributes.isEmpty()) {
            document.attributes = media.attributes;
        }
        if (media.thumb != null) {
            TLRPC.Photo thumb = server.module(FileHandlers.FileStore.class).photo(media.thumb.id);
            if (thumb != null) {
                document.thumbs = thumb.sizes;
            }
        }
        documents.put(document.id, document);
        return document;
    }
}
