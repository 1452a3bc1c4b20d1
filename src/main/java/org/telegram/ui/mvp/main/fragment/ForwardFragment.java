/*
 * Shows a searchable list of recent chats and, while searching, matching contacts, and passes the
 * tapped chat or user to a DialogsActivity delegate. showDialogs builds ForwardsBean rows from the
 * account's dialogs, filters them by the query, inserts section header rows and replaces the
 * adapter data. It runs on creation, on each search edit and on every dialogsNeedReload
 * notification. Observers added in onAttach are removed in onDetach. The action bar handles back
 * navigation and, when instance(Bundle) allows it, switching to another account inside a fresh
 * ForwardActivity.
 */
package org.telegram.ui.mvp.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.base.BaseView;
import org.telegram.base.RootFragment;
import org.telegram.entity.item.ForwardsBean;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.DialogObject;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.NotificationsController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.voip.VoIPService;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ProxyUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.ActionBarMenuSubItem;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.AccountSelectCell;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.NumberTextView;
import org.telegram.ui.Components.ProxyDrawable;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.main.activity.ForwardActivity;
import org.telegram.ui.mvp.main.adapter.ForwardAdapter;
import org.telegram.ui.mvp.main.presenter.DialogsPresenter;

/**
 * Implements NotificationCenterDelegate so the registrations made in onAttach are delivered to
 * didReceivedNotification.
 */
