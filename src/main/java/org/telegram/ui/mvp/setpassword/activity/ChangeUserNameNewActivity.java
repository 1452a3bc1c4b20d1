/*
 * Shows the current username on a white action-bar screen and opens ChangeUsernameActivity when
 * the done row is tapped. initParams reads the current user, and initViewAndData builds the
 * Username label, the tip and the button texts from it.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChangeUsernameActivity;

public class ChangeUserNameNewActivity extends SimpleActivity {
    @BindView(R.id.iv_logo_bind_result)
    ImageView mIvLogo;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    @Override
    protected void initParams() {
        // There is no Bundle constructor here, so nothing is read from arguments. Only the current
        // user is used.
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_username;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("");
        // The title is set to an empty string, so on this screen the bar shows no text of its own.
        actionBar.setBackgroundColor(ResUtil.getC(R.color.white));
    }

    @Override
    protected void initViewAndData() {

        // A null username is shown as empty text after the full-width colon.
        mTvAccount.setText(ResUtil.getS(R.string.Username) + "：" + (mUser.username == null ? "" : mUser.username));
        ((TextView) fragmentView.findViewById(R.id.tv_tip)).setText(ResUtil.getS(R.string.ChangeUsernameTip));
        ((TextView) fragmentView.findViewById(R.id.tvChangeUsername)).setText(ResUtil.getS(R.string.ChangeUsername));

    }

    @Override
    protected void initEvent() {
    }

    /**
     * The binding class wires the ll_done row to this method, since the annotation names no ids
     * itself.
     */
    @OnClick
    public void doDone() {
        presentFragment(new ChangeUsernameActivity(), true);
    }

}
