/*
 * Robolectric tests of the moment screens. Each test signs up a fresh user and sets up other users
 * with MomentsTestKit or ContactsTestUsers. It then drives screens through the TestApp and Screen
 * helpers and checks the result in the server's MomentsState module (moments, comments, likes,
 * reports, follows, lookBack). byOther runs a BufferRequest api call as the other user, to see
 * what that user gets, while waitUntil holds each check until an asynchronous reply has landed.
 * tearDown stops the app only when a sign-up has set it.
 */
package org.telegram.ui.mvp.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.dynamic.activity.DynamicHistoryActivity;
import org.telegram.ui.mvp.dynamic.activity.DynamicVisibilityActivity;
import org.telegram.ui.mvp.dynamic.activity.SearchDynamicActivity;
import org.telegram.ui.mvp.dynamic.activity.SelectLocationActivity;
import org.telegram.ui.mvp.follow.activity.FollowAndFans2Activity;
import org.telegram.ui.mvp.dynamic.activity.UserDynamicDetailActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.search.activity.SearchActivity;
import org.telegram.ui.mvp.search.activity.SearchSingleActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.setting.activity.PrivacySettingActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.ui.mvp.dynamic.activity.DynamicMain2Activity;
import org.telegram.ui.mvp.dynamic.activity.PublishDynamicActivity;

import standin.server.MomentsHandlers;

import static org.telegram.ui.mvp.addcontact.ContactsTestUsers.byOther;

