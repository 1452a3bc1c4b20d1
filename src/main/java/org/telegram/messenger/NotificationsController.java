package org.telegram.messenger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.guoliao.im.R;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Mute settings (per dialog and per kind of chat), the unread total for the badge, and the system
 * notifications of new messages.
 */
public class NotificationsController extends BaseController {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_PRIVATE = 1;
    public static final int TYPE_CHANNEL = 2;

    public static final int SETTING_MUTE_HOUR = 0;
    public static final int SETTING_MUTE_8_HOURS = 1;
    public static final int SETTING_MUTE_2_DAYS = 2;
    public static final int SETTING_MUTE_FOREVER = 3;
    public static final int SETTING_MUTE_UNMUTE = 4;

    private static final String CHANNEL_ID = "messages";

    public boolean showBadgeMuted;
    private int totalUnreadCount;

    private static volatile NotificationsController[] Instance = new NotificationsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static NotificationsController getInstance(int num) {
        NotificationsController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (NotificationsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotificationsController(num);
                }
            }
        }
        return localInstance;
    }

    public NotificationsController(int instance) {
        super(instance);
        showBadgeMuted = MessagesController.getNotificationsSettings(instance).getBoolean("badgeNumberMuted", false);
    }

    private static String getGlobalKey(int type) {
        if (type == TYPE_GROUP) {
            return "EnableGroup2";
        } else if (type == TYPE_PRIVATE) {
            return "EnableAll2";
        }
        return "EnableChannel2";
    }

    /**
     * Notifications of a kind are on while its mute time lies in the past.
     */
    public boolean isGlobalNotificationsEnabled(int type) {
        return MessagesController.getNotificationsSettings(currentAccount).getInt(getGlobalKey(type), 0) < getConnectionsManager().getCurrentTime();
    }

    public void setGlobalNotificationsEnabled(int type, int time) {
        MessagesController.getNotificationsSettings(currentAccount).edit().putInt(getGlobalKey(type), time).commit();
        updateServerNotificationsSettings(type);
    }

    /**
     * Mutes for a period (0 an hour, 1 eight hours, 2 two days), forever (3) or unmutes (4).
     */
    public void setDialogNotificationsSettings(long dialogId, int setting) {
        SharedPreferences.Editor editor = MessagesController.getNotificationsSettings(currentAccount).edit();
        TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(dialogId);
        int untilTime = 0;
        if (setting == SETTING_MUTE_UNMUTE) {
            editor.putInt("notify2_" + dialogId, MessagesController.NOTIFY_DEFAULT);
            editor.remove("notifyuntil_" + dialogId);
        } else if (setting == SETTING_MUTE_FOREVER) {
            editor.putInt("notify2_" + dialogId, MessagesController.NOTIFY_MUTED_FOREVER);
            untilTime = Integer.MAX_VALUE;
        } else {
            int period = setting == SETTING_MUTE_HOUR ? 60 * 60 : setting == SETTING_MUTE_8_HOURS ? 8 * 60 * 60 : 2 * 24 * 60 * 60;
            untilTime = getConnectionsManager().getCurrentTime() + period;
            editor.putInt("notify2_" + dialogId, MessagesController.NOTIFY_MUTED_UNTIL);
            editor.putInt("notifyuntil_" + dialogId, untilTime);
        }
        editor.commit();
        if (untilTime != 0) {
            removeNotificationsForDialog(dialogId);
        }
        getMessagesStorage().setDialogFlags(dialogId, untilTime != 0 ? 1 : 0);
        if (dialog != null) {
            dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
            dialog.notify_settings.mute_until = untilTime;
        }
        updateServerNotificationsSettings(dialogId);
        updateBadge();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /**
     * Applies the mute state that the server sent for a dialog to the local settings.
     */
    void applyServerSettings(long dialogId, TLRPC.TL_peerNotifySettings settings) {
        SharedPreferences.Editor editor = MessagesController.getNotificationsSettings(currentAccount).edit();
        int until = settings == null ? 0 : settings.mute_until;
        if (until == Integer.MAX_VALUE) {
            editor.putInt("notify2_" + dialogId, MessagesController.NOTIFY_MUTED_FOREVER);
        } else if (until > getConnectionsManager().getCurrentTime()) {
            editor.putInt("notify2_" + dialogId, MessagesController.NOTIFY_MUTED_UNTIL);
            editor.putInt("notifyuntil_" + dialogId, until);
        } else {
            editor.remove("notify2_" + dialogId);
        }
        editor.commit();
    }

    /**
     * Sends the dialog's mute state (from the local settings) to the server.
     */
    public void updateServerNotificationsSettings(long dialogId) {
        SharedPreferences preferences = MessagesController.getNotificationsSettings(currentAccount);
        TLRPC.TL_account_updateNotifySettings req = new TLRPC.TL_account_updateNotifySettings();
        TLRPC.TL_inputNotifyPeer notifyPeer = new TLRPC.TL_inputNotifyPeer();
        notifyPeer.peer = getMessagesController().getInputPeer((int) dialogId);
        req.peer = notifyPeer;
        req.settings = new TLRPC.TL_peerNotifySettings();
        int setting = preferences.getInt("notify2_" + dialogId, MessagesController.NOTIFY_DEFAULT);
        if (setting == MessagesController.NOTIFY_MUTED_FOREVER) {
            req.settings.mute_until = Integer.MAX_VALUE;
        } else if (setting == MessagesController.NOTIFY_MUTED_UNTIL) {
            req.settings.mute_until = preferences.getInt("notifyuntil_" + dialogId, 0);
        }
        req.settings.show_previews = preferences.getBoolean("content_preview_" + dialogId, true);
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
    }

    /**
     * Sends the mute state and previews of a kind of chat (0 groups, 1 private, 2 channels).
     */
    public void updateServerNotificationsSettings(int type) {
        SharedPreferences preferences = MessagesController.getNotificationsSettings(currentAccount);
        TLRPC.TL_account_updateNotifySettings req = new TLRPC.TL_account_updateNotifySettings();
        if (type == TYPE_GROUP) {
            req.peer = new TLRPC.TL_inputNotifyChats();
        } else if (type == TYPE_PRIVATE) {
            req.peer = new TLRPC.TL_inputNotifyUsers();
        } else {
            req.peer = new TLRPC.TL_inputNotifyBroadcasts();
        }
        req.settings = new TLRPC.TL_peerNotifySettings();
        req.settings.mute_until = preferences.getInt(getGlobalKey(type), 0);
        req.settings.show_previews = preferences.getBoolean(type == TYPE_GROUP ? "EnablePreviewGroup" : type == TYPE_PRIVATE ? "EnablePreviewAll" : "EnablePreviewChannel", true);
        getConnectionsManager().sendRequest(req, (response, error) -> {
        });
    }

    /**
     * Unread messages of all dialogs (a dialog marked unread counts one); muted dialogs count only
     * when the user chose so.
     */
    public int getTotalUnreadCount() {
        int count = 0;
        for (TLRPC.Dialog dialog : getMessagesController().getAllDialogs()) {
            if (!showBadgeMuted && getMessagesController().isDialogMuted(dialog.id)) {
                continue;
            }
            count += dialog.unread_count > 0 ? dialog.unread_count : dialog.unread_mark ? 1 : 0;
        }
        return count;
    }

    public void updateBadge() {
        int count = getTotalUnreadCount();
        if (count != totalUnreadCount) {
            totalUnreadCount = count;
            NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.notificationsCountUpdated, currentAccount);
        }
    }

    private NotificationManagerCompat getManager() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(ApplicationLoader.applicationContext);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager system = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (system.getNotificationChannel(CHANNEL_ID) == null) {
                system.createNotificationChannel(new NotificationChannel(CHANNEL_ID, LocaleController.getString("MessageNotifications", R.string.MessageNotifications), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return manager;
    }

    private int getNotificationId(long dialogId) {
        return (int) (dialogId ^ (dialogId >>> 32)) * 31 + currentAccount;
    }

    /**
     * Shows one notification per dialog for new messages from others, when notifications of that
     * kind of chat are on.
     */
    void processNewMessages(ArrayList<MessageObject> messages) {
        for (MessageObject messageObject : messages) {
            long dialogId = messageObject.getDialogId();
            int lowerId = (int) dialogId;
            TLRPC.Chat chat = lowerId < 0 ? getMessagesController().getChat(-lowerId) : null;
            int type = lowerId > 0 ? TYPE_PRIVATE : ChatObject.isChannel(chat) && !chat.megagroup ? TYPE_CHANNEL : TYPE_GROUP;
            if (!isGlobalNotificationsEnabled(type)) {
                continue;
            }
            String title = lowerId > 0 ? UserObject.getUserName(getMessagesController().getUser(lowerId)) : ChatObject.getChatName(chat);
            boolean preview = MessagesController.getNotificationsSettings(currentAccount).getBoolean("EnablePreviewAll", true);
            CharSequence text = preview ? messageObject.messageText : LocaleController.getString("YouHaveNewMessage", R.string.YouHaveNewMessage);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationLoader.applicationContext, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true);
            try {
                getManager().notify(getNotificationId(dialogId), builder.build());
            } catch (SecurityException e) {
                FileLog.e(e);
            }
        }
    }

    public void removeNotificationsForDialog(long dialogId) {
        getManager().cancel(getNotificationId(dialogId));
    }
}
