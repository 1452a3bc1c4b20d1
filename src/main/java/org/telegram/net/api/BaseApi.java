/*
 * Declares the remote calls for groups, privacy, moments, wallet and payment accounts, stickers,
 * greetings and location sharing. Every method returns an RxJava Observable that wraps a
 * RespResult of a typed response, and each method carries a PathKey integer. The interface holds
 * no state and no logic; whatever implements it turns each signature into a request. Some keys are
 * declared two or three times, once with a CacheWith mode and once without, so a caller picks the
 * caching behaviour by choosing which method to call rather than by passing a flag.
 */
package org.telegram.net.api;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.telegram.annotations.CacheWith;
import org.telegram.annotations.ConnectFlag;
import org.telegram.annotations.PathKey;
import org.telegram.entity.response.AliPay;
import org.telegram.entity.response.AliPayList;
import org.telegram.entity.response.BankCard;
import org.telegram.entity.response.BankCardList;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.ChannelGeoPosition;
import org.telegram.entity.response.ChannelsChannelParticipants;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.CommentList;
import org.telegram.entity.response.CommentMoments;
import org.telegram.entity.response.CommentReply;
import org.telegram.entity.response.CommentReplys;
import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.CommonLong;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.ContactsResolveResponse;
import org.telegram.entity.response.FeaturedStickersResponse;
import org.telegram.entity.response.FollowUserList;
import org.telegram.entity.response.GeoGroupList;
import org.telegram.entity.response.GeoUserList;
import org.telegram.entity.response.GreekMessageList;
import org.telegram.entity.response.GreekNum;
import org.telegram.entity.response.MessagesResponse;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopicList;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.entity.response.Moments;
import org.telegram.entity.response.NewUserMsgList;
import org.telegram.entity.response.PayQrCodeInfo;
import org.telegram.entity.response.SearchCountMessageList;
import org.telegram.entity.response.SearchResultList;
import org.telegram.entity.response.StickerSetCoveredList;
import org.telegram.entity.response.StickerSetCoveredResponse;
import org.telegram.entity.response.StickerSetResponse;
import org.telegram.entity.response.SupportMoments;
import org.telegram.entity.response.TLAuthorizations;
import org.telegram.entity.response.TLChannelReadMaxId;
import org.telegram.entity.response.TLChannelsChannelParticipant;
import org.telegram.entity.response.TLMessageChatFull;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.entity.response.TLMessageDialogs;
import org.telegram.entity.response.TLPinnedIds;
import org.telegram.entity.response.TLPrivacyRules;
import org.telegram.entity.response.TLUpdates;
import org.telegram.entity.response.UserList;
import org.telegram.entity.response.Wallet;
import org.telegram.entity.response.WalletBindMsg;
import org.telegram.entity.response.WalletLogList;
import org.telegram.entity.response.WithDrawDetail;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.CacheMode;
import org.telegram.tgnet.TLRPC;

/**
 * Callers pass parameters by position only, so each declared order is the contract. Many
 * signatures have neighbouring parameters of the same type, and swapping those still compiles.
 * Single values come back in the CommonString, CommonInt and CommonLong wrappers. Group, pin and
 * geo-sharing changes return TLUpdates. Paged reads use one of three schemes: a lastId cursor with
 * a limit, a page number with a limit, or an offset with a limit.
 */
public interface BaseApi {


    /**
     * 设置群组权限
     */
    @PathKey(-1517917375)
    Observable<RespResult<TLUpdates>> editChatDefaultBannedRights(
            TLRPC.InputPeer channelId,
            TLRPC.TL_chatBannedRights rules
    );

    /**
     * Takes one int and answers a CommonInt. setNewAdminRights below takes the same leading int
     * plus a rights int, so a value read here can be sent back through that call.
     */
    @PathKey(321260505)
    Observable<RespResult<CommonInt>> getNewAdminRights(
            int value);

    @PathKey(2141370752)
    Observable<RespResult<BoolResponse>> setNewAdminRights(
            int value,
            int rights);


    /**
     * Takes a single TLRPC.InputMedia, while uploadMoment takes a list of them.
     */
    @PathKey(1962358952)
    Observable<RespResult<BoolResponse>> uploadDynamicCover(
            TLRPC.InputMedia media
    );

    /**
     * 检查该用户名是否已经可用
     */
    @PathKey(981001624)
    Observable<RespResult<BoolResponse>> checkAccount(
            String username
    );

    /**
     * Both sendVerifyCode and verifyCode take invite_code as their first argument; verifyCode adds
     * the code being checked as a second String.
     */
    @PathKey(996215814)
    Observable<RespResult<BoolResponse>> sendVerifyCode(
            String invite_code
    );

