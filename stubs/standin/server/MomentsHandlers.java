package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.telegram.entity.response.Comment;
import org.telegram.entity.response.CommentFull;
import org.telegram.entity.response.CommentList;
import org.telegram.entity.response.CommentMoments;
import org.telegram.entity.response.CommentReply;
import org.telegram.entity.response.CommentReplys;
import org.telegram.entity.response.FollowUser;
import org.telegram.entity.response.FollowUserList;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopic;
import org.telegram.entity.response.MomentTopicList;
import org.telegram.entity.response.Moments;
import org.telegram.entity.response.Support;
import org.telegram.entity.response.SupportFull;
import org.telegram.entity.response.SupportMoments;
import org.telegram.entity.response.TLUpdate;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): moments. A user publishes a
 * moment (text, photos or a video from the file store, topics, a place, who may see it); the
 * people allowed see it in their feed (their own, their contacts' and the people they follow),
 * like it and comment on it (comments, replies, secret comments that only the moment's author and
 * the writer see, likes of comments); the author learns of it through MainHandlers.MomentNews and
 * the interaction history lists. State: {@link MomentsState} (public, so that other handler files
 * can answer more moment requests from it).
 */
public class MomentsHandlers implements Handlers {

    /** Who may see a moment, as the app uploads it and setDynamicVisibility sets it. */
    public static final int PUBLIC = 0;
    public static final int FRIENDS = 1;
    public static final int ONLY_ME = 2;
    /** A comment's state: plain, or secret (seen only by the moment's author and its writer). */
    public static final int COMMENT_SECRET = 1;
    /** Replies shown under a comment in a comment list; the rest are loaded on demand. */
    static final int INLINE_REPLIES = 2;
    /** deleteMomentHistory / cleared(): the interaction-history lists a user can clear. */
    public static final int HISTORY_LIKES_OF_MINE = 0, HISTORY_MY_LIKES = 1, HISTORY_COMMENTS_ON_MINE = 2,
            HISTORY_I_FOLLOW = 3, HISTORY_FOLLOW_ME = 4;

    /** One moment as the server keeps it. */
    public static class MomentRec {
        public long id;
        public int authorId;
        public String text = "";
        public final List<TLRPC.MessageMedia> medias = new ArrayList<>();
        public int date;
        public int visibility;
        public final List<Integer> allowIds = new ArrayList<>();
        public final List<Integer> disallowIds = new ArrayList<>();
        /** The app's local id of the moment, echoed so it can match its placeholder. */
        public String uuid = "";
        public final List<String> topics = new ArrayList<>();
        public String positionName = "";
        public String position = "";
        public double latitude;
        public double longitude;
        public int commentClose;
        public final Set<Integer> viewers = new HashSet<>();
        public boolean deleted;
    }

    /** A comment (parentId 0) or a reply to one (parentId = the comment, replyToId = the reply answered, or 0). */
    public static class CommentRec {
        public long id;
        public long momentId;
        public long parentId;
        public long replyToId;
        public int userId;
        public int toUserId;
        public String text = "";
        public int date;
        public int state;
        public final Set<Integer> likes = new LinkedHashSet<>();
        public boolean deleted;
    }

    public static class Like {
        public long id;
        public long momentId;
        public int userId;
        public int date;
    }

    public static class Follow {
        public long id;
        public int fromId;
        public int toId;
        public int date;
    }

    public static class Report {
        public int reporterId;
        public List<Long> momentIds = new ArrayList<>();
        public String reason = "";
        public int date;
    }

    /**
     * Everything this module keeps; get it with {@code call.state.module(MomentsState.class)}.
     * Records are never removed: deleted ones are marked, so ids stay unique and ordered by time.
     */
    public static class MomentsState {
        public final LinkedHashMap<Long, MomentRec> moments = new LinkedHashMap<>();
        public final LinkedHashMap<Long, CommentRec> comments = new LinkedHashMap<>();
        public final LinkedHashMap<Long, Like> likes = new LinkedHashMap<>();
        public final LinkedHashMap<Long, Follow> follows = new LinkedHashMap<>();
        public final List<Report> reports = new ArrayList<>();
        /** How far back (seconds) others may see a user's moments (privacy key 4); none = no limit. */
        public final Map<Integer, Integer> lookBack = new HashMap<>();
        /** The cover photo of each user's moments. */
        public final Map<Integer, TLRPC.Photo> covers = new HashMap<>();
        /** "user:list" → the highest record id the user cleared from that history list. */
        final Map<String, Long> cleared = new HashMap<>();

        /** A moment that exists and is not deleted, or null. */
        public MomentRec moment(long id) {
            MomentRec m = moments.get(id);
            return m == null || m.deleted ? null : m;
        }

        public Like like(long momentId, int userId) {
            for (Like like : likes.values()) {
                if (like.momentId == momentId && like.userId == userId) {
                    return like;
                }
            }
            return null;
        }

        public boolean follows(int fromId, int toId) {
            for (Follow f : follows.values()) {
                if (f.fromId == fromId && f.toId == toId) {
                    return true;
                }
            }
            return false;
        }

        /** fromId follows toId (once); toId hears of it through MainHandlers.MomentNews (type 3). */
        public Follow follow(ServerState state, int fromId, int toId) {
            for (Follow f : follows.values()) {
                if (f.fromId == fromId && f.toId == toId) {
                    return f;
                }
            }
            Follow f = new Follow();
            f.id = state.nextId();
            f.fromId = fromId;
            f.toId = toId;
            f.date = ServerState.now();
            follows.put(f.id, f);
            state.module(MainHandlers.MomentNews.class).add(toId, 0, 3, f.id, fromId);
            return f;
        }

        public boolean unfollow(int fromId, int toId) {
            return follows.values().removeIf(f -> f.fromId == fromId && f.toId == toId);
        }

        /** Whether the viewer may see the moment (its author always may). */
        public boolean canSee(ServerState state, int viewer, MomentRec m) {
            if (m == null || m.deleted) {
                return false;
            }
            if (m.authorId == viewer) {
                return true;
            }
            if (m.visibility == ONLY_ME) {
                return false;
            }
            Integer range = lookBack.get(m.authorId);
            if (range != null && range > 0 && range != Integer.MAX_VALUE && ServerState.now() - m.date > range) {
                return false;
            }
            FriendsHandlers.Friends friends = FriendsHandlers.friends(state);
            if (FriendsHandlers.Friends.get(friends.userSeeMe, m.authorId, viewer) != 0) {
                return false;
            }
            if (!m.allowIds.isEmpty()) {
                return m.allowIds.contains(viewer);
            }
            if (m.disallowIds.contains(viewer)) {
                return false;
            }
            return m.visibility != FRIENDS || isContact(state, m.authorId, viewer);
        }

        /** Whether the moment belongs in the viewer's feed: theirs, a contact's or a followed user's. */
        public boolean inFeed(ServerState state, int viewer, MomentRec m) {
            if (!canSee(state, viewer, m)) {
                return false;
            }
            if (m.authorId == viewer) {
                return true;
            }
            if (FriendsHandlers.Friends.get(FriendsHandlers.friends(state).meSeeUser, viewer, m.authorId) != 0) {
                return false;
            }
            return isContact(state, viewer, m.authorId) || follows(viewer, m.authorId);
        }

        /** Whether the viewer sees the comment (a secret one only its writer and the moment's author). */
        boolean canSee(MomentRec m, CommentRec c, int viewer) {
            if (c.deleted) {
                return false;
            }
            CommentRec top = c.parentId == 0 ? c : comments.get(c.parentId);
            if (top == null || top.deleted) {
                return false;
            }
            return top.state != COMMENT_SECRET || viewer == m.authorId || viewer == top.userId || viewer == c.userId;
        }

        long cleared(int userId, int list) {
            Long id = cleared.get(userId + ":" + list);
            return id == null ? 0 : id;
        }

        /** Live moments matching the test, newest first. */
        List<MomentRec> select(Predicate<MomentRec> test) {
            List<MomentRec> list = new ArrayList<>();
            for (MomentRec m : moments.values()) {
                if (!m.deleted && test.test(m)) {
                    list.add(m);
                }
            }
            Collections.reverse(list);
            return list;
        }
    }

    static boolean isContact(ServerState state, int ownerId, int userId) {
        LinkedHashSet<Integer> contacts = state.module(MessengerState.class).contacts.get(ownerId);
        return contacts != null && contacts.contains(userId);
    }

    static MomentsState moments(Call call) {
        return call.state.module(MomentsState.class);
    }

    static TLRPC.User user(Call call, int userId) {
        return MessengerState.get(call).user(userId, call.userId());
    }

    /** The moment as the caller sees it. */
    public static Moment view(Call call, MomentRec m) {
        MomentsState s = moments(call);
        int me = call.userId();
        Moment moment = new Moment();
        moment.moment_id = m.id;
        moment.message = m.text;
        moment.medias = new ArrayList<>(m.medias);
        moment.time = m.date;
        moment.user = user(call, m.authorId);
        moment.supports = new ArrayList<>();
        for (Like like : s.likes.values()) {
            if (like.momentId == m.id) {
                Support.SupportSimple support = new Support.SupportSimple();
                ((Support) support).support_id = like.id;
                ((Support) support).user = user(call, like.userId);
                moment.supports.add(support);
            }
        }
        moment.support_num = moment.supports.size();
        moment.comments = new ArrayList<>();
        for (CommentRec c : s.comments.values()) {
            if (c.momentId == m.id && s.canSee(m, c, me)) {
                moment.comment_num++;
                if (c.parentId == 0) {
                    moment.comments.add(comment(call, m, c));
                }
            }
        }
        moment.comment_close = m.commentClose;
        moment.state = m.visibility;
        moment.topic_conversation = m.topics.isEmpty() ? "" : m.topics.get(0);
        moment.position_lat = m.latitude;
        moment.position_lon = m.longitude;
        moment.position_name = m.positionName;
        moment.position = m.position;
        moment.view_num = m.viewers.size();
        moment.allow_ids = m.authorId == me ? new ArrayList<>(m.allowIds) : new ArrayList<>();
        moment.dis_allow_ids = m.authorId == me ? new ArrayList<>(m.disallowIds) : new ArrayList<>();
        moment.uuid = m.uuid;
        return moment;
    }

    /** A comment with its first replies, as the caller sees it. */
    static Comment comment(Call call, MomentRec m, CommentRec c) {
        MomentsState s = moments(call);
        Comment comment = new Comment();
        comment.id = c.id;
        comment.message = c.text;
        comment.user = user(call, c.userId);
        comment.date = c.date;
        comment.state = c.state;
        comment.comment_support_num = c.likes.size();
        comment.is_me_support = c.likes.contains(call.userId()) ? 1 : 0;
        comment.is_creater_support = c.likes.contains(m.authorId) ? 1 : 0;
        comment.replys = new ArrayList<>();
        List<CommentRec> replies = replies(call, m, c.id, 0);
        for (int i = 0; i < replies.size() && i < INLINE_REPLIES; i++) {
            comment.replys.add(reply(call, m, replies.get(i)));
        }
        comment.left_commentreply_num = replies.size() - comment.replys.size();
        return comment;
    }

    static CommentReply reply(Call call, MomentRec m, CommentRec c) {
        CommentReply reply = new CommentReply();
        reply.id = c.id;
        reply.comment_id = c.parentId;
        reply.reply_id = c.replyToId;
        reply.message = c.text;
        reply.user = user(call, c.userId);
        if (c.toUserId != 0) {
            reply.touser = user(call, c.toUserId);
            reply.flags |= 1;
        }
        reply.date = c.date;
        reply.support_num = c.likes.size();
        reply.is_me_support = c.likes.contains(call.userId()) ? 1 : 0;
        reply.is_creater_support = c.likes.contains(m.authorId) ? 1 : 0;
        return reply;
    }

    /** The replies to a comment that the caller sees, after the given reply id, oldest first. */
    static List<CommentRec> replies(Call call, MomentRec m, long commentId, long afterId) {
        List<CommentRec> list = new ArrayList<>();
        for (CommentRec c : moments(call).comments.values()) {
            if (c.parentId == commentId && c.id > afterId && moments(call).canSee(m, c, call.userId())) {
                list.add(c);
            }
        }
        return list;
    }

    /** A moment the caller may see, or the errors the app tells apart. */
    static MomentRec visibleMoment(Call call, long id) {
        MomentsState s = moments(call);
        MomentRec m = s.moment(id);
        if (m == null) {
            throw Call.error(400, "MOMENT_IS_INVALID");
        }
        if (!s.canSee(call.state, call.userId(), m)) {
            throw Call.error(400, "MOMENT_PERMISSION_DENIED");
        }
        return m;
    }

    static CommentRec liveComment(Call call, long id) {
        CommentRec c = moments(call).comments.get(id);
        if (c == null || c.deleted || moments(call).moment(c.momentId) == null) {
            throw Call.error(400, "COMMENT_IS_INVALID");
        }
        return c;
    }

    /** A page of moments: those after the cursor (ids below it; 0 = from the newest), at most limit (0 = all). */
    static Moments page(Call call, List<MomentRec> newestFirst, long cursor, int limit) {
        Moments answer = new Moments();
        answer.list = new ArrayList<>();
        for (MomentRec m : newestFirst) {
            if ((cursor <= 0 || m.id < cursor) && (limit <= 0 || answer.list.size() < limit)) {
                answer.list.add(view(call, m));
            }
        }
        answer.pageMax = limit <= 0 ? 1 : (newestFirst.size() + limit - 1) / limit;
        return answer;
    }

    /** A page by number (0 first). */
    static <T> List<T> pageOf(List<T> list, int page, int limit) {
        int from = Math.max(0, page) * Math.max(limit, 0);
        if (limit <= 0) {
            return list;
        }
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + limit));
    }

    static List<String> topics(String json) {
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            String[] topics = new Gson().fromJson(json, String[].class);
            List<String> list = new ArrayList<>();
            for (String topic : topics == null ? new String[0] : topics) {
                if (topic != null && !topic.trim().isEmpty() && !list.contains(topic.trim())) {
                    list.add(topic.trim());
                }
            }
            return list;
        } catch (JsonSyntaxException e) {
            throw Call.error(400, "TOPICS_INVALID");
        }
    }

    /** Topics of the moments the caller sees whose name passes the test, most used first. */
    static MomentTopicList topicList(Call call, Predicate<String> test, int offset, int limit) {
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        MomentsState s = moments(call);
        for (MomentRec m : s.select(m -> s.canSee(call.state, call.userId(), m))) {
            for (String topic : m.topics) {
                if (test.test(topic)) {
                    counts.merge(topic, 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        MomentTopicList answer = new MomentTopicList();
        answer.list = new ArrayList<>();
        for (int i = Math.max(0, offset); i < entries.size() && (limit <= 0 || answer.list.size() < limit); i++) {
            MomentTopic topic = new MomentTopic();
            topic.topic_conversation = entries.get(i).getKey();
            topic.count = entries.get(i).getValue();
            topic.label = topic.count;
            answer.list.add(topic);
        }
        return answer;
    }

    static TLRPC.MessageMedia media(Call call, TLRPC.InputMedia input) {
        MessengerState st = MessengerState.get(call);
        TLRPC.MessageMedia media;
        if (input instanceof TLRPC.TL_inputMediaUploadedPhoto) {
            media = new TLRPC.TL_messageMediaPhoto();
            media.photo = st.uploadedPhoto(input.file);
        } else if (input instanceof TLRPC.TL_inputMediaUploadedDocument) {
            media = new TLRPC.TL_messageMediaDocument();
            media.document = st.uploadedDocument(input);
        } else if (input instanceof TLRPC.TL_inputMediaPhoto && input.id != null && st.photos.containsKey(input.id.id)) {
            media = new TLRPC.TL_messageMediaPhoto();
            media.photo = st.photos.get(input.id.id);
        } else {
            throw Call.error(400, "MEDIA_INVALID");
        }
        media.flags |= 1;
        return media;
    }

    static void push(Call call, int userId, TLRPC.Update update) {
        TLRPC.Updates updates = new TLRPC.Updates();
        updates.updates.add(update);
        updates.date = ServerState.now();
        call.push(userId, updates);
    }

    static void news(Call call, int toUserId, long momentId, int type, long updateId) {
        if (toUserId != call.userId()) {
            call.state.module(MainHandlers.MomentNews.class).add(toUserId, momentId, type, updateId, call.userId());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void register(Registry r) {
        Wire.constructorFor(Support.SupportSimple.class, 0x1D2D0FD3);

        // ---- publishing (DynamicService.uploadDynamicByInputMedia: content, media, who may see,
        // the app's uuid, 0, topics (JSON), latitude, longitude, place name, address, allowed, not allowed)
        r.api("uploadMoment", (call, args) -> {
            MomentsState s = moments(call);
            MomentRec m = new MomentRec();
            m.text = args[0] == null ? "" : (String) args[0];
            for (TLRPC.InputMedia input : (List<TLRPC.InputMedia>) args[1]) {
                m.medias.add(media(call, input));
            }
            if (m.text.trim().isEmpty() && m.medias.isEmpty()) {
                throw Call.error(400, "MOMENT_EMPTY");
            }
            m.visibility = (Integer) args[2];
            if (m.visibility < PUBLIC || m.visibility > ONLY_ME) {
                throw Call.error(400, "VISIBILITY_INVALID");
            }
            m.uuid = args[3] == null ? "" : (String) args[3];
            m.topics.addAll(topics((String) args[5]));
            m.latitude = (Double) args[6];
            m.longitude = (Double) args[7];
            m.positionName = args[8] == null ? "" : (String) args[8];
            m.position = args[9] == null ? "" : (String) args[9];
            m.allowIds.addAll((List<Integer>) args[10]);
            m.disallowIds.addAll((List<Integer>) args[11]);
            m.id = call.state.nextId();
            m.authorId = call.userId();
            m.date = ServerState.now();
            s.moments.put(m.id, m);
            for (Integer id : call.state.users.keySet()) {
                if (id != m.authorId && s.inFeed(call.state, id, m)) {
                    TLUpdate.UpdateMoment update = new TLUpdate.UpdateMoment();
                    update.moment_id = m.id;
                    update.user_id = m.authorId;
                    push(call, id, update);
                }
            }
            return true;
        });
        r.api("uploadDynamicCover", (call, args) -> {
            TLRPC.MessageMedia media = media(call, (TLRPC.InputMedia) args[0]);
            if (media.photo == null) {
                throw Call.error(400, "MEDIA_INVALID");
            }
            moments(call).covers.put(call.userId(), media.photo);
            return true;
        });
        r.api("deleteMoment", (call, args) -> {
            MomentsState s = moments(call);
            MomentRec m = s.moment((Long) args[0]);
            if (m == null) {
                throw Call.error(400, "MOMENT_IS_INVALID");
            }
            if (m.authorId != call.userId()) {
                throw Call.error(403, "MOMENT_PERMISSION_DENIED");
            }
            List<Integer> saw = new ArrayList<>();
            for (Integer id : call.state.users.keySet()) {
                if (id != m.authorId && s.canSee(call.state, id, m)) {
                    saw.add(id);
                }
            }
            m.deleted = true;
            for (Integer id : saw) {
                TLUpdate.UpdateMomentRecomendDelete update = new TLUpdate.UpdateMomentRecomendDelete();
                update.moment_id = m.id;
                push(call, id, update);
            }
            return true;
        });
        r.api("setDynamicVisibility", (call, args) -> {
            MomentRec m = moments(call).moment((Long) args[0]);
            int state = (Integer) args[1];
            if (m == null || m.authorId != call.userId()) {
                throw Call.error(400, "MOMENT_IS_INVALID");
            }
            if (state < PUBLIC || state > ONLY_ME) {
                throw Call.error(400, "VISIBILITY_INVALID");
            }
            m.visibility = state;
            return true;
        });

        // ---- reading
        r.api("getFollowMoments", (call, args) -> {
            MomentsState s = moments(call);
            return page(call, s.select(m -> s.inFeed(call.state, call.userId(), m)), (Long) args[0], (Integer) args[1]);
        });
        r.api("getRecommendList", (call, args) -> {
            MomentsState s = moments(call);
            List<MomentRec> list = s.select(m -> m.authorId != call.userId() && m.visibility == PUBLIC
                    && m.allowIds.isEmpty() && s.canSee(call.state, call.userId(), m));
            return page(call, pageOf(list, (Integer) args[0], (Integer) args[1]), 0, 0);
        });
        r.api("leaveRecommend", (call, args) -> true);
        r.api("getMomentById", (call, args) -> view(call, visibleMoment(call, (Long) args[0])));
        r.api("viewMoments", (call, args) -> {
            MomentsState s = moments(call);
            for (Long id : (List<Long>) args[0]) {
                MomentRec m = s.moment(id);
                if (m != null && s.canSee(call.state, call.userId(), m)) {
                    m.viewers.add(call.userId());
                }
            }
            return true;
        });
        r.api("getUserPhotosMoments", (call, args) -> {
            MomentsState s = moments(call);
            int userId = (Integer) args[0];
            return page(call, s.select(m -> m.authorId == userId && s.canSee(call.state, call.userId(), m)), (Long) args[1], (Integer) args[2]);
        });
        // moments a user liked, newest moment first (the cursor is a moment id)
        Registry.ApiHandler liked = (call, args) -> {
            MomentsState s = moments(call);
            int userId = (Integer) args[0];
            long cleared = userId == call.userId() ? s.cleared(userId, HISTORY_MY_LIKES) : 0;
            return page(call, s.select(m -> {
                Like like = s.like(m.id, userId);
                return like != null && like.id > cleared && s.canSee(call.state, call.userId(), m);
            }), ((Number) args[1]).longValue(), (Integer) args[2]);
        };
        r.api("getUserLikePhotosMoments", liked);
        r.api("pullSupportPhotosMoments", liked);
        r.api("searchMoments", (call, args) -> {
            MomentsState s = moments(call);
            String query = ((String) args[0]).toLowerCase(Locale.ROOT);
            return page(call, s.select(m -> s.canSee(call.state, call.userId(), m)
                    && (m.text.toLowerCase(Locale.ROOT).contains(query) || m.topics.contains((String) args[0]))), (Long) args[1], (Integer) args[2]);
        });
        r.api("searchMomentsByConversation", (call, args) -> {
            MomentsState s = moments(call);
            List<MomentRec> list = s.select(m -> m.topics.contains((String) args[0]) && s.canSee(call.state, call.userId(), m));
            return page(call, pageOf(list, (Integer) args[1], (Integer) args[2]), 0, 0);
        });
        r.api("getMomentTopics", (call, args) -> {
            int type = (Integer) args[0];
            // every topic is a plain one (type 0): no topic is picked or pinned here
            return topicList(call, topic -> type == 0, (Integer) args[1], (Integer) args[2]);
        });
        r.api("searchTopicList", (call, args) -> {
            String query = ((String) args[0]).toLowerCase(Locale.ROOT);
            return topicList(call, topic -> topic.toLowerCase(Locale.ROOT).contains(query), (Integer) args[1], (Integer) args[2]);
        });

        // ---- likes
        r.api("likeMoment", (call, args) -> {
            MomentsState s = moments(call);
            MomentRec m = visibleMoment(call, (Long) args[0]);
            if (s.like(m.id, call.userId()) == null) {
                Like like = new Like();
                like.id = call.state.nextId();
                like.momentId = m.id;
                like.userId = call.userId();
                like.date = ServerState.now();
                s.likes.put(like.id, like);
                news(call, m.authorId, m.id, 2, like.id);
            }
            return true;
        });
        r.api("cancelLikeMoment", (call, args) -> {
            MomentsState s = moments(call);
            MomentRec m = visibleMoment(call, (Long) args[0]);
            Like like = s.like(m.id, call.userId());
            return like != null && s.likes.remove(like.id) != null;
        });

        // ---- comments and replies
        r.api("getDynamicCommentList", (call, args) -> {
            MomentsState s = moments(call);
            MomentRec m = visibleMoment(call, (Long) args[0]);
            long after = (Long) args[1];
            int limit = (Integer) args[2];
            CommentList answer = new CommentList();
            answer.list = new ArrayList<>();
            for (CommentRec c : s.comments.values()) {
                if (c.momentId == m.id && c.parentId == 0 && c.id > after && s.canSee(m, c, call.userId())
                        && (limit <= 0 || answer.list.size() < limit)) {
                    answer.list.add(comment(call, m, c));
                }
            }
            return answer;
        });
        r.api("getDynamicReplyList", (call, args) -> {
            CommentRec top = liveComment(call, (Long) args[0]);
            MomentRec m = visibleMoment(call, (Long) args[2]);
            if (top.momentId != m.id || top.parentId != 0) {
                throw Call.error(400, "COMMENT_IS_INVALID");
            }
            List<CommentRec> replies = replies(call, m, top.id, (Long) args[1]);
            int limit = (Integer) args[3];
            CommentReplys answer = new CommentReplys();
            answer.commentreplys = new ArrayList<>();
            for (CommentRec c : replies) {
                if (limit <= 0 || answer.commentreplys.size() < limit) {
                    answer.commentreplys.add(reply(call, m, c));
                }
            }
            answer.left_commentreply_num = replies.size() - answer.commentreplys.size();
            return answer;
        });
        r.api("sendComment", (call, args) -> {
            MomentsState s = moments(call);
            MomentRec m = visibleMoment(call, (Long) args[0]);
            CommentRec c = newComment(call, m, (String) args[1]);
            c.state = (Integer) args[2] == COMMENT_SECRET ? COMMENT_SECRET : 0;
            s.comments.put(c.id, c);
            news(call, m.authorId, m.id, 1, c.id);
            return comment(call, m, c);
        });
        r.api("sendReply", (call, args) -> {
            MomentsState s = moments(call);
            MomentRec m = visibleMoment(call, (Long) args[0]);
            CommentRec top = liveComment(call, (Long) args[1]);
            long replyToId = (Long) args[2];
            CommentRec answered = replyToId == 0 ? top : liveComment(call, replyToId);
            if (top.momentId != m.id || top.parentId != 0 || (replyToId != 0 && answered.parentId != top.id)
                    || !s.canSee(m, answered, call.userId())) {
                throw Call.error(400, "COMMENT_IS_INVALID");
            }
            CommentRec c = newComment(call, m, (String) args[3]);
            c.parentId = top.id;
            c.replyToId = replyToId;
            c.toUserId = answered.userId;
            s.comments.put(c.id, c);
            news(call, m.authorId, m.id, 1, top.id);
            if (answered.userId != m.authorId) {
                news(call, answered.userId, m.id, 1, top.id);
            }
            return reply(call, m, c);
        });
        Registry.ApiHandler deleteComment = (call, args) -> {
            MomentsState s = moments(call);
            CommentRec c = liveComment(call, (Long) args[0]);
            MomentRec m = s.moment(c.momentId);
            if (c.userId != call.userId() && m.authorId != call.userId()) {
                throw Call.error(403, "COMMENT_PERMISSION_DENIED");
            }
            c.deleted = true;
            return true;
        };
        r.api("deleteComment", deleteComment);
        r.api("deleteReply", deleteComment);
        r.api("likeMomentComment", (call, args) -> {
            CommentRec c = liveComment(call, (Long) args[0]);
            visibleMoment(call, c.momentId);
            c.likes.add(call.userId());
            return true;
        });
        r.api("unlikeMomentComment", (call, args) -> {
            CommentRec c = liveComment(call, (Long) args[0]);
            return c.likes.remove(call.userId());
        });
        // the comment sheet sends the comment's id here (CommentPresenter.setCommentPrivacy)
        r.api("setCommentPrivacy", (call, args) -> {
            CommentRec c = liveComment(call, (Long) args[0]);
            if (moments(call).moment(c.momentId).authorId != call.userId() || c.parentId != 0) {
                throw Call.error(403, "COMMENT_PERMISSION_DENIED");
            }
            c.state = (Integer) args[1] == COMMENT_SECRET ? COMMENT_SECRET : 0;
            return true;
        });
        r.api("reportMoments", (call, args) -> {
            MomentsState s = moments(call);
            Report report = new Report();
            for (Long id : (List<Long>) args[0]) {
                if (s.canSee(call.state, call.userId(), s.moment(id))) {
                    report.momentIds.add(id);
                }
            }
            if (report.momentIds.isEmpty()) {
                throw Call.error(400, "MOMENT_IS_INVALID");
            }
            TLRPC.ReportReason reason = (TLRPC.ReportReason) args[1];
            report.reason = reason == null || reason.text == null ? "" : reason.text;
            report.reporterId = call.userId();
            report.date = ServerState.now();
            s.reports.add(report);
            return true;
        });

        // ---- the interaction history (DynamicHistoryPresenter)
        r.api("pullBeSupports", (call, args) -> {
            MomentsState s = moments(call);
            int me = call.userId();
            List<Like> list = new ArrayList<>();
            for (Like like : s.likes.values()) {
                MomentRec m = s.moment(like.momentId);
                if (m != null && m.authorId == me && like.userId != me && like.id > s.cleared(me, HISTORY_LIKES_OF_MINE)) {
                    list.add(0, like);
                }
            }
            SupportMoments answer = new SupportMoments();
            answer.setMoments(new ArrayList<>());
            answer.setSupports(new ArrayList<>());
            answer.setUsers(new ArrayList<>());
            Set<Long> momentIds = new LinkedHashSet<>();
            Set<Integer> userIds = new LinkedHashSet<>();
            for (Like like : pageOf(list, (Integer) args[0], (Integer) args[1])) {
                SupportFull support = new SupportFull();
                support.support_id = like.id;
                support.user_id = like.userId;
                support.moment_id = like.momentId;
                support.date = like.date;
                answer.getSupports().add(support);
                momentIds.add(like.momentId);
                userIds.add(like.userId);
            }
            for (Long id : momentIds) {
                answer.getMoments().add(view(call, s.moment(id)));
            }
            for (Integer id : userIds) {
                answer.getUsers().add(user(call, id));
            }
            return answer;
        });
        r.api("pullBeComments", (call, args) -> {
            MomentsState s = moments(call);
            int me = call.userId();
            List<CommentRec> list = new ArrayList<>();
            for (CommentRec c : s.comments.values()) {
                MomentRec m = s.moment(c.momentId);
                if (m != null && c.userId != me && (m.authorId == me || c.toUserId == me) && s.canSee(m, c, me)
                        && c.id > s.cleared(me, HISTORY_COMMENTS_ON_MINE)) {
                    list.add(0, c);
                }
            }
            List<CommentFull> comments = new ArrayList<>();
            Set<Long> momentIds = new LinkedHashSet<>();
            Set<Integer> userIds = new LinkedHashSet<>();
            for (CommentRec c : pageOf(list, (Integer) args[0], (Integer) args[1])) {
                CommentFull full = new CommentFull();
                full.id = c.id;
                full.comment_id = c.parentId == 0 ? c.id : c.parentId;
                full.reply_id = c.replyToId;
                full.message = c.text;
                full.user = user(call, c.userId);
                if (c.toUserId != 0) {
                    full.touser = user(call, c.toUserId);
                    full.flags |= 1;
                }
                full.date = c.date;
                full.moment_id = c.momentId;
                comments.add(full);
                momentIds.add(c.momentId);
                userIds.add(c.userId);
            }
            List<Moment> moments = new ArrayList<>();
            for (Long id : momentIds) {
                moments.add(view(call, s.moment(id)));
            }
            List<TLRPC.User> users = new ArrayList<>();
            for (Integer id : userIds) {
                users.add(user(call, id));
            }
            return commentMoments(moments, comments, users);
        });
        r.api("getFollowUserList", follows(true));
        r.api("getFansUserList", follows(false));
        r.api("deleteMomentHistory", (call, args) -> {
            int list = (Integer) args[0];
            if (list < HISTORY_LIKES_OF_MINE || list > HISTORY_FOLLOW_ME) {
                throw Call.error(400, "TYPE_INVALID");
            }
            moments(call).cleared.put(call.userId() + ":" + list, (long) call.state.nextId());
            return true;
        });
    }

    /** A user's follows (following true) or fans, newest first, after the cursor (a follow id); history mode (4th argument 1) leaves out what the caller cleared. */
    static Registry.ApiHandler follows(boolean following) {
        return (call, args) -> {
            MomentsState s = moments(call);
            int userId = (Integer) args[0];
            long cursor = (Long) args[1];
            int limit = (Integer) args[2];
            long cleared = (Integer) args[3] == 1 && userId == call.userId()
                    ? s.cleared(userId, following ? HISTORY_I_FOLLOW : HISTORY_FOLLOW_ME) : 0;
            List<Follow> list = new ArrayList<>(s.follows.values());
            Collections.reverse(list);
            FollowUserList answer = new FollowUserList();
            answer.list = new ArrayList<>();
            for (Follow f : list) {
                if ((following ? f.fromId : f.toId) == userId && f.id > cleared && (cursor <= 0 || f.id < cursor)
                        && (limit <= 0 || answer.list.size() < limit)) {
                    FollowUser user = new FollowUser();
                    user.user = user(call, following ? f.toId : f.fromId);
                    user.listId = f.id;
                    user.date = f.date;
                    answer.list.add(user);
                }
            }
            return answer;
        };
    }

    private static CommentRec newComment(Call call, MomentRec m, String text) {
        if (m.commentClose != 0) {
            throw Call.error(400, "COMMENT_CLOSED");
        }
        if (text == null || text.trim().isEmpty()) {
            throw Call.error(400, "MESSAGE_EMPTY");
        }
        CommentRec c = new CommentRec();
        c.id = call.state.nextId();
        c.momentId = m.id;
        c.userId = call.userId();
        c.text = text;
        c.date = ServerState.now();
        return c;
    }

    private static CommentMoments commentMoments(List<Moment> moments, List<CommentFull> comments, List<TLRPC.User> users) {
        CommentMoments answer = new CommentMoments();
        try {
            set(answer, "moments", moments);
            set(answer, "comments", comments);
            set(answer, "users", users);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** CommentMoments has getters only (the app only reads it). */
    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

}
