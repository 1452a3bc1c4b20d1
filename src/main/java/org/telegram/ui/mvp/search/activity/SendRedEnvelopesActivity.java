/*
 * Shows a single switch that turns on or off whether the current user can be found by user name,
 * reading and writing the lowest bit of the user's stored search state. A tap sends the flipped
 * state to the presenter. The result callback stores that state on success and redraws the switch
 * from the stored value.
 */
package org.telegram.ui.mvp.search.activity;

import com.guoliao.im.R;

import org.telegram.base.BaseActivity;
import org.telegram.myUtil.UserUtil;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.setting.contract.AddMeContract;
import org.telegram.ui.mvp.setting.presenter.AddMePresenter;

import butterknife.BindView;
import butterknife.OnClick;

public class SendRedEnvelopesActivity extends BaseActivity<AddMePresenter> implements
        AddMeContract.View {

    @BindView(R.id.siv_user_name)
    SimpleItemView mSivUserName;

    @Override
    protected int getLayoutById() {
        return R.layout.activity_send_red_envelopes;
    }

    @Override
    protected void initViewAndData() {
        showSearchState(UserUtil.getUserSearchState(getUserConfig().getCurrentUser()));
    }

    /** The switch of being found by user name: bit 1 of user_search_state. */
    @OnClick(R.id.siv_user_name)
    void enableSearchByUserName() {
        // Flips only the lowest bit of the stored state, not of what the switch shows: a state of
        // 6 becomes 7 and 7 becomes 6, leaving the other bits as they are.
        mPresenter.setSearchState(UserUtil.getUserSearchState(getUserConfig().getCurrentUser()) ^ 1);
    }

    private void showSearchState(int searchState) {
        mSivUserName.setCheck((searchState & 1) != 0, true);
    }

    @Override
    public void onSetSearchState(boolean success, int searchState) {
        // The switch is always redrawn from the stored config, so after a failure it returns to
        // the last saved state instead of keeping the tapped one.
        if (success) {
            UserUtil.setUserSearchState(getUserConfig().getCurrentUser(), searchState);
            getUserConfig().saveConfig(true);
        }
        showSearchState(UserUtil.getUserSearchState(getUserConfig().getCurrentUser()));
    }
}
