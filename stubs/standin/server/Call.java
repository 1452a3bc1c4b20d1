package standin.server;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): one request being answered —
 * who sent it (the session and its user), the server's state, and ways to answer in several parts
 * or to push updates to users.
 */
public final class Call {
    public final StandInServer server;
    public final ServerState state;
    public final ServerState.Session session;
    private final StandInServer.Connection connection;
    private final int token;

    Call(StandInServer server, StandInServer.Connection connection, int token) {
        this.server = server;
        this.state = server.state;
        this.session = connection.session;
        this.connection = connection;
        this.token = token;
    }

    /** The signed-in user's id, 0 before sign-in. */
    public int userId() {
        return session.userId;
    }

    /** The signed-in user, or null. */
    public TLRPC.User me() {
        return state.users.get(session.userId);
    }

    /** Sends one part of the answer now; the value the handler returns is the last part. */
    public void sendPart(Object part) {
        connection.answer(token, part, true);
    }

    /** Sends an update to every connected session of the user. */
    public void push(int userId, TLObject update) {
        server.push(userId, update);
    }

    public static RpcError error(int code, String text) {
        return new RpcError(code, text);
    }
}
