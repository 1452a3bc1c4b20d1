package org.telegram.ui.mvp.chat.fragment;

import org.telegram.base.BaseView;
import org.telegram.base.RootBottom;
import org.telegram.ui.mvp.chat.adapter.NoticeAdapter;
import org.telegram.ui.mvp.chat.presenter.NoticePresenter;

/**
 * Every body in this class throws, so creating or showing it fails at runtime.
 */
public class NoticeBottom extends RootBottom<NoticePresenter, NoticeAdapter> implements BaseView {

    /**
     * Throws AbstractMethodError instead of returning a layout id.
     */
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    protected NoticeBottom() {
        super(null);
    }

}
