/*
 * Shows a paged list of a channel's participants in one of two modes: administrators (intent 10,
 * the default) or removed users (any other intent). The mode picks the screen title, the server
 * filter sent through the presenter, the permission checked before adding someone, and where
 * tapping a row leads. Results come back in showGroupParticipants, which turns them into
 * GroupAdminBanBean rows: a header row on the first page, then one row per participant. Both
 * event-bus subscriptions reset paging and clear the adapter before requesting again, so every
 * reload starts from an empty list.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.DeleteParticipantEvent;
import org.telegram.entity.eventbus.SetGroupAdminRightsEvent;
import org.telegram.entity.item.GroupAdminBanBean;
import org.telegram.messenger.ChatObject;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.channeldetail.adapter.ChannelAdminBanAdapter;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupRightsActivity;
import org.telegram.ui.mvp.groupdetail.activity.SelectParticipantsActivity;
import org.telegram.ui.mvp.groupdetail.contract.GroupAdminBanContract;
import org.telegram.ui.mvp.groupdetail.presenter.GroupAdminBanPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class ChannelAdminBanActivity
        extends RootActivity<GroupAdminBanPresenter, ChannelAdminBanAdapter>
        implements GroupAdminBanContract.View {
    private int mChatId;
    private TLRPC.Chat mChat;
    /**
     * Mode flag. 10 selects the admin list; any other value selects the kicked list. Some branches
     * test for exactly 11, so a value other than 10 or 11 gets the kicked filter without the query
     * string and without row edit rights.
     */
    private int mIntent;
    private TLRPC.ChatFull mChatFull;

    public ChannelAdminBanActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // Both keys have defaults, so a missing chat_id gives 0 and a missing intent falls back to
        // admin mode.
        this.mChatId = this.arguments.getInt("chat_id", 0);
        this.mChat = getMessagesController().getChat(this.mChatId);
        this.mChatFull = getMessagesController().getChatFull(this.mChatId);
        this.mIntent = this.arguments.getInt("intent", 10);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Only 10 shows the admins title; every other intent shows the block-user title.
        this.actionBar.setTitle(ResUtil.getS(this.mIntent == 10 ? R.string.SetAdmins : R.string.ChannelBlockUser));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_admin_ban;
    }

    @Override
    protected void initViewAndData() {
        setNavBarColor(ResUtil.getC(R.color.default_action_bar));
        enableRecyclerViewOverScroll();
        setEnableLoadMore();
        // The load-more footer starts hidden; the base class's paging decides later whether more
        // pages are fetched.
        this.mRootView.mCommonLoadMoreView.setVisible(false);
    }

    @Override
    public void startRequest() {
        TLRPC.ChannelParticipantsFilter filter;
        if (this.mIntent == 10) {
            filter = new TLRPC.TL_channelParticipantsAdmins();
        } else {
            filter = new TLRPC.TL_channelParticipantsKicked();
        }
        // The query string is set only for mode 11, after the filter type has been chosen from the
        // 10 check.
        if (this.mIntent == 11) {
            filter.q = "";
        }
        this.mPresenter.loadGroupParticipants(this.mChatId, this.mPresenter
                .getCountPerPage(),  filter);
    }

    @Override
    protected void initEvent() {
        this.mPresenter.addRxBusSubscribe(DeleteParticipantEvent.class,  event ->
        {
            // Resetting the page to 0 and emptying the adapter before the request makes
            // showGroupParticipants treat the reply as a first page, so the header row is added
            // again and no stale rows stay.
            setNextPage(0L);
            this.mAdapter.getData().clear();
            startRequest();
        });
        this.mPresenter.addRxBusSubscribe(SetGroupAdminRightsEvent.class, event ->
         {
            /*
               修改成员权限事件回调
            */
            setNextPage(0L);
            this.mAdapter.getData().clear();
            startRequest();
        });


        this.mAdapter.setOnItemChildClickListener( new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only the siv_add_admin child reacts. The permission checked and the selector
                // mode passed (12 for admins, 11 otherwise) follow the current intent, and a
                // failed check shows a toast instead of opening the selector.
                if (view.getId() == R.id.siv_add_admin) {
                    if (mIntent == 10) {
                        if (ChatObject.canAddAdmins(mChat)) {
                            presentFragment(SelectParticipantsActivity.instance(mChatId, 12));
                        } else {
                            MyToastUtil.showShort(R.string.NoRight);
                        }
                    } else if (ChatObject.canBlockUsers(mChat)) {

                        presentFragment(SelectParticipantsActivity.instance(mChatId, 11));
                    } else {
                        MyToastUtil.showShort(R.string.NoRight);
                    }
                }
            }
        });

        this.mAdapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                GroupAdminBanBean item = mAdapter.getItem(i);
                // Only participant rows (type 12) respond to taps. In mode 11 a tap opens the
                // user's detail page; in any other mode it opens the rights editor for that user
                // in this chat.
                if (item.type == 12) {
                    if (mIntent == 11) {

                        presentFragment(UserDetail3Activity.instance(item.participant.user_id, 4));
                    } else {

                        presentFragment(ChangeGroupRightsActivity.instance(mChatId, item.participant.user_id, 10));
                    }
                }
            }
        });
    }

    /**
     * Factory that packs the two values under the keys that initParams reads back.
     */
    public static ChannelAdminBanActivity instance(int chatId, int intent) {


        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        bundle.putInt("intent", intent);
        return new ChannelAdminBanActivity(bundle);
    }

    @Override
    public void showGroupParticipants( List<TLRPC.ChannelParticipant> participants) {
        // A short page means the end was reached, marked by -1; otherwise the next offset is the
        // current one plus the rows received. With 20 per page at offset 0, 20 rows give 20 and 7
        // rows give -1.
        long nextPage = participants.size() < this.mPresenter.getCountPerPage() ? -1 : getPage() + participants.size();
        List<GroupAdminBanBean> beans = new ArrayList();


        // The header row is added only when loading offset 0; its type mirrors the mode (10 or
        // 11).
        if (getPage() == 0) {

            beans.add(new GroupAdminBanBean(this.mIntent == 10 ? 10 : 11));
        }

        boolean isOwner = false;
        // Finds the first participant matching UserUtil.isOwner and takes isOwner from
        // UserUtil.isCreator for that participant. If nothing matches, isOwner stays false.
        Iterator iterator = participants.iterator();

        while (iterator.hasNext()) {
            TLRPC.ChannelParticipant participant = (TLRPC.ChannelParticipant) iterator.next();
            if (UserUtil.isOwner(participant.user_id)) {

                isOwner = UserUtil.isCreator(participant);
                break;
            }
        }

        TLRPC.ChannelParticipant participant;
        GroupAdminBanBean bean;

        for (iterator = participants.iterator(); iterator.hasNext(); beans.add(bean)) {
            participant = (TLRPC.ChannelParticipant) iterator.next();
            bean = new GroupAdminBanBean(12, participant);
            bean.chat = this.mChat;
            bean.needSubtitle = this.mIntent == 10;
            // In admin mode, when the flag is set, every row except the isOwner match is editable;
            // otherwise only rows whose promoted_by equals the current client user id are. In mode
            // 11 it depends only on the chat-wide block permission.
            if (this.mIntent == 10) {
                if (isOwner) {
                    bean.canEdit = !UserUtil.isOwner(participant.user_id);
                } else {
                    bean.canEdit = participant.promoted_by == getUserConfig().getClientUserId();
                }
            } else if (this.mIntent == 11) {
                bean.canEdit = ChatObject.canBlockUsers(this.mChat);
            }
        }

        // Dividers are set only on the last page: every bean but the final one gets one (3 beans
        // give true, true, false). Earlier pages leave needDivider untouched.
        if (participants.size() < this.mPresenter.getCountPerPage()) {
            int i = 0;

            for (int size = beans.size(); i < size; ++i) {
                beans.get(i).needDivider = i < size - 1;
            }
        }

        addOrRefreshList(beans, nextPage);
    }

    @Override
    public void onUnbanParticipant(int result) {
        // A positive result is passed as-is to removeParticipant; zero or negative only shows the
        // failure toast.
        if (result > 0) {
            this.mAdapter.removeParticipant(result);
            MyToastUtil.showShort(R.string.UnbanParticipantSuccess);
        } else {
            MyToastUtil.showShort(R.string.UnbanParticipantFailure);
        }

    }

    @Override
    public void onRemoveAdmin( int result) {
        // Same removal path as unban, but silent: a non-positive result does nothing.
        if (result > 0) {
            this.mAdapter.removeParticipant(result);
        }

    }
}