/**
 * The moment screens as a user reaches them: main screen → Discover → Moments.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest {
    /**
     * Stays null if a test fails before signing up.
     */
    private TestApp app;

    @After
    public void tearDown() {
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
        MomentsTestKit.pickGalleryPhoto(app, publish);
        // The adapter holds one item more than the chosen pictures, so a count minus one equal to
        // 1 means exactly one picture was picked.
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.base_recycler)).getAdapter().getItemCount() - 1);
        MomentsTestKit.submit(publish);
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        // The upload replies asynchronously, so the test waits for the server to store the moment
        // before reading it.
        TestApp.waitUntil(() -> !moments.moments.isEmpty());
        // Only one moment exists, so the first value is the one just published.
        MomentsHandlers.MomentRec rec = moments.moments.values().iterator().next();
        assertEquals("Sunny day", rec.text);
        // FRIENDS is the visibility a moment gets when nothing is chosen on the who-can-see
        // screen.
        assertEquals(MomentsHandlers.FRIENDS, rec.visibility);
        assertNotNull(rec.medias.get(0).photo);
        // After a successful publish the screen closes back to the moments home.
        assertTrue(app.top() == home);

        // Bob finds it in his feed, likes it and comments.
        List<Moment> feed = byOther(() -> BufferRequest.baseApi().getFollowMomentsNoCache(0, 20)).list;
        assertEquals("Sunny day", feed.get(0).message);
        byOther(() -> BufferRequest.baseApi().likeMoment(rec.id));
        byOther(() -> BufferRequest.baseApi().sendComment(rec.id, "Lovely!", 0));

        TestApp.click(home.getFragmentView().findViewById(R.id.ivMine));
        View history = app.top(DynamicHistoryActivity.class).getFragmentView();
        // Screen.texts gives a row's texts as one entry joined by |, so the name and the like
        // notice must appear in the same row.
        TestApp.waitUntil(() -> Screen.texts(history).contains("Bob|" + app.activity.getString(R.string.HistoryLikedYourMoment)));
        // The likes show first, and this tap switches the history to the comments on my moments.
        Screen.tap(history, app.activity.getString(R.string.DiscussMe));
        TestApp.waitUntil(() -> Screen.texts(history).contains("Bob|Lovely!"));
    }

    /** Two topics written one after the other both go with the moment. */
    @Test
    public void twoTopicsWrittenTogetherBothGoWithTheMoment() throws Exception {
        app = TestApp.signUp("13800001365", "Kim");
        MomentsTestKit.addGalleryPhoto(app, "sea.jpg");
        TestApp.click(MomentsTestKit.openMoments(app).getFragmentView().findViewById(R.id.ivCamera));
        PublishDynamicActivity publish = app.top(PublishDynamicActivity.class);
        // The two topics are typed with no space between them, and the server must still get both,
        // in the order written.
        TestApp.type(publish.getFragmentView().findViewById(R.id.etContent), "#sea#sun");
        MomentsTestKit.pickGalleryPhoto(app, publish);
        MomentsTestKit.submit(publish);
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        TestApp.waitUntil(() -> !moments.moments.isEmpty());
        assertEquals(java.util.Arrays.asList("sea", "sun"), moments.moments.values().iterator().next().topics);
    }

    /** dynamic-01, dynamic-03: the Follow page lists a friend's moment; a like and a comment from its row. */
    @Test
    public void theFeedShowsAFriendsMomentThatILikeAndCommentOn() throws Exception {
        app = TestApp.signUp("13800001311", "Cid");
        TLRPC.User dan = MomentsTestKit.friend(app, "8613800001312", "Dan");
        // The other user publishes for friends only, and the returned id identifies that moment in
        // the server's state.
        long id = MomentsTestKit.publishAsOther(app, "Mountains at dawn", MomentsHandlers.FRIENDS);
        DynamicMain2Activity home = MomentsTestKit.openMoments(app);
        View view = home.getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(view).contains("Mountains at dawn"));
        View row = Screen.row(view, "Mountains at dawn");
        TestApp.click(row.findViewById(R.id.ll_like));
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        // The like is recorded on the server under my user id for this moment.
        TestApp.waitUntil(() -> moments.like(id, me) != null);
        // The row's counter updates from 0 to 1 once the like succeeds.
        TestApp.waitUntil(() -> "1".contentEquals(((TextView) row.findViewById(R.id.tv_like_count)).getText()));

        // Tapping the comment count opens the comment input on the same page.
        TestApp.click(row.findViewById(R.id.tv_comment_count));
        TestApp.type(view.findViewById(R.id.et_comment), "So pretty");
        TestApp.click(view.findViewById(R.id.tv_send_comment));
        // The feed shows a comment as the commenter's name, a colon and the text.
        TestApp.waitUntil(() -> Screen.texts(view).contains("Cid: So pretty"));
        // This is the only comment, so the first value is the one sent.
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
        // The stranger's moment is PUBLIC, which is what puts it on the Recommended page even
        // though the users are not friends.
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
        // The more button shows a PopupWindow, which Robolectric exposes as the application's
        // latest popup.
        PopupWindow pop = shadowOf(app.activity.getApplication()).getLatestPopupWindow();
        TestApp.click(pop.getContentView().findViewById(R.id.llReport));
        Screen.tapInDialog(app.activity.getString(R.string.ReportMomentSpam));
        TestApp.waitUntil(() -> !moments.reports.isEmpty());
        // The reason stored on the server is the option's displayed text.
        assertEquals(app.activity.getString(R.string.ReportMomentSpam), moments.reports.get(0).reason);
        // The report lists exactly one moment id, the one this page shows.
        assertEquals(Collections.singletonList(id), moments.reports.get(0).momentIds);
        assertEquals(me, moments.reports.get(0).reporterId);
    }

    /** dynamic-05: the comment sheet of a recommended moment: a secret comment, and a reply to another's. */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void theCommentSheetSendsACommentAndAReply() throws Exception {
        app = TestApp.signUp("13800001331", "Gus");
        ContactsTestUsers.stranger(app, "8613800001332", "Hal");
        long id = MomentsTestKit.publishAsOther(app, "Harbour lights", MomentsHandlers.PUBLIC);
        // A plain comment from the other user already exists before the sheet opens, so it is both
        // the visible row and the target of the later reply.
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().sendComment(id, "First!", 0));
        View view = MomentsTestKit.openMoments(app).getFragmentView();
        Screen.tap(view, app.activity.getString(R.string.Recommentd));
        TestApp.waitUntil(() -> Screen.texts(view).contains("Harbour lights"));
        TestApp.click(Screen.row(view, "Harbour lights").findViewById(R.id.ivMsg));
        // The sheet is a DialogFragment registered under the tag "comment", and its views live in
        // the dialog's own window.
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag("comment");
        View comments = sheet.getDialog().getWindow().getDecorView();
        TestApp.waitUntil(() -> Screen.texts(comments).contains("First!"));
        // The sheet opens with its bar inside the window, showing one row (no second field) and one avatar.
        View bar = comments.findViewById(R.id.comment_view);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bar's bottom edge, its y in the window plus its height, must not pass the window's
        // height.
        assertTrue("bar ends at " + (at[1] + bar.getHeight()) + " of " + comments.getHeight(), at[1] + bar.getHeight() <= comments.getHeight());
        assertFalse(bar.findViewById(R.id.llContainer).isShown());
        assertFalse(bar.findViewById(R.id.civ_avatar).isShown());
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        TestApp.type(comments.findViewById(R.id.et_comment), "Beautiful");
        // The bar shows one "Secret" box, the one its send reads.
        Screen.tap(comments, app.activity.getString(R.string.CommentSecret));
        TestApp.click(comments.findViewById(R.id.tv_send_comment));
        TestApp.waitUntil(() -> Screen.texts(comments).contains("Gus|") && Screen.texts(comments).contains("Beautiful"));
        // The newest comment is taken as the one with the largest key.
        MomentsHandlers.CommentRec comment = moments.comments.get(Collections.max(moments.comments.keySet()));
        assertEquals("Beautiful", comment.text);
        // A parentId of 0 means a top-level comment rather than a reply.
        assertEquals(0, comment.parentId);
        assertEquals(MomentsHandlers.COMMENT_SECRET, comment.state);
        ContactsTestUsers.stranger(app, "8613800001333", "Ivy");
        // A third user reads only the plain comment.
        assertEquals(Collections.singletonList("First!"), byOther(() -> BufferRequest.baseApi()
                .getDynamicCommentList(id, 0, 20)).list.stream().map(c -> c.message).collect(Collectors.toList()));

        // A tap on Hal's comment answers it.
        RecyclerView list = sheet.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.base_recycler);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.idle();
        Screen.tapRow(comments, "First!");
        TestApp.type(comments.findViewById(R.id.et_comment), "Agreed");
        TestApp.click(comments.findViewById(R.id.tv_send_comment));
        // There are three comments now: the first one, the secret one and the reply.
        TestApp.waitUntil(() -> moments.comments.size() == 3);
        MomentsHandlers.CommentRec reply = moments.comments.get(Collections.max(moments.comments.keySet()));
        assertEquals("Agreed", reply.text);
        // The reply's parent is the smallest key, which is the first comment made before the sheet
        // opened.
        assertEquals(Collections.min(moments.comments.keySet()).longValue(), reply.parentId);
        // What is sent after the reply is a comment of its own again.
        TestApp.type(comments.findViewById(R.id.et_comment), "Worth the climb");
        TestApp.click(comments.findViewById(R.id.tv_send_comment));
        // The fourth comment must have parent 0, so the reply target does not carry over to the
        // next send.
        TestApp.waitUntil(() -> moments.comments.size() == 4);
        assertEquals(0, moments.comments.get(Collections.max(moments.comments.keySet())).parentId);
        // Dismissing the sheet leaves no dialog open for tearDown.
        sheet.dismiss();
    }

    /**
     * dynamic-06's check, dynamic-07: publishing without a picture asks for one; a moment for me
     * alone, chosen on the who-can-see screen (its dot shows it chosen), stays out of a friend's feed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMomentNeedsAPictureAndOneForMeAloneStaysOutOfAFriendsFeed() throws Exception {
        app = TestApp.signUp("13800001341", "Ida");
        MomentsTestKit.friend(app, "8613800001342", "Jon");
        MomentsTestKit.addGalleryPhoto(app, "diary.jpg");
        TestApp.click(MomentsTestKit.openMoments(app).getFragmentView().findViewById(R.id.ivCamera));
        PublishDynamicActivity publish = app.top(PublishDynamicActivity.class);
        View view = publish.getFragmentView();
        TestApp.type(view.findViewById(R.id.etContent), "Dear diary");
        MomentsTestKit.submit(publish);
        // Submitting without a picture shows a dialog asking for one, and nothing is uploaded.
        TestApp.awaitDialog(app.activity.getString(R.string.ChoosePublishPictureOrVideo));
        // The negative button dismisses the dialog and leaves the publish screen as it was.
        TestApp.clickDialogButton(false);
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        assertTrue(moments.moments.isEmpty());

        TestApp.click(view.findViewById(R.id.mTvVisibility));
        View visibility = app.top(DynamicVisibilityActivity.class).getFragmentView();
        // The contact pickers show only with the choice they belong to; a tap on one opens the picker.
        assertFalse(visibility.findViewById(R.id.tvSeeContact).isShown() || visibility.findViewById(R.id.tvUnSeeContact).isShown());
        Screen.tap(visibility, app.activity.getString(R.string.DynamicVisibleGroupUnSee));
        assertTrue(visibility.findViewById(R.id.tvUnSeeContact).isShown() && !visibility.findViewById(R.id.tvSeeContact).isShown());
        Screen.tap(visibility, app.activity.getString(R.string.DynamicVisibleGroupSee));
        assertTrue(visibility.findViewById(R.id.tvSeeContact).isShown() && !visibility.findViewById(R.id.tvUnSeeContact).isShown());
        Screen.tap(visibility, app.activity.getString(R.string.SelectContacts));
        // Closing the picker without choosing must return to the visibility screen, which the next
        // call checks.
        app.top(SelectContactsActivity.class).finishFragment();
        app.top(DynamicVisibilityActivity.class);
        TestApp.click(visibility.findViewById(R.id.fl_just_yourself));
        // The selected dot's bitmap must differ from the unselected one's, which shows the
        // selection is drawn.
        assertFalse(dot(visibility, R.id.iv_just_yourself_select).sameAs(dot(visibility, R.id.iv_all_select)));
        // The action bar item with id -2 is clicked to leave the visibility screen with the
        // choice.
        TestApp.click(app.top().getActionBar().createMenu().getItem(-2));
        app.top(PublishDynamicActivity.class);
        assertTrue(Screen.texts(view).contains(app.activity.getString(R.string.DynamicVisibleJustYourself)));
        MomentsTestKit.pickGalleryPhoto(app, publish);
        MomentsTestKit.submit(publish);
        TestApp.waitUntil(() -> moments.moments.size() == 1);
        // The picture was added after the failed try, so this time the moment is stored as
        // ONLY_ME.
        assertEquals(MomentsHandlers.ONLY_ME, moments.moments.values().iterator().next().visibility);
        // The friend's feed stays empty because the only moment is for its author alone.
        assertTrue(byOther(() -> BufferRequest.baseApi().getFollowMomentsNoCache(0, 20)).list.isEmpty());
    }

    /**
     * Returns the image's bitmap, and throws ClassCastException if the drawable is not a
     * BitmapDrawable.
     */
    private static Bitmap dot(View screen, int id) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
    }

    /** dynamic-07: my moment for chosen people (Bob) shows its time in my feed once the server holds it. */
    @Test
    public void myMomentForChosenPeopleShowsItsTimeInMyFeed() throws Exception {
        app = TestApp.signUp("13800001401", "Tia");
        // Bob, added as the app adds a contact (so that its contact picker lists him), adds me back.
        TLRPC.User bob = ContactsTestUsers.stranger(app, "8613800001402", "Bob");
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        // The contact is added through ContactsController, the same way the app adds one, so the
        // contact picker lists it.
        contacts.addContact(bob, false);
        ContactsTestUsers.addsMeBack();
        // The picker reads contactsDict, so the test waits until the contact is in it.
        TestApp.waitUntil(() -> contacts.contactsDict.containsKey(bob.id));
        MomentsTestKit.addGalleryPhoto(app, "kite.jpg");
        View home = MomentsTestKit.openMoments(app).getFragmentView();
        TestApp.click(home.findViewById(R.id.ivCamera));
        PublishDynamicActivity publish = app.top(PublishDynamicActivity.class);
        TestApp.type(publish.getFragmentView().findViewById(R.id.etContent), "Kite for Bob");
        MomentsTestKit.pickGalleryPhoto(app, publish);
        TestApp.click(publish.getFragmentView().findViewById(R.id.mTvVisibility));
        DynamicVisibilityActivity visibility = app.top(DynamicVisibilityActivity.class);
        Screen.tap(visibility.getFragmentView(), app.activity.getString(R.string.DynamicVisibleGroupSee));
        Screen.tap(visibility.getFragmentView(), app.activity.getString(R.string.SelectContacts));
        SelectContactsActivity picker = app.top(SelectContactsActivity.class);
        Screen.tapRow(picker.getFragmentView(), "Bob");
        ContactsTestUsers.submit(picker);
        // Leaving the picker offers to keep the chosen people as a label, and the negative button
        // declines.
        TestApp.clickDialogButton(false); // not kept as a label
        ContactsTestUsers.submit(app.top(DynamicVisibilityActivity.class));
        MomentsTestKit.submit(app.top(PublishDynamicActivity.class));
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        TestApp.waitUntil(() -> moments.moments.size() == 1);
        // The server's allow list holds exactly the one chosen contact.
        assertEquals(Collections.singletonList(bob.id), moments.moments.values().iterator().next().allowIds);
        String sending = app.activity.getString(R.string.Sending);
        // The feed row shows the Sending text until the server confirms the moment, and then shows
        // its time.
        TestApp.waitUntil(() -> !sending.contentEquals(((TextView) Screen.row(home, "Kite for Bob").findViewById(R.id.tv_create_time)).getText()));
    }

    /** dynamic-08: the place picked for a moment goes with it. */
    @Test
    public void aPlacePickedNearbyGoesWithTheMoment() throws Exception {
        // The location properties are set before sign-up and cleared in finally, so later tests in
        // the same JVM never see them.
        System.setProperty("standin.location", "31.2304,121.4737");
        System.setProperty("standin.location.city", "Shanghai");
        System.setProperty("standin.location.name", "People's Square");
        try {
            app = TestApp.signUp("13800001351", "Kim");
            MomentsTestKit.addGalleryPhoto(app, "square.jpg");
            // Location permissions are granted before the place picker opens, so it can query
            // nearby places without a prompt.
            shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
            TestApp.click(MomentsTestKit.openMoments(app).getFragmentView().findViewById(R.id.ivCamera));
            PublishDynamicActivity publish = app.top(PublishDynamicActivity.class);
            View view = publish.getFragmentView();
            MomentsTestKit.pickGalleryPhoto(app, publish);
            TestApp.click(view.findViewById(R.id.llLocation));
            View places = app.top(SelectLocationActivity.class).getFragmentView();
            TestApp.waitUntil(() -> Screen.texts(places).contains("People's Square"));
            Screen.tapRow(places, "People's Square");
            app.top(PublishDynamicActivity.class);
            // The publish screen shows the place as city, " · ", then name, in one text entry.
            assertTrue(Screen.texts(view).contains("Shanghai · People's Square|"));
            MomentsTestKit.submit(publish);
            MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
            TestApp.waitUntil(() -> moments.moments.size() == 1);
            MomentsHandlers.MomentRec rec = moments.moments.values().iterator().next();
            assertEquals("Shanghai · People's Square", rec.positionName);
            // The stored coordinates must match the set location to within 1e-6 degrees.
            assertEquals(31.2304, rec.latitude, 1e-6);
            assertEquals(121.4737, rec.longitude, 1e-6);
        } finally {
            System.clearProperty("standin.location");
            System.clearProperty("standin.location.city");
            System.clearProperty("standin.location.name");
        }
    }

    /** dynamic-14: the search of the moments home finds moments by their text. */
    @Test
    public void theMomentsSearchFindsAMomentByItsText() throws Exception {
        app = TestApp.signUp("13800001361", "Lea");
        ContactsTestUsers.stranger(app, "8613800001362", "Max");
        MomentsTestKit.publishAsOther(app, "Kayak trip on the lake", MomentsHandlers.PUBLIC);
        MomentsTestKit.publishAsOther(app, "City marathon", MomentsHandlers.PUBLIC);
        View home = MomentsTestKit.openMoments(app).getFragmentView();
        Screen.tap(home, app.activity.getString(R.string.Recommentd));
        // The search icon shows only once the Recommended page is active.
        TestApp.waitUntil(() -> home.findViewById(R.id.ivSearch).isShown());
        TestApp.click(home.findViewById(R.id.ivSearch));
        View search = app.top(SearchDynamicActivity.class).getFragmentView();
        TestApp.type(search.findViewById(R.id.et_search), "kayak");
        TestApp.click(search.findViewById(R.id.tv_search));
        // The results show the text with the query marked, and without its spaces.
        TestApp.waitUntil(() -> Screen.texts(search).contains("Kayaktriponthelake|"));
        assertFalse(Screen.texts(search).contains("Citymarathon"));
        TestApp.type(search.findViewById(R.id.et_search), "snorkel");
        TestApp.click(search.findViewById(R.id.tv_search));
        // A query that matches nothing shows the empty-content view instead of results.
        TestApp.waitUntil(() -> search.findViewById(R.id.tv_no_content).isShown());
    }

    /** The Recommended page's full-screen mode shows its white tab labels over the page, not on a white strip. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFullScreenTabStripShowsThePageBehindIt() throws Exception {
        app = TestApp.signUp("13800001481", "Uma");
        View home = MomentsTestKit.openMoments(app).getFragmentView();
        Screen.tap(home, app.activity.getString(R.string.Recommentd));
        TestApp.waitUntil(() -> home.findViewById(R.id.ivSearch).isShown());
        // The whole decor view is drawn into an ARGB bitmap the size of the window, giving a
        // screenshot to sample.
        View root = app.activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        ((org.telegram.ui.Components.EnhanceTabLayout) home.findViewById(R.id.tl_tab)).getTabLayout().getLocationOnScreen(at);
        // The pixel 2 px inside the tab strip's top-left corner must not be pure white, because
        // white labels would vanish on it.
        assertFalse("a white strip behind the white labels", shot.getPixel(at[0] + 2, at[1] + 2) == android.graphics.Color.WHITE);
    }

    /** dynamic-10: a topic's moment found by the contacts tab's search opens among that topic's moments. */
    @Test
    public void aMomentFoundByItsTopicOpensOneByOne() throws Exception {
        app = TestApp.signUp("13800001371", "Ned");
        ContactsTestUsers.stranger(app, "8613800001372", "Ola");
        MomentsTestKit.publishAsOther(app, "Sailing to the #island", MomentsHandlers.PUBLIC);
        View main = app.top(MainActivity.class).getFragmentView();
        // The contacts tab loads asynchronously, and the NewFriend entry showing means it is ready
        // for the search tap.
        TestApp.click(main.findViewById(R.id.tab_contacts));
        TestApp.waitUntil(() -> Screen.texts(main).contains(app.activity.getString(R.string.NewFriend)));
        Screen.tap(main, app.activity.getString(R.string.Search));
        TestApp.click(Screen.text(app.top(SearchActivity.class).getFragmentView(), app.activity.getString(R.string.Topic)));
        SearchSingleActivity topics = app.top(SearchSingleActivity.class);
        EditText field = (EditText) Screen.find(topics.getActionBar(), v -> v instanceof EditText);
        TestApp.type(field, "island");
        // The search runs on the keyboard's search action rather than on a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The grid shows the text without its spaces.
        TestApp.waitUntil(() -> Screen.texts(topics.getFragmentView()).contains("Sailingtothe#island|"));
        Screen.tapRow(topics.getFragmentView(), "Sailingtothe#island");
        View detail = app.top(UserDynamicDetailActivity.class).getFragmentView();
        TestApp.waitUntil(() -> Screen.texts(detail).contains("Sailing to the #island"));
        // The detail page names the moment's author.
        assertNotNull(Screen.text(detail, "Ola"));
        // Comments opens CommentView's own row alone.
        TestApp.click(Screen.row(detail, "Sailing to the #island").findViewById(R.id.tv_comment_count));
        View bar = detail.findViewById(R.id.comment_view);
        assertTrue(bar.findViewById(R.id.mEtComment).isShown());
        assertFalse(bar.findViewById(R.id.ll_comment).isShown());
    }

    /** follow-01: my fans list (Me → my moments → fans) follows a fan back. */
    @Test
    public void aFanIsFollowedBackFromMyFansList() throws Exception {
        app = TestApp.signUp("13800001381", "Pia");
        TLRPC.User quin = ContactsTestUsers.stranger(app, "8613800001382", "Quin");
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        byOther(() -> BufferRequest.baseApi().followUser(me));
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.click(main.findViewById(R.id.tab_my));
        TestApp.click(main.findViewById(R.id.siv_my_dynamic));
        View profile = app.top(UserDetail4Activity.class).getFragmentView();
        TestApp.click(profile.findViewById(R.id.ll_head_fans));
        FollowAndFans2Activity fans = app.top(FollowAndFans2Activity.class);
        String followBack = app.activity.getString(R.string.FansListTurnFollow);
        TestApp.waitUntil(() -> Screen.texts(fans.getFragmentView()).contains("Quin|"));
        TestApp.waitUntil(() -> Screen.text(fans.getFragmentView(), followBack) != null);
        // The action bar title gives the fans label followed by the count, which is 1.
        assertEquals(app.activity.getString(R.string.Fans) + " 1", fans.getActionBar().getTitle());
        TestApp.click(Screen.text(fans.getFragmentView(), followBack));
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        // read under the lock the stand-in answers under (its follows may change meanwhile)
        TestApp.waitUntil(() -> {
            // The check holds the server state's lock while it reads, so it never sees the follows
            // half-updated.
            synchronized (app.server.state) {
                return moments.follows(me, quin.id);
            }
        });
        // Once both follow each other, the row's button changes to the mutual-follow text.
        TestApp.waitUntil(() -> Screen.text(fans.getFragmentView(), app.activity.getString(R.string.FollowOnEachOther)) != null);
    }

    /** dialog-06: with "last three days" chosen, a friend no longer sees my older moments. */
    @Test
    public void theRangeOthersMayLookBackHidesOlderMoments() throws Exception {
        app = TestApp.signUp("13800001391", "Rex");
        MomentsTestKit.friend(app, "8613800001392", "Sue");
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        // Two moments of mine, one of them five days old.
        for (String text : new String[]{"Old news", "Fresh news"}) {
            java.util.concurrent.atomic.AtomicReference<Object> done = new java.util.concurrent.atomic.AtomicReference<>();
            // Each upload is awaited before the next starts, so the server holds both moments when
            // the date is changed.
            BufferRequest.baseApi().uploadMoment(text, new java.util.ArrayList<>(), MomentsHandlers.FRIENDS, text, 0, "", 0D, 0D, "", "",
                    new java.util.ArrayList<>(), new java.util.ArrayList<>()).subscribe(done::set);
            TestApp.waitUntil(() -> done.get() != null);
        }
        // The first stored moment is pushed 5*24*3600 = 432000 seconds into the past.
        moments.moments.values().iterator().next().date -= 5 * 24 * 3600;
        // Before any range is set, the friend still sees both moments.
        assertEquals(2, byOther(() -> BufferRequest.baseApi().getFollowMomentsNoCache(0, 20)).list.size());

        PrivacySettingActivity privacy = org.telegram.ui.mvp.setting.SettingsTestUtil.fromMe(app, R.id.siv_privacy_settings, PrivacySettingActivity.class);
        TestApp.click(privacy.getFragmentView().findViewById(R.id.siv_dynamic_ranges));
        TestApp.idle();
        // The third radio button is chosen, and the server must then store a look-back of
        // 3*24*3600 = 259200 seconds for me.
        TestApp.click(ShadowDialog.getLatestDialog().findViewById(R.id.radio_button_3));
        TestApp.waitUntil(() -> Integer.valueOf(3 * 24 * 3600).equals(moments.lookBack.get(me)));
        TestApp.waitUntil(() -> app.activity.getString(R.string.SetMomentRangeSuccessHint).equals(ShadowToast.getTextOfLatestToast()));
        List<Moment> seen = byOther(() -> BufferRequest.baseApi().getFollowMomentsNoCache(0, 20)).list;
        // With a three-day range, the five-day-old moment drops out and only the fresh one stays
        // visible.
        assertEquals(1, seen.size());
        assertEquals("Fresh news", seen.get(0).message);
    }
}
