/*
 * Lists the user's bound Alipay accounts from the presenter. It opens EditAlipayAccountActivity
 * for a tapped row (mode 2, with that AliPay) or for the add button (mode 1). Every opened editor
 * reports back through one callback that reloads the whole list. The pay-password state comes in
 * as an argument and can turn true later through SetPayPasswordSuccessEvent; it decides whether
 * the editor opens directly or after a type-10 PayPasswordActivity.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.os.Bundle;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.SetPayPasswordSuccessEvent;
import org.telegram.entity.response.AliPay;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.wallet.adapter.AlipayAccountAdapter;
import org.telegram.ui.mvp.wallet.contract.AlipayAccountContract;
import org.telegram.ui.mvp.wallet.presenter.AlipayAccountPresenter;

/**
 * The bound Alipay accounts of the older wallet: a tap edits (or unbinds) one, "add" binds a new
 * one. Without a pay password the user sets one first, since unbinding asks for it.
 */
public class AlipayAccountActivity extends RootActivity<AlipayAccountPresenter, AlipayAccountAdapter> implements AlipayAccountContract.View {

    /**
     * Only ever flips from false to true here, on the RxBus event; nothing in this class sets it
     * back.
     */
    private boolean mHasPassword;

    public AlipayAccountActivity(Bundle args) {
        super(args);
    }

    public static AlipayAccountActivity instance(boolean hasPassword) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_password", hasPassword);
        return new AlipayAccountActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_alipay_account;
    }

    @Override
    protected void initParams() {
        mHasPassword = arguments.getBoolean("has_password");
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.AlipayAccount));
        addSubmitButton(ResUtil.getS(R.string.Add));
    }

    @Override
    public void initRequest() {
        mPresenter.requestAlipayAccountList();
    }

    @Override
    protected void initEvent() {
        mPresenter.addRxBusSubscribe(SetPayPasswordSuccessEvent.class, (Consumer<SetPayPasswordSuccessEvent>) event -> mHasPassword = true);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            EditAlipayAccountActivity edit = EditAlipayAccountActivity.instance(2);
            edit.setAliPay(mAdapter.getItem(position));
            open(edit);
        });
    }

    @Override
    protected void onSubmit() {
        open(EditAlipayAccountActivity.instance(1));
    }

    private void open(EditAlipayAccountActivity edit) {
        // Any operation, whatever its kind, triggers a full reload rather than a local change to
        // the list.
        edit.setOnOperateCallback((operate, aliPay) -> mPresenter.requestAlipayAccountList());
        if (mHasPassword) {
            presentFragment(edit);
            return;
        }
        // Without a password, the set-password screen opens first and the editor opens only from
        // its result callback, so leaving that screen without a result never opens the editor.
        PayPasswordActivity set = PayPasswordActivity.instance(10, ResUtil.getS(R.string.SetPayPassword), ResUtil.getS(R.string.SetPayPasswordHint), false);
        set.setOnResultCallback(password -> presentFragment(edit));
        presentFragment(set);
    }

    @Override
    public void showList(List<AliPay> list) {
        // A null result clears the list instead of leaving stale rows.
        replaceData(list == null ? new ArrayList<>() : list);
    }
}
