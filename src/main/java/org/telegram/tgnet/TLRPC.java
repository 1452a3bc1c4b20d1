/*
 * Declares the wire types as nested TLObject subclasses that hold only a static int id and public
 * fields. TLClassStore registers each of them when it loads and does all the encoding from their
 * field lists; Vector is the one class that supplies its own. Fields are ordered by name and
 * reference fields get mask bits in that order. So renaming, adding or removing a field, even in a
 * base class, changes the bytes for that class and all its subclasses, and both ends need
 * identical class definitions. Subclasses that add no fields differ from their base only in the
 * leading id, and the base's own id is registered too.
 */
package org.telegram.tgnet;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.myUtil.SPUtil;

/**
 * The TL types of this app. Constructor ids are this project's own; client and server stand-in
 * share them through these classes. Each object is written as its constructor id and then its
 * fields by the rules of TLClassStore; a base type's TLdeserialize reads any of its subclasses.
 */
public class TLRPC {
    /**
     * By its name, this is bit 8 (value 256) of Message.flags. flags travels as a plain int32, and
     * from_id, being primitive, is written whether or not the bit is set.
     */
    public static final int MESSAGE_FLAG_HAS_FROM_ID = 0x00000100;

    /**
     * base limits which ids TLdeserialize accepts: the base class itself or any subclass. Other
     * ids throw or give null, as the exception flag says.
     */
    private static <T> T read(Class<T> base, AbstractSerializedData stream, int constructor, boolean exception) {
        return TLClassStore.read(base, stream, constructor, exception);
    }

    // ---- plain values ----

    public static class TL_boolTrue extends TLObject {
        /**
         * Has no fields, so the body is empty and the object is just its constructor id. The same
         * holds for every class here without instance fields.
         */
        public static final int constructor = 0x8add5911;
    }

    public static class TL_boolFalse extends TLObject {
        public static final int constructor = 0xd203964a;
    }

    public static class TL_error extends TLObject {
        /**
         * The body is one mask whose bit 0 says whether text is present, then code, then text if
         * it is set.
         */
        public static final int constructor = 0xfbc2a3bc;
        public int code;
        public String text;
    }

    /**
     * A list answer: the count, then each item with its constructor id.
     */
    public static class Vector extends TLObject {
        /**
         * Reuses the list id, so TLClassStore.read maps VECTOR to this class and readParams starts
         * right after it.
         */
        public static final int constructor = TLClassStore.VECTOR;
        public ArrayList<Object> objects = new ArrayList<>();

        @Override
        public void readParams(AbstractSerializedData stream, boolean exception) {
            // The VECTOR id is already consumed, so the first int32 read is the count. With raw
            // ArrayList as the type, every item is read as a tagged value or a constructor id. For
            // example, VECTOR, 2, BOXED_INT, 5, then a TL_user's id and body gives objects = [5,
            // that user].
            objects = (ArrayList<Object>) TLClassStore.readValue(stream, ArrayList.class, exception);
        }

        @Override
        public void serializeToStream(AbstractSerializedData stream) {
            // writeValue writes VECTOR itself, then the count and each non-null item with its id
            // or tag. No mask is written.
            TLClassStore.writeValue(stream, ArrayList.class, objects);
        }
    }

    // ---- users ----

    public static class User extends TLObject {
        /**
         * With no SerializedOrder annotations, fields go by name: access_hash, bot, contact,
         * deleted, first_name, flags, id, last_name, mutual_contact, nick_name, phone, photo,
         * self, sex, status, username, verified. One mask comes first, with bits 0 to 6 for
         * first_name, last_name, nick_name, phone, photo, status and username. For example,
         * first_name and username set gives mask 65.
         */
        public static final int constructor = 0x0b644f21;
        public int id;
        public long access_hash;
        public int flags;
        public String first_name;
        public String last_name;
        public String nick_name;
        public String username;
        public String phone;
        public int sex;
        public UserProfilePhoto photo;
        public UserStatus status;
        public boolean self;
        public boolean contact;
        public boolean mutual_contact;
        public boolean deleted;
        public boolean bot;
        public boolean verified;

