/*
 * Answers membership, kind and permission questions about a chat object and keeps no state of its
 * own. Every permission check first drops chats that are null, forbidden, left, kicked or
 * deactivated. Admin actions then need the creator flag or the matching admin right.
 * canUserDoAction also lets any admin through for member actions, then applies the user's own
 * bans, the channel-only limits and finally the chat's default bans. The notice helpers store a
 * notice as JSON in ChatFull.about and read plain text back as a notice as well.
 */
package org.telegram.messenger;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonSyntaxException;

import org.telegram.entity.response.GroupNotice;
import org.telegram.tgnet.TLRPC;

/**
 * Checks on a group or channel: membership, kind, and what the signed-in user may do in it. An
 * admin action needs the creator or the matching admin right; a member action is allowed unless the
 * user's own banned rights or the chat's default banned rights forbid it (admins are not held by
 * the defaults).
 */
public class ChatObject {

    /**
     * Action codes for the permission checks; adminRight and bannedRight each map only the codes
     * that have a matching flag and return false for the rest.
     */
    public static final int ACTION_PIN = 0;
    public static final int ACTION_CHANGE_INFO = 1;
    public static final int ACTION_BLOCK_USERS = 2;
    public static final int ACTION_INVITE = 3;
    public static final int ACTION_ADD_ADMINS = 4;
    public static final int ACTION_POST = 5;
    public static final int ACTION_SEND = 6;
    public static final int ACTION_SEND_MEDIA = 7;
    public static final int ACTION_SEND_STICKERS = 8;
    public static final int ACTION_EMBED_LINKS = 9;
    public static final int ACTION_SEND_POLLS = 10;
    public static final int ACTION_EDIT_MESSAGES = 11;
    public static final int ACTION_DELETE_MESSAGES = 12;

    public static boolean isChannel(TLRPC.Chat chat) {
        // A forbidden channel still counts as a channel, so isMegagroup reads its megagroup flag
        // too.
        return chat instanceof TLRPC.TL_channel || chat instanceof TLRPC.TL_channelForbidden;
    }

    public static boolean isMegagroup(TLRPC.Chat chat) {
        return isChannel(chat) && chat.megagroup;
    }

    /**
     * A group is a plain chat or a megagroup; a channel without megagroup is a broadcast channel.
     */
    public static boolean isGroup(TLRPC.Chat chat) {
        return chat != null && (!isChannel(chat) || chat.megagroup);
    }

    public static boolean isNotInChat(TLRPC.Chat chat) {
        // A null chat counts as not joined, so every permission check returns false for it instead
        // of dereferencing it.
        return chat == null || chat instanceof TLRPC.TL_channelForbidden || chat.left || chat.kicked || chat.deactivated;
    }

    public static boolean isPublic(TLRPC.Chat chat) {
        return chat != null && !TextUtils.isEmpty(chat.username);
    }

    public static String getChatName(TLRPC.Chat chat) {
        if (chat == null) {
            return "";
        }
        // A local remark name wins over the title; with neither, the result is an empty string,
        // never null.
        return TextUtils.isEmpty(chat.remark_name) ? (chat.title == null ? "" : chat.title) : chat.remark_name;
    }

    public static boolean hasAdminRights(TLRPC.Chat chat) {
        // True for the creator, or when admin_rights holds at least one of the listed flags; an
        // admin_rights object with every flag false gives false.
        return chat != null && (chat.creator || chat.admin_rights != null && (chat.admin_rights.change_info
                || chat.admin_rights.post_messages || chat.admin_rights.edit_messages || chat.admin_rights.delete_messages
                || chat.admin_rights.ban_users || chat.admin_rights.invite_users || chat.admin_rights.pin_messages
                || chat.admin_rights.add_admins));
    }

    private static boolean adminRight(TLRPC.TL_chatAdminRights rights, int action) {
        if (rights == null) {
            return false;
        }
        switch (action) {
            case ACTION_PIN:
                return rights.pin_messages;
            case ACTION_CHANGE_INFO:
                return rights.change_info;
            case ACTION_BLOCK_USERS:
                return rights.ban_users;
            case ACTION_INVITE:
                return rights.invite_users;
            case ACTION_ADD_ADMINS:
                return rights.add_admins;
            case ACTION_POST:
                return rights.post_messages;
            case ACTION_EDIT_MESSAGES:
                return rights.edit_messages;
            case ACTION_DELETE_MESSAGES:
                return rights.delete_messages;
            default:
                return false;
        }
    }

