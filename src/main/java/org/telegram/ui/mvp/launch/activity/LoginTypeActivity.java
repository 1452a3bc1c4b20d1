/*
 * Shows the login choice screen, where one button opens the code login and another the password
 * login. Both are built through LoginActivity2 with a mode value and the account taken from the
 * arguments. The arguments are read in initParams before the action bar and views are set up.
 * Tapping the version label five times uploads a log file.
 */
package org.telegram.ui.mvp.launch.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.guoliao.im.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxHttpUtil;

//登录选择类型的页面
public class LoginTypeActivity extends SimpleActivity {

    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;

    @BindView(R.id.iv_back)
    ImageView mIvBack;

    /**
     * Counts taps on the version label. The fifth tap uploads a log and resets the count, so taps
     * one to four do nothing and the tenth tap uploads again.
     */
    private int mClickLogoCount;
    private int mIntent;
    private int mAccount;

    public LoginTypeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // Missing arguments fall back to intent 10 and account -1.
        mIntent = arguments.getInt("intent", 10);
        mAccount = arguments.getInt("account", -1);
    }

    @Override
    protected void initActionBar() {
        if (mIntent == 11) {//增加账号
            super.initActionBar();
            actionBar.getBackButton().setColorFilter(new PorterDuffColorFilter(Color.parseColor("#00ae67"), PorterDuff.Mode.MULTIPLY));
        }
        // These styles apply for every intent, not only when the base action bar setup ran.
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setCastShadows(false);
        setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(Color.WHITE);
        mIvBack.setVisibility(View.GONE);
        tvCurrentVersion.setText(ResUtil.getS(R.string.CurrentVersion, AppUtils.getAppVersionName()));
        tvCurrentVersion.setOnClickListener(view -> {
            versionClick();
        });
    }

    private void versionClick() {
        mClickLogoCount++;
        if (mClickLogoCount >= 5) {
            mClickLogoCount = 0;
            uploadLog("手动上传版本号_");
        }
    }

    private void uploadLog(String typeDesc) {
        // The name is A_, then the description, then month-day and hour:minute, then .txt, so two
        // uploads in the same minute share a name.
        RxHttpUtil.uploadLog("A_" + typeDesc + new SimpleDateFormat("MM-dd HH:mm").format(new Date()) + ".txt");
    }

    @OnClick
    public void loginByCode() {
        presentFragment(LoginActivity2.instance(107, mAccount));
    }

    @OnClick
    public void loginByPwd() {
        presentFragment(LoginActivity2.instance(105, mAccount));
    }

    /**
     * Leaves the account out, so both login screens receive -1.
     */
    public static LoginTypeActivity instance(int intent) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        return new LoginTypeActivity(bundle);
    }

    public static LoginTypeActivity instance(int intent,int account ) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putInt("account", account);
        return new LoginTypeActivity(bundle);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_intro;
    }
}
