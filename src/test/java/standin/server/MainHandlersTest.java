package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.GreekNum;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.entity.response.NewUserMsgList;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;

/** The main screen's badge requests, answered from the server's state for the caller. */
@RunWith(RobolectricTestRunner.class)
public class MainHandlersTest {
    private StandInServer server;
    private TLRPC.User ann;
    private TLRPC.User bob;

    @Before
    public void setUp() {
        server = TestServer.start();
        ann = TestServer.signUp(server, 0, "8613800000011", "Ann");
        bob = TestServer.signUp(server, 1, "8613800000012", "Bob");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T answer(Observable<RespResult<T>> call) {
        AtomicReference<RespResult<T>> got = new AtomicReference<>();
        call.subscribe(got::set);
        TestServer.waitUntil(() -> got.get() != null);
        return got.get().get();
    }

    @Test
    public void onlyRequestsWaitingForMeAreListed() {
        MainHandlers.FriendRequests requests = server.state.module(MainHandlers.FriendRequests.class);
        requests.add(server.state, bob.id, ann.id, "hi, it's Bob");
        requests.add(server.state, ann.id, bob.id, "");
        MainHandlers.Request answered = requests.add(server.state, ann.id + 1000, ann.id, "");
        answered.state = 1;

        NewUserMsgList list = answer(BufferRequest.baseApi().getCurNewUserList());
        assertEquals(1, list.list.size());
        assertEquals(bob.id, list.list.get(0).req_user.id);
        assertEquals("hi, it's Bob", list.list.get(0).messages.get(0));
    }

    @Test
    public void momentNewsComesOnceAndGreetingsCountTheUnread() {
        MainHandlers.MomentNews news = server.state.module(MainHandlers.MomentNews.class);
        news.add(ann.id, 5, 1, 50, bob.id);
        news.add(ann.id, 5, 2, 51, bob.id);
        news.add(bob.id, 6, 2, 52, ann.id);
        MomentUpdate first = answer(BufferRequest.baseApi().getMomentUpdate());
        assertEquals(2, first.updates.size());
        assertEquals(ann.id, first.user.id);
        assertTrue(answer(BufferRequest.baseApi().getMomentUpdate()).updates.isEmpty());

        MainHandlers.Greetings greetings = server.state.module(MainHandlers.Greetings.class);
        for (boolean read : new boolean[]{true, false, false}) {
            MainHandlers.Greeting greeting = new MainHandlers.Greeting();
            greeting.fromId = bob.id;
            greeting.toId = ann.id;
            greeting.read = read;
            greetings.greetings.add(greeting);
        }
        GreekNum num = answer(BufferRequest.baseApi().getUnreadGreetsNum());
        assertEquals(2, num.num);
        assertEquals(bob.id, num.requestUser.id);
    }
}