    private static boolean bannedRight(TLRPC.TL_chatBannedRights rights, int action) {
        if (rights == null) {
            return false;
        }
        switch (action) {
            case ACTION_PIN:
                return rights.pin_messages;
            case ACTION_CHANGE_INFO:
                return rights.change_info;
            case ACTION_INVITE:
                return rights.invite_users;
            case ACTION_SEND:
                return rights.send_messages;
            case ACTION_SEND_MEDIA:
                return rights.send_media;
            case ACTION_SEND_STICKERS:
                return rights.send_stickers;
            case ACTION_EMBED_LINKS:
                return rights.embed_links;
            case ACTION_SEND_POLLS:
                return rights.send_polls;
            default:
                return false;
        }
    }

    public static boolean canUserDoAdminAction(TLRPC.Chat chat, int action) {
        if (chat == null || isNotInChat(chat)) {
            return false;
        }
        // The creator may do every action, including ones that adminRight maps to false, such as
        // ACTION_SEND.
        return chat.creator || adminRight(chat.admin_rights, action);
    }

    /**
     * Member actions: allowed to admins holding the right, otherwise unless banned for this user
     * or by the chat's defaults.
     */
    public static boolean canUserDoAction(TLRPC.Chat chat, int action) {
        if (chat == null || isNotInChat(chat)) {
            return false;
        }
        if (canUserDoAdminAction(chat, action)) {
            return true;
        }
        // Pin, change info and invite are treated as admin-style actions here; every other action
        // is a member action that any admin may do.
        boolean memberAction = action != ACTION_PIN && action != ACTION_CHANGE_INFO && action != ACTION_INVITE;
        if (memberAction && hasAdminRights(chat)) {
            return true;
        }
        if (bannedRight(chat.banned_rights, action)) {
            return false;
        }
        // In a channel, pin and change info are never open to plain members, and invite is closed
        // only in broadcast channels; in a megagroup an invite falls through to the default bans.
        if (isChannel(chat) && (action == ACTION_PIN || action == ACTION_CHANGE_INFO || action == ACTION_INVITE && !chat.megagroup)) {
            return false;
        }
        // Example: a plain megagroup member whose chat's default banned rights set send_messages
        // gets false for ACTION_SEND here, while an admin holding only delete_messages already got
        // true at the admin check above.
        return !bannedRight(chat.default_banned_rights, action);
    }

    public static boolean canSendMessages(TLRPC.Chat chat) {
        // A broadcast channel accepts posts only from the creator or an admin with post_messages;
        // groups and megagroups use the member rules.
        if (isChannel(chat) && !chat.megagroup) {
            return canUserDoAdminAction(chat, ACTION_POST);
        }
        return canUserDoAction(chat, ACTION_SEND);
    }

    public static boolean canBlockUsers(TLRPC.Chat chat) {
        return canUserDoAdminAction(chat, ACTION_BLOCK_USERS);
    }

    public static boolean canAddAdmins(TLRPC.Chat chat) {
        return canUserDoAdminAction(chat, ACTION_ADD_ADMINS);
    }

    public static boolean canAddUsers(TLRPC.Chat chat) {
        return canUserDoAction(chat, ACTION_INVITE);
    }

    public static boolean canEditChat(TLRPC.Chat chat) {
        return canUserDoAction(chat, ACTION_CHANGE_INFO);
    }

    public static boolean canPinMessages(TLRPC.Chat chat) {
        return canUserDoAction(chat, ACTION_PIN);
    }

    public static boolean hasDialog(TLRPC.Chat chat, int account) {
        // Chat dialogs are keyed by the negative chat id, so chat 42 is looked up as -42.
        return chat != null && MessagesController.getInstance(account).dialogs_dict.get(-(long) chat.id) != null;
    }

    /** The text of the group's notice (empty when there is none). */
    public static String getGroupAbout(TLRPC.ChatFull chatFull) {
        GroupNotice notice = getGroupNotice(chatFull);
        return notice == null || notice.about == null ? "" : notice.about;
    }

    /**
     * The group's notice: ChatFull.about holds it as JSON (who set it, the text, when); a plain
     * about text is a notice of nobody in particular.
     */
    public static GroupNotice getGroupNotice(TLRPC.ChatFull chatFull) {
        if (chatFull == null || chatFull.about == null || chatFull.about.isEmpty()) {
            return null;
        }
        // Only text starting with "{" is tried as JSON; a parse failure falls through, so
        // malformed JSON is shown as plain text. For example, "Welcome" becomes a notice whose
        // about is "Welcome" and whose other fields stay unset.
        if (chatFull.about.startsWith("{")) {
            try {
                return GsonUtils.fromJson(chatFull.about, GroupNotice.class);
            } catch (JsonSyntaxException ignored) {
            }
        }
        GroupNotice notice = new GroupNotice();
        notice.about = chatFull.about;
        return notice;
    }

    public static void putGroupNotice(TLRPC.ChatFull chatFull, GroupNotice notice) {
        if (chatFull != null && notice != null) {
            // Replaces the whole about text with the notice's JSON; a null chat or notice leaves
            // it unchanged.
            chatFull.about = GsonUtils.toJson(notice);
        }
    }
}
