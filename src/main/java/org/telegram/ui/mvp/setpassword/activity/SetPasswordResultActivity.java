/*
 * Shows the success page after a password is set or reset, then records in the user's extension
 * that a password now exists. It persists that extension and posts a SetPasswordSuccessEvent so
 * other screens can react. The back item and the done button both just close the page.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.SetPasswordSuccessEvent;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;

public class SetPasswordResultActivity extends SimpleActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    @Override
    protected void initParams() {
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        int titleRes = mUserExtend.is_set_password ? R.string.ResetPassword : R.string.SetPassword;
        actionBar.setTitle(ResUtil.getS(titleRes));
    }

    @Override
    protected void initViewAndData() {
        // The title is chosen before the flag is updated below; swapping the order would always
        // produce the reset wording.
        int title = mUserExtend.is_set_password ? R.string.ResetPasswordSuccess : R.string.SetPasswordSuccess;
        mTvTitle.setText(title);
        //更新user信息
        mUserExtend.is_set_password = true;
        // The changed extension is stored back for the same user, and the event carries these same
        // objects.
        UserUtil.putUserExtend(mUser, mUserExtend);

        RxBus.getDefault().post(new SetPasswordSuccessEvent(mUser, mUserExtend));
    }

    @Override
    protected void initEvent() {
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // Menu id -1 behaves exactly like the done button.
                if (id == -1) {
                    doDone();
                }
            }
        });
    }

    @OnClick
    public void doDone() {
        finishFragment();
    }

    public static SetPasswordResultActivity instance() {
        return new SetPasswordResultActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_set_password_result;
    }

}
