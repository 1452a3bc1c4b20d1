package org.telegram.ui.mvp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.CommentMoments;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.SupportMoments;
import org.telegram.entity.response.UserDetailInfo;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.dynamic.contract.FriendDynamicContract;
import org.telegram.ui.mvp.dynamic.contract.PublishDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.FriendDynamicPresenter;
import org.telegram.ui.mvp.dynamic.presenter.PublishDynamicPresenter;
import org.telegram.ui.mvp.follow.contract.FollowAndFansContractF;
import org.telegram.ui.mvp.follow.presenter.FollowAndFansPresenterF;

import standin.server.MomentsHandlers;
import standin.server.StandInServer;
import standin.server.TestServer;

/**
 * Moments through the presenters and requests the moment screens use (their screens wait on the
 * rest of the app to compile): publish with a photo, the feed of a follower, likes and comments,
 * the author's interaction history; and who may see a moment.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsFlowTest {
    private StandInServer server;
    private TLRPC.User ann;
    private TLRPC.User bob;

    @Before
    public void signUp() {
        server = TestServer.start();
        ann = TestServer.signUp(server, 0, "8613800000301", "Ann");
        bob = TestServer.signUp(server, 1, "8613800000302", "Bob");
        UserConfig.getInstance(0).setCurrentUser(ann);
        UserConfig.getInstance(1).setCurrentUser(bob);
        UserConfig.selectedAccount = 0;
    }

    @After
    public void stop() {
        UserConfig.selectedAccount = 0;
        server.stop();
    }

    /** A presenter's view that keeps the arguments of each call by method name; getPage is 0. */
    @SuppressWarnings("unchecked")
    static <V> V view(Class<V> type, Map<String, Object[]> calls) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? new Object[0] : args);
            Class<?> r = method.getReturnType();
            return r == long.class ? 0L : r == boolean.class ? false : r == int.class ? 0 : null;
        });
    }

    /** Sends what the runnable starts from the account (requests take their account when made). */
    private static void as(int account, Runnable requests) {
        UserConfig.selectedAccount = account;
        try {
            requests.run();
        } finally {
            UserConfig.selectedAccount = 0;
        }
    }

    private static <T> void send(io.reactivex.Observable<RespResult<T>> request, List<T> answers) {
        RxUtil.addHttpSubscribe(request, new CommonSubscriber<RespResult<T>>() {
            @Override
            public void onNext(RespResult<T> result) {
                answers.add(result.get());
            }
        });
    }

    private MomentsHandlers.MomentsState moments() {
        return server.state.module(MomentsHandlers.MomentsState.class);
    }

    private static MediaController.PhotoEntry photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new MediaController.PhotoEntry(0, 1, file.lastModified(), file.getPath(), 0, false, 64, 48, file.length());
    }

    @Test
    public void aPublishedPhotoMomentReachesAFollowerWhoseLikeAndCommentTheAuthorSees() throws Exception {
        Map<String, Object[]> publishCalls = new ConcurrentHashMap<>();
        PublishDynamicPresenter publish = new PublishDynamicPresenter();
        publish.attachView(view(PublishDynamicContract.View.class, publishCalls));
        publish.uploadDynamic("uuid-1", "Sunny day #sea", Collections.singletonList(photo()), MomentsHandlers.PUBLIC,
                "[\"sea\"]", "", "", 0, 0, new ArrayList<>(), new ArrayList<>());
        assertTrue(publishCalls.containsKey("finishView"));
        TestServer.waitUntil(() -> !moments().moments.isEmpty());
        MomentsHandlers.MomentRec rec = moments().moments.values().iterator().next();
        assertEquals("Sunny day #sea", rec.text);
        assertEquals(ann.id, rec.authorId);
        assertEquals("uuid-1", rec.uuid);
        assertEquals(Collections.singletonList("sea"), rec.topics);
        assertEquals(1, rec.medias.size());
        assertNotNull(rec.medias.get(0).photo);

        // Bob follows Ann (from his list of people to follow) and her moment is in his feed.
        Map<String, Object[]> followCalls = new ConcurrentHashMap<>();
        FollowAndFansPresenterF follow = new FollowAndFansPresenterF();
        follow.attachView(view(FollowAndFansContractF.View.class, followCalls));
        as(1, () -> follow.followUser(ann.id));
        TestServer.waitUntil(() -> followCalls.containsKey("setFollowStatus"));
        assertEquals(1, followCalls.get("setFollowStatus")[0]);
        as(1, () -> follow.getUserDetailInfo(ann.id));
        TestServer.waitUntil(() -> followCalls.containsKey("showUserDetailInfo"));
        UserDetailInfo annInfo = (UserDetailInfo) followCalls.get("showUserDetailInfo")[0];
        assertEquals(1, annInfo.follow_from_num);
        assertEquals(1, annInfo.follow_state);

        Map<String, Object[]> feedCalls = new ConcurrentHashMap<>();
        FriendDynamicPresenter feed = new FriendDynamicPresenter();
        feed.attachView(view(FriendDynamicContract.View.class, feedCalls));
        as(1, () -> feed.requestDynamicList(new ArrayList<>(), false, 0));
        TestServer.waitUntil(() -> feedCalls.containsKey("showDynamicList"));
        List<Moment> seen = (List<Moment>) feedCalls.get("showDynamicList")[0];
        assertEquals(1, seen.size());
        assertEquals("Sunny day #sea", seen.get(0).message);
        assertEquals(ann.id, seen.get(0).user.id);

        // Bob likes and comments, as the feed's rows send them.
        long momentId = seen.get(0).moment_id;
        List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        as(1, () -> {
            send(BufferRequest.baseApi().likeMoment(momentId), (List) answers);
            send(BufferRequest.baseApi().sendComment(momentId, "Lovely!", 0), (List) answers);
        });
        TestServer.waitUntil(() -> answers.size() == 2);
        assertNotNull(moments().like(momentId, bob.id));

        // Ann's history (the requests of its "liked me" and "commented on me" tabs).
        List<Object> history = Collections.synchronizedList(new ArrayList<>());
        send(BufferRequest.baseApi().pullBeSupportsNoCache(0, 20), (List) history);
        send(BufferRequest.baseApi().pullBeCommentsNoCache(0, 20), (List) history);
        TestServer.waitUntil(() -> history.size() == 2);
        SupportMoments likes = (SupportMoments) (history.get(0) instanceof SupportMoments ? history.get(0) : history.get(1));
        CommentMoments comments = (CommentMoments) (history.get(0) instanceof CommentMoments ? history.get(0) : history.get(1));
        assertEquals(1, likes.getSupports().size());
        assertEquals(bob.id, likes.getSupports().get(0).user_id);
        assertEquals(momentId, likes.getSupports().get(0).moment_id);
        assertEquals(1, comments.getComments().size());
        assertEquals("Lovely!", comments.getComments().get(0).message);
        assertEquals(bob.id, comments.getComments().get(0).user.id);
    }

    @Test
    public void onlyMeAndSecretCommentsStayWithTheirPeople() throws Exception {
        List<Object> answers = Collections.synchronizedList(new ArrayList<>());
        // Bob follows Ann; Ann publishes one moment for everyone and one for herself only.
        as(1, () -> send(BufferRequest.baseApi().followUser(ann.id), (List) answers));
        TestServer.waitUntil(() -> answers.size() == 1);
        PublishDynamicPresenter publish = new PublishDynamicPresenter();
        publish.attachView(view(PublishDynamicContract.View.class, new ConcurrentHashMap<>()));
        publish.uploadDynamic("u-all", "For all", Collections.singletonList(photo()), MomentsHandlers.PUBLIC, "", "", "", 0, 0, new ArrayList<>(), new ArrayList<>());
        TestServer.waitUntil(() -> moments().moments.size() == 1);
        publish.uploadDynamic("u-me", "Just me", Collections.singletonList(photo()), MomentsHandlers.ONLY_ME, "", "", "", 0, 0, new ArrayList<>(), new ArrayList<>());
        TestServer.waitUntil(() -> moments().moments.size() == 2);

        Map<String, Object[]> feedCalls = new ConcurrentHashMap<>();
        FriendDynamicPresenter feed = new FriendDynamicPresenter();
        feed.attachView(view(FriendDynamicContract.View.class, feedCalls));
        as(1, () -> feed.requestDynamicList(new ArrayList<>(), false, 0));
        TestServer.waitUntil(() -> feedCalls.containsKey("showDynamicList"));
        List<Moment> seen = (List<Moment>) feedCalls.get("showDynamicList")[0];
        assertEquals(1, seen.size());
        assertEquals("For all", seen.get(0).message);

        // A secret comment (type 1) is seen by the author, not by a third user.
        long momentId = seen.get(0).moment_id;
        as(1, () -> send(BufferRequest.baseApi().sendComment(momentId, "Just between us", 1), (List) answers));
        TestServer.waitUntil(() -> answers.size() == 2);
        send(BufferRequest.baseApi().getMomentById(momentId), (List) answers);
        TestServer.waitUntil(() -> answers.size() == 3);
        assertEquals("Just between us", ((Moment) answers.get(2)).comments.get(0).message);

        TLRPC.User cat = TestServer.signUp(server, 2, "8613800000303", "Cat");
        UserConfig.getInstance(2).setCurrentUser(cat);
        as(2, () -> send(BufferRequest.baseApi().getMomentById(momentId), (List) answers));
        TestServer.waitUntil(() -> answers.size() == 4);
        List<Comment> catSees = ((Moment) answers.get(3)).comments;
        assertFalse(catSees.stream().anyMatch(c -> "Just between us".equals(c.message)));
    }
}
