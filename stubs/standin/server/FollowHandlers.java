package standin.server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.telegram.entity.response.CommonInt;
import org.telegram.entity.response.CommonString;
import org.telegram.entity.response.MomentTopic;
import org.telegram.entity.response.SearchCountMessage;
import org.telegram.entity.response.SearchCountMessageList;
import org.telegram.entity.response.SearchResult;
import org.telegram.entity.response.SearchResultList;
import org.telegram.entity.response.UserDetailInfo;

/**
 * Part of the server stand-in (stands in for the messenger's server): following users (kept in
 * MomentsHandlers.MomentsState.follows), the follow counts and state one user has towards others
 * (0 none, 1 I follow, 2 both, 3 they follow me), and the moment search suggestions (hot: the most
 * used topics; suggested: the topics of the newest moments).
 */
public class FollowHandlers implements Handlers {

    static int followState(MomentsHandlers.MomentsState s, int me, int other) {
        boolean iFollow = s.follows(me, other);
        boolean theyFollow = s.follows(other, me);
        return iFollow && theyFollow ? 2 : iFollow ? 1 : theyFollow ? 3 : 0;
    }

    @Override
    public void register(Registry r) {
        r.api("followUser", (call, args) -> {
            int userId = (Integer) args[0];
            if (userId == call.userId() || !call.state.users.containsKey(userId)) {
                throw Call.error(400, "USER_ID_INVALID");
            }
            MomentsHandlers.MomentsState s = MomentsHandlers.moments(call);
            s.follow(call.state, call.userId(), userId);
            CommonInt answer = new CommonInt();
            answer.result = followState(s, call.userId(), userId);
            return answer;
        });
        r.api("unfollowUser", (call, args) -> MomentsHandlers.moments(call).unfollow(call.userId(), (Integer) args[0]));
        // Removes a fan: the user stops following the caller.
        r.api("unFollowFromUser", (call, args) -> MomentsHandlers.moments(call).unfollow((Integer) args[0], call.userId()));
        r.api("getUserMomentPowerAndDetail", (call, args) -> {
            MomentsHandlers.MomentsState s = MomentsHandlers.moments(call);
            List<UserDetailInfo> infos = new ArrayList<>();
            for (Integer userId : (List<Integer>) args[0]) {
                UserDetailInfo info = new UserDetailInfo();
                for (MomentsHandlers.Follow f : s.follows.values()) {
                    info.follow_to_num += f.fromId == userId ? 1 : 0;
                    info.follow_from_num += f.toId == userId ? 1 : 0;
                }
                for (MomentsHandlers.Like like : s.likes.values()) {
                    MomentsHandlers.MomentRec m = s.moment(like.momentId);
                    info.be_support_num += m != null && m.authorId == userId ? 1 : 0;
                }
                info.follow_state = followState(s, call.userId(), userId);
                infos.add(info);
            }
            CommonString answer = new CommonString();
            answer.result = new Gson().toJson(infos);
            return answer;
        });
        r.api("getHotSearchList", (call, args) -> {
            int limit = (Integer) args[1];
            SearchCountMessageList answer = new SearchCountMessageList();
            answer.setList(new ArrayList<>());
            for (MomentTopic topic : MomentsHandlers.topicList(call, t -> true, (Integer) args[0] * limit, limit).list) {
                SearchCountMessage message = new SearchCountMessage();
                message.text = topic.topic_conversation;
                message.count = topic.count;
                answer.getList().add(message);
            }
            return answer;
        });
        r.api("getSearchList", (call, args) -> {
            MomentsHandlers.MomentsState s = MomentsHandlers.moments(call);
            int limit = (Integer) args[1];
            LinkedHashSet<String> newest = new LinkedHashSet<>();
            for (MomentsHandlers.MomentRec m : s.select(m -> s.canSee(call.state, call.userId(), m))) {
                newest.addAll(m.topics);
            }
            SearchResultList answer = new SearchResultList();
            List<String> topics = new ArrayList<>(newest);
            for (int i = (Integer) args[0] * limit; i < topics.size() && answer.strs.size() < limit; i++) {
                SearchResult result = new SearchResult();
                result.str = topics.get(i);
                answer.strs.add(result);
            }
            return answer;
        });
    }
}
