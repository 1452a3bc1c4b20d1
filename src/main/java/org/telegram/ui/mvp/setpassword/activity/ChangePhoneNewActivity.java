/*
 * Shows the user's current phone number and leads into changing it. An optional type from
 * instance(int) picks the path. With type 1 the tip is hidden and doDone opens ChangePhoneActivity
 * for that type at once. Any other type, including the default 0 from instance(), shows
 * ChangePhoneTip and asks for confirmation in a warning dialog first.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.changephone.activity.ChangePhoneActivity;

public class ChangePhoneNewActivity extends SimpleActivity {
    @BindView(R.id.iv_logo_bind_result)
    ImageView mIvLogo;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    private int mType;
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    public ChangePhoneNewActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // instance() passes an empty Bundle, so this falls back to 0.
        mType = arguments.getInt("type", 0);
        mUser = UserConfig.getInstance().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_phone_new;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ChangeNumber));
    }

    @Override
    protected void initViewAndData() {
        // The stored phone gets a "+" prefix before PhoneFormat formats it for display.
        mTvAccount.setText(PhoneFormat.getInstance().format("+" + mUser.phone));

        // INVISIBLE, unlike GONE, keeps the space the tip takes up in the layout.
        if (mType == 1) {
            ((TextView) fragmentView.findViewById(R.id.tv_tip)).setVisibility(View.INVISIBLE);
        } else
            ((TextView) fragmentView.findViewById(R.id.tv_tip)).setText(ResUtil.getS(R.string.ChangePhoneTip));

        ((TextView) fragmentView.findViewById(R.id.tvChangePhone)).setText(ResUtil.getS(R.string.ChangePhoneNumberNew));

    }

    @Override
    protected void initEvent() {
    }

    @OnClick
    public void doDone() {

        // Outside type 1, only the confirm side of the dialog opens the next screen. It uses
        // instance() with no type, so no type is passed on in that path.
        if (mType == 1)
            presentFragment(ChangePhoneActivity.instance(mType), true);
        else
            DialogUtil.showWarningDialog(getParentActivity(),
                    ResUtil.getS(R.string.PhoneNumberAlertNew),
                    ResUtil.getS(R.string.Change),
                    new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            presentFragment(ChangePhoneActivity.instance(), true);
                        }
                    });
    }

    /**
     * Both factories only build the arguments Bundle. "type" is the key initParams reads.
     */
    public static ChangePhoneNewActivity instance() {
        return new ChangePhoneNewActivity(new Bundle());
    }

    public static ChangePhoneNewActivity instance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        return new ChangePhoneNewActivity(bundle);
    }
}
