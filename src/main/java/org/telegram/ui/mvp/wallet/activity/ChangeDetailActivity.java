/*
 * Shows wallet change records in a paged list. The first load and each load-more ask the presenter
 * for a page, and showList passes the page and the server's total to addOrRefreshList. Tapping a
 * withdrawal record opens its detail screen by record id.
 */
package org.telegram.ui.mvp.wallet.activity;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.response.WalletLog;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.wallet.adapter.ChangeDetailAdapter;
import org.telegram.ui.mvp.wallet.contract.ChangeDetailContract;
import org.telegram.ui.mvp.wallet.presenter.ChangeDetailPresenter;

/**
 * The change details: every change of the balance, newest first, a page at a time; a withdrawal
 * opens its progress.
 */
public class ChangeDetailActivity extends RootActivity<ChangeDetailPresenter, ChangeDetailAdapter> implements ChangeDetailContract.View {

    public static ChangeDetailActivity instance() {
        return new ChangeDetailActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_detail;
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.WalletChangeDetail));
        setEnableLoadMore();
    }

    @Override
    public void initRequest() {
        // The first load and load-more use the same presenter call; which page comes back is
        // decided by the presenter.
        mPresenter.requestDetailList();
    }

    @Override
    public void startRequest() {
        mPresenter.requestDetailList();
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            WalletLog log = mAdapter.getItem(position);
            // Only records with change_type 1 open a detail screen; other rows, or a null item,
            // ignore the tap.
            if (log != null && log.change_type == 1) {
                presentFragment(ChangeDetailWithdrawActivity.instance(log.id));
            }
        });
    }

    @Override
    public void showList(List<WalletLog> list, long total) {
        // Null becomes an empty page, so the base list code never sees null.
        addOrRefreshList(list == null ? new ArrayList<>() : list, total);
    }
}