    @PathKey(-1557882865)
    Observable<RespResult<BoolResponse>> verifyCode(
            String invite_code,
            String verifyCode
    );

    /**
     * One of only three methods annotated ConnectFlag(10); the other two are checkRegistered and
     * getDynamicConfig.
     */
    @ConnectFlag(10)
    @PathKey(-493915280)
    Observable<RespResult<BoolResponse>> checkInviteCode(
            String invite_code
    );

    /**
     * The three single-user setters each take one user id and an int state, and the word order in
     * the name marks the direction. The plural forms below send a list of ids with one state value
     * for all of them.
     */
    @PathKey(1363445435)
    Observable<RespResult<BoolResponse>> updateMeSeeUserState(int id, int state);

    @PathKey(-283161925)
    Observable<RespResult<BoolResponse>> updateUserSeeMeState(int id, int state);

    @PathKey(-395047868)
    Observable<RespResult<BoolResponse>> updateMutualMeUserState(int id, int state);

    @PathKey(1584092130)
    Observable<RespResult<BoolResponse>> updateMeSeeUserStates(List<Integer> ids, int state);

    @PathKey(1919995602)
    Observable<RespResult<BoolResponse>> updateUserSeeMeStates(List<Integer> ids, int state);


    @PathKey(-635297869)
    Observable<RespResult<BoolResponse>> updateSex(int sex);

    @PathKey(264682116)
    Observable<RespResult<BoolResponse>> setRegion(String region);

    @PathKey(582671821)
    Observable<RespResult<BoolResponse>> updateDesc(int type, String desc);

    /**
     * The two doubles lat and at sit next to each other, as do address, city and country, so
     * swapping any of them still compiles.
     */
    @PathKey(1210366933)
    Observable<RespResult<BoolResponse>> setGeoPosition(int id, double lat,
                                                        double at, String address,
                                                        String city, String country
    );

    /**
     * Changes the sign-in password by sending the old one. setSignInPassword, further down, takes
     * a type and an email address instead of an old password.
     */
    @PathKey(-411033926)
    Observable<RespResult<BoolResponse>> setSignInPasswordByOldPassword(String oldPassword, String newPassword);

    /**
     * 获取信息可见权限
     */
    @PathKey(-1298829485)
    Observable<RespResult<TLPrivacyRules>> getPrivacy(
            TLRPC.InputPrivacyKey key,
            int type
    );

    /**
     * Sends the privacy key as a plain int. getPrivacy above sends a TLRPC.InputPrivacyKey object
     * plus a type.
     */
    @PathKey(-1553883659)
    Observable<RespResult<BoolResponse>> setNewPrivacy(int keyType, int type);

    @PathKey(1262361092)
    Observable<RespResult<BoolResponse>> setAllowOtherLookLikeState(int type);

    @PathKey(1312444690)
    Observable<RespResult<BoolResponse>> setHintFollowCountState(int state);

    @PathKey(-1281203744)
    Observable<RespResult<BoolResponse>> setSignInPassword(
            int type,
            String password,
            String emailAddress
    );

    /**
     * Takes the country code as an int. sendSmsByPhone takes the country code as a String, so
     * callers must convert it differently for each call.
     */
    @ConnectFlag(10)
    @PathKey(-823535957)
    Observable<RespResult<BoolResponse>> checkRegistered(int countryCode, String phoneNumber);

    /**
     * Moment ids are long here and in every like, delete and lookup call on moments. Group and
     * user ids in this interface are int.
     */
    @PathKey(702139968)
    Observable<RespResult<BoolResponse>> setDynamicVisibility(long dynamicId, int state);

    @PathKey(1416044940)
    Observable<RespResult<BoolResponse>> isUserContact(int id);

    /**
     * getQrCodeUuid and resetQrCodeUuid share the signature (int type, long id) and return the
     * uuid as a CommonString. getIdByUuid takes a uuid String and answers a CommonLong, the
     * reverse direction.
     */
    @PathKey(968247936)
    Observable<RespResult<CommonString>> getQrCodeUuid(int type, long id);

    @PathKey(43947051)
    Observable<RespResult<CommonString>> resetQrCodeUuid(int type, long id);

    @PathKey(-485776752)
    Observable<RespResult<CommonLong>> getIdByUuid(String uuid);

