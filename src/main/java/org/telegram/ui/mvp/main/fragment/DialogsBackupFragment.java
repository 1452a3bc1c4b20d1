package org.telegram.ui.mvp.main.fragment;

import org.telegram.base.BaseView;
import org.telegram.base.RootFragment;
import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.mvp.main.adapter.DialogsAdapter;
import org.telegram.ui.mvp.main.presenter.DialogsPresenter;

/**
 * Presenter and adapter types are declared. The only method shown always throws.
 */
public class DialogsBackupFragment extends RootFragment<DialogsPresenter, DialogsAdapter>
        implements BaseView, NotificationCenter.NotificationCenterDelegate {

    protected void initViewAndData() {
        // Any call lands here and throws AbstractMethodError.
        throw new AbstractMethodError();
    }
}
