package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.telegram.entity.response.GreekNum;
import org.telegram.entity.response.MomentUpdate;
import org.telegram.entity.response.MomentUpdateData;
import org.telegram.entity.response.NewUserMsg;
import org.telegram.entity.response.NewUserMsgList;
import org.telegram.tgnet.TLRPC;

/**
 * Part of the server stand-in (stands in for the messenger's server): what the main screen's
 * badges ask for — the friend requests waiting for me, the news of my moments (comments, likes,
 * follows) since I last asked, and the number of unread greetings. The modules that make these
 * (adding friends, moments, people nearby) put them into the state classes below.
 */
public class MainHandlers implements Handlers {

    /** Friend requests between users (requestAddFriend makes them, accepting answers them). */
    public static class FriendRequests {
        public final List<Request> requests = new ArrayList<>();

        /** A new request from one user to another; an earlier open one between them is replaced. */
        public Request add(ServerState state, int fromId, int toId, String message) {
            requests.removeIf(r -> r.fromId == fromId && r.toId == toId && r.state == 0);
            Request request = new Request();
            request.id = state.nextId();
            request.fromId = fromId;
            request.toId = toId;
            request.date = ServerState.now();
            if (message != null && !message.isEmpty()) {
                request.messages.add(message);
            }
            requests.add(request);
            return request;
        }
    }

    public static class Request {
        public long id;
        public int fromId;
        public int toId;
        public int date;
        public final List<String> messages = new ArrayList<>();
        /** 0 waiting, 1 accepted. */
        public int state;
    }

    /** News of each user's moments, kept until the user asks for it. */
    public static class MomentNews {
        public final List<News> news = new ArrayList<>();

        /** updateType: 1 a comment, 2 a like, 3 or 4 a follow; updateId: the comment, like or follow. */
        public void add(int toUserId, long momentId, int updateType, long updateId, int fromUserId) {
            News n = new News();
            n.toUserId = toUserId;
            n.data.moment_id = momentId;
            n.data.update_type = updateType;
            n.data.update_id = updateId;
            n.data.user_id = fromUserId;
            news.add(n);
        }
    }

    public static class News {
        public int toUserId;
        public final MomentUpdateData data = new MomentUpdateData();
    }

    /** Greetings that people nearby sent. */
    public static class Greetings {
        public final List<Greeting> greetings = new ArrayList<>();
    }

    public static class Greeting {
        public int fromId;
        public int toId;
        public int date;
        public String message = "";
        public boolean read;
    }

    /** Another user as the caller sees them. */
    static TLRPC.User userFor(Call call, int userId) {
        TLRPC.User user = call.state.users.get(userId);
        if (user == null) {
            return new TLRPC.TL_userEmpty();
        }
        TLRPC.User copy = ServerState.copy(user);
        copy.self = userId == call.userId();
        return copy;
    }

    @Override
    public void register(Registry r) {
        r.api("getCurNewUserList", (call, args) -> {
            NewUserMsgList answer = new NewUserMsgList();
            answer.list = new ArrayList<>();
            for (Request request : call.state.module(FriendRequests.class).requests) {
                if (request.toId != call.userId() || request.state != 0) {
                    continue;
                }
                NewUserMsg msg = new NewUserMsg();
                msg.request_id = request.id;
                msg.req_user = userFor(call, request.fromId);
                msg.messages = new ArrayList<>(request.messages);
                msg.state = request.state;
                msg.date = request.date;
                answer.list.add(msg);
            }
            return answer;
        });
        r.api("getMomentUpdate", (call, args) -> {
            MomentUpdate answer = new MomentUpdate();
            Iterator<News> it = call.state.module(MomentNews.class).news.iterator();
            while (it.hasNext()) {
                News n = it.next();
                if (n.toUserId == call.userId()) {
                    answer.updates.add(n.data);
                    it.remove();
                }
            }
            answer.user = userFor(call, call.userId());
            return answer;
        });
        r.api("getUnreadGreetsNum", (call, args) -> {
            GreekNum answer = new GreekNum();
            Greeting last = null;
            for (Greeting greeting : call.state.module(Greetings.class).greetings) {
                if (greeting.toId == call.userId() && !greeting.read) {
                    answer.num++;
                    last = greeting;
                }
            }
            answer.requestUser = last != null ? userFor(call, last.fromId) : new TLRPC.TL_userEmpty();
            return answer;
        });
    }
}
