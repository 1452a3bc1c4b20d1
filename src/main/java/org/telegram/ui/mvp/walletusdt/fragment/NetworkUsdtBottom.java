/*
 * Bottom sheet listing the USDT networks for a withdrawal. The caller sets the current network and
 * an OnSelect callback. initViewAndData copies both into the adapter and loads the fixed NETWORKS
 * list, and a tap reports the tapped name and dismisses.
 */
package org.telegram.ui.mvp.walletusdt.fragment;

import android.content.Context;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.Arrays;

import org.telegram.base.RootBottom;
import org.telegram.base.RxPresenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.walletusdt.adapter.NetworkUsdtAdapter;

/**
 * Chooses the USDT network of a withdrawal: the current one is marked, a tap hands the chosen
 * name to the screen and closes the sheet.
 */
public class NetworkUsdtBottom extends RootBottom<RxPresenter<NetworkUsdtBottom>, NetworkUsdtAdapter> {

    /** The networks a USDT address may belong to. */
    public static final String[] NETWORKS = {"TRC20", "ERC20"};

    private String mCurrent;
    private NetworkUsdtAdapter.OnSelect mOnSelect;

    public NetworkUsdtBottom(Context context) {
        super(context);
    }

    public void setCurrent(String current) {
        mCurrent = current;
    }

    public void setOnSelect(NetworkUsdtAdapter.OnSelect onSelect) {
        mOnSelect = onSelect;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.bottom_network_usdt;
    }

    @Override
    public boolean hasEmptyView() {
        return false;
    }

    @Override
    protected void initViewAndData() {
        ((TextView) containerView.findViewById(R.id.tv_title)).setText(ResUtil.getS(R.string.WalletChooseNetwork));
        // Values set before this runs reach the adapter; a later setCurrent changes only the
        // field.
        mAdapter.setCurrent(mCurrent);
        mAdapter.setOnSelect(mOnSelect);
        // Arrays.asList wraps NETWORKS without copying, so the adapter's list is fixed-size and
        // shares the array with NetworkUsdtRechargeBottom.
        mAdapter.setNewData(Arrays.asList(NETWORKS));
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // mOnSelect is read at tap time, and a null callback still lets the sheet close.
            // Tapping row 1 reports "ERC20".
            if (mOnSelect != null) {
                mOnSelect.select(mAdapter.getItem(position));
            }
            dismiss();
        });
    }
}
