package org.telegram.ui.mvp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.dynamic.activity.DynamicHistoryActivity;
import org.telegram.ui.mvp.dynamic.activity.DynamicMain2Activity;
import org.telegram.ui.mvp.dynamic.activity.PublishDynamicActivity;

import standin.server.MomentsHandlers;

import static org.telegram.ui.mvp.addcontact.ContactsTestUsers.byOther;

/**
 * The moment screens as a user reaches them: main screen → Discover → Moments.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest {
    private TestApp app;

    @After
    public void tearDown() {
        MomentsTestKit.clearGallery();
        if (app != null) {
            app.stop();
        }
    }

    /** dynamic-06, dynamic-09: publish with a photo; a friend likes and comments; the history shows both. */
    @Test
    public void aPhotoMomentFromTheGalleryGetsAFriendsLikeAndCommentInTheHistory() throws Exception {
        app = TestApp.signUp("13800001301", "Ann");
        TLRPC.User bob = MomentsTestKit.friend(app, "8613800001302", "Bob");
        MomentsTestKit.addGalleryPhoto(app, "beach.jpg");
        DynamicMain2Activity home = MomentsTestKit.openMoments(app);
        TestApp.click(home.getFragmentView().findViewById(R.id.ivCamera));
        PublishDynamicActivity publish = app.top(PublishDynamicActivity.class);
        View view = publish.getFragmentView();
        TestApp.type(view.findViewById(R.id.etContent), "Sunny day");
        Screen.tapRow(view, "+");
        Screen.tapInDialog(app.activity.getString(R.string.ChooseFromGallery));
        AlbumFragment album = app.top(AlbumFragment.class);
        RecyclerView grid = album.getFragmentView().findViewById(R.id.base_recycler);
        TestApp.waitUntil(() -> grid.getChildCount() == 1);
        TestApp.click(grid.getChildAt(0).findViewById(R.id.llCheck));
        TestApp.click(album.getFragmentView().findViewById(R.id.btSend));
        app.top(PublishDynamicActivity.class);
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.base_recycler)).getAdapter().getItemCount() - 1);
        TestApp.click(publish.getActionBar().createMenu().getItem(-2));
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        TestApp.waitUntil(() -> !moments.moments.isEmpty());
        MomentsHandlers.MomentRec rec = moments.moments.values().iterator().next();
        assertEquals("Sunny day", rec.text);
        assertEquals(MomentsHandlers.FRIENDS, rec.visibility);
        assertNotNull(rec.medias.get(0).photo);
        assertTrue(app.top() == home);

        // Bob finds it in his feed, likes it and comments.
        List<Moment> feed = byOther(() -> BufferRequest.baseApi().getFollowMomentsNoCache(0, 20)).list;
        assertEquals("Sunny day", feed.get(0).message);
        byOther(() -> BufferRequest.baseApi().likeMoment(rec.id));
        byOther(() -> BufferRequest.baseApi().sendComment(rec.id, "Lovely!", 0));

        TestApp.click(home.getFragmentView().findViewById(R.id.ivMine));
        View history = app.top(DynamicHistoryActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(history).contains("Bob|" + app.activity.getString(R.string.HistoryLikedYourMoment)));
        Screen.tap(history, app.activity.getString(R.string.DiscussMe));
        TestApp.waitUntil(() -> Screen.texts(history).contains("Bob|Lovely!"));
    }

    /** dynamic-01, dynamic-03: the Follow page lists a friend's moment; a like and a comment from its row. */
    @Test
    public void theFeedShowsAFriendsMomentThatILikeAndCommentOn() throws Exception {
        app = TestApp.signUp("13800001311", "Cid");
        TLRPC.User dan = MomentsTestKit.friend(app, "8613800001312", "Dan");
        long id = MomentsTestKit.publishAsOther(app, "Mountains at dawn", MomentsHandlers.FRIENDS);
        DynamicMain2Activity home = MomentsTestKit.openMoments(app);
        View view = home.getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(view).contains("Mountains at dawn"));
        View row = Screen.row(view, "Mountains at dawn");
        TestApp.click(row.findViewById(R.id.ll_like));
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        TestApp.waitUntil(() -> moments.like(id, me) != null);
        TestApp.waitUntil(() -> "1".contentEquals(((TextView) row.findViewById(R.id.tv_like_count)).getText()));

        TestApp.click(row.findViewById(R.id.tv_comment_count));
        TestApp.type(view.findViewById(R.id.et_comment), "So pretty");
        TestApp.click(view.findViewById(R.id.tv_send_comment));
        TestApp.waitUntil(() -> Screen.texts(view).contains("Cid: So pretty"));
        MomentsHandlers.CommentRec comment = moments.comments.values().iterator().next();
        assertEquals(id, comment.momentId);
        assertEquals(me, comment.userId);
        assertEquals("So pretty", comment.text);
    }

    /** dynamic-04, dialog-17, dialog-07: the Recommended page, a like, the more menu's report. */
    @Test
    public void aRecommendedMomentIsLikedAndReportedFromItsPage() throws Exception {
        app = TestApp.signUp("13800001321", "Eva");
        ContactsTestUsers.stranger(app, "8613800001322", "Fay");
        long id = MomentsTestKit.publishAsOther(app, "Street food tour", MomentsHandlers.PUBLIC);
        DynamicMain2Activity home = MomentsTestKit.openMoments(app);
        View view = home.getFragmentView();
        Screen.tap(view, app.activity.getString(R.string.Recommentd));
        TestApp.waitUntil(() -> Screen.texts(view).contains("Street food tour"));
        View page = Screen.row(view, "Street food tour");
        TestApp.click(page.findViewById(R.id.ivLike));
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        TestApp.waitUntil(() -> moments.like(id, me) != null);

        TestApp.click(page.findViewById(R.id.ivMore));
        PopupWindow pop = shadowOf(app.activity.getApplication()).getLatestPopupWindow();
        TestApp.click(pop.getContentView().findViewById(R.id.llReport));
        Screen.tapInDialog(app.activity.getString(R.string.ReportMomentSpam));
        TestApp.waitUntil(() -> !moments.reports.isEmpty());
        assertEquals(app.activity.getString(R.string.ReportMomentSpam), moments.reports.get(0).reason);
        assertEquals(Collections.singletonList(id), moments.reports.get(0).momentIds);
        assertEquals(me, moments.reports.get(0).reporterId);
    }

    /** dynamic-05: the comment sheet of a recommended moment: a comment, and a reply to another's. */
    @Test
    public void theCommentSheetSendsACommentAndAReply() throws Exception {
        app = TestApp.signUp("13800001331", "Gus");
        ContactsTestUsers.stranger(app, "8613800001332", "Hal");
        long id = MomentsTestKit.publishAsOther(app, "Harbour lights", MomentsHandlers.PUBLIC);
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().sendComment(id, "First!", 0));
        View view = MomentsTestKit.openMoments(app).getFragmentView();
        Screen.tap(view, app.activity.getString(R.string.Recommentd));
        TestApp.waitUntil(() -> Screen.texts(view).contains("Harbour lights"));
        TestApp.click(Screen.row(view, "Harbour lights").findViewById(R.id.ivMsg));
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("comment");
        View comments = sheet.getDialog().getWindow().getDecorView();
        TestApp.waitUntil(() -> Screen.texts(comments).contains("First!"));
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        TestApp.type(comments.findViewById(R.id.et_comment), "Beautiful");
        TestApp.click(comments.findViewById(R.id.tv_send_comment));
        TestApp.waitUntil(() -> Screen.texts(comments).contains("Gus|") && Screen.texts(comments).contains("Beautiful"));
        MomentsHandlers.CommentRec comment = moments.comments.get(Collections.max(moments.comments.keySet()));
        assertEquals("Beautiful", comment.text);
        assertEquals(0, comment.parentId);

        // A tap on Hal's comment answers it.
        RecyclerView list = sheet.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.base_recycler);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.idle();
        Screen.tapRow(comments, "First!");
        TestApp.type(comments.findViewById(R.id.et_comment), "Agreed");
        TestApp.click(comments.findViewById(R.id.tv_send_comment));
        TestApp.waitUntil(() -> moments.comments.size() == 3);
        MomentsHandlers.CommentRec reply = moments.comments.get(Collections.max(moments.comments.keySet()));
        assertEquals("Agreed", reply.text);
        assertEquals(Collections.min(moments.comments.keySet()).longValue(), reply.parentId);
        sheet.dismiss();
    }
}
