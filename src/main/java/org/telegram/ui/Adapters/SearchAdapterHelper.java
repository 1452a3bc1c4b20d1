/*
 * Runs one server people search at a time and keeps the answer in two raw lists, which filter()
 * turns into the two lists callers read. A new query cancels the running request and increments
 * lastReqId, so a late answer to an older query is dropped when it arrives. Each answer is sorted
 * through find() and keep() and then passed through filter(), which also reruns whenever
 * mergeResults supplies new local results. The network callback switches to the UI thread before
 * it reads or writes any field.
 */
package org.telegram.ui.Adapters;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The server part of a people search: asks the server (contacts.search) for users and chats whose
 * name or username starts with the query and splits the answer into those the user already
 * knows (contacts and own chats: {@link #getLocalServerSearch()}) and everyone else
 * ({@link #getGlobalSearch()}). Results the adapter already found locally
 * ({@link #mergeResults}) are left out of both. Only the answer to the last query counts.
 */
public class SearchAdapterHelper {

    public interface SearchAdapterHelperDelegate {
        void onDataSetChanged(int searchId);
    }

    private final boolean allResultsAreGlobal;
    /**
     * Fixed to the account that was selected when the helper was built; later account switches do
     * not change it.
     */
    private final int currentAccount = UserConfig.selectedAccount;
    private SearchAdapterHelperDelegate delegate;
    /**
     * Id of the request in flight, or 0 when none; isSearchInProgress reads it.
     */
    private int reqId;
    /**
     * Counter that tags each query; only a callback whose tag still equals it may change the
     * lists.
     */
    private int lastReqId;
    private String lastFoundUsername = "";
    /**
     * Raw server answers, split by the server's my_results and results lists, before any local
     * duplicates are removed.
     */
    private final ArrayList<TLObject> serverLocal = new ArrayList<>();
    private final ArrayList<TLObject> serverGlobal = new ArrayList<>();
    /**
     * The lists callers read. filter() rebuilds them in place and they are handed out by
     * reference, so callers see later changes without fetching them again.
     */
    private final ArrayList<TLObject> localServerSearch = new ArrayList<>();
    private final ArrayList<TLObject> globalSearch = new ArrayList<>();
    private ArrayList<TLObject> localResults;

    /** allResultsAreGlobal: everything the server finds goes to the global list. */
    public SearchAdapterHelper(boolean allResultsAreGlobal) {
        this.allResultsAreGlobal = allResultsAreGlobal;
    }

    public void setDelegate(SearchAdapterHelperDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts the server search of query (null or empty: clears the results). allowUsername: search
     * at all; allowChats: chats are kept; allowBots / allowSelf: bots / the user itself are kept;
     * canAddGroupsOnly: only chats the user may add members to. channelId, phoneNumbers and type
     * narrow searches this app never makes (a channel's members, phone numbers, a kind of chat);
     * they are ignored.
     */
    public void queryServerSearch(String query, boolean allowUsername, boolean allowChats, boolean allowBots, boolean allowSelf,
                                  boolean canAddGroupsOnly, int channelId, boolean phoneNumbers, int type, int searchId) {
        // The previous request is cancelled first, so at most one request is in flight.
        if (reqId != 0) {
            ConnectionsManager.getInstance(currentAccount).cancelRequest(reqId, true);
            reqId = 0;
        }
        if (query == null || query.trim().isEmpty() || !allowUsername) {
            serverLocal.clear();
            serverGlobal.clear();
            // Resetting lastReqId means an answer that is still on its way no longer matches its
            // tag and is ignored.
            lastReqId = 0;
            lastFoundUsername = "";
            // filter() also empties the public lists. The delegate is not called on this path.
            filter();
            return;
        }
        TLRPC.TL_contacts_search req = new TLRPC.TL_contacts_search();
        req.q = query.trim();
        req.limit = 50;
        // Example: the queries "al" and then "ali" get tags 1 and 2. If the answer to "al" arrives
        // after "ali" was sent, 1 != 2 and it is dropped, so the older query cannot overwrite the
        // newer results.
        int currentReqId = ++lastReqId;
        reqId = ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (currentReqId != lastReqId) {
                return;
            }
            // Cleared before the type check, so an error or an unexpected response also ends the
            // in-progress state, keeps the previous lists and still notifies the delegate.
            reqId = 0;
            if (response instanceof TLRPC.TL_contacts_found) {
                TLRPC.TL_contacts_found found = (TLRPC.TL_contacts_found) response;
                MessagesController.getInstance(currentAccount).putUsers(found.users, false);
                MessagesController.getInstance(currentAccount).putChats(found.chats, false);
                serverLocal.clear();
                serverGlobal.clear();
                // Set only when a valid answer arrives, so it always names the query the shown
                // results came from.
                lastFoundUsername = req.q;
                // Pass 0 reads my_results into serverLocal, or into serverGlobal when
                // allResultsAreGlobal is set; pass 1 reads results into serverGlobal. Peers with
                // no matching user or chat, and objects that keep() rejects, are skipped.
                for (int pass = 0; pass < 2; pass++) {
                    ArrayList<TLRPC.Peer> peers = pass == 0 ? found.my_results : found.results;
                    for (TLRPC.Peer peer : peers) {
                        TLObject object = find(found, peer);
                        if (object == null || !keep(object, allowChats, allowBots, allowSelf, canAddGroupsOnly)) {
                            continue;
                        }
                        (pass == 0 && !allResultsAreGlobal ? serverLocal : serverGlobal).add(object);
                    }
                }
                filter();
            }
            if (delegate != null) {
                delegate.onDataSetChanged(searchId);
            }
        }));
    }

    /**
     * Linear scan of the answer's users or chats for the peer. A non-zero user_id means a user;
     * otherwise channel_id is used when set, and chat_id when it is not. Returns null when the
     * answer does not contain the object.
     */
    private static TLObject find(TLRPC.TL_contacts_found found, TLRPC.Peer peer) {
        if (peer.user_id != 0) {
            for (TLRPC.User user : found.users) {
                if (user.id == peer.user_id) {
                    return user;
                }
            }
        } else {
            int chatId = peer.channel_id != 0 ? peer.channel_id : peer.chat_id;
            for (TLRPC.Chat chat : found.chats) {
                if (chat.id == chatId) {
                    return chat;
                }
            }
        }
        return null;
    }

    /**
     * Anything that is not a User is treated as a Chat, which holds because find() returns only
     * those two types. Chats pass only when allowChats is set, and under canAddGroupsOnly only if
     * the user created the chat or has invite rights in it.
     */
    private static boolean keep(TLObject object, boolean allowChats, boolean allowBots, boolean allowSelf, boolean canAddGroupsOnly) {
        if (object instanceof TLRPC.User) {
            TLRPC.User user = (TLRPC.User) object;
            return (allowBots || !user.bot) && (allowSelf || !user.self);
        }
        TLRPC.Chat chat = (TLRPC.Chat) object;
        return allowChats && (!canAddGroupsOnly || chat.creator || chat.admin_rights != null && chat.admin_rights.invite_users);
    }

    /** The results the caller found on its own; they are not repeated in the server lists. */
    public void mergeResults(ArrayList<TLObject> localResults) {
        this.localResults = localResults;
        filter();
    }

    private void filter() {
        // Seeded with the keys of the local results, then grown by each server item that is kept,
        // so an object appears at most once across all three sources. Priority runs local results,
        // then localServerSearch, then globalSearch. HashSet.add returns false on a repeat, and
        // the item is skipped.
        HashSet<Long> known = new HashSet<>();
        if (localResults != null) {
            for (TLObject object : localResults) {
                known.add(key(object));
            }
        }
        localServerSearch.clear();
        globalSearch.clear();
        for (TLObject object : serverLocal) {
            if (known.add(key(object))) {
                localServerSearch.add(object);
            }
        }
        for (TLObject object : serverGlobal) {
            if (known.add(key(object))) {
                globalSearch.add(object);
            }
        }
    }

    /**
     * Users keep their id and chats use the negated id, so user 42 and chat 42 give 42 and -42 and
     * never collide in the set.
     */
    private static long key(TLObject object) {
        return object instanceof TLRPC.User ? ((TLRPC.User) object).id : -(long) ((TLRPC.Chat) object).id;
    }

    public boolean isSearchInProgress() {
        return reqId != 0;
    }

    public ArrayList<TLObject> getGlobalSearch() {
        return globalSearch;
    }

    public ArrayList<TLObject> getLocalServerSearch() {
        return localServerSearch;
    }

    /** The query of the results shown (for marking the found part of a username). */
    public String getLastFoundUsername() {
        return lastFoundUsername;
    }
}
