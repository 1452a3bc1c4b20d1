/*
 * Lists the users who liked one moment. newInstance stores the moment id, initViewAndData reads it
 * back, and startRequest hands it to the presenter, whose result returns through showList. Rows
 * reuse the history row layout with everything but avatar and name hidden.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.RootFragment;
import org.telegram.entity.response.Support;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.ui.mvp.dynamic.contract.LikeContract;
import org.telegram.ui.mvp.dynamic.presenter.LikePresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/** The "likes" page of a moment's comment sheet: who liked it; a tap opens that user. */
public class LikeFragment extends RootFragment<LikePresenter, BaseAdapter<Support>> implements LikeContract.View {
    private long mMomentId;

    public static LikeFragment newInstance(long momentId) {
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the id survives the fragment being recreated.
        args.putLong("momentId", momentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutById() {
        return R.layout.base_list_layout;
    }

    @Override
    protected BaseAdapter<Support> getAdapter() {
        return new BaseAdapter<Support>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_dynamic_history;
            }

            @Override
            protected void convert(BaseViewHolder helper, Support item) {
                BackupImageViewUtil.setUserImage(helper.getView(R.id.biv_avatar), item.user, 40);
                helper.setText(R.id.tv_name, StringUtil.getFirstNameFromCache(item.user))
                        .setGone(R.id.view_dot, false).setGone(R.id.tv_content, false).setGone(R.id.tv_time, false)
                        .setGone(R.id.iv_media, false).setGone(R.id.tv_moment, false);
            }
        };
    }

    @Override
    protected void initViewAndData() {
        // mMomentId stays 0 until this runs, so startRequest depends on this having run first.
        mMomentId = getArguments().getLong("momentId");
    }

    @Override
    protected void initEvent() {
        // The position indexes the adapter's data, and that row's user id picks the profile to
        // open.
        mAdapter.setOnItemClickListener((adapter, view, position) ->
                mBaseFragment.presentFragment(UserDetail3Activity.instance(mAdapter.getData().get(position).user.id)));
    }

    @Override
    public void startRequest() {
        mPresenter.requestList(mMomentId);
    }

    @Override
    public void showList(List<Support> list) {
        // requestList takes no page, so the whole list arrives at once and -1 is passed as the
        // page.
        addOrRefreshList(list, -1);
    }
}
