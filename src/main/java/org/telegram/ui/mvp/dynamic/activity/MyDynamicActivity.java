/*
 * Declares a screen on AlbumActivity whose presenter type is MyDynamicPresenter and whose adapter
 * type is the plain BaseAdapter, and which acts as a BaseView. It overrides its base class's
 * layout, setup, attach-alert and photo-selection hooks.
 */
package org.telegram.ui.mvp.dynamic.activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.base.AlbumActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.base.BaseView;
import org.telegram.ui.mvp.dynamic.presenter.MyDynamicPresenter;

public class MyDynamicActivity extends AlbumActivity<MyDynamicPresenter, BaseAdapter> implements BaseView {

    @Override protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    @Override protected void initChatAttachAlert() {
        throw new AbstractMethodError();
    }

    @Override protected void onSelectPhoto(HashMap<Object, Object> selectPhotos,
        ArrayList<Object> photosIds) {
        throw new AbstractMethodError();
    }
}
