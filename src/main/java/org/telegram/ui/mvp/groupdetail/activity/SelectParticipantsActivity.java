/*
 * Lists a group's participants in a paged, searchable list and acts on them according to the
 * "intent" argument. Intents 10 and 11 collect several participants and submit them for removal
 * from the chat. Intents 12 and 14 open a rights editor for one user, 13 transfers creator status
 * after a confirmation, and 15 returns one user id through a delegate. A header holds a horizontal
 * strip of avatars for the chosen participants plus a search field; mSelectParticipants and the
 * strip's children share indexes. Typing debounces a search, then the list is cleared and
 * startRequest asks the presenter for a search or a plain page, whose rows come back through
 * showParticipants to be filtered and appended.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.SetGroupAdminRightsEvent;
import org.telegram.entity.eventbus.SetGroupBannedRightsEvent;
import org.telegram.entity.eventbus.TransferGroupCreatorEvent;
import org.telegram.entity.item.ParticipantBean;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.mvp.groupdetail.adapter.SelectParticipantsAdapter;
import org.telegram.ui.mvp.groupdetail.contract.SelectParticipantsContract;
import org.telegram.ui.mvp.groupdetail.presenter.SelectParticipantsPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class SelectParticipantsActivity extends RootActivity<SelectParticipantsPresenter, SelectParticipantsAdapter> implements SelectParticipantsContract.View {

    /**
     * Views of the list header, bound by ButterKnife in addHeaderView; layoutId is the layout
     * inflated for them.
     */
    public class HeadViewHolder {
        @BindView(R.id.ll_avatar)
        LinearLayout mLlAvatar;
        @BindView(R.id.hsv_avatar)
        HorizontalScrollView mHsvAvatar;
        @BindView(R.id.ll_search)
        LinearLayout mLlSearch;
        @BindView(R.id.et_search)
        EditText mEtSearch;

        int layoutId = R.layout.head_select_participants;

    }

    /**
     * Callback for intent 15; it gets the tapped participant's user id right after this fragment
     * is finished.
     */
    public interface SelectDelegate {
        void onSelectContacts(Integer userId);
    }

    /**
     * Read from the "chat_id" argument, 0 if absent; used for every request and to filter nickname
     * updates from the bus.
     */
    private int mChatId;
    /**
     * Chooses title, submit button, row filtering and tap behaviour; a value outside 10 to 15
     * gives an empty title and taps that do nothing.
     */
    private int mIntent;

    private TLRPC.Chat mChat;
    private TLRPC.ChatFull mChatFull;

    /**
     * Chosen participants in selection order, matched by user_id; entry i pairs with avatar child
     * i of mLlAvatar, which the backspace handler and unselectParticipant rely on.
     */
    private List<TLRPC.ChannelParticipant> mSelectParticipants = new ArrayList<>();
    private HeadViewHolder mHeadViewHolder;
    /**
     * Pending debounced search task; every text change cancels it before possibly posting a new
     * one.
     */
    private Runnable mSearchRunnable;
    /**
     * Holds the last query that was searched. Clearing the field resets it, so typing the same
     * query again starts a new search.
     */
    private String mQuery = "";
    /**
     * Set when the search field is tapped and cleared by reset; startRequest reads it to choose
     * between a search with mQuery and a plain page load.
     */
    private boolean mIsSearchState;
    private SelectDelegate mDelegate;

    public SelectParticipantsActivity(Bundle args) {
        super(args);
    }


    /**
     * Must be set before a row is tapped in intent 15, otherwise the tap leaves the screen open
     * and does nothing.
     */
    public void setmDelegate(SelectDelegate mDelegate) {
        this.mDelegate = mDelegate;
    }

    @Override
    protected void initParams() {
        mChatId = arguments.getInt("chat_id", 0);
        // Both come from the controller's cache; mChat.creator later selects the filtering branch
        // in showParticipants and mChatFull is passed to each removal call.
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
        mIntent = arguments.getInt("intent", 0);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        String title;
        String submitText = "";
        // Intents 10 and 11 also get a submit label; the others leave submitText empty because
        // they get no submit button.
        if (mIntent == 10) {
            title = ResUtil.getS(R.string.DeleteParticipants);
            submitText = ResUtil.getS(R.string.Delete);
        } else if (mIntent == 11) {
            title = ResUtil.getS(R.string.AddBannedParticipants);
            submitText = ResUtil.getS(R.string.Done);
        } else if (mIntent == 12) {
            title = ResUtil.getS(R.string.ChannelAddAdmin);
        } else if (mIntent == 13) {
            title = ResUtil.getS(R.string.SelectNewGroupCreator);
        } else if (mIntent == 14) {
            title = ResUtil.getS(R.string.ChannelAddException);
        } else if (mIntent == 15) {
            title = ResUtil.getS(R.string.SelectUsersForEnvelopeSingle);
        } else {
            title = "";
        }
        actionBar.setTitle(title);

        // Only the multi-select intents get a submit button, and it starts disabled until
        // updateTopAvatars sees at least one selection.
        if (mIntent == 10 || mIntent == 11) {
            addSubmitButton(submitText, R.drawable.btn_right_text_red);
            setSubmitEnabled(false);
        }
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();
        // The header must exist before updateTopAvatars runs, since that method sizes and fills
        // the header's search field.
        addHeaderView();
        // Page size of 50 is also what showParticipants compares against to tell that the last
        // page has arrived.
        mPresenter.setCountPerPage(50);
        setEnableLoadMore();
        mRootView.mCommonLoadMoreView.setVisible(false);
        updateTopAvatars();
        // The cursor stays hidden until the field is tapped and search mode begins; reset hides it
        // again.
        mHeadViewHolder.mEtSearch.setCursorVisible(false);

        // Keeps the header with its avatars and search field on screen when the list shows its
        // empty view.
        mAdapter.setHeaderAndEmpty(true);
    }

    @Override
    public void startRequest() {
        if (mIsSearchState) {
            mPresenter.searchParticipants(mChatId, mQuery, mPresenter.getCountPerPage());
        } else {
            mPresenter.loadParticipants(mChatId, mPresenter.getCountPerPage());
        }
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup baseView) {
        // Tapping the empty view calls reset, which leaves search mode and reloads the full list;
        // outside search mode the tap does nothing.
        loadStateHelper.setCreateStatusView(new LoadStateHelper.CreateStatusView() {
            @Override
            public View getEmptyView(ViewGroup baseView, int flag, String msg) {
                LayoutInflater.from(mActivity).inflate(R.layout.base_state_empty, baseView).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reset();
                            }
                        }
                );
                // Inflating with a root returns the root, so the view just added is fetched as the
                // root's last child.
                return baseView.getChildAt(baseView.getChildCount() - 1);
            }
        });
    }


    @Override
    protected void initEvent() {
        mHeadViewHolder.mEtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering search mode empties the list and rewinds paging to 0; results come once
                // text is typed and the debounce fires.
                mIsSearchState = true;
                mHeadViewHolder.mEtSearch.setCursorVisible(true);
                resetBaseRecycler();
            }
        });

        // Backspace on an empty search field first highlights the last avatar, then removes it
        mHeadViewHolder.mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one key press is handled once rather than again on
                // its ACTION_UP.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mSelectParticipants.size() > 0 && mHeadViewHolder.mEtSearch.getText().length() == 0) {
                        // The last selected participant's avatar sits at the same index in
                        // mLlAvatar.
                        ImageView lastAvatar = (ImageView) mHeadViewHolder.mLlAvatar.getChildAt(mSelectParticipants.size() - 1);
                        // A colour filter marks the avatar as highlighted: the first backspace
                        // sets it, a second one removes that participant; reset clears it.
                        if (lastAvatar.getColorFilter() != null) {
                            TLRPC.ChannelParticipant participant = mSelectParticipants.get(mSelectParticipants.size() - 1);
                            unselectParticipant(participant);
                        } else {
                            lastAvatar.setColorFilter(0x33ffffff);
                        }
                    }
                }
                // Returning false lets the EditText still process the key, which has nothing to
                // delete when the text is empty.
                return false;
            }
        });

        mHeadViewHolder.mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Cancelling the pending task means only the last edit within 300 ms triggers a
                // search.
                if (mSearchRunnable != null) {
                    Utilities.searchQueue.cancelRunnable(mSearchRunnable);
                    mSearchRunnable = null;
                }
                String tempStr = String.valueOf(mHeadViewHolder.mEtSearch.getText()).trim();
                // Empty or blank text starts no search, clears mQuery and leaves the current list
                // as it is.
                if (TextUtils.isEmpty(tempStr)) {
                    mQuery = "";
                    return;
                }
                // A query equal to the last one is not searched again; e.g. "ann " trims to "ann",
                // matches mQuery and posts nothing.
                if (!mQuery.equals(tempStr)) {
                    mQuery = String.valueOf(mHeadViewHolder.mEtSearch.getText()).trim();
                    // The 300 ms delay runs on the search queue, then hops to the UI thread
                    // because resetBaseRecycler and startRequest touch the adapter and views.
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

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ParticipantBean parBean = mAdapter.getItem(i);
                // Header or out-of-range positions yield no item and are ignored.
                if (parBean == null) return;

                if (mIntent == 10 || mIntent == 11) {
                    // In multi-select mode the bean flag and the checkbox are flipped together,
                    // and the checkbox's new state decides add or remove.
                    parBean.isSelected = !parBean.isSelected;
                    CheckBox checkBox = view.findViewById(R.id.cb_select);
                    checkBox.setChecked(!checkBox.isChecked());
                    if (checkBox.isChecked()) {
                        selectParticipant(parBean.participant);
                    } else {
                        unselectParticipant(parBean.participant);
                    }
                    // After a choice, reset leaves search mode and reloads the full list, where
                    // showParticipants restores checked rows from mSelectParticipants.
                    reset();
                } else {
                    if (mIntent == 12) {
                        // Intent 12 opens the rights editor for this user with mode 10; intent 14
                        // below uses mode 12.
                        presentFragment(ChangeGroupRightsActivity.instance(mChatId, parBean.participant.user_id, 10));
                    } else if (mIntent == 13) {
                        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.TransferGroupCreator,
                                UserUtil.getParticipantName(parBean.participant)), ResUtil.getS(R.string.Confirm),
                                new DialogUtil.OnSubmitClickListener() {
                                    @Override
                                    public void onSubmit() {
                                        mPresenter.transferCreator(mChatId, parBean.participant.user_id);
                                    }
                                });
                    } else if (mIntent == 14) {
                        // For an admin the rights editor opens only after the user confirms the
                        // warning; for others it opens at once.
                        if (UserUtil.isAdmin(parBean.participant)) {
                            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AdminWillBeRemoved, UserUtil.getParticipantName(parBean.participant)), ResUtil.getS(R.string.Confirm),
                                    new DialogUtil.OnSubmitClickListener() {
                                        @Override
                                        public void onSubmit() {
                                            presentFragment(ChangeGroupRightsActivity.instance(mChatId, parBean.participant.user_id, 12));

                                        }
                                    });
                        } else {
                            presentFragment(ChangeGroupRightsActivity.instance(mChatId, parBean.participant.user_id, 12));
                        }
                    } else if (mIntent == 15) {
                        if (mDelegate != null) {
                            // The fragment is finished before the delegate runs, so the delegate
                            // sees this screen already closed.
                            finishFragment();
                            mDelegate.onSelectContacts(parBean.participant.user_id);
                        }
                    }
                }
            }
        });


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ParticipantBean parBean = mAdapter.getItem(i);
                // No null check here, unlike the row click listener.
                TLRPC.ChannelParticipant participant = parBean.participant;
                // The checkbox child toggles the bean flag and derives add or remove from the new
                // flag, then resets search mode like a row tap.
                if (view.getId() == R.id.cb_select) {
                    parBean.isSelected = !parBean.isSelected;
                    if (parBean.isSelected) {
                        selectParticipant(participant);
                    } else {
                        unselectParticipant(participant);
                    }
                    reset();
                } else if (view.getId() == R.id.iv_info) {
                    // The info icon opens the user detail screen for this participant with mode 4.
                    presentFragment(UserDetail3Activity.instance(participant.user_id, 4));
                }
            }
        });

        // When either rights editor publishes its result event, this screen drops itself from the
        // fragment stack.
        mPresenter.addRxBusSubscribe(SetGroupAdminRightsEvent.class, event -> removeSelfFromStack());
        mPresenter.addRxBusSubscribe(SetGroupBannedRightsEvent.class, event -> removeSelfFromStack());
        // A nickname change in this chat reloads from page 0 in the current mode so renamed rows
        // are refetched.
        mPresenter.addRxBusSubscribe(TLUpdate.updateChannelUserNickName.class, update -> {
            if (update.channel_id == mChatId) {
                resetBaseRecycler();
                startRequest();
            }
        });

    }

    @Override
    protected void onSubmit() {
        // Nothing happens without a selection, which also matches the disabled submit button.
        if (mSelectParticipants.size() == 0) return;
        if (mIntent == 10 || mIntent == 11) {
            ArrayList<String> mParNameList = new ArrayList<>();
            for (int i = 0; i < mSelectParticipants.size(); i++) {
                TLRPC.ChannelParticipant participant = mSelectParticipants.get(i);
                // Only the first three names are listed; e.g. with 5 selected, 3 names go into the
                // text and the count 5 is passed separately.
                if (i < 3) {
                    mParNameList.add(UserUtil.getParticipantName(participant));
                }
            }
            // Names are joined with the ideographic comma "、".
            String parNames = StringUtil.listToString(mParNameList, "、");
            String warningStr;

            // Up to three selections use the template with names only; more use the template that
            // also takes the total count.
            if (mSelectParticipants.size() <= 3) {
                if (mIntent == 10) {
                    warningStr = ResUtil.getS(R.string.DeleteParticipantsWarning1, parNames);
                } else {
                    warningStr = ResUtil.getS(R.string.BlockParticipantsWarning1, parNames);
                }
            } else {
                if (mIntent == 10) {
                    warningStr = ResUtil.getS(R.string.DeleteParticipantsWarning2, parNames, mSelectParticipants.size());
                } else {
                    warningStr = ResUtil.getS(R.string.BlockParticipantsWarning2, parNames, mSelectParticipants.size());
                }
            }
            // The intent 10 dialog has one check option; checkList.get(0) is its state and decides
            // deleteUserFromChat versus deleteGroupMember for every selected user.
            if (mIntent == 10) {
                ArrayList<String> btnTextList = new ArrayList<>();
                btnTextList.add(ResUtil.getS(R.string.AndBandMember));
                DialogUtil.showCheckDialog(mContext, warningStr, btnTextList, ResUtil.getS(R.string.OK),
                        new DialogUtil.OnDialogClickListener() {
                            @Override
                            public void onRightClick(List<Boolean> checkList) {
                                if (checkList.get(0)) {//判断是否拉入黑名单
                                    for (TLRPC.ChannelParticipant participant : mSelectParticipants) {
                                        getMessagesController().deleteUserFromChat(mChatId, getMessagesController().getUser(participant.user_id), mChatFull);
                                    }
                                } else {
                                    for (TLRPC.ChannelParticipant participant : mSelectParticipants) {
                                        getMessagesController().deleteGroupMember(mChatId, getMessagesController().getUser(participant.user_id), mChatFull);
                                    }
                                }
                                // The fragment closes right after the calls are issued; it does
                                // not wait for their results.
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishFragment();
                                    }
                                });

                            }
                        });
            } else {
                // Intent 11 always removes each selected user with deleteUserFromChat after a
                // plain confirmation.
                DialogUtil.showWarningDialog(mContext, warningStr, ResUtil.getS(R.string.OK), () -> {
                    for (TLRPC.ChannelParticipant participant : mSelectParticipants) {
                        getMessagesController().deleteUserFromChat(mChatId, getMessagesController().getUser(participant.user_id), mChatFull);
                    }
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            finishFragment();
                        }
                    });
                });
            }

        }
    }

    @Override
    public void showParticipants(List<TLRPC.ChannelParticipant> participants) {
        List<ParticipantBean> parBeanList = new ArrayList<>();
        // Intent 15 hides banned users and the current user, and shows rows with neither checkbox
        // nor info icon.
        if (mIntent == 15) {
            for (int i = 0; i < participants.size(); i++) {
                TLRPC.ChannelParticipant participant = participants.get(i);

                if (UserUtil.isBanned(participant)) continue;
                if (participant.user_id == getUserConfig().clientUserId) continue;
                ParticipantBean parBean = new ParticipantBean(participant);
                parBean.needCheckBox = false;
                parBean.showInfo = false;
                parBeanList.add(parBean);
            }
        } else {
            // A creator sees admins too; a non-creator's lists below also drop admins.
            if (mChat.creator) {
                for (int i = 0; i < participants.size(); i++) {
                    TLRPC.ChannelParticipant participant = participants.get(i);
                    if (mIntent == 12) {//添加管理员
                        // Intent 12 skips the creator and existing admins.
                        if (UserUtil.isCreator(participant) || UserUtil.isAdmin(participant)) continue;
                        ParticipantBean parBean = new ParticipantBean(participant);
                        parBean.needCheckBox = false;
                        parBeanList.add(parBean);
                    } else if (mIntent == 14) {
                        // Intent 14 skips the creator and already banned users.
                        if (UserUtil.isCreator(participant) || UserUtil.isBanned(participant)) continue;
                        ParticipantBean parBean = new ParticipantBean(participant);
                        parBean.needCheckBox = false;
                        parBeanList.add(parBean);
                    } else {
                        // Multi-select and other intents skip the creator and kicked users.
                        if (UserUtil.isCreator(participant) || UserUtil.isKicked(participant)) continue;
                        ParticipantBean parBean = new ParticipantBean(participant);
                        parBean.needCheckBox = mIntent == 10 || mIntent == 11;
                        if (mIntent == 10 || mIntent == 11) {
                            // Selections persist across reloads and searches: a row whose user_id
                            // is already chosen comes back checked.
                            for (TLRPC.ChannelParticipant temp : mSelectParticipants) {
                                if (participant.user_id == temp.user_id) {
                                    parBean.isSelected = true;
                                    break;
                                }
                            }
                        }
                        parBeanList.add(parBean);
                    }
                }
            } else {
                for (int i = 0; i < participants.size(); i++) {
                    TLRPC.ChannelParticipant participant = participants.get(i);
                    if (mIntent == 14) {
                        if (UserUtil.isCreator(participant) || UserUtil.isAdmin(participant) || UserUtil.isBanned(participant))
                            continue;
                        ParticipantBean parBean = new ParticipantBean(participant);
                        parBean.needCheckBox = false;
                        parBeanList.add(parBean);
                    } else {
                        if (UserUtil.isAdmin(participant) || UserUtil.isCreator(participant) || UserUtil.isKicked(participant))
                            continue;
                        ParticipantBean parBean = new ParticipantBean(participant);
                        parBean.needCheckBox = mIntent == 10 || mIntent == 11;
                        if (mIntent == 10 || mIntent == 11) {
                            for (TLRPC.ChannelParticipant temp : mSelectParticipants) {
                                if (participant.user_id == temp.user_id) {
                                    parBean.isSelected = true;
                                    break;
                                }
                            }
                        }
                        parBeanList.add(parBean);
                    }
                }
            }

        }

        // Fewer raw rows than the page size means the last page; e.g. 20 rows give dividers to
        // rows 0 to 18 and none to row 19.
        if (participants.size() < mPresenter.getCountPerPage()) {
            for (int i = 0; i < parBeanList.size(); i++) {
                ParticipantBean parBean = parBeanList.get(i);
                parBean.needDivider = i < parBeanList.size() - 1;//不需要加载更多
            }
        }


        // -1 marks that no more pages exist; otherwise the next offset adds the raw count, not the
        // filtered count, e.g. offset 0 plus 50 gives 50.
        addOrRefreshList(parBeanList, participants.size() < mPresenter.getCountPerPage() ?
                -1L : getPage() + participants.size());
    }

    @Override
    public void onTransferCreator(boolean success) {
        if (success) {
            MyToastUtil.showShort(R.string.TransferSuccess);
            // The transfer event is posted at once, and the fragment finishes after a 200 ms
            // presenter timer.
            RxBus.getDefault().post(new TransferGroupCreatorEvent(mChatId));
            mPresenter.timer(200, () -> {
                finishFragment();
            });
        } else {
            MyToastUtil.showShort(R.string.TransferFail);
        }
    }

    private void addHeaderView() {
        mHeadViewHolder = new HeadViewHolder();
        // Inflated without a parent; the adapter supplies its container when the header is added.
        View header = LayoutInflater.from(mActivity).inflate(mHeadViewHolder.layoutId, null);
        ButterKnife.bind(mHeadViewHolder, header);
        mAdapter.addHeaderView(header);
    }

    /**
     * add participant avatar
     */
    private void selectParticipant(TLRPC.ChannelParticipant participant) {
        // Builds a 36dp avatar with a 3dp left margin; tapping it unselects that participant.
        ImageView ivAvatar = new ImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SizeUtils.dp2px(36), SizeUtils.dp2px(36));
        lp.leftMargin = SizeUtils.dp2px(3);
        ivAvatar.setLayoutParams(lp);
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectParticipant(participant);
            }
        });
        // Inserted at the current selection count, so after the existing avatars and at the index
        // the participant will get in mSelectParticipants.
        mHeadViewHolder.mLlAvatar.addView(ivAvatar, mSelectParticipants.size());

        AvatarUtil.loadAvatar(getMessagesController().getUser(participant.user_id), ivAvatar);

        // Added to the list after the view, which keeps list index and avatar index equal.
        mSelectParticipants.add(participant);
        updateTopAvatars();
    }


    //row取消对应的全选方框
    private void unselectParticipant(TLRPC.ChannelParticipant participant) {
        // Index stays -1 when the participant is not selected.
        int index = -1;
        for (int i = 0; i < mSelectParticipants.size(); i++) {
            TLRPC.ChannelParticipant temp = mSelectParticipants.get(i);
            if (temp.user_id == participant.user_id) {
                index = i;
                break;
            }
        }

        //row取消对应的全选方框
        ParticipantBean parBean;
        // The first checked row with this user_id is cleared; its position is shifted by the
        // header count because adapter positions include the header.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            parBean = mAdapter.getItem(i);
            if (parBean == null) continue;
            if (parBean.participant.user_id == participant.user_id) {
                if (parBean.isSelected) {
                    parBean.isSelected = false;
                    mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount());
                    break;
                }
            }
        }

        //avatar取消对应的所选用户
        if (index != -1) {
            // List entry and avatar are removed at the same index to keep them paired; with index
            // -1 only the row flag is touched.
            mSelectParticipants.remove(index);
            mHeadViewHolder.mLlAvatar.removeViewAt(index);
            updateTopAvatars();
        }
    }

    private void updateTopAvatars() {
        // The submit label shows the count, e.g. "Delete(2)" with two selections, and plain
        // "Delete" with none, while staying disabled.
        if (mIntent == 10 || mIntent == 11) {

            String btnText;

            if (mIntent == 10) {
                btnText = ResUtil.getS(R.string.Delete);
            } else {
                btnText = ResUtil.getS(R.string.Done);
            }
            setSubmitEnabled(mSelectParticipants.size() > 0);
            if (mSelectParticipants.size() == 0) {
                mSubmitButton.setText(btnText);
            } else {
                mSubmitButton.setText(btnText + "(" + mSelectParticipants.size() + ")");
            }
        }

        if (mSelectParticipants.size() > 0) {
            mHeadViewHolder.mEtSearch.setPadding(SizeUtils.dp2px(8), 0, 0, 0);
            mHeadViewHolder.mEtSearch.setHint(ResUtil.getS(R.string.Search));
            // Each avatar takes 39dp and the field keeps at least 74dp; e.g. on a 1080px screen at
            // density 3, five avatars leave 495px, nine would leave 27px so 222px is used.
            int widthLeft = AndroidUtilities.displaySize.x - SizeUtils.dp2px(36 + 3) * mSelectParticipants.size();
            mHeadViewHolder.mEtSearch.getLayoutParams().width = widthLeft < SizeUtils.dp2px(74) ? SizeUtils.dp2px(74) : widthLeft;
        } else {
            mHeadViewHolder.mEtSearch.setPadding(SizeUtils.dp2px(18), 0, 0, 0);
            // the img src is a drawable resource id, resolved by the ImageGetter below
            String searchHtml = "<img src='2131231328'> " + ResUtil.getS(R.string.Search);
            mHeadViewHolder.mEtSearch.setHint(Html.fromHtml(searchHtml,
                    new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            // The source string is parsed back into an int resource id.
                            int id = Integer.parseInt(source);
                            Drawable drawable = mActivity.getDrawable(id);
                            // Bounds give the inline icon a 20dp square size; a drawable's bounds
                            // default to empty, so without this it would not appear.
                            drawable.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
                            return drawable;
                        }
                    }
                    , null));

            // With no selections the field spans the full screen width.
            mHeadViewHolder.mEtSearch.getLayoutParams().width = AndroidUtilities.displaySize.x;
        }



        // Posted so the scroll runs after layout includes the newest avatar, keeping it in view.
        mHeadViewHolder.mHsvAvatar.post(new Runnable() {
            @Override
            public void run() {
                mHeadViewHolder.mHsvAvatar.fullScroll(View.FOCUS_RIGHT);

            }
        });

    }


    /**
     * Clears the adapter's backing list in place and rewinds paging to 0, so the next load starts
     * from the first page.
     */
    private void resetBaseRecycler() {
        mAdapter.getData().clear();
        setNextPage(0L);
    }

    /**
     * Acts only in search mode. setText("") fires the text watcher, which cancels any pending
     * search and clears mQuery, before the full list reloads and the last avatar's highlight is
     * cleared.
     */
    private void reset() {
        if (mIsSearchState) {
            mIsSearchState = false;
            mHeadViewHolder.mEtSearch.setCursorVisible(false);
            mHeadViewHolder.mEtSearch.setText("");
            resetBaseRecycler();
            startRequest();
            AndroidUtilities.hideKeyboard(mHeadViewHolder.mEtSearch);
            if (mSelectParticipants.size() > 0) {
                ImageView lastAvatar = (ImageView) mHeadViewHolder.mLlAvatar.getChildAt(mSelectParticipants.size() - 1);
                lastAvatar.clearColorFilter();
            }
        }
    }


    /**
     * The fragment reads "chat_id" and "intent" from these arguments in initParams.
     */
    public static SelectParticipantsActivity instance(int chatId, int intent) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        args.putInt("intent", intent);
        SelectParticipantsActivity selectParticipantsActivity = new SelectParticipantsActivity(args);
        return selectParticipantsActivity;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_select_participants;
    }

}
