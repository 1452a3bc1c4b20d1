/*
 * Shows and edits the saved proxy list: a master switch that turns proxy use on or off, a switch
 * for using the proxy in calls, and one row per saved proxy that can be selected, opened for
 * editing, or deleted by long press. Settings are kept in the global main preferences under the
 * proxy_* keys and in SharedConfig.currentProxy, and changes made here are pushed to
 * ConnectionsManager.setProxySettings. Availability checks start when the view is built; each
 * result comes back as a proxyCheckDone notification that refreshes one row, while
 * proxySettingsChanged rebuilds the whole list. Row i in mLlProxies stands for entry i of
 * SharedConfig.proxyList, and updateProxyStatus relies on that.
 */
package org.telegram.ui.mvp.setting.activity;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AutoProxyUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MProxyUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.ui.Components.SimpleItemView;

public class ProxySettingActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.siv_use_proxy)
    SimpleItemView mSivUseProxy;
    @BindView(R.id.ll_proxies)
    LinearLayout mLlProxies;
    @BindView(R.id.siv_use_proxy_for_calls)
    SimpleItemView mSivUseProxyForCalls;
    @BindView(R.id.tv_proxy_calls_tip)
    TextView mTvProxyCallsTip;

    private boolean mUseProxyForCalls;
    /**
     * True only while the proxy preference is on and at least one proxy is saved; it drives the
     * master switch and the row status colors.
     */
    private boolean mUseProxySettings;
    /**
     * Last connection state seen; updateCurrentConnectionState compares against it so rows are
     * redrawn only when the state changes.
     */
    private int mCurrentConnectionState;

    @Override
    public boolean onFragmentCreate() {
        // These two observers are removed in onFragmentDestroy, the same pair that is added here.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.proxySettingsChanged);
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.proxyCheckDone);
        // 1. 取数据
        SharedConfig.loadProxyList();
        SharedPreferences preferences = MessagesController.getGlobalMainSettings();
        // The list is loaded first so this emptiness check sees the saved proxies; an enabled
        // preference with an empty list still reads as off.
        mUseProxySettings = preferences.getBoolean("proxy_enabled", false) && !SharedConfig.proxyList.isEmpty();
        mUseProxyForCalls = preferences.getBoolean("proxy_enabled_calls", false);
        mCurrentConnectionState = ConnectionsManager.getInstance(currentAccount).getConnectionState();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Without removal, later proxy notifications would still reach this screen after its views
        // are gone.
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.proxySettingsChanged);
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.proxyCheckDone);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_proxy_setting;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ProxySet));
    }

    @Override
    protected void initViewAndData() {
        // 1. set up
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        // 2. 视图更新
        mSivUseProxy.setCheck(mUseProxySettings, false);  // 第一次显示的时候必须是不动画，默认开关的时候是动画
        mSivUseProxyForCalls.setCheck(mUseProxyForCalls, false);
        SharedConfig.ProxyInfo proxyInfo = SharedConfig.currentProxy;
        // Rows are built before the checks start, so each proxyCheckDone result finds a row to
        // update.
        updateProxyList();
        checkProxyList();
    }

    /* On View Click */

    @OnClick
    public void useProxy() {
        // With no saved proxy there is nothing to switch on, so the tap opens the add screen with
        // the same -1 argument that addProxy passes.
        if (SharedConfig.proxyList.isEmpty()) {
            presentFragment(ProxyInfoActivity.instance(-1));
        } else {
            // 1. boolean
            mUseProxySettings ^= true;
            // 2. 保存设置
            SharedPreferences.Editor preferences = MessagesController.getGlobalMainSettings().edit();
            // commit writes synchronously, so the new flag is stored before ConnectionsManager is
            // updated below.
            preferences.putBoolean("proxy_enabled", mUseProxySettings).commit();
            mSivUseProxy.setCheck(mUseProxySettings, true);
            // 3. calls 相关
            if (!mUseProxySettings) {
                mUseProxyForCalls = false;
                preferences.putBoolean("proxy_enabled_calls", false).commit();
                mSivUseProxyForCalls.setCheck(mUseProxyForCalls, true);
            }
            // 4. 更新数据
            if (SharedConfig.currentProxy == null) {
                // If no proxy was selected yet, the first saved one becomes current; its fields
                // are persisted only when proxy use is being enabled, but currentProxy is set
                // either way so the call below has a proxy to read.
                SharedConfig.currentProxy = SharedConfig.proxyList.get(0);
                if (mUseProxySettings) {
                    preferences.putString("proxy_ip", SharedConfig.currentProxy.address);
                    preferences.putString("proxy_pass", SharedConfig.currentProxy.password);
                    preferences.putString("proxy_user", SharedConfig.currentProxy.username);
                    preferences.putInt("proxy_port", SharedConfig.currentProxy.port);
                    preferences.putString("proxy_secret", SharedConfig.currentProxy.secret);
                    preferences.commit();
                }
            }
            // 5. 更新 ConnectionsManager
            ConnectionsManager.setProxySettings(mUseProxySettings, SharedConfig.currentProxy.address,
                    SharedConfig.currentProxy.port, SharedConfig.currentProxy.username,
                    SharedConfig.currentProxy.password, SharedConfig.currentProxy.secret);
            if (!mUseProxySettings) {
                MProxyUtil.autoSwitchRoute();
            }
        }
        // Runs in both branches, including when the tap only opened the add screen.
        AutoProxyUtil.autoProxy();
    }

    @OnClick
    public void addProxy() {
        presentFragment(ProxyInfoActivity.instance(-1));
    }

    @OnClick
    public void useProxyForCalls() {
        // Toggles on its own; turning the master switch off or selecting a proxy that has a secret
        // forces it back off.
        mUseProxyForCalls ^= true;
        // 保存
        MessagesController.getGlobalMainSettings().edit().putBoolean("proxy_enabled_calls", mUseProxyForCalls).commit();
        mSivUseProxyForCalls.setCheck(mUseProxyForCalls, true);
    }

    /**
     * 构造代理列表
     *  1. 展示：代理链接，状态，是否选中，
     */
    private void updateProxyList() {
        // Rebuilt from scratch each time, so after the loop row i matches proxyList entry i.
        mLlProxies.removeAllViews();

        for (int i = 0; i < SharedConfig.proxyList.size(); i++) {
            SharedConfig.ProxyInfo proxyInfo = SharedConfig.proxyList.get(i);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_proxy, null);

            // 构造 view
            TextView textView = view.findViewById(R.id.tv_proxy);
            textView.setText(proxyInfo.address + ":" + proxyInfo.port);

            ImageView infoImageView = view.findViewById(R.id.iv_info);
            infoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time rather than taken from the loop
                    // variable, so it reflects the list as it is when tapped.
                    int idx = SharedConfig.proxyList.indexOf(proxyInfo);
                    presentFragment(ProxyInfoActivity.instance(idx));
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a row always enables proxy use and makes this entry current,
                    // persisting all its connection fields in one commit.
                    mUseProxySettings = true;
                    SharedPreferences.Editor editor = MessagesController.getGlobalMainSettings().edit();
                    editor.putString("proxy_ip", proxyInfo.address);
                    editor.putString("proxy_pass", proxyInfo.password);
                    editor.putString("proxy_user", proxyInfo.username);
                    editor.putInt("proxy_port", proxyInfo.port);
                    editor.putString("proxy_secret", proxyInfo.secret);
                    editor.putBoolean("proxy_enabled", mUseProxySettings);
                    // A proxy with a non-empty secret turns calls-over-proxy off.
                    if (!proxyInfo.secret.isEmpty()) {
                        mUseProxyForCalls = false;
                        editor.putBoolean("proxy_enabled_calls", false);
                        mSivUseProxyForCalls.setCheck(mUseProxyForCalls, true);
                    }
                    editor.commit();
                    SharedConfig.currentProxy = proxyInfo;

                    // Every row is refreshed, since the previously current row must lose its check
                    // mark and connection status.
                    for (int i = 0; i < SharedConfig.proxyList.size(); i++) {
                        updateProxyStatus(i);
                    }
                    mSivUseProxy.setCheck(mUseProxySettings, true);
                    ConnectionsManager.setProxySettings(mUseProxySettings, SharedConfig.currentProxy.address, SharedConfig.currentProxy.port, SharedConfig.currentProxy.username, SharedConfig.currentProxy.password, SharedConfig.currentProxy.secret);
                }
            });
            // 给长按时间赋予含义
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtil.OnSubmitClickListener onSubmitClickListener = new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            // 删除操作
                            SharedConfig.deleteProxy(proxyInfo);
                            // The row view is removed directly instead of rebuilding the whole
                            // list.
                            mLlProxies.removeView(view);
                            // 以下为删除动作后，处理其他的状态
                            if (SharedConfig.currentProxy == null) {
                                // When no proxy is current any more, both switches are turned off,
                                // saved and unchecked, and the route is switched automatically.
                                mUseProxySettings = false;
                                mUseProxyForCalls = false;
                                SharedPreferences.Editor editor = MessagesController.getGlobalMainSettings().edit();
                                editor.putBoolean("proxy_enabled", mUseProxySettings).commit();
                                editor.putBoolean("proxy_enabled_calls", mUseProxyForCalls).commit();
                                mSivUseProxy.setCheck(false, true);
                                mSivUseProxyForCalls.setCheck(false, true);
                                mSivUseProxyForCalls.setVisibility(View.VISIBLE);

                                MProxyUtil.autoSwitchRoute();
                            }
                        }
                    };
                    DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteProxy), ResUtil.getS(R.string.Confirm), 0xFFDE3A3A, onSubmitClickListener);
                    // Returning true consumes the long press so the row's click listener does not
                    // also fire.
                    return true;
                }
            });
            mLlProxies.addView(view);

            // Status is set right after the row is added, because updateProxyStatus finds the row
            // by its index in mLlProxies.
            updateProxyStatus(i);
        }
    }

    public void updateCurrentConnectionState() {
        int state = ConnectionsManager.getInstance(UserConfig.selectedAccount).getConnectionState();
        // Rows are redrawn only when the state changed and a current proxy exists, since only the
        // current row's text depends on connection state.
        if (mCurrentConnectionState != state) {
            mCurrentConnectionState = state;
            if (!SharedConfig.proxyList.isEmpty() && SharedConfig.currentProxy != null) {
                for (int i = 0; i < SharedConfig.proxyList.size(); i++) {
                    updateProxyStatus(i);
                }
            }
        }
    }

    /**
     * 对当前《代理列表》页面的更新
     *  多了个 如果连接中，或者时长。
     */
    public void updateProxyStatus(int proxyId) {
        View childAt = mLlProxies.getChildAt(proxyId);
        // Out-of-range indexes, including -1 from indexOf on an entry no longer in the list, make
        // getChildAt return null and the method changes nothing.
        if (childAt == null) {
            return;
        }
        ImageView iconView = childAt.findViewById(R.id.iv_status);
        TextView statusView = childAt.findViewById(R.id.tv_status);
        SharedConfig.ProxyInfo info = SharedConfig.proxyList.get(proxyId);
        String status;
        int statusColor;
        // The current proxy, while proxy use is on, shows connection progress; every other row
        // shows its last check result.
        if (SharedConfig.currentProxy == info && mUseProxySettings) {
            if (mCurrentConnectionState == ConnectionsManager.ConnectionStateConnected || mCurrentConnectionState == ConnectionsManager.ConnectionStateUpdating) {
                if (info.ping > 0) {
                    status = ResUtil.getS(R.string.Connected) + ", " + ResUtil.getS(R.string.Ping, info.ping);
                } else {
                    status = ResUtil.getS(R.string.Connected);
                }
                statusColor = 0xFF02C160;
                // If the proxy is connected but its last check said unavailable, a check time of 0
                // makes checkProxyList treat it as overdue, since elapsed uptime minus 0 is at
                // least two minutes once the device has been up that long.
                if (!info.checking && !info.available) {
                    info.availableCheckTime = 0;
                }
            } else {
                status = ResUtil.getS(R.string.Connecting);
                statusColor = 0xFF999999;
            }
        } else {
            if (!info.checking) {
                if (info.available) {
                    if (info.ping > 0) {
                        status = ResUtil.getS(R.string.Available) + ", " + ResUtil.getS(R.string.Ping, info.ping);
                    } else {
                        status = ResUtil.getS(R.string.Available);
                    }
                    statusColor = 0xFF02C160;
                } else {
                    status = ResUtil.getS(R.string.Unavailable);
                    statusColor = 0xFFE94848;
                }
            } else {
                status = ResUtil.getS(R.string.Checking);
                statusColor = 0xFF999999;
            }
        }
        // 未启用代理时，只有不可用状态保留颜色，其余置灰
        if (!mUseProxySettings && (info.available || info.checking)) {
            statusColor = 0xFF999999;
        }
        statusView.setText(status);
        statusView.setTextColor(statusColor);

        // 勾不勾选
        iconView.setVisibility(SharedConfig.currentProxy == info ? View.VISIBLE : View.GONE);
        iconView.setColorFilter(new PorterDuffColorFilter(statusColor, PorterDuff.Mode.MULTIPLY));
    }

    /* NotificationCenter.NotificationCenterDelegate */

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.proxySettingsChanged) {
            // Re-reads the enabled flag with the same empty-list rule as onFragmentCreate and
            // rebuilds every row, since entries may have been added, edited or removed.
            mUseProxySettings = MessagesController.getGlobalMainSettings().getBoolean("proxy_enabled", false) && !SharedConfig.proxyList.isEmpty();
            mSivUseProxy.setCheck(mUseProxySettings, false);
            updateProxyList();

        } else if (id == NotificationCenter.proxyCheckDone) {
            // The payload is the ProxyInfo whose check finished, as posted by checkProxyList.
            SharedConfig.ProxyInfo proxyInfo = (SharedConfig.ProxyInfo) args[0];
            updateProxyStatus(SharedConfig.proxyList.indexOf(proxyInfo));
        }
    }

    private void checkProxyList() {
        int count = SharedConfig.proxyList.size();
        for (int i = 0; i < count; i++) {
            SharedConfig.ProxyInfo proxyInfo = SharedConfig.proxyList.get(i);
            // An entry is checked only if no check is running and its last check is at least
            // 120000 ms (2 * 60 * 1000) old.
            if (!proxyInfo.checking && SystemClock.elapsedRealtime() - proxyInfo.availableCheckTime >= 2 * 60 * 1000) {
                // Marked before the request starts so a second call does not start a duplicate
                // check on the same entry.
                proxyInfo.checking = true;
                // The result is moved to the UI thread before the entry is changed and the
                // notification is posted, so row updates happen there.
                proxyInfo.proxyCheckPingId = ConnectionsManager.getInstance(currentAccount).checkProxy(proxyInfo.address, proxyInfo.port, proxyInfo.username, proxyInfo.password, proxyInfo.secret, time -> AndroidUtilities.runOnUIThread(() -> {
                    proxyInfo.availableCheckTime = SystemClock.elapsedRealtime();
                    proxyInfo.checking = false;
                    // A time of -1 means the check failed: the entry becomes unavailable with ping
                    // 0; any other value is stored as the ping.
                    if (time == -1) {
                        proxyInfo.available = false;
                        proxyInfo.ping = 0;
                    } else {
                        proxyInfo.ping = time;
                        proxyInfo.available = true;
                    }
                    NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.proxyCheckDone, proxyInfo);
                }));
            }
        }
    }

    /**
     * 外部入口
     */
    public static ProxySettingActivity instance() {
        return new ProxySettingActivity();
    }

}
