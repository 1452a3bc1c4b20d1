/*
 * Lists archived chats through DialogsArchiveAdapter, reusing the main chats layout with its top
 * bars hidden. It observes two NotificationCenter events: dialogsNeedReload reloads the list and
 * updateInterfaces rebinds each row. Both are added in initViewAndData and removed in
 * onFragmentDestroy. Taps open a ChatActivity or, while selecting, toggle a row, and the selected
 * count decides whether the action mode shows. Menu actions work on the adapter's selected set,
 * after which the screen clears the selection and leaves the action mode, except for delete and
 * clear.
 */
package org.telegram.ui.mvp.archive.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.RemarkNameEvent;
import org.telegram.entity.item.DialogsBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.NumberTextView;
import org.telegram.ui.mvp.archive.adapter.DialogsArchiveAdapter;
import org.telegram.ui.mvp.main.presenter.DialogsPresenter;

/**
 * 存档的对话: the chats in the archive folder, opened from the archive row of the chats tab. A tap
 * opens the chat; a long tap selects, and the action mode pins, mutes, deletes, marks read or
 * unread, clears or takes the selected chats out of the archive. The screen closes when the
 * archive is empty.
 */
public class DialogsArchiveActivity extends RootActivity<DialogsPresenter, DialogsArchiveAdapter> implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Ids of the action-mode items. They must differ from each other and from 23, the overflow
     * item's id.
     */
    private static final int ACTION_PIN = 20;
    private static final int ACTION_MUTE = 21;
    private static final int ACTION_DELETE = 22;
    private static final int ACTION_READ = 18;
    private static final int ACTION_CLEAR = 19;
    private static final int ACTION_UNARCHIVE = 24;

    FrameLayout mFlActionBar;
    LinearLayout mLlTop;
    RelativeLayout mRlCall;
    LinearLayout mLlAudio;
    TextView mTvAudioName;
    ImageView mIvAudioPlayback;
    FrameLayout llContainer;

    /**
     * Shows how many chats are selected while the action mode is up.
     */
    private NumberTextView mSelectedCountTextView;

    public static DialogsArchiveActivity instance() {
        return new DialogsArchiveActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_dialogs;
    }

    @Override
    public boolean hasEmptyView() {
        return false;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ArchivedChats));
        ActionBarMenu actionMode = actionBar.createActionMode(false);
        mSelectedCountTextView = new NumberTextView(actionMode.getContext());
        mSelectedCountTextView.setTextSize(18);
        mSelectedCountTextView.setTextColor(Color.BLACK);
        // A width of 0 with weight 1 lets the count take whatever width the icons leave, after a
        // 72 left margin.
        actionMode.addView(mSelectedCountTextView, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f, 72, 0, 0, 0));
        actionMode.addItemWithWidth(ACTION_PIN, R.drawable.msg_pin, AndroidUtilities.dp(54));
        actionMode.addItemWithWidth(ACTION_MUTE, R.drawable.msg_mute, AndroidUtilities.dp(54));
        actionMode.addItemWithWidth(ACTION_DELETE, R.drawable.msg_delete2, AndroidUtilities.dp(54));
        // Tapping this item opens its sub-items rather than running an action, so its id reaches
        // onMenuClick's default branch.
        ActionBarMenuItem otherItem = actionMode.addItemWithWidth(23, R.drawable.ic_ab_other, AndroidUtilities.dp(54));
        otherItem.addSubItem(ACTION_READ, R.drawable.msg_markread, ResUtil.getS(R.string.MarkAsRead));
        otherItem.addSubItem(ACTION_CLEAR, R.drawable.msg_clear1, ResUtil.getS(R.string.ClearHistory));
        otherItem.addSubItem(ACTION_UNARCHIVE, R.drawable.msg_archive, ResUtil.getS(R.string.Unarchive));
    }

    @Override
    protected void initViewAndData() {
        // Hides the shared layout's action-bar container and top bar, which this screen does not
        // use.
        mFlActionBar.setVisibility(View.GONE);
        mLlTop.setVisibility(View.GONE);
        // Gives the adapter a reference back to this screen before the first fill.
        mAdapter.setDialogsFragment(this);
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        mAdapter.updateList();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DialogsBean bean = mAdapter.getItem(position);
            // Only type-1 beans are chats. Other rows and positions with no item are ignored.
            if (bean == null || bean.type != 1) {
                return;
            }
            // While selecting, a tap adds or removes the row instead of opening it.
            if (actionBar.isActionModeShowed()) {
                toggleSelected(position);
                return;
            }
            Bundle args = new Bundle();
            // A positive id is a user. A negative id is a chat whose id is the negated value, so
            // -42 opens chat_id 42.
            int lowerId = (int) bean.dialog.id;
            if (lowerId > 0) {
                args.putInt("user_id", lowerId);
            } else {
                args.putInt("chat_id", -lowerId);
            }
            presentFragment(new ChatActivity(args));
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            DialogsBean bean = mAdapter.getItem(position);
            if (bean == null || bean.type != 1) {
                return false;
            }
            toggleSelected(position);
            // Returning true consumes the long press so no tap follows it.
            return true;
        });
        // Updates the shown names when a remark-name event arrives on the RxBus.
        mPresenter.addRxBusSubscribe(RemarkNameEvent.class, event -> mAdapter.updateDialogName((RemarkNameEvent) event));
    }

    /**
     * Selecting the last chat off leaves the action mode. Any other count shows the mode if needed
     * and updates the number, so a second selection shows 2.
     */
    private void toggleSelected(int position) {
        mAdapter.addOrRemoveSelectedDialog(position);
        int count = mAdapter.getSelectedDialogIds().size();
        if (count == 0) {
            hideActionMode();
            return;
        }
        if (!actionBar.isActionModeShowed()) {
            actionBar.showActionMode();
        }
        mSelectedCountTextView.setText(String.valueOf(count));
    }

    public void hideActionMode() {
        actionBar.hideActionMode();
    }

    @Override
    protected void onMenuClick(int id) {
        switch (id) {
            case ACTION_PIN:
                mAdapter.pinOrUnpinSelectedDialogs();
                break;
            case ACTION_MUTE:
                mAdapter.muteOrUnmuteSelectedDialogs();
                break;
            case ACTION_READ:
                mAdapter.markReadOrUnreadSelectedDialogs();
                break;
            case ACTION_UNARCHIVE:
                mAdapter.archiveSelectedDialogs();
                break;
            case ACTION_DELETE:
                // Asks first; the adapter leaves the action mode once confirmed.
                mAdapter.deleteSelectedDialogs();
                // Like delete, clear returns without leaving the action mode or clearing the
                // selection here.
                return;
            case ACTION_CLEAR:
                mAdapter.clearSelectedDialogsHistory();
                return;
            default:
                return;
        }
        // Runs only after pin, mute, read and unarchive.
        hideActionMode();
        mAdapter.clearSelectedDialogs();
    }

    @Override
    protected void onLeftIconClick() {
        // While selecting, the back icon ends the selection instead of closing the screen.
        if (actionBar.isActionModeShowed()) {
            hideActionMode();
            mAdapter.clearSelectedDialogs();
            return;
        }
        super.onLeftIconClick();
    }

    @Override
    public boolean onBackPressed() {
        if (actionBar.isActionModeShowed()) {
            hideActionMode();
            mAdapter.clearSelectedDialogs();
            // False keeps the screen open after it leaves the action mode.
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.dialogsNeedReload) {
            // Skips reloading once the screen is finishing.
            if (!isFinished) {
                mAdapter.updateList();
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                // Adapter positions include headers, so each data row is offset by the header
                // count. Payload 11 asks for a partial rebind of every row.
                mAdapter.notifyItemChanged(i + mAdapter.getHeaderLayoutCount(), 11);
            }
        }
    }

    @Override
    public void onFragmentDestroy() {
        // Removes both observers added in initViewAndData before the base teardown.
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        super.onFragmentDestroy();
    }

    /** The search, call and voice bars of the layout stay hidden on this screen. */
    public void search() {
    }

    public void call() {
    }

    public void showAudioMessage() {
    }

    public void playback() {
    }

    public void closeAudio() {
    }

    public void pauseAudio() {
    }
}