    /**
     * Takes no arguments and is cached under FIRST_CACHE_THEN_REQUEST. Its payload comes back as a
     * CommonString, not as a typed user object.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(460381572)
    Observable<RespResult<CommonString>> newGetUserInfo();

    /**
     * walletPassword and code are adjacent Strings, as are currency and txt, so an argument mix-up
     * there is not caught by the compiler. The amount travels as a double.
     */
    @PathKey(-958900344)
    Observable<RespResult<CommonString>> newTransfer(
            int type,
            String currency,
            String txt,
            double turnoverAmount,
            String walletPassword,
            String code
    );

    @PathKey(1058865909)
    Observable<RespResult<CommonString>> newWithdraw(
            String txt,
            String account,
            double turnoverAmount,
            String code
    );

    /**
     * Three passwords and a code are four Strings in a row; their order here is the only thing
     * that separates them.
     */
    @PathKey(-1059697371)
    Observable<RespResult<CommonString>> newChangePassword(
            String oldPassword,
            String newPassword,
            String confirmPassword,
            String code
    );

    /**
     * 设置钱包密码
     */
    @PathKey(773122436)
    Observable<RespResult<BoolResponse>> setWalletPassword(
            String password,
            String code
    );

    /**
     * Likes and their cancels come in pairs that take a single long id. likeMoment and
     * cancelLikeMoment act on moments; likeMomentComment and unlikeMomentComment act on comments.
     */
    @PathKey(976859385)
    Observable<RespResult<BoolResponse>> likeMoment(long id);

    @PathKey(1048855454)
    Observable<RespResult<BoolResponse>> cancelLikeMoment(long id);

    @PathKey(1606203219)
    Observable<RespResult<BoolResponse>> likeMomentComment(long id);

    @PathKey(-575576890)
    Observable<RespResult<BoolResponse>> unlikeMomentComment(long id);

    /**
     * Twelve positional parameters. latitude comes before longitude, and mentionedUsers and
     * excludeUsers are both List<Integer>, so swapping either pair still compiles.
     */
    @PathKey(-1960213637)
    Observable<RespResult<BoolResponse>> uploadMoment(
            String content,
            List<TLRPC.InputMedia> media,
            int type,
            String locationName,
            int visibility,
            String locationCountry,
            double latitude,
            double longitude,
            String locationEngName,
            String locationCity,
            List<Integer> mentionedUsers,
            List<Integer> excludeUsers
    );

    /**
     * Paged by cursor: lastId marks where the previous page ended and limit sets the page size.
     */
    @PathKey(-366162678)
    Observable<RespResult<CommentList>> getDynamicCommentList(long momentId, long lastId, int limit);

    @ConnectFlag(10)
    @PathKey(-1627337437)
    Observable<RespResult<CommonString>> getDynamicConfig(
            String type
    );

    @PathKey(1888897327)
    Observable<RespResult<WithDrawDetail>> getWithDrawDetail(
            long id
    );

    /**
     * Takes a TLRPC.InputChannel rather than an InputPeer, like most of the channel reads here.
     */
    @PathKey(2004081713)
    Observable<RespResult<TLChannelReadMaxId>> getMaxReadIds(TLRPC.InputChannel channelId);

    @PathKey(1354903282)
    Observable<RespResult<CommonString>> getRedPacketList(String inviteUuid);

    @PathKey(474416476)
    Observable<RespResult<BoolResponse>> deleteComment(
            long id
    );

    @PathKey(2007349997)
    Observable<RespResult<BoolResponse>> deleteReply(
            long id
    );

    @PathKey(1623934164)
    Observable<RespResult<BoolResponse>> deleteMoment(
            long id
    );

    @PathKey(-1770789642)
    Observable<RespResult<Moment>> getMomentById(
            long momentId
    );

    /**
     * Sends a TL_inputGeoPoint. deleteLocation takes no argument, so it acts on the caller's own
     * stored location.
     */
    @PathKey(1420286168)
    Observable<RespResult<BoolResponse>> uploadLocation(
            TLRPC.TL_inputGeoPoint inputGeoPoint
    );

    @PathKey(-1032738477)
    Observable<RespResult<BoolResponse>> deleteLocation();

    @PathKey(2080657175)
    Observable<RespResult<ChannelGeoPosition>> getGeoPosition(
            int peerId
    );

    /**
     * getShareGeo and leaveShareGeo each take only a peer and return TLUpdates. shareGeo, near the
     * end, adds the geo point to send.
     */
    @PathKey(-1342468283)
    Observable<RespResult<TLUpdates>> getShareGeo(
            TLRPC.InputPeer inputPeer
    );

    @PathKey(1719195301)
    Observable<RespResult<TLUpdates>> leaveShareGeo(
            TLRPC.InputPeer inputPeer
    );

