/*
 * Builds the grouped, first-pass search results and hands them to the view in one onSearchResult
 * call. Type 12 sends three server requests at once, and a shared countdown makes sure the view is
 * told only after every request has answered or failed. Type 1 scans cached contacts, groups and
 * channels synchronously. It then asks the messages controller for matching history and delivers
 * all sections together from that callback on the UI thread. Each section is a SearchBean tagged
 * with a type number, and a section is added only when it holds at least one item.
 */
package org.telegram.ui.mvp.search.presenter;

import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.flowables.GroupedFlowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.SearchBean;
import org.telegram.entity.response.MomentTopicList;
import org.telegram.entity.response.Moments;
import org.telegram.entity.response.UserExtend;
import org.telegram.entity.response.UserList;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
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

public class SearchPresenter extends RxPresenter<SearchContract.SearchView> {
    /**
     * Only types 1 and 12 do anything; any other type returns without calling the view.
     */
    public void search(int type, String filter) {
        if (type == 1) {
            searchGlobal(filter);
        } else if (type == 12) {
            searchDynamicGlobal(filter);
        }
    }

    private void searchDynamicGlobal(String name) {
        // The three callbacks below share this list. Sections appear in the order their responses
        // arrive, not the order they were requested, and an empty or failed request adds no
        // section.
        final List<SearchBean> beans = new ArrayList<>();
        // Counts the requests still outstanding. It must start at the number of addHttpSubscribe
        // calls below (3), because whichever callback takes it to zero delivers the list. For
        // example, users answer, topics fail, moments answer: 3→2→1→0, and the third callback
        // reports.
        AtomicInteger integer = new AtomicInteger();
        integer.set(3);
        addHttpSubscribe(mBaseApi.searchUsersLikeUserName(name, 0, 4), new CommonSubscriber<RespResult<UserList>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (integer.decrementAndGet() == 0) {
                    mView.onSearchResult(beans);
                }
            }

            @Override
            public void onNext(RespResult<UserList> info) {
                // Only a non-empty list becomes a section; an empty reply still counts down below.
                if (info.get().list.size() > 0) {
                    SearchBean bean = new SearchBean(13);
                    bean.items.addAll(info.get().list);
                    beans.add(bean);
                }
                // If a request fails, onError lowers the count instead, so the view is still told.
                int tmp = integer.decrementAndGet();
                if (tmp == 0) {
                    mView.onSearchResult(beans);
                }
            }
        });
        addHttpSubscribe(mBaseApi.searchTopicList(name, 0, 4), new CommonSubscriber<RespResult<MomentTopicList>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (integer.decrementAndGet() == 0) {
                    mView.onSearchResult(beans);
                }
            }

            @Override
            public void onNext(RespResult<MomentTopicList> info) {
                if (info.get().list.size() > 0) {
                    SearchBean bean = new SearchBean(14);
                    bean.items.addAll(info.get().list);
                    beans.add(bean);
                }
                int tmp = integer.decrementAndGet();
                if (tmp == 0) {
                    mView.onSearchResult(beans);
                }
            }
        });
        addHttpSubscribe(mBaseApi.searchMoments(name, 0L, 3), new CommonSubscriber<RespResult<Moments>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (integer.decrementAndGet() == 0) {
                    mView.onSearchResult(beans);
                }
            }

            @Override
            public void onNext(RespResult<Moments> info) {
                if (info.get().list.size() > 0) {
                    SearchBean bean = new SearchBean(15);
                    bean.items.addAll(info.get().list);
                    beans.add(bean);
                }
                int tmp = integer.decrementAndGet();
                if (tmp == 0) {
                    mView.onSearchResult(beans);
                }
            }
        });
    }

    /**
     * The local sections are filled synchronously in a fixed order (contacts, groups, channels),
     * but nothing reaches the view until the asynchronous message query answers.
     */
    private void searchGlobal(String filter) {
        List<SearchBean> beans = new ArrayList<>();
        // 本地联系人
        SearchBean bean = new SearchBean(2);
        // The loop runs over a copy, so changes to the controller's contact list during the loop
        // do not affect it.
        ArrayList<TLRPC.TL_contact> contacts = new ArrayList<>(ContactsController.getInstance(UserConfig.selectedAccount).contacts);
        MessagesController controller = MessagesController.getInstance(UserConfig.selectedAccount);
        int count = 0;
        for (int i = 0; i < contacts.size(); i++) {
            TLRPC.User user = controller.getUser(contacts.get(i).user_id);
            // Contacts whose user is not cached are skipped, and so is the current user.
            if (user != null && !UserObject.isUserSelf(user)) {
                UserExtend extend = UserUtil.getUserExtend(user);
                // A contact matches if its first name, nickname or username contains the filter as
                // a case-sensitive substring. The nested checks reach continue only when all three
                // are empty or miss.
                if (TextUtils.isEmpty(user.first_name) || !user.first_name.contains(filter)) {
                    if (TextUtils.isEmpty(extend.nick_name) || !extend.nick_name.contains(filter)) {
                        if (TextUtils.isEmpty(user.username) || !user.username.contains(filter)) {
                            continue;
                        }
                    }
                }

                bean.items.add(user);
                count++;
                // Stops after the fourth match, so this section holds at most 4 contacts.
                if (count >= 4) {
                    break;
                }
            }
        }
        if (bean.items.size() > 0) {
            beans.add(bean);
        }
        // 群组(群组/超级群组)
        bean = new SearchBean(4);
        for (TLRPC.Chat chat : AccountInstance.getInstance(UserConfig.selectedAccount).getMessagesController().getChats().values()) {
            // Keeps ordinary groups and megagroups the user is in; broadcast channels are left for
            // the next section.
            if (ChatObject.isNotInChat(chat) || (ChatObject.isChannel(chat) && !chat.megagroup)) {
                continue;
            }
            if (chat.title.contains(filter)) {
                bean.items.add(chat);
            }
            // Checked after every chat, so the loop ends as soon as 4 titles have matched.
            if (bean.items.size() >= 4) {
                break;
            }
        }
        if (bean.items.size() > 0) {
            beans.add(bean);
        }
        // 频道
        bean = new SearchBean(3);
        for (TLRPC.Chat chat : AccountInstance.getInstance(UserConfig.selectedAccount).getMessagesController().getChats().values()) {
            // The reverse of the group filter: only broadcast channels the user is in.
            if (ChatObject.isNotInChat(chat) || !ChatObject.isChannel(chat) || chat.megagroup) {
                continue;
            }
            if (chat.title.contains(filter)) {
                bean.items.add(chat);
            }
            if (bean.items.size() >= 4) {
                break;
            }
        }
        if (bean.items.size() > 0) {
            beans.add(bean);
        }
        // 消息
        controller.loadHistoryMessagesWithQuery(filter, (messages) -> {
            SearchBean msg = new SearchBean(5);
            // Groups hits by dialog and keeps the first message of each. No scheduler is set, so
            // these Rx operators run synchronously and msg is filled before the size check below.
            Flowable.fromIterable(messages).groupBy(MessageObject::getDialogId).map(GroupedFlowable::toList).subscribe(single ->
                    single.subscribe(list -> {
                        if (list.size() > 0) {
                            if (list.size() > 1) {
                                // When a dialog has several hits, its kept message carries the
                                // total as a string. For example, 3 hits in one chat store
                                // messagesCount "3"; a single hit gets no entry.
                                if (list.get(0).params == null) {
                                    list.get(0).params = new HashMap<>();
                                }
                                list.get(0).params.put("messagesCount", list.size() + "");
                            }
                            msg.items.add(list.get(0));
                        }
                    }));
            if (msg.items.size() > 0) {
                beans.add(msg);
            }
            // Posted to the UI thread because the view is updated from inside the query callback.
            AndroidUtilities.runOnUIThread(() -> mView.onSearchResult(beans));
        });
    }
}
