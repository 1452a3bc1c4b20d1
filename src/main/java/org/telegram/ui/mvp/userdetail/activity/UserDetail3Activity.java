package org.telegram.ui.mvp.userdetail.activity;

import android.os.Bundle;

import org.telegram.base.BaseView;
import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.CloseUserDetailEvent;
import org.telegram.myUtil.RxBus;
import org.telegram.ui.mvp.userdetail.adapter.UserDetailDynamic3Adapter;
import org.telegram.ui.mvp.userdetail.presenter.UserDetail3Presenter;

public class UserDetail3Activity extends RootActivity<UserDetail3Presenter, UserDetailDynamic3Adapter>
        implements BaseView {

    /**
     * These layout and init methods always throw, so this class cannot be displayed itself.
     */
    @Override
    protected int getLayoutById() {
        throw new AbstractMethodError();
    }

    @Override
    protected void initViewAndData() {
        throw new AbstractMethodError();
    }

    /**
     * Every factory returns a UserDetail4Activity, not this class. The default type_from is 11 and
     * the default source and chat_id are 0.
     */
    public static UserDetail4Activity instance(int user_id) {
        return instance(user_id, 11, 0, 0);
    }

    public static UserDetail4Activity instance(int user_id, int source) {
        return instance(user_id, 11, source, 0);
    }

    public static UserDetail4Activity instance(int user_id, int source, int chat_id) {
        return instance(user_id, 11, source, chat_id);
    }

    public static UserDetail4Activity instance(int user_id, int type_from, int source, int chat_id) {
        // Posts CloseUserDetailEvent before building the new screen, so listeners can close an
        // already open detail page first.
        RxBus.getDefault().post(new CloseUserDetailEvent());
        Bundle args = new Bundle();
        args.putInt("user_id", user_id);
        args.putInt("type_from", type_from);
        args.putInt("source", source);
        args.putInt("chat_id", chat_id);
        return new UserDetail4Activity(args);
    }

    /**
     * The bundle is passed through unchecked. The close event is still posted first.
     */
    public static UserDetail4Activity instance(Bundle bundle) {
        RxBus.getDefault().post(new CloseUserDetailEvent());
        return new UserDetail4Activity(bundle);
    }
}
