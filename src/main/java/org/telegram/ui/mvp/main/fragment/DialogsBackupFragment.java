/*
 * Registers for dialogsNeedReload in initViewAndData, fills the adapter once at once, and refills
 * it on each matching notification. The observer is removed in onDestroyView before the parent's
 * teardown runs.
 */
package org.telegram.ui.mvp.main.fragment;

import android.widget.FrameLayout;

import com.guoliao.im.R;

import org.telegram.base.BaseView;
import org.telegram.base.RootFragment;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.Components.RecyclerListView;
import org.telegram.ui.mvp.main.adapter.DialogsAdapter;
import org.telegram.ui.mvp.main.presenter.DialogsPresenter;

/**
 * The chats list as a plain page: the account's dialogs, rebuilt on each dialogsNeedReload, with no
 * bars of its own.
 */
public class DialogsBackupFragment extends RootFragment<DialogsPresenter, DialogsAdapter>
        implements BaseView, NotificationCenter.NotificationCenterDelegate {

    /**
     * Filled from fl_actionbar by DialogsBackupFragment_ViewBinding.
     */
    FrameLayout mFlActionBar;

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_dialogs;
    }

    @Override
    public boolean hasEmptyView() {
        // Returns false, so this page reports that it has no empty-state view.
        return false;
    }

    protected void initViewAndData() {
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.dialogsNeedReload);
        showDialogs();
    }

    private void showDialogs() {
        // Casts the base recycler to RecyclerListView, so the layout must supply that type. It
        // also passes whether the account's archive is hidden so the adapter can lay out the list
        // for that case.
        mAdapter.updateList((RecyclerListView) mRootView.mBaseRecycler, MessagesController.getInstance(currentAccount).hasHiddenArchive());
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Other notification ids are ignored; only dialogsNeedReload triggers a rebuild.
        if (id == NotificationCenter.dialogsNeedReload) {
            showDialogs();
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in initViewAndData; it runs before the parent tears the
        // view down.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.dialogsNeedReload);
        super.onDestroyView();
    }
}
