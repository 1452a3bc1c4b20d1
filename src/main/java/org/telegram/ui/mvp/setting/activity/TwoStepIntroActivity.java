/*
 * Intro screen for two-step verification that opens SetTwoStepPasswordActivity with the password
 * state it was given. It observes didSetOrRemoveTwoStepPassword for its whole life. It removes
 * itself from the stack only when the notification carries arguments, as the email confirmation
 * screen sends after a successful confirm.
 */
package org.telegram.ui.mvp.setting.activity;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;

public class TwoStepIntroActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {
    private TLRPC.TL_account_password mTwoStepPassword;

    public TwoStepIntroActivity(TLRPC.TL_account_password password) {
        mTwoStepPassword = password;
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered here and removed in onFragmentDestroy, so the two calls must stay paired or
        // the observer would remain registered after destruction.
        getNotificationCenter().addObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.TwoStepVerification));
    }

    @Override
    protected void initViewAndData() {

    }

    @OnClick
    public void twoStepOn() {
        presentFragment(SetTwoStepPasswordActivity.instance(mTwoStepPassword), true);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.didSetOrRemoveTwoStepPassword) {
            // Posts without arguments, such as those sent after cancelling an email or recovering
            // a password, leave this screen in place.
            if (args.length > 0) {
                removeSelfFromStack();
            }
        }
    }

    public static TwoStepIntroActivity instance(TLRPC.TL_account_password password) {
        return new TwoStepIntroActivity(password);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_two_step_intro;
    }
}
