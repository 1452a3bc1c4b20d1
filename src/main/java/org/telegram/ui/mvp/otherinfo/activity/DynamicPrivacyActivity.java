/*
 * The list type arrives in the arguments and decides the title, which presenter call a row button
 * makes, and which list Add extends. Every change ends in a fresh request: any
 * AuthorityChangedEvent on the RxBus reruns startRequest, and each answer replaces the adapter's
 * whole data.
 */
package org.telegram.ui.mvp.otherinfo.activity;

import android.os.Bundle;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.AuthorityChangedEvent;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.otherinfo.adapter.DynamicPrivacyAdapter;
import org.telegram.ui.mvp.otherinfo.contract.DynamicPrivacyContract;
import org.telegram.ui.mvp.otherinfo.presenter.DynamicPrivacyPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

/**
 * The people whose moments I don't see (type 10) or who don't see mine (type 11): a row's button
 * takes the person off the list, "Add" picks more from the contacts.
 */
public class DynamicPrivacyActivity extends RootActivity<DynamicPrivacyPresenter, DynamicPrivacyAdapter> implements DynamicPrivacyContract.View {

    private int mType;

    public DynamicPrivacyActivity(Bundle args) {
        super(args);
    }

    public static DynamicPrivacyActivity instance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        return new DynamicPrivacyActivity(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_dynamic_privacy;
    }

    @Override
    protected void initParams() {
        // A missing type falls back to 10.
        mType = arguments.getInt("type", 10);
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(mType == 10 ? R.string.DontLookHisDynamic : R.string.DontLetHimSeeDynamic));
        addSubmitButton(ResUtil.getS(R.string.Add));
    }

    @Override
    public void startRequest() {
        mPresenter.requestList(mType);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TLRPC.User user = mAdapter.getItem(position);
            // Type 10 uses setSeeHisDynamicState and any other type setSeeMyDynamicState; the row
            // stays until the list reloads.
            if (mType == 10) {
                mPresenter.setSeeHisDynamicState(user);
            } else {
                mPresenter.setSeeMyDynamicState(user);
            }
        });
        // a person taken off the list (here or on their settings page) leaves it
        mPresenter.addRxBusSubscribe(AuthorityChangedEvent.class, event -> startRequest());
    }

    @Override
    protected void onSubmit() {
        // Passes the ids already listed to the picker as a new list, together with the fixed value
        // 13; the picked ids are then added to the list of this type.
        SelectContactsActivity selectContacts = SelectContactsActivity.instance(13, new ArrayList<>(mAdapter.getUserIds()));
        selectContacts.setDelegate(userIds -> mPresenter.addMembers(mType, userIds));
        presentFragment(selectContacts);
    }

    @Override
    public void showList(List<TLRPC.User> userList) {
        // Replaces the data rather than appending, so people taken off the list disappear on
        // reload.
        replaceData(userList);
    }
}
