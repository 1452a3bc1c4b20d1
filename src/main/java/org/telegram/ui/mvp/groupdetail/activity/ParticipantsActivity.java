/*
 * Shows a chat's members in a paged grid of five columns, with a search box that switches the same
 * list between the full member list and search results. startRequest picks the presenter call from
 * mIsSearchState. showParticipants wraps each member as a type 1 item and, on the last page
 * outside search, adds the type 2 add tile and type 3 remove tile if the user has the rights.
 * Every full reload first clears the adapter data and resets the page to 0, then calls
 * startRequest. Search changes and bus events for added, removed or deleted members all use this
 * sequence.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.DeleteParticipantEvent;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.entity.response.ChatExtend;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.adapter.ParticipantsAdapter;
import org.telegram.ui.mvp.groupdetail.contract.ParticipantsContract;
import org.telegram.ui.mvp.groupdetail.presenter.ParticipantsPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * 群组成员
 */
public class ParticipantsActivity extends RootActivity<ParticipantsPresenter, ParticipantsAdapter> implements ParticipantsContract.View {
    private int mChatId;
    /**
     * Trimmed term of the current search. It is reset to "" when search ends, so any non-empty
     * term typed afterwards counts as a new one.
     */
    private String mQuery = "";
    private TLRPC.Chat mChat;
    private TLRPC.ChatFull mChatFull;
    /**
     * True while the list holds search results. It selects the presenter call in startRequest and
     * keeps the add and remove tiles out of the list.
     */
    private boolean mIsSearchState;
    /**
     * Marks the first non-search request, which shows the loading state and is delayed by 200 ms
     * instead of running at once.
     */
    private boolean isFirst = true; //第一次进入页面
    /**
     * Pending delayed search on Utilities.searchQueue, kept so the next keystroke can cancel it.
     */
    private Runnable mSearchRunnable;
    @BindView(R.id.et_search)
    public EditText mEtSearch;
    /**
     * Supplies global_restrict_chat for avatar clicks. It stays null until loadChatExtend answers
     * through the ChatExtend subscription in initEvent.
     */
    private ChatExtend mChatExtend;

