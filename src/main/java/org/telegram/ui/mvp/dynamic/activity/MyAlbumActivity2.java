/*
 * Declares a screen on AlbumActivity whose presenter type is MyAlbumPresenter2 and whose adapter
 * type is UserDetailDynamicAdapter, and which acts as a BaseView. It overrides its base class's
 * layout, setup, attach-alert and photo-selection hooks.
 */
package org.telegram.ui.mvp.dynamic.activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.base.AlbumActivity;
import org.telegram.base.BaseView;
import org.telegram.ui.mvp.dynamic.presenter.MyAlbumPresenter2;
import org.telegram.ui.mvp.userdetail.adapter.UserDetailDynamicAdapter;

public class MyAlbumActivity2 extends AlbumActivity<MyAlbumPresenter2, UserDetailDynamicAdapter> implements BaseView {

    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initChatAttachAlert() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onSelectPhoto(HashMap<Object, Object> selectedPhotos, ArrayList<Object> selectedPhotosOrder) {
        throw new AbstractMethodError();
    }
}
