/*
 * Chats tab of the main screen, wired to the account's NotificationCenter from view creation to
 * view destruction. Data goes from MessagesController into DialogsAdapter.updateList, which
 * showDialogs calls first in initViewAndData and again on every dialogsNeedReload;
 * updateInterfaces only redraws rows with payload 11, and the three playing events refresh the
 * voice bar. Selection state lives in the adapter, while this fragment owns the action bar:
 * toggleSelected opens or closes the action mode and keeps its count and read label current, and
 * every path that leaves the action mode also calls clearSelectedDialogs so the adapter and the
 * bar agree.
 */
package org.telegram.ui.mvp.main.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.base.RootFragment;
import org.telegram.entity.eventbus.RemarkNameEvent;
import org.telegram.entity.item.DialogsBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ActionBar.ActionBarMenuSubItem;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.mvp.archive.activity.DialogsArchiveActivity;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.NumberTextView;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.mvp.main.adapter.DialogsAdapter;
import org.telegram.ui.mvp.main.presenter.DialogsPresenter;
import org.telegram.ui.mvp.search.activity.SearchActivity;

/**
 * 对话列表: the chats tab of the main screen. The list comes from the account's dialogs
 * (MessagesController), rebuilt on each dialogsNeedReload; a tap opens the chat, a long tap
 * starts selecting, and the action mode pins, mutes, deletes, marks read or unread, clears or
 * archives the selected chats. Above the list: the search bar, a bar for an ongoing call and one
 * for the voice message playing.
 */
