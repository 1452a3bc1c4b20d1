/*
 * Shows the result of binding a phone number or email to the current user, and commits the new
 * value when the user leaves. The caller passes a mode flag and the new account through instance.
 * initParams reads them back along with the current user and its UserExtend, and initViewAndData
 * renders them. doDone runs from the done row or the back button: it writes the value, posts an
 * RxBus event and closes the screen.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.BindEmailSuccessEvent;
import org.telegram.entity.eventbus.BindPhoneSuccessEvent;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;

public class BindResultNewActivity extends SimpleActivity {
    @BindView(R.id.iv_logo_bind_result)
    ImageView mIvLogo;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_tip)
    TextView mTvTip;

    private int mIntent;//12为绑定手机，否则为绑定邮箱
    private String mAccount;//绑定的号码或邮箱
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    public BindResultNewActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // A missing key falls back to 12, so the screen then treats the account as a phone number.
        mIntent = arguments.getInt("intent", 12);
        mAccount = arguments.getString("content");
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_bind_result_new;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ChangeSuccess));
    }

    @Override
    protected void initViewAndData() {

        int title;
        // The user objects are not changed until doDone, so this empty check tells a first bind
        // from a change. A user with no phone yet gets the BindPhoneNumber title, and one who has
        // a phone gets ChangePhoneNumber.
        if (mIntent == 12) {
            title = TextUtils.isEmpty(mUser.phone) ? R.string.BindPhoneNumber : R.string.ChangePhoneNumber;
        } else {
            title = TextUtils.isEmpty(mUserExtend.email) ? R.string.BindEmail : R.string.ChangeEmail;
        }
        mTvTitle.setText(title);

        // A phone account gets a "+" prefix before PhoneFormat formats it. An email account is
        // shown unchanged.
        mTvAccount.setText(mIntent == 12 ? PhoneFormat.getInstance().format("+" + mAccount) : mAccount);
        mTvTip.setText(mIntent == 12
                ? R.string.BindPhoneSuccessTip
                : R.string.BindEmailSuccessTip);
    }

    @Override
    protected void initEvent() {

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // In this action bar -1 is the back item, so going back also commits the new value
                // through doDone instead of discarding it.
                if (id == -1) {
                    doDone();
                }
            }
        });
    }

    @OnClick
    public void doDone() {

        if (mIntent == 12) {
            mUser.phone = mAccount;
            RxBus.getDefault().post(new BindPhoneSuccessEvent(mUser, mUserExtend));
        } else {
            // The email is held on UserExtend, so the updated extension is saved back for the user
            // with putUserExtend before the event is posted. The phone branch only sets the field
            // on mUser.
            mUserExtend.email = mAccount;
            UserUtil.putUserExtend(mUser, mUserExtend);
            RxBus.getDefault().post(new BindEmailSuccessEvent(mUser, mUserExtend));
        }

        finishFragment();
    }

    /**
     * The keys "intent" and "content" must match the ones initParams reads.
     */
    public static BindResultNewActivity instance(int intent, String account) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putString("content", account);
        BindResultNewActivity bindResultActivity = new BindResultNewActivity(bundle);
        return bindResultActivity;
    }
}
