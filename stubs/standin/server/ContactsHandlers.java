/*
 * Registers handlers that answer contact, block, user, privacy, account-TTL, profile-photo,
 * push-token and log-out calls by reading and changing the per-user maps of MessengerState.
 * Blocking and privacy changes also push an update to the caller. rules() and allows() let other
 * handlers check a user's privacy rules, where having no stored rule counts as allow-all.
 */
package standin.server;

import org.telegram.entity.response.TLPrivacyRules;
import org.telegram.entity.response.TLUpdate;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Part of the server stand-in (stands in for the messenger's server): contacts, blocking, users and
 * their profiles and profile photos, privacy rules, the account's self-destruct period, push
 * tokens and signing out.
 */
public class ContactsHandlers implements Handlers {

    static final int KEY_LASTSEEN = 0;
    static final int KEY_INVITE = 1;
    static final int KEY_CALLS = 2;
    static final int KEY_PHONE = 6;

    @Override
    public void register(Registry r) {
        r.tl(TLRPC.TL_contacts_getContacts.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            TLRPC.contacts_Contacts answer = new TLRPC.contacts_Contacts();
            LinkedHashSet<Integer> mine = st.contacts.get(me);
            if (mine != null) {
                for (Integer id : mine) {
                    TLRPC.TL_contact contact = new TLRPC.TL_contact();
                    contact.user_id = id;
                    LinkedHashSet<Integer> theirs = st.contacts.get(id);
                    contact.mutual = theirs != null && theirs.contains(me);
                    answer.contacts.add(contact);
                    answer.users.add(st.user(id, me));
                }
            }
            answer.saved_count = answer.contacts.size();
            return answer;
        });
        r.tl(TLRPC.TL_contacts_addContact.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            int id = ChatsHandlers.userId(req.id, me);
            if (id == me || !st.server.users.containsKey(id)) {
                throw Call.error(400, "CONTACT_ID_INVALID");
            }
            MessengerState.of(st.contacts, me, LinkedHashSet::new).add(id);
            FriendsHandlers.setRemark(call.state, me, id, req.first_name);
            TLRPC.Updates updates = new TLRPC.Updates();
            updates.users.add(st.user(id, me));
            updates.date = ServerState.now();
            return updates;
        });
        r.tl(TLRPC.TL_contacts_deleteContacts.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            TLRPC.Updates updates = new TLRPC.Updates();
            LinkedHashSet<Integer> mine = st.contacts.get(me);
            for (TLRPC.InputUser input : req.id) {
                int id = ChatsHandlers.userId(input, me);
                if (mine != null && mine.remove(id)) {
                    TLUpdate.updateDeleteContact update = new TLUpdate.updateDeleteContact();
                    update.user_id = id;
                    updates.updates.add(update);
                    updates.users.add(st.user(id, me));
                }
            }
            updates.date = ServerState.now();
            return updates;
        });
        r.tl(TLRPC.TL_contacts_block.class, (call, req) -> block(call, req.id, true));
        r.tl(TLRPC.TL_contacts_unblock.class, (call, req) -> block(call, req.id, false));
        r.tl(TLRPC.TL_contacts_getBlocked.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            TLRPC.contacts_Blocked answer = new TLRPC.contacts_Blocked();
            LinkedHashMap<Integer, Integer> blocked = st.blocked.get(me);
            if (blocked != null) {
                int index = 0;
                for (Map.Entry<Integer, Integer> e : blocked.entrySet()) {
                    if (index++ < req.offset || req.limit > 0 && answer.blocked.size() >= req.limit) {
                        continue;
                    }
                    TLRPC.TL_contactBlocked item = new TLRPC.TL_contactBlocked();
                    item.user_id = e.getKey();
                    item.date = e.getValue();
                    answer.blocked.add(item);
                    answer.users.add(st.user(e.getKey(), me));
                }
                answer.count = blocked.size();
            }
            return answer;
        });
        r.tl(TLRPC.TL_users_getFullUser.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            int id = ChatsHandlers.userId(req.id, me);
            if (!st.server.users.containsKey(id)) {
                throw Call.error(400, "USER_ID_INVALID");
            }
            TLRPC.UserFull full = new TLRPC.UserFull();
            full.user = st.user(id, me);
            full.about = st.abouts.get(id);
            LinkedHashMap<Integer, Integer> blocked = st.blocked.get(me);
            full.blocked = blocked != null && blocked.containsKey(id);
            for (MessengerState.ChatRec rec : st.chats.values()) {
                if (id != me && st.isMember(rec, id) && st.isMember(rec, me)) {
                    full.common_chats_count++;
                }
            }
            return full;
        });
        r.tl(TLRPC.TL_users_getUsers.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            TLRPC.Vector answer = new TLRPC.Vector();
            for (TLRPC.InputUser input : req.id) {
                int id = ChatsHandlers.userId(input, call.userId());
                if (st.server.users.containsKey(id)) {
                    answer.objects.add(st.user(id, call.userId()));
                }
            }
            return answer;
        });
        r.api("getPrivacy", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int owner = (Integer) args[1] == 0 ? call.userId() : (Integer) args[1];
            int key = keyType((TLRPC.InputPrivacyKey) args[0]);
            TLPrivacyRules answer = new TLPrivacyRules();
            answer.result = new TLRPC.TL_account_privacyRules();
            answer.result.rules = new ArrayList<>(rules(st, owner, key));
            for (TLRPC.PrivacyRule rule : answer.result.rules) {
                for (Integer id : rule.users) {
                    answer.result.users.add(st.user(id, call.userId()));
                }
            }
            return answer;
        });
        r.api("setNewPrivacy", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            int key = (Integer) args[0];
            int type = (Integer) args[1];
            if (SettingsHandlers.setProfileValue(call, key, type)) {
                return true;
            }
            if (key == 4) {
                // key 4: how far back (seconds) others may see my moments
                call.state.module(MomentsHandlers.MomentsState.class).lookBack.put(call.userId(), type);
                AccountHandlers.putExtend(call.me(), "user_moment_over_time", type);
            }
            ArrayList<TLRPC.PrivacyRule> rules = new ArrayList<>();
            for (TLRPC.PrivacyRule rule : rules(st, call.userId(), key)) {
                if (rule instanceof TLRPC.TL_privacyValueAllowUsers || rule instanceof TLRPC.TL_privacyValueDisallowUsers) {
                    rules.add(rule);
                }
            }
            rules.add(type == 0 ? new TLRPC.TL_privacyValueAllowAll() : type == 1 ? new TLRPC.TL_privacyValueAllowContacts() : new TLRPC.TL_privacyValueDisallowAll());
            MessengerState.of(st.privacy, call.userId(), java.util.HashMap::new).put(key, rules);
            TLUpdate.updateNewPrivacy update = new TLUpdate.updateNewPrivacy();
            update.key = key;
            update.value = type;
            DialogsHandlers.pushUpdate(call, call.userId(), update);
            return true;
        });
        r.tl(TLRPC.TL_account_getAccountTTL.class, (call, req) -> {
            TLRPC.TL_accountDaysTTL ttl = new TLRPC.TL_accountDaysTTL();
            Integer days = MessengerState.get(call).accountTTL.get(call.userId());
            ttl.days = days == null ? 182 : days;
            return ttl;
        });
        r.tl(TLRPC.TL_account_setAccountTTL.class, (call, req) -> {
            if (req.ttl == null || req.ttl.days < 15 && req.ttl.days != Integer.MAX_VALUE) {
                throw Call.error(400, "TTL_DAYS_INVALID");
            }
            MessengerState.get(call).accountTTL.put(call.userId(), req.ttl.days);
            return true;
        });
        r.tl(TLRPC.TL_photos_uploadProfilePhoto.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            TLRPC.Photo photo = st.uploadedPhoto(req.file);
            MessengerState.of(st.userPhotos, call.userId(), ArrayList::new).add(0, photo);
            TLRPC.User user = st.server.users.get(call.userId());
            TLRPC.TL_userProfilePhoto profile = new TLRPC.TL_userProfilePhoto();
            profile.photo_id = photo.id;
            profile.photo_small = smallest(photo);
            profile.photo_big = largest(photo);
            user.photo = profile;
            TLRPC.TL_photos_photo answer = new TLRPC.TL_photos_photo();
            answer.photo = photo;
            answer.users.add(st.user(call.userId(), call.userId()));
            return answer;
        });
        r.tl(TLRPC.TL_photos_updateProfilePhoto.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            ArrayList<TLRPC.Photo> photos = MessengerState.of(st.userPhotos, call.userId(), ArrayList::new);
            TLRPC.User user = st.server.users.get(call.userId());
            if (req.id == null || req.id.id == 0) {
                if (!photos.isEmpty()) {
                    photos.remove(0);
                }
            } else {
                TLRPC.Photo chosen = null;
                for (TLRPC.Photo photo : photos) {
                    if (photo.id == req.id.id) {
                        chosen = photo;
                    }
                }
                if (chosen == null) {
                    throw Call.error(400, "PHOTO_ID_INVALID");
                }
                photos.remove(chosen);
                photos.add(0, chosen);
            }
            if (photos.isEmpty()) {
                user.photo = new TLRPC.TL_userProfilePhotoEmpty();
            } else {
                TLRPC.TL_userProfilePhoto profile = new TLRPC.TL_userProfilePhoto();
                profile.photo_id = photos.get(0).id;
                profile.photo_small = smallest(photos.get(0));
                profile.photo_big = largest(photos.get(0));
                user.photo = profile;
            }
            return st.user(call.userId(), call.userId());
        });
        r.tl(TLRPC.TL_photos_getUserPhotos.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int id = ChatsHandlers.userId(req.user_id, call.userId());
            ArrayList<TLRPC.Photo> photos = MessengerState.of(st.userPhotos, id, ArrayList::new);
            TLRPC.photos_Photos answer = new TLRPC.photos_Photos();
            for (int a = Math.max(0, req.offset); a < photos.size() && (req.limit <= 0 || answer.photos.size() < req.limit); a++) {
                if (req.max_id == 0 || photos.get(a).id < req.max_id) {
                    answer.photos.add(photos.get(a));
                }
            }
            answer.count = photos.size();
            answer.users.add(st.user(id, call.userId()));
            return answer;
        });
        r.tl(TLRPC.TL_account_registerDevice.class, (call, req) -> {
            if (req.token == null || req.token.isEmpty()) {
                throw Call.error(400, "TOKEN_INVALID");
            }
            MessengerState.get(call).pushTokens.put(call.userId(), req.token_type + ":" + req.token);
            return true;
        });
        r.tl(TLRPC.TL_auth_logOut.class, (call, req) -> {
            MessengerState.get(call).pushTokens.remove(call.userId());
            call.session.userId = 0;
            return true;
        });
    }

    private static TLRPC.FileLocation smallest(TLRPC.Photo photo) {
        TLRPC.PhotoSize smallest = photo.sizes.get(0);
        for (TLRPC.PhotoSize size : photo.sizes) {
            if (size.w * size.h < smallest.w * smallest.h) {
                smallest = size;
            }
        }
        return smallest.location;
    }

    private static TLRPC.FileLocation largest(TLRPC.Photo photo) {
        TLRPC.PhotoSize largest = photo.sizes.get(0);
        for (TLRPC.PhotoSize size : photo.sizes) {
            if (size.w * size.h > largest.w * largest.h) {
                largest = size;
            }
        }
        return largest.location;
    }

    private static Object block(Call call, TLRPC.InputUser input, boolean block) {
        MessengerState st = MessengerState.get(call);
        int me = call.userId();
        int id = ChatsHandlers.userId(input, me);
        if (id == me || !st.server.users.containsKey(id)) {
            throw Call.error(400, "CONTACT_ID_INVALID");
        }
        LinkedHashMap<Integer, Integer> blocked = MessengerState.of(st.blocked, me, LinkedHashMap::new);
        boolean changed = block ? blocked.put(id, ServerState.now()) == null : blocked.remove(id) != null;
        if (changed) {
            TLRPC.TL_updateUserBlocked update = new TLRPC.TL_updateUserBlocked();
            update.user_id = id;
            update.blocked = block;
            DialogsHandlers.pushUpdate(call, me, update);
        }
        return true;
    }

    static int keyType(TLRPC.InputPrivacyKey key) {
        if (key instanceof TLRPC.TL_inputPrivacyKeyChatInvite) {
            return KEY_INVITE;
        } else if (key instanceof TLRPC.TL_inputPrivacyKeyPhoneCall) {
            return KEY_CALLS;
        } else if (key instanceof TLRPC.TL_inputPrivacyKeyPhoneNumber) {
            return KEY_PHONE;
        }
        return KEY_LASTSEEN;
    }

    static ArrayList<TLRPC.PrivacyRule> rules(MessengerState st, int owner, int key) {
        Map<Integer, ArrayList<TLRPC.PrivacyRule>> mine = st.privacy.get(owner);
        ArrayList<TLRPC.PrivacyRule> rules = mine == null ? null : mine.get(key);
        if (rules == null) {
            rules = new ArrayList<>();
            rules.add(new TLRPC.TL_privacyValueAllowAll());
        }
        return rules;
    }

    /**
     * Whether the owner's rules of that kind let the other user in: a listed user first (disallow
     * before allow), then everybody, contacts or nobody.
     */
    static boolean allows(MessengerState st, int owner, int key, int other) {
        ArrayList<TLRPC.PrivacyRule> rules = rules(st, owner, key);
        for (TLRPC.PrivacyRule rule : rules) {
            if (rule instanceof TLRPC.TL_privacyValueDisallowUsers && rule.users.contains(other)) {
                return false;
            }
        }
        for (TLRPC.PrivacyRule rule : rules) {
            if (rule instanceof TLRPC.TL_privacyValueAllowUsers && rule.users.contains(other)) {
                return true;
            }
        }
        for (TLRPC.PrivacyRule rule : rules) {
            if (rule instanceof TLRPC.TL_privacyValueAllowAll) {
                return true;
            } else if (rule instanceof TLRPC.TL_privacyValueAllowContacts) {
                LinkedHashSet<Integer> contacts = st.contacts.get(owner);
                return contacts != null && contacts.contains(other);
            } else if (rule instanceof TLRPC.TL_privacyValueDisallowAll) {
                return false;
            }
        }
        return true;
    }
}