    /**
     * Page-based paging that also sends a long id next to the page number.
     */
    @PathKey(-1045902229)
    Observable<RespResult<Moments>> getUserLikePhotosMoments(
            int userId,
            long id,
            int page
    );

    @PathKey(-541994577)
    Observable<RespResult<Moments>> getUserPhotosMoments(
            int userId,
            long id,
            int page
    );

    @PathKey(-1280522159)
    Observable<RespResult<UserList>> getUserSeeMeList(
            int id,
            int type
    );

    @PathKey(-1785144440)
    Observable<RespResult<UserList>> getMeSeeUserList(
            int id,
            int type
    );

    /**
     * Shares key -541994577 with getUserPhotosMoments and has no CacheWith annotation, so the two
     * are declared alike. The cached form on this key is getUserPhotosMomentsCacheCache.
     */
    @PathKey(-541994577)
    Observable<RespResult<Moments>> getUserPhotosMomentsCache(int userId, long id, int page);

    /**
     * Uncached twin of getCollectDynamicList, which uses the same key -921755877 with
     * FIRST_CACHE_THEN_REQUEST.
     */
    @PathKey(-921755877)
    Observable<RespResult<Moments>> getCollectDynamicListNoCache(
            int userId,
            long id,
            int page
    );

    /**
     * Sends a list of moment ids with one report reason for the whole list.
     */
    @PathKey(-360991079)
    Observable<RespResult<BoolResponse>> reportMoments(
            List<Long> id,
            TLRPC.ReportReason reportReason
    );

    @PathKey(1121501170)
    Observable<RespResult<MomentUpdate>> getMomentUpdate();

    @PathKey(1377264700)
    Observable<RespResult<BoolResponse>> viewMoments(List<Long> id);

    /**
     * commentId, lastId and momentId are three long parameters in that order. A swap still
     * compiles, so keep them in this order.
     */
    @PathKey(-250128344)
    Observable<RespResult<CommentReplys>> getDynamicReplyList(long commentId, long lastId, long momentId, int limit);

    /**
     * The two booleans notify and pm_oneside are adjacent and unnamed at the call site, so their
     * order matters.
     */
    @PathKey(1944771277)
    Observable<RespResult<TLUpdates>> updatePinnedMessages(TLRPC.InputPeer peer, List<Integer> ids, boolean notify, boolean pm_oneside);

    @PathKey(-1461305144)
    Observable<RespResult<TLPinnedIds>> getPinnedMsgIds(TLRPC.InputChannel channel);

    /**
     * Takes one int named udevice_type and returns pinned ids, unlike getPinnedMsgIds, which takes
     * a channel.
     */
    @PathKey(-1892378599)
    Observable<RespResult<TLPinnedIds>> getUserPinnedMsgIds(int udevice_type);

    /**
     * Both sticker-set lookups are cached under FIRST_CACHE_THEN_REQUEST and take a
     * TLRPC.InputStickerSet.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(639215886)
    Observable<RespResult<StickerSetResponse>> getStickerSet(TLRPC.InputStickerSet stickerSet);

    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(974186102)
    Observable<RespResult<StickerSetCoveredResponse>> getStickerSetCovered(TLRPC.InputStickerSet stickerSet);

    @PathKey(-477270656)
    Observable<RespResult<StickerSetCoveredList>> searchStickers(String query, int offset, int limit);

    @PathKey(866576957)
    Observable<RespResult<MomentTopicList>> getMomentTopics(int type, int offset, int limit);

    /**
     * balance and amount are long, and bankId is an int that sits between the password and the
     * amount.
     */
    @PathKey(1680411228)
    Observable<RespResult<BoolResponse>> withDraw(
            long balance,
            String payPassWord,
            int bankId,
            long amount);

    /**
     * addAliPay and addBankCard take no verification code. The bind methods below take the same
     * account details plus a code String.
     */
    @PathKey(-1280411167)
    Observable<RespResult<AliPay>> addAliPay(String account, String name);

    @PathKey(-530832197)
    Observable<RespResult<BankCard>> addBankCard(String cardNumber, String name, String bankName, String bankBranch);

    /**
     * Takes a concrete ArrayList of users, as createChat does, so callers cannot pass another List
     * type.
     */
    @PathKey(429865580)
    Observable<RespResult<TLUpdates>> addMembers(TLRPC.InputChannel channel, ArrayList<TLRPC.InputUser> users);

    @PathKey(96635179)
    Observable<RespResult<BoolResponse>> addNewUser(int userId, String message, String remark, int source);

