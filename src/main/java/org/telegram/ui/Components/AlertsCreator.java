/*
 * Builds and shows the app's dialogs: a server error turned into readable text, yes/no
 * confirmations for clearing or deleting chats and messages, a date-and-time picker for scheduled
 * sending, and a support note. Every builder first checks that the fragment is still attached to
 * an activity, and does nothing (or returns null) when it is not. Confirmations hand the user's
 * choice back through BooleanCallback or a Runnable. The message-delete alert also issues the
 * deletes itself through MessagesController. Most fragment-hosted dialogs are shown through
 * fragment.showDialog; the schedule picker shows itself on the given context, and the support
 * alert is only built and returned.
 */
package org.telegram.ui.Components;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.guoliao.im.R;

import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;

/** The app's standard alerts: errors of requests, confirmations of clearing and deleting, pickers. */
public class AlertsCreator {

    /**
     * Receives a yes/no choice from a confirmation; in the clear/delete alerts it carries whether
     * the for-everyone check box was ticked.
     */
    public interface BooleanCallback {
        void run(boolean param);
    }

    /**
     * Receives the chosen send time as Unix seconds, at least one minute in the future; notify is
     * always true from this class.
     */
    public interface ScheduleDatePickerDelegate {
        void didSelectDate(boolean notify, int scheduleDate);
    }

