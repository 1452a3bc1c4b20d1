/*
 * A contact picker screen. It builds either a sectioned list of all contacts or a filtered search
 * list, lets the user tick entries, shows each pick as an avatar in a row above the search field,
 * and passes the chosen user ids onward according to an integer intent read from the arguments.
 * The lifecycle hooks run in this order: initParams reads the chat id, intent and ignore list;
 * initActionBar sets the title and submit button; initViewAndData fills the list; initEvent wires
 * the search, key and click handlers. The list mSelectContactBeans and the children of mLlAvatar
 * are kept index for index, so avatar i belongs to pick i. onSubmit then calls the presenter,
 * opens a naming screen, or reports ids to a delegate, depending on the intent.
 */
package org.telegram.ui.mvp.selectcontacts.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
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
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.CreateGroupEvent;
import org.telegram.entity.item.SelectContactsBean;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.Utilities;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LoadStateHelper;
import org.telegram.ui.mvp.channeldetail.activity.ChangeChannelNameActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNameActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.groupdetail.fragment.InviteLinkBottom;
import org.telegram.ui.mvp.selectcontacts.adapter.SelectContactsAdapter;
import org.telegram.ui.mvp.selectcontacts.contract.SelectContactsContract;
import org.telegram.ui.mvp.selectcontacts.presenter.SelectContactsPresenter;

/**
 * The adapter shows SelectContactsBean rows: type 1 rows are built from a section key string, and
 * type 2 rows are built from a contact. The presenter runs the invite checks and adds members, and
 * reports back through the contract callbacks below.
 */
public class SelectContactsActivity extends RootActivity<SelectContactsPresenter,SelectContactsAdapter> implements SelectContactsContract.View {

    @BindView(R.id.mLlAvatar)
    LinearLayout mLlAvatar;