    @PathKey(991804202)
    Observable<RespResult<BoolResponse>> addUserLabel(List<Integer> userIds, String label);

    /**
     * The two bind-account calls share (int type, String account, ..., String code). They differ
     * only in whether the third String is a password or a verify code.
     */
    @PathKey(1837615366)
    Observable<RespResult<BoolResponse>> bindAccountByPassword(int type, String account, String password, String code);

    @PathKey(-1082064691)
    Observable<RespResult<BoolResponse>> bindAccountByVerifyCode(int type, String account, String verifyCode, String code);

    @PathKey(-1901632149)
    Observable<RespResult<CommonString>> bindAliPay(String account, String name, String code);

    @PathKey(-595951041)
    Observable<RespResult<CommonString>> bindBankCard(String cardNumber, String name, String bankName, String code);

    @PathKey(968592357)
    Observable<RespResult<CommonString>> bindWeChat(String account, String name, String code);

    @PathKey(1406175463)
    Observable<RespResult<BoolResponse>> clearGreetRequest();

    @PathKey(164303470)
    Observable<RespResult<TLUpdates>> createChat(ArrayList<TLRPC.InputUser> users, String title);

    @PathKey(-723153568)
    Observable<RespResult<CommonString>> createPayQrCode();

    /**
     * Identifies the card by a String cardId. deleteBankCard below identifies it by a long id.
     */
    @PathKey(-609762175)
    Observable<RespResult<CommonString>> delBankCard(String cardId);

    @PathKey(1153829721)
    Observable<RespResult<BoolResponse>> deleteAddUserRequest(long id);

    @PathKey(-1109534912)
    Observable<RespResult<BoolResponse>> deleteAliPay(long id);

    @PathKey(-626579729)
    Observable<RespResult<BoolResponse>> deleteBankCard(long id);

    @PathKey(955053883)
    Observable<RespResult<BoolResponse>> deleteMomentHistory(int type);

    @PathKey(-640506841)
    Observable<RespResult<BoolResponse>> deleteUserLabel(String label);

    /**
     * The edit methods for AliPay, bank card and WeChat take an int id first and answer a
     * CommonString. updateAliPay and updateBankCard take a long id last and answer a BoolResponse.
     */
    @PathKey(1209808409)
    Observable<RespResult<CommonString>> editAliPay(int id, String account, String name);

    @PathKey(-73890519)
    Observable<RespResult<CommonString>> editBankCard(int id, String cardNumber, String name, String bankName);

    @PathKey(1746208378)
    Observable<RespResult<TLUpdates>> editChannelRemarkName(TLRPC.InputChannel channel, TLRPC.InputUser user, String remarkName);

    @PathKey(-554301545)
    Observable<RespResult<BoolResponse>> editChatAbout(TLRPC.InputPeer peer, String about);

    /**
     * Each editGroup call pairs a channel with a user and then one change: admin rights with a
     * rank, banned rights, a password check for a creator change, or a nickname. Each returns
     * TLUpdates.
     */
    @PathKey(-751007486)
    Observable<RespResult<TLUpdates>> editGroupAdmin(TLRPC.InputChannel channel, TLRPC.InputUser user,
            TLRPC.TL_chatAdminRights adminRights, String rank);

    @PathKey(1920559378)
    Observable<RespResult<TLUpdates>> editGroupBanned(TLRPC.InputChannel channel, TLRPC.InputUser user,
            TLRPC.TL_chatBannedRights bannedRights);

    @PathKey(-1892102881)
    Observable<RespResult<TLUpdates>> editGroupCreator(TLRPC.InputChannel channel, TLRPC.InputUser user,
            TLRPC.InputCheckPasswordSRP password);

    @PathKey(-929699746)
    Observable<RespResult<TLUpdates>> editGroupNickName(TLRPC.InputChannel channel, TLRPC.InputUser user, String nickName);

    @PathKey(55594907)
    Observable<RespResult<CommonString>> editWeChat(int id, String account, String name);

    /**
     * Answers a CommonInt. unfollowUser and unFollowFromUser answer a BoolResponse.
     */
    @PathKey(1762575733)
    Observable<RespResult<CommonInt>> followUser(int userId);

    @PathKey(1196816800)
    Observable<RespResult<AliPayList>> getAliPays();

    @PathKey(884307476)
    Observable<RespResult<TLMessageChats>> getAllChannels(int type, int offset, int limit);

    // Same request as getAllChannels, answered from cache first
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(884307476)
    Observable<RespResult<TLMessageChats>> getAllChannelsWithCache(int type, int offset, int limit);

