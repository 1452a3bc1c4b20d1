/*
 * Exercises the search screens: group search by title from the contacts tab, chat-record search
 * first per chat and then within one chat, the #topic link in a moment's text, and the Topics
 * category's list. The first two tests share openSearch, which signs Ann up, has Bob write to her
 * and opens SearchActivity. The moment tests instead start from TestApp.restore, upload moments
 * through DynamicService and wait until the server's MomentsState has grown. Queries are typed
 * through search(), because the screens run them later on Utilities.searchQueue, and the wait must
 * idle the main looper each round so Robolectric's clock moves on.
 */
package org.telegram.ui.mvp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.guoliao.im.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.DynamicUtil;
import org.telegram.net.service.DynamicService;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.search.activity.SearchActivity;
import org.telegram.ui.mvp.search.activity.SearchSingleActivity;
import org.telegram.ui.mvp.search.activity.SearchTopicActivity;

import standin.server.MomentsHandlers;
import standin.server.TestServer;

/**
 * search-01: the contacts tab's search finds the user's groups by title and opens the chat of one;
 * a text no title holds finds nothing. search-02: its "Chat records" category finds a contact's
 * messages, one row per chat, then the chat's matching messages, and opens the chat at one.
 * search-03: a #topic in a moment's text opens the moments of that topic. search-02: the "Topics" row
 * lists a typed topic's moments on the search key, each once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SearchActivityTest {

    private TestApp app;
    /**
     * Set by openSearch; the group and chat-record tests read Bob's id from it afterwards.
     */
    private TLRPC.User bob;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Ann signs up, Bob writes to her, and she opens the search of her contacts tab. */
    private SearchActivity openSearch(String... fromBob) {
        app = TestApp.signUp("13800000001", "Ann");
        int ann = UserConfig.getInstance(0).getClientUserId();
        bob = TestServer.signUp(app.server, 1, "8613800000002", "Bob");
        // Each text becomes one message from Bob, sent in this order; the chat-record test relies
        // on that order when it reads the history.
        for (String text : fromBob) {
            Screen.send(1, ann, text);
        }
        // Waits until Bob is in Ann's client so his name can show in the results.
        TestApp.waitUntil(() -> MessagesController.getInstance(0).getUser(bob.id) != null);
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.click(main.findViewById(R.id.tab_contacts));
        // The New Friend row marks the contacts page as built before the search entry on it is
        // tapped.
        TestApp.waitUntil(() -> Screen.texts(main).contains(app.activity.getString(R.string.NewFriend)));
        Screen.tap(main, app.activity.getString(R.string.Search));
        return app.top(SearchActivity.class);
    }

    /**
     * Types into the screen's search field and waits until it shows the text. The screens search a
     * moment after the last key, on Utilities.searchQueue: a delayed message on that background
     * looper waits for Robolectric's clock, which moves only when the main looper is idled for a
     * time (TestApp.idle), not by a plain idle(); so each round of the wait moves it on.
     */
    private static void search(BaseFragment screen, String query, String shown) {
        // The query field is found by type inside the action bar, not by id.
        TestApp.type(Screen.find(screen.getActionBar(), v -> v instanceof EditText), query);
        TestApp.waitUntil(() -> {
            TestApp.idle();
            return Screen.texts(screen.getFragmentView()).contains(shown);
        });
    }

    @Test
    public void findsAGroupByItsTitleAndOpensIt() {
        SearchActivity search = openSearch("Hi Ann");
        MessagesController controller = MessagesController.getInstance(0);
        // A one-element array, so the observer lambda can write the new chat's id back to the
        // test.
        int[] created = {0};
        // args[0] of chatDidCreated is read as the created chat's id, which the test later
        // compares with the opened chat.
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> created[0] = (Integer) args[0];
        NotificationCenter.getInstance(0).addObserver(observer, NotificationCenter.chatDidCreated);
        controller.createChat("Team", new ArrayList<>(Collections.singletonList(bob.id)), "", 0, null, null, null);
        TestApp.waitUntil(() -> created[0] != 0);
        // Removed once the id is known, so the observer does not outlive this test.
        NotificationCenter.getInstance(0).removeObserver(observer, NotificationCenter.chatDidCreated);

        // A text that no title holds is searched first: the no-results label must show, and Team
        // must not.
        search(search, "Zed", app.activity.getString(R.string.SearchNoContents));
        assertFalse(Screen.texts(search.getFragmentView()).contains("Team"));
        // A prefix of the title is enough to find the group.
        search(search, "Tea", "Team");
        Screen.tap(search.getFragmentView(), "Team");
        assertEquals(created[0], app.top(ChatActivity.class).getCurrentChat().id);
    }

    @Test
    public void findsChatRecordsPerChatAndOpensTheChatAtOne() {
        SearchActivity search = openSearch("Hi Ann", "Lunch?", "Hi again");
        // Opens the Chat records category, which runs its own search screen.
        TestApp.click(search.getFragmentView().findViewById(R.id.tv_chat_record));
        SearchSingleActivity records = app.top(SearchSingleActivity.class);
        // Two of Bob's messages hold "Hi": one row for his chat, saying there are several.
        search(records, "Hi", app.activity.getString(R.string.FewChatRecords));
        // Of "Hi Ann", "Lunch?" and "Hi again", two hold "Hi", yet the result is one row for Bob's
        // chat, not one per message.
        assertEquals(1, records.mAdapter.getData().size());
        Screen.tapRow(records.getFragmentView(), "Bob");

        SearchSingleActivity inChat = app.top(SearchSingleActivity.class);
        // The trailing '|' makes "Hi again" match as a whole entry rather than as part of a longer
        // text.
        TestApp.waitUntil(() -> Screen.texts(inChat.getFragmentView()).contains("Hi again|"));
        String shown = Screen.texts(inChat.getFragmentView());
        // "Lunch?" holds no "Hi", so the in-chat list must leave it out.
        assertFalse(shown.contains("Lunch?"));
        Screen.tapRow(inChat.getFragmentView(), "Hi Ann");
        ChatActivity chat = app.top(ChatActivity.class);
        assertEquals(bob.id, chat.getCurrentUser().id);
        // Of the three messages, index 2 of the history holds the first one sent, "Hi Ann", as the
        // next assert checks.
        TLRPC.Message first = Screen.history(0, bob.id).messages.get(2);
        assertEquals("Hi Ann", first.message);
        // The chat must be opened at that message, passed to it as the message_id argument.
        assertEquals(first.id, chat.getArguments().getInt("message_id"));
    }

    /** A small picture in the app's cache, as the album hands it on. */
    private static List<MediaController.PhotoEntry> photo(String name) throws IOException {
        // A 64×48 bitmap filled blue and written as JPEG at quality 90; the same width and height
        // are repeated in the PhotoEntry.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The entry takes its date, path and length from the written file, so it matches what is
        // on disk.
        return Collections.singletonList(new MediaController.PhotoEntry(0, 1, file.lastModified(), file.getPath(), 0, false, 64, 48, file.length()));
    }

    @Test
    public void aTopicInAMomentOpensTheMomentsOfThatTopic() throws IOException {
        app = TestApp.restore();
        MainActivity main = app.top(MainActivity.class);
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        // Counted before uploading, since the restored state may already hold moments.
        int before = moments.moments.size();
        // Two moments with different topics, so the topic page can be checked for leaking the
        // other one; each passes its topic again as a JSON array.
        DynamicService.uploadDynamic("uuid-sea", "Sunny day #sea", photo("sea.jpg"), MomentsHandlers.PUBLIC,
                "[\"sea\"]", "", "", 0, 0, new ArrayList<>(), new ArrayList<>());
        DynamicService.uploadDynamic("uuid-city", "Rain again #city", photo("city.jpg"), MomentsHandlers.PUBLIC,
                "[\"city\"]", "", "", 0, 0, new ArrayList<>(), new ArrayList<>());
        TestApp.waitUntil(() -> moments.moments.size() == before + 2);

        // A moment's text as the moment lists show it: the #topic is a link.
        TextView content = new TextView(app.activity);
        DynamicUtil.setDynamicContent(content, "Sunny day #sea", main);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one link, and it spans just "#sea", not the words before it.
        assertEquals(1, links.length);
        assertEquals("#sea", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicking the span directly opens the topic screen for "#sea".
        links[0].onClick(content);

        SearchTopicActivity topic = app.top(SearchTopicActivity.class);
        // The grid shows a moment's text without its spaces, under the topic's title.
        TestApp.waitUntil(() -> Screen.texts(topic.getFragmentView()).contains("Sunnyday#sea|"));
        // The topic's title is shown as a text of its own, apart from the moment's text.
        assertNotNull(Screen.text(topic.getFragmentView(), "#sea"));
        // The #city moment must not be on the #sea topic's page.
        assertFalse(Screen.texts(topic.getFragmentView()).contains("Rainagain"));
    }

    @Test
    public void theTopicsRowListsEachMomentOfATopicOnce() throws Exception {
        app = TestApp.restore();
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        int before = moments.moments.size();
        DynamicService.uploadDynamic("uuid-trail", "Hiking again #trail", photo("trail.jpg"), MomentsHandlers.PUBLIC,
                "[\"trail\"]", "", "", 0, 0, new ArrayList<>(), new ArrayList<>());
        TestApp.waitUntil(() -> moments.moments.size() == before + 1);
        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.click(main.findViewById(R.id.tab_contacts));
        TestApp.waitUntil(() -> Screen.texts(main).contains(app.activity.getString(R.string.NewFriend)));
        Screen.tap(main, app.activity.getString(R.string.Search));
        TestApp.click(app.top(SearchActivity.class).getFragmentView().findViewById(R.id.tv_topic));
        SearchSingleActivity topics = app.top(SearchSingleActivity.class);

        // The search put off while typing comes due and hands on to the main thread just before
        // the search key is pressed.
        EditText field = (EditText) Screen.find(topics.getActionBar(), v -> v instanceof EditText);
        // setText rather than TestApp.type, and then the clock is moved on by 300 ms so the search
        // put off on searchQueue comes due.
        field.setText("trail");
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // A runnable posted after it on searchQueue counts the latch down; once it has run, the
        // due search before it has run too and handed its result on to the main thread.
        CountDownLatch due = new CountDownLatch(1);
        Utilities.searchQueue.postRunnable(due::countDown);
        assertTrue(due.await(5, TimeUnit.SECONDS));
        // The search key then starts a search for the same text while that earlier result is
        // pending; the list must still hold the moment once, not twice.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitUntil(() -> Screen.texts(topics.getFragmentView()).contains("Hikingagain#trail|"));
        // An extra idle lets any late duplicate result arrive before the count is checked.
        TestApp.idle();
        // The visible texts serve as the failure message, so a failing run shows what was listed.
        assertEquals(Screen.texts(topics.getFragmentView()), 1, topics.mAdapter.getData().size());
    }
}
