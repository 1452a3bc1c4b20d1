/*
 * Everything on screen is driven by one list, messages, kept in date order. Controller
 * notifications add, replace or remove entries through findMessage and insertMessage, and
 * updateList then redraws the whole adapter and scrolls to the newest row. Adapter positions are
 * indexes into that list, so taps and the pin panel look messages up there by index or id.
 * onFragmentCreate must resolve the peer and register observers before asking for messages.
 * createView must build the title, pin panel and list before it starts the title, pin and
 * read-state queries whose callbacks touch them.
 */
package org.telegram.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.guoliao.im.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.telegram.component.CommonSubscriber;
import org.telegram.entity.json.OrderIdBean;
import org.telegram.entity.json.WalletRedPacketDB;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.TLChannelReadMaxId;
import org.telegram.entity.response.TLPinnedIds;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.PinUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;
import org.telegram.ui.Components.ChatAvatarContainer;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.PrivateShareLocationTopView;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.Components.SharedMediaLayout;
import org.telegram.ui.Components.dialog.ShareContactDialog;
import org.telegram.ui.mvp.bslocation.activity.SendBSLocationActivity;
import org.telegram.ui.mvp.bslocation.activity.ShareBSLocationActivity;
import org.telegram.ui.mvp.bslocation.activity.ShowBSLocationActivity;
import org.telegram.ui.mvp.camera.activity.CameraActivity;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.channeldetail.activity.ChannelTGDetailActivity;
import org.telegram.ui.mvp.chat.fragment.NoticeBottom;
import org.telegram.ui.mvp.envelope.EnvelopeManager;
import org.telegram.ui.mvp.envelope.activity.EnvelopeDetailActivity;
import org.telegram.ui.mvp.envelope.activity.SendEnvelopeActivity;
import org.telegram.ui.mvp.envelope.activity.SendGroupEnvelopeActivity;
import org.telegram.ui.mvp.envelope.pop.EnvelopePop;
import org.telegram.ui.mvp.groupdetail.activity.GroupTGDetailActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.transfer.activity.TransferActivity;
import org.telegram.ui.mvp.transfer.activity.TransferStatusActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * The conversation screen. Opened with a Bundle holding user_id (a private chat), chat_id (a group
 * or channel) or enc_id (a secret chat); a peer this account does not know refuses to open. Shows
 * the dialog's messages as MessagesController loads and receives them, sends what is typed through
 * SendMessagesHelper, and offers the app's attachments: album, camera, location, live location,
 * contact card, red packet and transfer. Above the list sit the pinned-message panel and, in a
 * private chat, the live-location bar.
 */
