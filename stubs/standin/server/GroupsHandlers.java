package standin.server;

/**
 * Part of the server stand-in (stands in for the messenger's server): the group functions of the
 * group and channel screens that ChatsHandlers does not answer. Every group here is a supergroup
 * from the start (see ChatsHandlers.createChat), so migrating one hands back its supergroup with
 * its latest message (for a new group its service message), which makes its dialog.
 */
public class GroupsHandlers implements Handlers {

    @Override
    public void register(Registry r) {
        r.api("migrateChat", (call, args) -> {
            MessengerState st = MessengerState.get(call);
            MessengerState.ChatRec rec = st.chats.get((Integer) args[0]);
            if (rec == null || rec.chat.deactivated) {
                throw Call.error(400, "CHAT_ID_INVALID");
            }
            if (rec.creatorId != call.userId()) {
                throw Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            MessengerState.Msg top = st.top(call.userId(), -(long) rec.chat.id);
            return ChatsHandlers.wrap(ChatsHandlers.chatUpdates(call, st, rec, top == null ? null : st.message(top, call.userId())));
        });
    }
}
