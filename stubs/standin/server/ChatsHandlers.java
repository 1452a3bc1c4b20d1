package standin.server;

import com.blankj.utilcode.util.GsonUtils;

import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.GroupNotice;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.entity.response.TLMessageChatFull;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.entity.response.TLUpdate;
import org.telegram.entity.response.TLUpdates;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Part of the server stand-in (stands in for the messenger's server): groups and channels (every
 * group of this app is a megagroup channel): creating, full info, members and their records,
 * adding, leaving, removing and banning members, admin rights and the default rights of members,
 * titles, notices, nicknames, remarks, photos and public usernames.
 */
public class ChatsHandlers implements Handlers {

    @Override
    public void register(Registry r) {
        r.tl(TLRPC.TL_channels_createChannel.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = create(call, st, req.title, req.about, req.broadcast);
            return chatUpdates(call, st, rec, service(call, st, rec, new TLRPC.TL_messageActionChannelCreate(), req.title));
        });
        r.api("createChat", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            List<?> users = (List<?>) args[0];
            MessengerState.ChatRec rec = create(call, st, (String) args[1], "", false);
            TLRPC.TL_messageActionChatCreate action = new TLRPC.TL_messageActionChatCreate();
            action.title = rec.chat.title;
            for (Object user : users) {
                int id = userId((TLRPC.InputUser) user, call.userId());
                if (st.server.users.containsKey(id) && id != call.userId()) {
                    addMember(st, rec, id, call.userId());
                    action.users.add(id);
                }
            }
            return wrap(chatUpdates(call, st, rec, service(call, st, rec, action, rec.chat.title)));
        });
        r.api("getFullChannel", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            TLMessageChatFull answer = new TLMessageChatFull();
            answer.full_chat = full(st, rec, call.userId());
            answer.chats = new ArrayList<>();
            answer.chats.add(st.chat(rec, call.userId()));
            answer.users = new ArrayList<>();
            for (Integer id : rec.participants.keySet()) {
                if (st.isMember(rec, id)) {
                    answer.users.add(st.user(id, call.userId()));
                }
            }
            return answer;
        });
        r.api("getParticipants", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            ChannelsChannelParticipants answer = new ChannelsChannelParticipants();
            answer.result = participants(st, chat(st, (TLRPC.InputChannel) args[0]), call.userId(), (TLRPC.ChannelParticipantsFilter) args[1], (Integer) args[2], (Integer) args[3]);
            return answer;
        });
        r.tl(TLRPC.TL_channels_getParticipants.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            return participants(st, chat(st, req.channel), call.userId(), req.filter, req.offset, req.limit);
        });
        r.api("getParticipant", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            int userId = userId((TLRPC.InputUser) args[1], call.userId());
            TLRPC.ChannelParticipant p = rec.participants.get(userId);
            if (p == null) {
                throw Call.error(400, "USER_NOT_PARTICIPANT");
            }
            TLChannelsChannelParticipant answer = new TLChannelsChannelParticipant();
            answer.result = new TLRPC.TL_channels_channelParticipant();
            answer.result.participant = participant(rec, p, call.userId());
            answer.result.users.add(st.user(userId, call.userId()));
            return answer;
        });
        r.api("addMembers", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            int me = call.userId();
            boolean allowed = st.can(rec, me, rights -> rights.invite_users)
                    || st.isMember(rec, me) && !rec.chat.broadcast && !rec.defaultBannedRights.invite_users;
            if (!allowed) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            TLRPC.TL_messageActionChatAddUser action = new TLRPC.TL_messageActionChatAddUser();
            for (Object input : (List<?>) args[1]) {
                int id = userId((TLRPC.InputUser) input, me);
                if (!st.server.users.containsKey(id)) {
                    throw Call.error(400, "USER_ID_INVALID");
                }
                if (st.isMember(rec, id)) {
                    continue;
                }
                if (!ContactsHandlers.allows(st, id, ContactsHandlers.KEY_INVITE, me)) {
                    throw Call.error(403, "USER_PRIVACY_RESTRICTED");
                }
                addMember(st, rec, id, me);
                action.users.add(id);
            }
            TLRPC.Message message = action.users.isEmpty() ? null : service(call, st, rec, action, null);
            for (Integer id : action.users) {
                notifyChannel(call, st, rec, id);
            }
            return wrap(chatUpdates(call, st, rec, message));
        });
        r.api("joinChannel", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            int me = call.userId();
            TLRPC.ChannelParticipant p = rec.participants.get(me);
            if (p instanceof TLRPC.TL_channelParticipantBanned && p.banned_rights != null && p.banned_rights.view_messages) {
                throw Call.error(403, "CHANNEL_PRIVATE");
            }
            if (!st.isMember(rec, me)) {
                addMember(st, rec, me, 0);
            }
            TLRPC.TL_messageActionChatAddUser action = new TLRPC.TL_messageActionChatAddUser();
            action.users.add(me);
            return wrap(chatUpdates(call, st, rec, service(call, st, rec, action, null)));
        });
        r.tl(TLRPC.TL_channels_leaveChannel.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, req.channel);
            int me = call.userId();
            if (!st.isMember(rec, me)) {
                throw Call.error(400, "USER_NOT_PARTICIPANT");
            }
            TLRPC.TL_messageActionChatDeleteUser action = new TLRPC.TL_messageActionChatDeleteUser();
            action.user_id = me;
            service(call, st, rec, action, null);
            rec.participants.get(me).left = true;
            return chatUpdates(call, st, rec, null);
        });
        r.tl(TLRPC.TL_channels_deleteChannel.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, req.channel);
            if (rec.creatorId != call.userId()) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            ArrayList<Integer> members = new ArrayList<>(rec.participants.keySet());
            rec.chat.deactivated = true;
            for (Integer id : members) {
                rec.participants.get(id).left = true;
                if (id != call.userId()) {
                    notifyChannel(call, st, rec, id);
                }
            }
            return chatUpdates(call, st, rec, null);
        });
        r.tl(TLRPC.TL_channels_editBanned.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, req.channel);
            return editBanned(call, st, rec, userId(req.user_id, call.userId()), req.banned_rights);
        });
        r.api("editGroupBanned", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            return wrap(editBanned(call, st, rec, userId((TLRPC.InputUser) args[1], call.userId()), (TLRPC.TL_chatBannedRights) args[2]));
        });
        r.api("editGroupAdmin", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            int me = call.userId();
            int userId = userId((TLRPC.InputUser) args[1], me);
            TLRPC.TL_chatAdminRights rights = (TLRPC.TL_chatAdminRights) args[2];
            if (!st.can(rec, me, r1 -> r1.add_admins)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            if (userId == rec.creatorId) {
                throw Call.error(400, "USER_CREATOR");
            }
            if (!st.isMember(rec, userId)) {
                throw Call.error(400, "USER_NOT_PARTICIPANT");
            }
            TLRPC.ChannelParticipant old = rec.participants.get(userId);
            TLRPC.ChannelParticipant p;
            if (rights == null || !any(rights)) {
                p = new TLRPC.TL_channelParticipant();
            } else {
                if (rec.creatorId != me && !within(rights, st.adminRights(rec, me))) {
                    throw Call.error(403, "RIGHT_FORBIDDEN");
                }
                p = new TLRPC.TL_channelParticipantAdmin();
                p.admin_rights = rights;
                p.promoted_by = me;
                p.can_edit = true;
                p.rank = (String) args[3];
            }
            p.user_id = userId;
            p.inviter_id = old.inviter_id;
            p.date = old.date;
            p.nick_name = old.nick_name;
            rec.participants.put(userId, p);
            notifyChannel(call, st, rec, userId);
            return wrap(chatUpdates(call, st, rec, null));
        });
        r.api("editGroupCreator", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            int me = call.userId();
            int userId = userId((TLRPC.InputUser) args[1], me);
            if (rec.creatorId != me) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            if (args[2] == null || args[2] instanceof TLRPC.TL_inputCheckPasswordEmpty) {
                throw Call.error(400, "PASSWORD_MISSING");
            }
            if (!st.isMember(rec, userId)) {
                throw Call.error(400, "USER_NOT_PARTICIPANT");
            }
            TLRPC.ChannelParticipant creator = new TLRPC.TL_channelParticipantCreator();
            creator.user_id = userId;
            creator.date = rec.participants.get(userId).date;
            rec.participants.put(userId, creator);
            TLRPC.ChannelParticipant former = new TLRPC.TL_channelParticipantAdmin();
            former.user_id = me;
            former.admin_rights = MessengerState.allRights();
            former.promoted_by = userId;
            former.date = rec.chat.date;
            rec.participants.put(me, former);
            rec.creatorId = userId;
            notifyChannel(call, st, rec, userId);
            return wrap(chatUpdates(call, st, rec, null));
        });
        r.api("editChatDefaultBannedRights", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            long did = DialogsHandlers.dialogId(st, (TLRPC.InputPeer) args[0], call.userId());
            MessengerState.ChatRec rec = did < 0 ? st.chats.get((int) -did) : null;
            if (rec == null) {
                throw Call.error(400, "PEER_ID_INVALID");
            }
            if (!st.can(rec, call.userId(), rights -> rights.ban_users)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            rec.defaultBannedRights = args[1] == null ? new TLRPC.TL_chatBannedRights() : (TLRPC.TL_chatBannedRights) args[1];
            for (Integer id : rec.participants.keySet()) {
                if (id != call.userId() && st.isMember(rec, id)) {
                    notifyChannel(call, st, rec, id);
                }
            }
            return wrap(chatUpdates(call, st, rec, null));
        });
        r.api("getNewAdminRights", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = st.chats.get((Integer) args[0]);
            if (rec == null) {
                throw Call.error(400, "CHANNEL_INVALID");
            }
            CommonInt answer = new CommonInt();
            answer.result = rec.rights;
            return answer;
        });
        r.api("setNewAdminRights", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = st.chats.get((Integer) args[0]);
            if (rec == null) {
                throw Call.error(400, "CHANNEL_INVALID");
            }
            if (st.adminRights(rec, call.userId()) == null) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            rec.rights = (Integer) args[1];
            TLUpdate.UpdateChannelNewAdminRight update = new TLUpdate.UpdateChannelNewAdminRight();
            update.channel_id = rec.chat.id;
            update.user_id = call.userId();
            update.right = rec.rights;
            DialogsHandlers.pushToMembers(call, st, rec, update, call.userId());
            return true;
        });
        r.api("editChatAbout", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            long did = DialogsHandlers.dialogId(st, (TLRPC.InputPeer) args[0], call.userId());
            MessengerState.ChatRec rec = did < 0 ? st.chats.get((int) -did) : null;
            if (rec == null || !st.can(rec, call.userId(), rights -> rights.change_info)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            String text = args[1] == null ? "" : ((String) args[1]).trim();
            if (text.isEmpty()) {
                rec.about = "";
            } else {
                GroupNotice notice = new GroupNotice();
                notice.user_id = call.userId();
                notice.about = text;
                notice.date = ServerState.now();
                rec.about = GsonUtils.toJson(notice);
            }
            return true;
        });
        r.tl(TLRPC.TL_channels_editTitle.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, req.channel);
            if (!st.can(rec, call.userId(), rights -> rights.change_info)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            if (req.title == null || req.title.trim().isEmpty()) {
                throw Call.error(400, "CHAT_TITLE_EMPTY");
            }
            rec.chat.title = req.title.trim();
            TLRPC.TL_messageActionChatEditTitle action = new TLRPC.TL_messageActionChatEditTitle();
            action.title = rec.chat.title;
            return chatUpdates(call, st, rec, service(call, st, rec, action, null));
        });
        r.api("editGroupNickName", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            int userId = userId((TLRPC.InputUser) args[1], call.userId());
            if (userId != call.userId() && st.adminRights(rec, call.userId()) == null) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            if (!st.isMember(rec, userId)) {
                throw Call.error(400, "USER_NOT_PARTICIPANT");
            }
            rec.participants.get(userId).nick_name = (String) args[2];
            TLUpdate.updateChannelUserNickName update = new TLUpdate.updateChannelUserNickName();
            update.channel_id = rec.chat.id;
            update.user_id = userId;
            update.nick_name = (String) args[2];
            DialogsHandlers.pushToMembers(call, st, rec, update, call.userId());
            TLRPC.Updates updates = chatUpdates(call, st, rec, null);
            updates.updates.add(update);
            return wrap(updates);
        });
        r.api("editChannelRemarkName", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, (TLRPC.InputChannel) args[0]);
            String remark = (String) args[2];
            if (remark == null || remark.isEmpty()) {
                rec.remarkNames.remove(call.userId());
            } else {
                rec.remarkNames.put(call.userId(), remark);
            }
            TLUpdate.updateChannelRemarkName update = new TLUpdate.updateChannelRemarkName();
            update.channel_id = rec.chat.id;
            update.remark_name = remark;
            TLRPC.Updates updates = chatUpdates(call, st, rec, null);
            updates.updates.add(update);
            return wrap(updates);
        });
        r.tl(TLRPC.TL_channels_editPhoto.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, req.channel);
            if (!st.can(rec, call.userId(), rights -> rights.change_info)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            TLRPC.Photo uploaded = st.uploadedPhoto(req.file);
            TLRPC.ChatPhoto photo = new TLRPC.ChatPhoto();
            photo.photo_small = uploaded.sizes.get(0).location;
            photo.photo_big = uploaded.sizes.get(uploaded.sizes.size() - 1).location;
            photo.dc_id = uploaded.dc_id;
            rec.chat.photo = photo;
            for (Integer id : rec.participants.keySet()) {
                if (id != call.userId() && st.isMember(rec, id)) {
                    notifyChannel(call, st, rec, id);
                }
            }
            return chatUpdates(call, st, rec, null);
        });
        r.tl(TLRPC.TL_channels_checkUsername.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            return usernameFree(st, req.username, req.channel == null ? 0 : req.channel.channel_id);
        });
        r.tl(TLRPC.TL_channels_updateUsername.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = chat(st, req.channel);
            if (!st.can(rec, call.userId(), rights -> rights.change_info)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            String name = req.username == null ? "" : req.username.trim();
            if (!name.isEmpty() && !usernameFree(st, name, rec.chat.id)) {
                throw Call.error(400, "USERNAME_OCCUPIED");
            }
            rec.chat.username = name.isEmpty() ? null : name;
            return true;
        });
        r.tl(TLRPC.TL_messages_exportChatInvite.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            long did = DialogsHandlers.dialogId(st, req.peer, call.userId());
            MessengerState.ChatRec rec = did < 0 ? st.chats.get((int) -did) : null;
            if (rec == null || !st.can(rec, call.userId(), rights -> rights.invite_users)) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            rec.inviteLink = "https://guoliao.example/joinchat/" + Long.toHexString(st.server.random.nextLong());
            TLRPC.TL_chatInviteExported invite = new TLRPC.TL_chatInviteExported();
            invite.link = rec.inviteLink;
            return invite;
        });
        r.tl(TLRPC.TL_channels_getChannels.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            TLRPC.TL_messages_chats answer = new TLRPC.TL_messages_chats();
            for (TLRPC.InputChannel input : req.id) {
                MessengerState.ChatRec rec = st.chats.get(input.channel_id);
                if (rec != null) {
                    answer.chats.add(st.chat(rec, call.userId()));
                }
            }
            return answer;
        });
        r.api("getAllChannels", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int offset = (Integer) args[1];
            int limit = (Integer) args[2];
            TLMessageChats answer = new TLMessageChats();
            answer.result = new TLRPC.TL_messages_chats();
            for (MessengerState.ChatRec rec : st.chats.values()) {
                if (rec.chat.id > offset && st.isMember(rec, call.userId()) && (limit <= 0 || answer.result.chats.size() < limit)) {
                    answer.result.chats.add(st.chat(rec, call.userId()));
                }
            }
            return answer;
        });
        r.api("getCommonChats", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int other = userId((TLRPC.InputUser) args[0], call.userId());
            int maxId = (Integer) args[1];
            int limit = (Integer) args[2];
            TLMessageChats answer = new TLMessageChats();
            answer.result = new TLRPC.TL_messages_chats();
            for (MessengerState.ChatRec rec : st.chats.values()) {
                if (rec.chat.id > maxId && st.isMember(rec, call.userId()) && st.isMember(rec, other)
                        && (limit <= 0 || answer.result.chats.size() < limit)) {
                    answer.result.chats.add(st.chat(rec, call.userId()));
                }
            }
            return answer;
        });
    }

    // ---------------------------------------------------------------- helpers

    static MessengerState.ChatRec chat(MessengerState st, TLRPC.InputChannel channel) {
        MessengerState.ChatRec rec = channel == null ? null : st.chats.get(channel.channel_id);
        if (rec == null || rec.chat.deactivated) {
            throw Call.error(400, "CHANNEL_INVALID");
        }
        return rec;
    }

    static int userId(TLRPC.InputUser input, int me) {
        if (input instanceof TLRPC.TL_inputUserSelf) {
            return me;
        }
        if (input == null || input instanceof TLRPC.TL_inputUserEmpty) {
            throw Call.error(400, "USER_ID_INVALID");
        }
        return input.user_id;
    }

    static TLUpdates wrap(TLRPC.Updates updates) {
        TLUpdates answer = new TLUpdates();
        answer.result = updates;
        return answer;
    }

    private static MessengerState.ChatRec create(Call call, MessengerState st, String title, String about, boolean broadcast) {
        if (title == null || title.trim().isEmpty()) {
            throw Call.error(400, "CHAT_TITLE_EMPTY");
        }
        MessengerState.ChatRec rec = new MessengerState.ChatRec();
        rec.chat = new TLRPC.TL_channel();
        rec.chat.id = st.server.nextId();
        rec.chat.access_hash = st.server.random.nextLong();
        rec.chat.title = title.trim();
        rec.chat.broadcast = broadcast;
        rec.chat.megagroup = !broadcast;
        rec.chat.date = ServerState.now();
        rec.about = about == null ? "" : about;
        rec.creatorId = call.userId();
        TLRPC.ChannelParticipant creator = new TLRPC.TL_channelParticipantCreator();
        creator.user_id = call.userId();
        creator.date = rec.chat.date;
        rec.participants.put(call.userId(), creator);
        st.chats.put(rec.chat.id, rec);
        return rec;
    }

    private static void addMember(MessengerState st, MessengerState.ChatRec rec, int userId, int inviter) {
        TLRPC.ChannelParticipant p = new TLRPC.TL_channelParticipant();
        p.user_id = userId;
        p.inviter_id = inviter;
        p.date = ServerState.now();
        rec.participants.put(userId, p);
        st.dialog(userId, -(long) rec.chat.id).clearedMaxId = 0;
    }

    /** A service message from the caller in the chat, stored and handed to the members. */
    private static TLRPC.Message service(Call call, MessengerState st, MessengerState.ChatRec rec, TLRPC.MessageAction action, String text) {
        MessengerState.Msg msg = new MessengerState.Msg();
        msg.id = st.server.nextId();
        msg.fromId = call.userId();
        msg.peer = -(long) rec.chat.id;
        msg.date = ServerState.now();
        msg.action = action;
        msg.text = text == null ? "" : text;
        st.messages.put(msg.id, msg);
        for (Integer id : rec.participants.keySet()) {
            if (id != call.userId() && st.isMember(rec, id)) {
                TLRPC.TL_updateNewChannelMessage update = new TLRPC.TL_updateNewChannelMessage();
                update.message = st.message(msg, id);
                TLRPC.Updates updates = new TLRPC.Updates();
                updates.updates.add(update);
                updates.chats.add(st.chat(rec, id));
                updates.users.add(st.user(call.userId(), id));
                updates.date = msg.date;
                call.push(id, updates);
            }
        }
        return st.message(msg, call.userId());
    }

    /** Tells a user that the chat changed for them (joined, rights, removed). */
    private static void notifyChannel(Call call, MessengerState st, MessengerState.ChatRec rec, int userId) {
        TLRPC.Updates updates = new TLRPC.Updates();
        TLRPC.TL_updateChannel update = new TLRPC.TL_updateChannel();
        update.channel_id = rec.chat.id;
        updates.updates.add(update);
        updates.chats.add(st.chat(rec, userId));
        updates.date = ServerState.now();
        call.push(userId, updates);
    }

    static TLRPC.Updates chatUpdates(Call call, MessengerState st, MessengerState.ChatRec rec, TLRPC.Message message) {
        TLRPC.Updates updates = new TLRPC.Updates();
        TLRPC.TL_updateChannel update = new TLRPC.TL_updateChannel();
        update.channel_id = rec.chat.id;
        updates.updates.add(update);
        if (message != null) {
            TLRPC.TL_updateNewChannelMessage newMessage = new TLRPC.TL_updateNewChannelMessage();
            newMessage.message = message;
            updates.updates.add(newMessage);
        }
        updates.chats.add(st.chat(rec, call.userId()));
        updates.users.add(st.user(call.userId(), call.userId()));
        updates.date = ServerState.now();
        return updates;
    }

    static boolean any(TLRPC.TL_chatAdminRights r) {
        return r.change_info || r.post_messages || r.edit_messages || r.delete_messages || r.ban_users || r.invite_users || r.pin_messages || r.add_admins;
    }

    /** An admin may hand on only rights they hold themselves. */
    private static boolean within(TLRPC.TL_chatAdminRights given, TLRPC.TL_chatAdminRights own) {
        return own != null && (!given.change_info || own.change_info) && (!given.post_messages || own.post_messages)
                && (!given.edit_messages || own.edit_messages) && (!given.delete_messages || own.delete_messages)
                && (!given.ban_users || own.ban_users) && (!given.invite_users || own.invite_users)
                && (!given.pin_messages || own.pin_messages) && (!given.add_admins || own.add_admins);
    }

    private static boolean anyBan(TLRPC.TL_chatBannedRights r) {
        return r.view_messages || r.send_messages || r.send_media || r.send_stickers || r.send_gifs || r.send_games
                || r.send_inline || r.embed_links || r.send_polls || r.change_info || r.invite_users || r.pin_messages;
    }

    /**
     * Restricts or bans a member (view_messages banned: removed and kept out), lifts it (no right
     * banned), or removes without a ban (until_date -1). Only admins with ban rights, never on the
     * creator or an admin of higher standing.
     */
    private static TLRPC.Updates editBanned(Call call, MessengerState st, MessengerState.ChatRec rec, int userId, TLRPC.TL_chatBannedRights rights) {
        int me = call.userId();
        if (!st.can(rec, me, r1 -> r1.ban_users)) {
            throw Call.error(403, "CHAT_ADMIN_REQUIRED");
        }
        if (userId == rec.creatorId || userId == me) {
            throw Call.error(400, "USER_ADMIN_INVALID");
        }
        TLRPC.ChannelParticipant old = rec.participants.get(userId);
        if (old instanceof TLRPC.TL_channelParticipantAdmin && rec.creatorId != me && old.promoted_by != me) {
            throw Call.error(403, "USER_ADMIN_INVALID");
        }
        boolean wasMember = st.isMember(rec, userId);
        TLRPC.Message message = null;
        if (rights != null && rights.until_date == -1) {
            rec.participants.remove(userId);
        } else if (rights == null || !anyBan(rights)) {
            if (old instanceof TLRPC.TL_channelParticipantBanned) {
                if (old.left) {
                    rec.participants.remove(userId);
                } else {
                    TLRPC.ChannelParticipant p = new TLRPC.TL_channelParticipant();
                    p.user_id = userId;
                    p.inviter_id = old.inviter_id;
                    p.date = old.date;
                    p.nick_name = old.nick_name;
                    rec.participants.put(userId, p);
                }
            }
        } else {
            TLRPC.ChannelParticipant p = new TLRPC.TL_channelParticipantBanned();
            p.user_id = userId;
            p.kicked_by = me;
            p.banned_rights = rights;
            p.date = ServerState.now();
            p.left = rights.view_messages || old == null || old.left;
            if (old != null) {
                p.inviter_id = old.inviter_id;
                p.nick_name = old.nick_name;
            }
            rec.participants.put(userId, p);
        }
        if (wasMember && !st.isMember(rec, userId)) {
            TLRPC.TL_messageActionChatDeleteUser action = new TLRPC.TL_messageActionChatDeleteUser();
            action.user_id = userId;
            message = service(call, st, rec, action, null);
        }
        notifyChannel(call, st, rec, userId);
        return chatUpdates(call, st, rec, message);
    }

    /** A member's record, with self set for the caller's own. */
    private static TLRPC.ChannelParticipant participant(MessengerState.ChatRec rec, TLRPC.ChannelParticipant p, int viewer) {
        TLRPC.ChannelParticipant copy = ServerState.copy(p);
        copy.self = p.user_id == viewer;
        copy.can_edit = viewer == rec.creatorId || p instanceof TLRPC.TL_channelParticipantAdmin && p.promoted_by == viewer;
        return copy;
    }

    /**
     * The members that the filter asks for: recent (everyone in, oldest first), admins (creator and
     * admins), banned or kicked, search (by name), contacts (the caller's); a page from offset.
     */
    static TLRPC.TL_channels_channelParticipants participants(MessengerState st, MessengerState.ChatRec rec, int me, TLRPC.ChannelParticipantsFilter filter, int offset, int limit) {
        ArrayList<TLRPC.ChannelParticipant> all = new ArrayList<>();
        LinkedHashSet<Integer> contacts = st.contacts.get(me);
        String q = filter == null || filter.q == null ? "" : filter.q.toLowerCase();
        for (TLRPC.ChannelParticipant p : rec.participants.values()) {
            boolean banned = p instanceof TLRPC.TL_channelParticipantBanned;
            boolean in = st.isMember(rec, p.user_id);
            boolean take;
            if (filter instanceof TLRPC.TL_channelParticipantsAdmins) {
                take = in && st.adminRights(rec, p.user_id) != null;
            } else if (filter instanceof TLRPC.TL_channelParticipantsKicked) {
                take = banned && p.banned_rights != null && p.banned_rights.view_messages;
            } else if (filter instanceof TLRPC.TL_channelParticipantsBanned) {
                take = banned && p.banned_rights != null && !p.banned_rights.view_messages;
            } else if (filter instanceof TLRPC.TL_channelParticipantsContacts) {
                take = in && contacts != null && contacts.contains(p.user_id);
            } else {
                take = in;
            }
            if (take && !q.isEmpty()) {
                TLRPC.User user = st.server.users.get(p.user_id);
                String name = user == null ? "" : ((user.first_name == null ? "" : user.first_name) + " " + (user.last_name == null ? "" : user.last_name)
                        + " " + (user.username == null ? "" : user.username) + " " + (p.nick_name == null ? "" : p.nick_name)).toLowerCase();
                take = name.contains(q);
            }
            if (take) {
                all.add(p);
            }
        }
        TLRPC.TL_channels_channelParticipants res = new TLRPC.TL_channels_channelParticipants();
        res.count = all.size();
        HashSet<Integer> userIds = new HashSet<>();
        for (int a = Math.max(0, offset); a < all.size() && (limit <= 0 || res.participants.size() < limit); a++) {
            res.participants.add(participant(rec, all.get(a), me));
            userIds.add(all.get(a).user_id);
        }
        for (Integer id : userIds) {
            res.users.add(st.user(id, me));
        }
        return res;
    }

    private static TLRPC.ChatFull full(MessengerState st, MessengerState.ChatRec rec, int me) {
        TLRPC.ChatFull full = new TLRPC.ChatFull();
        full.id = rec.chat.id;
        full.about = rec.about;
        full.participants_count = st.chat(rec, me).participants_count;
        full.participants = new TLRPC.TL_chatParticipants();
        full.participants.chat_id = rec.chat.id;
        for (TLRPC.ChannelParticipant p : rec.participants.values()) {
            if (st.isMember(rec, p.user_id)) {
                TLRPC.TL_chatChannelParticipant item = new TLRPC.TL_chatChannelParticipant();
                item.user_id = p.user_id;
                item.inviter_id = p.inviter_id;
                item.date = p.date;
                item.channelParticipant = participant(rec, p, me);
                full.participants.participants.add(item);
            }
        }
        if (rec.inviteLink != null) {
            full.exported_invite = new TLRPC.TL_chatInviteExported();
            full.exported_invite.link = rec.inviteLink;
        }
        return full;
    }

    private static boolean usernameFree(MessengerState st, String username, int chatId) {
        if (username == null || !username.matches("[A-Za-z][A-Za-z0-9_]{4,31}")) {
            throw Call.error(400, "USERNAME_INVALID");
        }
        for (MessengerState.ChatRec rec : st.chats.values()) {
            if (rec.chat.id != chatId && username.equalsIgnoreCase(rec.chat.username)) {
                return false;
            }
        }
        for (TLRPC.User user : st.server.users.values()) {
            if (username.equalsIgnoreCase(user.username)) {
                return false;
            }
        }
        return true;
    }
}