public class ChatActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Menu action codes; showAttachMenu maps each shown row to one of them, so the values only
     * need to differ.
     */
    private static final int ATTACH_ALBUM = 0;
    private static final int ATTACH_CAMERA = 1;
    private static final int ATTACH_LOCATION = 2;
    private static final int ATTACH_LIVE_LOCATION = 3;
    private static final int ATTACH_CONTACT = 4;
    private static final int ATTACH_RED_PACKET = 5;
    private static final int ATTACH_TRANSFER = 6;

    /**
     * Holds the positive user id for a private chat, the negated chat id for a group or channel,
     * and the encrypted chat id shifted into the high 32 bits for a secret chat.
     */
    private long dialog_id;
    private TLRPC.User currentUser;
    private TLRPC.Chat currentChat;
    private TLRPC.EncryptedChat currentEncryptedChat;

    /** Oldest first, as the list shows them. */
    private final ArrayList<MessageObject> messages = new ArrayList<>();
    /**
     * The highest id of my messages known to be read by the other side; MessageCell marks mine up
     * to this id as read.
     */
    private int readOutboxMaxId;
    /**
     * Pinned ids as the server returns them; pinnedIndex picks the one the panel shows.
     */
    private ArrayList<Integer> pinnedMessageIds = new ArrayList<>();
    private int pinnedIndex;

    /**
     * Made only for groups and channels, and handed on to their profile screens.
     */
    private SharedMediaLayout.SharedMediaPreloader sharedMediaPreloader;
    private ChatAvatarContainer avatarContainer;
    private RecyclerListView chatListView;
    private ChatAdapter chatAdapter;
    private EditText messageEditText;
    private FrameLayout pinnedMessageView;
    private PrivateShareLocationTopView shareLocationTopView;

    public ChatActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Arguments are checked in the order chat, user, secret chat; the first non-zero one wins,
        // and a peer missing from the controller makes creation fail.
        int chatId = arguments.getInt("chat_id", 0);
        int userId = arguments.getInt("user_id", 0);
        int encId = arguments.getInt("enc_id", 0);
        if (chatId != 0) {
            currentChat = getMessagesController().getChat(chatId);
            if (currentChat == null) {
                return false;
            }
            dialog_id = -chatId;
            // Group details and shared-media lists are requested as soon as the chat is known.
            getMessagesController().loadFullChat(chatId, classGuid, false);
            preloadSharedMedia();
        } else if (userId != 0) {
            currentUser = getMessagesController().getUser(userId);
            if (currentUser == null) {
                return false;
            }
            dialog_id = userId;
        } else if (encId != 0) {
            currentEncryptedChat = getMessagesController().getEncryptedChat(encId);
            if (currentEncryptedChat == null) {
                return false;
            }
            // A secret chat also needs its user, whose name and status fill the title.
            currentUser = getMessagesController().getUser(currentEncryptedChat.user_id);
            if (currentUser == null) {
                return false;
            }
            // The cast comes first because shifting an int by 32 leaves it unchanged in Java:
            // encId 5 gives 21474836480 here, but would give 5 without the cast.
            dialog_id = ((long) encId) << 32;
        } else {
            return false;
        }
        // Observers are added only after every check has passed, so a failed creation registers
        // nothing.
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().addObserver(this, NotificationCenter.messageReceivedByServer);
        getNotificationCenter().addObserver(this, NotificationCenter.messageSendError);
        getNotificationCenter().addObserver(this, NotificationCenter.messagesDeleted);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
        // The answer comes back as messagesDidLoad, tagged with this classGuid.
        getMessagesController().loadMessages(dialog_id, 50, 0, classGuid);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        // Removes each observer that onFragmentCreate added.
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
        getNotificationCenter().removeObserver(this, NotificationCenter.messageReceivedByServer);
        getNotificationCenter().removeObserver(this, NotificationCenter.messageSendError);
        getNotificationCenter().removeObserver(this, NotificationCenter.messagesDeleted);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        avatarContainer = new ChatAvatarContainer(context);
        avatarContainer.setOnClickListener(v -> openProfile());
        actionBar.setCustomCenter(avatarContainer);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(WallpapersListActivity.getSelectedColor());
        fragmentView = content;

        // The panel's callbacks work on pinnedMessageIds and pinnedIndex: next cycles round the
        // list (index 2 of 3 goes to 0), close unpins the shown id, and openPinList scrolls to it.
        pinnedMessageView = PinUtil.initPinView((LaunchActivity) getParentActivity(), currentChat, currentUser, new PinUtil.PinDelegate() {
            @Override
            public void next() {
                pinnedIndex = (pinnedIndex + 1) % pinnedMessageIds.size();
                updatePinnedMessageView();
            }

            @Override
            public void close() {
                togglePin(pinnedMessageIds.get(pinnedIndex), false);
            }

            @Override
            public void openPinList() {
                scrollToMessage(pinnedMessageIds.get(pinnedIndex));
            }
        });
        // Stays hidden until updatePinnedMessageView finds a pinned message among the loaded ones.
        pinnedMessageView.setVisibility(View.GONE);
        content.addView(pinnedMessageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The live-location bar exists only in an ordinary private chat; its other callbacks do
        // nothing.
        if (currentUser != null && currentEncryptedChat == null) {
            shareLocationTopView = new PrivateShareLocationTopView(context, dialog_id);
            shareLocationTopView.setVisibility(View.GONE);
            shareLocationTopView.setDelegate(new PrivateShareLocationTopView.PrivateShareLocationDelegate() {
                @Override
                public void showCallback() {
                }

                @Override
                public void hideCallback() {
                }

                @Override
                public void enterShareLocationActivity() {
                    openLiveLocation();
                }

                @Override
                public void dropdownCallback(boolean isStart) {
                }
            });
            content.addView(shareLocationTopView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }

        chatListView = new RecyclerListView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Stacking from the end keeps the newest messages, which sit at the end of the
        // oldest-first list, at the bottom.
        layoutManager.setStackFromEnd(true);
        chatListView.setLayoutManager(layoutManager);
        chatListView.setAdapter(chatAdapter = new ChatAdapter(context));
        // Positions map straight to messages because the adapter shows that list with no extra
        // rows.
        chatListView.setOnItemClickListener((view, position) -> didPressMessage(messages.get(position)));
        chatListView.setOnItemLongClickListener((view, position) -> {
            showMessageOptions(messages.get(position));
            return true;
        });
        // Height 0 with weight 1 gives the list all the space left between the top panels and the
        // input bar.
        content.addView(chatListView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f, 0, 0, 0, 0));

        content.addView(createInputBar(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // These run last because their results write into avatarContainer, the pin panel and the
        // adapter built above.
        updateTitle();
        loadPinnedMessageIds();
        resumeMaxReadIds();
        return fragmentView;
    }

    private View createInputBar(Context context) {
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        inputBar.setBackgroundColor(0xfff7f7f7);

        TextView attachButton = new TextView(context);
        attachButton.setId(R.id.chat_attach);
        attachButton.setText(ResUtil.getS(R.string.ChatAttach));
        attachButton.setTextSize(24);
        attachButton.setGravity(Gravity.CENTER);
        attachButton.setOnClickListener(v -> showAttachMenu());
        inputBar.addView(attachButton, LayoutHelper.createLinear(48, 48));

        messageEditText = new EditText(context);
        messageEditText.setId(R.id.chat_input);
        messageEditText.setHint(ResUtil.getS(R.string.TypeMessage));
        messageEditText.setMaxLines(4);
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "@" in a group offers its members to mention.
                if (currentChat != null && count == 1 && s.charAt(start) == '@') {
                    // count == 1 limits this to a single inserted character, read at start, so
                    // pasting a longer text that contains @ does not open the list.
                    showMentionList(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        inputBar.addView(messageEditText, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 0, 0, 0, 0));

        TextView sendButton = new TextView(context);
        sendButton.setId(R.id.chat_send);
        sendButton.setText(ResUtil.getS(R.string.Send));
        sendButton.setTextColor(0xffffffff);
        sendButton.setBackgroundResource(R.drawable.chat_send);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        sendButton.setOnClickListener(v -> {
            String text = messageEditText.getText().toString().trim();
            // Blank or whitespace-only input sends nothing and leaves the field as it is.
            if (text.length() == 0) {
                return;
            }
            sendMessage(text, true, 0);
            // The field is cleared only after the text has been handed to sendMessage.
            messageEditText.setText("");
        });
        inputBar.addView(sendButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 36, Gravity.CENTER_VERTICAL, 4, 0, 8, 0));
        return inputBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
        // Coming back to the screen marks whatever arrived meanwhile as read.
        markAsRead();
    }

    // ---------------------------------------------------------------- what the callers ask of it

    public long getDialogId() {
        return dialog_id;
    }

    public TLRPC.User getCurrentUser() {
        return currentUser;
    }

    public TLRPC.Chat getCurrentChat() {
        return currentChat;
    }

    /** No reply is composed on this screen: media go to the dialog as new messages. */
    public MessageObject getReplyingMessageObject() {
        return null;
    }

    /** Messages are not edited on this screen. */
    public MessageObject getEditingMessageObject() {
        return null;
    }

    /** Scheduled messages are not offered here. */
    public boolean isInScheduleMode() {
        return false;
    }

    public boolean isSecretChat() {
        return currentEncryptedChat != null;
    }

    public ChatAvatarContainer getAvatarContainer() {
        return avatarContainer;
    }

    public void sendMessage(String text, boolean notify, int scheduleDate) {
        getSendMessagesHelper().sendMessage(text, dialog_id, null, null, false, null, null, null, notify, scheduleDate);
    }

    public void sendContact(TLRPC.User user, boolean notify, int scheduleDate) {
        getSendMessagesHelper().sendMessage(user, dialog_id, null, null, null, notify, scheduleDate);
    }

    /**
     * Loads the photos of the messages on screen whose files are not on the device yet.
     */
    public void checkAutoDownloadMessages(boolean scrollUp) {
        // Walks every loaded message, not only the visible ones; a photo counts when it has thumbs
        // but no file on the device.
        for (MessageObject messageObject : messages) {
            if (messageObject.type == MessageObject.TYPE_PHOTO && messageObject.photoThumbs != null && messageLocalPath(messageObject) == null) {
                // The requested size is the one closest to AndroidUtilities.getPhotoSize(), the
                // same size messageLocalPath looks for.
                TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.getPhotoSize());
                // Nothing is requested when no size is found.
                if (size != null) {
                    getFileLoader().loadFile(org.telegram.messenger.ImageLocation.getForObject(size, messageObject.photoThumbsObject), messageObject, "jpg", 0, 0);
                }
            }
        }
    }

    /**
     * In a group the others' read positions come from the server (getMaxReadIds): a message of mine
     * up to the highest of them shows as read.
     */
    public void resumeMaxReadIds() {
        // Only channel dialogs are queried; other dialogs rely on the dialog's read_outbox_max_id
        // in updateInterfaces.
        if (!ChatObject.isChannel(currentChat)) {
            return;
        }
        RxUtil.addHttpSubscribe(BufferRequest.baseApi().getMaxReadIds(getMessagesController().getInputChannel(currentChat.id)), new CommonSubscriber<RespResult<TLChannelReadMaxId>>() {
            @Override
            public void onNext(RespResult<TLChannelReadMaxId> result) {
                // Starts at 0, so with no other reader nothing counts as read by this rule.
                int max = 0;
                for (TLChannelReadMaxId.ChannelReadMaxId readMaxId : result.get().list) {
                    // My own read position is skipped: with others at 120 and 135, readOutboxMaxId
                    // becomes 135, so my message 130 shows as read and 140 does not by this rule.
                    if (readMaxId.user_id != getUserConfig().getClientUserId()) {
                        max = Math.max(max, readMaxId.read_max_id);
                    }
                }
                // This replaces the value, unlike updateInterfaces, which only raises it.
                readOutboxMaxId = max;
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // ---------------------------------------------------------------- messages

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.messagesDidLoad) {
            // Loads for this dialog made by another screen carry another classGuid and are
            // ignored.
            if ((Long) args[0] != dialog_id || (Integer) args[3] != classGuid) {
                return;
            }
            // args[2] is the loaded page; args[0] and args[3] are its dialog and guid.
            ArrayList<MessageObject> loaded = (ArrayList<MessageObject>) args[2];
            for (MessageObject messageObject : loaded) {
                // Ids already in the list are skipped, so an overlapping load adds no duplicates.
                if (findMessage(messageObject.getId()) < 0) {
                    insertMessage(messageObject);
                }
            }
            updateList();
            markAsRead();
            checkAutoDownloadMessages(false);
            // The pinned message may only now be loaded, so the panel is checked again.
            if (pinnedMessageView != null) {
                updatePinnedMessageView();
            }
        } else if (id == NotificationCenter.didReceiveNewMessages) {
            if ((Long) args[0] != dialog_id) {
                return;
            }
            for (MessageObject messageObject : (ArrayList<MessageObject>) args[1]) {
                if (findMessage(messageObject.getId()) < 0) {
                    insertMessage(messageObject);
                }
            }
            updateList();
            // Messages that arrive while another fragment is on top stay unread until onResume.
            if (!isPaused()) {
                markAsRead();
            }
        } else if (id == NotificationCenter.messageReceivedByServer) {
            // The controller gave the message its server id in place; a copy that came meanwhile
            // as a new message under that id goes.
            if ((Long) args[3] != dialog_id) {
                return;
            }
            // args[1] is the server id just assigned, and args[2] is the message object that
            // received it.
            int newId = (Integer) args[1];
            // Walks backwards so that removing an entry does not shift the ones still to visit.
            for (int a = messages.size() - 1; a >= 0; a--) {
                if (messages.get(a).getId() == newId && messages.get(a).messageOwner != args[2]) {
                    messages.remove(a);
                }
            }
            updateList();
        } else if (id == NotificationCenter.messageSendError) {
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.messagesDeleted) {
            int channelId = (Integer) args[1];
            // In a channel only deletions for its id count; elsewhere only deletions with channel
            // id 0 count, so a private chat ignores deletions from channel 77.
            if (ChatObject.isChannel(currentChat) ? channelId != currentChat.id : channelId != 0) {
                return;
            }
            for (Integer messageId : (ArrayList<Integer>) args[0]) {
                int index = findMessage(messageId);
                if (index >= 0) {
                    messages.remove(index);
                }
            }
            updateList();
        } else if (id == NotificationCenter.updateInterfaces) {
            // Fresh peer objects replace the held ones so the title and names reflect the update;
            // a missing one keeps the old object.
            if (currentChat != null) {
                TLRPC.Chat chat = getMessagesController().getChat(currentChat.id);
                if (chat != null) {
                    currentChat = chat;
                }
            } else if (currentUser != null) {
                TLRPC.User user = getMessagesController().getUser(currentUser.id);
                if (user != null) {
                    currentUser = user;
                }
            }
            // The dialog's read_outbox_max_id feeds the read ticks.
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(dialog_id);
            if (dialog != null) {
                // The read mark only grows: a dialog value of 90 leaves an existing 100 in place.
                readOutboxMaxId = Math.max(readOutboxMaxId, dialog.read_outbox_max_id);
            }
            if (avatarContainer != null) {
                updateTitle();
            }
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.closeChats) {
            // Removes this screen from the stack whatever it is showing.
            removeSelfFromStack();
        }
    }

    private boolean isPaused() {
        // Paused also covers not being attached to a layout at all.
        return parentLayout == null || parentLayout.getLastFragment() != this;
    }

    /**
     * Linear search by id; returns -1 when the message is not loaded.
     */
    private int findMessage(int messageId) {
        for (int a = 0; a < messages.size(); a++) {
            if (messages.get(a).getId() == messageId) {
                return a;
            }
        }
        return -1;
    }

    /**
     * Keeps the list in date order, messages of the same second in id order; one still being sent
     * (a local id, below 0) goes after those of its second.
     */
    private void insertMessage(MessageObject messageObject) {
        // Scans back from the end, so new messages, which are normally the latest, stop at once.
        // With (date, id) entries (10,3), (20,4), (20,7), a message (20,5) steps past (20,7),
        // stops at (20,4) and lands between them.
        int index = messages.size();
        while (index > 0 && (messages.get(index - 1).messageOwner.date > messageObject.messageOwner.date
                || messages.get(index - 1).messageOwner.date == messageObject.messageOwner.date && messageObject.getId() > 0 && messages.get(index - 1).getId() > messageObject.getId())) {
            index--;
        }
        messages.add(index, messageObject);
    }

    /**
     * Does nothing until createView has built the adapter.
     */
    private void updateList() {
        if (chatAdapter == null) {
            return;
        }
        chatAdapter.notifyDataSetChanged();
        // Every change jumps to the newest message, even a load of older ones or a deletion.
        if (!messages.isEmpty()) {
            chatListView.scrollToPosition(messages.size() - 1);
        }
    }

    private void markAsRead() {
        // Finds the highest id and its date; unsent local ids are negative, so with only those
        // maxId stays 0 and nothing is marked.
        int maxId = 0;
        int maxDate = 0;
        for (MessageObject messageObject : messages) {
            if (messageObject.getId() > maxId) {
                maxId = messageObject.getId();
                maxDate = messageObject.messageOwner.date;
            }
        }
        TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(dialog_id);
        // A dialog with no unread count and no unread mark sends nothing.
        if (maxId > 0 && dialog != null && (dialog.unread_count > 0 || dialog.unread_mark)) {
            getMessagesController().markDialogAsRead(dialog_id, maxId, maxId, maxDate, false, 0, true, 0);
        }
    }

    private void scrollToMessage(int messageId) {
        int index = findMessage(messageId);
        // A message that is not loaded yet is not scrolled to.
        if (index >= 0) {
            chatListView.scrollToPosition(index);
        }
    }

    /**
     * The peer's name over its status: last seen for a user, the member count of a group.
     */
    private void updateTitle() {
        if (currentChat != null) {
            avatarContainer.setTitle(ChatObject.getChatName(currentChat));
            // A group whose participants_count is 0 shows no subtitle.
            avatarContainer.setSubtitle(currentChat.participants_count > 0 ? LocaleController.formatString("ChatMembersCount", R.string.ChatMembersCount, currentChat.participants_count) : "");
        } else if (currentUser.self) {
            avatarContainer.setTitle(LocaleController.getString("SavedMessages", R.string.SavedMessages));
            avatarContainer.setSubtitle("");
        } else {
            avatarContainer.setTitle(UserObject.getUserName(currentUser));
            avatarContainer.setSubtitle(LocaleController.formatUserStatus(currentAccount, currentUser));
        }
    }

    private void openProfile() {
        if (currentUser != null) {
            presentFragment(UserDetail3Activity.instance(currentUser.id));
        } else if (ChatObject.isChannel(currentChat) && !currentChat.megagroup) {
            presentFragment(ChannelTGDetailActivity.instance(currentChat.id, sharedMediaPreloader));
        } else {
            presentFragment(GroupTGDetailActivity.instance(currentChat.id, sharedMediaPreloader));
        }
    }

    /**
     * A group's profile shows the tabs of the media kinds it has: photos and videos, files, links.
     */
    private void preloadSharedMedia() {
        sharedMediaPreloader = new SharedMediaLayout.SharedMediaPreloader();
        int[] types = {10, 11, 12};
        // Each type's result goes into the preloader's list at the same index a as it arrives;
        // inside the lambda, messages is the loaded page, not the field of that name.
        for (int a = 0; a < types.length; a++) {
            List<TLRPC.Message> list = sharedMediaPreloader.getSharedMediaDataThree()[a];
            getMessagesController().loadHistoryMessagesWithType(dialog_id, types[a], messages -> list.addAll(messages));
        }
    }

    // ---------------------------------------------------------------- taps on messages

    private void didPressMessage(MessageObject messageObject) {
        TLRPC.MessageMedia media = messageObject.messageOwner.media;
        // The viewer gets every loaded photo and video in list order, opened at the tapped one's
        // index.
        if (messageObject.type == MessageObject.TYPE_PHOTO || messageObject.type == MessageObject.TYPE_VIDEO) {
            ArrayList<MessageObject> photos = new ArrayList<>();
            for (MessageObject object : messages) {
                if (object.type == MessageObject.TYPE_PHOTO || object.type == MessageObject.TYPE_VIDEO) {
                    photos.add(object);
                }
            }
            PhotoViewer.getInstance().setParentActivity(getParentActivity());
            PhotoViewer.getInstance().openPhoto(photos, photos.indexOf(messageObject), dialog_id, 0L, null);
        } else if (media instanceof TLRPC.TL_messageMediaGeoShare) {
            openLiveLocation();
        } else if (media instanceof TLRPC.TL_messageMediaGeo || media instanceof TLRPC.TL_messageMediaVenue) {
            // A point or venue opens the map at its coordinates, with its title and address.
            presentFragment(ShowBSLocationActivity.instance(dialog_id, messageObject.getId(), media.title, media.address, media.geo.lat, media.geo._long));
        } else if (media instanceof TLRPC.TL_messageMediaContact) {
            presentFragment(UserDetail3Activity.instance(media.user_id));
        } else if (media instanceof TLRPC.TL_messageMediaSendRedPacket && messageObject.getId() > 0) {
            OrderIdBean bean = EnvelopeManager.parse(messageObject);
            if (bean.getPacket_type() == 3) {
                // Packet type 3 is a transfer and opens its status screen; any other type opens as
                // a red packet.
                openTransfer(bean);
            } else {
                openRedPacket(messageObject, bean);
            }
        }
    }

    /**
     * A red packet not opened yet shows the packet to open; an opened one (or one of mine in a
     * private chat) shows who received what.
     */
    private void openRedPacket(MessageObject messageObject, OrderIdBean bean) {
        // The packet is fetched first in every case, and the popup is built from the fetched JSON.
        RxUtil.addHttpSubscribe(BufferRequest.baseApi().getRedPacketList(bean.getOrderId()), new CommonSubscriber<RespResult<CommonString>>() {
            @Override
            public void onNext(RespResult<CommonString> result) {
                WalletRedPacketDB packet = new Gson().fromJson(result.get().result, WalletRedPacketDB.class);
                // An opened packet, or my own packet in a private chat, goes straight to the
                // detail; everything else shows the opening popup.
                if (EnvelopeManager.isOpen(messageObject) || messageObject.isOut() && currentUser != null) {
                    showRedPacketDetail(bean);
                    return;
                }
                EnvelopePop pop = new EnvelopePop(getParentActivity());
                pop.setWalletRedPacketDB(packet);
                pop.setInputPeer(getMessagesController().getInputPeer((int) dialog_id));
                pop.setDetail(() -> {
                    showRedPacketDetail(bean);
                    return Unit.INSTANCE;
                });
                pop.setOpen(() -> {
                    // Opening marks both the message and the order id as opened locally, redraws
                    // the bubbles in their opened look and then shows the detail.
                    EnvelopeManager.open(messageObject);
                    EnvelopeManager.open(bean.getOrderId());
                    chatAdapter.notifyDataSetChanged();
                    showRedPacketDetail(bean);
                    return Unit.INSTANCE;
                });
                pop.showPopupWindow();
            }
        });
    }

    private void showRedPacketDetail(OrderIdBean bean) {
        EnvelopeDetailActivity detail = EnvelopeDetailActivity.instance();
        detail.setOrderIdBean(bean);
        // true in private and secret chats, false in groups and channels.
        detail.setSingle(currentUser != null);
        presentFragment(detail);
    }

    private void openTransfer(OrderIdBean bean) {
        TransferStatusActivity status = TransferStatusActivity.instance();
        status.setOrderId(bean.getOrderId());
        status.setInputPeer(getMessagesController().getInputPeer((int) dialog_id));
        // Whatever the status screen reports is sent back into this chat as a notify message that
        // carries it as JSON.
        status.setDelegate(notify -> {
            TLRPC.TL_messageMediaRedPacketNotify media = new TLRPC.TL_messageMediaRedPacketNotify();
            media.data = new Gson().toJson(notify);
            getSendMessagesHelper().sendMessage(media, dialog_id, null, null, null, true, 0);
            return Unit.INSTANCE;
        });
        presentFragment(status);
    }

    private void showMessageOptions(MessageObject messageObject) {
        // A long press offers only pin or unpin, and only for sent messages where pinning is
        // allowed.
        if (messageObject.getId() <= 0 || !canPinMessages()) {
            return;
        }
        // pinned decides both the row's label and the direction of the toggle.
        boolean pinned = pinnedMessageIds.contains(messageObject.getId());
        BottomSheet.Builder builder = new BottomSheet.Builder(getParentActivity());
        builder.setItems(new CharSequence[]{ResUtil.getS(pinned ? R.string.UnpinMessage : R.string.PinMessage)}, new int[]{0},
                (dialog, which) -> togglePin(messageObject.getId(), !pinned));
        showDialog(builder.create());
    }

    // ---------------------------------------------------------------- pinned messages

    private boolean canPinMessages() {
        // Groups follow the chat's rights; a private chat allows pinning when it is not secret and
        // UserObject.canPinMessages agrees.
        return currentChat != null ? ChatObject.canPinMessages(currentChat) : currentEncryptedChat == null && UserObject.canPinMessages(currentUser);
    }

    private void loadPinnedMessageIds() {
        // Secret chats have no pinned messages here.
        if (currentEncryptedChat != null) {
            return;
        }
        RxUtil.addHttpSubscribe(currentChat != null
                ? BufferRequest.baseApi().getPinnedMsgIds(getMessagesController().getInputChannel(currentChat.id))
                : BufferRequest.baseApi().getUserPinnedMsgIds(currentUser.id), new CommonSubscriber<RespResult<TLPinnedIds>>() {
            @Override
            public void onNext(RespResult<TLPinnedIds> result) {
                pinnedMessageIds = new ArrayList<>(result.get().list);
                // The panel starts at the last id of the list; an empty list gives index 0, which
                // updatePinnedMessageView never reads.
                pinnedIndex = Math.max(0, pinnedMessageIds.size() - 1);
                updatePinnedMessageView();
            }
        });
    }

    private void togglePin(int messageId, boolean pin) {
        // Works on a copy, so nothing changes until the server accepts; a re-pinned id moves to
        // the end, so [4, 9] with 4 pinned again becomes [9, 4].
        ArrayList<Integer> ids = new ArrayList<>(pinnedMessageIds);
        ids.remove(Integer.valueOf(messageId));
        if (pin) {
            ids.add(messageId);
        }
        RxUtil.addHttpSubscribe(BufferRequest.baseApi().updatePinnedMessages(getMessagesController().getInputPeer((int) dialog_id), ids, true, false), new CommonSubscriber<RespResult<TLUpdates>>() {
            @Override
            public void onNext(RespResult<TLUpdates> result) {
                if (result.get().result != null) {
                    // The server's updates are applied before the local list is replaced.
                    getMessagesController().processUpdates(result.get().result, false);
                }
                pinnedMessageIds = ids;
                // After any change the panel shows the last id again.
                pinnedIndex = Math.max(0, ids.size() - 1);
                updatePinnedMessageView();
            }
        });
    }

    /**
     * The panel shows the pinned message at pinnedIndex once it is among the loaded messages.
     */
    private void updatePinnedMessageView() {
        // An empty list, or a pinned message that is not among the loaded ones, hides the panel.
        int index = pinnedMessageIds.isEmpty() ? -1 : findMessage(pinnedMessageIds.get(pinnedIndex));
        if (index < 0) {
            pinnedMessageView.setVisibility(View.GONE);
            return;
        }
        PinUtil.updatePinView(pinnedMessageView, messages.get(index), pinnedMessageIds.get(pinnedIndex), pinnedMessageIds, currentChat, currentUser);
        pinnedMessageView.setVisibility(View.VISIBLE);
    }

    // ---------------------------------------------------------------- attachments

    private void showAttachMenu() {
        ArrayList<CharSequence> items = new ArrayList<>();
        // actions runs parallel to items, so the tapped row's index picks its action even when
        // some rows are left out.
        ArrayList<Integer> actions = new ArrayList<>();
        items.add(ResUtil.getS(R.string.ChatGallery));
        actions.add(ATTACH_ALBUM);
        items.add(ResUtil.getS(R.string.ChatCamera));
        actions.add(ATTACH_CAMERA);
        if (!isSecretChat()) {
            items.add(ResUtil.getS(R.string.ChatLocation));
            actions.add(ATTACH_LOCATION);
            items.add(ResUtil.getS(R.string.ChatLiveLocation));
            actions.add(ATTACH_LIVE_LOCATION);
        }
        items.add(ResUtil.getS(R.string.ChatContact));
        actions.add(ATTACH_CONTACT);
        // Red packets need a private chat with someone else or a megagroup, and never a secret
        // chat; transfers need the private chat. Since && binds before ||, a megagroup qualifies
        // on its own.
        if (!isSecretChat() && (currentUser != null && !currentUser.self || ChatObject.isMegagroup(currentChat))) {
            items.add(ResUtil.getS(R.string.ChatRedPacket));
            actions.add(ATTACH_RED_PACKET);
            if (currentUser != null) {
                items.add(ResUtil.getS(R.string.ChatTransfer));
                actions.add(ATTACH_TRANSFER);
            }
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(getParentActivity());
        builder.setItems(items.toArray(new CharSequence[0]), new int[items.size()], (dialog, which) -> onAttach(actions.get(which)));
        showDialog(builder.create());
    }

    /** The live-location screen of this chat; a sharing it starts goes out as a message here. */
    private void openLiveLocation() {
        ShareBSLocationActivity share = ShareBSLocationActivity.instance(dialog_id);
        // Anything the share screen hands back is sent as media to this dialog, live or not.
        share.setDelegate((media, live, notify, scheduleDate) -> getSendMessagesHelper().sendMessage(media, dialog_id, null, null, null, notify, scheduleDate));
        presentFragment(share);
    }

    private void onAttach(int action) {
        switch (action) {
            case ATTACH_ALBUM: {
                AlbumFragment album = AlbumFragment.instance(1);
                album.setBaseFragment(this);
                album.setParentFragment(this);
                // Chosen photos come back through sendAlbumPhotos.
                album.setOnSend((selected, order) -> sendAlbumPhotos(selected, order));
                presentFragment(album);
                break;
            }
            case ATTACH_CAMERA:
                presentFragment(CameraActivity.instance(this));
                break;
            case ATTACH_LOCATION: {
                SendBSLocationActivity location = SendBSLocationActivity.instance();
                location.setDelegate((media, live, notify, scheduleDate) -> getSendMessagesHelper().sendMessage(media, dialog_id, null, null, null, notify, scheduleDate));
                presentFragment(location);
                break;
            }
            case ATTACH_LIVE_LOCATION: {
                openLiveLocation();
                break;
            }
            case ATTACH_CONTACT: {
                SelectContactsActivity contacts = SelectContactsActivity.instance(12);
                contacts.setDelegate(userIds -> {
                    // The selector closes first; only the first chosen user is used, and an empty
                    // choice does nothing.
                    contacts.finishFragment();
                    TLRPC.User user = userIds.isEmpty() ? null : getMessagesController().getUser(userIds.get(0));
                    if (user != null) {
                        new ShareContactDialog(this, user).show();
                    }
                });
                presentFragment(contacts);
                break;
            }
            case ATTACH_RED_PACKET:
                // A group takes the group envelope screen for this chat id, and a private chat
                // takes the plain one.
                if (currentChat != null) {
                    SendGroupEnvelopeActivity envelope = SendGroupEnvelopeActivity.instance(currentChat.id);
                    envelope.setDelegate(bean -> {
                        sendRedPacket(bean);
                        return Unit.INSTANCE;
                    });
                    presentFragment(envelope);
                } else {
                    SendEnvelopeActivity envelope = SendEnvelopeActivity.instance();
                    envelope.setDelegate(bean -> {
                        // A private packet is addressed to the chat's user before it is sent.
                        bean.setDst_user_id(currentUser.id);
                        sendRedPacket(bean);
                        return Unit.INSTANCE;
                    });
                    presentFragment(envelope);
                }
                break;
            case ATTACH_TRANSFER: {
                TransferActivity transfer = TransferActivity.instance();
                // A transfer goes to the chat's user and is sent through the same red-packet path.
                transfer.setUser(currentUser);
                transfer.setDelegate(bean -> {
                    sendRedPacket(bean);
                    return Unit.INSTANCE;
                });
                presentFragment(transfer);
                break;
            }
        }
    }

    /**
     * The album hands back the chosen PhotoEntries by id in the order they were checked.
     */
    private void sendAlbumPhotos(HashMap<Object, Object> selected, ArrayList<Object> order) {
        ArrayList<SendMessagesHelper.SendingMediaInfo> media = new ArrayList<>();
        // Iterating order rather than the map keeps the check order; entries that are not a
        // PhotoEntry are skipped.
        for (Object key : order) {
            Object entry = selected.get(key);
            if (!(entry instanceof org.telegram.messenger.MediaController.PhotoEntry)) {
                continue;
            }
            org.telegram.messenger.MediaController.PhotoEntry photoEntry = (org.telegram.messenger.MediaController.PhotoEntry) entry;
            SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
            // A photo uses its edited image when there is one and the original otherwise; a video
            // always sends its original path together with editedInfo.
            info.path = !photoEntry.isVideo && photoEntry.imagePath != null ? photoEntry.imagePath : photoEntry.path;
            info.thumbPath = photoEntry.thumbPath;
            info.isVideo = photoEntry.isVideo;
            info.caption = photoEntry.caption != null ? photoEntry.caption.toString() : null;
            info.videoEditedInfo = photoEntry.editedInfo;
            media.add(info);
        }
        // Nothing is sent when no usable entry was chosen.
        if (!media.isEmpty()) {
            SendMessagesHelper.prepareSendingMedia(getAccountInstance(), media, dialog_id, null, null, false, false, null, true, 0);
        }
    }

    /** A red packet and a transfer (packet type 3) travel as the same media, the order as JSON. */
    private void sendRedPacket(OrderIdBean bean) {
        TLRPC.TL_messageMediaSendRedPacket media = new TLRPC.TL_messageMediaSendRedPacket();
        media.data = new Gson().toJson(bean);
        getSendMessagesHelper().sendMessage(media, dialog_id, null, null, null, true, 0);
    }

    private void showMentionList(int atPosition) {
        // Only reached in groups, since the watcher checks currentChat.
        NoticeBottom noticeBottom = new NoticeBottom(getParentActivity(), currentChat.id);
        noticeBottom.setDelegate(user -> {
            Editable text = messageEditText.getText();
            // The name and a space go right after the @, and min keeps the position in range if
            // the text got shorter: "hi @" with the @ at 3 becomes "hi @Ann ".
            int end = Math.min(atPosition + 1, text.length());
            text.insert(end, UserObject.getUserName(user) + " ");
        });
        showDialog(noticeBottom);
    }

    // ---------------------------------------------------------------- the list

    private static String messageLocalPath(MessageObject messageObject) {
        // The message's own attach path wins when that file exists; otherwise the best-fitting
        // photo size is looked for at its attach path, and the result is null when neither is on
        // the device.
        if (!TextUtils.isEmpty(messageObject.messageOwner.attachPath) && new File(messageObject.messageOwner.attachPath).exists()) {
            return messageObject.messageOwner.attachPath;
        }
        if (messageObject.photoThumbs != null) {
            TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.getPhotoSize());
            if (size != null) {
                File file = FileLoader.getPathToAttach(size, true);
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * What a bubble says: the text, or the media's label with its detail (the packet's greeting,
     * the transfer's amount, the place, the contact's name).
     */
    private CharSequence getBubbleText(MessageObject messageObject) {
        TLRPC.MessageMedia media = messageObject.messageOwner.media;
        if (media instanceof TLRPC.TL_messageMediaSendRedPacket) {
            OrderIdBean bean = EnvelopeManager.parse(messageObject);
            // An opened packet gets a suffix after a middle dot.
            String state = EnvelopeManager.isOpen(messageObject) ? " · " + ResUtil.getS(R.string.RedPacketOpened) : "";
            if (bean.getPacket_type() == 3) {
                // Two decimals: an amount of 12.5 reads ¥12.50, followed by the opened mark if
                // there is one.
                return ResUtil.getS(R.string.AttachTransfer) + " ¥" + String.format("%.2f", bean.getAmount()) + state;
            }
            return ResUtil.getS(R.string.AttachRedPacket) + " " + bean.getTitle() + state;
        } else if (media instanceof TLRPC.TL_messageMediaVenue || media instanceof TLRPC.TL_messageMediaGeo) {
            // The place title follows the media label when the place has one.
            return messageObject.messageText + (TextUtils.isEmpty(media.title) ? "" : " " + media.title);
        } else if (media instanceof TLRPC.TL_messageMediaGeoShare) {
            return ResUtil.getS(R.string.ChatLiveLocation);
        } else if (media instanceof TLRPC.TL_messageMediaContact) {
            // The last name is appended only when present.
            return messageObject.messageText + " " + media.first_name + (TextUtils.isEmpty(media.last_name) ? "" : " " + media.last_name);
        }
        // A caption, when there is one, takes the place of the message text.
        return messageObject.caption != null ? messageObject.caption : messageObject.messageText;
    }

    private class ChatAdapter extends RecyclerListView.SelectionAdapter {

        private final Context context;

        ChatAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Every row takes clicks and long presses.
            return true;
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is one view type: every row is a MessageCell, rebound on reuse.
            return new RecyclerListView.Holder(new MessageCell(context));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MessageCell) holder.itemView).setMessage(messages.get(position));
        }
    }

    /**
     * One message: the sender's name in a group, a photo if it has one, the bubble's text and, for
     * my messages, whether it is being sent, failed or was read.
     */
    private class MessageCell extends LinearLayout {

        private final TextView nameView;
        private final ImageView photoView;
        private final TextView textView;
        private final TextView stateView;

        MessageCell(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(4), AndroidUtilities.dp(10), AndroidUtilities.dp(4));
            // Set here because the cell is created without a parent.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            nameView = new TextView(context);
            nameView.setTextSize(12);
            nameView.setTextColor(0xff888888);
            addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
            photoView = new ImageView(context);
            photoView.setAdjustViewBounds(true);
            photoView.setMaxWidth(AndroidUtilities.dp(200));
            photoView.setMaxHeight(AndroidUtilities.dp(200));
            addView(photoView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
            textView = new TextView(context);
            textView.setTextSize(16);
            textView.setTextColor(0xff191919);
            textView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10), AndroidUtilities.dp(8));
            addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
            stateView = new TextView(context);
            stateView.setTextSize(11);
            stateView.setTextColor(0xff888888);
            addView(stateView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        }

        void setMessage(MessageObject messageObject) {
            boolean out = messageObject.isOut();
            // Mine align to the end and others' to the start; service messages are re-centred
            // further down.
            setGravity(out ? Gravity.END : Gravity.START);
            // Sender names appear only on others' messages in groups.
            if (currentChat != null && !out && messageObject.type != MessageObject.TYPE_SERVICE) {
                nameView.setVisibility(VISIBLE);
                nameView.setText(UserObject.getUserName(getMessagesController().getUser(messageObject.messageOwner.from_id)));
            } else {
                nameView.setVisibility(GONE);
            }
            // A photo shows only when its file is already local and decodes, at most 200dp square;
            // otherwise the row falls back to text.
            String path = messageObject.type == MessageObject.TYPE_PHOTO ? messageLocalPath(messageObject) : null;
            Bitmap bitmap = path != null ? ImageLoader.loadBitmap(path, null, AndroidUtilities.dp(200), AndroidUtilities.dp(200), false) : null;
            photoView.setVisibility(bitmap != null ? VISIBLE : GONE);
            photoView.setImageBitmap(bitmap);
            textView.setText(getBubbleText(messageObject));
            // A photo without a caption shows no bubble text.
            textView.setVisibility(bitmap != null && messageObject.caption == null ? GONE : VISIBLE);
            boolean packet = messageObject.messageOwner.media instanceof TLRPC.TL_messageMediaSendRedPacket;
            // Packets use their own bubble, in an opened and an unopened look; other messages use
            // the out or in bubble.
            textView.setBackgroundResource(packet ? (EnvelopeManager.isOpen(messageObject) ? R.drawable.chat_bubble_packet_open : R.drawable.chat_bubble_packet)
                    : out ? R.drawable.chat_bubble_out : R.drawable.chat_bubble_in);
            // Service messages override the gravity and background chosen above.
            if (messageObject.type == MessageObject.TYPE_SERVICE) {
                setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setBackgroundResource(0);
            }
            // Incoming and service messages show no delivery state.
            if (!out || messageObject.type == MessageObject.TYPE_SERVICE) {
                stateView.setVisibility(GONE);
            } else {
                stateView.setVisibility(VISIBLE);
                // Order matters: an error wins over sending, and sending wins over read; a message
                // counts as read when it is not unread or its id is at or below readOutboxMaxId.
                if (messageObject.isSendError()) {
                    stateView.setText(ResUtil.getS(R.string.MessageSendError));
                } else if (messageObject.isSending()) {
                    stateView.setText(ResUtil.getS(R.string.Sending));
                } else if (!messageObject.isUnread() || messageObject.getId() <= readOutboxMaxId) {
                    stateView.setText(ResUtil.getS(R.string.MessageRead));
                } else {
                    stateView.setText(ResUtil.getS(R.string.MessageSent));
                }
            }
        }
    }
}
