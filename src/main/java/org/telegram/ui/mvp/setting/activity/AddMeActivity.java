/*
 * Shows the current user's search-state bits as switches and sends a toggled value to the
 * presenter when a row is tapped. The stored state and the switches change only once
 * onSetSearchState reports back.
 */
package org.telegram.ui.mvp.setting.activity;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.setting.contract.AddMeContract;
import org.telegram.ui.mvp.setting.presenter.AddMePresenter;

/**
 * Ways others may find and add me: one switch per bit of user_search_state (1 username, 2 phone,
 * 4 group, 8 moments, 0x10 QR code, 0x20 contact card, 0x40 channel).
 */
public class AddMeActivity extends BaseActivity<AddMePresenter> implements AddMeContract.View {

    /**
     * Row i controls bit 1 << i, so this order must match the bit layout.
     */
    private static final int[] ROWS = {R.id.siv_by_username, R.id.siv_by_phone, R.id.siv_by_group,
            R.id.siv_by_dynamic, R.id.siv_by_qr_code, R.id.siv_by_card, R.id.siv_by_channel};

    public static AddMeActivity instance() {
        return new AddMeActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_add_me;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.AddMeWay));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        showSearchState(UserUtil.getUserSearchState(getUserConfig().getCurrentUser()));
        for (int i = 0; i < ROWS.length; i++) {
            int bit = 1 << i;
            fragmentView.findViewById(ROWS[i]).setOnClickListener(v ->
                    mPresenter.setSearchState(UserUtil.getUserSearchState(getUserConfig().getCurrentUser()) ^ bit));
        }
    }

    private void showSearchState(int searchState) {
        for (int i = 0; i < ROWS.length; i++) {
            ((SimpleItemView) fragmentView.findViewById(ROWS[i])).setCheck((searchState & (1 << i)) != 0, true);
        }
    }

    @Override
    public void onSetSearchState(boolean success, int searchState) {
        if (success) {
            // On success the new state is saved to the user config and persisted.
            UserUtil.setUserSearchState(getUserConfig().getCurrentUser(), searchState);
            getUserConfig().saveConfig(true);
        }
        // Redrawn on both outcomes from the stored state, so the switches match what was saved.
        showSearchState(UserUtil.getUserSearchState(getUserConfig().getCurrentUser()));
    }
}
