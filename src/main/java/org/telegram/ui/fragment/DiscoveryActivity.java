/*
 * Builds the discovery tab: it looks up seven clickable rows and their titles in fragmentView,
 * fills the titles with localized strings, and routes each row click through onClick to another
 * screen or a toast. Two RxBus events, subscribed through the presenter, keep the greeting badge
 * and the dynamic-message badge and avatar current. initView reads every id from fragmentView, so
 * it can run only once the layout from getLayoutById is inflated. A separate butterknife binding
 * wires the logs row to logs(), which copies a log file and uploads the copy on a background
 * thread.
 */
package org.telegram.ui.fragment;

import android.Manifest;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseView;
import org.telegram.entity.eventbus.UpdateNewDynamicMessageEvent;
import org.telegram.entity.eventbus.UpdateUnreadGreetEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxHttpUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.CustomImageView;
import org.telegram.ui.mvp.camera.activity.CameraScanActivity;
import org.telegram.ui.mvp.dynamic.activity.DynamicMain2Activity;
import org.telegram.ui.mvp.nearbypeople.activity.NearbyPeopleActivity;
import org.telegram.ui.mvp.stickerstore.activity.StickerStoreActivity;
import org.telegram.ui.mvp.wallet.activity.WalletActivity;

/**
 * Description: 发现页面
 */
public class DiscoveryActivity extends BaseActivity<DiscoveryPresenter> implements BaseView, View.OnClickListener {

    /**
     * Title labels for the seven rows; initView replaces their layout text with LocaleController
     * strings.
     */
    private TextView tvFriendCircleTitle;
    private TextView tvNearPeopleTitle;
    private TextView tvScanTitle;
    private TextView tvPicStoreTitle;
    private TextView tvAppletTitle;
    private TextView tvGameTitle;
    private TextView tvWalletTitle;

    /**
     * Clickable rows; all seven share this activity as their listener, and onClick tells them
     * apart by view id.
     */
    private RelativeLayout rlFriendCircle;
    private RelativeLayout rlNearPeople;
    private RelativeLayout rlScan;
    private RelativeLayout rlPicStore;
    private RelativeLayout rlApplet;
    private RelativeLayout rlGame;
    private RelativeLayout rlWallet;

    /**
     * Badge views: the greeting count, the dynamic point, the dynamic message count and the avatar
     * of the user behind the latest dynamic message, all driven by the bus events from initEvent.
     */
    private TextView tvNearPeopleCount;
    private View mViewDynamicPoint;
    private TextView mTvDynamicMessageCount;
    private CustomImageView mIvDynamicAvatar;

    /**
     * Each found view is cast to its field's type, so an id bound to another widget class fails
     * here with a ClassCastException, and a missing id leaves the field null and fails at the
     * setOnClickListener or setText below.
     */
    private void initView(View view) {
        tvFriendCircleTitle = (TextView) view.findViewById(R.id.tv_friend_circle_title);
        tvNearPeopleTitle = (TextView) view.findViewById(R.id.tv_near_peoples_title);
        tvScanTitle = (TextView) view.findViewById(R.id.tv_scan_title);
        tvPicStoreTitle = (TextView) view.findViewById(R.id.tv_pic_store_title);
        tvAppletTitle = (TextView) view.findViewById(R.id.tv_applet_title);
        tvGameTitle = (TextView) view.findViewById(R.id.tv_game_title);
        tvWalletTitle = (TextView) view.findViewById(R.id.tv_wallet_title);

        tvNearPeopleCount = (TextView) view.findViewById(R.id.tv_near_peoples_count);
        rlFriendCircle = (RelativeLayout) view.findViewById(R.id.rl_discovery_friend_circle);
        rlNearPeople = (RelativeLayout) view.findViewById(R.id.rl_discovery_near_peoples);
        rlScan = (RelativeLayout) view.findViewById(R.id.rl_discovery_scan);
        rlPicStore = (RelativeLayout) view.findViewById(R.id.rl_discovery_pic_store);
        rlApplet = (RelativeLayout) view.findViewById(R.id.rl_discovery_applet);
        rlGame = (RelativeLayout) view.findViewById(R.id.rl_discovery_game);
        rlWallet = (RelativeLayout) view.findViewById(R.id.rl_discovery_wallet);
        mIvDynamicAvatar = (CustomImageView) view.findViewById(R.id.iv_dynamic_avatar);
        mViewDynamicPoint = view.findViewById(R.id.view_dynamic_point);
        mTvDynamicMessageCount = (TextView) view.findViewById(R.id.tv_dynamic_message_count);

        // Registering this activity as the listener is what routes the rows into onClick; a row
        // not listed here never reaches its case.
        rlFriendCircle.setOnClickListener(this);
        rlNearPeople.setOnClickListener(this);
        rlScan.setOnClickListener(this);
        rlPicStore.setOnClickListener(this);
        rlApplet.setOnClickListener(this);
        rlGame.setOnClickListener(this);
        rlWallet.setOnClickListener(this);

        tvFriendCircleTitle.setText(LocaleController.getString("dynamic", R.string.dynamic));
        tvNearPeopleTitle.setText(LocaleController.getString("DiscoveryNearPeople", R.string.DiscoveryNearPeople));
        tvScanTitle.setText(LocaleController.getString("DiscoveryScan", R.string.DiscoveryScan));
        tvPicStoreTitle.setText(LocaleController.getString("DiscoveryPicStore", R.string.DiscoveryPicStore));
        tvAppletTitle.setText(LocaleController.getString("DiscoveryApplet", R.string.DiscoveryApplet));
        tvGameTitle.setText(LocaleController.getString("DiscoveryGame", R.string.DiscoveryGame));
        tvWalletTitle.setText(LocaleController.getString("DiscoveryWallet", R.string.DiscoveryWallet));
    }

