/*
 * Answers questions the screens ask about a TLRPC.User, treating a null, empty or deleted user
 * alike, and builds the names shown for it, falling back in a fixed order when parts are missing.
 * The contact and self checks consult the account that is selected at the moment of the call.
 */
package org.telegram.messenger;

import android.text.TextUtils;

import com.guoliao.im.R;

import org.telegram.tgnet.TLRPC;

/**
 * Checks and display names of a user, as the screens ask for them.
 */
public class UserObject {

    public static boolean isDeleted(TLRPC.User user) {
        return user == null || user instanceof TLRPC.TL_userEmpty || user.deleted;
    }

    public static boolean isContact(TLRPC.User user) {
        // Checks the contacts of selectedAccount, not those of the account the user object came
        // from.
        return user != null && (user.contact || ContactsController.getInstance(UserConfig.selectedAccount).hasContact(user.id));
    }

    public static boolean isUserSelf(TLRPC.User user) {
        return user != null && (user.self || user.id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    /**
     * In a private chat anyone may pin, except in a chat with a deleted account.
     */
    public static boolean canPinMessages(TLRPC.User user) {
        return user != null && !isDeleted(user);
    }

    public static String getUserName(TLRPC.User user) {
        if (isDeleted(user)) {
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        }
        // Example: first name "", last name "" and phone "123" give "+123"; with no phone either,
        // the result is HiddenName.
        String name = ContactsController.formatName(user.first_name, user.last_name);
        if (name.length() != 0) {
            return name;
        }
        return TextUtils.isEmpty(user.phone) ? LocaleController.getString("HiddenName", R.string.HiddenName) : "+" + user.phone;
    }

    public static String getFirstName(TLRPC.User user) {
        if (isDeleted(user)) {
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        }
        String name = user.first_name;
        if (TextUtils.isEmpty(name)) {
            name = user.last_name;
        }
        // Order: first name, then last name, then getUserName's full fallback, so a user with
        // neither name gets the phone or HiddenName.
        return TextUtils.isEmpty(name) ? getUserName(user) : name;
    }
}
