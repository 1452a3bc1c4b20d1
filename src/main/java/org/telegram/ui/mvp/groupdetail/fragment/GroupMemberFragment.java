/*
 * Shows a chat's members as a paged list, either all participants, only admins when members are
 * hidden, or server search results for the text typed into the search box. startRequest picks the
 * presenter call from the flags read in initParams. Each page comes back through showParticipants,
 * which drops users already listed and works out the next offset before handing the rows to the
 * base list. Typing restarts the list through a 300 ms debounced search, and admin or ban rights
 * events reload it. The cached chat extension, refreshed over the event bus, decides whether
 * tapping a member may open their profile.
 */
package org.telegram.ui.mvp.groupdetail.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.telegram.base.RootFView;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.SetGroupAdminRightsEvent;
import org.telegram.entity.eventbus.SetGroupBannedRightsEvent;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.entity.response.ChatExtend;
import org.telegram.entity.response.CommonInt;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.mvp.groupdetail.adapter.GroupMemberFragmentAdapter;
import org.telegram.ui.mvp.groupdetail.presenter.GroupMemberFragmentPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * Arguments come from the instance factories; the search bar is shown only in search mode, and the
 * list is paged 20 rows per request.
 */
public class GroupMemberFragment extends RootFView<GroupMemberFragmentPresenter, GroupMemberFragmentAdapter> {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.file_bg)
    FrameLayout fileBg;
    @BindView(R.id.llSearch)
    LinearLayout llSearch;

    private int mChatId;
    private boolean searchMode;
    /**
     * When true and the viewer lacks admin rights, only admins are loaded instead of all
     * participants.
     */
    private boolean hideMembers;
    /**
     * Asks startRequest to fetch the hide-members setting from the server first; it is cleared
     * after one answer, so later reloads use the stored hideMembers value.
     */
    private boolean requestHideMember;
    /**
     * May be null until loadChatExtend finishes; the event bus subscription in initEvent fills it
     * in when the matching chat's extension arrives.
     */
    private ChatExtend mChatExtend;
    private boolean isGroup;
    private TLRPC.Chat mChat;
    /**
     * Rows of the latest page that were not already in the adapter; rebuilt on every
     * showParticipants call.
     */
    private ArrayList<GroupDetailUserBean> beans;
    /**
     * Offset passed to the base list for the next load; -1 marks the end of the list.
     */
    private long nextPage;

    public GroupMemberFragment(Bundle bundle) {
        super(bundle);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRootView.mBaseRecycler;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_group_files;
    }

    @Override
    protected void initParams() {
        mChatId = mArguments.getInt("chat_id", 0);
        searchMode = mArguments.getBoolean("search_mode", false);
        hideMembers = mArguments.getBoolean("hide_members", false);
        requestHideMember = mArguments.getBoolean("request_hide_members", false);
        mChat = MessagesController.getInstance().getChat(mChatId);
        // A missing extension only starts a load here; nothing waits for it, so item clicks treat
        // a null extension as unrestricted.
        mChatExtend = MessagesController.getInstance().getChatExtend(mChatId);
        if (mChatExtend == null) {
            MessagesController.getInstance().loadChatExtend(mChatId);
        }
        isGroup = ChatObject.isGroup(mChat);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    protected void initViewAndData() {
        setEnableLoadMore(R.layout.base_loading_more_no_height, null);
        llSearch.setVisibility(searchMode ? View.VISIBLE : View.GONE);
        if (searchMode) {
            etSearch.requestFocus();
            KeyboardUtils.showSoftInput(etSearch);
        }
        mAdapter.setHeaderFooterEmpty(true, true);
        mAdapter.setGroup(isGroup);
        mPresenter.setCountPerPage(20);
        // Zeroes every edge, so rows are drawn with no gaps between them.
        mRootView.mBaseRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = 0;
                outRect.top = 0;
                outRect.bottom = 0;
                outRect.right = 0;
            }
        });
    }

    @Override
    public void startRequest() {
        if (searchMode) {
            // Search text is trimmed, so a query of only spaces is sent as an empty string.
            mPresenter.searchMembers(mChatId, etSearch.getText().toString().trim(), mPresenter.getCountPerPage());
        } else if ((requestHideMember || hideMembers) && !ChatObject.hasAdminRights(mChat)) {
            if (requestHideMember) {
                RxUtil.addHttpSubscribe(BufferRequest.baseApi().getNewAdminRights(mChatId), new CommonSubscriber<RespResult<CommonInt>>() {
                    @Override
                    public void onNext(RespResult<CommonInt> commonIntRespResult) {
                        // Bit 2 of the returned flags turns hiding on; for example a result of 5
                        // (binary 101) hides members and loads admins, while 3 (binary 011) loads
                        // all participants.
                        hideMembers = (commonIntRespResult.get().result & (1 << 2)) != 0;
                        requestHideMember = false;
                        if (hideMembers) {
                            mPresenter.loadAdmins(mChatId, mPresenter.getCountPerPage());
                        } else {
                            mPresenter.loadParticipants(mChatId, mPresenter.getCountPerPage());
                        }
                    }
                });
            } else {
                mPresenter.loadAdmins(mChatId, mPresenter.getCountPerPage());
            }
        } else {
            mPresenter.loadParticipants(mChatId, mPresenter.getCountPerPage());
        }
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup baseView) {
        loadStateHelper.setCreateStatusView(new LoadStateHelper.CreateStatusView() {
            @Override
            public View getEmptyView(ViewGroup parent, int emptyStatus, String emptyMsg) {
                // Inflating with a parent attaches the new layout to it and returns the parent, so
                // the empty view is taken as the parent's last child.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.empty_group_files, parent);
                ImageView ivLogo = view.findViewById(R.id.iv_logo);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvTip = view.findViewById(R.id.tv_tip);
                ivLogo.setImageResource(R.drawable.icon_group_files_null_voice);
                ivLogo.setVisibility(View.INVISIBLE);
                tvTitle.setText("暂无成员");
                tvTip.setText("");
                return parent.getChildAt(parent.getChildCount() - 1);
            }
        });
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupDetailUserBean groupDetailUserBean = mAdapter.getItem(position);
                if (null != groupDetailUserBean.user && UserUtil.isRealUser(groupDetailUserBean.user)) {
                    // Viewing is blocked only when the chat has the global restriction, the tapped
                    // user is not the owner or a contact, and the viewer has no admin rights;
                    // otherwise the profile opens.
                    if (mChatExtend != null && mChatExtend.global_restrict_chat && !UserUtil.isOwner(groupDetailUserBean.user.id) && !ChatObject.hasAdminRights(mChat) && !UserObject.isContact(groupDetailUserBean.user)) {
                        MyToastUtil.showShort(ResUtil.getS(R.string.CantViewUserDetails));
                    } else {
                        mBaseFragment.presentFragment(UserDetail3Activity.instance(groupDetailUserBean.user.id, UserUtil.isOwner(groupDetailUserBean.user.id) ? 0 : 4));
                    }
                }
            }
        });
        // Admin or ban changes can alter who may be listed, so the list is reloaded from the
        // start.
        mPresenter.addRxBusSubscribe(SetGroupAdminRightsEvent.class, setGroupAdminRightsEvent -> mRootView.initRequest());
        mPresenter.addRxBusSubscribe(SetGroupBannedRightsEvent.class, setGroupBannedRightsEvent -> mRootView.initRequest());
        mPresenter.addRxBusSubscribe(ChatExtend.class, chatExtend -> {
            // The chat id check ignores extensions broadcast for other chats; a zero id never
            // matches.
            if (mChatId != 0 && chatExtend.chat_id == mChatId) {
                mChatExtend = chatExtend;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, schedules a new search through the
                // debounce in search.
                search(s.toString());
            }
        });
        etSearch.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.getText().toString());
                // Returning false lets the search action continue to default handling; any other
                // editor action returns true and is consumed here.
                return false;
            }
            return true;
        });
    }

    /**
     * Leaves request_hide_members unset, so initParams reads it as false and no server check runs.
     */
    public static GroupMemberFragment instance(int chat_id, boolean searchMode, boolean hideMembers) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chat_id);
        args.putBoolean("search_mode", searchMode);
        args.putBoolean("hide_members", hideMembers);
        GroupMemberFragment fragment = new GroupMemberFragment(args);
        return fragment;
    }

    public static GroupMemberFragment instance(int chat_id, boolean searchMode, boolean hideMembers, boolean requestHiddenMembers) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chat_id);
        args.putBoolean("search_mode", searchMode);
        args.putBoolean("hide_members", hideMembers);
        args.putBoolean("request_hide_members", requestHiddenMembers);
        GroupMemberFragment fragment = new GroupMemberFragment(args);
        return fragment;
    }

    public static GroupMemberFragment instance(int chat_id, boolean searchMode) {
        return instance(chat_id, searchMode, false);
    }

    public static GroupMemberFragment instance(int chat_id) {
        return instance(chat_id, false);
    }

    /**
     * Only the first page is sorted by online status; later pages keep the server's order. A
     * participant whose user id is already in the adapter is skipped, so overlapping pages add no
     * duplicates.
     */
    public void showParticipants(ArrayList<TLRPC.ChannelParticipant> participants) {
        if (getPage() == 0) {
            sortUsers(participants);
        }
        beans = new ArrayList<>();
        for (int i = 0; i < participants.size(); i++) {
            boolean isExistThis = false;
            for (int j = 0; j < mAdapter.getData().size(); j++) {
                if (mAdapter.getData().get(j).participant.user_id == participants.get(i).user_id) {
                    isExistThis = true;
                    break;
                }
            }
            if (!isExistThis) {
                GroupDetailUserBean bean = new GroupDetailUserBean(1, participants.get(i));
                beans.add(bean);
            }
        }
        if (getPage() == 0) {
            nextPage = beans.size();
        } else {
            // getPage() serves as the current offset: from offset 20 a full page of 20 with 3
            // duplicates gives next offset 37, while a short page of 12 gives -1 and loading
            // stops.
            nextPage = participants.size() < mPresenter.getCountPerPage() ? -1 : getPage() + beans.size();
        }
        showData();
    }

    private List<GroupDetailUserBean> searchData;
    private Runnable mSearchRunnable;
    /**
     * Debounces input: a pending search is cancelled and replaced, so only text left unchanged for
     * 300 ms triggers a reload, which runs on the UI thread because it touches the adapter.
     */
    public void search(String text) {
        if (mSearchRunnable != null) {
            Utilities.searchQueue.cancelRunnable(mSearchRunnable);
            mSearchRunnable = null;
        }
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

    private void showData() {
        addOrRefreshList(beans, nextPage);
        // Keeps a copy of the rows shown so far, taken after the new page has been added.
        searchData = new ArrayList<>(mAdapter.getData());
        if (null != scrollDelegate) {
            scrollDelegate.scroll(true);
        }
    }

    // Sorted ascending by last-seen time, then reversed so the most recently online come first
    private void sortUsers(ArrayList<TLRPC.ChannelParticipant> objects) {
        // Reading the current time once gives one fixed value for the whole sort, so the user's
        // own entry gets the same key in every comparison.
        final int time = mBaseFragment.getConnectionsManager().getCurrentTime();
        Collections.sort(objects, new Comparator<TLRPC.ChannelParticipant>() {
            @Override
            public int compare(TLRPC.ChannelParticipant o1, TLRPC.ChannelParticipant o2) {
                int status1 = 0;
                int status2 = 0;

                // Keys: the user's own entry gets the current time plus 50000, other users get
                // their status expiry, a missing user or status gets 0, and a non-positive user id
                // gets -100.
                if (o1.user_id > 0) {
                    TLRPC.User user = mBaseFragment.getMessagesController().getUser(o1.user_id);
                    if (user != null) {
                        if (user.status != null) {
                            status1 = user.self ? time + 50000 : user.status.expires;
                        }
                    }
                } else {
                    status1 = -100;
                }

                if (o2.user_id > 0) {
                    TLRPC.User user = mBaseFragment.getMessagesController().getUser(o2.user_id);
                    if (user != null) {
                        if (user.status != null) {
                            status2 = user.self ? time + 50000 : user.status.expires;
                        }
                    }
                } else {
                    status2 = -100;
                }
                if (status1 > 0 && status2 > 0) {
                    if (status1 > status2) {
                        return 1;
                    } else if (status1 < status2) {
                        return -1;
                    }
                    return 0;
                } else if (status1 < 0 && status2 < 0) {
                    if (status1 > status2) {
                        return 1;
                    } else if (status1 < status2) {
                        return -1;
                    }
                    return 0;
                } else if (status1 < 0 && status2 > 0 || status1 == 0 && status2 != 0) {
                    return -1;
                } else if (status2 < 0 && status1 > 0 || status2 == 0 && status1 != 0) {
                    return 1;
                }
                return 0;
            }
        });
        Collections.reverse(objects);
    }

    /**
     * Clearing the rows and resetting the offset to 0 makes the next response take the first-page
     * path, so it is sorted and nothing is dropped as a duplicate of stale rows.
     */
    private void resetBaseRecycler() {
        mAdapter.getData().clear();
        setNextPage(0);
    }
}