    @Override
    protected void initViewAndData() {
        // initView reads from fragmentView, which must already hold the inflated layout when this
        // hook runs.
        setNavBarColor(0xfff6f6f7);
        initView(fragmentView);
        fragmentView.setBackgroundColor(Theme.getColor("actionBarDefault"));
    }

    @Override
    protected void initEvent() {
        // Each event's count goes straight to a badge setter, and the dynamic event also passes
        // its user so the avatar can follow.
        mPresenter.addRxBusSubscribe(UpdateUnreadGreetEvent.class, event -> setNewGreetCount(event.count));
        mPresenter.addRxBusSubscribe(UpdateNewDynamicMessageEvent.class, event -> setDynamicMessage(event.count, event.user));
    }

    @Override
    protected void initActionBar() {
        actionBar.setTitle(ResUtil.getS(R.string.HomeDiscovery));
        actionBar.setCastShadows(false);
    }

    @Override
    public void onClick(View v) {
        // Switches on the clicked row id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.rl_discovery_friend_circle:
                //朋友圈
                BaseFragment dynamicMain2Activity = DynamicMain2Activity.instance();
                // The dynamic screen is given this activity as its parent before it is presented.
                dynamicMain2Activity.setParentFragment(this);
                presentFragment(dynamicMain2Activity);
                break;
            case R.id.rl_discovery_near_peoples:
                //附近的人
                presentFragment(NearbyPeopleActivity.instance());
                break;
            // Camera permission is requested on every Scan tap, and the resulting subscription is
            // registered in the presenter's disposables.
            case R.id.rl_discovery_scan:
                //扫一扫
                mPresenter.addDisposable(new RxPermissions(mActivity)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // RxPermissions emits true only when the camera is granted; a
                                // denial emits false, nothing opens and no message is shown.
                                if (aBoolean) {
                                    presentFragment(CameraScanActivity.instance());
                                }
                            }
                        }));
                break;
            case R.id.rl_discovery_pic_store:
                //表情包商店
                presentFragment(StickerStoreActivity.instance());
                break;
            // The applet case has no break and falls through to the game case, so both rows show
            // the same under-development toast.
            case R.id.rl_discovery_applet:
                //小程序
            case R.id.rl_discovery_game:
                //游戏
                MyToastUtil.showShort(R.string.AboutFunctionUnderDevelopment);
                break;
            case R.id.rl_discovery_wallet:
                // 支付
                presentFragment(WalletActivity.instance());
                break;
        }
    }

    @OnClick
    public void logs() {
        // A plain new thread keeps the file copy and upload off the UI thread; no result is
        // reported back to the screen.
        new Thread() {
            @Override
            public void run() {
                File logs = new File(AndroidUtilities.getCacheDir().getAbsolutePath() + "/" + "logs");
                File file = new File(logs, "log.txt");
                // The copy is named from the client user id and user name, e.g. id 12345 and name
                // x give Android_12345_x.txt in the same logs folder as log.txt.
                File file2 = new File(logs, "Android_" + getUserConfig().getClientUserId() + "_" + UserUtil.getUserName(getUserConfig().getCurrentUser()) + ".txt");
                FileUtils.copy(file, file2);
                // The renamed copy is uploaded, not log.txt itself.
                RxHttpUtil.upload(file2);
            }
        }.start();
    }

    /**
     * Writes the count into the badge and hides the badge when count is 0; e.g. count 3 shows "3",
     * while count 0 sets "0" but hides the view.
     */
    public void setNewGreetCount(int count) {
        tvNearPeopleCount.setText(String.valueOf(count));
        ViewUtil.setGone(count == 0, tvNearPeopleCount);
    }

    /**
     * Updates the dynamic badge the same way, then one flag drives both the avatar and the point:
     * a null user or a TL_userEmpty hides both, while any other user has its picture loaded at
     * size 30 and both are shown.
     */
    public void setDynamicMessage(int count, TLRPC.User user) {
        mTvDynamicMessageCount.setText(String.valueOf(count));
        ViewUtil.setGone(count == 0, mTvDynamicMessageCount);
        boolean isHaveUser = user != null && !(user instanceof TLRPC.TL_userEmpty);
        if (isHaveUser) {
            BackupImageViewUtil.setUserImage(mIvDynamicAvatar, user, 30);
        }
        ViewUtil.setGone(!isHaveUser, mIvDynamicAvatar, mViewDynamicPoint);
    }

    public static DiscoveryActivity instance() {
        return new DiscoveryActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_discovery;
    }
}
