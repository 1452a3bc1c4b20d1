package standin.server;

import org.telegram.tgnet.TLRPC;

import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Part of the server stand-in (stands in for the messenger's server): the people search
 * (contacts.search). The caller's contacts, the caller and the caller's chats are found by name or
 * username (my_results); anyone else only by username, and chats the caller is not in only when
 * they are public (results).
 */
public class SearchHandlers implements Handlers {

    @Override
    public void register(Registry r) {
        r.tl(TLRPC.TL_contacts_search.class, (call, req) -> {
            MessengerState st = MessengerState.get(call);
            int me = call.userId();
            String q = req.q == null ? "" : req.q.trim().toLowerCase(Locale.ROOT);
            if (q.startsWith("@")) {
                q = q.substring(1);
            }
            int limit = req.limit > 0 ? req.limit : 50;
            TLRPC.TL_contacts_found answer = new TLRPC.TL_contacts_found();
            if (q.isEmpty()) {
                return answer;
            }
            LinkedHashSet<Integer> mine = st.contacts.get(me);
            for (TLRPC.User user : st.server.users.values()) {
                if (answer.my_results.size() + answer.results.size() >= limit) {
                    break;
                }
                boolean known = user.id == me || mine != null && mine.contains(user.id);
                boolean byUsername = starts(user.username, q);
                if (!byUsername && !(known && (starts(user.first_name, q) || starts(user.last_name, q)))) {
                    continue;
                }
                TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
                peer.user_id = user.id;
                (known ? answer.my_results : answer.results).add(peer);
                answer.users.add(st.user(user.id, me));
            }
            for (MessengerState.ChatRec rec : st.chats.values()) {
                if (answer.my_results.size() + answer.results.size() >= limit) {
                    break;
                }
                boolean member = st.isMember(rec, me);
                boolean open = rec.chat.username != null && !rec.chat.username.isEmpty();
                if (!(member || open) || !(starts(rec.chat.title, q) || starts(rec.chat.username, q))) {
                    continue;
                }
                TLRPC.TL_peerChannel peer = new TLRPC.TL_peerChannel();
                peer.channel_id = rec.chat.id;
                (member ? answer.my_results : answer.results).add(peer);
                answer.chats.add(st.chat(rec, me));
            }
            return answer;
        });
    }

    /** Whether the text or one of its words starts with q (q in lower case). */
    private static boolean starts(String text, String q) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        return lower.startsWith(q) || lower.contains(" " + q);
    }
}
