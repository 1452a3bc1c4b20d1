/*
 * Bottom sheet for picking the network of the deposit address, built like NetworkUsdtBottom and
 * sharing its NETWORKS list and layout. setCurrent and setOnSelect must come before
 * initViewAndData for the adapter to see them. A tap passes the tapped name to the callback, if
 * there is one, and closes the sheet.
 */
package org.telegram.ui.mvp.walletusdt.fragment;

import android.content.Context;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.Arrays;

import org.telegram.base.RootBottom;
import org.telegram.base.RxPresenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.walletusdt.adapter.NetworkUsdtRechargeAdapter;

/**
 * Chooses the USDT network of the deposit address; a tap hands the chosen name to the screen and
 * closes the sheet.
 */
public class NetworkUsdtRechargeBottom extends RootBottom<RxPresenter<NetworkUsdtRechargeBottom>, NetworkUsdtRechargeAdapter> {

    private String mCurrent;
    private NetworkUsdtRechargeAdapter.OnSelect mOnSelect;

    public NetworkUsdtRechargeBottom(Context context) {
        super(context);
    }

    /**
     * Returns what setCurrent stored. A tap does not update it, so it stays the caller's value
     * rather than the picked one.
     */
    public String getCurrent() {
        return mCurrent;
    }

    public void setCurrent(String current) {
        mCurrent = current;
    }

    public void setOnSelect(NetworkUsdtRechargeAdapter.OnSelect onSelect) {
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
        mAdapter.setCurrent(mCurrent);
        mAdapter.setOnSelect(mOnSelect);
        mAdapter.setNewData(Arrays.asList(NetworkUsdtBottom.NETWORKS));
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With no callback set, the tap only dismisses.
            if (mOnSelect != null) {
                mOnSelect.select(mAdapter.getItem(position));
            }
            dismiss();
        });
    }
}