public class ForwardFragment extends RootFragment<DialogsPresenter, ForwardAdapter> implements BaseView, NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.include_section)
    View includeSection;
    @BindView(R.id.rl_search)
    View rlSearch;
    /**
     * Current search text. It stays null until the first edit; TextUtils.isEmpty treats null and
     * "" alike, so both mean no search.
     */
    private String mQuery;
    /**
     * Fragment passed to the delegate with each selection and finished on back outside action
     * mode. setNewBaseFragment must run before either happens, since neither path checks it for
     * null.
     */
    private BaseFragment newBaseFragment;
    /**
     * Receives the selected dialog ids; taps do nothing while it is null. The account-switch
     * branch hands it on to the new ForwardActivity.
     */
    private DialogsActivity.DialogsActivityDelegate delegate;
    @BindView(R.id.fl_actionbar)
    FrameLayout mFlActionBar;
    private ActionBar mActionBar;
    private ProxyDrawable mProxyDrawable;
    private ActionBarMenuItem mProxyItem;
    private ActionBarMenuItem mAppLockItem;
    private ActionBarMenuItem mNotificationItem;
    private NumberTextView mSelectedDialogsCountTextView;
    private ActionBarMenuItem mPinItem;
    private ActionBarMenuItem mMuteItem;
    private ActionBarMenuSubItem mMarkReadSubItem;
    private ActionBarMenuSubItem mClearSubItem;
    /**
     * Set only through instance(Bundle). Together with having more than one activated account, it
     * decides whether the avatar switch menu is built.
     */
    private boolean allowSwitchAccount = false;
    /**
     * Parts of the empty view. The spinner shows until showDialogs finds the dialogs loaded, and
     * then the empty layout takes its place.
     */
    private LinearLayout mLlEmpty;
    private ProgressBar mPbEmptyLoading;


    public void setNewBaseFragment(BaseFragment baseFragment) {
        newBaseFragment = baseFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!SharedConfig.useVoIPFloating) {
            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.didStartedCall);
            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.didEndCall);
            NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.incomingCall);
        }

        // Playback events are posted per account, so the loop covers account indices 0 to 2 and
        // not only currentAccount.
        for (int i = 0; i < 3; i++) {
            NotificationCenter.getInstance(i).addObserver(this, NotificationCenter.messagePlayingDidReset);
            NotificationCenter.getInstance(i).addObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
            NotificationCenter.getInstance(i).addObserver(this, NotificationCenter.messagePlayingDidStart);
        }
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.messagePlayingSpeedChanged);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.didSetPasscode);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.proxySettingsChanged);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.contactsDidLoad);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (!SharedConfig.useVoIPFloating) {
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.didStartedCall);
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.didEndCall);
            NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.incomingCall);
        }
        for (int i = 0; i < 3; i++) {
            NotificationCenter.getInstance(i).removeObserver(this, NotificationCenter.messagePlayingDidReset);
            NotificationCenter.getInstance(i).removeObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
            NotificationCenter.getInstance(i).removeObserver(this, NotificationCenter.messagePlayingDidStart);
        }
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.messagePlayingSpeedChanged);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.didSetPasscode);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.proxySettingsChanged);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.contactsDidLoad);
    }

    public void setDelegate(DialogsActivity.DialogsActivityDelegate dialogsActivityDelegate) {
        delegate = dialogsActivityDelegate;
    }

    @Override
    protected void initViewAndData() {
        EditText tvSearchContent;
        View childAt = rlSearch.findViewById(R.id.tv_search_content);
        tvSearchContent = (EditText) childAt;
        // Every edit, including clearing the field, stores the text and rebuilds the list from
        // scratch, so no separate reset path is needed.
        tvSearchContent
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mQuery = editable.toString();
                        showDialogs();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                });
        mAdapter.openLoadAnimation();
        // With the load animation on, items below position 15 are not animated. setHeaderAndEmpty
        // keeps the header visible while the empty view shows.
        mAdapter.setNotDoAnimationCount(15);
        mAdapter.setHeaderAndEmpty(true);

        // The order matters. addEmptyView must run before showDialogs, which sets visibility on
        // mLlEmpty and mPbEmptyLoading and would hit null fields otherwise. addActionBar creates
        // mActionBar, which the back handlers use.
        addActionBar();
        addHeaderView();
        addEmptyView();

        showDialogs();

        MessageObject messageObject = MediaController.getInstance().getPlayingMessageObject();
        if (!SharedConfig.useVoIPFloating) {
            VoIPService.getSharedInstance();
        }
        if (messageObject != null && messageObject.getId() != 0 && !messageObject.isVideo()) {
            MediaController.getInstance().isMessagePaused();
        }
    }

    @Override
    protected void initEvent() {
        // Taps act on the bean type: 1 is a recent dialog and 3 is a contact found by search.
        // Header rows of types 4 and 5 fall through. Each selection is sent as a one-element id
        // list.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ForwardsBean item = mAdapter.getItem(i);
                if (item != null) {
                    if (item.type == 1) {
                        // The chat is looked up by the negated dialog id cast to int. A null
                        // result skips the restriction check.
                        TLRPC.Chat chat = MessagesController.getInstance().getChat(-(int) item.dialog.id);
                        // This is the exact negation of the condition showDialogs uses to keep a
                        // row: a known chat that cannot be written to and is not a broadcast
                        // channel.
                        if (chat != null && !ChatObject.canSendMessages(chat) && (!ChatObject.isChannel(chat) || chat.megagroup)) {
                            String text;
                            // The message is chosen in this order: a group-wide ban on sending
                            // comes first, then a permanent personal ban, and otherwise the ban's
                            // end date is formatted into the text.
                            if (chat.default_banned_rights != null && chat.default_banned_rights.send_messages) {
                                text = LocaleController.getString("GlobalSendMessageRestricted", R.string.GlobalSendMessageRestricted);
                            } else if (AndroidUtilities.isBannedForever(chat.banned_rights)) {
                                text = LocaleController.getString("SendMessageRestrictedForever", R.string.SendMessageRestrictedForever);
                            } else {
                                text = LocaleController.formatString("SendMessageRestricted", R.string.SendMessageRestricted, LocaleController.formatDateForBan(chat.banned_rights.until_date));
                            }
                            DialogUtil.showHintDialog(mActivity, text);
                            return;
                        }
                        if (delegate != null) {
                            ArrayList<Long> arrayList = new ArrayList<>();
                            arrayList.add(item.dialog.id);
                            // Both row types pass null as the third argument and false as the
                            // fourth.
                            delegate.didSelectDialogs(newBaseFragment, arrayList, null, false);
                        }
                    } else if (item.type == 3) {
                        if (delegate != null) {
                            ArrayList<Long> arrayList = new ArrayList<>();
                            // The user id is widened to long to match the element type of dialog
                            // id lists.
                            arrayList.add((long) item.user.id);
                            delegate.didSelectDialogs(newBaseFragment, arrayList, null, false);
                        }
                    }
                }
            }
        });
    }

    private void addHeaderView() {

    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_forward_dialogs;
    }


    private void addActionBar() {
        // Builds the title bar inside mFlActionBar with proxy, app-lock and notification
        // indicators, an action mode for multi-selection, and optionally an account switcher.
        mActionBar = new ActionBar(mActivity);
        mActionBar.setBackButtonImage(R.drawable.ic_ab_back);
        mActionBar.setAllowOverlayTitle(true);
        mActionBar.setBackgroundColor(Theme.getColor("actionBarDefault"));
        mActionBar.setTitleColor(Theme.getColor("bh_Color_Black"));
        mActionBar.setItemsBackgroundColor(Theme.getColor("actionBarDefaultSelector"), false);
        mActionBar.setItemsBackgroundColor(Theme.getColor("actionBarDefaultSelector"), true);
        mActionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), false);
        mActionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), true);
        mActionBar.setTitle(ResUtil.getS(R.string.DynamicDialogSendToFriend));
        mFlActionBar.addView(mActionBar);
        ActionBarMenu mActionBarMenu = mActionBar.createMenu();
        // Each indicator's update method runs right after the item is created, because those
        // methods read the item fields.
        mProxyItem = mActionBarMenu.addItem(12, mProxyDrawable = new ProxyDrawable(mActivity));
        updateProxyButton(false);
        mAppLockItem = mActionBarMenu.addItem(11, R.drawable.lock_close);
        updateAppLockButton();
        mNotificationItem = mActionBarMenu.addItem(13, R.drawable.btn_notification_closed);
        // Disabled, so the item cannot be tapped and only shows state.
        mNotificationItem.setEnabled(false);
        updateNotificationItemButton();

        // The action-mode buttons are collected in mActionModeViews. In the click handler below,
        // only back (-1) and the account ids 100 to 102 have branches.
        ActionBarMenu actionModeAddItem = mActionBar.createActionMode(false);
        //选中item 个数 tv
        mSelectedDialogsCountTextView = new NumberTextView(actionModeAddItem.getContext());
        mSelectedDialogsCountTextView.setTextSize(18);
        mSelectedDialogsCountTextView.setTextColor(Color.BLACK);
        actionModeAddItem.addView(mSelectedDialogsCountTextView, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f, 72, 0, 0, 0));
        mPinItem = actionModeAddItem.addItemWithWidth(20, R.drawable.msg_pin, AndroidUtilities.dp(54));
        mMuteItem = actionModeAddItem.addItemWithWidth(21, R.drawable.msg_mute, AndroidUtilities.dp(54));
        ActionBarMenuItem deleteItem = actionModeAddItem.addItemWithWidth(22, R.drawable.msg_delete2, AndroidUtilities.dp(54));
        ActionBarMenuItem otherItem = actionModeAddItem.addItemWithWidth(23, R.drawable.ic_ab_other, AndroidUtilities.dp(54));
        mActionModeViews.add(mPinItem);
        mActionModeViews.add(mMuteItem);
        mActionModeViews.add(deleteItem);
        mActionModeViews.add(otherItem);
        mMarkReadSubItem = otherItem.addSubItem(18, R.drawable.msg_markread, ResUtil.getS(R.string.MarkAsRead));
        mClearSubItem = otherItem.addSubItem(19, R.drawable.msg_clear1, ResUtil.getS(R.string.ClearHistory));
        // Tapping the title smoothly scrolls the list back to the first position.
        mActionBar.setTitleActionRunnable(() -> mRootView.mBaseRecycler.smoothScrollToPosition(0));
        if (allowSwitchAccount && UserConfig.getActivatedAccountsCount() > 1) {
            ActionBarMenuItem switchItem = mActionBarMenu.addItemWithWidth(1, 0, AndroidUtilities.dp(56));
            AvatarDrawable avatarDrawable = new AvatarDrawable();
            avatarDrawable.setTextSize(AndroidUtilities.dp(12));
            BackupImageView imageView = new BackupImageView(mActivity);
            imageView.setRoundRadius(AndroidUtilities.dp(18));
            switchItem.addView(imageView, LayoutHelper.createFrame(36, 36, Gravity.CENTER));
            TLRPC.User user = UserConfig.getInstance().getCurrentUser();
            avatarDrawable.setInfo(user);
            imageView.getImageReceiver().setCurrentAccount(currentAccount);
            imageView.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);

            // Walks the three account slots and skips any slot with no logged-in user. Each
            // remaining slot gets sub-item id 100 plus the slot, and the click handler maps it
            // back by subtracting 100.
            for (int a = 0; a < 3; a++) {
                if (AccountInstance.getInstance(a).getUserConfig().getCurrentUser() == null) {
                    continue;
                }
                AccountSelectCell cell = new AccountSelectCell(mActivity);
                cell.setAccount(a, true);
                switchItem.addSubItem(100 + a, cell, AndroidUtilities.dp(230), AndroidUtilities.dp(48));
            }
        }

        mActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Back first leaves action mode and clears the selection. Only outside action mode
                // does it finish newBaseFragment.
                if (id == -1) {
                    if (mActionBar.isActionModeShowed()) {
                        hideActionMode();
                        mAdapter.clearSelectedDialogs();
                    } else {
                        newBaseFragment.finishFragment();
                    }
                } else if (id >= 100 && id <= 102) {
                    if (mActivity == null) {
                        return;
                    }
                    // The delegate is read into a local before switching accounts, so the same
                    // receiver goes to the new screen.
                    DialogsActivity.DialogsActivityDelegate delegate = ForwardFragment.this.delegate;
                    // The cast requires the host activity to be a LaunchActivity; any other type
                    // throws ClassCastException here.
                    LaunchActivity launchActivity = (LaunchActivity) mActivity;
                    launchActivity.switchToAccount(id - 100, true);
                    Bundle args = new Bundle();
                    args.putBoolean("onlySelect", true);
                    // The new screen opens in select-only mode with dialogsType 3 and switching
                    // still allowed, so the user can switch again from there.
                    args.putInt("dialogsType", 3);
                    args.putBoolean("allowSwitchAccount", true);
                    ForwardActivity fragment = ForwardActivity.instance(args);
                    fragment.setDelegate(delegate);
                    launchActivity.presentFragment(fragment, false, true);
                }
            }
        });

    }

    private void addEmptyView() {
        // The view is inflated without a parent. It starts with the spinner visible and the empty
        // layout hidden, so it shows loading until showDialogs runs with the dialogs loaded.
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.empty_dialogs_forward, null);
        mLlEmpty = emptyView.findViewById(R.id.ll_empty);
        mLlEmpty.setVisibility(View.GONE);
        mPbEmptyLoading = emptyView.findViewById(R.id.progressbar_empty);
        mPbEmptyLoading.setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(emptyView);
    }

    /**
     * Filled by addActionBar with the four action-mode buttons: pin, mute, delete and the overflow
     * item.
     */
    private ArrayList<View> mActionModeViews = new ArrayList<>();

    /**
     * Used by both back paths; those callers clear the adapter selection themselves right after.
     */
    public void hideActionMode() {
        mActionBar.setBackButtonImageVersibility(false);
        mActionBar.hideActionMode();
    }

    public void updateProxyButton(boolean animated) {
        // Reads the saved proxy settings from the "mainconfig" preferences. The port falls back to
        // 1080 when absent, and the address falls back to "".
        SharedPreferences sharedPreferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Activity.MODE_PRIVATE);
        String ip = sharedPreferences
                .getString("proxy_ip", "");
        int port = sharedPreferences
                .getInt("proxy_port", 1080);
        SharedConfig.ProxyInfo proxyInfo = new SharedConfig.ProxyInfo(ip, port, "", "", "");
        boolean proxyEnable = sharedPreferences
                .getBoolean("proxy_enabled", false);
        // Since && binds tighter than ||, the item hides when the saved proxy is the default one.
        // It also hides when the proxy is off or has no address and either the account is not in a
        // blocked country or the proxy list is empty. Example: proxy disabled, blockedCountry true
        // and a non-empty list make the second clause false, so the item shows as not enabled.
        if (ProxyUtil.isDefaultProxy(proxyInfo) || (!proxyEnable || TextUtils.isEmpty(ip)) && (!mBaseFragment.getMessagesController().blockedCountry || SharedConfig.proxyList.isEmpty())) {
            mProxyItem.setVisibility(View.GONE);
        } else {
            int state = mBaseFragment.getConnectionsManager().getConnectionState();
            // Connection states 3 and 5 are passed as connected; any other state draws the icon as
            // not connected.
            mProxyDrawable.setConnected(proxyEnable, state == 3 || state == 5, animated);
            mProxyItem.setVisibility(View.VISIBLE);
        }
    }

    private void updateAppLockButton() {
        // The null check covers a didSetPasscode notification that arrives before addActionBar has
        // created the item.
        if (mAppLockItem != null) {
            // Visible only when a passcode hash is stored; the icon follows the current locked
            // flag.
            mAppLockItem.setVisibility(SharedConfig.passcodeHash.length() != 0 ? View.VISIBLE : View.GONE);
            mAppLockItem.setIcon(SharedConfig.appLocked ? R.drawable.lock_close : R.drawable.lock_open);
        }
    }

    private void updateNotificationItemButton() {
        boolean isGlobalNotificationsEnabled = NotificationsController.getInstance(UserConfig.selectedAccount).isGlobalNotificationsEnabled(1);
        // Visible only while global notifications of type 1 are turned off for the selected
        // account.
        mNotificationItem.setVisibility(isGlobalNotificationsEnabled ? View.GONE : View.VISIBLE);
    }

    public void showDialogs() {
        // Does nothing while the folder 0 dialogs are still loading and leaves the spinner
        // showing. A later dialogsNeedReload notification calls it again.
        if (!MessagesController.getInstance(currentAccount).isLoadingDialogs(0)) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mPbEmptyLoading.setVisibility(View.GONE);
            ArrayList<TLRPC.Dialog> dialogs = MessagesController.getInstance(currentAccount).getDialogs(0);
            ArrayList<ForwardsBean> forwardsBeans = new ArrayList<>();
            for (int i = 0; i < dialogs.size(); i++) {
                // Keeps valid dialog ids whose chat is absent, writable or a broadcast channel
                // that is not a megagroup. Each row gets a divider and takes its selected flag
                // from the adapter's selected ids, so rebuilding during a search keeps selections.
                if (DialogObject.isValidDialog(dialogs.get(i).id)) {
                    TLRPC.Chat chat = MessagesController.getInstance().getChat(-(int) dialogs.get(i).id);
                    if (chat == null || ChatObject.canSendMessages(chat) || ChatObject.isChannel(chat) && !chat.megagroup) {
                        ForwardsBean bean = new ForwardsBean(1, dialogs.get(i));
                        bean.needDivider = true;
                        if (mAdapter.getSelectedDialogIds().contains(bean.dialog.id)) {
                            bean.isSelected = true;
                        }
                        forwardsBeans.add(bean);
                    }
                }
            }
            if (!TextUtils.isEmpty(mQuery)) {
                // Iterates backwards so that removing an entry does not shift the indexes still to
                // be checked. Matching uses String.contains and is case-sensitive. A row with
                // neither user nor chat gets the name "" and is dropped by any non-empty query.
                for (int i = forwardsBeans.size() - 1; i >= 0; i--) {
                    String name = "";
                    if (forwardsBeans.get(i).user != null) {
                        name = UserObject.getUserName(forwardsBeans.get(i).user);
                    } else if (forwardsBeans.get(i).chat != null) {
                        name = ChatObject.getChatName(forwardsBeans.get(i).chat);
                    }
                    if (!name.contains(mQuery)) {
                        forwardsBeans.remove(i);
                    }
                }
                // The type 4 header goes on top only when at least one recent dialog still
                // matches.
                if (forwardsBeans.size() != 0) {
                    //添加分割
                    forwardsBeans.add(0, new ForwardsBean(4, "\u6700\u8fd1\u804a\u5929"));
                }
                // Contacts are scanned section by section in the sorted section order. Users are
                // looked up on the selected account.
                HashMap<String, ArrayList<TLRPC.TL_contact>> contactsMap = ContactsController.getInstance(currentAccount).usersSectionsDict;
                ArrayList<String> sortedSectionsArray = ContactsController.getInstance(currentAccount).sortedUsersSectionsArray;
                int count = 0;
                boolean isAdd = false;
                for (String key : sortedSectionsArray) {
                    ArrayList<TLRPC.TL_contact> arr = contactsMap.get(key);
                    if (arr != null) {
                        for (TLRPC.TL_contact contact : arr) {
                            TLRPC.User user = MessagesController.getInstance(UserConfig.selectedAccount).getUser(contact.user_id);
                            String name = UserObject.getUserName(user);
                            if (name.contains(mQuery)) {
                                // skip contacts already listed among the recent dialogs
                                isAdd = false;
                                // isAdd turns true when a type 1 row already holds the same user,
                                // and that contact is then skipped.
                                for (ForwardsBean bean : forwardsBeans) {
                                    if (bean.type == 1 && bean.user != null && bean.user.id == user.id) {
                                        isAdd = true;
                                    }
                                }
                                if (isAdd) continue;
                                ForwardsBean bean = new ForwardsBean(3, user);
                                // Every insert goes to index 0, so contacts end up above the
                                // recent rows in reverse scan order. Trace with rows [H, d1]: the
                                // first match c1 inserts the type 5 row, then c1, giving [c1, 5,
                                // H, d1]. A second match c2 gives [c2, c1, 5, H, d1].
                                if (count == 0) {
                                    forwardsBeans.add(0, new ForwardsBean(5, ""));
                                }
                                forwardsBeans.add(0, bean);
                                count++;
                            }
                        }
                    }
                }

                // The contacts header is inserted last at index 0, so it sits above every contact
                // row.
                if (count != 0) {
                    forwardsBeans.add(0, new ForwardsBean(4, "\u901a\u8baf\u5f55"));
                }
            } else {
                if (forwardsBeans.size() != 0) {
                    //添加分割
                    forwardsBeans.add(0, new ForwardsBean(4, "\u6700\u8fd1\u804a\u5929"));
                }
            }
            // Whatever row ends the list loses its divider. With a query and no matching dialogs,
            // that row is the type 5 separator.
            if (forwardsBeans.size() > 0) {
                forwardsBeans.get(forwardsBeans.size() - 1).needDivider = false;
            }
            mAdapter.setQuery(mQuery);
            // The section view shows only while there is no query.
            includeSection.setVisibility(TextUtils.isEmpty(mQuery) ? View.VISIBLE : View.GONE);
            replaceData(forwardsBeans);
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Playback notifications from any account slot end up in this branch.
        if (id == NotificationCenter.messagePlayingDidStart || id == NotificationCenter.messagePlayingPlayStateChanged || id == NotificationCenter.messagePlayingDidReset) {
            if (MediaController.getInstance().getPlayingMessageObject() != null) {
                MediaController.getInstance().isMessagePaused();
            }
        } else if (id == NotificationCenter.didSetPasscode) {
            updateAppLockButton();
        } else if (id == NotificationCenter.dialogsNeedReload) {
                // Rebuilds the whole list, which also moves the empty view from spinner to empty
                // layout once loading ends.
                showDialogs();
        } else if (id == NotificationCenter.updateInterfaces) {
            // args[0] holds a mask, and only the exact values 256 and 64 are handled. Each sends a
            // partial-update payload (11 or 12) to every data row. A combined mask such as 320
            // matches neither branch. Positions are offset by the header count because adapter
            // positions include header views.
            Integer mask = (Integer) args[0];
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mask == 256) {
                    mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount(), 11);
                } else if (mask == 64) {
                    mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount(), 12);
                }
            }
        } else if (id == NotificationCenter.proxySettingsChanged) {
            updateProxyButton(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // While action mode shows, back leaves it, clears the selection and returns false without
        // calling the base class. Otherwise the base class decides.
        if (mActionBar.isActionModeShowed()) {
            hideActionMode();
            mAdapter.clearSelectedDialogs();
            return false;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * 获取实例
     */
    public static ForwardFragment instance() {
        // Switching accounts stays disabled, since allowSwitchAccount keeps its default of false.
        return new ForwardFragment();
    }

    /**
     * 获取实例
     */
    public static ForwardFragment instance(Bundle args) {
        // Only the "allowSwitchAccount" flag is read from args, and it is false when absent. The
        // bundle itself is not attached to the fragment.
        ForwardFragment fragment = new ForwardFragment();
        fragment.setSwitchAccount(args.getBoolean("allowSwitchAccount", false));
        return fragment;
    }

    private void setSwitchAccount(boolean allowSwitchAccount) {
        this.allowSwitchAccount = allowSwitchAccount;
    }
}