    @PathKey(-484392616)
    Observable<RespResult<TLAuthorizations>> getAuthorizations();

    /**
     * The only method using IF_NONE_CACHE_REQUEST, keyed by the card number String.
     */
    @CacheWith(mode = CacheMode.IF_NONE_CACHE_REQUEST)
    @PathKey(578302658)
    Observable<RespResult<CommonString>> getBankCardInfo(String cardNumber);

    @PathKey(1951910609)
    Observable<RespResult<CommonString>> getBankCardList();

    @PathKey(509966070)
    Observable<RespResult<BankCardList>> getBankCards();

    /**
     * Takes the card number as an int, while getBankCardInfo takes it as a String.
     */
    @PathKey(1576439505)
    Observable<RespResult<CommonString>> getBankNameByNo(int cardNumber);

    @PathKey(519361564)
    Observable<RespResult<CommonString>> getBillQueryInfo(int type, int page, int limit);

    /**
     * Cached form of the key -921755877, with page paging plus a long id.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(-921755877)
    Observable<RespResult<Moments>> getCollectDynamicList(int userId, long id, int page);

    /**
     * getCommonChats and getCommonChatsNoCache share key 218777796 and differ only in the cache
     * annotation. Both page with maxId and limit.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(218777796)
    Observable<RespResult<TLMessageChats>> getCommonChats(TLRPC.InputUser user, int maxId, int limit);

    @PathKey(218777796)
    Observable<RespResult<TLMessageChats>> getCommonChatsNoCache(TLRPC.InputUser user, int maxId, int limit);

    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(461479406)
    Observable<RespResult<CommonString>> getCommonRate();

    @PathKey(-113456221)
    Observable<RespResult<ContactsResolveResponse>> getContactsResolve(String username);

    @PathKey(437226324)
    Observable<RespResult<NewUserMsgList>> getCurNewUserList();

    /**
     * flags, offsetDate and offsetId are three ints in a row, followed by the peer, limit and
     * hash. A swap among the ints still compiles.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(-1594999949)
    Observable<RespResult<TLMessageDialogs>> getDialogs(int flags, int offsetDate, int offsetId,
            TLRPC.InputPeer offsetPeer, int limit, int hash);

    @PathKey(1679536841)
    Observable<RespResult<CommonLong>> getDocumentId();

    /**
     * Fans and follow lists each come as a cached and an uncached method on one key. Both forms
     * take userId, a long id, page and limit.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(684908795)
    Observable<RespResult<FollowUserList>> getFansUserList(int userId, long id, int page, int limit);

    @PathKey(684908795)
    Observable<RespResult<FollowUserList>> getFansUserListNoCache(int userId, long id, int page, int limit);

    @PathKey(1608974939)
    Observable<RespResult<FeaturedStickersResponse>> getFeaturedStickers(int offset, int limit, int hash);

    /**
     * The only method with REQUEST_FAILED_READ_CACHE. getFollowMomentsNoCache uses the same key
     * -165022686 with no annotation.
     */
    @CacheWith(mode = CacheMode.REQUEST_FAILED_READ_CACHE)
    @PathKey(-165022686)
    Observable<RespResult<Moments>> getFollowMoments(long id, int limit);

    @PathKey(-165022686)
    Observable<RespResult<Moments>> getFollowMomentsNoCache(long id, int limit);

    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(-701132019)
    Observable<RespResult<FollowUserList>> getFollowUserList(int userId, long id, int page, int limit);

    @PathKey(-701132019)
    Observable<RespResult<FollowUserList>> getFollowUserListNoCache(int userId, long id, int page, int limit);

    @PathKey(141781513)
    Observable<RespResult<TLMessageChatFull>> getFullChannel(TLRPC.InputChannel channel);

    @PathKey(-1685660453)
    Observable<RespResult<GeoUserList>> getGeoList(int type, int page, int limit);

    @PathKey(-542667505)
    Observable<RespResult<GreekMessageList>> getGreetList();

    @PathKey(198789098)
    Observable<RespResult<SearchCountMessageList>> getHotSearchList(int page, int limit);

    @PathKey(-919751752)
    Observable<RespResult<GeoGroupList>> getNearbyGroupList(int page, int limit);

    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(-1563000896)
    Observable<RespResult<NewUserMsgList>> getNewUserList();

    @PathKey(1350649125)
    Observable<RespResult<CommonString>> getOssSts();

    @PathKey(1416484774)
    Observable<RespResult<TLChannelsChannelParticipant>> getParticipant(TLRPC.InputChannel channel, TLRPC.InputUser user);

