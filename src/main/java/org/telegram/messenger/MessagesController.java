/*
 * Keeps one in-memory state per account: users, chats, full infos, member lists, blocked users and
 * the dialog list, and sends the account's changes to the server. Most actions change the local
 * state first and then send a request, often ignoring its reply; replies that are used are applied
 * on the UI thread through runOnUIThread. allDialogs and dialogs_dict hold every dialog,
 * pinnedOrder ranks the pinned ones, and sortDialogs must run after a change so dialogsByFolder
 * matches. Server pushes come in through the updates delegate and go to processUpdateArray, which
 * applies each change and then posts one dialogsNeedReload and one combined updateInterfaces mask.
 * Screens learn of results from NotificationCenter names and RxBus events.
 */
package org.telegram.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseIntArray;

import org.telegram.entity.eventbus.BanParticipantEvent;
import org.telegram.entity.eventbus.BlockUserEvent;
import org.telegram.entity.eventbus.ChangeGroupTypeEvent;
import org.telegram.entity.eventbus.DeleteParticipantEvent;
import org.telegram.entity.eventbus.LoadParticipantsEvent;
import org.telegram.entity.eventbus.LoadUserPhotoEvent;
import org.telegram.entity.eventbus.UpdateMomentDeleteEvent;
import org.telegram.entity.eventbus.UpdateNewDynamicMessageEvent;
import org.telegram.entity.eventbus.UpdateNewPrivacyEvent;
import org.telegram.entity.eventbus.UpdateUnreadGreetEvent;
import org.telegram.entity.eventbus.UpdateWalletEvent;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.ChatExtend;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.MessagesResponse;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.entity.response.TLMessageChatFull;
import org.telegram.entity.response.TLMessageDialogs;
import org.telegram.entity.response.TLUpdate;
import org.telegram.entity.response.TLUpdates;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.myUtil.ContactsUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's users, chats and dialogs as the screens see them, and every change to them that
 * goes through the server: dialog list with folders (0 main, 1 archive), pins, read state, mute,
 * deleting, group and channel membership and rights, blocking and avatars.
 */
public class MessagesController extends BaseController {

    /**
     * Bit flags for the updateInterfaces notification; several can be ORed into one mask. A batch
     * with a new message and a renamed user posts 2048 | 1 = 2049, and each listener tests its own
     * bit with &.
     */
    public static final int UPDATE_MASK_NAME = 1;
    public static final int UPDATE_MASK_AVATAR = 2;
    public static final int UPDATE_MASK_STATUS = 4;
    public static final int UPDATE_MASK_CHAT_AVATAR = 8;
    public static final int UPDATE_MASK_CHAT_NAME = 16;
    public static final int UPDATE_MASK_CHAT_MEMBERS = 32;
    public static final int UPDATE_MASK_READ_DIALOG_MESSAGE = 256;
    public static final int UPDATE_MASK_NEW_MESSAGE = 2048;
    public static final int UPDATE_MASK_SEND_STATE = 4096;
    public static final int UPDATE_MASK_CHAT = 8192;
    /**
     * Every flag above together: 1+2+4+8+16+32+256+2048+4096+8192 = 14655. deleteUserPhoto posts
     * it so that every screen redraws.
     */
    public static final int UPDATE_MASK_ALL = UPDATE_MASK_AVATAR | UPDATE_MASK_STATUS | UPDATE_MASK_NAME | UPDATE_MASK_CHAT_AVATAR
            | UPDATE_MASK_CHAT_NAME | UPDATE_MASK_CHAT_MEMBERS | UPDATE_MASK_READ_DIALOG_MESSAGE | UPDATE_MASK_NEW_MESSAGE
            | UPDATE_MASK_SEND_STATE | UPDATE_MASK_CHAT;

    public static final int MESSAGE_SEND_STATE_SENT = 0;
    public static final int MESSAGE_SEND_STATE_SENDING = 1;
    public static final int MESSAGE_SEND_STATE_SEND_ERROR = 2;

    /**
     * Notify setting values kept under "notify2_" + dialog id.
     */
    public static final int NOTIFY_DEFAULT = 0;
    /**
     * With NOTIFY_MUTED_UNTIL the end time is read from "notifyuntil_" + dialog id and compared
     * with the server clock in isDialogMuted. NOTIFY_DEFAULT, or any value not listed here, counts
     * as not muted.
     */
    public static final int NOTIFY_MUTED_FOREVER = 2;
    public static final int NOTIFY_MUTED_UNTIL = 3;

    /**
     * Users by id. The arguments give an initial capacity of 100, a load factor of 1.0 and a
     * concurrency hint of 2, so the map can be read from any thread.
     */
    private final ConcurrentHashMap<Integer, TLRPC.User> users = new ConcurrentHashMap<>(100, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.Chat> chats = new ConcurrentHashMap<>(100, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.EncryptedChat> encryptedChats = new ConcurrentHashMap<>(10, 1.0f, 2);
    /**
     * Full chat info by chat id, filled by loadFullChat. A non-forced loadFullChat skips ids
     * already present here.
     */
    private final ConcurrentHashMap<Integer, TLRPC.ChatFull> fullChats = new ConcurrentHashMap<>(10, 1.0f, 2);
    /**
     * Full user profiles by user id. setUserBlocked keeps their blocked flag in step with
     * blockedUsers.
     */
    private final ConcurrentHashMap<Integer, TLRPC.UserFull> fullUsers = new ConcurrentHashMap<>(10, 1.0f, 2);
    /**
     * Rights per chat, from loadChatExtend or a pushed UpdateChannelNewAdminRight. loadChatExtend
     * writes to this map on the network thread.
     */
    private final ConcurrentHashMap<Integer, ChatExtend> chatExtends = new ConcurrentHashMap<>(10, 1.0f, 2);
    private final ConcurrentHashMap<Integer, UserDetailInfo> userDetailInfos = new ConcurrentHashMap<>(10, 1.0f, 2);
    /**
     * Cached members per chat id. Each list is its own lock: every read and write in this class
     * synchronizes on the list, and callers of getChannelParticipants that walk it should do the
     * same.
     */
    private final ConcurrentHashMap<Integer, ArrayList<TLRPC.ChannelParticipant>> channelParticipants = new ConcurrentHashMap<>(10, 1.0f, 2);
    public final ConcurrentHashMap<Integer, Integer> onlinePrivacy = new ConcurrentHashMap<>(20, 1.0f, 2);

    /**
     * Dialogs by dialog id: a user id for a private chat and the negated chat id for a group or
     * channel, which is the sign getPeer and getInputPeer read. It holds the same objects as
     * allDialogs, and putDialog and removeDialog change both together.
     */
    public LongSparseArray<TLRPC.Dialog> dialogs_dict = new LongSparseArray<>();
    /**
     * The top message shown for each dialog. An entry can be missing after its top message was
     * deleted, until the next dialog load fills it again.
     */
    public LongSparseArray<MessageObject> dialogMessage = new LongSparseArray<>();
    public LongSparseArray<CharSequence> printingStrings = new LongSparseArray<>();
    /**
     * Every dialog of every folder, put in order by sortDialogs; dialogsByFolder is rebuilt from
     * it.
     */
    private final ArrayList<TLRPC.Dialog> allDialogs = new ArrayList<>();
    /**
     * Folder id to its dialogs in display order. It is derived only, so it stays stale until
     * sortDialogs runs after a change.
     */
    private final SparseArray<ArrayList<TLRPC.Dialog>> dialogsByFolder = new SparseArray<>();
    /**
     * Rank of each pinned dialog; a higher number sorts nearer the top, and a missing entry counts
     * as 0. Ranks are only compared with each other, so gaps left after an unpin do no harm.
     */
    private final HashMap<Long, Integer> pinnedOrder = new HashMap<>();
    /**
     * Ids removed by deleteDialog. isDelete reports them until a new message for the dialog
     * arrives in updateDialogWithMessage.
     */
    private final HashSet<Long> deletingDialogs = new HashSet<>();
    /**
     * Set while a dialog request is in flight. loadDialogs ignores new calls until the reply, or
     * an error, clears it.
     */
    private boolean loadingDialogs;
    private boolean dialogsLoaded;

    /**
     * Blocked user ids are the keys; the value is always 1 and only presence matters (indexOfKey
     * >= 0).
     */
    public SparseIntArray blockedUsers = new SparseIntArray();
    /**
     * Stays -1 until the first blocked-list reply gives the server's count; setUserBlocked changes
     * it only once it is known.
     */
    public int totalBlockedCount = -1;
    public boolean blockedEndReached;
    private boolean loadingBlockedUsers;

    public boolean blockedCountry;
    public String linkPrefix = "guoliao.example";
    public int maxMegagroupCount = 200000;
    public int maxPinnedDialogsCount = 5;

    /**
     * Keys of the app's own server functions (BaseApi) that the controller sends itself.
     */
    private static final int GET_DIALOGS = -1594999949;
    private static final int GET_FULL_CHANNEL = 141781513;
    private static final int GET_NEW_ADMIN_RIGHTS = 321260505;
    private static final int GET_PARTICIPANT = 1416484774;
    private static final int ADD_MEMBERS = 429865580;
    private static final int SEARCH_MESSAGES = -2045448344;

    /**
     * Ids with a full-info request in flight. They stop a second request for the same id until the
     * reply removes the id, whether it failed or not.
     */
    private final HashSet<Integer> loadingFullChats = new HashSet<>();
    private final HashSet<Integer> loadingFullUsers = new HashSet<>();

    /**
     * One controller per account slot, created lazily by getInstance; the array length bounds the
     * valid account numbers.
     */
    private static volatile MessagesController[] Instance = new MessagesController[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessagesController getInstance() {
        // Resolves the account selected at the moment of the call; a caller that must stay on one
        // account passes its number to getInstance(num).
        return getInstance(UserConfig.selectedAccount);
    }

    /**
     * Double-checked creation: the unlocked read is the fast path, and the second read under the
     * class lock stops two threads from each building a controller for the same slot. A num
     * outside 0..MAX_ACCOUNT_COUNT-1 throws ArrayIndexOutOfBoundsException.
     */
    public static MessagesController getInstance(int num) {
        MessagesController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesController(num);
                }
            }
        }
        return localInstance;
    }

