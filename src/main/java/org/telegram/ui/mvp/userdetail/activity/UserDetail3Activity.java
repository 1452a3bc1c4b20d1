/*
 * Shows one user's name and avatar above a two-column staggered grid of that user's photo moments.
 * initViewAndData reads user_id, fills the title, the avatar and the name from the cached user,
 * and hands the presenter to the adapter. startRequest fetches the moments over HTTP and passes
 * the list to the base class. The static factories post CloseUserDetailEvent and then build a new
 * UserDetail4Activity from its bundle.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.guoliao.im.R;

import org.telegram.base.BaseView;
import org.telegram.base.RootActivity;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.CloseUserDetailEvent;
import org.telegram.entity.response.Moments;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.NestedScrollingScaleParent2Layout;
import org.telegram.ui.mvp.userdetail.adapter.UserDetailDynamic3Adapter;
import org.telegram.ui.mvp.userdetail.presenter.UserDetail3Presenter;

/**
 * An older profile page: the user's avatar and name over their moments in a two-column grid. The
 * factories below build the current profile page, UserDetail4Activity.
 */
public class UserDetail3Activity extends RootActivity<UserDetail3Presenter, UserDetailDynamic3Adapter>
        implements BaseView {

    /**
     * Filled by UserDetail3Activity_ViewBinding from the nested_parent view.
     */
    NestedScrollingScaleParent2Layout mNestedParent;

    public UserDetail3Activity(Bundle args) {
        super(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_user_detail_3;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected void initViewAndData() {
        // A user missing from the cache gives null here, and that null is passed as is to UserUtil
        // and AvatarUtil.
        int userId = arguments.getInt("user_id");
        TLRPC.User user = getMessagesController().getUser(userId);
        actionBar.setTitle(UserUtil.getUserName(user));
        AvatarUtil.loadAvatar(user, (ImageView) fragmentView.findViewById(R.id.iv_avatar));
        ((TextView) fragmentView.findViewById(R.id.tv_name)).setText(UserUtil.getUserName(user));
        mAdapter.setRxPresenter(mPresenter);
    }

    @Override
    public void startRequest() {
        mPresenter.addHttpSubscribe(mPresenter.mBaseApi.getUserPhotosMoments(arguments.getInt("user_id"), 0, 0),
                new CommonSubscriber<RespResult<Moments>>() {
                    @Override
                    public void onNext(RespResult<Moments> result) {
                        // An empty response reaches addOrRefreshList as a null list rather than an
                        // empty one.
                        addOrRefreshList(result.isEmpty() ? null : result.get().list, -1);
                    }
                });
    }

    /**
     * Defaults are type_from 11, source 0 and chat_id 0. For example, instance(42) builds
     * arguments with user_id 42, type_from 11, source 0 and chat_id 0.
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
        // The event goes out as soon as the factory runs, before the new page is shown or even
        // used.
        RxBus.getDefault().post(new CloseUserDetailEvent());
        Bundle args = new Bundle();
        args.putInt("user_id", user_id);
        args.putInt("type_from", type_from);
        args.putInt("source", source);
        args.putInt("chat_id", chat_id);
        return new UserDetail4Activity(args);
    }

    /**
     * Uses the caller's bundle as is, so its keys must match those the four-int factory writes.
     */
    public static UserDetail4Activity instance(Bundle bundle) {
        RxBus.getDefault().post(new CloseUserDetailEvent());
        return new UserDetail4Activity(bundle);
    }
}
