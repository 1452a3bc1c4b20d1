/*
 * Shows the account's groups (type 0) or channels (type 1) from the MessagesController's cached
 * chats, or, for type 2, the chats in common with one user, fetched from the server. A search
 * field filters groups and channels by title. For types 0 and 1, loadData filters the cached chats
 * by dialog, membership and group or channel kind, then sorts them newest message first. Type 2
 * goes through getAllDialogs, which fetches a dialogs page once, and then getChats, which refills
 * the list when the reply arrives. The chats list is handed to the GroupsAdapter; every reload
 * clears and refills it and then notifies the adapter. Reloads follow the opening transition,
 * search actions, and the dialog-reload and delete notifications registered in onFragmentCreate.
 */
package org.telegram.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.component.ProgressHelper;
import org.telegram.entity.response.TLMessageChats;
import org.telegram.entity.response.TLMessageDialogs;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.DialogCell;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.EmptyTextProgressView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.mvp.main.adapter.GroupsAdapter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

public class MyChatsActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Selects the mode: 0 groups, 1 channels, 2 common chats. It also picks the title, the menu
     * item and the empty-text strings in createView.
     */
    private int type = 0;

    private View searchContainer;

    private RecyclerListView listView;
    private EmptyTextProgressView emptyView;

    private MessagesController messagesController = AccountInstance.getInstance(currentAccount).getMessagesController();
    /**
     * Passed to the adapter in createView. loadData and getChats clear and refill it in place, and
     * each caller then calls notifyDataSetChanged.
     */
    private ArrayList<TLRPC.Chat> chats = new ArrayList<>();

    private ActionBarMenuItem actionBarSearchItem;
    /**
     * Set when the search field expands and cleared when it collapses. searchString only filters
     * while this is true and the text is non-empty.
     */
    private boolean isSearching = false;
    private String searchString = "";

    /**
     * Used as the count argument of the common-chats request in type 2.
     */
    private int commonGroupCount;
    private int dialog_id;
    /**
     * Null until the first non-empty dialogs reply. Once set, later type 2 loads skip the dialogs
     * request and go straight to getChats.
     */
    private ArrayList<TLRPC.Dialog> dialogsAll;
    private String title;

    /**
     * Values other than 0, 1 or 2 leave the list empty and the action bar title empty.
     */
    public MyChatsActivity(int type) {
        this.type = type;
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // Each registration here has a matching removal in onFragmentDestroy. The three events are
        // handled in didReceivedNotification.
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.needDeleteDialog);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.needDeleteDialog);
    }

    public void loadData() {
        // Every call rebuilds from scratch. For type 2 the list stays empty until the asynchronous
        // common-chats reply fills it.
        chats.clear();
        // Search mode needs both an expanded field and non-empty text. An empty query falls
        // through to the unfiltered branch.
        if (isSearching && !TextUtils.isEmpty(searchString)) {
            if (type == 0) {
                //群组搜索
                for (TLRPC.Chat chat : messagesController.getChats().values()) {
                    // A chat is kept only if the account has a dialog for it, the user is still in
                    // it, and isGroup is true. The channel branches use the negation, so anything
                    // not classed as a group is listed as a channel.
                    if (ChatObject.hasDialog(chat, currentAccount)
                            && !ChatObject.isNotInChat(chat) && ChatObject.isGroup(chat)) {
                        // contains is case-sensitive and matches anywhere in the title. For
                        // example, "Team" matches "My Team" but not "my team".
                        if (chat.title.contains(searchString))
                            chats.add(chat);
                    }
                }
            } else if (type == 1) {
                //频道搜索
                for (TLRPC.Chat chat : messagesController.getChats().values()) {
                    if (ChatObject.hasDialog(chat, currentAccount)
                            && !ChatObject.isNotInChat(chat) && !ChatObject.isGroup(chat)) {
                        if (chat.title.contains(searchString))
                            chats.add(chat);
                    }
                }
            } else if (type == 2) {
                // Type 2 shows progress and reloads common chats just as in unfiltered mode;
                // searchString is not passed along.
                ProgressHelper.instance().startLoad(LocaleController.getString("Loading", R.string.Loading));
                getAllDialogs(0, commonGroupCount);
            }
        } else {
            if (type == 0) {
                for (TLRPC.Chat chat : messagesController.getChats().values()) {
                    if (ChatObject.hasDialog(chat, currentAccount)
                            && !ChatObject.isNotInChat(chat) && ChatObject.isGroup(chat)) {
                        chats.add(chat);
                    }
                }
            } else if (type == 1) {
                for (TLRPC.Chat chat : messagesController.getChats().values()) {
                    if (ChatObject.hasDialog(chat, currentAccount)
                            && !ChatObject.isNotInChat(chat) && !ChatObject.isGroup(chat)) {
                        chats.add(chat);
                    }
                }
            } else if (type == 2) {
                getAllDialogs(0, commonGroupCount);
            }
        }
        /*按时间排序*/
        Collections.sort(chats, (o1, o2) -> {
            TLRPC.Dialog dialog1 = messagesController.getDialogByChatID(o1.id);
            TLRPC.Dialog dialog2 = messagesController.getDialogByChatID(o2.id);
            if (dialog1 == null) {
                return 1;
            }
            if (dialog2 == null) {
                return 1;
            }
            int date1 = dialog1.last_message_date;
            int date2 = dialog2.last_message_date;
            if (date1 > date2)
                return -1;
            if (date1 < date2)
                return 1;
            return 0;
        });
    }

    /**
     * Makes one dialogs request while dialogsAll is null, then chains to getChats. Once dialogsAll
     * is set, it calls getChats directly. max_id and count pass through unchanged.
     */
    private void getAllDialogs(int max_id, int count) {
        if (dialogsAll == null) {
            ProgressHelper.instance().startLoad(LocaleController.getString("Loading", R.string.Loading));
            RxPresenter presenter = new RxPresenter();
            presenter.addHttpSubscribe(BufferRequest.baseApi().getDialogs(1, 0, 0, new TLRPC.TL_inputPeerEmpty(), 30, 0),
                    new CommonSubscriber<RespResult<TLMessageDialogs>>() {
                        @Override
                        public void onNext(RespResult<TLMessageDialogs> respThrowableRespResult) {
                            if (!respThrowableRespResult.isEmpty()) {
                                TLRPC.messages_Dialogs messagesDialogs = respThrowableRespResult.get().result;
                                // Chats and users from the reply are merged into the selected
                                // account's MessagesController before the common-chats request is
                                // made.
                                MessagesController.getInstance(UserConfig.selectedAccount).putChats(messagesDialogs.chats, false);
                                MessagesController.getInstance(UserConfig.selectedAccount).putUsers(messagesDialogs.users, false);
                                for (TLRPC.Dialog d : messagesDialogs.dialogs) {
                                    // Each dialog is initialised before the list is kept in
                                    // dialogsAll.
                                    DialogObject.initDialog(d);
                                }
                                /*包含获取到的所有会话*/
                                dialogsAll = messagesDialogs.dialogs;
                                // Common chats are requested only after the dialog list has
                                // arrived. An empty first response stops here, and the progress
                                // started above is stopped on this path.
                                getChats(max_id, count);
                            } else {
                                ProgressHelper.instance().stopLoad();
                            }
                        }
                    });
        } else {
            getChats(max_id, count);
        }
    }

    /**
     * Resolves the peer user from dialog_id, requests chats in common with it, and on success
     * replaces the list with the reply.
     */
    private void getChats(int max_id, final int count) {
        int uid = dialog_id;
        // When dialog_id is 0, uid becomes the user of the encrypted chat returned for dialog_id
        // >> 32, or 0 when none is returned.
        if (dialog_id == 0) {
            TLRPC.EncryptedChat encryptedChat = getMessagesController().getEncryptedChat(dialog_id >> 32);
            uid = encryptedChat != null ? encryptedChat.user_id : 0;
        }
        TLRPC.InputUser inputUser = getMessagesController().getInputUser(uid);
        // An empty input user cannot be sent in the request. Progress stops, an error toast shows
        // and the fragment closes without any network call.
        if (inputUser instanceof TLRPC.TL_inputUserEmpty) {
            ProgressHelper.instance().stopLoad();
            MyToastUtil.showShort(R.string.UserInfoError);
            finishFragment();
            return;
        }
        RxPresenter presenter = new RxPresenter();
        presenter.addHttpSubscribe(BufferRequest.baseApi().getCommonChats(inputUser, max_id, count),
                new CommonSubscriber<RespResult<TLMessageChats>>() {
                    @Override
                    public void onNext(RespResult<TLMessageChats> respThrowableRespResult) {
                        // Only an error-free reply changes the list. Progress is stopped on both
                        // paths.
                        if (respThrowableRespResult.getError() == null) {
                            TLRPC.messages_Chats messagesChats = respThrowableRespResult.get().result;
                            // The reply's chats are merged into the MessagesController and then
                            // replace the list contents wholesale, in server order.
                            getMessagesController().putChats(messagesChats.chats, false);
                            chats.clear();
                            chats.addAll(messagesChats.chats);
                            listView.getAdapter().notifyDataSetChanged();
                            /*设置展示空视图*/
                            listView.setEmptyView(emptyView);
                        }
                        ProgressHelper.instance().stopLoad();
                    }
                });
    }

    @Override
    public View createView(Context context) {
        // This local title shadows the field. Only type 2 takes its title from the field.
        String title = "";
        switch (type) {
            case 0:
                title = LocaleController.getString("FilterGroups", R.string.FilterGroups);
                break;
            case 1:
                title = LocaleController.getString("FilterChannels", R.string.FilterChannels);
                break;
            case 2:
                title = this.title;
                break;
        }
        actionBar.setTitle(title);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button. Ids 1 and 2 are the create items added further down for
                // types 0 and 1.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // create group
                    presentFragment(SelectContactsActivity.instance(10));
                } else if (id == 2) {
                    // create channel
                    presentFragment(SelectContactsActivity.instance(15));
                }
            }
        });

        ActionBarMenu menu = actionBar.createMenu();
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        // The search item uses id 0. Filtering happens only in onSearchPressed, not on each
        // keystroke.
        actionBarSearchItem = menu.addItem(0, R.drawable.ic_ab_search).setIsSearchField(true, true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onSearchExpand() {
                // Expanding hides the tappable search bar and turns on search mode without
                // reloading.
                searchContainer.setVisibility(View.GONE);
                isSearching = true;
            }

            @Override
            public void onSearchCollapse() {
                // Collapsing hides the search item again, shows the bar, clears the query and
                // reloads the unfiltered list.
                actionBarSearchItem.setVisibility(View.GONE);
                searchContainer.setVisibility(View.VISIBLE);
                isSearching = false;
                searchString = "";
                loadData();
                listView.getAdapter().notifyDataSetChanged();

            }

            @Override
            public void onSearchPressed(EditText et) {
                super.onSearchPressed(et);
                // The submitted text becomes the query that loadData matches against titles.
                searchString = String.valueOf(et.getText());
                loadData();
                listView.getAdapter().notifyDataSetChanged();

                // With no matches, the empty view's text is replaced by a tip that quotes the
                // query. Every type other than 0 uses the channels tip.
                if (chats.size() == 0 && emptyView != null) {
                    String s;
                    if (type == 0) {
                        s = LocaleController.formatString("SearchNoGroupsTip", R.string.SearchNoGroupsTip, et.getText());
                    } else {
                        s = LocaleController.formatString("SearchNoChannelsTip", R.string.SearchNoChannelsTip, et.getText());
                    }
                    // The tip marks its highlighted part with asterisks. These indexes refer to
                    // the marked string, so after both asterisks are removed the span runs from
                    // start to end - 1, exclusive. Example: "ab*xy*c" gives start 2 and end 5; the
                    // result "abxyc" is coloured at 2 to 4, which covers "xy".
                    int start = s.indexOf('*');
                    int end = s.lastIndexOf('*');
                    s = s.replace("*", "");
                    SpannableString ss = new SpannableString(s);
                    ss.setSpan(new ForegroundColorSpan(Theme.getColor("bh_Color_Green")), start, end - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    emptyView.setText(ss);
                }
            }
        });
        // The hint joins the localized "Search" with the mode title chosen above, before title is
        // reused for the empty text.
        actionBarSearchItem.setSearchFieldHint(LocaleController.getString("Search", R.string.Search) + title);
        // The search item starts hidden; tapping searchContainer opens the search through it.
        actionBarSearchItem.setVisibility(View.GONE);
        // Type 0 gets the create-group item (id 1) and type 1 the create-channel item (id 2). Type
        // 2 gets neither.
        if (type == 0)
            menu.addItem(1, LocaleController.getString("NearbyStartGroup", R.string.NearbyStartGroup));
        else if (type == 1)
            menu.addItem(2, LocaleController.getString("ChannelAlertCreate2", R.string.ChannelAlertCreate2));

        LinearLayout mll = new LinearLayout(context);
        mll.setOrientation(LinearLayout.VERTICAL);
        mll.setBackgroundColor(Theme.getColor("bh_Color_Gray2"));
        // The vertical layout becomes the fragment's root view: search bar on top, list area
        // below.
        fragmentView = mll;

        searchContainer = LayoutInflater.from(context).inflate(R.layout.include_search, null, false);
        searchContainer.setOnClickListener((view) -> actionBarSearchItem.openSearch(true));
        mll.addView(searchContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        FrameLayout frameLayout = new FrameLayout(context);
        emptyView = new EmptyTextProgressView(context);
        emptyView.setShowAtCenter(true);
        // Every type except 0 gets the channels tip, type 2 included.
        title = LocaleController.getString(type == 0 ? "NoGroupsTip" : "NoChannelsTip", type == 0 ? R.string.NoGroupsTip : R.string.NoChannelsTip);
        emptyView.setText(title);
        emptyView.showTextView();
        frameLayout.addView(emptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // The list is added to the FrameLayout after the empty view, so the two share the same
        // full-size area.
        listView = new RecyclerListView(context);
        listView.setBackgroundColor(Theme.getColor("bh_Color_Gray2"));
        listView.setVerticalScrollBarEnabled(false);
        GroupsAdapter adapter = new GroupsAdapter();
        // The adapter gets the chats list, so loadData and getChats fill what the adapter shows.
        adapter.setNewData(chats);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setOnItemClickListener((view, position) -> {
            // Positions past the end of chats are ignored. The chat opens by chat_id only if
            // checkCanOpenChat allows it.
            if (position < chats.size()) {
                TLRPC.Chat chat = chats.get(position);
                Bundle args = new Bundle();
                args.putInt("chat_id", chat.id);
                if (getMessagesController().checkCanOpenChat(args, MyChatsActivity.this)) {
                    presentFragment(new ChatActivity(args));
                }
            }
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        mll.addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        return fragmentView;
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        super.onTransitionAnimationEnd(isOpen, backward);
        // Data first loads when the opening animation ends, not in createView. Calls with backward
        // set do not reload.
        if (isOpen && !backward) {
            loadData();
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Both reload events rebuild the whole list. In type 2 each one sends a new common-chats
        // request.
        if (id == NotificationCenter.dialogsNeedReload) {
            loadData();
            listView.getAdapter().notifyDataSetChanged();
        } else if (id == NotificationCenter.updateInterfaces) {
            // Only repaints the visible children with the change mask, without reloading data.
            // args[0] must be an Integer, and children that are not DialogCell are skipped.
            Integer mask = (Integer) args[0];
            int count = listView.getChildCount();
            for (int a = 0; a < count; a++) {
                View child = listView.getChildAt(a);
                if (child instanceof DialogCell) {
                    DialogCell cell = (DialogCell) child;
                    cell.update(mask);
                }
            }
        } else if (id == NotificationCenter.needDeleteDialog) {
            loadData();
            listView.getAdapter().notifyDataSetChanged();
        }
    }
}