    @BindView(R.id.mEtSearch)
    EditText mEtSearch;
    @BindView(R.id.mHsvAvatar)
    HorizontalScrollView mHsvAvatar;
    @BindView(R.id.ll_link)
    LinearLayout llLink;
    @BindView(R.id.tv_invite_text)
    TextView tvInviteText;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.mLlSearch)
    LinearLayout mLlSearch;


    /**
     * Picked beans in the order they were picked, parallel to the avatar views in mLlAvatar. The
     * last entry is the one the backspace handler targets.
     */
    private List<SelectContactsBean> mSelectContactBeans = new ArrayList<>();
    /**
     * User ids from the "integer_list" argument, or null when that key was not put. With intent 14
     * these ids are the only users listed. With other intents, matching rows are flagged isIgnore.
     * With intent 10 the ids are also put first in the submitted list.
     */
    private ArrayList<Integer> mIgnoreUserIds;
    /**
     * Mode taken from the "intent" argument, 0 when absent. It chooses the title, which users are
     * listed, whether invite checks run and what submit does.
     */
    private int mIntent;
    private SelectContactsDelegate mDelegate;
    private SelectContactsDelegateDynamicSave mDelegateDynamicSave;
    /**
     * Pending debounced search task on Utilities.searchQueue, kept so the next keystroke can
     * cancel it before it fires.
     */
    private Runnable mSearchRunnable;
    /**
     * Trimmed text of the search box. It starts empty, so the first non-blank input counts as a
     * change and schedules a reload.
     */
    private String mQuery = "";
    /**
     * Set when the search box is tapped, so that loadData filters by mQuery instead of building
     * sections. reset clears it.
     */
    private boolean mIsSearchState;
    private int mChatId;
    /**
     * A field rather than a local, because the Flowable lambda in unselectContactBean cannot
     * assign a local variable. It is set to -1 before each scan.
     */
    private int idx;   //待移除的已选联系人下标

    /**
     * Read once in initParams and passed unchanged to the invite-link sheet.
     */
    private TLRPC.ChatFull mChatFull;

    public SelectContactsActivity(Bundle args) {
        super(args);
    }

    public void setmDelegateDynamicSave(SelectContactsDelegateDynamicSave mDelegateDynamicSave) {
        this.mDelegateDynamicSave = mDelegateDynamicSave;
    }

    public void setDelegate(SelectContactsDelegate delegate) {
        this.mDelegate = delegate;
    }

    @Override
    protected void initParams() {
        // Defaults to 0 when the caller used a factory without a chat id.
        mChatId = arguments.getInt("chat_id", 0);
        mChatFull = getMessagesController().getChatFull(mChatId);
        mIntent = arguments.getInt("intent",0);
        // Bundle.getIntegerArrayList returns null when the key is missing, as with instance(int),
        // so every use of this list checks for null.
        mIgnoreUserIds = arguments.getIntegerArrayList("integer_list");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        // Intent 13 gets the adding title, 14 the removing title, 16 and 11 the publish title, and
        // every other value the generic title.
        if (mIntent == 13) {
            actionBar.setTitle(ResUtil.getS(R.string.SelectUsersForAdding));
        } else if (mIntent == 14) {
            actionBar.setTitle(ResUtil.getS(R.string.SelectUsersForRemoving));
        } else if (mIntent == 16) {
            actionBar.setTitle(ResUtil.getS(R.string.SelectUsersForGroupPublish));
        } else if (mIntent == 11) {
            actionBar.setTitle(ResUtil.getS(R.string.SelectUsersForGroupPublish));
            TLRPC.Chat chat = getMessagesController().getChat(mChatId);
            // The invite-link row is shown only when the current user may invite in this chat.
            boolean hasAdminRights = ChatObject.canUserDoAdminAction(chat, ChatObject.ACTION_INVITE);
            llLink.setVisibility(hasAdminRights ? View.VISIBLE : View.GONE);
            // For a chat that is not a group, the row's label is replaced with fixed channel
            // wording.
            if (!ChatObject.isGroup(chat)){
                tvInviteText.setText("通过链接邀请他人加入频道");
            }
        } else {
            actionBar.setTitle(ResUtil.getS(R.string.SelectContacts));
        }

        // Only intent 14 uses the red-styled Done button.
        if (mIntent == 14) {
            addSubmitButton(ResUtil.getS(R.string.Done), R.drawable.btn_right_text_red);
        } else {
            addSubmitButton(ResUtil.getS(R.string.Done));
        }
        // Disabled until something is picked. updateTopAvatars switches it on and off from then
        // on.
        setSubmitEnabled(false);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

        mAdapter.setActivity(this);

        // Runs with no picks yet, so it sets the plain Done label, the icon hint and a full-width
        // search box.
        updateTopAvatars();

        loadData();

        // The cursor stays hidden until the search box is tapped, which enters search state.
        mEtSearch.setCursorVisible(false);
    }

    @Override
    public void setStateView(LoadStateHelper loadStateHelper, ViewGroup baseView) {
        loadStateHelper.setCreateStatusView(new LoadStateHelper.CreateStatusView() {
            @Override
            public View getEmptyView(ViewGroup parent, int statusId, String message) {
                LayoutInflater.from(mActivity).inflate(R.layout.base_state_empty, parent).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaves search state, so tapping brings the full sectioned list back.
                        reset();
                    }
                });
                // inflate with a parent attaches the layout and returns the parent, so the newly
                // added view is taken as the parent's last child.
                return parent.getChildAt(parent.getChildCount() - 1);
            }
        });
    }

    /**
     * Rebuilds every row from the contacts controller on each call and replaces the adapter data.
     * Beans are new objects each time, so the selection is restored by matching user_id against
     * mSelectContactBeans. This is how picks survive switching between search and browse.
     */
    private void loadData() {
        List<SelectContactsBean> items = new ArrayList<>();
        if (mIsSearchState) {
            // In search state with an empty query, no rows are added, so the list is empty until
            // text is typed.
            if (!TextUtils.isEmpty(mQuery)) {
                // Intent 14 searches only among the ignore-list users. Other intents search all
                // contacts.
                if (mIntent == 14) {
                    if (mIgnoreUserIds != null) {
                        for (int i=0;i < mIgnoreUserIds.size();i++) {
                            TLRPC.User user = getMessagesController().getUser(mIgnoreUserIds.get(i));
                            if (user != null && !UserObject.isUserSelf(user)) {
                                UserExtend extend = UserUtil.getUserExtend(user);
                                // Case-sensitive substring test on first name, extension nick name
                                // or username. For example, query "an" matches "Dan" but not
                                // "Anna".
                                if (!TextUtils.isEmpty(user.first_name) && user.first_name.contains(mQuery)
                                        || !TextUtils.isEmpty(extend.nick_name) && extend.nick_name.contains(mQuery)
                                        || !TextUtils.isEmpty(user.username) && user.username.contains(mQuery)
                                ) {
                                    // The contact is fetched by user id. Users who are not in
                                    // the contacts are skipped, as in browse mode.
                                    if (getContactsController().getContact(user.id) == null) {
                                        continue;
                                    }
                                    // Search results have no section headers, and every row gets a
                                    // divider.
                                    SelectContactsBean item = new SelectContactsBean(2, getContactsController().getContact(user.id));
                                    item.needDivider = true;
                                    // Linear scan of the picks, so the cost grows with rows times
                                    // picks.
                                    for (int j=0;j < mSelectContactBeans.size();j++) {
                                        if (item.contact.user_id == mSelectContactBeans.get(j).contact.user_id) {
                                            item.isSelected = true;
                                            break;
                                        }
                                    }

                                    items.add(item);
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < getContactsController().contacts.size(); i++) {
                        TLRPC.TL_contact contact = getContactsController().contacts.get(i);
                        TLRPC.User user = getMessagesController().getUser(contact.user_id);
                        if (user != null && !UserObject.isUserSelf(user)) {
                            UserExtend extend = UserUtil.getUserExtend(user);
                            // Same three-field, case-sensitive match as the intent 14 branch.
                            if (!TextUtils.isEmpty(user.first_name) && user.first_name.contains(mQuery)
                                    || !TextUtils.isEmpty(extend.nick_name) && extend.nick_name.contains(mQuery)
                                    || !TextUtils.isEmpty(user.username) && user.username.contains(mQuery)
                            ) {
                                SelectContactsBean item = new SelectContactsBean(2, contact);
                                item.needDivider = true;
                                for (int j = 0; j < mSelectContactBeans.size(); j++) {
                                    if (item.contact.user_id == mSelectContactBeans.get(j).contact.user_id) {
                                        item.isSelected = true;
                                        break;
                                    }
                                }

                                // Ignored users are kept in the list and only flagged, not
                                // dropped.
                                if (mIgnoreUserIds != null) {
                                    for (int j = 0; j < mIgnoreUserIds.size(); j++) {
                                        if (item.contact.user_id == mIgnoreUserIds.get(j)) {
                                            item.isIgnore = true;
                                            break;
                                        }
                                    }
                                }

                                items.add(item);
                            }
                        }
                    }
                }
            }
        } else {
            // Browse mode walks the controller's section keys in their sorted order, and looks up
            // each section's contacts in the map.
            ArrayList<String> sortedUsersNoSelfSectionsArray = getContactsController().sortedUsersNoSelfSectionsArray;
            HashMap<String, ArrayList<TLRPC.TL_contact>> usersNoSelfSectionsDict = getContactsController().usersNoSelfSectionsDict;

            // Intent 14 keeps only contacts whose id is in the ignore list. A section header is
            // added only when at least one of its contacts was kept, so no header appears without
            // rows.
            if (mIntent == 14) {
                if (mIgnoreUserIds != null) {
                    for (int i=0;i < sortedUsersNoSelfSectionsArray.size();i++) {
                        List<SelectContactsBean> sections = new ArrayList<>();
                        ArrayList<TLRPC.TL_contact> users = usersNoSelfSectionsDict.get(sortedUsersNoSelfSectionsArray.get(i));
                        for (int j=0;j < users.size();j++) {
                            for (int k = 0;k < mIgnoreUserIds.size();k++) {
                                if (users.get(j).user_id == mIgnoreUserIds.get(k)) {
                                    SelectContactsBean item = new SelectContactsBean(2, users.get(j));
                                    // The divider depends on k, the match's position in the ignore
                                    // list, not on the position within the section. For ignore
                                    // list [5, 9], contact 9 matches at k = 1 and gets no divider.
                                    item.needDivider = k < mIgnoreUserIds.size() - 1;
                                    for (int m = 0; m < mSelectContactBeans.size(); m++) {
                                        if (item.contact.user_id == mSelectContactBeans.get(m).contact.user_id) {
                                            item.isSelected = true;
                                            break;
                                        }
                                    }

                                    sections.add(item);

                                    // Stops at the first matching id, so a duplicated id in the
                                    // ignore list still adds the contact once.
                                    break;
                                }
                            }
                        }

                        if (sections.size() > 0) {
                            items.add(new SelectContactsBean(1, sortedUsersNoSelfSectionsArray.get(i)));
                            for (SelectContactsBean item : sections) {
                                items.add(item);
                            }
                        }
                    }
                }
            } else {
                // All other intents add a header for every section, then every contact in it.
                for (int i = 0; i < sortedUsersNoSelfSectionsArray.size(); i++) {
                    items.add(new SelectContactsBean(1,  sortedUsersNoSelfSectionsArray.get(i)));

                    ArrayList<TLRPC.TL_contact> sections = usersNoSelfSectionsDict.get(sortedUsersNoSelfSectionsArray.get(i));
                    for (int j = 0; j < sections.size(); j++) {
                        SelectContactsBean item = new SelectContactsBean(2, sections.get(j));
                        // The last contact of a section has no divider. With three contacts, j = 0
                        // and 1 get one and j = 2 does not.
                        item.needDivider = j < sections.size() - 1;
                        for (int k = 0; k < mSelectContactBeans.size(); k++) {
                            if (item.contact.user_id == mSelectContactBeans.get(k).contact.user_id) {
                                item.isSelected = true;
                                break;
                            }
                        }
                        if (mIgnoreUserIds != null) {
                            for (int k=0;k < mIgnoreUserIds.size();k++) {
                                if (item.contact.user_id == mIgnoreUserIds.get(k)) {
                                    item.isIgnore = true;
                                    break;
                                }
                            }
                        }
                        items.add(item);
                    }
                }
            }
        }

        // The rebuilt list is handed over in one call, replacing whatever the adapter showed
        // before.
        replaceData(items);
    }

    public void requestData(SelectContactsBean item) {
        // Only intents 10, 11 and 15 ask the presenter for invite privacy and mutual-contact
        // status. Other intents ignore the call.
        if (mIntent == 10 || mIntent == 11 || mIntent == 15) {
            mPresenter.getInvitePrivacyAndIsMutualContact(item);
        }
    }

    @Override
    public void onGetInvitePrivacyAndIsMutualContact(SelectContactsBean item) {
        // Refreshes just this row with payload 1, found by indexOf in the adapter's current data.
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(item), 1);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_select_contacts;
    }

    @Override
    protected void initEvent() {
        // Tapping enters search state. With an empty query the rebuilt list is empty, and the
        // letter side bar is hidden while searching.
        mEtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSearchState = true;
                mEtSearch.setCursorVisible(true);
                loadData();
                mRootView.mLetterSideBar.setVisibility(View.GONE);
            }
        });

        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace on an empty search box works in two steps. The first press arms the
                // last avatar by tagging it true and redrawing it. The second press removes that
                // pick.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mSelectContactBeans.size() > 0 && mEtSearch.getText().length() == 0){
                        // The cast and index rely on the avatar children matching
                        // mSelectContactBeans in order and count.
                        ImageView item = (ImageView) mLlAvatar.getChildAt(mSelectContactBeans.size() - 1);
                        if (item.getTag() == null || !(Boolean)item.getTag()) {
                            item.setTag(true);
                            item.invalidate();
                        } else {
                            SelectContactsBean bean = mSelectContactBeans.get(mSelectContactBeans.size() - 1);
                            unselectContactBean(bean);
                        }
                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the earlier pending search, so only the last edit within the 300 ms
                // window reloads the list.
                if (mSearchRunnable != null) {
                    Utilities.searchQueue.cancelRunnable(mSearchRunnable);
                    mSearchRunnable = null;
                }
                // Reloads only when the trimmed text really changed. Adding a trailing space
                // schedules nothing.
                if (!mQuery.equals(String.valueOf(mEtSearch.getText()).trim())) {
                    mQuery = String.valueOf(mEtSearch.getText()).trim();
                    // The delayed task runs on the search queue and then moves to the UI thread,
                    // because loadData changes the adapter and views.
                    Utilities.searchQueue.postRunnable(mSearchRunnable = () -> {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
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
            public void onItemClick(BaseQuickAdapter adapter2, View view, int position) {
                SelectContactsBean item = mAdapter.getItem(position);
                // Only contact rows react. Header taps fall through to reset.
                if (item.type == 2) {
                    // A cantInvite of 1 shows a toast and a cantInvite of 2 shows a dialog naming
                    // the user. Either way the row cannot be picked. Intents 10 and 11 use the
                    // group wording and the others use the channel wording.
                    if (item.cantInvite == 1 || item.cantInvite == 2) {
                        if (item.cantInvite == 1) {
                            MyToastUtil.showShort(mIntent != 10 && mIntent != 11 ? R.string.AddChannelParticipantsFailTip1 : R.string.AddGroupParticipantsFailTip4);
                        } else  {
                            DialogUtil.showHintDialog(mActivity, ResUtil.getS(mIntent != 10 && mIntent != 11 ? R.string.AddChannelParticipantsFailTip2 : R.string.AddGroupParticipantsFailTip1 ,UserUtil.getUserName(item.user)));
                        }
                    } else {
                        // Flips the bean flag and the checkbox together. The checkbox's new state
                        // then decides whether to add or remove the pick.
                        CheckBox checkBox = view.findViewById(R.id.cb_select);
                        item.isSelected = !item.isSelected;
                        checkBox.setChecked(!checkBox.isChecked());

                        if (checkBox.isChecked()) {
                            selectContactBean(item);
                        } else {
                            unselectContactBean(item);
                        }
                    }
                }

                // Every row tap ends search state, including header taps and blocked rows, so the
                // full list returns after each choice.
                reset();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter2, View view, int position) {
                SelectContactsBean item = mAdapter.getItem(position);
                // A tap on the checkbox itself toggles only the bean flag. Unlike a row tap, it
                // does not check cantInvite.
                if (view.getId() == R.id.cb_select) {
                    item.isSelected = !item.isSelected;
                    if (item.isSelected) {
                        selectContactBean(item);
                    } else {
                        unselectContactBean(item);
                    }

                    reset();
                }
            }
        });



        mPresenter.addRxBusSubscribe(CreateGroupEvent.class, event -> {
            // Intents 10 and 15 close this screen when a create-group event reports success.
            if ((mIntent == 10 || mIntent == 15) && event.success) {
                removeSelfFromStack();
            }
        });

        llLink.setOnClickListener(view->{
            showInviteLink();
        });
    }

    private void showInviteLink(){
        new InviteLinkBottom(mActivity,this,mChatFull,mChatId,true).show();
    }

    @Override
    protected void onSubmit() {
        // Intent 11 reads ids from bean.user, whereas the other intents read contact.user_id, and
        // sends them to the presenter to add members to the chat.
        if (mIntent == 11) {
            ArrayList<Integer> selectedUserIds = new ArrayList<>();
            for (int i = 0; i < mSelectContactBeans.size(); i++) {
                selectedUserIds.add(mSelectContactBeans.get(i).user.id);
            }

            mPresenter.addMembers(mChatId, selectedUserIds);
        } else if (mIntent == 10) {
            ArrayList<Integer> selectedUserIds = new ArrayList<>();
            if (mIgnoreUserIds != null) {
                selectedUserIds.addAll(mIgnoreUserIds);
            }
            for (int i = 0; i < mSelectContactBeans.size(); i++) {
                selectedUserIds.add(mSelectContactBeans.get(i).contact.user_id);
            }

            presentFragment(ChangeGroupNameActivity.instance(10,selectedUserIds));
        }  else if (mIntent == 15) {
            ArrayList<Integer> selectedUserIds = new ArrayList<>();

            for (int i = 0; i < mSelectContactBeans.size(); i++) {
                selectedUserIds.add(mSelectContactBeans.get(i).contact.user_id);
            }

            presentFragment(ChangeChannelNameActivity.instance(10,selectedUserIds));
        } else if (mIntent == 12 || mIntent == 13 || mIntent == 14) {
            ArrayList<Integer> selectedUserIds = new ArrayList<>();
            for (int i = 0; i < mSelectContactBeans.size(); i++) {
                selectedUserIds.add(mSelectContactBeans.get(i).contact.user_id);
            }

            if (mDelegate != null) {
                mDelegate.onSelectContacts(selectedUserIds);
            }
        } else if (mIntent == 16) {
           // Intent 16 asks whether to save the picks. The left button passes asDefault false and
           // the right passes true. Intents not listed here do nothing on submit.
           DialogUtil.showWarningDialog(getParentActivity(),
                   "是否保存为分组，下次可直接选用",
                   "忽略",ResUtil.getC(R.color.cl_191919),
                   "存为分组", ResUtil.getC(R.color.cl_596b93),
                   new DialogUtil.OnDialogClickListener() {
                       @Override
                       public void onLeftClick() {
                           ArrayList<Integer> selectedUserIds = new ArrayList<>();
                           for (int i = 0; i < mSelectContactBeans.size(); i++) {
                               selectedUserIds.add(mSelectContactBeans.get(i).contact.user_id);
                           }

                           if (mDelegateDynamicSave != null) {
                               mDelegateDynamicSave.onSelectContacts(selectedUserIds,false);
                           }
                       }

                       @Override
                       public void onRightClick() {
                           ArrayList<Integer> selectedUserIds = new ArrayList<>();
                           for (int i = 0; i < mSelectContactBeans.size(); i++) {
                               selectedUserIds.add(mSelectContactBeans.get(i).contact.user_id);
                           }

                           if (mDelegateDynamicSave != null) {
                               mDelegateDynamicSave.onSelectContacts(selectedUserIds,true);
                           }
                       }
                    }
           );
        }
    }

    @Override
    public void onAddMembers(List<TLRPC.User> invitePrivacyErrorUsers, List<TLRPC.User> mutualContactErrorUsers) {
        String error = "";
        // Only mutual-contact failures gives Tip1 with those names joined by commas. Only privacy
        // failures gives Tip2. Both gives Tip3 with the privacy names first, then the mutual
        // names. Neither gives the success toast.
        if (mutualContactErrorUsers.size() > 0 && invitePrivacyErrorUsers.size() == 0) {
            ArrayList<String> errorUserNames = new ArrayList<>();
            for (TLRPC.User user : mutualContactErrorUsers) {
                errorUserNames.add(UserUtil.getUserName(user));
            }

            error = ResUtil.getS(R.string.AddGroupParticipantsFailTip1, StringUtil.listToString(errorUserNames, ","));
        } else if (invitePrivacyErrorUsers.size() > 0 && mutualContactErrorUsers.size() == 0) {
            ArrayList<String> errorUserNames = new ArrayList<>();
            for (TLRPC.User user : invitePrivacyErrorUsers) {
                errorUserNames.add(UserUtil.getUserName(user));
            }

            error = ResUtil.getS(R.string.AddGroupParticipantsFailTip2, StringUtil.listToString(errorUserNames, ","));
        } else if (invitePrivacyErrorUsers.size() > 0 && mutualContactErrorUsers.size() > 0) {
            ArrayList<String> errorUserNames = new ArrayList<>();
            for (TLRPC.User user : invitePrivacyErrorUsers) {
                errorUserNames.add(UserUtil.getUserName(user));
            }
            String error1 = StringUtil.listToString(errorUserNames, ",");

            errorUserNames = new ArrayList<>();
            for (TLRPC.User user : mutualContactErrorUsers) {
                errorUserNames.add(UserUtil.getUserName(user));
            }
            String error2 = StringUtil.listToString(errorUserNames, ",");

            error = ResUtil.getS(R.string.AddGroupParticipantsFailTip3, error1, error2);
        }

        if (!TextUtils.isEmpty(error)) {
            DialogUtil.showHintDialog(mContext, error);
        } else {
            MyToastUtil.showShort(R.string.AddSuccess);
        }

        // The static counter is bumped on every result, with or without errors, and then this
        // screen closes.
        GroupDetailActivity.limit++;

        finishFragment();
    }

    @Override
    public void onAddMembersError(List<TLRPC.User> invitePrivacyErrorUsers, List<TLRPC.User> mutualContactErrorUsers) {
        // The user lists are not used here. Only a generic failure toast is shown, and the screen
        // stays open.
        MyToastUtil.showShort(R.string.AddFail);
    }

    /**
     * Adds a 36 dp avatar with a 3 dp left margin. Tapping the avatar removes the pick again.
     */
    private void selectContactBean(SelectContactsBean bean) {
        ImageView item = new ImageView(mContext);
        item.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                SizeUtils.dp2px(36)
                ,SizeUtils.dp2px(36)
        );
        itemParams.leftMargin = SizeUtils.dp2px(3);
        item.setLayoutParams(itemParams);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectContactBean(bean);
            }
        });
        // Inserted at the current pick count before the bean is appended, so the avatar's index
        // equals the bean's index in mSelectContactBeans.
        mLlAvatar.addView(item, mSelectContactBeans.size());

        AvatarUtil.loadAvatar(bean.user, item);

        mSelectContactBeans.add(bean);

        updateTopAvatars();
    }

    private void unselectContactBean(SelectContactsBean bean) {
        // Clears the flag on the first row with this user id that is still selected, then redraws
        // that row. Rows with no user are skipped.
        for (int i=0;i < mAdapter.getItemCount();i++) {
            SelectContactsBean mItem = mAdapter.getItem(i);

            if (mItem != null && mItem.user != null) {
                if (mItem.user.id == bean.user.id) {
                    if (mItem.isSelected) {
                        mItem.isSelected = false;
                        mAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }

        idx = -1;

        // Flowable.fromIterable with no scheduler runs synchronously, so idx is set before the
        // check below. If several picks match, the last one's index wins.
        Flowable.fromIterable(mSelectContactBeans)
                .filter(item -> item.user.id == bean.user.id)
                .subscribe(item -> idx = mSelectContactBeans.indexOf(item));

        // The bean and its avatar are removed at the same index to keep the two lists parallel.
        // When nothing matched, nothing is removed.
        if (idx != -1) {
            mSelectContactBeans.remove(idx);
            mLlAvatar.removeViewAt(idx);
        }

        updateTopAvatars();
    }

    private void updateTopAvatars() {
        if (mSelectContactBeans.size() == 0) {
            mSubmitButton.setText(ResUtil.getS(R.string.Done));
            setSubmitEnabled(false);
        } else {
            // Shows the count next to the label, for example Done(3) with three picks.
            mSubmitButton.setText(ResUtil.getS(R.string.Done) + "(" + mSelectContactBeans.size() + ")");
            setSubmitEnabled(true);
        }

        if (mSelectContactBeans.size() > 0) {
            mEtSearch.setPadding(SizeUtils.dp2px(8), 0, 0, 0);

            mEtSearch.setHint(ResUtil.getS(R.string.Search));

            // Each avatar takes 39 dp, which is 36 dp plus a 3 dp margin. On a 360 dp wide screen,
            // two picks leave 282 dp. Eight picks give 48 dp, which is raised to the 74 dp
            // minimum.
            int searchWidth = AndroidUtilities.displaySize.x - SizeUtils.dp2px(39) * mSelectContactBeans.size();
            mEtSearch.getLayoutParams().width = searchWidth < SizeUtils.dp2px(74) ? SizeUtils.dp2px(74) : searchWidth;
        } else {
            mEtSearch.setPadding(SizeUtils.dp2px(18), 0, 0, 0);

            // The img source is parsed back as a drawable resource id by the ImageGetter below and
            // drawn 20 dp square before the search text.
            String searchHtml = "<img src='2131231328'> " + ResUtil.getS(R.string.Search);
            Spanned spanned = Html.fromHtml(searchHtml, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int sourceId = Integer.parseInt(source);
                    Drawable drawable = mActivity.getDrawable(sourceId);
                    drawable.setBounds(0, 0, SizeUtils.dp2px(20), SizeUtils.dp2px(20));
                    return drawable;
                }
            }, null);
            mEtSearch.setHint(spanned);

            mEtSearch.getLayoutParams().width = AndroidUtilities.displaySize.x;
        }

        // Posted so the scroll runs after layout has measured any new avatar, keeping the newest
        // pick visible at the right.
        mHsvAvatar.post(new Runnable() {
            @Override
            public void run() {
                mHsvAvatar.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Does nothing outside search state. Clearing the text fires the watcher, and the list is also
     * reloaded here at once.
     */
    private void reset() {
        if (mIsSearchState) {
            mIsSearchState = false;
            mEtSearch.setCursorVisible(false);
            mEtSearch.setText("");
            loadData();
            AndroidUtilities.hideKeyboard(mEtSearch);

            // Disarms the avatar armed by the first backspace, so a later backspace starts the
            // two-step removal over.
            if (mSelectContactBeans.size() > 0) {
                ImageView item = (ImageView) mLlAvatar.getChildAt(mSelectContactBeans.size() - 1);
                if (item.getTag() != null && (Boolean) item.getTag()) {
                    item.setTag(false);
                    item.invalidate();
                }
            }

            mRootView.mLetterSideBar.setVisibility(View.VISIBLE);
        }
    }

    public interface SelectContactsDelegateDynamicSave {
        /**
         * asDefault is true when the user chose to save the picks, false when they ignored the
         * offer.
         */
        void onSelectContacts(ArrayList<Integer> selectedUserIds,boolean asDefault);
    }

    public interface SelectContactsDelegate {
        void onSelectContacts(ArrayList<Integer> selectedUserIds);
    }

    /**
     * Carries a chat id, an intent and an ignore list.
     */
    public static SelectContactsActivity instance(int chatId,int intent, ArrayList<Integer> ignoreUserIds) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        args.putInt("intent", intent);
        args.putIntegerArrayList("integer_list", ignoreUserIds);
        SelectContactsActivity activity = new SelectContactsActivity(args);
        return activity;
    }

    /**
     * The chat id defaults to 0 and the ignore list stays null.
     */
    public static SelectContactsActivity instance(int intent) {
        Bundle args = new Bundle();
        args.putInt("intent", intent);
        SelectContactsActivity activity = new SelectContactsActivity(args);
        return activity;
    }

    public static SelectContactsActivity instance(int intent, ArrayList<Integer> ignoreUserIds) {
        Bundle args = new Bundle();
        args.putInt("intent", intent);
        args.putIntegerArrayList("integer_list", ignoreUserIds);
        SelectContactsActivity activity = new SelectContactsActivity(args);
        return activity;
    }

    /**
     * Uses the caller's bundle as is. Missing keys fall back to the defaults read in initParams.
     */
    public static SelectContactsActivity instance(Bundle args) {
        SelectContactsActivity activity = new SelectContactsActivity(args);
        return activity;
    }
}