    /** The text shown for a server error: known error codes get their own message. */
    public static String getErrorText(TLRPC.TL_error error) {
        // error must be non-null. A null text becomes empty so that startsWith and the string
        // switch below, which throw on null, can run; an empty error then yields an empty message.
        String text = error.text == null ? "" : error.text;
        if (text.startsWith("FLOOD_WAIT")) {
            int seconds = 0;
            try {
                // The wait time is the number after the last underscore: "FLOOD_WAIT_30" gives 30
                // and the text "30 s". Without a numeric tail, as in plain "FLOOD_WAIT", the
                // substring is "WAIT", parsing fails and 0 is shown.
                seconds = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
            } catch (NumberFormatException ignore) {
            }
            return LocaleController.formatString("FloodWaitTime", R.string.FloodWaitTime, seconds + " s");
        }
        switch (text) {
            case "PHONE_NUMBER_INVALID":
                return LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber);
            case "PHONE_CODE_EMPTY":
            case "PHONE_CODE_INVALID":
                return LocaleController.getString("InvalidCode", R.string.InvalidCode);
            case "PHONE_CODE_EXPIRED":
                return LocaleController.getString("CodeExpired", R.string.CodeExpired);
            case "PHONE_NUMBER_OCCUPIED":
                return LocaleController.getString("PhoneNumberOccupied", R.string.PhoneNumberOccupied);
            // Unknown codes are shown as the server's own text.
            default:
                return text;
        }
    }

    /** Shows a request's error to the user; args may carry the phone number the request was about. */
    public static Dialog processError(int currentAccount, TLRPC.TL_error error, BaseFragment fragment, TLObject request, Object... args) {
        // Returns null whenever no dialog is shown, including when the fragment is already
        // detached from its activity.
        if (error == null || fragment == null || fragment.getParentActivity() == null) {
            return null;
        }
        String text = getErrorText(error);
        // Compares the raw code, not the translated text; a non-null args[0] "X" turns the message
        // into "X: " followed by the occupied-number text.
        if ("PHONE_NUMBER_OCCUPIED".equals(error.text) && args != null && args.length > 0 && args[0] != null) {
            text = args[0] + ": " + text;
        }
        return showSimpleAlert(fragment, text);
    }

    public static Dialog showSimpleAlert(BaseFragment fragment, String text) {
        if (text == null || fragment == null || fragment.getParentActivity() == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.app_name));
        builder.setMessage(text);
        // The OK button has no listener, so it only dismisses.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        // Returns whatever fragment.showDialog returns for the created dialog.
        return fragment.showDialog(builder.create());
    }

    /** Asks before all chats are cleared; the callback runs on "clear". */
    public static void createClearAllDialogsAlert(BaseFragment fragment, BooleanCallback onConfirm) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setTitle(LocaleController.getString("ClearHistory", R.string.ClearHistory));
        builder.setMessage(LocaleController.getString("AreYouSureClearAllChats", R.string.AreYouSureClearAllChats));
        // onConfirm must be non-null; it always receives false here because this alert offers no
        // for-everyone option, and Cancel calls nothing.
        builder.setPositiveButton(LocaleController.getString("ClearHistory", R.string.ClearHistory), (dialog, which) -> onConfirm.run(false));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        fragment.showDialog(builder.create());
    }

    /**
     * Asks before a chat's history is cleared (clear) or the chat deleted. In a group whose history
     * the user may clear for everyone, a check box offers that; the callback gets its state.
     */
    public static void createClearOrDeleteDialogAlert(BaseFragment fragment, boolean clear, TLRPC.Chat chat, TLRPC.User user, boolean secret, BooleanCallback onProcess) {
        // A chat or a user is needed for the name in the message; when both are given, the chat's
        // title wins.
        if (fragment == null || fragment.getParentActivity() == null || (chat == null && user == null)) {
            return;
        }
        Context context = fragment.getParentActivity();
        String name = chat != null ? chat.title : UserObject.getUserName(user);
        String message = clear
                ? LocaleController.formatString("AreYouSureClearHistoryWithChat", R.string.AreYouSureClearHistoryWithChat, name)
                : LocaleController.formatString("AreYouSureDeleteThisChatWithUser", R.string.AreYouSureDeleteThisChatWithUser, name);
        // Uses the platform AlertDialog so a custom view can hold the check box, unlike the simple
        // alerts, which use the app's ActionBar AlertDialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(clear ? LocaleController.getString("ClearHistory", R.string.ClearHistory) : LocaleController.getString("Delete", R.string.Delete));
        builder.setMessage(message);
        CheckBox forAll = null;
        // Secret chats, private chats and chats that are not groups get no check box, so the
        // callback then always receives false.
        if (!secret && chat != null && ChatObject.isGroup(chat)) {
            forAll = new CheckBox(context);
            forAll.setText(LocaleController.getString("ClearHistoryForAll", R.string.ClearHistoryForAll));
            LinearLayout layout = new LinearLayout(context);
            // 20 dp in pixels: at density 2 the box is inset by 40 px on each side.
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, 0, padding, 0);
            layout.addView(forAll);
            builder.setView(layout);
        }
        // A final copy of the possibly-null box, so the lambda can capture it.
        final CheckBox checkBox = forAll;
        // onProcess must be non-null; it is told the box's state only when the confirm button is
        // pressed, and Cancel calls nothing.
        builder.setPositiveButton(clear ? LocaleController.getString("ClearHistory", R.string.ClearHistory) : LocaleController.getString("Delete", R.string.Delete),
                (dialog, which) -> onProcess.run(checkBox != null && checkBox.isChecked()));
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        fragment.showDialog(builder.create());
    }

    /**
     * Asks before the selected messages are deleted (selectedMessages[0] of the dialog,
     * [1] of the merged one), deletes them on "delete" (for everyone if chosen) and runs onDelete.
     */
    public static void createDeleteMessagesAlert(BaseFragment fragment, TLRPC.User user, TLRPC.Chat chat, TLRPC.EncryptedChat encryptedChat,
                                                 TLRPC.ChatFull chatInfo, long mergeDialogId, MessageObject selectedMessage,
                                                 SparseArray<MessageObject>[] selectedMessages, Object selectedGroup, boolean scheduled,
                                                 int loadParticipant, Runnable onDelete) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return;
        }
        Context context = fragment.getParentActivity();
        // Counts all selected messages across both lists and skips null lists: 3 in the dialog's
        // list and 2 in the merged one give 5.
        int count = 0;
        if (selectedMessages != null) {
            for (SparseArray<MessageObject> array : selectedMessages) {
                count += array == null ? 0 : array.size();
            }
        }
        // A single selectedMessage replaces the list count, so the text always says 1 and only
        // that message is deleted.
        if (selectedMessage != null) {
            count = 1;
        }
        // With nothing to delete, no dialog appears and onDelete never runs.
        if (count == 0) {
            return;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(LocaleController.getString("Delete", R.string.Delete));
        builder.setMessage(LocaleController.formatString("AreYouSureDeleteMessages", R.string.AreYouSureDeleteMessages, count));
        CheckBox forAll = null;
        // && binds tighter than ||, so the box appears for a non-scheduled, non-secret deletion
        // when the peer is another user (not self) or the chat grants admin rights.
        if (!scheduled && encryptedChat == null && (user != null && !user.self || chat != null && ChatObject.hasAdminRights(chat))) {
            forAll = new CheckBox(context);
            // Names the other user when there is one; otherwise it uses a generic for-everyone
            // label.
            forAll.setText(user != null
                    ? LocaleController.formatString("DeleteMessagesOptionAlso", R.string.DeleteMessagesOptionAlso, UserObject.getUserName(user))
                    : LocaleController.getString("DeleteForAll", R.string.DeleteForAll));
            LinearLayout layout = new LinearLayout(context);
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, 0, padding, 0);
            layout.addView(forAll);
            builder.setView(layout);
        }
        final CheckBox checkBox = forAll;
        // The controller is taken for the selected account when the dialog is built, not when
        // Delete is pressed.
        final MessagesController messagesController = MessagesController.getInstance(org.telegram.messenger.UserConfig.selectedAccount);
        builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete), (dialog, which) -> {
            boolean revoke = checkBox != null && checkBox.isChecked();
            // Only channels pass their id; other chats pass 0.
            int channelId = chat != null && ChatObject.isChannel(chat) ? chat.id : 0;
            if (selectedMessage != null) {
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(selectedMessage.getId());
                messagesController.deleteMessages(ids, null, encryptedChat, selectedMessage.getDialogId(), channelId, revoke, scheduled);
            } else {
                // Only reached with a non-null selectedMessages, because count could not be above
                // 0 otherwise. The loop runs from the last list down, so the merged list's
                // messages are sent for deletion before the dialog's own.
                for (int a = selectedMessages.length - 1; a >= 0; a--) {
                    SparseArray<MessageObject> array = selectedMessages[a];
                    if (array == null || array.size() == 0) {
                        continue;
                    }
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (int b = 0; b < array.size(); b++) {
                        // The SparseArray keys are the message ids; the values supply each
                        // message's dialog.
                        ids.add(array.keyAt(b));
                    }
                    // Each list is deleted in its own messages' chat (a caller may put the chat's own messages in list 1).
                    long dialogId = array.valueAt(0).getDialogId();
                    // A negative dialog id stands for a chat whose id is its negation: dialog -123
                    // looks up chat 123, and only a channel passes its id on.
                    TLRPC.Chat owner = dialogId < 0 ? messagesController.getChat((int) -dialogId) : null;
                    messagesController.deleteMessages(ids, null, encryptedChat, dialogId, ChatObject.isChannel(owner) ? owner.id : 0, revoke, scheduled);
                }
            }
            // Runs after the delete calls for every list have been made.
            if (onDelete != null) {
                onDelete.run();
            }
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        fragment.showDialog(builder.create());
    }

    /**
     * Picks when a message is to be sent: a day (today and the next 365) and a time. A moment in
     * the past becomes one minute from now.
     */
    public static Dialog createScheduleDatePickerDialog(Context context, long dialogId, ScheduleDatePickerDelegate delegate) {
        if (context == null) {
            return null;
        }
        // Read once, when the dialog is built, to preset the hour and minute pickers.
        final Calendar now = Calendar.getInstance();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker dayPicker = new NumberPicker(context);
        // Day offsets from today: 0 is today and 365 is a year on.
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(365);
        // Each offset is shown as the date it reaches from the current day, in the locale's medium
        // date format.
        dayPicker.setFormatter(value -> {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, value);
            return android.text.format.DateFormat.getMediumDateFormat(context).format(day.getTime());
        });
        NumberPicker hourPicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
        NumberPicker minutePicker = new NumberPicker(context);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(now.get(Calendar.MINUTE));
        // Pads minutes to two digits, so 5 shows as "05".
        minutePicker.setFormatter(value -> String.format("%02d", value));
        // The day picker takes half the row, and the hour and minute pickers take a quarter each.
        layout.addView(dayPicker, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 0.5f, 0, 0, 0, 0));
        layout.addView(hourPicker, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 0.25f, 0, 0, 0, 0));
        layout.addView(minutePicker, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 0.25f, 0, 0, 0, 0));
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(LocaleController.getString("ScheduleMessage", R.string.ScheduleMessage));
        builder.setView(layout);
        builder.setPositiveButton(LocaleController.getString("SendDice", R.string.SendDice), (dialog, which) -> {
            // The time is rebuilt from the moment the button is pressed: today plus the day
            // offset, at the picked hour and minute, with seconds zeroed; leftover milliseconds
            // vanish in the division by 1000.
            Calendar time = Calendar.getInstance();
            time.add(Calendar.DAY_OF_YEAR, dayPicker.getValue());
            time.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            time.set(Calendar.MINUTE, minutePicker.getValue());
            time.set(Calendar.SECOND, 0);
            // Times in the past are clamped to one minute from now: picking 14:30 today when it is
            // already 14:30:20 yields 14:31:20.
            long date = Math.max(time.getTimeInMillis(), System.currentTimeMillis() + 60000) / 1000;
            delegate.didSelectDate(true, (int) date);
        });
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
        Dialog dialog = builder.create();
        // Shown here rather than through a fragment; the returned dialog lets the caller dismiss
        // it.
        dialog.show();
        return dialog;
    }

    /** How to reach the app's support. */
    public static Dialog createSupportAlert(BaseFragment fragment) {
        if (fragment == null || fragment.getParentActivity() == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getParentActivity());
        builder.setTitle(LocaleController.getString("AskAQuestion", R.string.AskAQuestion));
        builder.setMessage(LocaleController.getString("AskAQuestionInfo", R.string.AskAQuestionInfo));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        // Only builds the dialog; the caller has to show it.
        return builder.create();
    }
}