public class DialogsFragment extends RootFragment<DialogsPresenter, DialogsAdapter> implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Menu ids of the action mode, matched in onItemClick; 23 is the overflow item that holds
     * read, clear and archive, and -1 is the back button.
     */
    private static final int ACTION_PIN = 20;
    private static final int ACTION_MUTE = 21;
    private static final int ACTION_DELETE = 22;
    private static final int ACTION_READ = 18;
    private static final int ACTION_CLEAR = 19;
    private static final int ACTION_ARCHIVE = 24;

    /**
     * Views of fragment_dialogs, filled in before initViewAndData reads them.
     */
    FrameLayout mFlActionBar;
    LinearLayout mLlTop;
    RelativeLayout mRlCall;
    LinearLayout mLlAudio;
    TextView mTvAudioName;
    TextView tv_search_content;
    ImageView mIvAudioPlayback;
    FrameLayout llContainer;

    private ActionBar mActionBar;
    /**
     * Shows how many chats are selected; set in toggleSelected.
     */
    private NumberTextView mSelectedCountTextView;
    /**
     * Relabelled on each selection change, since the same item either marks read or marks unread.
     */
    private ActionBarMenuSubItem mReadSubItem;

    public static DialogsFragment instance() {
        return new DialogsFragment();
    }

    @Override
    public int getLayoutById() {
        return R.layout.fragment_dialogs;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every observer added here must be removed in onDestroyView with the same id, or the
        // notification center keeps calling into a fragment whose views are gone.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagePlayingDidStart);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagePlayingDidReset);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.dialogsNeedReload);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagePlayingDidStart);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagePlayingDidReset);
    }

    @Override
    public boolean hasEmptyView() {
        // The adapter's own count and filler rows end the list.
        return false;
    }

    @Override
    protected void initViewAndData() {
        mAdapter.setDialogsFragment(this);
        tv_search_content.setText(ResUtil.getS(R.string.Search));
        addActionBar();
        updateAudioBar();
        mRlCall.setVisibility(View.GONE);
        // Asks for the first 100 dialogs only when none are cached; the answer arrives later as
        // dialogsNeedReload, which calls showDialogs again.
        if (MessagesController.getInstance(currentAccount).getDialogs(0).isEmpty()) {
            MessagesController.getInstance(currentAccount).loadDialogs(0, 0, 100, true);
        }
        // May show nothing yet while that first load runs (see showDialogs).
        showDialogs();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DialogsBean bean = mAdapter.getItem(position);
            // Type 3 is the archive row, opened only outside the action mode; in the action mode
            // it falls through to the next check and is ignored.
            if (bean != null && bean.type == 3 && !mActionBar.isActionModeShowed()) {
                // The archive row opens the archived chats.
                mBaseFragment.presentFragment(DialogsArchiveActivity.instance());
                return;
            }
            // Only type 1 rows are chats; other rows ignore taps.
            if (bean == null || bean.type != 1) {
                return;
            }
            // While selecting, a tap toggles the chat instead of opening it.
            if (mActionBar.isActionModeShowed()) {
                toggleSelected(position);
                return;
            }
            Bundle args = new Bundle();
            // The low 32 bits of the dialog id tell the peer: positive is a user, negative a chat
            // with the sign flipped, e.g. dialog id -42 opens chat_id 42.
            int lowerId = (int) bean.dialog.id;
            if (lowerId > 0) {
                args.putInt("user_id", lowerId);
            } else {
                args.putInt("chat_id", -lowerId);
            }
            // Opens nothing when checkCanOpenChat refuses the chat.
            if (MessagesController.getInstance(currentAccount).checkCanOpenChat(args, mBaseFragment)) {
                mBaseFragment.presentFragment(new ChatActivity(args));
            }
        });
        // A long tap on a chat row selects it and consumes the event, so no click follows; other
        // rows return false.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            DialogsBean bean = mAdapter.getItem(position);
            if (bean == null || bean.type != 1) {
                return false;
            }
            toggleSelected(position);
            return true;
        });
        // When a remark name changes, the adapter renames the matching rows.
        mPresenter.addRxBusSubscribe(RemarkNameEvent.class, event -> mAdapter.updateDialogName((RemarkNameEvent) event));
    }

    /**
     * Adds or removes a chat from the selection; the action mode shows while any is selected.
     */
    private void toggleSelected(int position) {
        // The adapter flips the row's selection and updates its id list; the count below is read
        // after that change.
        mAdapter.addOrRemoveSelectedDialog(position);
        int count = mAdapter.getSelectedDialogIds().size();
        if (count == 0) {
            // The last chat was unselected, so the bar leaves the action mode and the count is not
            // updated.
            hideActionMode();
            return;
        }
        if (!mActionBar.isActionModeShowed()) {
            mActionBar.showActionMode();
            // The back arrow is visible only in the action mode; it arrives in onItemClick as id
            // -1.
            mActionBar.setBackButtonImageVersibility(true);
        }
        mSelectedCountTextView.setText(String.valueOf(count));
        // The action marks the chats unread when all of them are read (markReadOrUnreadSelectedDialogs).
        mReadSubItem.setTextAndIcon(ResUtil.getS(mAdapter.isSelectedDialogsAllRead() ? R.string.MarkAsUnread : R.string.MarkAsRead), R.drawable.msg_markread);
    }

    public void hideActionMode() {
        mActionBar.setBackButtonImageVersibility(false);
        mActionBar.hideActionMode();
    }

    private void addActionBar() {
        mActionBar = new ActionBar(mActivity);
        mActionBar.setBackButtonImage(R.drawable.ic_ab_back);
        mActionBar.setBackButtonImageVersibility(false);
        mActionBar.setBackgroundColor(Theme.getColor("actionBarDefault"));
        mActionBar.setTitleColor(Theme.getColor("bh_Color_Black"));
        mActionBar.setItemsBackgroundColor(Theme.getColor("actionBarDefaultSelector"), false);
        mActionBar.setItemsBackgroundColor(Theme.getColor("actionBarDefaultSelector"), true);
        mActionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), false);
        mActionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), true);
        // Called here so the first title reflects the current connection; the null guard in that
        // method stops earlier calls.
        updateCurrentConnectionState();
        mFlActionBar.addView(mActionBar);

        ActionBarMenu actionMode = mActionBar.createActionMode(false);
        mSelectedCountTextView = new NumberTextView(actionMode.getContext());
        mSelectedCountTextView.setTextSize(18);
        mSelectedCountTextView.setTextColor(Color.BLACK);
        // The count takes the leftover width (weight 1) with a 72 dp left margin, so the icons
        // keep their fixed 54 dp each.
        actionMode.addView(mSelectedCountTextView, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f, 72, 0, 0, 0));
        actionMode.addItemWithWidth(ACTION_PIN, R.drawable.msg_pin, AndroidUtilities.dp(54));
        actionMode.addItemWithWidth(ACTION_MUTE, R.drawable.msg_mute, AndroidUtilities.dp(54));
        actionMode.addItemWithWidth(ACTION_DELETE, R.drawable.msg_delete2, AndroidUtilities.dp(54));
        ActionBarMenuItem otherItem = actionMode.addItemWithWidth(23, R.drawable.ic_ab_other, AndroidUtilities.dp(54));
        mReadSubItem = otherItem.addSubItem(ACTION_READ, R.drawable.msg_markread, ResUtil.getS(R.string.MarkAsRead));
        otherItem.addSubItem(ACTION_CLEAR, R.drawable.msg_clear1, ResUtil.getS(R.string.ClearHistory));
        otherItem.addSubItem(ACTION_ARCHIVE, R.drawable.msg_archive, ResUtil.getS(R.string.Archive));
        // Tapping the title scrolls the chat list back to the top.
        mActionBar.setTitleActionRunnable(() -> mRootView.mBaseRecycler.smoothScrollToPosition(0));
        mActionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // The back button ends selecting without acting on the chats.
                if (id == -1) {
                    hideActionMode();
                    mAdapter.clearSelectedDialogs();
                    return;
                }
                switch (id) {
                    case ACTION_PIN:
                        // When the adapter refuses the pin, the selection and action mode stay so
                        // the user can change them.
                        if (!mAdapter.pinOrUnpinSelectedDialogs()) {
                            return;
                        }
                        break;
                    case ACTION_MUTE:
                        mAdapter.muteOrUnmuteSelectedDialogs();
                        break;
                    case ACTION_READ:
                        mAdapter.markReadOrUnreadSelectedDialogs();
                        break;
                    case ACTION_ARCHIVE:
                        mAdapter.archiveSelectedDialogs();
                        break;
                    case ACTION_DELETE:
                        // Asks first; the adapter leaves the action mode once confirmed.
                        mAdapter.deleteSelectedDialogs();
                        return;
                    // Like delete, clear returns here and leaves the selection and the action mode
                    // as they are.
                    case ACTION_CLEAR:
                        mAdapter.clearSelectedDialogsHistory();
                        return;
                    default:
                        return;
                }
                // Reached only after pin, mute, read or archive: the action is done, so the bar
                // and the adapter's selection are reset together.
                hideActionMode();
                mAdapter.clearSelectedDialogs();
            }
        });
    }

    /**
     * Rebuilds the rows from the dialogs loaded so far; nothing while the first load runs.
     */
    private void showDialogs() {
        // An empty list while loading is skipped so the rows are not rebuilt empty; once loaded,
        // dialogsNeedReload rebuilds them.
        if (MessagesController.getInstance(currentAccount).isLoadingDialogs(0) && MessagesController.getInstance(currentAccount).getDialogs(0).isEmpty()) {
            return;
        }
        // Passes whether the archive is hidden, so the adapter can decide on the archive row.
        mAdapter.updateList((RecyclerListView) mRootView.mBaseRecycler, MessagesController.getInstance(currentAccount).hasHiddenArchive());
    }

    /**
     * The title says "Chats" when connected, else what the connection is doing.
     */
    public void updateCurrentConnectionState() {
        // Can be called before addActionBar has made the bar.
        if (mActionBar == null) {
            return;
        }
        int state = ConnectionsManager.getInstance(currentAccount).getConnectionState();
        int title;
        // Connecting through a proxy gives the same title as connecting directly; any other state,
        // connected included, falls to the chats title.
        switch (state) {
            case ConnectionsManager.ConnectionStateConnecting:
            case ConnectionsManager.ConnectionStateConnectingToProxy:
                title = R.string.Connecting;
                break;
            case ConnectionsManager.ConnectionStateWaitingForNetwork:
                title = R.string.WaitingForNetwork;
                break;
            case ConnectionsManager.ConnectionStateUpdating:
                title = R.string.Updating;
                break;
            default:
                title = R.string.HomeChats;
        }
        mActionBar.setTitle(ResUtil.getS(title));
    }

    private void updateAudioBar() {
        MessageObject playing = MediaController.getInstance().getPlayingMessageObject();
        // Only voice messages get the bar; music or other playback leaves it hidden.
        boolean show = playing != null && playing.isVoice();
        mLlAudio.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // The bar names the sender of the playing message.
            mTvAudioName.setText(UserObject.getUserName(MessagesController.getInstance(currentAccount).getUser(playing.messageOwner.from_id)));
            // Selected means playing, so the icon shows the pause state.
            mIvAudioPlayback.setSelected(!MediaController.getInstance().isMessagePaused());
        }
    }

    public void search() {
        mBaseFragment.presentFragment(SearchActivity.instance(1));
    }

    /**
     * The call bar is shown only while a call runs; a tap returns to it.
     */
    public void call() {
        mRlCall.setVisibility(View.GONE);
    }

    /**
     * Opens the chat of the voice message that plays.
     */
    public void showAudioMessage() {
        MessageObject playing = MediaController.getInstance().getPlayingMessageObject();
        if (playing == null) {
            return;
        }
        Bundle args = new Bundle();
        // Same id rule as opening a chat from the list: positive is a user, negative a chat.
        int lowerId = (int) playing.getDialogId();
        if (lowerId > 0) {
            args.putInt("user_id", lowerId);
        } else {
            args.putInt("chat_id", -lowerId);
        }
        mBaseFragment.presentFragment(new ChatActivity(args));
    }

    /**
     * Play/pause of the voice message.
     */
    public void playback() {
        MessageObject playing = MediaController.getInstance().getPlayingMessageObject();
        if (playing == null) {
            return;
        }
        // Toggles: resumes when paused, otherwise pauses.
        if (MediaController.getInstance().isMessagePaused()) {
            MediaController.getInstance().playMessage(playing);
        } else {
            MediaController.getInstance().pauseMessage(playing);
        }
    }

    public void pauseAudio() {
        // Same toggle as playback, not a plain pause.
        playback();
    }

    public void closeAudio() {
        // Stops the player; messagePlayingDidReset then hides the bar through updateAudioBar.
        MediaController.getInstance().cleanupPlayer(true, true);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.dialogsNeedReload) {
            showDialogs();
        } else if (id == NotificationCenter.updateInterfaces) {
            // Names, avatars, read state and typing change the rows in place.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                // Payload 11 redraws only the changing parts of each row; the header count offsets
                // data indexes to adapter positions.
                mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount(), 11);
            }
        } else {
            // The remaining ids are the three playing events registered in onViewCreated.
            updateAudioBar();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While selecting, back leaves the action mode and clears the selection instead of what
        // the base fragment does.
        if (mActionBar != null && mActionBar.isActionModeShowed()) {
            hideActionMode();
            mAdapter.clearSelectedDialogs();
            return false;
        }
        return super.onBackPressed();
    }
}
