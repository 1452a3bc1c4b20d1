/*
 * Shows one group's administrators when the intent argument is 10, or its blocked users for any
 * other intent, in a paged list with an action header row. initParams reads the chat id and intent
 * from the arguments, and startRequest asks the presenter for one page using a matching
 * participant filter. Results come back through showGroupParticipants, which turns each
 * participant into a row bean with edit, delete and divider flags and hands the rows to
 * addOrRefreshList. Event-bus subscriptions add newly blocked users or reset paging, and click
 * listeners lead to rights editing, unbanning, admin removal or participant selection, after
 * checking the user's rights.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.BanParticipantEvent;
import org.telegram.entity.eventbus.DeleteParticipantEvent;
import org.telegram.entity.eventbus.SetGroupAdminRightsEvent;
import org.telegram.entity.item.GroupAdminBanBean;
import org.telegram.messenger.ChatObject;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.dialog.CenterListDialog;
import org.telegram.ui.Components.dialog.adapter.CenterListAdapter;
import org.telegram.ui.mvp.groupdetail.adapter.GroupAdminBanAdapter;
import org.telegram.ui.mvp.groupdetail.contract.GroupAdminBanContract;
import org.telegram.ui.mvp.groupdetail.presenter.GroupAdminBanPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class GroupAdminBanActivity extends RootActivity<GroupAdminBanPresenter, GroupAdminBanAdapter>
        implements GroupAdminBanContract.View {

    /**
     * mIntent picks the mode: 10 means the admin list, and any other value means the blocked list,
     * but only 11 sets the query and enables the delete button.
     */
    private int mChatId, mIntent;
    private TLRPC.Chat mChat;
    private TLRPC.ChatFull mChatFull;

    public GroupAdminBanActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
        // The default of 10 makes a bundle with no intent key open the admin list.
        mIntent = arguments.getInt("intent", 10);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(mIntent == 10 ?
                R.string.SetAdmins : R.string.ChannelBlockUser));
    }

    @Override
    protected void initViewAndData() {
        setNavBarColor(ResUtil.getC(R.color.default_action_bar));
        enableRecyclerViewOverScroll();

        setEnableLoadMore();
        mRootView.mCommonLoadMoreView.setVisible(false);
    }

    @Override
    public void startRequest() {
        TLRPC.ChannelParticipantsFilter filter;
        if (mIntent == 10) {
            filter = new TLRPC.TL_channelParticipantsAdmins();
        } else {
            filter = new TLRPC.TL_channelParticipantsKicked();
        }

        // Only intent 11 sets an empty query on the kicked filter; any other non-10 intent sends
        // the filter without setting it.
        if (mIntent == 11) filter.q = "";
        mPresenter.loadGroupParticipants(mChatId, mPresenter.getCountPerPage(), filter);
    }

    @Override
    public void showGroupParticipants(List<TLRPC.ChannelParticipant> participants) {
        // getPage() is used as an offset: with 20 rows per page, a full page of 20 at offset 0
        // gives a next offset of 20, while a short page of 7 gives -1, which marks the end.
        long nextPage;
        if (participants.size() < mPresenter.getCountPerPage()) {
            nextPage = -1;
        } else {
            nextPage = getPage() + participants.size();
        }

        List<GroupAdminBanBean> beans = new ArrayList<>();

        // The header row is added only to the first page, so loading more pages never repeats it;
        // in admin mode it also needs the right to add admins.
        if (getPage() == 0) {
            if (mIntent == 10) {
                if (ChatObject.canAddAdmins(mChat)) beans.add(new GroupAdminBanBean(10));
            } else {
                beans.add(new GroupAdminBanBean(11));
            }
        }

        // moves the group creator towards the top
        Collections.sort(participants, (o1, o2) -> {
            boolean c1 = UserUtil.isCreator(o1), c2 = UserUtil.isCreator(o2);
            return c1 == c2 ? 0 : (c1 ? -1 : 1);
        });

        // whether the current user is the creator of the group
        boolean isCreator = false;
        // This stops at the first participant whose user_id passes isOwner; if no row on this page
        // passes, isCreator stays false and edit rights fall back to the promoted_by check.
        for (TLRPC.ChannelParticipant participant : participants) {
            if (UserUtil.isOwner(participant.user_id)) {
                isCreator = UserUtil.isCreator(participant);
                break;
            }
        }

        for (TLRPC.ChannelParticipant participant : participants) {
            GroupAdminBanBean bean = new GroupAdminBanBean(12, participant);
            bean.chat = mChat;
            bean.needSubtitle = mIntent == 10;

            if (mIntent == 10) {
                if (isCreator) {
                    // When the flag is set, every admin row except the one passing isOwner can be
                    // edited.
                    bean.canEdit = !UserUtil.isOwner(participant.user_id);
                } else {
                    // Otherwise only admins whose promoted_by equals the logged-in client user id
                    // get an edit button.
                    bean.canEdit = participant.promoted_by == getUserConfig().getClientUserId();
                }
            } else {
                if (mIntent == 11) {
                    // Delete is offered only in mode 11, and only when the chat lets the user
                    // block others.
                    bean.canDelete = ChatObject.canBlockUsers(mChat);
                }
            }

            beans.add(bean);
        }
        // Dividers are set only on the last, short page: every bean except the final one gets one.
        // For a header plus 3 participants, the first three beans show a divider. Beans on full
        // pages keep their default.
        if (participants.size() < mPresenter.getCountPerPage()) {
            for (int i = 0; i < beans.size(); i++) {
                beans.get(i).needDivider = i < beans.size() - 1;
            }
        }

        addOrRefreshList(beans, nextPage);
    }

    @Override
    public void onUnbanParticipant(int userId) {
        // A positive user id counts as a successful unban, and zero or a negative id shows the
        // failure toast.
        if (userId > 0) {
            mAdapter.removeParticipant(userId);
            MyToastUtil.showShort(R.string.UnbanParticipantSuccess);
        } else {
            MyToastUtil.showShort(R.string.UnbanParticipantFailure);
        }
    }

    @Override
    public void onRemoveAdmin(int userId) {
        if (userId > 0) {
            // A non-positive id removes nothing and shows no message.
            mAdapter.removeParticipant(userId);
        }
    }

    @Override
    protected void initEvent() {
        // A newly banned user is appended to the adapter without a reload, but only in mode 11 and
        // for this chat. needSubtitle is always false here because mIntent is 11. If the
        // controller has no cached participant, nothing is added.
        mPresenter.addRxBusSubscribe(BanParticipantEvent.class, event -> {
            if (mIntent == 11 && event.chatId == mChatId) {
                TLRPC.ChannelParticipant participant = getMessagesController().getChannelParticipant(event.chatId, event.userId);
                if (participant != null) {
                    GroupAdminBanBean bean = new GroupAdminBanBean(12, participant);
                    bean.chat = mChat;
                    bean.needSubtitle = mIntent == 10;
                    bean.canDelete = ChatObject.canBlockUsers(bean.chat);
                    bean.needDivider = false;
                    mAdapter.addData(bean);
                }
            }

        });
        // These two handlers do not check the event's chat id: any delete or rights change resets
        // the paging offset to zero.
        mPresenter.addRxBusSubscribe(DeleteParticipantEvent.class, event -> {
            setNextPage(0);
        });
        mPresenter.addRxBusSubscribe(SetGroupAdminRightsEvent.class, event -> {
            setNextPage(0);
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GroupAdminBanBean item = mAdapter.getItem(position);
                // The instanceof test also returns early when getItem gives null.
                if (!(item instanceof GroupAdminBanBean)) return;
                if (view.getId() == R.id.iv_delete) {
                    // The block right is checked again at tap time, since it may have changed
                    // after the row's canDelete flag was set.
                    if (ChatObject.canBlockUsers(mChat)) {
                        mPresenter.unbanParticipant(mChatId, item.participant.user_id);
                    } else {
                        MyToastUtil.showShort(R.string.NoRight);
                    }
                } else if (view.getId() == R.id.iv_edit) {
                    List<CenterListAdapter.Item> items = new ArrayList<>();
                    // The item ids 10 and 11 given here are the ids the dialog listener below
                    // switches on.
                    items.add(new CenterListAdapter.Item(10, R.drawable.actions_addadmin, ResUtil.getS(R.string.EditAdminRights)));
                    items.add(new CenterListAdapter.Item(11, R.drawable.actions_remove_user, ResUtil.getS(R.string.ChannelRemoveUserAdmin), 0xffe04d4d));

                    CenterListDialog dialog = new CenterListDialog(mContext, items);
                    dialog.setOnItemClickListener(id -> {
                        if (id == 10) {
                            presentFragment(ChangeGroupRightsActivity.instance(mChatId, item.participant.user_id, 10));
                        } else if (id == 11) {
                            // Removing an admin needs the add-admins right, and the request is
                            // sent only after the warning dialog is confirmed.
                            if (ChatObject.canAddAdmins(mChat)) {
                                DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteAdminTip),
                                        ResUtil.getS(R.string.Confirm), new DialogUtil.OnSubmitClickListener() {
                                            @Override
                                            public void onSubmit() {
                                                mPresenter.removeAdmin(mChatId, item.participant.user_id);
                                            }
                                        });
                            } else {
                                MyToastUtil.showShort(R.string.NoRight);
                            }
                        }
                    });
                    showDialog(dialog);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupAdminBanBean item = mAdapter.getItem(position);
                // Type 12 rows are participants. In mode 11 a tap opens the user's details, and in
                // any other mode it opens the rights editor with mode 10.
                if (item.type == 12) {
                    if (mIntent == 11) {
                        presentFragment(UserDetail3Activity.instance(item.participant.user_id,
                                4));
                    } else {
                        presentFragment(ChangeGroupRightsActivity.instance(mChatId,
                                item.participant.user_id, 10));
                    }
                } else if (item.type == 10) {
                    // The type 10 header opens participant selection with mode 12 to pick a new
                    // admin, but only if the user can add admins.
                    if (ChatObject.canAddAdmins(mChat)) {
                        presentFragment(SelectParticipantsActivity.instance(mChatId,
                                12));
                    } else {
                        MyToastUtil.showShort(R.string.NoRight);
                    }
                } else if (item.type == 11) {
                    // The type 11 header opens participant selection with mode 11 to pick a user
                    // to block, guarded by the block right.
                    if (ChatObject.canBlockUsers(mChat)) {
                        presentFragment(SelectParticipantsActivity.instance(mChatId,
                                11));
                    } else {
                        MyToastUtil.showShort(R.string.NoRight);
                    }
                }
            }
        });
    }

    /**
     * The bundle keys written here must match the ones initParams reads, and intent should be 10
     * or 11.
     */
    public static GroupAdminBanActivity instance(int chatId, int intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        bundle.putInt("intent", intent);
        return new GroupAdminBanActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_admin_ban;
    }

}