    /**
     * offset, limit and hash are three trailing ints.
     */
    @PathKey(306054633)
    Observable<RespResult<ChannelsChannelParticipants>> getParticipants(TLRPC.InputChannel channel,
            TLRPC.ChannelParticipantsFilter filter, int offset, int limit, int hash);

    @PathKey(-1845335548)
    Observable<RespResult<PayQrCodeInfo>> getPayQrCodeInfo(String uuid);

    @PathKey(1570454092)
    Observable<RespResult<Moments>> getRecommendList(int page, int limit);

    @PathKey(1645452731)
    Observable<RespResult<SearchResultList>> getSearchList(int page, int limit);

    @PathKey(1560043984)
    Observable<RespResult<Moments>> getSimilarDynamic(long momentId, long lastId, int limit);

    @PathKey(-23191988)
    Observable<RespResult<GreekNum>> getUnreadGreetsNum();

    @PathKey(778028266)
    Observable<RespResult<BoolResponse>> getUpdateUsernameState();

    /**
     * Cached under FIRST_CACHE_THEN_REQUEST and takes a list of user ids, so one call covers
     * several users.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(-1434957997)
    Observable<RespResult<CommonString>> getUserMomentPowerAndDetail(List<Integer> userIds);

    /**
     * The third method on key -541994577 and the only one of the three that carries a CacheWith
     * annotation.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(-541994577)
    Observable<RespResult<Moments>> getUserPhotosMomentsCacheCache(int userId, long id, int page);

    @PathKey(545273984)
    Observable<RespResult<Wallet>> getWallet();

    @PathKey(1769918244)
    Observable<RespResult<WalletBindMsg>> getWalletBindMsg();

    /**
     * Wallet logs page by a lastId cursor and a limit.
     */
    @PathKey(-409918533)
    Observable<RespResult<WalletLogList>> getWalletLogs(long lastId, int limit);

    @PathKey(-1242488740)
    Observable<RespResult<CommonString>> getusdttrxPrice();

    /**
     * A greet request is accepted or refused with a boolean. handleNewUser below carries an int
     * state and a remark instead.
     */
    @PathKey(97444594)
    Observable<RespResult<BoolResponse>> handleGreetRequest(int userId, boolean accept);

    @PathKey(-207439189)
    Observable<RespResult<BoolResponse>> handleNewUser(long id, int state, String remark);

    @PathKey(615851205)
    Observable<RespResult<TLUpdates>> joinChannel(TLRPC.InputChannel channel);

    @PathKey(1955260325)
    Observable<RespResult<BoolResponse>> leaveRecommend();

    @PathKey(363051235)
    Observable<RespResult<TLUpdates>> migrateChat(int chatId);

    /**
     * Takes the red-packet id and a code as two adjacent Strings after the peer.
     */
    @PathKey(-1707301371)
    Observable<RespResult<CommonString>> openRedPacket(TLRPC.InputPeer peer, String redPacketId, String code);

    /**
     * pullBeComments, pullBeSupports and pullSupportPhotosMoments each come in a cached form here
     * and a NoCache form on the same key. They page by page and limit.
     */
    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(112583204)
    Observable<RespResult<CommentMoments>> pullBeComments(int page, int limit);

    @PathKey(112583204)
    Observable<RespResult<CommentMoments>> pullBeCommentsNoCache(int page, int limit);

    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(625669081)
    Observable<RespResult<SupportMoments>> pullBeSupports(int page, int limit);

    @PathKey(625669081)
    Observable<RespResult<SupportMoments>> pullBeSupportsNoCache(int page, int limit);

    @PathKey(-1210732826)
    Observable<RespResult<CommentList>> pullFollowMomentComments(long momentId, long lastId, int limit);

    @CacheWith(mode = CacheMode.FIRST_CACHE_THEN_REQUEST)
    @PathKey(-820926719)
    Observable<RespResult<Moments>> pullSupportPhotosMoments(int userId, int page, int limit);

    @PathKey(-820926719)
    Observable<RespResult<Moments>> pullSupportPhotosMomentsNoCache(int userId, int page, int limit);

    /**
     * The three redPacket order calls share the orderNo String. Pay adds a wallet password and a
     * double amount, refund adds a code, and the query takes the order number alone.
     */
    @PathKey(94138492)
    Observable<RespResult<CommonString>> redPacketPay(String orderNo, String walletPassword, double amount);

    @PathKey(-1253947294)
    Observable<RespResult<CommonString>> redPacketRefund(String orderNo, String code);

    @PathKey(569438407)
    Observable<RespResult<CommonString>> redPacketRefundQuery(String orderNo);

