/*
 * Groups custom update kinds as nested subclasses of TLRPC.Update; the outer class holds no state
 * and serves only as a namespace. Each nested class pairs a static int constructor constant with
 * public fields whose SerializedOrder numbers set their sequence. In every class that has fields,
 * the order values start at 1 and rise by one in declaration order, so a new field should take the
 * next number. No nested class adds behaviour; each is a plain data holder with a no-argument
 * constructor, explicit or implicit.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.tgnet.TLRPC;

public class TLUpdate {
    /**
     * Has a single string field; its static constructor constant is not annotated and does not
     * count in the field sequence.
     */
    public static class UpdateNewVersion extends TLRPC.Update{
        @SerializedOrder(order = 1)
        public String data;
        public static final int constructor = 0x09e522e4;

        public UpdateNewVersion(){}
    }
    public static class UpdateMomentRecomendDelete extends TLRPC.Update{
        public static final int constructor = 0xe51a4f1b;
        @SerializedOrder(order = 1)
        public long moment_id;

        public UpdateMomentRecomendDelete(){}
    }

    /**
     * back_type at order 1 comes before the string data at order 2.
     */
    public static class UpdateWalletCallback extends TLRPC.Update{
        @SerializedOrder(order = 1)
        public int back_type;
        @SerializedOrder(order = 2)
        public String data;

        public static final int constructor = 0xa43abc47;

        public UpdateWalletCallback(){}
    }

    /**
     * Names its user field userId, unlike the user_id used by the other classes, so readers must
     * use this exact name.
     */
    public static class UpdateShareGeoLeave extends TLRPC.Update{
        public static final int constructor = 0x3317b0a1;

        @SerializedOrder(order = 1)
        public int userId;
        @SerializedOrder(order = 2)
        public TLRPC.Peer peer;

        public UpdateShareGeoLeave(){}
    }

    /**
     * Holds two independent lists, geos and user_ids; nothing in the class ties their sizes
     * together.
     */
    public static class UpdateShareGeo extends TLRPC.Update{
        public static final int constructor = 0x6149e762;

        @SerializedOrder(order = 1)
        public List<TLRPC.GeoPoint> geos;
        @SerializedOrder(order = 2)
        public List<Integer> user_ids;
        @SerializedOrder(order = 3)
        public TLRPC.Peer peer;

        public UpdateShareGeo(){}
    }

    public static class updateContactName extends TLRPC.Update{
        public static final int constructor = 0xbca0cf40;

        @SerializedOrder(order = 1)
        public int user_id;
        @SerializedOrder(order = 2)
        public String first_name;
        public updateContactName(){}

    }

    /**
     * Has the same three fields as updateFollowUser, in the same order, so only the constructor
     * constant tells the two apart.
     */
    public static class updateUnFollowUser extends TLRPC.Update{
        public static final int constructor = 0x2b0ef3ea;
        @SerializedOrder(order = 1)
        public int user_id;
        @SerializedOrder(order = 2)
        public int follow_user_id;
        @SerializedOrder(order = 3)
        public int follow_type;

        public updateUnFollowUser() {}
    }

    /**
     * Same field layout as updateUnFollowUser: user_id, follow_user_id, follow_type at orders 1 to
     * 3.
     */
    public static class updateFollowUser extends TLRPC.Update{
        public static final int constructor = 0x8fccc9ad;
        @SerializedOrder(order = 1)
        public int user_id;
        @SerializedOrder(order = 2)
        public int follow_user_id;
        @SerializedOrder(order = 3)
        public int follow_type;

        public updateFollowUser() {}
    }

    public static class updateNewPrivacy extends TLRPC.Update{
        public static final int constructor = 0xf48d93e2;
        @SerializedOrder(order = 1)
        public int key;
        @SerializedOrder(order = 2)
        public int value;

        public updateNewPrivacy(){}
    }

    /**
     * Mirrors updateDeleteDialog with channel_id in place of user_id; pts and pts_count follow at
     * orders 2 and 3.
     */
    public static class updateDeleteChannelDialog extends TLRPC.Update{
        public static final int constructor = 0xc7ebb139;
        @SerializedOrder(order = 1)
        public int channel_id;
        @SerializedOrder(order = 2)
        public int pts;
        @SerializedOrder(order = 3)
        public int pts_count;

        public updateDeleteChannelDialog(){}
    }

    public static class updateDeleteDialog extends TLRPC.Update{
        public static final int constructor = 0xd1cce400;
        @SerializedOrder(order = 1)
        public int user_id;
        @SerializedOrder(order = 2)
        public int pts;
        @SerializedOrder(order = 3)
        public int pts_count;

        public updateDeleteDialog(){}
    }

    /**
     * Combines the channel and user ids with pts and pts_count, giving four fields in total.
     */
    public static class updateDeleteChannelUserMessages extends TLRPC.Update{
        public static final int constructor = 0x61b0e3a2;
        @SerializedOrder(order = 1)
        public int channel_id;
        @SerializedOrder(order = 2)
        public int user_id;
        @SerializedOrder(order = 3)
        public int pts;
        @SerializedOrder(order = 4)
        public int pts_count;

        public updateDeleteChannelUserMessages(){}
    }

    public static class updateChannelUserNickName extends TLRPC.Update{
        public static final int constructor = 0x524d0b69;
        @SerializedOrder(order = 1)
        public int channel_id;
        @SerializedOrder(order = 2)
        public int user_id;
        @SerializedOrder(order = 3)
        public String nick_name;

         public updateChannelUserNickName() {}
    }

    public static class updateChannelRemarkName extends TLRPC.Update{
        public static final int constructor = 0x96cd09f8;
        @SerializedOrder(order = 1)
        public int channel_id;
        @SerializedOrder(order = 2)
        public String remark_name;

        public updateChannelRemarkName(){}
    }

    public static class updateBindEmail extends TLRPC.Update{
        public static final int constructor = 0x83d96700;
        @SerializedOrder(order = 1)
        public String email;

        public updateBindEmail() {}
    }

    public static class updateBindPhone extends TLRPC.Update{
        public static final int constructor = 0x0b433075;
        @SerializedOrder(order = 1)
        public String phone;

        public updateBindPhone(){}
    }

    /**
     * Declares no annotated fields, so only its constructor constant carries information.
     */
    public static class updateSetSignInPassword extends TLRPC.Update{
        public static final int constructor = 0xbb15a260;
        public updateSetSignInPassword(){}
    }

    public static class updateAccountResetAuthorizationNew extends TLRPC.Update{
        public static final int constructor = 0x1a039d4b;

        @SerializedOrder(order = 1)
        public int user_id;
        /**
         * auth_key_id is a long, unlike the int user_id before it.
         */
        @SerializedOrder(order = 2)
        public long auth_key_id;

        public updateAccountResetAuthorizationNew(){}
    }

    public static class updateDeleteContact extends TLRPC.Update{
        public static final int constructor = 0xf80e491a;
        @SerializedOrder(order = 1)
        public int user_id;

        public updateDeleteContact(){}
    }

    /**
     * Unlike the other classes, user_id here is a long, and desc is an int rather than a string.
     */
    public static class UpdateDesc extends TLRPC.Update {
        public static final int constructor = 0xb5f6ccd7;
        @SerializedOrder(order = 1)
        public long user_id;
        @SerializedOrder(order = 2)
        public int desc;

        public UpdateDesc() {        }
    }

    public static class UpdateMoment extends TLRPC.Update {
        public static final int constructor = 0x70926a58;
        @SerializedOrder(order = 1)
        public long moment_id;
        @SerializedOrder(order = 2)
        public int user_id;

        public UpdateMoment() {        }
    }

    /**
     * Has no explicit constructor, so Java supplies the implicit public no-argument one.
     */
    public static class UpdateChannelNewAdminRight extends TLRPC.Update {
        public static final int constructor = 0x05462202;
        @SerializedOrder(order = 1)
        public int channel_id;
        @SerializedOrder(order = 2)
        public int user_id;
        @SerializedOrder(order = 3)
        public int right;
    }

    //后台加群之后，某人需要审核
    public static class UpdateHandleUser extends TLRPC.Update {
        public static final int constructor = 0x8e95c518;
        /**
         * The long request_id comes first and the int date last, with the full user object between
         * them.
         */
        @SerializedOrder(order = 1)
        public long request_id;
        @SerializedOrder(order = 2)
        public TLRPC.User user;
        @SerializedOrder(order = 3)
        public int date;
    }

    /**
     * 申请加好友
     */
    public static class UpdateAddNewUser extends  TLRPC.Update{
        public static final int constructor = 0xf78f5f7f;

        /**
         * Same layout as UpdateHandleUser, with new_user_message inserted at order 2, which moves
         * user and date to orders 3 and 4.
         */
        @SerializedOrder(order = 1)
        public long request_id;
        @SerializedOrder(order = 2)
        public String new_user_message;
        @SerializedOrder(order = 3)
        public TLRPC.User user;
        @SerializedOrder(order = 4)
        public int date;
    }

    /**
     * 同意加好友
     */
    public static class UpdateAddGreekUser extends  TLRPC.Update{
        public static final int constructor = 0x3cbab966;

        @SerializedOrder(order = 1)
        public TLRPC.User user;

        /**
         * agree is the only boolean field among these update classes.
         */
        @SerializedOrder(order = 2)
        public boolean agree;
    }

    /**
     * Puts the string greekMsg first and the user second, the reverse of UpdateAddGreekUser, whose
     * user comes first.
     */
    public static class UpdateGreek extends  TLRPC.Update{
        public static final int constructor = 0xe6a3f0d0;

        @SerializedOrder(order = 1)
        public String greekMsg;

        @SerializedOrder(order = 2)
        public TLRPC.User user;
    }
}
