/*
 * Represents one row of a contacts list, and its type constant decides which fields hold data: a
 * section title, a contact with its resolved user, a contacts count, or a list of new users. Each
 * constructor sets only type and its one payload, and leaves the other fields null or zero.
 * needDivider is never set here, so callers assign it after building the row.
 */
package org.telegram.entity.item;

import java.util.List;

import org.telegram.entity.response.NewUserMsg;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class ContactsBean {
    public int type;
    public String section;
    public TLRPC.TL_contact contact;
    public TLRPC.User user;
    public int contactsCount;
    public List<NewUserMsg> newUsers;
    public boolean needDivider;

    public static final int TYPE_SECTION = 1;
    public static final int TYPE_NEW_FRIENDS = 2;
    public static final int TYPE_GROUP = 3;
    public static final int TYPE_CHANNEL = 4;
    public static final int TYPE_CONTACTS = 5;
    public static final int TYPE_CONTACTS_COUNT = 6;
    public static final int TYPE_SEARCH = 7;
    public static final int TYPE_NEW_FRIENDS_DETAIL = 8;

    public ContactsBean(int type){
        this.type = type;
    }

    public ContactsBean(int type, String section){
        this.type = type;
        this.section = section;
    }

    public ContactsBean(int type,TLRPC.TL_contact contact){
        this.type = type;
        this.contact = contact;
        // contact must not be null, because its user_id is read here to look up the user in the
        // selected account's MessagesController.
        this.user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(contact.user_id);
    }

    public ContactsBean(int type,int contactsCount){
        this.type = type;
        this.contactsCount = contactsCount;
    }

    public ContactsBean(int type,List<NewUserMsg> newUsers){
        this.type = type;
        this.newUsers = newUsers;
    }

}