        /**
         * The caller has already read the id. User's own id and both subclass ids are accepted;
         * anything else is rejected.
         */
        public static User TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(User.class, stream, constructor, exception);
        }
    }

    public static class TL_user extends User {
        /**
         * Declares no fields, so its body is exactly User's; only the id differs.
         */
        public static final int constructor = 0x2edb7cec;
    }

    public static class TL_userEmpty extends User {
        /**
         * Has the same body as User, so all User fields are still written for this kind.
         */
        public static final int constructor = 0xef10f4c7;
    }

    public static class UserStatus extends TLObject {
        /**
         * Has only a primitive field, so there is no mask and the body is one int32.
         */
        public static final int constructor = 0xd2eef694;
        public int expires;
    }

    public static class UserFull extends TLObject {
        /**
         * Reference fields are about (bit 0) and user (bit 1). The nested user carries its own id,
         * so a TL_user survives the round trip.
         */
        public static final int constructor = 0xb5460e13;
        public boolean blocked;
        public User user;
        public String about;
        public int common_chats_count;
    }

    public static class FileLocation extends TLObject {
        /**
         * All fields are primitive: dc_id, local_id and volume_id in that name order, with no
         * mask.
         */
        public static final int constructor = 0xc7a957a9;
        public int dc_id;
        public long volume_id;
        public int local_id;
    }

    public static class TL_fileLocationUnavailable extends FileLocation {
        /**
         * Carries the same three numbers as FileLocation.
         */
        public static final int constructor = 0x56914fdb;
    }

    public static class ChatPhoto extends TLObject {
        /**
         * Name order puts photo_big (mask bit 0) before photo_small (bit 1). dc_id is primitive
         * and always written.
         */
        public static final int constructor = 0x5c3e1a07;
        public FileLocation photo_small;
        public FileLocation photo_big;
        public int dc_id;
    }

    public static class UserProfilePhoto extends TLObject {
        /**
         * Field order is dc_id, photo_big, photo_id, photo_small. Mask bits 0 and 1 are photo_big
         * and photo_small.
         */
        public static final int constructor = 0xbad7cf02;
        public long photo_id;
        public FileLocation photo_small;
        public FileLocation photo_big;
        public int dc_id;
    }

    public static class TL_userProfilePhoto extends UserProfilePhoto {
        /**
         * This class and TL_userProfilePhotoEmpty both have UserProfilePhoto's full body.
         */
        public static final int constructor = 0x72cf2cb9;
    }

    public static class TL_userProfilePhotoEmpty extends UserProfilePhoto {
        public static final int constructor = 0xd9cfa22a;
    }

    public static class TL_contact extends TLObject {
        /**
         * Writes mutual then user_id, with no mask.
         */
        public static final int constructor = 0xbf3ee4d1;
        public int user_id;
        public boolean mutual;
    }

    public static class contacts_Contacts extends TLObject {
        /**
         * Mask bits are contacts 0 and users 1. The lists start empty, so they are written as
         * VECTOR, 0 unless set to null, and an absent list reads back as null.
         */
        public static final int constructor = 0x1fa07a8d;
        public ArrayList<TL_contact> contacts = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public int saved_count;

        public static contacts_Contacts TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(contacts_Contacts.class, stream, constructor, exception);
        }
    }

    public static class LabelUserIds extends TLObject {
        public static final int constructor = 0x1773fe01;
        /**
         * label is bit 0 and user_ids bit 1. The element type Integer is known, so the ids go out
         * as bare int32 values with no tag.
         */
        public String label;
        public ArrayList<Integer> user_ids = new ArrayList<>();
    }

    public static class InputUser extends TLObject {
        /**
         * Writes access_hash then user_id, with no mask. The subclasses, TL_inputUserSelf
         * included, write both numbers too.
         */
        public static final int constructor = 0xd0c0f5df;
        public int user_id;
        public long access_hash;
    }

    public static class TL_inputUser extends InputUser {
        public static final int constructor = 0x052ae730;
    }

    public static class TL_inputUserEmpty extends InputUser {
        public static final int constructor = 0x0b22e4b4;
    }

    // ---- peers, chats and channels ----

    public static class Peer extends TLObject {
        /**
         * Writes three ints, channel_id, chat_id and user_id, with no mask. Every subclass writes
         * all three, the unused ones as whatever they hold (0 by default).
         */
        public static final int constructor = 0x241160d1;
        public int user_id;
        public int chat_id;
        public int channel_id;

        public static Peer TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Accepts Peer's own id as well as those of TL_peerUser, TL_peerChat and
            // TL_peerChannel.
            return read(Peer.class, stream, constructor, exception);
        }
    }

    public static class TL_peerUser extends Peer {
        public static final int constructor = 0x1e17a048;
    }

    public static class InputPeer extends TLObject {
        /**
         * Writes four primitives, access_hash, channel_id, chat_id and user_id, with no mask;
         * every InputPeer subclass shares this body.
         */
        public static final int constructor = 0xffb5da2f;
        public int user_id;
        public int chat_id;
        public int channel_id;
        public long access_hash;
    }

    public static class TL_inputPeerEmpty extends InputPeer {
        public static final int constructor = 0xfb619957;
    }

    public static class InputChannel extends TLObject {
        /**
         * Writes access_hash then channel_id, with no mask.
         */
        public static final int constructor = 0x17ac3d77;
        public int channel_id;
        public long access_hash;
    }

    public static class TL_inputChannel extends InputChannel {
        public static final int constructor = 0x8d39d18a;
    }

    public static class TL_chatAdminRights extends TLObject {
        /**
         * All fields are primitive, so there is no mask. flags is written as its own int32, and
         * nothing here derives it from the booleans or the other way round.
         */
        public static final int constructor = 0x71203438;
        public int flags;
        public boolean change_info;
        public boolean post_messages;
        public boolean edit_messages;
        public boolean delete_messages;
        public boolean ban_users;
        public boolean invite_users;
        public boolean pin_messages;
        public boolean add_admins;
    }

    public static class TL_chatBannedRights extends TLObject {
        /**
         * Follows the same pattern as TL_chatAdminRights: fourteen primitives in name order,
         * until_date among them, and no mask.
         */
        public static final int constructor = 0xffa8e66d;
        public int flags;
        public boolean view_messages;
        public boolean send_messages;
        public boolean send_media;
        public boolean send_stickers;
        public boolean send_gifs;
        public boolean send_games;
        public boolean send_inline;
        public boolean embed_links;
        public boolean send_polls;
        public boolean change_info;
        public boolean invite_users;
        public boolean pin_messages;
        public int until_date;
    }

    public static class Chat extends TLObject {
        /**
         * Eight reference fields take mask bits in name order: admin_rights 0, banned_rights 1,
         * default_banned_rights 2, migrated_to 3, photo 4, remark_name 5, title 6, username 7. For
         * example, a chat with only title and username set has mask 64 + 128 = 192.
         */
        public static final int constructor = 0xe36a6bc2;
        public boolean kicked;
        public boolean deactivated;
        public boolean broadcast;
        public int id;
        public long access_hash;
        public int flags;
        public String title;
        public String username;
        public String remark_name;
        public boolean creator;
        public boolean left;
        public boolean megagroup;
        public boolean verified;
        public int participants_count;
        public int date;
        public InputChannel migrated_to;
        public TL_chatAdminRights admin_rights;
        public TL_chatBannedRights banned_rights;
        public TL_chatBannedRights default_banned_rights;
        public ChatPhoto photo;

        /**
         * Accepts the ids of Chat, TL_channel and TL_channelForbidden.
         */
        public static Chat TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(Chat.class, stream, constructor, exception);
        }
    }

    public static class TL_channel extends Chat {
        /**
         * TL_channel and TL_channelForbidden add no fields and share Chat's body.
         */
        public static final int constructor = 0x51a58cae;
    }

    public static class TL_channelForbidden extends Chat {
        public static final int constructor = 0x5b0a983e;
    }

    public static class ExportedChatInvite extends TLObject {
        /**
         * Has one reference field, so the mask is 1 when link is set and 0 when it is not.
         */
        public static final int constructor = 0x6a0fd215;
        public String link;
    }

    public static class TL_chatInviteExported extends ExportedChatInvite {
        public static final int constructor = 0x25c613bd;
    }

    public static class ChatParticipant extends TLObject {
        /**
         * Writes date, inviter_id and user_id, with no mask.
         */
        public static final int constructor = 0x45d3a748;
        public int user_id;
        public int inviter_id;
        public int date;
    }

    public static class TL_chatChannelParticipant extends ChatParticipant {
        /**
         * Inherited primitives come first in the layout, but the mask still precedes everything.
         * The body is the mask (bit 0 for channelParticipant), date, inviter_id, user_id, then
         * channelParticipant if it is set.
         */
        public static final int constructor = 0xcbc44cd5;
        public ChannelParticipant channelParticipant;
    }

    public static class ChatParticipants extends TLObject {
        /**
         * Writes chat_id then participants (mask bit 0). Each item writes its runtime id, so
         * TL_chatChannelParticipant entries keep their extra field.
         */
        public static final int constructor = 0x634cd50e;
        public int chat_id;
        public ArrayList<ChatParticipant> participants = new ArrayList<>();
    }

    public static class TL_chatParticipants extends ChatParticipants {
        public static final int constructor = 0xab5436b5;
    }

    public static class ChatFull extends TLObject {
        /**
         * Mask bits are about 0, exported_invite 1 and participants 2. participants comes before
         * participants_count because a prefix sorts first.
         */
        public static final int constructor = 0x7e9a493d;
        public int id;
        public String about;
        public int participants_count;
        public ChatParticipants participants;
        public ExportedChatInvite exported_invite;
        public int migrated_from_chat_id;
        public int migrated_from_max_id;
        public boolean hidden_prehistory;

        public static ChatFull TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(ChatFull.class, stream, constructor, exception);
        }
    }

    public static class ChannelParticipant extends TLObject {
        /**
         * Five reference fields take mask bits in name order: admin_rights 0, admin_rights_layer92
         * 1, banned_rights 2, nick_name 3, rank 4. For example, a participant with admin_rights
         * and rank set has mask 17. The four subclasses below add nothing, so only the id tells
         * them apart.
         */
        public static final int constructor = 0x07bca455;
        public int flags;
        public int user_id;
        public int inviter_id;
        public int kicked_by;
        public int promoted_by;
        public int date;
        public boolean can_edit;
        public boolean self;
        public boolean left;
        public String rank;
        public String nick_name;
        public TL_chatAdminRights admin_rights;
        public TL_chatAdminRights admin_rights_layer92;
        public TL_chatBannedRights banned_rights;

        public static ChannelParticipant TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(ChannelParticipant.class, stream, constructor, exception);
        }
    }

    public static class TL_channelParticipant extends ChannelParticipant {
        public static final int constructor = 0x398ea8fc;
    }

    public static class TL_channelParticipantAdmin extends ChannelParticipant {
        public static final int constructor = 0xa9fb15f4;
    }

    public static class TL_channelParticipantBanned extends ChannelParticipant {
        public static final int constructor = 0x98de1aa2;
    }

    public static class TL_channelParticipantCreator extends ChannelParticipant {
        public static final int constructor = 0xa6dfa909;
    }

    public static class ChannelParticipantsFilter extends TLObject {
        /**
         * q is bit 0, and every filter subclass carries it, set or not.
         */
        public static final int constructor = 0x32c6a604;
        public String q;
    }

    public static class TL_channelParticipantsAdmins extends ChannelParticipantsFilter {
        public static final int constructor = 0x8106dea4;
    }

    public static class TL_channelParticipantsBanned extends ChannelParticipantsFilter {
        public static final int constructor = 0xb8afc61d;
    }

    public static class TL_channelParticipantsContacts extends ChannelParticipantsFilter {
        public static final int constructor = 0x7205488f;
    }

    public static class TL_channelParticipantsKicked extends ChannelParticipantsFilter {
        public static final int constructor = 0x5b71c622;
    }

    public static class TL_channelParticipantsRecent extends ChannelParticipantsFilter {
        public static final int constructor = 0x4e859cd5;
    }

    public static class TL_channelParticipantsSearch extends ChannelParticipantsFilter {
        public static final int constructor = 0x9716100c;
    }

    public static class channels_ChannelParticipants extends TLObject {
        /**
         * Writes count, then participants (bit 0) and users (bit 1).
         */
        public static final int constructor = 0xe4a794ba;
        public int count;
        public ArrayList<ChannelParticipant> participants = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static channels_ChannelParticipants TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(channels_ChannelParticipants.class, stream, constructor, exception);
        }
    }

    public static class TL_channels_channelParticipants extends channels_ChannelParticipants {
        public static final int constructor = 0x7851190e;
    }

    public static class TL_channels_channelParticipant extends TLObject {
        /**
         * participant is bit 0 and users bit 1.
         */
        public static final int constructor = 0x59badc1d;
        public ChannelParticipant participant;
        public ArrayList<User> users = new ArrayList<>();

        public static TL_channels_channelParticipant TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(TL_channels_channelParticipant.class, stream, constructor, exception);
        }
    }

    public static class messages_Chats extends TLObject {
        /**
         * chats is the only reference field, bit 0.
         */
        public static final int constructor = 0x2ea11fd2;
        public ArrayList<Chat> chats = new ArrayList<>();

        public static messages_Chats TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(messages_Chats.class, stream, constructor, exception);
        }
    }

    public static class TL_messages_chats extends messages_Chats {
        public static final int constructor = 0x2aaae338;
    }

    public static class TL_contacts_resolvedPeer extends TLObject {
        /**
         * Mask bits are chats 0, peer 1 and users 2. Values follow in the same order, so peer sits
         * between the two lists.
         */
        public static final int constructor = 0x67c2f171;
        public Peer peer;
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static TL_contacts_resolvedPeer TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(TL_contacts_resolvedPeer.class, stream, constructor, exception);
        }
    }

    public static class TL_peerNotifySettings extends TLObject {
        /**
         * Writes flags, mute_until, show_previews, silent and sound; sound is the only mask bit.
         */
        public static final int constructor = 0x2f699490;
        public int flags;
        public boolean show_previews;
        public boolean silent;
        public int mute_until;
        public String sound;
    }

    public static class DraftMessage extends TLObject {
        /**
         * Writes date then message (mask bit 0).
         */
        public static final int constructor = 0x648a40cf;
        public String message;
        public int date;
    }

    public static class Dialog extends TLObject {
        /**
         * Mask bits are draft 0, notify_settings 1 and peer 2. Values go by name: draft, flags,
         * folder_id, id, last_message_date, notify_settings, peer, pinned, read_inbox_max_id,
         * read_outbox_max_id, top_message, unread_count, unread_mark, unread_mentions_count.
         */
        public static final int constructor = 0x619694da;
        public int folder_id;
        public int flags;
        public long id;
        public Peer peer;
        public boolean pinned;
        public boolean unread_mark;
        public int top_message;
        public int read_inbox_max_id;
        public int read_outbox_max_id;
        public int unread_count;
        public int unread_mentions_count;
        public int last_message_date;
        public TL_peerNotifySettings notify_settings;
        public DraftMessage draft;

        public static Dialog TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(Dialog.class, stream, constructor, exception);
        }
    }

    public static class EncryptedChat extends TLObject {
        /**
         * Writes id, ttl and user_id, with no mask.
         */
        public static final int constructor = 0x6012977b;
        public int id;
        public int user_id;
        public int ttl;
    }

    // ---- media ----

    public static class PhotoSize extends TLObject {
        /**
         * Mask bits are bytes 0, location 1 and type 2. TL_photoSize and TL_photoSizeEmpty share
         * this body.
         */
        public static final int constructor = 0x21656340;
        public String type;
        public FileLocation location;
        public int w;
        public int h;
        public int size;
        public byte[] bytes;
    }

    public static class TL_photoSize extends PhotoSize {
        public static final int constructor = 0xf48f71af;
    }

    public static class TL_photoSizeEmpty extends PhotoSize {
        public static final int constructor = 0x124ba57a;
    }

    public static class Photo extends TLObject {
        /**
         * byte[] fields are not primitive and take mask bits: file_reference 0, sizes 1.
         */
        public static final int constructor = 0x57589aeb;
        public int flags;
        public long id;
        public long access_hash;
        public byte[] file_reference;
        public int date;
        public int dc_id;
        public ArrayList<PhotoSize> sizes = new ArrayList<>();
    }

    public static class TL_photo extends Photo {
        public static final int constructor = 0xb2a89bd5;
    }

    public static class TL_photoEmpty extends Photo {
        public static final int constructor = 0x83ca44ae;
    }

    public static class TL_photos_photo extends TLObject {
        /**
         * photo is bit 0 and users bit 1.
         */
        public static final int constructor = 0x16d744cb;
        public Photo photo;
        public ArrayList<User> users = new ArrayList<>();
    }

    public static class DocumentAttribute extends TLObject {
        /**
         * Twelve fields go in name order: alt, duration, file_name, flags, h, performer,
         * round_message, stickerset, supports_streaming, title, voice, w. Mask bits are alt 0,
         * file_name 1, performer 2, stickerset 3 and title 4. A file-name attribute with only
         * file_name set has mask 2, and every subclass writes all twelve fields.
         */
        public static final int constructor = 0x37ef6376;
        public String title;
        public String performer;
        public boolean voice;
        public String alt;
        public InputStickerSet stickerset;
        public int flags;
        public int w;
        public int h;
        public int duration;
        public boolean supports_streaming;
        public boolean round_message;
        public String file_name;
    }

    public static class TL_documentAttributeAnimated extends DocumentAttribute {
        public static final int constructor = 0xdd649c99;
    }

    public static class TL_documentAttributeFilename extends DocumentAttribute {
        public static final int constructor = 0x8febba2f;
    }

    public static class TL_documentAttributeVideo extends DocumentAttribute {
        public static final int constructor = 0xc5d66932;
    }

    public static class Document extends TLObject {
        /**
         * Mask bits are attributes 0, file_reference 1, mime_type 2 and thumbs 3. Items in
         * attributes and thumbs keep their subclass through their ids.
         */
        public static final int constructor = 0x8b1f878a;
        public int flags;
        public long id;
        public long access_hash;
        public byte[] file_reference;
        public int date;
        public String mime_type;
        public int size;
        public int dc_id;
        public ArrayList<PhotoSize> thumbs = new ArrayList<>();
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
    }

    public static class TL_document extends Document {
        public static final int constructor = 0x014c8ca8;
    }

    public static class InputDocument extends TLObject {
        /**
         * Writes access_hash, file_reference (bit 0), then id.
         */
        public static final int constructor = 0xfe05ef69;
        public long id;
        public long access_hash;
        public byte[] file_reference;
    }

    public static class GeoPoint extends TLObject {
        /**
         * '_' sorts before lower-case letters, so _long comes before access_hash and lat. The
         * doubles go through writeDouble and there is no mask.
         */
        public static final int constructor = 0x7c108ec7;
        public double _long;
        public double lat;
        public long access_hash;
    }

    public static class InputGeoPoint extends TLObject {
        /**
         * Writes _long then lat, by the same rule.
         */
        public static final int constructor = 0x090ae624;
        public double lat;
        public double _long;
    }

    public static class TL_inputGeoPoint extends InputGeoPoint {
        public static final int constructor = 0xca9cfd69;
    }

    public static class WebPage extends TLObject {
        /**
         * Mask bits are description 0, site_name 1, title 2 and url 3. id is written between
         * description and site_name.
         */
        public static final int constructor = 0x5f8a81ef;
        public long id;
        public String url;
        public String site_name;
        public String title;
        public String description;
    }

    public static class TL_webPage extends WebPage {
        public static final int constructor = 0x69484ff4;
    }

    public static class MessageMedia extends TLObject {
        /**
         * Thirteen reference fields share one mask: address 0, document 1, first_name 2, game 3,
         * geo 4, last_name 5, phone_number 6, photo 7, provider 8, title 9, venue_id 10,
         * venue_type 11, webpage 12. A media with only photo set has mask 128. Reference fields
         * added by subclasses continue the count from bit 13.
         */
        public static final int constructor = 0x103281b8;
        public String phone_number;
        public String first_name;
        public String last_name;
        public int user_id;
        public int flags;
        public Photo photo;
        public Document document;
        public GeoPoint geo;
        public WebPage webpage;
        public Game game;
        public String title;
        public String address;
        public String provider;
        public String venue_id;
        public String venue_type;
        public int ttl_seconds;

        public static MessageMedia TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Accepts the base's id and the ids of all its subclasses below.
            return read(MessageMedia.class, stream, constructor, exception);
        }
    }

    public static class TL_messageMediaEmpty extends MessageMedia {
        public static final int constructor = 0xed02d103;
    }

    public static class TL_messageMediaPhoto extends MessageMedia {
        public static final int constructor = 0x917268df;
    }

    public static class TL_messageMediaDocument extends MessageMedia {
        public static final int constructor = 0x554c80e9;
    }

    public static class TL_messageMediaGame extends MessageMedia {
        public static final int constructor = 0x83f72ede;
    }

    public static class TL_messageMediaGeoShare extends MessageMedia {
        public static final int constructor = 0xfae0e7da;
    }

    public static class TL_messageMediaVenue extends MessageMedia {
        public static final int constructor = 0x1454f7ca;
        /**
         * select is primitive and is written after all the MessageMedia fields.
         */
        public boolean select;
    }

    public static class TL_messageMediaWebPage extends MessageMedia {
        public static final int constructor = 0xb7132702;
    }

    public static class Game extends TLObject {
        /**
         * Mask bits are description 0, photo 1, short_name 2 and title 3.
         */
        public static final int constructor = 0xa5dca8e4;
        public long id;
        public String short_name;
        public String title;
        public String description;
        public Photo photo;
    }

    public static class Poll extends TLObject {
        /**
         * Writes closed, id, then question (bit 0).
         */
        public static final int constructor = 0x024b632d;
        public long id;
        public boolean closed;
        public String question;
    }

    public static class TL_messageMediaPoll extends MessageMedia {
        public static final int constructor = 0x2460e517;
        /**
         * poll is mask bit 13, after the thirteen inherited ones.
         */
        public Poll poll;
    }

    public static class TL_messageMediaOpenTransfer extends MessageMedia {
        public static final int constructor = 0x3370b746;
        /**
         * data takes bit 13.
         */
        public String data;
    }

    public static class TL_messageMediaMomentPhoto extends MessageMedia {
        public static final int constructor = 0xfac61ae1;
        /**
         * Capitals sort before '_', so the own fields are momentMesssage (bit 13), momentUser (bit
         * 14), then moment_id.
         */
        public long moment_id;
        public String momentMesssage;
        public User momentUser;
    }

    public static class TL_messageMediaMomentDocument extends MessageMedia {
        public static final int constructor = 0xaabc24f9;
        /**
         * Has the same layout as TL_messageMediaMomentPhoto.
         */
        public long moment_id;
        public String momentMesssage;
        public User momentUser;
    }

    public static class TL_messageMediaSendRedPacket extends MessageMedia {
        /**
         * data is bit 13, as in the two red packet classes below.
         */
        public static final int constructor = 0xdf2cc974;
        public String data;
    }

    public static class TL_messageMediaRedPacketNotify extends MessageMedia {
        public static final int constructor = 0x4fca7233;
        public String data;
    }

    public static class TL_messageMediaWalletRedPacketRefund extends MessageMedia {
        public static final int constructor = 0x4fbecf16;
        public String data;
    }

    public static class BotInlineMessage extends TLObject {
        /**
         * Six reference fields: address 0, geo 1, provider 2, title 3, venue_id 4, venue_type 5.
         */
        public static final int constructor = 0xb8754ff7;
        public GeoPoint geo;
        public String title;
        public String address;
        public String provider;
        public String venue_id;
        public String venue_type;
    }

    public static class TL_botInlineMessageMediaVenue extends BotInlineMessage {
        public static final int constructor = 0xa0ff6b86;
    }

    // ---- messages ----

    public static class MessageAction extends TLObject {
        /**
         * Has no fields, so the base and the field-less actions have empty bodies.
         */
        public static final int constructor = 0x8bbae527;
    }

    public static class TL_messageActionEmpty extends MessageAction {
        public static final int constructor = 0x15ca6631;
    }

    public static class TL_messageActionChatAddUser extends MessageAction {
        /**
         * users is bit 0, and its Integer items are bare int32 values.
         */
        public static final int constructor = 0xb6121e15;
        public ArrayList<Integer> users = new ArrayList<>();
    }

    public static class TL_messageActionChatDeleteUser extends MessageAction {
        public static final int constructor = 0x9856698c;
        public int user_id;
    }

    public static class TL_messageActionHistoryClear extends MessageAction {
        public static final int constructor = 0x43aa8fdf;
    }

    public static class TL_messageActionRedPacketReceive extends MessageAction {
        /**
         * Writes owner_id, packet_type and receive_id, with no mask.
         */
        public static final int constructor = 0x76cf6708;
        public int owner_id;
        public int receive_id;
        public int packet_type;
    }

    public static class MessageEntity extends TLObject {
        /**
         * Writes length, offset, then url (bit 0); the three entity kinds below share this body.
         */
        public static final int constructor = 0xc25e2ddd;
        public int offset;
        public int length;
        public String url;
    }

    public static class TL_messageEntityUrl extends MessageEntity {
        public static final int constructor = 0x2d8b6048;
    }

    public static class TL_messageEntityTextUrl extends MessageEntity {
        public static final int constructor = 0x50789c59;
    }

    public static class TL_messageEntityEmail extends MessageEntity {
        public static final int constructor = 0xa4b225a4;
    }

    public static class Message extends TLObject {
        /**
         * Seven reference fields: action 0, attachPath 1, entities 2, media 3, message 4, params
         * 5, to_id 6; the capital P puts attachPath right after action. For example, a text
         * message with to_id, message and an empty entities list has mask 4 + 16 + 64 = 84.
         */
        public static final int constructor = 0x7323fc8d;
        public boolean unread;
        public boolean mentioned;
        public boolean post;
        public boolean silent;
        public long random_id;
        public int reply_to_msg_id;
        /**
         * transient, so it is never sent and stays 0 on an object that was just read.
         */
        public transient int send_state;
        public int flags;
        public int id;
        public int from_id;
        public Peer to_id;
        public long dialog_id;
        public int date;
        public boolean out;
        public String message;
        public MessageMedia media;
        public MessageAction action;
        public ArrayList<MessageEntity> entities = new ArrayList<>();
        /**
         * Sent as its size plus key/value strings; a null value arrives as an empty string.
         */
        public HashMap<String, String> params;
        public String attachPath;

        public static Message TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            // Accepts the ids of Message, TL_message, TL_messageEmpty and TL_messageService.
            return read(Message.class, stream, constructor, exception);
        }
    }

    public static class TL_message extends Message {
        public static final int constructor = 0x45e13296;
    }

    public static class TL_messageEmpty extends Message {
        public static final int constructor = 0x884cf18d;
    }

    public static class TL_messageService extends Message {
        public static final int constructor = 0x52f4008e;
    }

    public static class messages_Messages extends TLObject {
        /**
         * Mask bits are chats 0, messages 1 and users 2. count is written between chats and
         * messages.
         */
        public static final int constructor = 0xf3aa5425;
        public int count;
        public ArrayList<Message> messages = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static messages_Messages TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(messages_Messages.class, stream, constructor, exception);
        }
    }

    public static class messages_Dialogs extends TLObject {
        /**
         * Mask bits are chats 0, dialogs 1, messages 2 and users 3.
         */
        public static final int constructor = 0x1205839f;
        public int count;
        public ArrayList<Dialog> dialogs = new ArrayList<>();
        public ArrayList<Message> messages = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static messages_Dialogs TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(messages_Dialogs.class, stream, constructor, exception);
        }
    }

    public static class Update extends TLObject {
        /**
         * Has no fields of its own; subclasses carry the data, and TLdeserialize accepts any of
         * them.
         */
        public static final int constructor = 0xbcd279c0;

        public static Update TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(Update.class, stream, constructor, exception);
        }
    }

    public static class TL_updateNewChannelMessage extends Update {
        /**
         * Writes message (bit 0), pts, then pts_count.
         */
        public static final int constructor = 0xb793d89d;
        public Message message;
        public int pts;
        public int pts_count;
    }

    public static class Updates extends TLObject {
        /**
         * Mask bits are chats 0, updates 1 and users 2. Each update item carries its own id, so
         * different Update kinds share one list.
         */
        public static final int constructor = 0x80d6dfc2;
        public ArrayList<Update> updates = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public int date;
        public int seq;

        public static Updates TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(Updates.class, stream, constructor, exception);
        }
    }

    // ---- stickers ----

    public static class StickerSet extends TLObject {
        /**
         * Mask bits are short_name 0, thumb 1 and title 2; the other eight fields are primitives.
         */
        public static final int constructor = 0x33367d3b;
        public int flags;
        public long id;
        public long access_hash;
        public String title;
        public String short_name;
        public PhotoSize thumb;
        public int count;
        public int hash;
        public boolean archived;
        public boolean official;
        public boolean masks;
    }

    public static class StickerSetCovered extends TLObject {
        /**
         * cover sorts before covers, giving bits cover 0, covers 1 and set 2.
         */
        public static final int constructor = 0xbf406c08;
        public StickerSet set;
        public Document cover;
        public ArrayList<Document> covers = new ArrayList<>();

        public static StickerSetCovered TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(StickerSetCovered.class, stream, constructor, exception);
        }
    }

    public static class TL_messages_stickerSet extends TLObject {
        /**
         * documents is bit 0 and set bit 1.
         */
        public static final int constructor = 0x6a82dd98;
        public StickerSet set;
        public ArrayList<Document> documents = new ArrayList<>();

        public static TL_messages_stickerSet TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(TL_messages_stickerSet.class, stream, constructor, exception);
        }
    }

    public static class messages_FeaturedStickers extends TLObject {
        /**
         * sets is bit 0 and unread bit 1. unread's Long items are bare int64 values.
         */
        public static final int constructor = 0x488e3345;
        public int hash;
        public ArrayList<StickerSetCovered> sets = new ArrayList<>();
        public ArrayList<Long> unread = new ArrayList<>();

        public static messages_FeaturedStickers TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(messages_FeaturedStickers.class, stream, constructor, exception);
        }
    }

    public static class TL_messages_featuredStickers extends messages_FeaturedStickers {
        public static final int constructor = 0x817b3456;
    }

    public static class InputStickerSet extends TLObject {
        /**
         * Writes access_hash, id, then short_name (bit 0).
         */
        public static final int constructor = 0x050c4164;
        public long id;
        public long access_hash;
        public String short_name;
    }

    public static class TL_inputStickerSetID extends InputStickerSet {
        public static final int constructor = 0x4de2cb74;
    }

    // ---- inputs ----

    public static class InputFile extends TLObject {
        /**
         * Mask bits are md5_checksum 0 and name 1. TL_inputFileBig shares this body.
         */
        public static final int constructor = 0xd1cc1586;
        public long id;
        public int parts;
        public String name;
        public String md5_checksum;
    }

    public static class TL_inputFileBig extends InputFile {
        public static final int constructor = 0x31fc4738;
    }

    public static class TL_inputPhoto extends TLObject {
        /**
         * Writes access_hash, file_reference (bit 0), then id.
         */
        public static final int constructor = 0x3de6f4b1;
        public long id;
        public long access_hash;
        public byte[] file_reference;
    }

    public static class InputMedia extends TLObject {
        /**
         * Five reference fields: attributes 0, file 1, id 2, mime_type 3, thumb 4. A subclass that
         * adds a field, such as TL_inputMediaDocument, gives it bit 5.
         */
        public static final int constructor = 0x731dc45e;
        public int flags;
        public InputFile file;
        public InputFile thumb;
        public String mime_type;
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
        public TL_inputPhoto id;
        public boolean nosound_video;
        public int ttl_seconds;
    }

    public static class TL_inputMediaPhoto extends InputMedia {
        public static final int constructor = 0x742482c3;
    }

    public static class TL_inputMediaUploadedPhoto extends InputMedia {
        public static final int constructor = 0x8aa6569a;
    }

    public static class TL_inputMediaUploadedDocument extends InputMedia {
        public static final int constructor = 0xe366c269;
    }

    public static class MessagesFilter extends TLObject {
        /**
         * Has an empty body, like every filter subclass.
         */
        public static final int constructor = 0xfd3ce6b6;
    }

    public static class TL_inputMessagesFilterEmpty extends MessagesFilter {
        public static final int constructor = 0x677bf13a;
    }

    public static class ReportReason extends TLObject {
        /**
         * text is bit 0.
         */
        public static final int constructor = 0xd35f82ad;
        public String text;
    }

    public static class TL_inputReportReasonOther extends ReportReason {
        public static final int constructor = 0x97177f01;
    }

    // ---- privacy ----

    public static class InputPrivacyKey extends TLObject {
        public static final int constructor = 0x3d99ef36;
    }

    public static class TL_inputPrivacyKeyChatInvite extends InputPrivacyKey {
        public static final int constructor = 0x13abf289;
    }

    public static class PrivacyRule extends TLObject {
        /**
         * users is bit 0 and is written by every rule kind, even kinds that name no users.
         */
        public static final int constructor = 0xdd3d5d04;
        public ArrayList<Integer> users = new ArrayList<>();
    }

    public static class TL_privacyValueAllowAll extends PrivacyRule {
        public static final int constructor = 0x5dd5592c;
    }

    public static class TL_privacyValueAllowContacts extends PrivacyRule {
        public static final int constructor = 0x8942227d;
    }

    public static class TL_privacyValueAllowUsers extends PrivacyRule {
        public static final int constructor = 0x2c91bb22;
    }

    public static class TL_privacyValueDisallowAll extends PrivacyRule {
        public static final int constructor = 0x401cc4a4;
    }

    public static class TL_privacyValueDisallowUsers extends PrivacyRule {
        public static final int constructor = 0x51755b51;
    }

    public static class TL_account_privacyRules extends TLObject {
        /**
         * rules is bit 0 and users bit 1. Each rule keeps its kind through its id.
         */
        public static final int constructor = 0x86e1d73c;
        public ArrayList<PrivacyRule> rules = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        public static TL_account_privacyRules TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(TL_account_privacyRules.class, stream, constructor, exception);
        }
    }

    // ---- account, password and sessions ----

    public static class TL_accountDaysTTL extends TLObject {
        public static final int constructor = 0xc5073c1c;
        /**
         * The body is a single int32.
         */
        public int days;
    }

    public static class TL_codeSettings extends TLObject {
        /**
         * Writes allow_app_hash, allow_flashcall, current_number and flags, with no mask.
         */
        public static final int constructor = 0x85266ffd;
        public int flags;
        public boolean allow_flashcall;
        public boolean current_number;
        public boolean allow_app_hash;
    }

    public static class TL_auth_sentCode extends TLObject {
        /**
         * Writes flags, phone_code_hash (bit 0), then timeout.
         */
        public static final int constructor = 0x0f94a1f8;
        public int flags;
        public String phone_code_hash;
        public int timeout;

        public static TL_auth_sentCode TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(TL_auth_sentCode.class, stream, constructor, exception);
        }
    }

    public static class TL_auth_authorization extends TLObject {
        public static final int constructor = 0xc0f1bb2b;
        /**
         * Writes flags then user (bit 0).
         */
        public int flags;
        public User user;
    }

    public static class TL_auth_passwordRecovery extends TLObject {
        public static final int constructor = 0xe6ab9657;
        /**
         * email_pattern is bit 0.
         */
        public String email_pattern;
    }

    public static class TL_authorization extends TLObject {
        /**
         * Eight string fields take mask bits: app_name 0, app_version 1, country 2, device_model
         * 3, ip 4, platform 5, region 6, system_version 7. current, the date ints, flags and the
         * long hash are always written.
         */
        public static final int constructor = 0x07bfef56;
        public int flags;
        public boolean current;
        public long hash;
        public String device_model;
        public String platform;
        public String system_version;
        public String app_name;
        public String app_version;
        public int date_created;
        public int date_active;
        public String ip;
        public String country;
        public String region;

        public static TL_authorization TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(TL_authorization.class, stream, constructor, exception);
        }

        /**
         * The name the user gave this device on this phone (kept under "device_" + hash, as the
         * device list reads it), else the model the device reported.
         */
        public String deviceName() {
            // For example, hash 42 reads the key device_42. changeDeviceName writes the same key,
            // so a rename shows up on the next call.
            return SPUtil.getAccountSP().getString("device_" + hash, device_model);
        }

        public void changeDeviceName(String name) {
            SPUtil.getAccountSP().put("device_" + hash, name);
        }
    }

    public static class TL_account_authorizations extends TLObject {
        public static final int constructor = 0x42b04d97;
        /**
         * authorizations is bit 0.
         */
        public ArrayList<TL_authorization> authorizations = new ArrayList<>();

        public static TL_account_authorizations TLdeserialize(AbstractSerializedData stream, int constructor, boolean exception) {
            return read(TL_account_authorizations.class, stream, constructor, exception);
        }
    }

    public static class PasswordKdfAlgo extends TLObject {
        public static final int constructor = 0x0f133d02;
    }

    public static class TL_passwordKdfAlgoUnknown extends PasswordKdfAlgo {
        public static final int constructor = 0x27ab8034;
    }

    public static class TL_passwordKdfAlgoSHA256SHA256PBKDF2HMACSHA512iter100000SHA256ModPow extends PasswordKdfAlgo {
        /**
         * Fields go in name order g, p, salt1, salt2. Mask bits are p 0, salt1 1 and salt2 2, and
         * g is the first value written.
         */
        public static final int constructor = 0xd348c520;
        public byte[] salt1;
        public byte[] salt2;
        public int g;
        public byte[] p;
    }

    public static class SecurePasswordKdfAlgo extends TLObject {
        public static final int constructor = 0xbad148e6;
    }

    public static class TL_securePasswordKdfAlgoPBKDF2HMACSHA512iter100000 extends SecurePasswordKdfAlgo {
        public static final int constructor = 0xfbd3bdac;
        /**
         * salt is bit 0.
         */
        public byte[] salt;
    }

    public static class TL_account_password extends TLObject {
        /**
         * Seven reference fields: current_algo 0, email_unconfirmed_pattern 1, hint 2, new_algo 3,
         * new_secure_algo 4, secure_random 5, srp_B 6; the capital B puts srp_B before srp_id. The
         * three algorithm fields write their subclass ids.
         */
        public static final int constructor = 0xeecf7cda;
        public int flags;
        public boolean has_recovery;
        public boolean has_password;
        public PasswordKdfAlgo current_algo;
        public byte[] srp_B;
        public long srp_id;
        public String hint;
        public String email_unconfirmed_pattern;
        public PasswordKdfAlgo new_algo;
        public SecurePasswordKdfAlgo new_secure_algo;
        public byte[] secure_random;
    }

    public static class TL_account_passwordInputSettings extends TLObject {
        /**
         * Mask bits are email 0, hint 1, new_algo 2 and new_password_hash 3.
         */
        public static final int constructor = 0x6796ac9a;
        public int flags;
        public PasswordKdfAlgo new_algo;
        public byte[] new_password_hash;
        public String hint;
        public String email;
    }

    public static class InputCheckPasswordSRP extends TLObject {
        /**
         * The base and TL_inputCheckPasswordEmpty have empty bodies.
         */
        public static final int constructor = 0x19ed94c5;
    }

    public static class TL_inputCheckPasswordEmpty extends InputCheckPasswordSRP {
        public static final int constructor = 0x4cd2aec7;
    }

    public static class TL_inputCheckPasswordSRP extends InputCheckPasswordSRP {
        /**
         * Capitals sort first: A (bit 0), M1 (bit 1), then srp_id.
         */
        public static final int constructor = 0xab26ec98;
        public long srp_id;
        public byte[] A;
        public byte[] M1;
    }

    public static class TL_help_appUpdate extends TLObject {
        /**
         * Mask bits are document 0, text 1, url 2 and version 3.
         */
        public static final int constructor = 0x712db3d7;
        public int flags;
        public int id;
        public boolean can_not_skip;
        public String version;
        public String text;
        public Document document;
        public String url;
    }

    /** Asks whether a newer app than app_version is published: TL_help_appUpdate or TL_help_noAppUpdate. */
    public static class TL_help_getAppUpdate extends TLObject {
        public static final int constructor = 0x4b339147;
        public String app_version;
    }

    public static class TL_help_noAppUpdate extends TLObject {
        public static final int constructor = 0xa374f860;
    }

    // ---- files ----

    public static class upload_File extends TLObject {
        /**
         * bytes is bit 0 and goes through writeByteBuffer and readByteBuffer; mtime follows it.
         */
        public static final int constructor = 0x9ea3b123;
        public int mtime;
        public NativeByteBuffer bytes;
    }

    public static class TL_upload_file extends upload_File {
        public static final int constructor = 0x9252da4b;
    }

    // ---- requests ----

    public static class TL_auth_sendCode extends TLObject {
        /**
         * phone_number is bit 0 and settings bit 1.
         */
        public static final int constructor = 0x6f74367a;
        public String phone_number;
        public TL_codeSettings settings;
    }

    public static class TL_auth_signIn extends TLObject {
        /**
         * A prefix sorts first, so the bits are phone_code 0, phone_code_hash 1 and phone_number
         * 2.
         */
        public static final int constructor = 0x7db596b3;
        public String phone_number;
        public String phone_code_hash;
        public String phone_code;
    }

    public static class TL_auth_signUp extends TLObject {
        /**
         * Mask bits are first_name 0, last_name 1, phone_code_hash 2 and phone_number 3.
         */
        public static final int constructor = 0x61cdf68d;
        public String phone_number;
        public String phone_code_hash;
        public String first_name;
        public String last_name;
    }

    public static class TL_auth_resendCode extends TLObject {
        /**
         * phone_code_hash is bit 0 and phone_number bit 1.
         */
        public static final int constructor = 0x356133c2;
        public String phone_number;
        public String phone_code_hash;
    }

    public static class TL_auth_acceptLoginToken extends TLObject {
        public static final int constructor = 0xb82fd29e;
        /**
         * token is bit 0.
         */
        public byte[] token;
    }

    public static class TL_auth_recoverPassword extends TLObject {
        public static final int constructor = 0x475d1330;
        public String code;
    }

    public static class TL_auth_requestPasswordRecovery extends TLObject {
        /**
         * Like the other requests here with no fields, only the id is sent.
         */
        public static final int constructor = 0xac01497d;
    }

    public static class TL_auth_resetAuthorizations extends TLObject {
        public static final int constructor = 0x0e4c203e;
    }

    public static class TL_account_getPassword extends TLObject {
        public static final int constructor = 0x713b7172;
    }

    public static class TL_account_getPasswordSettings extends TLObject {
        public static final int constructor = 0x1256b1f0;
        /**
         * password is bit 0. Its subclass id tells TL_inputCheckPasswordSRP apart from the empty
         * kind.
         */
        public InputCheckPasswordSRP password;
    }

    public static class TL_account_updatePasswordSettings extends TLObject {
        public static final int constructor = 0xda542d6b;
        /**
         * new_settings sorts first (bit 0), and password is bit 1.
         */
        public InputCheckPasswordSRP password;
        public TL_account_passwordInputSettings new_settings;
    }

    public static class TL_account_confirmPasswordEmail extends TLObject {
        public static final int constructor = 0x724ff68b;
        public String code;
    }

    public static class TL_account_resendPasswordEmail extends TLObject {
        public static final int constructor = 0x88711da0;
    }

    public static class TL_account_cancelPasswordEmail extends TLObject {
        public static final int constructor = 0xfcaa9ab7;
    }

    public static class TL_account_sendChangePhoneCode extends TLObject {
        public static final int constructor = 0x3ac92275;
        public String phone_number;
        public TL_codeSettings settings;
    }

    public static class TL_account_changePhone extends TLObject {
        /**
         * Uses the same order as TL_auth_signIn: phone_code, phone_code_hash, phone_number.
         */
        public static final int constructor = 0xeb38645b;
        public String phone_number;
        public String phone_code_hash;
        public String phone_code;
    }

    public static class TL_account_checkUsername extends TLObject {
        public static final int constructor = 0x44aecb4f;
        public String username;
    }

    public static class TL_account_updateProfile extends TLObject {
        /**
         * Mask bits are about 0, first_name 1 and last_name 2. flags is written between about and
         * first_name.
         */
        public static final int constructor = 0xc3ddf26d;
        public int flags;
        public String first_name;
        public String last_name;
        public String about;
    }

    /** Sets the rules of one privacy kind (0 last seen, 1 invites, 2 calls, 6 phone); answer TL_account_privacyRules. */
    public static class TL_account_setPrivacy extends TLObject {
        public static final int constructor = 0x3b9ad58c;
        public int key;
        public ArrayList<PrivacyRule> rules = new ArrayList<>();
    }

    public static class TL_account_setAccountTTL extends TLObject {
        public static final int constructor = 0xe526578b;
        /**
         * ttl is bit 0.
         */
        public TL_accountDaysTTL ttl;
    }

    public static class TL_account_resetAuthorization extends TLObject {
        public static final int constructor = 0xe68a9eee;
        /**
         * The body is hash alone, an int64 with no mask.
         */
        public long hash;
    }

    public static class TL_account_resetNotifySettings extends TLObject {
        public static final int constructor = 0x3dd875f3;
    }

    public static class TL_users_getUsers extends TLObject {
        public static final int constructor = 0x2cd0d538;
        /**
         * id is bit 0. Its items write their own ids, so TL_inputUser and TL_inputUserSelf entries
         * stay distinct.
         */
        public ArrayList<InputUser> id = new ArrayList<>();
    }

    public static class TL_users_getLabelUserIds extends TLObject {
        public static final int constructor = 0x14a67a16;
    }

    public static class TL_channels_checkUsername extends TLObject {
        /**
         * channel is bit 0 and username bit 1; TL_channels_editTitle has the same shape with
         * title.
         */
        public static final int constructor = 0xa637220a;
        public InputChannel channel;
        public String username;
    }

    public static class TL_channels_editTitle extends TLObject {
        public static final int constructor = 0xccc898d8;
        public InputChannel channel;
        public String title;
    }

    public static class TL_channels_getChannels extends TLObject {
        public static final int constructor = 0x9048a925;
        public ArrayList<InputChannel> id = new ArrayList<>();
    }

    public static class TL_channels_getMessages extends TLObject {
        public static final int constructor = 0xb85e5505;
        public InputChannel channel;
        public ArrayList<Integer> id = new ArrayList<>();
    }

    public static class TL_channels_getParticipants extends TLObject {
        /**
         * Mask bits are channel 0 and filter 1. Values follow as channel, filter, hash, limit,
         * offset.
         */
        public static final int constructor = 0x60e67e43;
        public InputChannel channel;
        public ChannelParticipantsFilter filter;
        public int offset;
        public int limit;
        public int hash;
    }

    public static class TL_messages_exportChatInvite extends TLObject {
        public static final int constructor = 0xb1c5fbbd;
        /**
         * peer is bit 0.
         */
        public InputPeer peer;
    }

    public static class TL_messages_getMessages extends TLObject {
        public static final int constructor = 0x302faa42;
        public ArrayList<Integer> id = new ArrayList<>();
    }

    public static class TL_messages_reorderStickerSets extends TLObject {
        /**
         * Writes flags, masks, then order (bit 0), whose Long items go out as bare int64 values.
         */
        public static final int constructor = 0xd8765dff;
        public int flags;
        public boolean masks;
        public ArrayList<Long> order = new ArrayList<>();
    }

    public static class TL_messages_uploadMedia extends TLObject {
        /**
         * media sorts before peer, so they are bits 0 and 1.
         */
        public static final int constructor = 0x8ddc1f3b;
        public InputPeer peer;
        public InputMedia media;
    }

    public static class TL_photos_uploadProfilePhoto extends TLObject {
        public static final int constructor = 0x34a05b8e;
        public InputFile file;
    }

    /**
     * One part of a file upload; filePath stays on the client.
     */
    public static class TL_upload_saveFilePartNewOSS extends TLObject {
        /**
         * filePath is transient and left out. The rest go in name order bytes, documentId,
         * file_id, file_name, file_part, with mask bits bytes 0 and file_name 1.
         */
        public static final int constructor = 0x91a17216;
        public long file_id;
        public int file_part;
        public String file_name;
        public long documentId;
        public NativeByteBuffer bytes;
        public transient String filePath;
    }

    // ---- signin: sign-in with the login password or the two-step password, username ----

    /** Signs in with the phone number and the login password (PasswordUtil.encrypt) -> auth_authorization. */
    public static class TL_auth_signInByPassword extends TLObject {
        /**
         * password is bit 0 and phone_number bit 1.
         */
        public static final int constructor = 0x43b45329;
        public String phone_number;
        public String password;
    }

    /** Finishes a sign-in that asked for the two-step password -> auth_authorization. */
    public static class TL_auth_checkPassword extends TLObject {
        public static final int constructor = 0x447cbbba;
        public InputCheckPasswordSRP password;
    }

    /** Sets the own username (empty: none) -> User. */
    public static class TL_account_updateUsername extends TLObject {
        public static final int constructor = 0x5ba08c5b;
        /**
         * A null username clears the mask bit, while an empty string is sent as present.
         */
        public String username;
    }

    // ---- core2: dialogs, history, chats, contacts, stickers, notify settings ----

    public static class TL_documentAttributeAudio extends DocumentAttribute {
        public static final int constructor = 0x25863478;
    }

    public static class TL_documentAttributeSticker extends DocumentAttribute {
        public static final int constructor = 0x8a336d8b;
    }

    public static class TL_peerChat extends Peer {
        /**
         * Writes all three Peer ints, like the other peer kinds.
         */
        public static final int constructor = 0xcab081c1;
    }

    public static class TL_peerChannel extends Peer {
        public static final int constructor = 0xa7b6dc69;
    }

    public static class TL_inputPeerUser extends InputPeer {
        public static final int constructor = 0x63ce580a;
    }

    public static class TL_inputPeerChat extends InputPeer {
        public static final int constructor = 0x8bc07ce9;
    }

    public static class TL_inputPeerChannel extends InputPeer {
        public static final int constructor = 0x60ff25bc;
    }

    public static class TL_inputUserSelf extends InputUser {
        public static final int constructor = 0xd9f810b0;
    }

    public static class TL_inputFolderPeer extends TLObject {
        /**
         * Writes folder_id then peer (bit 0). TL_folderPeer below has the same shape with a Peer.
         */
        public static final int constructor = 0x3b5e951a;
        public InputPeer peer;
        public int folder_id;
    }

    public static class TL_folderPeer extends TLObject {
        public static final int constructor = 0xa50ff461;
        public Peer peer;
        public int folder_id;
    }

    public static class TL_contactBlocked extends TLObject {
        /**
         * Writes date and user_id, with no mask.
         */
        public static final int constructor = 0xb2143265;
        public int user_id;
        public int date;
    }

    public static class contacts_Blocked extends TLObject {
        /**
         * blocked is bit 0 and users bit 1. There is no TLdeserialize, but TLClassStore.read
         * resolves this class by id like any registered class.
         */
        public static final int constructor = 0xa2a21ef0;
        public ArrayList<TL_contactBlocked> blocked = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public int count;
    }

    public static class photos_Photos extends TLObject {
        /**
         * photos is bit 0 and users bit 1.
         */
        public static final int constructor = 0x8f921df2;
        public ArrayList<Photo> photos = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public int count;
    }

    public static class TL_messageMediaContact extends MessageMedia {
        public static final int constructor = 0xaf52fb5a;
    }

    public static class TL_messageMediaGeo extends MessageMedia {
        public static final int constructor = 0x1962f59a;
    }

    public static class TL_inputMediaDocument extends InputMedia {
        public static final int constructor = 0x307ad7c8;
        /**
         * document takes bit 5, after InputMedia's five reference fields.
         */
        public InputDocument document;
    }

    public static class TL_inputMediaMessageMedia extends InputMedia {
        public static final int constructor = 0x09aaca58;
        /**
         * media takes bit 5.
         */
        public MessageMedia media;
    }

    public static class TL_inputMessagesFilterPhotoVideo extends MessagesFilter {
        public static final int constructor = 0x650e8d78;
    }

    public static class TL_inputMessagesFilterDocument extends MessagesFilter {
        public static final int constructor = 0x936bb80d;
    }

    public static class TL_inputMessagesFilterUrl extends MessagesFilter {
        public static final int constructor = 0x23d5a7ec;
    }

    public static class TL_inputPrivacyKeyStatusTimestamp extends InputPrivacyKey {
        public static final int constructor = 0xd30e8b6a;
    }

    public static class TL_inputPrivacyKeyPhoneCall extends InputPrivacyKey {
        public static final int constructor = 0x0dd352c1;
    }

    public static class TL_inputPrivacyKeyPhoneNumber extends InputPrivacyKey {
        public static final int constructor = 0x2b002efa;
    }

    public static class InputNotifyPeer extends TLObject {
        /**
         * peer is bit 0 and is carried by all four notify kinds.
         */
        public static final int constructor = 0x62cd7070;
        public InputPeer peer;
    }

    public static class TL_inputNotifyPeer extends InputNotifyPeer {
        public static final int constructor = 0x1744dd0f;
    }

    public static class TL_inputNotifyUsers extends InputNotifyPeer {
        public static final int constructor = 0x36341174;
    }

    public static class TL_inputNotifyChats extends InputNotifyPeer {
        public static final int constructor = 0x0fdfac92;
    }

    public static class TL_inputNotifyBroadcasts extends InputNotifyPeer {
        public static final int constructor = 0x0a67ac3d;
    }

    public static class TL_messageActionChatCreate extends MessageAction {
        /**
         * title is bit 0 and users bit 1, with bare int32 items.
         */
        public static final int constructor = 0x299e6ebb;
        public String title;
        public ArrayList<Integer> users = new ArrayList<>();
    }

    public static class TL_messageActionChannelCreate extends MessageAction {
        public static final int constructor = 0x80ede03b;
        public String title;
    }

    public static class TL_messageActionChatEditTitle extends MessageAction {
        public static final int constructor = 0xab896996;
        public String title;
    }

    public static class TL_messageActionTTLChange extends MessageAction {
        public static final int constructor = 0x2119db08;
        /**
         * The body is ttl only, with no mask.
         */
        public int ttl;
    }

    public static class TL_messages_allStickers extends TLObject {
        /**
         * Writes hash, then sets (bit 0).
         */
        public static final int constructor = 0x1e6223d4;
        public int hash;
        public ArrayList<StickerSet> sets = new ArrayList<>();
    }

    public static class TL_messages_recentStickers extends TLObject {
        /**
         * Writes hash, then stickers (bit 0); TL_messages_favedStickers is the same.
         */
        public static final int constructor = 0x1b7706d9;
        public int hash;
        public ArrayList<Document> stickers = new ArrayList<>();
    }

    public static class TL_messages_favedStickers extends TLObject {
        public static final int constructor = 0xf5011378;
        public int hash;
        public ArrayList<Document> stickers = new ArrayList<>();
    }

    public static class TL_updateNewMessage extends Update {
        /**
         * Writes message (bit 0), then pts and pts_count.
         */
        public static final int constructor = 0x316f9fce;
        public Message message;
        public int pts;
        public int pts_count;
    }

    public static class TL_updateMessageID extends Update {
        public static final int constructor = 0x30a349f4;
        /**
         * Writes id and random_id, with no mask.
         */
        public int id;
        public long random_id;
    }

    public static class TL_updateReadHistoryInbox extends Update {
        /**
         * Writes max_id, peer (bit 0), then still_unread_count.
         */
        public static final int constructor = 0x6cd7527e;
        public Peer peer;
        public int max_id;
        public int still_unread_count;
    }

    public static class TL_updateReadHistoryOutbox extends Update {
        public static final int constructor = 0x824dc7e2;
        public Peer peer;
        public int max_id;
    }

    public static class TL_updateReadChannelInbox extends Update {
        /**
         * The channel variants hold only plain ints, so they have no mask.
         */
        public static final int constructor = 0xfbb6817c;
        public int channel_id;
        public int max_id;
        public int still_unread_count;
    }

    public static class TL_updateReadChannelOutbox extends Update {
        public static final int constructor = 0x6cd4c71d;
        public int channel_id;
        public int max_id;
    }

    public static class TL_updateDeleteMessages extends Update {
        public static final int constructor = 0x7a1d5734;
        /**
         * messages is bit 0, holding bare int32 ids.
         */
        public ArrayList<Integer> messages = new ArrayList<>();
    }

    public static class TL_updateDeleteChannelMessages extends Update {
        public static final int constructor = 0x0e7b456c;
        public int channel_id;
        public ArrayList<Integer> messages = new ArrayList<>();
    }

    public static class TL_updateDialogPinned extends Update {
        /**
         * Writes folder_id, peer (bit 0), then pinned.
         */
        public static final int constructor = 0xbb1648e8;
        public Peer peer;
        public boolean pinned;
        public int folder_id;
    }

    public static class TL_updateFolderPeers extends Update {
        public static final int constructor = 0xc6f6daa0;
        public ArrayList<TL_folderPeer> folder_peers = new ArrayList<>();
    }

    public static class TL_updateDialogUnreadMark extends Update {
        public static final int constructor = 0xdbe5a336;
        public Peer peer;
        public boolean unread;
    }

    public static class TL_updateNotifySettings extends Update {
        /**
         * notify_settings is bit 0 and peer bit 1.
         */
        public static final int constructor = 0xc593bcaf;
        public Peer peer;
        public TL_peerNotifySettings notify_settings;
    }

    public static class TL_updateUserBlocked extends Update {
        public static final int constructor = 0x6315afd2;
        public int user_id;
        public boolean blocked;
    }

    public static class TL_updateUserName extends Update {
        /**
         * Mask bits are first_name 0, last_name 1 and username 2. '_' sorts before 'n', so user_id
         * is written between last_name and username.
         */
        public static final int constructor = 0x5cbe03e0;
        public int user_id;
        public String first_name;
        public String last_name;
        public String username;
    }

    public static class TL_updateUserPhoto extends Update {
        public static final int constructor = 0x5ddc5e28;
        public int user_id;
        public UserProfilePhoto photo;
    }

    public static class TL_updateChannel extends Update {
        public static final int constructor = 0xab7532c1;
        public int channel_id;
    }

    public static class TL_updatePrivacy extends Update {
        /**
         * key is bit 0 and rules bit 1.
         */
        public static final int constructor = 0xca08a58e;
        public InputPrivacyKey key;
        public ArrayList<PrivacyRule> rules = new ArrayList<>();
    }

    public static class TL_updateNewStickerSet extends Update {
        public static final int constructor = 0x70507b3f;
        public TL_messages_stickerSet stickerset;
    }

    public static class TL_updateStickerSets extends Update {
        public static final int constructor = 0xf0bcb181;
    }

    public static class TL_updateStickerSetsOrder extends Update {
        /**
         * Writes masks, then order (bit 0).
         */
        public static final int constructor = 0xc558ea88;
        public boolean masks;
        public ArrayList<Long> order = new ArrayList<>();
    }

    public static class TL_messages_toggleDialogPin extends TLObject {
        /**
         * Writes peer (bit 0), then pinned.
         */
        public static final int constructor = 0xf298e63d;
        public InputPeer peer;
        public boolean pinned;
    }

    public static class TL_folders_editPeerFolders extends TLObject {
        public static final int constructor = 0x14cc5bcc;
        public ArrayList<TL_inputFolderPeer> folder_peers = new ArrayList<>();
    }

    public static class TL_messages_readHistory extends TLObject {
        /**
         * Writes max_id, then peer (bit 0).
         */
        public static final int constructor = 0x413f6442;
        public InputPeer peer;
        public int max_id;
    }

    public static class TL_channels_readHistory extends TLObject {
        /**
         * Writes channel (bit 0), then max_id.
         */
        public static final int constructor = 0xc94e9b05;
        public InputChannel channel;
        public int max_id;
    }

    public static class TL_messages_markDialogUnread extends TLObject {
        public static final int constructor = 0xa2c26d82;
        public InputPeer peer;
        public boolean unread;
    }

    public static class TL_messages_readMentions extends TLObject {
        public static final int constructor = 0x87834eef;
        public InputPeer peer;
    }

    public static class TL_messages_deleteHistory extends TLObject {
        /**
         * Writes just_clear, max_id, peer (bit 0), then revoke.
         */
        public static final int constructor = 0xdf7b6a2d;
        public InputPeer peer;
        public int max_id;
        public boolean just_clear;
        public boolean revoke;
    }

    public static class TL_channels_deleteHistory extends TLObject {
        /**
         * Writes channel (bit 0), for_everyone, then max_id.
         */
        public static final int constructor = 0x4d41d413;
        public InputChannel channel;
        public int max_id;
        public boolean for_everyone;
    }

    public static class TL_channels_deleteUserHistory extends TLObject {
        public static final int constructor = 0xfe81d7a8;
        public InputChannel channel;
        /**
         * channel is bit 0 and user_id bit 1.
         */
        public InputUser user_id;
    }

    public static class TL_channels_leaveChannel extends TLObject {
        public static final int constructor = 0x02e2b72c;
        public InputChannel channel;
    }

    public static class TL_channels_deleteChannel extends TLObject {
        public static final int constructor = 0xc8022a1f;
        public InputChannel channel;
    }

    public static class TL_channels_createChannel extends TLObject {
        /**
         * about is bit 0 and title bit 1, with the two booleans written between them.
         */
        public static final int constructor = 0xbf57b6cb;
        public boolean broadcast;
        public boolean megagroup;
        public String title;
        public String about;
    }

    public static class TL_channels_editBanned extends TLObject {
        public static final int constructor = 0x07f1661d;
        public InputChannel channel;
        public InputUser user_id;
        /**
         * Mask bits are banned_rights 0, channel 1 and user_id 2.
         */
        public TL_chatBannedRights banned_rights;
    }

    public static class TL_channels_editPhoto extends TLObject {
        /**
         * channel is bit 0 and file bit 1.
         */
        public static final int constructor = 0xa5da86dc;
        public InputChannel channel;
        public InputFile file;
    }

    public static class TL_users_getFullUser extends TLObject {
        public static final int constructor = 0x93d7086d;
        public InputUser id;
    }

    public static class TL_photos_getUserPhotos extends TLObject {
        /**
         * user_id is the only mask bit but is written last, after limit, max_id and offset.
         */
        public static final int constructor = 0x51c8b1d8;
        public InputUser user_id;
        public int offset;
        public long max_id;
        public int limit;
    }

    public static class TL_photos_updateProfilePhoto extends TLObject {
        public static final int constructor = 0x9fc40ea2;
        public TL_inputPhoto id;
    }

    public static class TL_contacts_getContacts extends TLObject {
        public static final int constructor = 0x1ea19c83;
        public int hash;
    }

    public static class TL_contacts_addContact extends TLObject {
        /**
         * Mask bits are first_name 0, id 1, last_name 2 and phone 3; add_phone_privacy_exception
         * is written first.
         */
        public static final int constructor = 0xc9dacee8;
        public InputUser id;
        public String first_name;
        public String last_name;
        public String phone;
        public boolean add_phone_privacy_exception;
    }

    public static class TL_contacts_deleteContacts extends TLObject {
        /**
         * id is bit 0, and each InputUser item writes its own id.
         */
        public static final int constructor = 0x742771cc;
        public ArrayList<InputUser> id = new ArrayList<>();
    }

    public static class TL_contacts_getBlocked extends TLObject {
        /**
         * Writes limit and offset, with no mask.
         */
        public static final int constructor = 0x3933967f;
        public int offset;
        public int limit;
    }

    public static class TL_contacts_block extends TLObject {
        public static final int constructor = 0x5ff12fac;
        public InputUser id;
    }

    public static class TL_contacts_unblock extends TLObject {
        public static final int constructor = 0x34417c76;
        public InputUser id;
    }

    public static class TL_account_getAccountTTL extends TLObject {
        public static final int constructor = 0xc568b6d4;
    }

    public static class TL_account_updateNotifySettings extends TLObject {
        public static final int constructor = 0x9da315b0;
        /**
         * peer is bit 0 and settings bit 1.
         */
        public InputNotifyPeer peer;
        public TL_peerNotifySettings settings;
    }

    public static class TL_account_registerDevice extends TLObject {
        public static final int constructor = 0xbf223ad1;
        public int token_type;
        /**
         * token is a prefix of token_type, so it sorts first; it is bit 0.
         */
        public String token;
    }

    public static class TL_auth_logOut extends TLObject {
        public static final int constructor = 0x2056decc;
    }

    public static class TL_messages_sendMessage extends TLObject {
        /**
         * Mask bits are entities 0, message 1 and peer 2. Values follow as entities, message,
         * peer, random_id, reply_to_msg_id, schedule_date, silent.
         */
        public static final int constructor = 0xce0f3467;
        public InputPeer peer;
        public String message;
        public long random_id;
        public int reply_to_msg_id;
        public ArrayList<MessageEntity> entities = new ArrayList<>();
        public boolean silent;
        public int schedule_date;
    }

    public static class TL_messages_sendMedia extends TLObject {
        /**
         * Mask bits are entities 0, media 1, message 2, params 3 and peer 4.
         */
        public static final int constructor = 0x7759d8b1;
        public InputPeer peer;
        public InputMedia media;
        public String message;
        public long random_id;
        public int reply_to_msg_id;
        public ArrayList<MessageEntity> entities = new ArrayList<>();
        public HashMap<String, String> params;
        public boolean silent;
        public int schedule_date;
    }

    public static class TL_messages_forwardMessages extends TLObject {
        /**
         * Mask bits are from_peer 0, id 1, random_id 2 and to_peer 3. id holds bare int32 values
         * and random_id bare int64 values.
         */
        public static final int constructor = 0x2244688d;
        public InputPeer from_peer;
        public InputPeer to_peer;
        public ArrayList<Integer> id = new ArrayList<>();
        public ArrayList<Long> random_id = new ArrayList<>();
        public boolean silent;
        public int schedule_date;
    }

    public static class TL_messages_getAllStickers extends TLObject {
        public static final int constructor = 0xa44e9caa;
        public int hash;
    }

    public static class TL_messages_getRecentStickers extends TLObject {
        public static final int constructor = 0x149d9dad;
        public boolean attached;
        public int hash;
    }

    public static class TL_messages_getFavedStickers extends TLObject {
        public static final int constructor = 0x1f635331;
        public int hash;
    }

    public static class TL_messages_installStickerSet extends TLObject {
        /**
         * Writes archived, then stickerset (bit 0).
         */
        public static final int constructor = 0x17449944;
        public InputStickerSet stickerset;
        public boolean archived;
    }

    public static class TL_messages_uninstallStickerSet extends TLObject {
        public static final int constructor = 0x37c5a95f;
        public InputStickerSet stickerset;
    }

    public static class TL_messages_saveRecentSticker extends TLObject {
        public static final int constructor = 0xcf1b53ed;
        /**
         * Writes attached, id (bit 0), then unsave.
         */
        public InputDocument id;
        public boolean unsave;
        public boolean attached;
    }

    public static class TL_messages_faveSticker extends TLObject {
        /**
         * Writes id (bit 0), then unfave.
         */
        public static final int constructor = 0xfaa790e1;
        public InputDocument id;
        public boolean unfave;
    }

    public static class TL_messages_getHistory extends TLObject {
        /**
         * Only peer is masked, and it comes last: mask, add_offset, limit, max_id, min_id,
         * offset_id, peer.
         */
        public static final int constructor = 0xca0fecf3;
        public InputPeer peer;
        public int offset_id;
        public int add_offset;
        public int limit;
        public int max_id;
        public int min_id;
    }

    public static class TL_channels_updateUsername extends TLObject {
        /**
         * channel is bit 0 and username bit 1.
         */
        public static final int constructor = 0x79c4e9ba;
        public InputChannel channel;
        public String username;
    }

    public static class TL_messages_deleteMessages extends TLObject {
        /**
         * Writes id (bit 0), then revoke.
         */
        public static final int constructor = 0x7f2b1be1;
        public ArrayList<Integer> id = new ArrayList<>();
        public boolean revoke;
    }

    public static class TL_channels_deleteMessages extends TLObject {
        /**
         * channel is bit 0 and id bit 1.
         */
        public static final int constructor = 0xbed83cf4;
        public InputChannel channel;
        public ArrayList<Integer> id = new ArrayList<>();
    }

    public static class TL_messages_saveDraft extends TLObject {
        public static final int constructor = 0x402ee0df;
        public InputPeer peer;
        /**
         * message is bit 0 and peer bit 1.
         */
        public String message;
    }

    // ---- components: people search ----

    public static class TL_contacts_search extends TLObject {
        public static final int constructor = 0x06eda7de;
        /**
         * Writes limit, then q (bit 0).
         */
        public String q;
        public int limit;
    }

    public static class TL_contacts_found extends TLObject {
        public static final int constructor = 0xf0f98acf;
        /**
         * Mask bits are chats 0, my_results 1, results 2 and users 3.
         */
        public ArrayList<Peer> my_results = new ArrayList<>();
        public ArrayList<Peer> results = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
    }

    // ---- groups: shared media kinds of a chat ----

    public static class TL_inputMessagesFilterGif extends MessagesFilter {
        public static final int constructor = 0x30387b19;
    }

    public static class TL_inputMessagesFilterMoment extends MessagesFilter {
        public static final int constructor = 0x13aff27e;
    }
}