    @PathKey(-1171371086)
    Observable<RespResult<BoolResponse>> requestAddFriend(int userId, String message);

    @PathKey(-975917368)
    Observable<RespResult<CommonString>> resetPayPassword(String password, String confirmPassword, String code);

    /**
     * Twelve parameters, of which nine are ints after the filter: minDate, maxDate, offsetId,
     * addOffset, limit, maxId, minId and hash follow in this fixed order, with flags first.
     */
    @PathKey(-2045448344)
    Observable<RespResult<MessagesResponse>> searchMessages(int flags, TLRPC.InputPeer peer, String query,
            TLRPC.MessagesFilter filter, int minDate, int maxDate, int offsetId, int addOffset, int limit,
            int maxId, int minId, int hash);

    /**
     * Pages by lastId cursor. searchMomentsByConversation below pages by page number instead.
     */
    @PathKey(-839859245)
    Observable<RespResult<Moments>> searchMoments(String query, long lastId, int limit);

    @PathKey(2114496854)
    Observable<RespResult<Moments>> searchMomentsByConversation(String query, int page, int limit);

    @PathKey(1877855958)
    Observable<RespResult<MomentTopicList>> searchTopicList(String query, int offset, int limit);

    @PathKey(1732611385)
    Observable<RespResult<UserList>> searchUserByPhone(String phone, int limit);

    @PathKey(902022280)
    Observable<RespResult<UserList>> searchUserByUsername(String username, int limit);

    @PathKey(668741943)
    Observable<RespResult<UserList>> searchUsersLikeUserName(String username, int page, int limit);

    @PathKey(1110191786)
    Observable<RespResult<Comment>> sendComment(long momentId, String content, int type);

    /**
     * momentId, commentId and replyId are three adjacent longs before the content.
     */
    @PathKey(1124075428)
    Observable<RespResult<CommentReply>> sendReply(long momentId, long commentId, long replyId, String content);

    @PathKey(76412643)
    Observable<RespResult<CommonString>> sendSms(int type);

    @PathKey(-365446516)
    Observable<RespResult<CommonString>> sendSmsByPhone(String countryCode, String phoneNumber);

    /**
     * setCommentPrivacy and setCommentStatus have the same signature (long momentId, int state).
     * Only their keys tell them apart.
     */
    @PathKey(-319587550)
    Observable<RespResult<BoolResponse>> setCommentPrivacy(long momentId, int state);

    @PathKey(1971560309)
    Observable<RespResult<BoolResponse>> setCommentStatus(long momentId, int state);

    @PathKey(-1045029788)
    Observable<RespResult<TLUpdates>> shareGeo(TLRPC.InputPeer peer, TLRPC.InputGeoPoint geoPoint);

    /**
     * All five parameters are Strings, including the amount, so their order is the only safeguard.
     */
    @PathKey(2106880434)
    Observable<RespResult<CommonString>> trxExchange(String type, String amount, String address, String walletPassword, String code);

    /**
     * unFollowFromUser and unfollowUser both take only an int userId. They are told apart by key
     * alone.
     */
    @PathKey(1142842403)
    Observable<RespResult<BoolResponse>> unFollowFromUser(int userId);

    @PathKey(-369922968)
    Observable<RespResult<BoolResponse>> unfollowUser(int userId);

    @PathKey(-1758890267)
    Observable<RespResult<BoolResponse>> updateAliPay(String account, String name, long id);

    /**
     * The id comes last here, while editBankCard takes its id first.
     */
    @PathKey(-2104753594)
    Observable<RespResult<BoolResponse>> updateBankCard(String cardNumber, String name, String bankName, String bankBranch, long id);

    /**
     * Renames a label from oldLabel to newLabel and sends a list of user ids with it.
     */
    @PathKey(-803309456)
    Observable<RespResult<BoolResponse>> updateUserLabel(String oldLabel, String newLabel, List<Integer> userIds);

    /**
     * Takes an int type and the file key String. getOssSts, which returns its payload as a
     * CommonString, is declared separately with no arguments.
     */
    @PathKey(-1361545316)
    Observable<RespResult<BoolResponse>> uploadOssCallBack(int type, String fileKey);

    @PathKey(338368436)
    Observable<RespResult<BoolResponse>> userAddMeRequest(int userId);

    /**
     * Sends only the password and answers a BoolResponse. The wallet calls that move money take
     * the password as one of several arguments instead.
     */
    @PathKey(-2038188621)
    Observable<RespResult<BoolResponse>> verifyWalletPassword(String password);
}
