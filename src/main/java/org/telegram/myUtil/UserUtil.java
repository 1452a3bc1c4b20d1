/*
 * Helpers around users and channel members of the selected account: ownership and online checks,
 * display names, follow and friend-source labels, and local contact and nickname updates. Much of
 * it reads and writes an extended-profile JSON object kept in the user's nick_name field:
 * getUserExtend parses it into a UserExtend and putUserExtend serializes it back. Every setter
 * does a read-modify-write through that pair, so changes land only on the passed TLRPC.User object
 * and nothing is sent from here. saveNickname is the one method that also sends a server request.
 */
package org.telegram.myUtil;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.entity.eventbus.NewFriendAddEvent;
import org.telegram.entity.response.Support;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

public class UserUtil {

    // 是否是登录者自己
    public static boolean isOwner(int userId) {
        return UserConfig.getInstance().clientUserId == userId;
    }

    public static void addShortCut(TLRPC.EncryptedChat currentEncryptedChat, int user_id, int chat_id) {
        try {
            long did;
            // An encrypted chat wins over user_id, and user_id wins over chat_id; the first one
            // present decides the dialog id.
            if (currentEncryptedChat != null) {
                // The cast to long must come before the shift: with an int, Java masks the shift
                // count to 5 bits, so 5 << 32 stays 5, while (long) 5 << 32 gives 21474836480.
                did = ((long) currentEncryptedChat.id) << 32;
            } else if (user_id != 0) {
                did = user_id;
            } else if (chat_id != 0) {
                // Group chats are keyed by the negated chat id, so chat 42 becomes dialog id -42.
                did = -chat_id;
            } else {
                // With no encrypted chat and both ids zero, there is nothing to pin and no
                // shortcut is installed.
                return;
            }
            MediaDataController.getInstance().installShortcut(did);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public static void addContact(TLRPC.User user) {
        // null2Length0 turns a null last name into an empty string before the contact is added.
        user.last_name = StringUtils.null2Length0(user.last_name);
        ContactsController.getInstance().addContact(user, false);
        // The preference key is built per user, e.g. "dialog_bar_vis3" + 17 for user 17; commit
        // writes synchronously before the notifications are posted.
        MessagesController.getNotificationsSettings(UserConfig.selectedAccount).edit().putInt("dialog_bar_vis3" + user.id, 3).commit();
        // These run on the UI thread, and peerSettingsDidLoad carries the user id widened to long.
        AndroidUtilities.runOnUIThread(() -> {
            RxBus.getDefault().post(new NewFriendAddEvent());
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateInterfaces, 1);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.peerSettingsDidLoad, (long) user.id);
        });
    }