    public ParticipantsActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_participants;
    }


    @Override
    protected void initParams() {
        mChatId = arguments.getInt("chat_id");
        mChat = getMessagesController().getChat(mChatId);
        mChatExtend = getMessagesController().getChatExtend(mChatId);
        // When no cached extension exists, a load is requested; the answer arrives through the
        // bus, not as a return value.
        if (mChatExtend == null) {
            getMessagesController().loadChatExtend(mChatId);
        }
        // Full info is only read and refreshed while the user is in the chat. While mChatFull is
        // null, the search box ignores input and the add tile reports the member limit.
        if (!ChatObject.isNotInChat(mChat)) {
            mChatFull = getMessagesController().getChatFull(mChatId);
            getMessagesController().loadFullChat(mChatId, classGuid, true);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title shows the member count only once full info is known; updateChatFull rewrites
        // it when new info arrives.
        if (mChatFull != null) {
            actionBar.setTitle(ResUtil.getS(R.string.GroupParticipants) + "(" + mChatFull.participants_count + ")");
        } else {
            actionBar.setTitle(ResUtil.getS(R.string.GroupParticipants));
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 5);
    }

    @Override
    protected void initViewAndData() {
        // 50 is also the threshold showParticipants uses to spot the last page.
        mPresenter.setCountPerPage(50);
        setEnableLoadMore();
        mRootView.mCommonLoadMoreView.setVisible(false);

        // The hint is HTML: an image tag whose source is a number, followed by the search text.
        // The ImageGetter below parses that number as a drawable resource id.
        String hint = "<img src='2131231328'> " + ResUtil.getS(R.string.Search);
        mEtSearch.setHint(Html.fromHtml(hint, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int i = Integer.parseInt(source);
                Drawable drawable = mActivity.getDrawable(i);
                // Sets the icon to a 20 dp square; the drawable's bounds decide its size inside
                // the hint text.
                int dp = SizeUtils.dp2px(20);
                drawable.setBounds(0, 0, dp, dp);
                return drawable;
            }
        }, null));
    }

    @Override
    public void startRequest() {
        if (mIsSearchState) {
            mPresenter.searchParticipants(mChatId, mQuery, mPresenter.getCountPerPage());
        } else {
            // Only the first non-search load shows the loading state and posts the request 200 ms
            // later on the UI thread.
            if (isFirst) {
                isFirst = false;
                mRootView.stateLoading();
                AndroidUtilities.runOnUIThread(() -> {
                    mPresenter.loadParticipants(mChatId, mPresenter.getCountPerPage());
                }, 200);
            } else {
                // Later pages show the load-more container while loading; showParticipants hides
                // it again when the results arrive.
                mRootView.mCommonLoadMoreView.setGone(R.id.fl_container, true);
                mPresenter.loadParticipants(mChatId, mPresenter.getCountPerPage());//分页加载
            }


        }
    }

    @Override
    public void showParticipants(List<TLRPC.ChannelParticipant> participants) {
        List<GroupDetailUserBean> list = new ArrayList<>();
        for (int i = 0; i < participants.size(); i++) {
            list.add(new GroupDetailUserBean(1, participants.get(i)));
        }

        if (!mIsSearchState) {//不是处于搜索状态
            if (!ChatObject.isNotInChat(mChat)) { //在群里
                // A page shorter than 50 counts as the last, so the tiles follow all members. For
                // example, 120 members arrive as 50, 50 and 20, and only the page of 20 gets the
                // tiles.
                if (participants.size() < mPresenter.getCountPerPage()) { //最后一页
                    // Public groups show the add tile to every member; private groups show it only
                    // to admins. The click handler still checks canAddUsers and the member limit.
                    if (ChatObject.isPublic(mChat)) { //公共群组
                        list.add(new GroupDetailUserBean(2));
                    } else {
                        if (ChatObject.hasAdminRights(mChat)) { //私人群组
                            list.add(new GroupDetailUserBean(2));
                        }
                    }

                    if (ChatObject.canBlockUsers(mChat)) { //移除成员，只有群管理和群主才有权限
                        list.add(new GroupDetailUserBean(3));
                    }
                }
            }
        }
        mRootView.mCommonLoadMoreView.setGone(R.id.fl_container, false);
        // Passes -1 as the next page when the page is short, which ends paging. Otherwise it adds
        // the received count to the current page value, e.g. 50 plus 50 gives 100.
        addOrRefreshList(list, participants.size() < mPresenter.getCountPerPage() ? -1 : getPage() + participants.size());
    }

    @Override
    public void addParticipants(List<TLRPC.ChannelParticipant> participants) {
        // Collects the user ids of the given participants and opens SelectContactsActivity with
        // mode 11 and those ids.
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < participants.size(); i++) {
            ids.add(participants.get(i).user_id);
        }
        presentFragment(SelectContactsActivity.instance(mChatId, 11, ids));
    }

    @Override
    protected void initEvent() {
        // Full-chat updates refresh mChat, mChatFull and the title count through updateChatFull.
        mPresenter.addRxBusSubscribe(TLRPC.ChatFull.class, chatFull -> updateChatFull(chatFull));
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is ignored until full info is known.
                if (mChatFull == null) {
                    return;
                }
                // Cancels the earlier pending search, so only the last change within 300 ms
                // triggers a request.
                if (mSearchRunnable != null) {
                    Utilities.searchQueue.cancelRunnable(mSearchRunnable);
                    mSearchRunnable = null;
                }
                // An empty or whitespace-only box reloads the full list only if a search was
                // showing; otherwise nothing changes.
                if (TextUtils.isEmpty(String.valueOf(mEtSearch.getText()).trim())) {//搜索框没东西，是处于非搜索状态
                    if (mIsSearchState) { //之前是搜索状态
                        mQuery = "";
                        mIsSearchState = false;
                        resetBaseRecycler();
                        startRequest();
                    }
                } else {
                    // A term that is the same after trimming, such as one with a trailing space
                    // added, triggers nothing. For a new term, the query and flag change at once,
                    // but the reload waits 300 ms on searchQueue and then runs on the UI thread,
                    // because it touches the adapter.
                    if (!mQuery.equals(String.valueOf(mEtSearch.getText()).trim())) { //搜索词更换了
                        mQuery = String.valueOf(mEtSearch.getText()).trim();
                        mIsSearchState = true;
                        Utilities.searchQueue.postRunnable(mSearchRunnable = () -> {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetBaseRecycler();
                                    startRequest();
                                }
                            });

                        }, 300);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (view.getId() == R.id.iv_avatar) {
                    GroupDetailUserBean item = mAdapter.getItem(i);
                    // Item types are 1 for a member, 2 for the add tile and 3 for the remove tile.
                    switch (item.type) {
                        case 1:
                            if ((item.user != null) && UserUtil.isRealUser(item.user)) {
                                // While global restriction is on, details open only for a member
                                // for whom UserUtil.isOwner holds, for a viewer with admin rights,
                                // or for a contact. Anyone else shows a toast. The second argument
                                // is 0 when isOwner holds and 4 otherwise.
                                if (mChatExtend != null && mChatExtend.global_restrict_chat) {
                                    if (UserUtil.isOwner(item.user.id) || ChatObject.hasAdminRights(mChat) || UserObject.isContact(item.user)) {
                                        presentFragment(UserDetail3Activity.instance(item.user.id, UserUtil.isOwner(item.user.id) ? 0 : 4));
                                    } else {
                                        MyToastUtil.showShort(ResUtil.getS(R.string.CantViewUserDetails));
                                    }
                                } else {
                                    presentFragment(UserDetail3Activity.instance(item.user.id, UserUtil.isOwner(item.user.id) ? 0 : 4));
                                }
                            }
                            break;
                        case 2:
                            // Adding needs membership, a megagroup and canAddUsers, plus a member
                            // count below maxMegagroupCount. A null mChatFull takes the
                            // limit-reached branch.
                            if (!ChatObject.isNotInChat(mChat) && mChat.megagroup && ChatObject.canAddUsers(mChat)) {//超级群
                                if (mChatFull != null && mChatFull.participants_count < getMessagesController().maxMegagroupCount) {
                                    mPresenter.loadParticipantsContacts(mChatId);
                                } else {
                                    MyToastUtil.showShort(R.string.GroupMembersLimitReached);
                                }
                            } else {
                                MyToastUtil.showShort(R.string.NoPermissionCantAddMembers);
                            }
                            break;
                        case 3:
                            // The remove tile opens SelectParticipantsActivity in mode 10.
                            presentFragment(SelectParticipantsActivity.instance(mChatId, 10));
                            break;
                    }
                }
            }
        });


        mPresenter.addRxBusSubscribe(ChatExtend.class, chatExtend -> {
            // Extensions for other chats are ignored. Replacing mChatExtend changes how later
            // avatar clicks are checked.
            if (mChatId != 0 && chatExtend.chat_id == mChatId) {
                mChatExtend = chatExtend;
            }
        });

        mPresenter.addRxBusSubscribe(TLUpdate.updateChannelUserNickName.class, channelUserNickName -> {
            // Edits the nickname of the first matching participant in place and redraws the grid,
            // stopping at that match.
            if (channelUserNickName.channel_id == mChatId) {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    GroupDetailUserBean bean = mAdapter.getItem(i);
                    TLRPC.ChannelParticipant participant = bean.participant;
                    if (participant.user_id == channelUserNickName.user_id) {
                        participant.nick_name = channelUserNickName.nick_name;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        mPresenter.addRxBusSubscribe(TLRPC.TL_updateNewChannelMessage.class, updateNewChannelMessage -> {
            TLRPC.Message message = updateNewChannelMessage.message;
            if (message.to_id.channel_id == mChatId) {
                // Messages about adding or removing members reload the list from the first page,
                // so the list and the tiles are rebuilt.
                if (message.action instanceof TLRPC.TL_messageActionChatAddUser ||
                        message.action instanceof TLRPC.TL_messageActionChatDeleteUser) {
                    resetBaseRecycler();
                    startRequest();
                }
            }
        });

        mPresenter.addRxBusSubscribe(DeleteParticipantEvent.class, deleteParticipantEvent -> {
            // A member deletion made elsewhere for this chat triggers the same full reload.
            if (deleteParticipantEvent.chatId == mChatId) {
                resetBaseRecycler();
                startRequest();
            }

        });
    }

    /**
     * Clearing the data and setting the next page to 0 makes the following startRequest load the
     * first page. Every reload path calls this before startRequest.
     */
    private void resetBaseRecycler() {
        mAdapter.getData().clear();
        setNextPage(0L);
    }

    /**
     * 更新群信息
     */
    private void updateChatFull(TLRPC.ChatFull event) {
        // Null events and events for other chats are ignored. mChat is read again so membership
        // and rights checks use current state.
        if (event == null || event.id != mChatId) return;
        mChat = MessagesController.getInstance(currentAccount).getChat(mChatId);
        mChatFull = event;
        actionBar.setTitle(ResUtil.getS(R.string.GroupParticipants) + "(" + mChatFull.participants_count + ")");
    }

    /**
     * The chat id is stored under "chat_id", which initParams reads back.
     */
    public static ParticipantsActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        ParticipantsActivity fragment = new ParticipantsActivity(args);
        return fragment;
    }
}