    public MessagesController(int num) {
        super(num);
        // Server pushes for this account arrive here. Anything that is not a TLRPC.Updates is
        // dropped; updates take the same path as request replies.
        ConnectionsManager.getInstance(num).setUpdatesDelegate((response, error) -> {
            if (response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response, false);
            }
        });
    }

    public static SharedPreferences getGlobalMainSettings() {
        return ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
    }

    /**
     * Account 0 uses the plain name and account 2 uses "mainconfig2", so accounts never share
     * keys.
     */
    public static SharedPreferences getMainSettings(int account) {
        return ApplicationLoader.applicationContext.getSharedPreferences(account == 0 ? "mainconfig" : "mainconfig" + account, Activity.MODE_PRIVATE);
    }

    /**
     * Same naming rule as getMainSettings: "Notifications" for account 0 and "Notifications" +
     * number for the others.
     */
    public static SharedPreferences getNotificationsSettings(int account) {
        return ApplicationLoader.applicationContext.getSharedPreferences(account == 0 ? "Notifications" : "Notifications" + account, Activity.MODE_PRIVATE);
    }

    public static SharedPreferences getGlobalEmojiSettings() {
        return ApplicationLoader.applicationContext.getSharedPreferences("emoji", Activity.MODE_PRIVATE);
    }

    /**
     * Forgets everything of this account (after sign-out).
     */
    public void cleanup() {
        // The loading flags are reset as well. Otherwise a load in flight at sign-out would leave
        // loadDialogs or getBlockedUsers refusing every later call. totalBlockedCount goes back to
        // -1, the unknown state.
        users.clear();
        chats.clear();
        encryptedChats.clear();
        fullChats.clear();
        fullUsers.clear();
        chatExtends.clear();
        userDetailInfos.clear();
        channelParticipants.clear();
        onlinePrivacy.clear();
        dialogs_dict.clear();
        dialogMessage.clear();
        printingStrings.clear();
        allDialogs.clear();
        dialogsByFolder.clear();
        pinnedOrder.clear();
        deletingDialogs.clear();
        loadingDialogs = false;
        dialogsLoaded = false;
        blockedUsers.clear();
        totalBlockedCount = -1;
        blockedEndReached = false;
        loadingBlockedUsers = false;
        loadingFullChats.clear();
        loadingFullUsers.clear();
    }

    // ---------------------------------------------------------------- users and chats

    public TLRPC.User getUser(Integer id) {
        // A null id gives null instead of reaching ConcurrentHashMap.get, which throws
        // NullPointerException on a null key.
        return id == null ? null : users.get(id);
    }

    public TLRPC.Chat getChat(Integer id) {
        return id == null ? null : chats.get(id);
    }

    /**
     * Returns the live map, not a copy. Chats put through it skip putChat and its remark_name
     * rule.
     */
    public ConcurrentHashMap<Integer, TLRPC.Chat> getChats() {
        return chats;
    }

    public ConcurrentHashMap<Integer, TLRPC.User> getUsers() {
        return users;
    }

    public TLRPC.EncryptedChat getEncryptedChat(Integer id) {
        return id == null ? null : encryptedChats.get(id);
    }

    public TLRPC.ChatFull getChatFull(int chatId) {
        return fullChats.get(chatId);
    }

    public TLRPC.UserFull getUserFull(int userId) {
        return fullUsers.get(userId);
    }

    public ChatExtend getChatExtend(int chatId) {
        return chatExtends.get(chatId);
    }

    public UserDetailInfo getUserDetailInfo(int userId) {
        return userDetailInfos.get(userId);
    }

    public void putUserDetailInfo(int userId, UserDetailInfo info) {
        // A null info is ignored, so it never clears an existing entry.
        if (info != null) {
            userDetailInfos.put(userId, info);
        }
    }

    /**
     * Keeps the user; a copy from the cache never replaces one that came from the server. The
     * signed-in user also updates UserConfig.
     */
    public boolean putUser(TLRPC.User user, boolean fromCache) {
        if (user == null) {
            return false;
        }
        TLRPC.User oldUser = users.get(user.id);
        // A cached copy only fills a gap and a server copy always wins, so the cache cannot roll
        // back newer data.
        if (fromCache && oldUser != null) {
            return false;
        }
        users.put(user.id, user);
        // The signed-in user's object also becomes UserConfig's current user and is saved, so the
        // profile and this map hold the same object.
        if (user.id == getUserConfig().getClientUserId()) {
            user.self = true;
            getUserConfig().setCurrentUser(user);
            getUserConfig().saveConfig(true);
        }
        // True when the shown name may have changed: for a new user, or when the first or last
        // name differs. Replacing first name "A" with "B" gives true; a change of photo alone
        // gives false.
        return oldUser == null || !TextUtils.equals(oldUser.first_name, user.first_name) || !TextUtils.equals(oldUser.last_name, user.last_name);
    }

    public void putUsers(Collection<? extends TLRPC.User> newUsers, boolean fromCache) {
        // Null or empty input does nothing.
        if (newUsers == null || newUsers.isEmpty()) {
            return;
        }
        // The UI gets one UPDATE_MASK_NAME for the whole batch, and none when no name changed.
        boolean changed = false;
        for (TLRPC.User user : newUsers) {
            changed |= putUser(user, fromCache);
        }
        if (changed) {
            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_NAME));
        }
    }

    public void putChat(TLRPC.Chat chat, boolean fromCache) {
        if (chat == null) {
            return;
        }
        TLRPC.Chat oldChat = chats.get(chat.id);
        // As in putUser, a cached chat never replaces one already known.
        if (fromCache && oldChat != null) {
            return;
        }
        // A server copy without remark_name keeps the one already held, so a later chat object
        // that lacks the field does not wipe the local remark.
        if (oldChat != null && TextUtils.isEmpty(chat.remark_name) && !TextUtils.isEmpty(oldChat.remark_name)) {
            chat.remark_name = oldChat.remark_name;
        }
        chats.put(chat.id, chat);
    }

    public void putChats(Collection<? extends TLRPC.Chat> newChats, boolean fromCache) {
        if (newChats == null) {
            return;
        }
        for (TLRPC.Chat chat : newChats) {
            putChat(chat, fromCache);
        }
    }

    public void putEncryptedChat(TLRPC.EncryptedChat encryptedChat) {
        if (encryptedChat != null) {
            encryptedChats.put(encryptedChat.id, encryptedChat);
        }
    }

    /**
     * The signed-in user is sent as inputUserSelf and any other user as id plus access_hash; null
     * becomes inputUserEmpty.
     */
    public TLRPC.InputUser getInputUser(TLRPC.User user) {
        if (user == null) {
            return new TLRPC.TL_inputUserEmpty();
        }
        if (user.id == getUserConfig().getClientUserId()) {
            return new TLRPC.TL_inputUserSelf();
        }
        TLRPC.TL_inputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        return inputUser;
    }

    public TLRPC.InputUser getInputUser(int userId) {
        TLRPC.User user = getUser(userId);
        // An unknown user still gets a TL_inputUser carrying the id, with no access_hash taken
        // from the map; id 0 gives inputUserEmpty instead.
        if (user == null) {
            TLRPC.TL_inputUser inputUser = new TLRPC.TL_inputUser();
            inputUser.user_id = userId;
            return userId == 0 ? new TLRPC.TL_inputUserEmpty() : inputUser;
        }
        return getInputUser(user);
    }

    public static TLRPC.InputChannel getInputChannel(TLRPC.Chat chat) {
        // A null chat gives an inputChannel with default fields rather than null, so a request can
        // still be built.
        if (chat == null) {
            return new TLRPC.TL_inputChannel();
        }
        TLRPC.TL_inputChannel inputChannel = new TLRPC.TL_inputChannel();
        inputChannel.channel_id = chat.id;
        inputChannel.access_hash = chat.access_hash;
        return inputChannel;
    }

    public TLRPC.InputChannel getInputChannel(int chatId) {
        TLRPC.Chat chat = getChat(chatId);
        // An unknown chat is sent by its id alone, with no access_hash set.
        if (chat == null) {
            TLRPC.TL_inputChannel inputChannel = new TLRPC.TL_inputChannel();
            inputChannel.channel_id = chatId;
            return inputChannel;
        }
        return getInputChannel(chat);
    }

    /**
     * Input peer of a dialog id; a negative id whose chat is unknown is taken for a channel, as
     * this app's groups are.
     */
    public TLRPC.InputPeer getInputPeer(int id) {
        // Id -42 with a known basic group gives inputPeerChat 42. With a known channel, or with no
        // chat at all, it gives inputPeerChannel 42 with the chat's hash or 0.
        if (id < 0) {
            TLRPC.Chat chat = getChat(-id);
            if (chat != null && !ChatObject.isChannel(chat)) {
                TLRPC.TL_inputPeerChat peer = new TLRPC.TL_inputPeerChat();
                peer.chat_id = -id;
                return peer;
            }
            TLRPC.TL_inputPeerChannel peer = new TLRPC.TL_inputPeerChannel();
            peer.channel_id = -id;
            peer.access_hash = chat != null ? chat.access_hash : 0;
            return peer;
        }
        // Zero is neither a user nor a chat.
        if (id == 0) {
            return new TLRPC.TL_inputPeerEmpty();
        }
        // An unknown user is sent with access_hash 0.
        TLRPC.User user = getUser(id);
        TLRPC.TL_inputPeerUser peer = new TLRPC.TL_inputPeerUser();
        peer.user_id = id;
        peer.access_hash = user != null ? user.access_hash : 0;
        return peer;
    }

    public TLRPC.Peer getPeer(int id) {
        // Uses the same sign rules as getInputPeer but carries no hashes. Id 0 falls through to
        // the user branch and gives peerUser 0.
        if (id < 0) {
            TLRPC.Chat chat = getChat(-id);
            if (chat != null && !ChatObject.isChannel(chat)) {
                TLRPC.TL_peerChat peer = new TLRPC.TL_peerChat();
                peer.chat_id = -id;
                return peer;
            }
            TLRPC.TL_peerChannel peer = new TLRPC.TL_peerChannel();
            peer.channel_id = -id;
            return peer;
        }
        TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
        peer.user_id = id;
        return peer;
    }

    // ---------------------------------------------------------------- dialogs

    public ArrayList<TLRPC.Dialog> getDialogs(int folderId) {
        // A folder with no dialogs yields a new empty list that is not stored, so adding to it
        // changes nothing. Otherwise this is the live list, which the next sortDialogs replaces
        // with a new one.
        ArrayList<TLRPC.Dialog> dialogs = dialogsByFolder.get(folderId);
        return dialogs == null ? new ArrayList<>() : dialogs;
    }

    public ArrayList<TLRPC.Dialog> getAllDialogs() {
        // Returns the live list. Adding or removing through it, instead of through putDialog and
        // removeDialog, leaves dialogs_dict out of step.
        return allDialogs;
    }

    public TLRPC.Dialog getDialogByChatID(int chatId) {
        // Chats are keyed by the negated id, so chat 42 is found at -42; the id is widened to long
        // before the minus.
        return dialogs_dict.get(-(long) chatId);
    }

    public boolean isLoadingDialogs(int folderId) {
        return loadingDialogs;
    }

    public boolean isDialogsLoaded() {
        return dialogsLoaded;
    }

    public boolean isDelete(TLRPC.Dialog dialog) {
        return dialog != null && deletingDialogs.contains(dialog.id);
    }

    public boolean hasArchive() {
        // The archive is folder 1. It counts as present as soon as the last sort put one dialog in
        // it.
        return !getDialogs(1).isEmpty();
    }

    /**
     * The archive row is hidden until the user pulls it out; the choice is kept per account.
     */
    public boolean hasHiddenArchive() {
        return hasArchive() && getMainSettings(currentAccount).getBoolean("archiveHidden", false);
    }

    private int getDialogDate(TLRPC.Dialog dialog) {
        TLRPC.DraftMessage draft = getMediaDataController().getDraft(dialog.id);
        // A draft newer than the last message lifts the dialog: a last message at 1000 and a draft
        // at 1200 sort the dialog by 1200.
        return draft != null && draft.date > dialog.last_message_date ? draft.date : dialog.last_message_date;
    }

    /**
     * Pinned dialogs first (the latest pinned on top), then the others by their newest message or
     * draft (the later message first within a second).
     */
    private final Comparator<TLRPC.Dialog> dialogComparator = (a, b) -> {
        // Pinned comes before unpinned, whatever the dates.
        if (a.pinned != b.pinned) {
            return a.pinned ? -1 : 1;
        }
        if (a.pinned) {
            // The arguments are b then a, so higher ranks come first: ranks 3 and 1 put the 3 on
            // top.
            return Integer.compare(getPinnedNum(b), getPinnedNum(a));
        }
        // Newest first. On equal dates the higher top_message id wins, so two messages in the same
        // second keep arrival order.
        int byDate = Integer.compare(getDialogDate(b), getDialogDate(a));
        return byDate != 0 ? byDate : Integer.compare(b.top_message, a.top_message);
    };

    private int getPinnedNum(TLRPC.Dialog dialog) {
        // A dialog missing from pinnedOrder ranks 0, below every rank this class hands out, which
        // start at 1.
        Integer num = pinnedOrder.get(dialog.id);
        return num == null ? 0 : num;
    }

    /**
     * Rebuilds the per-folder lists from allDialogs in display order.
     */
    public void sortDialogs() {
        // The comparator reads drafts and pin ranks at sort time, so call this after changing
        // either of them.
        Collections.sort(allDialogs, dialogComparator);
        // Folders are rebuilt from scratch. A folder whose last dialog left disappears, and
        // getDialogs then returns an empty list for it.
        dialogsByFolder.clear();
        for (TLRPC.Dialog dialog : allDialogs) {
            ArrayList<TLRPC.Dialog> list = dialogsByFolder.get(dialog.folder_id);
            if (list == null) {
                list = new ArrayList<>();
                dialogsByFolder.put(dialog.folder_id, list);
            }
            list.add(dialog);
        }
    }

    private void putDialog(TLRPC.Dialog dialog) {
        // Does not sort; callers run sortDialogs afterwards. Putting the same id twice replaces
        // the old object in both collections, so the dialog is never listed twice.
        DialogObject.initDialog(dialog);
        TLRPC.Dialog old = dialogs_dict.get(dialog.id);
        if (old != null) {
            allDialogs.remove(old);
        }
        // A dialog without notify settings gets an empty TL_peerNotifySettings, so none stored
        // here has a null notify_settings.
        if (dialog.notify_settings == null) {
            dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
        }
        dialogs_dict.put(dialog.id, dialog);
        allDialogs.add(dialog);
    }

    private void removeDialog(long dialogId) {
        // Removes every trace of the dialog (list entry, map entry, top message, pin rank) except
        // its place in dialogsByFolder, which the caller's next sort clears. Unknown ids do no
        // harm.
        TLRPC.Dialog dialog = dialogs_dict.get(dialogId);
        if (dialog != null) {
            allDialogs.remove(dialog);
            dialogs_dict.remove(dialogId);
        }
        dialogMessage.remove(dialogId);
        pinnedOrder.remove(dialogId);
    }

    /**
     * Loads every dialog of the account (all folders) with their last messages, users and chats.
     */
    public void loadDialogs(int folderId, int offset, int count, boolean fromCache) {
        // A call made while a load is running is dropped, not queued, and its arguments are lost.
        if (loadingDialogs) {
            return;
        }
        loadingDialogs = true;
        TLMessageDialogs req = new TLMessageDialogs();
        // The parameters are positional for the server function keyed by GET_DIALOGS. The limit is
        // at least 100, so a request for 20 asks for 100.
        req.addParam(GET_DIALOGS).addParam(1).addParam(0).addParam(0).addParam(new TLRPC.TL_inputPeerEmpty())
                .addParam(Math.max(count, 100)).addParam(0);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The flag is cleared on the UI thread before the result is checked, so an error or an
            // unexpected reply still allows the next load.
            loadingDialogs = false;
            if (error == null && response instanceof TLMessageDialogs && ((TLMessageDialogs) response).result != null) {
                processLoadedDialogs(((TLMessageDialogs) response).result);
            }
        }));
    }

    public void processLoadedDialogs(TLRPC.messages_Dialogs res) {
        // Replaces the whole dialog state with the reply; it does not merge. Users and chats are
        // stored first, in memory and in storage, so the MessageObjects built below can resolve
        // names.
        putUsers(res.users, false);
        putChats(res.chats, false);
        getMessagesStorage().putUsersAndChats(res.users, res.chats, true, true);
        LongSparseArray<TLRPC.Message> topMessages = new LongSparseArray<>();
        for (TLRPC.Message message : res.messages) {
            // Messages are keyed by dialog id * 1000003 + message id so each dialog's top_message
            // can be matched below. Dialog 5 with message 12 gives 5 * 1000003 + 12 = 5000027.
            topMessages.put(MessageObject.getDialogId(message) * 1000003L + message.id, message);
        }
        allDialogs.clear();
        dialogs_dict.clear();
        dialogMessage.clear();
        pinnedOrder.clear();
        // pinnedLeft starts at the number of pinned dialogs and counts down in server order. With
        // three pinned, the first gets rank 3 and the last rank 1, and the comparator keeps the
        // server's order.
        int pinnedLeft = 0;
        for (TLRPC.Dialog dialog : res.dialogs) {
            if (dialog.pinned) {
                pinnedLeft++;
            }
        }
        for (TLRPC.Dialog dialog : res.dialogs) {
            putDialog(dialog);
            // Each dialog's draft goes to MediaDataController, where getDialogDate reads it when
            // sorting.
            getMediaDataController().putDraft(dialog.id, dialog.draft);
            if (dialog.pinned) {
                pinnedOrder.put(dialog.id, pinnedLeft--);
            }
            TLRPC.Message message = topMessages.get(dialog.id * 1000003L + dialog.top_message);
            if (message != null) {
                dialogMessage.put(dialog.id, new MessageObject(currentAccount, message, false));
                // A dialog without its own date takes the date of its top message and sorts by it.
                if (dialog.last_message_date == 0) {
                    dialog.last_message_date = message.date;
                }
            }
        }
        // Sorting runs once, after every dialog is in; the badge recount and dialogsNeedReload
        // follow it.
        dialogsLoaded = true;
        sortDialogs();
        getNotificationsController().updateBadge();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /**
     * A message that arrived or was sent becomes the dialog's top message; the dialog is created
     * when new and moves to its place by date.
     */
    public void updateDialogWithMessage(MessageObject messageObject, boolean countUnread) {
        // getPeer receives the dialog id cast to int, so only its low 32 bits choose the peer.
        long dialogId = messageObject.getDialogId();
        TLRPC.Dialog dialog = dialogs_dict.get(dialogId);
        // A message for an unknown dialog creates a bare dialog holding only the id and the peer;
        // its counts start at 0.
        if (dialog == null) {
            dialog = new TLRPC.Dialog();
            dialog.id = dialogId;
            dialog.peer = getPeer((int) dialogId);
            putDialog(dialog);
        }
        MessageObject old = dialogMessage.get(dialogId);
        // The top message is replaced when the new id is equal or higher, or when either id is
        // negative. A top of 50 and a new 49 keeps 50; a new -3 replaces it.
        if (old == null || old.getId() <= messageObject.getId() || messageObject.getId() < 0 || old.getId() < 0) {
            dialogMessage.put(dialogId, messageObject);
            dialog.top_message = messageObject.getId();
            // The date only moves forward, so an older message never pushes the dialog down the
            // list.
            dialog.last_message_date = Math.max(dialog.last_message_date, messageObject.messageOwner.date);
        }
        // Only incoming unread messages count, and only when the caller asks. A mention adds to
        // the mention count as well as to the unread count.
        if (countUnread && !messageObject.isOut() && messageObject.isUnread()) {
            dialog.unread_count++;
            if (messageObject.messageOwner.mentioned) {
                dialog.unread_mentions_count++;
            }
        }
        // A message for a dialog deleted here clears its deleting mark, and isDelete then reports
        // false.
        deletingDialogs.remove(dialogId);
        sortDialogs();
    }

    /**
     * Pins or unpins a dialog; a newly pinned dialog goes on top of the pinned ones.
     */
    public boolean pinDialog(long dialogId, boolean pin, TLRPC.InputPeer peer, long taskId) {
        TLRPC.Dialog dialog = dialogs_dict.get(dialogId);
        // Returns true for any known dialog, including one already in the asked state; in that
        // case nothing is sent.
        if (dialog == null || dialog.pinned == pin) {
            return dialog != null;
        }
        dialog.pinned = pin;
        if (pin) {
            // The new rank is one above the highest pinned rank in the same folder: ranks 3, 2 and
            // 1 give the new pin rank 4, so it goes on top.
            int max = 0;
            for (TLRPC.Dialog d : getDialogs(dialog.folder_id)) {
                if (d.pinned) {
                    max = Math.max(max, getPinnedNum(d));
                }
            }
            pinnedOrder.put(dialogId, max + 1);
        } else {
            pinnedOrder.remove(dialogId);
        }
        sortDialogs();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        // Local state changes first; the request's reply and any error are ignored.
        TLRPC.TL_messages_toggleDialogPin req = new TLRPC.TL_messages_toggleDialogPin();
        req.peer = peer != null ? peer : getInputPeer((int) dialogId);
        req.pinned = pin;
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
        return true;
    }

    /**
     * Moves dialogs between the main list (0) and the archive (1); a moved dialog loses its pin.
     */
    public int addDialogToFolder(ArrayList<Long> dialogIds, int folderId, int pinnedNum, ArrayList<TLRPC.TL_inputFolderPeer> peers, long taskId) {
        TLRPC.TL_folders_editPeerFolders req = new TLRPC.TL_folders_editPeerFolders();
        boolean changed = false;
        // Only dialogs that are known and not already in the target folder are moved and sent. The
        // result is how many were sent; 0 means no request was made.
        for (Long did : dialogIds) {
            TLRPC.Dialog dialog = dialogs_dict.get(did);
            if (dialog == null || dialog.folder_id == folderId) {
                continue;
            }
            dialog.folder_id = folderId;
            // A moved dialog loses its pin and rank, the same rule processUpdateArray applies to a
            // folder change pushed by the server.
            dialog.pinned = false;
            pinnedOrder.remove(did);
            changed = true;
            TLRPC.TL_inputFolderPeer folderPeer = new TLRPC.TL_inputFolderPeer();
            folderPeer.folder_id = folderId;
            // (int)(long) unboxes the Long and keeps its low 32 bits for getInputPeer.
            folderPeer.peer = getInputPeer((int) (long) did);
            req.folder_peers.add(folderPeer);
        }
        if (!changed) {
            return 0;
        }
        sortDialogs();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // The reply's updates go through processUpdates, which may sort again.
            if (response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response, false);
            }
        });
        return req.folder_peers.size();
    }

    public boolean isDialogMuted(long dialogId) {
        SharedPreferences preferences = getNotificationsSettings(currentAccount);
        // A missing key reads as the default, not muted. With setting 3 and notifyuntil_ 5000, the
        // dialog is muted while the server time is 5000 or less and unmuted from 5001.
        int setting = preferences.getInt("notify2_" + dialogId, NOTIFY_DEFAULT);
        if (setting == NOTIFY_MUTED_FOREVER) {
            return true;
        }
        if (setting == NOTIFY_MUTED_UNTIL) {
            return preferences.getInt("notifyuntil_" + dialogId, 0) >= getConnectionsManager().getCurrentTime();
        }
        return false;
    }

    /**
     * Marks everything up to maxPositiveId read here and on the server; the dialog's unread count
     * and unread mark are cleared.
     */
    public void markDialogAsRead(long dialogId, int maxPositiveId, int maxNegativeId, int maxDate, boolean popup, int countDiff, boolean readNow, int scheduledCount) {
        TLRPC.Dialog dialog = dialogs_dict.get(dialogId);
        if (dialog != null) {
            // The unread count and mark are cleared whatever maxPositiveId is. The read pointer
            // only grows, so a smaller max id never moves it back.
            dialog.unread_count = 0;
            dialog.unread_mark = false;
            dialog.read_inbox_max_id = Math.max(dialog.read_inbox_max_id, maxPositiveId);
        }
        MessageObject top = dialogMessage.get(dialogId);
        // The top message loses its unread flag only when it is incoming and inside the read
        // range.
        if (top != null && !top.isOut() && top.getId() <= maxPositiveId) {
            top.messageOwner.unread = false;
        }
        getNotificationsController().updateBadge();
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_READ_DIALOG_MESSAGE);
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        TLObject req;
        int lowerId = (int) dialogId;
        // Channels use channels.readHistory with the channel; every other peer uses
        // messages.readHistory with its peer.
        if (lowerId < 0 && ChatObject.isChannel(getChat(-lowerId))) {
            TLRPC.TL_channels_readHistory request = new TLRPC.TL_channels_readHistory();
            request.channel = getInputChannel(-lowerId);
            request.max_id = maxPositiveId;
            req = request;
        } else {
            TLRPC.TL_messages_readHistory request = new TLRPC.TL_messages_readHistory();
            request.peer = getInputPeer(lowerId);
            request.max_id = maxPositiveId;
            req = request;
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
    }

    public void markDialogAsUnread(long dialogId, TLRPC.InputPeer peer, long taskId) {
        TLRPC.Dialog dialog = dialogs_dict.get(dialogId);
        if (dialog != null) {
            dialog.unread_mark = true;
            getNotificationsController().updateBadge();
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        }
        TLRPC.TL_messages_markDialogUnread req = new TLRPC.TL_messages_markDialogUnread();
        req.unread = true;
        req.peer = peer != null ? peer : getInputPeer((int) dialogId);
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
    }

    public void markMentionsAsRead(long dialogId) {
        TLRPC.Dialog dialog = dialogs_dict.get(dialogId);
        // dialogsNeedReload is posted only when a count was actually cleared, but the server
        // request is sent in every case.
        if (dialog != null && dialog.unread_mentions_count != 0) {
            dialog.unread_mentions_count = 0;
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        }
        TLRPC.TL_messages_readMentions req = new TLRPC.TL_messages_readMentions();
        req.peer = getInputPeer((int) dialogId);
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
    }

    public void deleteDialog(long dialogId, int onlyHistory) {
        // maxId 0 means the whole history, as the four-argument form reads it.
        deleteDialog(dialogId, onlyHistory, false, 0);
    }

    public void deleteDialog(long dialogId, int onlyHistory, boolean revoke) {
        deleteDialog(dialogId, onlyHistory, revoke, 0);
    }

    /**
     * onlyHistory 1 clears the history and keeps the dialog; 0 and 3 also remove the dialog. revoke
     * deletes the messages for the other side of a private chat as well.
     */
    public void deleteDialog(long dialogId, int onlyHistory, boolean revoke, int maxId) {
        // lowerId is the low 32 bits of the dialog id; an id whose low half is 0 is ignored.
        int lowerId = (int) dialogId;
        if (lowerId == 0) {
            return;
        }
        TLRPC.Dialog dialog = dialogs_dict.get(dialogId);
        // History only: the counts are cleared and the top message dropped, while the dialog keeps
        // its place in the list.
        if (onlyHistory == 1) {
            MessageObject top = dialogMessage.get(dialogId);
            if (dialog != null) {
                dialog.unread_count = 0;
                dialog.unread_mark = false;
                dialog.unread_mentions_count = 0;
                if (top != null) {
                    dialog.top_message = 0;
                }
            }
            dialogMessage.remove(dialogId);
        } else {
            // The id is marked as deleting before removal so isDelete is true for it at once.
            // needDeleteDialog carries whichever of the user or the chat is known for that id.
            deletingDialogs.add(dialogId);
            removeDialog(dialogId);
            getNotificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, dialogId, getUser(lowerId), getChat(-lowerId), revoke);
        }
        sortDialogs();
        // Notifications are removed and the badge recounted in both modes.
        getNotificationsController().removeNotificationsForDialog(dialogId);
        getNotificationsController().updateBadge();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        // Channels go through channels.deleteHistory, which takes neither just_clear nor revoke
        // here.
        if (lowerId < 0 && ChatObject.isChannel(getChat(-lowerId))) {
            TLRPC.TL_channels_deleteHistory req = new TLRPC.TL_channels_deleteHistory();
            req.channel = getInputChannel(-lowerId);
            // maxId 0 or less means everything, since Integer.MAX_VALUE is above every message id.
            req.max_id = maxId > 0 ? maxId : Integer.MAX_VALUE;
            getConnectionsManager().sendRequest(req, (response, error) -> {
            });
        } else {
            TLRPC.TL_messages_deleteHistory req = new TLRPC.TL_messages_deleteHistory();
            req.peer = getInputPeer(lowerId);
            req.max_id = maxId > 0 ? maxId : Integer.MAX_VALUE;
            req.just_clear = onlyHistory == 1;
            req.revoke = revoke;
            getConnectionsManager().sendRequest(req, (response, error) -> {
            });
        }
    }

    /**
     * Deletes messages of a dialog here and on the server; forAll also deletes them for the other
     * side of a private chat (in a channel a deletion is always for everyone). Posts
     * messagesDeleted(ids, channel id, scheduled).
     */
    public void deleteMessages(ArrayList<Integer> messages, ArrayList<Long> randoms, TLRPC.EncryptedChat encryptedChat, long dialogId, int channelId, boolean forAll, boolean scheduled) {
        // Null or empty input does nothing. The ids are copied, so the caller's list can change
        // after the call.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>(messages);
        MessageObject top = dialogMessage.get(dialogId);
        // Deleting the dialog's top message leaves the dialog without a preview until the dialog
        // list is loaded again.
        if (top != null && ids.contains(top.getId())) {
            dialogMessage.remove(dialogId);
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        }
        // Screens hear of the deletion before the server answers, and even when no request is sent
        // at all.
        getNotificationCenter().postNotificationName(NotificationCenter.messagesDeleted, ids, channelId, scheduled);
        ArrayList<Integer> serverIds = new ArrayList<>();
        for (Integer id : ids) {
            // Only positive ids go to the server; the others are only announced locally. [5, -3,
            // 7] sends [5, 7], and [-3] sends nothing.
            if (id > 0) {
                serverIds.add(id);
            }
        }
        if (serverIds.isEmpty()) {
            return;
        }
        TLObject req;
        // A non-zero channelId picks channels.deleteMessages, which takes no revoke flag.
        if (channelId != 0) {
            TLRPC.TL_channels_deleteMessages request = new TLRPC.TL_channels_deleteMessages();
            request.channel = getInputChannel(channelId);
            request.id = serverIds;
            req = request;
        } else {
            TLRPC.TL_messages_deleteMessages request = new TLRPC.TL_messages_deleteMessages();
            request.id = serverIds;
            request.revoke = forAll;
            req = request;
        }
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
    }

    // ---------------------------------------------------------------- full chats and users

    /**
     * Loads the chat's full info (about, counts, invite link) and its members; posts the ChatFull on
     * the bus and chatInfoDidLoad.
     */
    public void loadFullChat(int chatId, int classGuid, boolean force) {
        // Skipped while a request for this chat is running and, without force, when its full info
        // is already cached.
        if (loadingFullChats.contains(chatId) || !force && fullChats.containsKey(chatId)) {
            return;
        }
        loadingFullChats.add(chatId);
        TLMessageChatFull req = new TLMessageChatFull();
        req.addParam(GET_FULL_CHANNEL).addParam(getInputChannel(chatId));
        // reqId is kept so that the request can be tied to the screen's guid below.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            loadingFullChats.remove(chatId);
            if (error != null || !(response instanceof TLMessageChatFull) || ((TLMessageChatFull) response).full_chat == null) {
                return;
            }
            TLMessageChatFull res = (TLMessageChatFull) response;
            putUsers(res.users, false);
            putChats(res.chats, false);
            TLRPC.ChatFull chatFull = res.full_chat;
            fullChats.put(chatId, chatFull);
            TLRPC.Chat chat = getChat(chatId);
            if (chat != null) {
                // The chat's member count is copied from the full info, so lists and the profile
                // show the same number.
                chat.participants_count = chatFull.participants_count;
            }
            // Members inside the full info come wrapped as TL_chatChannelParticipant. Their
            // channelParticipant records are merged into the cache, which is never replaced as a
            // whole here.
            if (chatFull.participants != null && chatFull.participants.participants != null) {
                ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();
                for (TLRPC.ChatParticipant participant : chatFull.participants.participants) {
                    if (participant instanceof TLRPC.TL_chatChannelParticipant) {
                        participants.add(((TLRPC.TL_chatChannelParticipant) participant).channelParticipant);
                    }
                }
                if (!participants.isEmpty()) {
                    addChannelParticipants(chatId, participants, false);
                }
            }
            // The bus gets the ChatFull before the NotificationCenter listeners do.
            RxBus.getDefault().post(chatFull);
            getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, classGuid, false, null);
        }));
        // With classGuid 0 the request is not bound to any screen.
        if (classGuid != 0) {
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    /**
     * The chat's extra settings: the rights value (bit 4 hides members from each other).
     */
    public void loadChatExtend(int chatId) {
        CommonInt req = new CommonInt();
        // There is no in-flight check, so repeated calls send repeated requests.
        req.addParam(GET_NEW_ADMIN_RIGHTS).addParam(chatId);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (error != null || !(response instanceof CommonInt)) {
                return;
            }
            // With rights 5, bit 4 is set (5 & 4 = 4), so global_restrict_chat is true; rights 3
            // gives false. The object is built and stored on the network thread; only the bus post
            // moves to the UI thread.
            ChatExtend extend = new ChatExtend();
            extend.chat_id = chatId;
            extend.rights = ((CommonInt) response).result;
            extend.global_restrict_chat = (extend.rights & 4) != 0;
            chatExtends.put(chatId, extend);
            AndroidUtilities.runOnUIThread(() -> RxBus.getDefault().post(extend));
        });
    }

    public void loadFullUserById(int userId, int classGuid) {
        TLRPC.User user = getUser(userId);
        // An unknown user is requested through a stub that holds only the id, and the load is
        // always forced.
        if (user == null) {
            TLRPC.TL_user stub = new TLRPC.TL_user();
            stub.id = userId;
            user = stub;
        }
        loadFullUser(user, classGuid, true);
    }

    public void loadUserInfo(TLRPC.User user, boolean force, int classGuid) {
        // Same as loadFullUser with the arguments in a different order.
        loadFullUser(user, classGuid, force);
    }

    /**
     * Loads the user's profile (about, blocked, common chats); posts the UserFull on the bus and
     * userInfoDidLoad(user id, UserFull).
     */
    public void loadFullUser(TLRPC.User user, int classGuid, boolean force) {
        // The id keys the in-flight set, so two calls for one user send one request.
        if (user == null || loadingFullUsers.contains(user.id) || !force && fullUsers.containsKey(user.id)) {
            return;
        }
        int userId = user.id;
        loadingFullUsers.add(userId);
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        req.id = getInputUser(user);
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            loadingFullUsers.remove(userId);
            // Any reply that is not a UserFull, errors included, only clears the in-flight mark.
            if (!(response instanceof TLRPC.UserFull)) {
                return;
            }
            TLRPC.UserFull userFull = (TLRPC.UserFull) response;
            if (userFull.user != null) {
                putUser(userFull.user, false);
            }
            fullUsers.put(userId, userFull);
            // The blocked set follows the profile, so loading a profile corrects a stale block
            // mark.
            if (userFull.blocked) {
                blockedUsers.put(userId, 1);
            } else {
                blockedUsers.delete(userId);
            }
            RxBus.getDefault().post(userFull);
            getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, userId, userFull, null);
        }));
        if (classGuid != 0) {
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    public interface UserCallback {
        void run(TLRPC.User user);
    }

    /**
     * Gives the known user at once, else asks the server for it.
     */
    public void loadUserById(int userId, UserCallback callback) {
        TLRPC.User user = getUser(userId);
        // The callback runs at once for a known user. Otherwise it runs later on the UI thread,
        // with null when the reply lacks that user.
        if (user != null) {
            callback.run(user);
            return;
        }
        TLRPC.TL_users_getUsers req = new TLRPC.TL_users_getUsers();
        req.id.add(getInputUser(userId));
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            TLRPC.User loaded = null;
            if (response instanceof TLRPC.Vector) {
                for (Object object : ((TLRPC.Vector) response).objects) {
                    if (object instanceof TLRPC.User) {
                        // Every user in the reply is stored, including any besides the one asked
                        // for.
                        putUser((TLRPC.User) object, false);
                        if (((TLRPC.User) object).id == userId) {
                            loaded = (TLRPC.User) object;
                        }
                    }
                }
            }
            callback.run(loaded);
        }));
    }

    /**
     * Loads the user's profile photos (newest first) and posts them with LoadUserPhotoEvent.
     */
    public void loadDialogPhotos(int did, int count, long maxId, boolean fromCache, int classGuid) {
        // Only users have profile photos here: chat ids, which are negative, and 0 return at once
        // and post no event.
        if (did <= 0) {
            return;
        }
        TLRPC.TL_photos_getUserPhotos req = new TLRPC.TL_photos_getUserPhotos();
        req.user_id = getInputUser(did);
        req.limit = count;
        req.max_id = maxId;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC.photos_Photos) {
                TLRPC.photos_Photos res = (TLRPC.photos_Photos) response;
                putUsers(res.users, false);
                // The photos are copied into a new list for the event.
                RxBus.getDefault().post(new LoadUserPhotoEvent(did, new ArrayList<>(res.photos)));
            }
        }));
        if (classGuid != 0) {
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    /**
     * Removes the signed-in user's current profile photo (the screens pass null for it).
     */
    public void deleteUserPhoto(TLRPC.TL_inputPhoto photo) {
        // The photo is emptied both on the map's copy of the signed-in user and on UserConfig's
        // current user, and both screens are told, before the request is sent.
        TLRPC.User user = getUser(getUserConfig().getClientUserId());
        {
            if (user != null) {
                user.photo = new TLRPC.TL_userProfilePhotoEmpty();
                putUser(user, false);
            }
            TLRPC.User current = getUserConfig().getCurrentUser();
            if (current != null) {
                current.photo = new TLRPC.TL_userProfilePhotoEmpty();
                getUserConfig().saveConfig(true);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_ALL);
            TLRPC.TL_photos_updateProfilePhoto req = new TLRPC.TL_photos_updateProfilePhoto();
            req.id = photo;
            getConnectionsManager().sendRequest(req, (response, error) -> {
            });
        }
    }

    // ---------------------------------------------------------------- participants

    public ArrayList<TLRPC.ChannelParticipant> getChannelParticipants(int chatId) {
        // Returns the live cached list, or null. Walk it inside synchronized (list), as the
        // methods here do.
        return channelParticipants.get(chatId);
    }

    public TLRPC.ChannelParticipant getChannelParticipant(int chatId, int userId) {
        ArrayList<TLRPC.ChannelParticipant> participants = channelParticipants.get(chatId);
        if (participants == null) {
            return null;
        }
        // The lookup holds the list's lock, so it never sees a merge half done.
        synchronized (participants) {
            for (TLRPC.ChannelParticipant participant : participants) {
                if (participant.user_id == userId) {
                    return participant;
                }
            }
        }
        return null;
    }

    /**
     * Adds or replaces cached participants of the chat by user id; with replaceAll the list is
     * the given one only.
     */
    public void addChannelParticipants(int chatId, Collection<? extends TLRPC.ChannelParticipant> participants, boolean replaceAll) {
        if (participants == null) {
            return;
        }
        // The chat's list is created on first use.
        ArrayList<TLRPC.ChannelParticipant> cached = channelParticipants.get(chatId);
        if (cached == null) {
            cached = new ArrayList<>();
            channelParticipants.put(chatId, cached);
        }
        synchronized (cached) {
            // With replaceAll the old members are cleared first, but duplicates inside the new
            // collection still merge by user id.
            if (replaceAll) {
                cached.clear();
            }
            for (TLRPC.ChannelParticipant participant : participants) {
                // Null entries in the input are skipped.
                if (participant == null) {
                    continue;
                }
                boolean replaced = false;
                // Linear search by user_id: a record for a user already present replaces it in
                // place and keeps its position, while a new user goes to the end.
                for (int a = 0; a < cached.size(); a++) {
                    if (cached.get(a).user_id == participant.user_id) {
                        cached.set(a, participant);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    cached.add(participant);
                }
            }
        }
    }

    private void removeChannelParticipant(int chatId, int userId) {
        ArrayList<TLRPC.ChannelParticipant> cached = channelParticipants.get(chatId);
        if (cached != null) {
            synchronized (cached) {
                // Removes only the first record of the user; addChannelParticipants keeps at most
                // one per user.
                for (int a = 0; a < cached.size(); a++) {
                    if (cached.get(a).user_id == userId) {
                        cached.remove(a);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads one member's record into the cache and posts the cached list with
     * LoadParticipantsEvent.
     */
    public void loadChannelParticipant(int chatId, Integer userId) {
        TLChannelsChannelParticipant req = new TLChannelsChannelParticipant();
        // The parameters are positional for the server function keyed by GET_PARTICIPANT: the
        // channel, then the user.
        req.addParam(GET_PARTICIPANT).addParam(getInputChannel(chatId)).addParam(getInputUser(userId));
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (!(response instanceof TLChannelsChannelParticipant) || ((TLChannelsChannelParticipant) response).result == null) {
                return;
            }
            TLRPC.TL_channels_channelParticipant res = ((TLChannelsChannelParticipant) response).result;
            putUsers(res.users, false);
            ArrayList<TLRPC.ChannelParticipant> list = new ArrayList<>();
            list.add(res.participant);
            addChannelParticipants(chatId, list, false);
            // The event carries a copy of the whole cached list, not only the member just loaded.
            RxBus.getDefault().post(new LoadParticipantsEvent(chatId, new ArrayList<>(getChannelParticipants(chatId))));
        }));
    }

    public void addUsersToChannel(int chatId, ArrayList<TLRPC.InputUser> users, Object fragment) {
        // A null or empty list sends nothing.
        if (users == null || users.isEmpty()) {
            return;
        }
        TLUpdates req = new TLUpdates();
        req.addParam(ADD_MEMBERS).addParam(getInputChannel(chatId)).addParam(users);
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // On success the updates are applied and the full chat is reloaded with force, which
            // refreshes the counts and members. Failures post nothing.
            if (error == null && response instanceof TLUpdates) {
                processUpdates(((TLUpdates) response).result, false);
                AndroidUtilities.runOnUIThread(() -> loadFullChat(chatId, 0, true));
            }
        });
    }

    /**
     * Removes the user from the chat and keeps them out (banned); for the signed-in user it leaves
     * the chat, and the creator with forceDelete deletes it for everyone.
     */
    public void deleteUserFromChat(int chatId, TLRPC.User user, TLRPC.ChatFull info, boolean forceDelete, boolean revoke) {
        if (user == null) {
            return;
        }
        TLRPC.Chat chat = getChat(chatId);
        // The signed-in user leaves the chat; only the creator, and only with forceDelete, deletes
        // the channel instead.
        if (user.id == getUserConfig().getClientUserId()) {
            TLObject req;
            if (chat != null && chat.creator && forceDelete) {
                TLRPC.TL_channels_deleteChannel request = new TLRPC.TL_channels_deleteChannel();
                request.channel = getInputChannel(chatId);
                req = request;
            } else {
                TLRPC.TL_channels_leaveChannel request = new TLRPC.TL_channels_leaveChannel();
                request.channel = getInputChannel(chatId);
                req = request;
            }
            // The chat is marked left and its dialog removed before the server answers.
            if (chat != null) {
                chat.left = true;
            }
            deleteDialog(-chatId, 0, revoke, 0);
            getConnectionsManager().sendRequest(req, (response, error) -> {
                if (response instanceof TLRPC.Updates) {
                    processUpdates((TLRPC.Updates) response, false);
                }
            });
            return;
        }
        // Any other user is removed with keepOut true, so they stay out.
        editBanned(chatId, user, true, info);
    }

    public void deleteUserFromChat(int chatId, TLRPC.User user, TLRPC.ChatFull info) {
        deleteUserFromChat(chatId, user, info, false, false);
    }

    /**
     * Removes the member without keeping them out: they may be invited or join again.
     */
    public void deleteGroupMember(int chatId, TLRPC.User user, TLRPC.ChatFull info) {
        if (user == null) {
            return;
        }
        editBanned(chatId, user, false, info);
    }

    private void editBanned(int chatId, TLRPC.User user, boolean keepOut, TLRPC.ChatFull info) {
        // Every listed right is denied. until_date is 0 with keepOut and -1 without; that value is
        // the only difference between the two kinds of removal.
        TLRPC.TL_channels_editBanned req = new TLRPC.TL_channels_editBanned();
        req.channel = getInputChannel(chatId);
        req.user_id = getInputUser(user);
        req.banned_rights = new TLRPC.TL_chatBannedRights();
        req.banned_rights.view_messages = true;
        req.banned_rights.send_messages = true;
        req.banned_rights.send_media = true;
        req.banned_rights.send_stickers = true;
        req.banned_rights.embed_links = true;
        req.banned_rights.send_polls = true;
        req.banned_rights.invite_users = true;
        req.banned_rights.until_date = keepOut ? 0 : -1;
        int userId = user.id;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // An error ends here with no local change. On success the updates are applied first,
            // then the counts are adjusted on the UI thread.
            if (error != null) {
                return;
            }
            if (response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response, false);
            }
            AndroidUtilities.runOnUIThread(() -> {
                TLRPC.ChatFull chatFull = info != null ? info : getChatFull(chatId);
                // The counts drop by one but never below 0. When the caller passes an info object,
                // that object is changed instead of the cached one.
                if (chatFull != null && chatFull.participants_count > 0) {
                    chatFull.participants_count--;
                }
                TLRPC.Chat chat = getChat(chatId);
                if (chat != null && chat.participants_count > 0) {
                    chat.participants_count--;
                }
                RxBus.getDefault().post(new DeleteParticipantEvent(chatId, userId));
                // Both kinds of removal post DeleteParticipantEvent; a removal that keeps the user
                // out also posts BanParticipantEvent.
                if (keepOut) {
                    RxBus.getDefault().post(new BanParticipantEvent(chatId, userId));
                }
                AndroidUtilities.runOnUIThread(() -> removeChannelParticipant(chatId, userId));
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT_MEMBERS);
            });
        });
    }

    /**
     * Deletes the chat's history for everyone (user null) or all messages of one member.
     */
    public void deleteUserChannelHistory(TLRPC.Chat chat, TLRPC.User user, int offset) {
        // A null chat does nothing.
        if (chat == null) {
            return;
        }
        TLObject req;
        if (user == null) {
            TLRPC.TL_channels_deleteHistory request = new TLRPC.TL_channels_deleteHistory();
            request.channel = getInputChannel(chat);
            request.max_id = Integer.MAX_VALUE;
            request.for_everyone = true;
            req = request;
        } else {
            TLRPC.TL_channels_deleteUserHistory request = new TLRPC.TL_channels_deleteUserHistory();
            request.channel = getInputChannel(chat);
            request.user_id = getInputUser(user);
            req = request;
        }
        // The chat's dialog id is its negated id. After success the top preview is dropped when it
        // was among the deleted messages: any top when user is null, otherwise only a top sent by
        // that user.
        long dialogId = -(long) chat.id;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null) {
                return;
            }
            MessageObject top = dialogMessage.get(dialogId);
            if (top != null && (user == null || top.messageOwner.from_id == user.id)) {
                dialogMessage.remove(dialogId);
                getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
            }
        }));
    }

    public void changeChatAvatar(int chatId, TLRPC.InputFile inputPhoto, TLRPC.FileLocation smallSize, TLRPC.FileLocation bigSize) {
        TLRPC.TL_channels_editPhoto req = new TLRPC.TL_channels_editPhoto();
        req.channel = getInputChannel(chatId);
        req.file = inputPhoto;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            // On success the updates are applied and then screens are asked to redraw avatars.
            if (error == null && response instanceof TLRPC.Updates) {
                processUpdates((TLRPC.Updates) response, false);
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_AVATAR));
            }
        });
    }

    /**
     * Sets (or, with an empty name, clears) the public username of a group or channel.
     */
    public void updateChannelUserName(int chatId, String userName) {
        TLRPC.TL_channels_updateUsername req = new TLRPC.TL_channels_updateUsername();
        req.channel = getInputChannel(chatId);
        req.username = userName;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            TLRPC.Chat chat = getChat(chatId);
            // The local username changes only after TL_boolTrue; an empty name is stored as null,
            // the same as a chat with no username.
            if (response instanceof TLRPC.TL_boolTrue && chat != null) {
                chat.username = TextUtils.isEmpty(userName) ? null : userName;
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT);
                RxBus.getDefault().post(new ChangeGroupTypeEvent(chat));
            }
        }));
    }

    /**
     * Creates a channel (type 2) or a group (other types, a megagroup) with the chosen users; posts
     * chatDidCreated with the new chat id once its full info is asked for, or chatDidFailCreate.
     */
    public int createChat(String title, ArrayList<Integer> selectedContacts, String about, int type, android.location.Location location, String locationAddress, Object fragment) {
        // Returns the request id.
        TLRPC.TL_channels_createChannel req = new TLRPC.TL_channels_createChannel();
        req.title = title;
        req.about = about == null ? "" : about;
        // Type 2 makes a broadcast channel and every other type a megagroup; the two flags are
        // never set together.
        req.broadcast = type == 2;
        req.megagroup = type != 2;
        return getConnectionsManager().sendRequest(req, (response, error) -> {
            // Errors and replies that are not Updates end in chatDidFailCreate.
            if (error != null || !(response instanceof TLRPC.Updates)) {
                AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.chatDidFailCreate));
                return;
            }
            TLRPC.Updates updates = (TLRPC.Updates) response;
            processUpdates(updates, false);
            AndroidUtilities.runOnUIThread(() -> {
                putUsers(updates.users, false);
                putChats(updates.chats, false);
                if (updates.chats == null || updates.chats.isEmpty()) {
                    getNotificationCenter().postNotificationName(NotificationCenter.chatDidFailCreate);
                    return;
                }
                // The first chat in the reply is taken as the new one.
                int chatId = updates.chats.get(0).id;
                if (selectedContacts != null && !selectedContacts.isEmpty()) {
                    ArrayList<TLRPC.InputUser> inputUsers = new ArrayList<>();
                    for (Integer uid : selectedContacts) {
                        inputUsers.add(getInputUser(uid));
                    }
                    // Members are invited by a second request after creation, so its failure does
                    // not undo the chat.
                    addUsersToChannel(chatId, inputUsers, null);
                }
                loadFullChat(chatId, 0, true);
                getNotificationCenter().postNotificationName(NotificationCenter.chatDidCreated, chatId);
            });
        });
    }

    // ---------------------------------------------------------------- history

    /**
     * Loads a page of the dialog's history older than maxId (0: the newest); posts
     * messagesDidLoad(dialogId, count, messages newest first, classGuid).
     */
    public void loadMessages(long dialogId, int count, int maxId, int classGuid) {
        TLRPC.TL_messages_getHistory req = new TLRPC.TL_messages_getHistory();
        req.peer = getInputPeer((int) dialogId);
        // maxId goes in as offset_id. The posted messages keep the server's order.
        req.offset_id = maxId;
        req.limit = count;
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Errors post nothing, so a waiting screen gets no messagesDidLoad.
            if (!(response instanceof TLRPC.messages_Messages)) {
                return;
            }
            TLRPC.messages_Messages res = (TLRPC.messages_Messages) response;
            putUsers(res.users, false);
            putChats(res.chats, false);
            ArrayList<MessageObject> objects = new ArrayList<>();
            for (TLRPC.Message message : res.messages) {
                objects.add(new MessageObject(currentAccount, message, false));
            }
            getNotificationCenter().postNotificationName(NotificationCenter.messagesDidLoad, dialogId, count, objects, classGuid);
        }));
        if (classGuid != 0) {
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    public interface MessagesCallback {
        void run(List<TLRPC.Message> messages);
    }

    /**
     * Searches the text of every dialog's messages on the server.
     */
    public void loadHistoryMessagesWithQuery(String query, MessagesCallback callback) {
        searchMessages(new TLRPC.TL_inputPeerEmpty(), query, new TLRPC.TL_inputMessagesFilterEmpty(), 100, messages -> callback.run(messages));
    }

    /**
     * Messages of one kind in a dialog: type 0 (or 10) photos and videos, 1 (or 11) files, 3 (or 12)
     * links, 5 GIFs, 6 shared moments, other values any.
     */
    public void loadHistoryMessagesWithType(long dialogId, int type, MessagesStorage.BackList<TLRPC.Message> callback) {
        // An empty query with a filter lists the dialog's messages of that kind, at most 100.
        searchMessages(getInputPeer((int) dialogId), "", getSearchFilter(type), 100, callback::back);
    }

    public void isMessagesWithTypeExist(long dialogId, int type, MessagesStorage.Back<Boolean> callback) {
        // Asks for at most one match, which is enough to tell whether any exists; an error reports
        // false.
        searchMessages(getInputPeer((int) dialogId), "", getSearchFilter(type), 1, messages -> callback.back(!messages.isEmpty()));
    }

    private static TLRPC.MessagesFilter getSearchFilter(int type) {
        switch (type) {
            case 0:
            case 10:
                return new TLRPC.TL_inputMessagesFilterPhotoVideo();
            case 1:
            case 11:
                return new TLRPC.TL_inputMessagesFilterDocument();
            case 3:
            case 12:
                return new TLRPC.TL_inputMessagesFilterUrl();
            case 5:
                return new TLRPC.TL_inputMessagesFilterGif();
            case 6:
                return new TLRPC.TL_inputMessagesFilterMoment();
            default:
                return new TLRPC.TL_inputMessagesFilterEmpty();
        }
    }

    private void searchMessages(TLRPC.InputPeer peer, String query, TLRPC.MessagesFilter filter, int limit, MessagesCallback callback) {
        MessagesResponse req = new MessagesResponse();
        // The parameters are positional for the server function keyed by SEARCH_MESSAGES: the
        // peer, the query (null becomes ""), the filter and the limit sit in their slots among
        // fixed zeros.
        req.addParam(SEARCH_MESSAGES).addParam(0).addParam(peer).addParam(query == null ? "" : query).addParam(filter)
                .addParam(0).addParam(0).addParam(0).addParam(0).addParam(limit).addParam(0).addParam(0).addParam(0);
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The callback always runs on the UI thread, with an empty list on error, so callers
            // never get null.
            ArrayList<TLRPC.Message> messages = new ArrayList<>();
            if (response instanceof MessagesResponse && ((MessagesResponse) response).messages != null) {
                TLRPC.messages_Messages res = ((MessagesResponse) response).messages;
                putUsers(res.users, false);
                putChats(res.chats, false);
                messages.addAll(res.messages);
            }
            callback.run(messages);
        }));
    }

    // ---------------------------------------------------------------- blocking

    /**
     * Loads the blocked users (reset starts from the first page); posts blockedUsersDidLoad.
     */
    public void getBlockedUsers(boolean reset) {
        // Calls made while a page is loading are dropped.
        if (loadingBlockedUsers) {
            return;
        }
        loadingBlockedUsers = true;
        TLRPC.TL_contacts_getBlocked req = new TLRPC.TL_contacts_getBlocked();
        // The next page starts after the blocked users already held: with 100 held, the offset is
        // 100.
        req.offset = reset ? 0 : blockedUsers.size();
        req.limit = 100;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            loadingBlockedUsers = false;
            if (!(response instanceof TLRPC.contacts_Blocked)) {
                return;
            }
            TLRPC.contacts_Blocked res = (TLRPC.contacts_Blocked) response;
            putUsers(res.users, false);
            if (reset) {
                blockedUsers.clear();
            }
            for (TLRPC.TL_contactBlocked blocked : res.blocked) {
                blockedUsers.put(blocked.user_id, 1);
            }
            // The total is never below what is held. A server count of 130 with 100 held gives a
            // total of 130 and the end not reached; a later page that brings the held count to 130
            // sets blockedEndReached.
            totalBlockedCount = Math.max(res.count, blockedUsers.size());
            blockedEndReached = blockedUsers.size() >= totalBlockedCount;
            getNotificationCenter().postNotificationName(NotificationCenter.blockedUsersDidLoad);
        }));
    }

    public void blockUser(int userId) {
        setUserBlocked(userId, true);
    }

    public void unblockUser(int userId) {
        setUserBlocked(userId, false);
    }

    private void setUserBlocked(int userId, boolean block) {
        TLRPC.User user = getUser(userId);
        if (block) {
            // The local state changes first, so the screen updates at once. The count moves only
            // once it is known (not -1) and never goes below 0.
            if (blockedUsers.indexOfKey(userId) < 0) {
                blockedUsers.put(userId, 1);
                if (totalBlockedCount >= 0) {
                    totalBlockedCount++;
                }
            }
        } else if (blockedUsers.indexOfKey(userId) >= 0) {
            blockedUsers.delete(userId);
            if (totalBlockedCount > 0) {
                totalBlockedCount--;
            }
        }
        // A cached profile is kept in step with the block state.
        TLRPC.UserFull userFull = fullUsers.get(userId);
        if (userFull != null) {
            userFull.blocked = block;
        }
        getNotificationCenter().postNotificationName(NotificationCenter.blockedUsersDidLoad);
        TLObject req;
        if (block) {
            TLRPC.TL_contacts_block request = new TLRPC.TL_contacts_block();
            request.id = user != null ? getInputUser(user) : getInputUser(userId);
            req = request;
        } else {
            TLRPC.TL_contacts_unblock request = new TLRPC.TL_contacts_unblock();
            request.id = user != null ? getInputUser(user) : getInputUser(userId);
            req = request;
        }
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // On error the set is put back to its state before the call and the screens reload.
            if (error != null) {
                if (block) {
                    blockedUsers.delete(userId);
                } else {
                    blockedUsers.put(userId, 1);
                }
                getNotificationCenter().postNotificationName(NotificationCenter.blockedUsersDidLoad);
            }
            // The event reports the final state, after any rollback.
            RxBus.getDefault().post(new BlockUserEvent(blockedUsers.indexOfKey(userId) >= 0));
        }));
    }

    // ---------------------------------------------------------------- account

    public void registerForPush(String regid, int type) {
        // An empty token sends nothing. registeredForPush is set and saved only after TL_boolTrue.
        if (TextUtils.isEmpty(regid)) {
            return;
        }
        TLRPC.TL_account_registerDevice req = new TLRPC.TL_account_registerDevice();
        req.token_type = type;
        req.token = regid;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.TL_boolTrue) {
                AndroidUtilities.runOnUIThread(() -> {
                    getUserConfig().registeredForPush = true;
                    getUserConfig().saveConfig(false);
                });
            }
        });
    }

    /**
     * Signs the account out: type 1 tells the server first; the local state is cleared in any case.
     */
    public void performLogout(int type) {
        // The logout request is sent without waiting for it; local clearing runs at once for every
        // type.
        if (type == 1) {
            TLRPC.TL_auth_logOut req = new TLRPC.TL_auth_logOut();
            getConnectionsManager().sendRequest(req, (response, error) -> {
            });
        }
        // Clearing order: this controller, contacts, media data, storage, then UserConfig.
        // mainUserInfoChanged comes last, so listeners see the signed-out state.
        cleanup();
        getContactsController().cleanup();
        getMediaDataController().cleanup();
        getMessagesStorage().cleanup(false);
        getUserConfig().clearConfig();
        getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
    }

    public void checkPromoInfo(boolean reset) {
        // Only reloads the dialogs, and only when forced or when none have been loaded yet.
        if (reset || !dialogsLoaded) {
            loadDialogs(0, 0, 100, true);
        }
    }

    /**
     * Whether a chat may be opened from the arguments (user_id or chat_id); a chat the user was
     * removed from, or a deleted user, may not.
     */
    public boolean checkCanOpenChat(Bundle bundle, Object fragment) {
        // Missing arguments allow opening. When both ids are set, the user id decides.
        if (bundle == null || fragment == null) {
            return true;
        }
        int userId = bundle.getInt("user_id", 0);
        int chatId = bundle.getInt("chat_id", 0);
        if (userId != 0) {
            TLRPC.User user = getUser(userId);
            // Unknown users may be opened; a deleted user only when it is the signed-in user.
            return user == null || !UserObject.isDeleted(user) || user.self;
        }
        if (chatId != 0) {
            TLRPC.Chat chat = getChat(chatId);
            // Refused for a forbidden channel, or for a chat the user was kicked from without
            // having left; unknown chats pass.
            return chat == null || !(chat instanceof TLRPC.TL_channelForbidden || chat.kicked && !chat.left);
        }
        return true;
    }

    // ---------------------------------------------------------------- updates

    public void processUpdates(TLRPC.Updates updates, boolean fromQueue) {
        if (updates == null) {
            return;
        }
        // The update list, users and chats go on to processUpdateArray together with the batch
        // date.
        processUpdateArray(updates.updates, updates.users, updates.chats, false, updates.date);
    }

    /**
     * Applies a batch of server changes to the account state and tells the screens about them.
     */
    public boolean processUpdateArray(ArrayList<TLRPC.Update> updates, ArrayList<TLRPC.User> usersArr, ArrayList<TLRPC.Chat> chatsArr, boolean fromGetDifference, int date) {
        // With no updates, the users and chats are still stored on the UI thread and the result is
        // false. Otherwise the result is true as soon as the work is queued, before it runs.
        if (updates == null || updates.isEmpty()) {
            if (usersArr != null || chatsArr != null) {
                AndroidUtilities.runOnUIThread(() -> {
                    putUsers(usersArr, false);
                    putChats(chatsArr, false);
                });
            }
            return false;
        }
        // The list is copied because the work runs later on the UI thread, when the caller's list
        // may already have changed.
        ArrayList<TLRPC.Update> copy = new ArrayList<>(updates);
        AndroidUtilities.runOnUIThread(() -> {
            // Users and chats are stored first so that every handler below can find them.
            putUsers(usersArr, false);
            putChats(chatsArr, false);
            // mask collects the interface flags of the whole batch and dialogsChanged asks for one
            // final resort, so a batch of fifty messages posts once.
            int mask = 0;
            boolean dialogsChanged = false;
            for (TLRPC.Update update : copy) {
                if (update instanceof TLRPC.TL_updateNewMessage || update instanceof TLRPC.TL_updateNewChannelMessage) {
                    TLRPC.Message message = update instanceof TLRPC.TL_updateNewMessage
                            ? ((TLRPC.TL_updateNewMessage) update).message : ((TLRPC.TL_updateNewChannelMessage) update).message;
                    // Messages from the signed-in user are marked outgoing, including ones sent
                    // from another device.
                    if (message.from_id == getUserConfig().getClientUserId()) {
                        message.out = true;
                    }
                    MessageObject messageObject = new MessageObject(currentAccount, message, false);
                    // Each message updates its dialog and counts as unread when incoming;
                    // updateDialogWithMessage sorts on every call.
                    updateDialogWithMessage(messageObject, true);
                    ArrayList<MessageObject> objects = new ArrayList<>();
                    objects.add(messageObject);
                    getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, messageObject.getDialogId(), objects, false);
                    if (update instanceof TLRPC.TL_updateNewChannelMessage) {
                        RxBus.getDefault().post(update);
                    }
                    // Notifications are raised only for incoming messages in dialogs that are not
                    // muted.
                    if (!messageObject.isOut() && !isDialogMuted(messageObject.getDialogId())) {
                        getNotificationsController().processNewMessages(objects);
                    }
                    dialogsChanged = true;
                    mask |= UPDATE_MASK_NEW_MESSAGE;
                } else if (update instanceof TLRPC.TL_updateReadHistoryInbox || update instanceof TLRPC.TL_updateReadChannelInbox) {
                    long did;
                    int maxId;
                    int stillUnread;
                    if (update instanceof TLRPC.TL_updateReadChannelInbox) {
                        TLRPC.TL_updateReadChannelInbox read = (TLRPC.TL_updateReadChannelInbox) update;
                        did = -read.channel_id;
                        maxId = read.max_id;
                        stillUnread = read.still_unread_count;
                    } else {
                        TLRPC.TL_updateReadHistoryInbox read = (TLRPC.TL_updateReadHistoryInbox) update;
                        did = DialogObject.getPeerDialogId(read.peer);
                        maxId = read.max_id;
                        stillUnread = read.still_unread_count;
                    }
                    TLRPC.Dialog dialog = dialogs_dict.get(did);
                    if (dialog != null) {
                        dialog.read_inbox_max_id = Math.max(dialog.read_inbox_max_id, maxId);
                        // The server's still-unread count replaces the local one, while the read
                        // pointer only grows.
                        dialog.unread_count = stillUnread;
                        dialogsChanged = true;
                    }
                    // The read flag is raised even when the dialog is not held here.
                    mask |= UPDATE_MASK_READ_DIALOG_MESSAGE;
                } else if (update instanceof TLRPC.TL_updateReadHistoryOutbox || update instanceof TLRPC.TL_updateReadChannelOutbox) {
                    long did;
                    int maxId;
                    if (update instanceof TLRPC.TL_updateReadChannelOutbox) {
                        did = -((TLRPC.TL_updateReadChannelOutbox) update).channel_id;
                        maxId = ((TLRPC.TL_updateReadChannelOutbox) update).max_id;
                    } else {
                        did = DialogObject.getPeerDialogId(((TLRPC.TL_updateReadHistoryOutbox) update).peer);
                        maxId = ((TLRPC.TL_updateReadHistoryOutbox) update).max_id;
                    }
                    TLRPC.Dialog dialog = dialogs_dict.get(did);
                    if (dialog != null) {
                        dialog.read_outbox_max_id = Math.max(dialog.read_outbox_max_id, maxId);
                    }
                    MessageObject top = dialogMessage.get(did);
                    // An outgoing top message that the other side has read loses its unread flag.
                    if (top != null && top.isOut() && top.getId() <= maxId) {
                        top.messageOwner.unread = false;
                        dialogsChanged = true;
                    }
                    mask |= UPDATE_MASK_READ_DIALOG_MESSAGE;
                } else if (update instanceof TLRPC.TL_updateDialogPinned) {
                    TLRPC.TL_updateDialogPinned pin = (TLRPC.TL_updateDialogPinned) update;
                    long did = DialogObject.getPeerDialogId(pin.peer);
                    TLRPC.Dialog dialog = dialogs_dict.get(did);
                    if (dialog != null && dialog.pinned != pin.pinned) {
                        dialog.pinned = pin.pinned;
                        // A pin pushed by the server ranks above every pinned dialog of any
                        // folder, not only of its own.
                        if (pin.pinned) {
                            int max = 0;
                            for (Integer num : pinnedOrder.values()) {
                                max = Math.max(max, num);
                            }
                            pinnedOrder.put(did, max + 1);
                        } else {
                            pinnedOrder.remove(did);
                        }
                        dialogsChanged = true;
                    }
                } else if (update instanceof TLRPC.TL_updateFolderPeers) {
                    for (TLRPC.TL_folderPeer folderPeer : ((TLRPC.TL_updateFolderPeers) update).folder_peers) {
                        TLRPC.Dialog dialog = dialogs_dict.get(DialogObject.getPeerDialogId(folderPeer.peer));
                        // A dialog that the server moved loses its pin and rank, as in
                        // addDialogToFolder.
                        if (dialog != null && dialog.folder_id != folderPeer.folder_id) {
                            dialog.folder_id = folderPeer.folder_id;
                            dialog.pinned = false;
                            pinnedOrder.remove(dialog.id);
                            dialogsChanged = true;
                        }
                    }
                } else if (update instanceof TLRPC.TL_updateDialogUnreadMark) {
                    TLRPC.TL_updateDialogUnreadMark mark = (TLRPC.TL_updateDialogUnreadMark) update;
                    TLRPC.Dialog dialog = dialogs_dict.get(DialogObject.getPeerDialogId(mark.peer));
                    if (dialog != null) {
                        dialog.unread_mark = mark.unread;
                        dialogsChanged = true;
                    }
                } else if (update instanceof TLRPC.TL_updateNotifySettings) {
                    TLRPC.TL_updateNotifySettings notify = (TLRPC.TL_updateNotifySettings) update;
                    long did = DialogObject.getPeerDialogId(notify.peer);
                    // The settings reach NotificationsController even for dialogs that are not
                    // loaded.
                    getNotificationsController().applyServerSettings(did, notify.notify_settings);
                    TLRPC.Dialog dialog = dialogs_dict.get(did);
                    if (dialog != null) {
                        dialog.notify_settings = notify.notify_settings;
                        dialogsChanged = true;
                    }
                } else if (update instanceof TLRPC.TL_updateUserBlocked) {
                    TLRPC.TL_updateUserBlocked blocked = (TLRPC.TL_updateUserBlocked) update;
                    // Only the set changes here; the screens are told to reload the blocked list.
                    if (blocked.blocked) {
                        blockedUsers.put(blocked.user_id, 1);
                    } else {
                        blockedUsers.delete(blocked.user_id);
                    }
                    getNotificationCenter().postNotificationName(NotificationCenter.blockedUsersDidLoad);
                } else if (update instanceof TLRPC.TL_updateUserName) {
                    TLRPC.TL_updateUserName name = (TLRPC.TL_updateUserName) update;
                    TLRPC.User user = getUser(name.user_id);
                    if (user != null) {
                        user.first_name = name.first_name;
                        user.last_name = name.last_name;
                        user.username = name.username;
                    }
                    // The name flag is raised even when the user is not held here.
                    mask |= UPDATE_MASK_NAME;
                } else if (update instanceof TLRPC.TL_updateUserPhoto) {
                    TLRPC.TL_updateUserPhoto photo = (TLRPC.TL_updateUserPhoto) update;
                    TLRPC.User user = getUser(photo.user_id);
                    if (user != null) {
                        user.photo = photo.photo;
                    }
                    mask |= UPDATE_MASK_AVATAR;
                } else if (update instanceof TLRPC.TL_updateChannel) {
                    int channelId = ((TLRPC.TL_updateChannel) update).channel_id;
                    TLRPC.Chat chat = getChat(channelId);
                    // A channel the account is no longer in loses its dialog.
                    if (chat != null && ChatObject.isNotInChat(chat)) {
                        removeDialog(-(long) channelId);
                        dialogsChanged = true;
                    }
                    mask |= UPDATE_MASK_CHAT;
                } else if (update instanceof TLRPC.TL_updatePrivacy) {
                    TLRPC.TL_updatePrivacy privacy = (TLRPC.TL_updatePrivacy) update;
                    getContactsController().setPrivacyRules(privacy.rules, ContactsController.getPrivacyType(privacy.key));
                } else if (update instanceof TLRPC.TL_updateDeleteMessages || update instanceof TLRPC.TL_updateDeleteChannelMessages) {
                    boolean inChannel = update instanceof TLRPC.TL_updateDeleteChannelMessages;
                    ArrayList<Integer> ids = inChannel ? ((TLRPC.TL_updateDeleteChannelMessages) update).messages : ((TLRPC.TL_updateDeleteMessages) update).messages;
                    int channelId = inChannel ? ((TLRPC.TL_updateDeleteChannelMessages) update).channel_id : 0;
                    boolean topDeleted = false;
                    // Index-based loop: after removeAt the index steps back, so the entry that
                    // shifted into this slot is not skipped. For a channel deletion only the top
                    // of dialog -channelId can match.
                    for (int a = 0; a < dialogMessage.size(); a++) {
                        MessageObject top = dialogMessage.valueAt(a);
                        if (ids.contains(top.getId()) && (!inChannel || top.getDialogId() == -channelId)) {
                            dialogMessage.removeAt(a);
                            a--;
                            dialogsChanged = true;
                            topDeleted = true;
                        }
                    }
                    if (topDeleted) {
                        // the server's dialogs bring the newest message left, as after a restart
                        loadDialogs(0, 0, 100, false);
                    }
                    // Screens hear of the deletion whether or not a top message was hit.
                    getNotificationCenter().postNotificationName(NotificationCenter.messagesDeleted, ids, channelId, false);
                } else if (update instanceof TLRPC.TL_updateNewStickerSet || update instanceof TLRPC.TL_updateStickerSets
                        || update instanceof TLRPC.TL_updateStickerSetsOrder) {
                    getMediaDataController().loadStickers(MediaDataController.TYPE_IMAGE, false, true);
                } else if (update instanceof TLUpdate.updateDeleteDialog) {
                    // updateDeleteDialog carries a user id, which is itself the dialog id; the
                    // channel variant is negated.
                    removeDialog(((TLUpdate.updateDeleteDialog) update).user_id);
                    dialogsChanged = true;
                } else if (update instanceof TLUpdate.updateDeleteChannelDialog) {
                    removeDialog(-(long) ((TLUpdate.updateDeleteChannelDialog) update).channel_id);
                    dialogsChanged = true;
                } else if (update instanceof TLUpdate.updateChannelRemarkName) {
                    TLUpdate.updateChannelRemarkName remark = (TLUpdate.updateChannelRemarkName) update;
                    TLRPC.Chat chat = getChat(remark.channel_id);
                    // The remark is stored only on a known chat, but the update is posted on the
                    // bus either way.
                    if (chat != null) {
                        chat.remark_name = remark.remark_name;
                    }
                    RxBus.getDefault().post(update);
                } else if (update instanceof TLUpdate.updateChannelUserNickName) {
                    TLUpdate.updateChannelUserNickName nick = (TLUpdate.updateChannelUserNickName) update;
                    // The nickname is set on the cached member record only when one exists; the
                    // bus post happens either way.
                    TLRPC.ChannelParticipant participant = getChannelParticipant(nick.channel_id, nick.user_id);
                    if (participant != null) {
                        participant.nick_name = nick.nick_name;
                    }
                    RxBus.getDefault().post(update);
                } else if (update instanceof TLUpdate.updateContactName) {
                    TLUpdate.updateContactName name = (TLUpdate.updateContactName) update;
                    TLRPC.User user = getUser(name.user_id);
                    // Only the first name is replaced; the last name and username stay as they
                    // were.
                    if (user != null) {
                        user.first_name = name.first_name;
                    }
                    mask |= UPDATE_MASK_NAME;
                } else if (update instanceof TLUpdate.updateDeleteContact) {
                    getContactsController().removeContactLocally(((TLUpdate.updateDeleteContact) update).user_id);
                } else if (update instanceof TLUpdate.updateBindPhone) {
                    // The phone is stored on UserConfig's current user and saved.
                    TLRPC.User self = getUserConfig().getCurrentUser();
                    if (self != null) {
                        self.phone = ((TLUpdate.updateBindPhone) update).phone;
                        getUserConfig().saveConfig(true);
                    }
                    mask |= UPDATE_MASK_NAME;
                } else if (update instanceof TLUpdate.updateNewPrivacy) {
                    TLUpdate.updateNewPrivacy privacy = (TLUpdate.updateNewPrivacy) update;
                    RxBus.getDefault().post(new UpdateNewPrivacyEvent(privacy.key, privacy.value));
                } else if (update instanceof TLUpdate.UpdateChannelNewAdminRight) {
                    TLUpdate.UpdateChannelNewAdminRight right = (TLUpdate.UpdateChannelNewAdminRight) update;
                    // Same reading as in loadChatExtend: bit 4 of the rights sets
                    // global_restrict_chat.
                    ChatExtend extend = new ChatExtend();
                    extend.chat_id = right.channel_id;
                    extend.rights = right.right;
                    extend.global_restrict_chat = (right.right & 4) != 0;
                    chatExtends.put(right.channel_id, extend);
                    RxBus.getDefault().post(extend);
                } else if (update instanceof TLUpdate.UpdateWalletCallback) {
                    RxBus.getDefault().post(new UpdateWalletEvent((TLUpdate.UpdateWalletCallback) update));
                } else if (update instanceof TLUpdate.UpdateMomentRecomendDelete) {
                    RxBus.getDefault().post(new UpdateMomentDeleteEvent((TLUpdate.UpdateMomentRecomendDelete) update));
                } else if (update instanceof TLUpdate.UpdateMoment) {
                    TLUpdate.UpdateMoment moment = (TLUpdate.UpdateMoment) update;
                    RxBus.getDefault().post(new UpdateNewDynamicMessageEvent(1, getUser(moment.user_id)));
                } else if (update instanceof TLUpdate.UpdateShareGeo) {
                    LocationBSController.getInstance(currentAccount).processUpdateShareGeo((TLUpdate.UpdateShareGeo) update);
                } else if (update instanceof TLUpdate.UpdateShareGeoLeave) {
                    LocationBSController.getInstance(currentAccount).processUpdateShareGeoLeave((TLUpdate.UpdateShareGeoLeave) update);
                } else if (update instanceof TLUpdate.UpdateGreek) {
                    RxBus.getDefault().post(new UpdateUnreadGreetEvent(1));
                } else if (update instanceof TLUpdate.UpdateAddNewUser || update instanceof TLUpdate.UpdateHandleUser
                        || update instanceof TLUpdate.UpdateAddGreekUser) {
                    if (update instanceof TLUpdate.UpdateAddGreekUser && ((TLUpdate.UpdateAddGreekUser) update).agree) {
                        // my friend request or greeting was accepted: the user is my contact now
                        TLRPC.User friend = ((TLUpdate.UpdateAddGreekUser) update).user;
                        friend.contact = true;
                        putUser(friend, false);
                        ContactsUtil.addContactToLocal(Collections.singletonList(friend), friend.id);
                    }
                    // All three kinds are posted on the bus, whether or not the request was
                    // accepted.
                    RxBus.getDefault().post(update);
                }
            }
            // One sort, one badge recount and one reload for the whole batch.
            if (dialogsChanged) {
                sortDialogs();
                getNotificationsController().updateBadge();
                getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
            }
            if (mask != 0) {
                // One updateInterfaces carrying every flag the batch raised.
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, mask);
            }
        });
        return true;
    }
}