    // 更新用户昵称
    public static Observable<Boolean> saveNickname(String displayName) {
        TLRPC.User user = UserConfig.getInstance().getCurrentUser();
        // An unchanged name skips the request and returns an Observable of true.
        if (user.first_name.equals(displayName)) {
            return RxUtil.createObservableData(true);
        }

        TLRPC.TL_account_updateProfile req = new TLRPC.TL_account_updateProfile();
        req.flags = 3;
        req.first_name = displayName;
        // The local user is updated before the server answers, so the new name shows even if the
        // request later fails; the last name is cleared in both places.
        user.first_name = displayName;
        req.last_name = "";
        user.last_name = "";
        // The cached copy held by MessagesController is kept in step with the config user.
        TLRPC.User userCopy = MessagesController.getInstance().getUser(UserConfig.getInstance().getClientUserId());
        if (userCopy != null) {
            userCopy.first_name = req.first_name;
            userCopy.last_name = req.last_name;
        }
        UserConfig.getInstance().saveConfig(true);
        AndroidUtilities.runOnUIThread(() -> {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.mainUserInfoChanged);
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.updateInterfaces, 1);
        });
        // Observable.create is lazy, so the request goes out only when someone subscribes, while
        // the local changes above have already been applied and saved.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                ConnectionsManager.getInstance().sendRequest(req, (response, error) -> {
                    // Emits true on success and false on an error, and the stream is never
                    // completed. Each subscription sends the request again.
                    RxUtil.emitData(emitter, error == null);
                });
            }
        });
    }

    public static boolean alreadyLike(List<Support> supportList) {
        // A null or empty list means nobody liked it, so the result is false.
        if (ObjectUtils.isEmpty(supportList)) {
            return false;
        } else {
            for (Support support : supportList) {
                // True as soon as any entry's user is the logged-in client.
                if (support.user.id == UserConfig.getInstance().clientUserId) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void setGender(ImageView iv, int gender) {
        // 0 hides the icon, 1 shows the male icon, and any other value, such as 2 or 5, shows the
        // female icon.
        if (gender == 0) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(gender == 1 ?
                    R.drawable.ic_nearby_male : R.drawable.ic_nearby_female);
        }
    }

    /**
     * 是真实的用户 非bot、非系统账号（333000、777000、42777）、非empty user
     */
    public static boolean isRealUser(TLRPC.User user) {
        return user != null && !user.bot && user.id != 333000 && user.id != 777000 && user.id != 42777 && !(user instanceof TLRPC.TL_userEmpty);
    }

    /**
     * Never returns null: a null user, or a nick_name that GsonUtil.fromJson turns into null,
     * yields a fresh default UserExtend.
     */
    public static UserExtend getUserExtend(TLRPC.User user) {
        if (user == null) {
            return new UserExtend();
        } else {
            UserExtend userExtend = GsonUtil.fromJson(user.nick_name, UserExtend.class);
            return userExtend != null ? userExtend : new UserExtend();
        }
    }

    public static void putUserExtend(TLRPC.User user, UserExtend userExtend) {
        // Replaces the whole nick_name with the serialized object, so all UserExtend fields are
        // written together.
        user.nick_name = GsonUtils.toJson(userExtend);
    }

    public static int getMomentRange(TLRPC.User user) {
        UserExtend userExtend = getUserExtend(user);
        return userExtend == null ? 0 : userExtend.user_moment_over_time;
    }

    /**
     * 0 未关注
     * 1 已关注
     * 2 互相关注
     * 3 回关
     *
     * @param info {@link UserDetailInfo}
     */
    public static int getFollowStatus(UserDetailInfo info) {
        return info == null ? 0 : info.follow_state;
    }

    public static String getFollowText(UserDetailInfo info) {
        if (info != null) {
            // States 0 to 3 each have their own label; any other state, or a null info, falls
            // through to the Follow label, the same as state 0.
            switch (info.follow_state) {
                case 0:
                    return ResUtil.getS(R.string.Follow);
                case 1:
                    return ResUtil.getS(R.string.AlreadyFollow);
                case 2:
                    return ResUtil.getS(R.string.FollowOnEachOther);
                case 3:
                    return ResUtil.getS(R.string.FansListTurnFollow);
            }
        }
        return ResUtil.getS(R.string.Follow);
    }

    public static String getSource(TLRPC.User user) {
        UserExtend userExtend = getUserExtend(user);
        // When add_active parses as false, the OtherParty text is put in front of the channel
        // label.
        boolean add_active = ParseUtil.toBoolean(userExtend.add_active);
        String prefix;
        if (!add_active) {
            prefix = ResUtil.getS(R.string.OtherParty);
        } else {
            prefix = "";
        }
        // For example, add_active false and add_channel 3 give OtherParty text plus the nearby
        // label. Channels 0, 9, 10 and anything above 14 return the unknown text with no prefix.
        switch (userExtend.add_channel) {
            default:
                return ResUtil.getS(R.string.Unknow);

            case 1:
                return prefix + ResUtil.getS(R.string.FriendSourcePhone);

            case 2:
                return prefix + ResUtil.getS(R.string.FriendSourceUsername);

            case 3:
                return prefix + ResUtil.getS(R.string.FriendSourceNearby);

            case 4:
                return prefix + ResUtil.getS(R.string.FriendSourceGroup);

            case 5:
                return prefix + ResUtil.getS(R.string.FriendSourceScan);

            case 6:
                return prefix + ResUtil.getS(R.string.FriendSourceNameCard);
            case 7:
                return prefix + ResUtil.getS(R.string.FriendSourcePhoneContacts);
            case 8:
                return prefix + ResUtil.getS(R.string.FriendSourceChannel);
            case 11:
                return prefix + ResUtil.getS(R.string.FriendSourceFans);
            case 12:
                return prefix + ResUtil.getS(R.string.FriendSourceFollow);
            case 13:
                return prefix + ResUtil.getS(R.string.FriendSourceRecommend);
            case 14:
                return prefix + ResUtil.getS(R.string.FriendSourceComment);
        }
    }

    @ColorInt
    public static int getFollowTextColor(UserDetailInfo info) {
        // Only a null info or state 0 gets the first colour; states 1, 2, 3 and any other value
        // get the second.
        boolean unFollow = info == null || info.follow_state == 0;
        return ResUtil.getC(unFollow ? R.color.cl_576b95 : R.color.font_black2);
    }

    public static String getRegionName(UserExtend userExtend) {
        String result = "";
        ArrayList<Object> resultList = new ArrayList<>();
        try {
            // With no stored position, an empty string is returned here rather than the default
            // region text at the end.
            if (userExtend.user_position == null) {
                return result;
            }
            // The regions table holds a "CountryRegion" array whose entries have Code and Name,
            // and optionally a State that is either an array or a single object.
            JSONObject regionObj = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getJsonRegions();
            // user_position is a JSON string with optional "country", "state" and "city" codes.
            JSONObject gps = new JSONObject(userExtend.user_position);
            if (gps.has("country")) {
                String rgCode = gps.getString("country");
                JSONObject rgl;
                JSONArray rgA = regionObj.optJSONArray("CountryRegion");
                // Linear scan; the break after the first country match stops the search, so a
                // duplicate code later in the array is never used.
                for (int n = 0; n < rgA.length(); n++) {
                    JSONObject cur = rgA.getJSONObject(n);
                    if (cur.get("Code").equals(rgCode)) {
                        resultList.add(cur.get("Name"));
                        rgl = rgA.getJSONObject(n);

                        if (rgl.has("State")) {
                            JSONObject state = null;
                            JSONArray pp = rgl.optJSONArray("State");
                            // optJSONArray returns null when State is a single object rather than
                            // an array; that object is then used directly, and its name is not
                            // added to the result.
                            if (pp != null) {
                                // optString gives an empty code when "state" is absent, so no
                                // state matches and the country name is kept.
                                String pCode = gps.optString("state");
                                for (int i = 0; i < pp.length(); i++) {
                                    JSONObject os = pp.getJSONObject(i);
                                    if (os.get("Code").equals(pCode)) {
                                        resultList.add(os.get("Name"));
                                        state = pp.getJSONObject(i);
                                        break;
                                    }
                                }
                            } else {
                                // getJSONObject throws if State is neither an array nor an object;
                                // the catch below then yields the default region.
                                state = rgl.getJSONObject("State");
                            }

                            // Cities are searched only under a state that matched or was given as
                            // a single object.
                            if (state != null && state.has("City")) {
                                JSONArray cc = state.optJSONArray("City");
                                if (cc != null) {
                                    String cCode = gps.optString("city");
                                    for (int i = 0; i < cc.length(); i++) {
                                        JSONObject os = cc.getJSONObject(i);
                                        if (os.get("Code").equals(cCode)) {
                                            resultList.add(os.get("Name"));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                }

                // The names are joined with single spaces: a country "X" and a state "Y" give "X
                // Y", and a country alone gives just "X".
                for (int i = 0; i < resultList.size(); i++) {
                    result += resultList.get(i);
                    if (i < resultList.size() - 1) {
                        result += " ";
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return TextUtils.isEmpty(result) ? LocaleController.getString("DefaultRegion", R.string.DefaultRegion) : result;
    }

    public static String getUserAbout(TLRPC.UserFull userFull) {
        // A null UserFull or an empty about gives the default about text.
        return userFull != null && !TextUtils.isEmpty(userFull.about) ? userFull.about : ResUtil.getS(R.string.DefaultAbout);
    }

    public static String getRemarkName(TLRPC.User user) {
        // first_name counts as a remark only when it differs from the nick_name in the extended
        // profile; a null user or equal values give "", and blankj's StringUtils.equals treats two
        // nulls as equal.
        return user == null || StringUtils.equals(user.first_name, UserUtil.getUserExtend(user).nick_name) ? "" : user.first_name;
    }

    public static String getDesc(TLRPC.User user) {
        return UserUtil.getUserExtend(user).desc;
    }

    public static boolean isOnline(TLRPC.User user) {
        // Offline only if all three hold: not the logged-in user, status missing or expired by the
        // server clock, and no onlinePrivacy entry for the id. Otherwise the user counts as
        // online.
        if (user.id != UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() && (user.status == null || user.status.expires <= ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime()) && !MessagesController.getInstance(UserConfig.selectedAccount).onlinePrivacy.containsKey(user.id)) {
            return false;
        }
        return true;
    }

    public static String getUserName(TLRPC.User user) {
        // A non-empty remark wins; otherwise UserObject supplies the name.
        return TextUtils.isEmpty(UserUtil.getRemarkName(user)) ? UserObject.getUserName(user) : UserUtil.getRemarkName(user);
    }

    public static String getParticipantName(TLRPC.ChannelParticipant participant) {
        if (participant == null) return "";
        // The user comes from the MessagesController cache and may be null; getRemarkName returns
        // "" for null.
        TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(participant.user_id);
        // Priority: remark name, then the participant's own nick_name, then the user's name.
        if (!TextUtils.isEmpty(UserUtil.getRemarkName(user))) return UserUtil.getRemarkName(user);
        if (!TextUtils.isEmpty(participant.nick_name)) return participant.nick_name;
        return UserObject.getUserName(user);
    }

    public static boolean isCreator(TLRPC.ChannelParticipant participant) {
        return participant instanceof TLRPC.TL_channelParticipantCreator;
    }

    public static boolean isAdmin(TLRPC.ChannelParticipant participant) {
        return participant instanceof TLRPC.TL_channelParticipantAdmin;
    }

    public static boolean isParticipant(TLRPC.ChannelParticipant participant) {
        return participant instanceof TLRPC.TL_channelParticipant;
    }

    public static boolean isBanned(TLRPC.ChannelParticipant participant) {
        return participant instanceof TLRPC.TL_channelParticipantBanned;
    }

    public static boolean isKicked(TLRPC.ChannelParticipant participant) {
        // Kicked needs the banned type, a positive kicked_by and left set together; a banned
        // participant missing any of these is not kicked.
        return participant instanceof TLRPC.TL_channelParticipantBanned && participant.kicked_by > 0 && participant.left;
    }

    // 获取用户的搜索权限位
    public static int getUserSearchState(TLRPC.User user) {
        UserExtend userExtend = getUserExtend(user);
        // The search state is a bitmask: 1 username, 2 phone, 4 group, 8 dynamic, 0x10 QR code,
        // 0x20 card, 0x40 channel.
        return userExtend == null ? 0 : userExtend.user_search_state;
    }

    /** Keeps the search ways the server took in the user's extended profile. */
    public static void setUserSearchState(TLRPC.User user, int searchState) {
        UserExtend userExtend = getUserExtend(user);
        // The whole mask is replaced, unlike the enable methods below, which change a single bit.
        userExtend.user_search_state = searchState;
        putUserExtend(user, userExtend);
    }

    /**
     * 是否可以通过用户名搜索到自己
     */
    public static boolean canSearchUserByUserName(TLRPC.User user) {
        return (getUserSearchState(user) & 1) == 1;
    }

    public static void enableSearchUserByUserName(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        if (enable) {
            // Each enable method sets or clears only its own bit; for example, disabling phone on
            // 0x13 gives 0x13 & ~2 = 0x11, and the other bits stay.
            userExtend.user_search_state |= 1;
        } else {
            userExtend.user_search_state &= ~1;
        }
        putUserExtend(user, userExtend);
    }

    public static boolean canSearchUserByPhone(TLRPC.User user) {
        return (getUserSearchState(user) & 2) == 2;
    }

    public static void enableSearchUserByPhone(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        if (enable) {
            userExtend.user_search_state |= 2;
        } else {
            userExtend.user_search_state &= ~2;
        }
        putUserExtend(user, userExtend);
    }

    public static boolean canSearchUserByGroup(TLRPC.User user) {
        return (getUserSearchState(user) & 4) == 4;
    }

    public static void enableSearchUserByGroup(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        if (enable) {
            userExtend.user_search_state |= 4;
        } else {
            userExtend.user_search_state &= ~4;
        }
        putUserExtend(user, userExtend);
    }

    public static boolean canSearchUserByChannel(TLRPC.User user) {
        return (getUserSearchState(user) & 0x40) == 0x40;
    }

    public static void enableSearchUserByChannel(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        if (enable) {
            userExtend.user_search_state |= 0x40;
        } else {
            userExtend.user_search_state &= ~0x40;
        }
        putUserExtend(user, userExtend);
    }

    public static boolean canSearchUserByDynamic(TLRPC.User user) {
        return (getUserSearchState(user) & 8) == 8;
    }

    public static void enableSearchUserByDynamic(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        if (enable) {
            userExtend.user_search_state |= 8;
        } else {
            userExtend.user_search_state &= ~8;
        }
        putUserExtend(user, userExtend);
    }

    /**
     * 是否可以通过二维码扫描搜索到自己
     */
    public static boolean canSearchUserByQrCode(TLRPC.User user) {
        return (getUserSearchState(user) & 0x10) == 0x10;
    }

    public static void enableSearchMeByQrCode(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        if (enable) {
            userExtend.user_search_state |= 0x10;
        } else {
            userExtend.user_search_state &= ~0x10;
        }
        putUserExtend(user, userExtend);
    }

    /**
     * 是否可以通过名片搜索到自己
     */
    public static boolean canSearchUserByCard(TLRPC.User user) {
        return (getUserSearchState(user) & 0x20) == 0x20;
    }

    public static void enableSearchUserByCard(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        if (enable) {
            userExtend.user_search_state |= 0x20;
        } else {
            userExtend.user_search_state &= ~0x20;
        }
        putUserExtend(user, userExtend);
    }

    // 是否需要验证才能添加本人为好友，true 需要验证
    // user_add_slient_state == 0 需要验证
    public static boolean needValidationForAddMe(TLRPC.User user) {
        UserExtend userExtend = getUserExtend(user);
        // A user_add_slient_state of 0 means validation is needed; any other value means it is
        // not.
        return userExtend == null || userExtend.user_add_slient_state == 0;
    }

    public static void enableValidationForAddMe(TLRPC.User user, boolean enable) {
        UserExtend userExtend = getUserExtend(user);
        // enable true writes 0 and false writes 1, the inverse of the name's sense, matching the
        // check above.
        userExtend.user_add_slient_state = enable ? 0 : 1;
        putUserExtend(user, userExtend);
    }

}
