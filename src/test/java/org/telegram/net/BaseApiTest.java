package org.telegram.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.BoolResponse;
import org.telegram.net.exception.HandleException;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;

import standin.server.StandInServer;
import standin.server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
    }

    private static <T> RespResult<T> answer(Observable<RespResult<T>> call) {
        AtomicReference<RespResult<T>> got = new AtomicReference<>();
        call.subscribe(got::set);
        TestServer.waitUntil(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void answersAreComputedFromTheRequestAndTheServerState() {
        assertFalse(answer(BufferRequest.baseApi().checkRegistered(86, "13800000003")).get().isSuccess());
        TLRPC.User user = TestServer.signUp(server, 0, "8613800000003", "Bo");
        assertTrue(answer(BufferRequest.baseApi().checkRegistered(86, "13800000003")).get().isSuccess());

        String invite = server.state.inviteCodes.entrySet().stream()
                .filter(e -> e.getValue() == user.id).findFirst().get().getKey();
        assertTrue(BoolResponse.isSuccess(answer(BufferRequest.baseApi().checkInviteCode(invite.toLowerCase()))));
        assertFalse(BoolResponse.isSuccess(answer(BufferRequest.baseApi().checkInviteCode(invite + "0"))));
    }

    @Test
    public void serverErrorsArriveInTheResultAndSilenceTimesOutAfter15Seconds() {
        RespResult<BoolResponse> refused = answer(BufferRequest.baseApi().checkAccount("x@y.z"));
        assertTrue(refused.isEmpty());
        assertEquals("AUTH_KEY_UNREGISTERED", refused.getError().text);

        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        server.stop();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        BufferRequest.baseApi().checkInviteCode("ABC").subscribe(r -> failure.set(new AssertionError("answered")), failure::set);
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        assertEquals(null, failure.get());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals("14", ((HandleException) failure.get()).getCode());
        assertFalse(BufferRequest.instance().hasRequest("[-493915280,\"ABC\"]"));
    }
}
