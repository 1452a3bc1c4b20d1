/*
 * Exercises BufferRequest.baseApi() calls against a server started per test. Answers depend on the
 * server state, an answer sent in parts is delivered part by part, server errors come back inside
 * RespResult, and a call with no answer fails after 15 seconds of the computation clock. answer()
 * turns one call into its first result. tearDown stops the server and resets the RxJava hooks,
 * since one test replaces the computation scheduler.
 */
package org.telegram.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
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
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.SerializedData;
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

    /**
     * Subscribes, then polls until an item has arrived; a later item would overwrite it, and a
     * call that only errors never sets the reference.
     */
    private static <T> RespResult<T> answer(Observable<RespResult<T>> call) {
        AtomicReference<RespResult<T>> got = new AtomicReference<>();
        call.subscribe(got::set);
        TestServer.waitUntil(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void answersAreComputedFromTheRequestAndTheServerState() {
        // Before sign-up the number is unknown, so the check is not a success; after sign-up the
        // same check succeeds.
        assertFalse(answer(BufferRequest.baseApi().checkRegistered(86, "13800000003")).get().isSuccess());
        TLRPC.User user = TestServer.signUp(server, 0, "8613800000003", "Bo");
        assertTrue(answer(BufferRequest.baseApi().checkRegistered(86, "13800000003")).get().isSuccess());

        // Finds the invite code the server gave the new user by matching its owner to the user id.
        String invite = server.state.inviteCodes.entrySet().stream()
                .filter(e -> e.getValue() == user.id).findFirst().get().getKey();
        // The code still matches in lower case, but not with an extra character added.
        assertTrue(BoolResponse.isSuccess(answer(BufferRequest.baseApi().checkInviteCode(invite.toLowerCase()))));
        assertFalse(BoolResponse.isSuccess(answer(BufferRequest.baseApi().checkInviteCode(invite + "0"))));
    }

    /** A raw server that answers the first request with two parts: true, then false. */
    private static void answerInTwoParts(ServerSocket socket) {
        // Serves one connection: it reads two frames, each an int length followed by that many
        // bytes.
        try (Socket s = socket.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            for (int frame = 0; frame < 2; frame++) {
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                // Only the second frame is parsed as the request; the first is read and ignored.
                if (frame == 1) {
                    SerializedData request = new SerializedData(payload);
                    // Skips the request's first int; the second is the token that ties the answers
                    // to this request.
                    request.readInt32(true);
                    int token = request.readInt32(true);
                    // Writes two answers with the same token: first a partial result carrying
                    // true, then the final result carrying false.
                    for (boolean last : new boolean[]{false, true}) {
                        SerializedData answer = new SerializedData();
                        answer.writeInt32(token);
                        answer.writeInt32(0);
                        answer.writeInt32(last ? ConnectionsManager.STATUS_RESULT : ConnectionsManager.STATUS_RESULT_PART);
                        answer.writeBool(!last);
                        // Each answer is framed like the request, with its length first.
                        out.writeInt(answer.length());
                        out.write(answer.toByteArray());
                    }
                }
            }
            // Keeps the connection open briefly so the client reads both answers before the socket
            // closes.
            Thread.sleep(500);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void anAnswerInPartsIsDeliveredPartByPartAndCompletesWithTheLast() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 on loopback is enough for the single
        // client.
        ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Points connections at the raw socket and reconnects so the next request goes there.
        System.setProperty("tgnet.port", String.valueOf(raw.getLocalPort()));
        ConnectionsManager.getInstance(0).reconnect();
        Thread serving = new Thread(() -> answerInTwoParts(raw));
        serving.start();
        List<BoolResponse> parts = new CopyOnWriteArrayList<>();
        AtomicBoolean completed = new AtomicBoolean();
        // The completion callback runs only after the final part, so waiting on completed means
        // both parts are already in the list.
        BufferRequest.baseApi().checkInviteCode("A").subscribe(r -> parts.add(r.get()), Throwable::printStackTrace, () -> completed.set(true));
        TestServer.waitUntil(completed::get);
        raw.close();
        assertEquals(2, parts.size());
        assertTrue(parts.get(0).isSuccess());
        // isComplete tells a partial answer from the last one.
        assertFalse(parts.get(0).isComplete);
        assertFalse(parts.get(1).isSuccess());
        assertTrue(parts.get(1).isComplete);
    }

    @Test
    public void serverErrorsArriveInTheResultAndSilenceTimesOutAfter15Seconds() {
        // The refused call does not fail the stream: the result is empty and carries the error
        // text.
        RespResult<BoolResponse> refused = answer(BufferRequest.baseApi().checkAccount("x@y.z"));
        assertTrue(refused.isEmpty());
        assertEquals("AUTH_KEY_UNREGISTERED", refused.getError().text);

        TestScheduler clock = new TestScheduler();
        // Every use of the computation scheduler now goes to the test clock, so time moves only
        // when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // With the server stopped, the call gets no answer and only the timeout can end it.
        server.stop();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        BufferRequest.baseApi().checkInviteCode("ABC").subscribe(r -> failure.set(new AssertionError("answered")), failure::set);
        // At 14 seconds nothing has happened; the 15th second fires the timeout.
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        assertEquals(null, failure.get());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // The timeout arrives as a HandleException with code "14".
        assertEquals("14", ((HandleException) failure.get()).getCode());
        // After the timeout BufferRequest no longer lists the request under this key.
        assertFalse(BufferRequest.instance().hasRequest("[-493915280,\"ABC\"]"));
    }
}
