/*
 * Runs a full search in one category: a type number selects the source, and the matches go to the
 * view as a list plus a next-page key. Server-backed types (stickers, moments, topics, users,
 * moments by conversation) send the view's current page and mCountPerPage. They report a next key
 * when hasNextPage accepts the list: page+1, or for moments the last moment's id. They report -1L
 * when the response is empty or hasNextPage rejects the list. Local types (messages, groups,
 * channels, contacts) scan cached data with no cap and always report -1L. A second overload
 * searches messages inside one dialog.
 */
package org.telegram.ui.mvp.search.presenter;

import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.flowables.GroupedFlowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.MomentTopicList;
import org.telegram.entity.response.Moments;
import org.telegram.entity.response.StickerSetCoveredList;
import org.telegram.entity.response.UserExtend;
import org.telegram.entity.response.UserList;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.search.contract.SearchContract;

public class SearchSinglePresenter extends RxPresenter<SearchContract.View> {
    /**
     * Any type outside the branches below does nothing here, including 11, which is served by the
     * dialog overload.
     */
    public void search(int type, String filter) {
        if (type == 7) {
            addHttpSubscribe(mBaseApi.searchStickers(filter, (int) mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<StickerSetCoveredList>>() {
                @Override
                public void onNext(RespResult<StickerSetCoveredList> response) {
                    // An empty response gives a null list and -1L. Otherwise the key is the
                    // current page plus one, for example page 2 yields 3 when hasNextPage accepts
                    // the list, and -1L when it does not.
                    mView.onSearchResult(response.isEmpty() ? null : response.get().list, !response.isEmpty() && hasNextPage(response.get().list) ? mView.getPage() + 1 : -1L);
                }
            });
        } else if (type == 6 || type == 15) {
            // Types 6 and 15 share this request, and the view's page value is sent as the cursor,
            // cast to int.
            addHttpSubscribe(mBaseApi.searchMoments(filter, (int) mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<Moments>>() {
                @Override
                public void onNext(RespResult<Moments> result) {
                    // An empty response reports a null list and -1L.
                    if (result.isEmpty()) {
                        mView.onSearchResult(null, -1L);
                    } else {
                        List<Moment> list = result.get().list;
                        // the next page is keyed by the last moment's id
                        mView.onSearchResult(list, hasNextPage(list) ? list.get(list.size() - 1).moment_id : -1L);

                    }
                }
            });
        } else {
            MessagesController controller = MessagesController.getInstance(UserConfig.selectedAccount);
            if (type == 5) {
                // Uses the same one-message-per-dialog grouping as the combined search, but with
                // no cap. The view is called directly from the query callback rather than posted
                // to the UI thread.
                controller.loadHistoryMessagesWithQuery(filter, (messages) -> {
                    List<TLRPC.Message> list = new ArrayList<>();
                    Flowable.fromIterable(messages).groupBy(o -> o.dialog_id).map(GroupedFlowable::toList).subscribe(single ->
                            single.subscribe(list1 -> {
                                if (list1.size() > 0) {
                                    // With several hits in one dialog, the kept first message
                                    // stores the count as a string, for example messagesCount "2".
                                    if (list1.size() > 1) {
                                        if (list1.get(0).params == null) {
                                            list1.get(0).params = new HashMap<>();
                                        }
                                        list1.get(0).params.put("messagesCount", list1.size() + "");
                                    }
                                    list.add(list1.get(0));
                                }
                            }));

                    // Runs after grouping has finished, because the Rx chain above has no
                    // scheduler and completes synchronously.
                    mView.onSearchResult(list, -1L);
                });
            } else if (type == 4) {
                List<TLRPC.Chat> chats = new ArrayList<>();
                for (TLRPC.Chat chat : AccountInstance.getInstance(UserConfig.selectedAccount).getMessagesController().getChats().values()) {
                    // Groups and megagroups the user is in; every title match is returned, not
                    // just the first 4.
                    if (ChatObject.isNotInChat(chat) || (ChatObject.isChannel(chat) && !chat.megagroup)) {
                        continue;
                    }
                    if (chat.title.contains(filter)) {
                        chats.add(chat);
                    }
                }
                mView.onSearchResult(chats, -1L);
            } else if (type == 3) {
                List<TLRPC.Chat> chats = new ArrayList<>();
                for (TLRPC.Chat chat : AccountInstance.getInstance(UserConfig.selectedAccount).getMessagesController().getChats().values()) {
                    // Broadcast channels the user is in, with megagroups excluded.
                    if (ChatObject.isNotInChat(chat) || !ChatObject.isChannel(chat) || chat.megagroup) {
                        continue;
                    }
                    if (chat.title.contains(filter)) {
                        chats.add(chat);
                    }
                }
                mView.onSearchResult(chats, -1L);
            } else if (type == 2 || type == 10) {
                // Types 2 and 10 share this contact scan. A contact matches when its first name,
                // nickname or username contains the filter, case-sensitively. Uncached users and
                // the current user are skipped.
                List<TLRPC.User> contacts = new ArrayList<>();
                ArrayList<TLRPC.TL_contact> list = new ArrayList<>(ContactsController.getInstance(UserConfig.selectedAccount).contacts);
                for (int i = 0; i < list.size(); i++) {
                    TLRPC.User user = controller.getUser(list.get(i).user_id);
                    if (user != null && !UserObject.isUserSelf(user)) {
                        UserExtend extend = UserUtil.getUserExtend(user);
                        if (TextUtils.isEmpty(user.first_name) || !user.first_name.contains(filter)) {
                            if (TextUtils.isEmpty(extend.nick_name) || !extend.nick_name.contains(filter)) {
                                if (TextUtils.isEmpty(user.username) || !user.username.contains(filter)) {
                                    continue;
                                }
                            }
                        }
                        contacts.add(user);
                    }
                }
                mView.onSearchResult(contacts, -1L);
            } else if (type == 14) {
                // Topics here, and below users (17 and 13 alike) and conversation moments, follow
                // the sticker paging rule: null and -1L on an empty response, else page+1 when
                // hasNextPage accepts the list.
                addHttpSubscribe(mBaseApi.searchTopicList(filter, (int) mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<MomentTopicList>>() {
                    @Override
                    public void onNext(RespResult<MomentTopicList> result) {
                        mView.onSearchResult(result.isEmpty() ? null : result.get().list, !result.isEmpty() && hasNextPage(result.get().list) ? mView.getPage() + 1 : -1L);
                    }
                });
            } else if (type == 17) {
                addHttpSubscribe(mBaseApi.searchUsersLikeUserName(filter, (int) mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<UserList>>() {
                    @Override
                    public void onNext(RespResult<UserList> result) {
                        mView.onSearchResult(result.isEmpty() ? null : result.get().list, !result.isEmpty() && hasNextPage(result.get().list) ? mView.getPage() + 1 : -1L);
                    }
                });
            } else if (type == 13) {
                addHttpSubscribe(mBaseApi.searchUsersLikeUserName(filter, (int) mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<UserList>>() {
                    @Override
                    public void onNext(RespResult<UserList> result) {
                        mView.onSearchResult(result.isEmpty() ? null : result.get().list, !result.isEmpty() && hasNextPage(result.get().list) ? mView.getPage() + 1 : -1L);
                    }
                });
            } else if (type == 16) {
                addHttpSubscribe(mBaseApi.searchMomentsByConversation(filter, (int) mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<Moments>>() {
                    @Override
                    public void onNext(RespResult<Moments> result) {
                        mView.onSearchResult(result.isEmpty() ? null : result.get().list, !result.isEmpty() && hasNextPage(result.get().list) ? mView.getPage() + 1 : -1L);
                    }
                });
            }
        }
    }

    /**
     * Searches messages within one dialog; only type 11 is handled, and any other type does
     * nothing.
     */
    public void search(int type, long dialogId, String filter) {
        if (type == 11) {
            // Every matching message in the dialog is kept, with no grouping.
            // subscribeOn(mainThread) makes the chain, and so the view callback, run on the
            // Android main thread.
            MessagesController.getInstance(UserConfig.selectedAccount).loadHistoryMessagesWithQuery(filter, (messages) -> Flowable.fromIterable(messages)
                    .filter(message -> MessageObject.getDialogId(message) == dialogId).toList()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> mView.onSearchResult(list, -1L)));
        }
    }
}
