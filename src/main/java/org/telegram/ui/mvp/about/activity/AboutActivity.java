/*
 * Shows the app's About screen as a fragment hosted by SimpleActivity. initViewAndData fills in
 * the version line and the row labels, and the click handlers wired in AboutActivity_ViewBinding
 * open complaints, a support alert or an update check. Three hidden gestures each need five taps
 * on one view: the app name toggles logging and stores the choice, the logo uploads the log, and
 * the version line opens a network diagnostics dialog. That dialog reads static state shared
 * through IPNewUtil, ConnectionsManager and AutoProxyUtil, and lets the user pick a server node
 * that is then written into the datacenter addresses of account slots 0 to 2.
 */
package org.telegram.ui.mvp.about.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.guoliao.im.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.telegram.base.SimpleActivity;
import org.telegram.entity.ServerBean;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AutoProxyUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.IPNewUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxHttpUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.LaunchActivity;

public class AboutActivity extends SimpleActivity {
    /**
     * Tap counters for the hidden gestures: version line for showIP, logo for logs, name for
     * switchLog. Each counter belongs to this screen instance, starts at 0 and returns to 0 when
     * it reaches 5. Taps on other views never reset it.
     */
    private int mClickVersionCount = 0;
    private int mClickLogoCount = 0;
    private int mClickNameCount = 0;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.rl_about_function)
    RelativeLayout mRlAboutFunction;
    @BindView(R.id.rl_complain)
    RelativeLayout mRlComplain;
    @BindView(R.id.rl_query)
    RelativeLayout mRlQuery;
    @BindView(R.id.rl_update)
    RelativeLayout mRlUpdate;
    @BindView(R.id.tv_privacy)
    TextView mTvPrivacy;
    @BindView(R.id.tv_permission)
    TextView mTvPermission;


    @Override
    protected int getLayoutById() {
        return R.layout.activity_about;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(ResUtil.getC(R.color.white));
    }

    @Override
    protected void initViewAndData() {
        // The version name from AppUtils is the format argument of AboutVersion. The four row
        // labels are found in fragmentView by id, so they need no bound fields.
        mTvVersion.setText(ResUtil.getS(R.string.AboutVersion, AppUtils.getAppVersionName()));
        ((TextView) fragmentView.findViewById(R.id.tvInfo)).setText(ResUtil.getS(R.string.FunctionIsIntroduced));
        ((TextView) fragmentView.findViewById(R.id.tvReport)).setText(ResUtil.getS(R.string.ReportChat));
        ((TextView) fragmentView.findViewById(R.id.tvAsk)).setText(ResUtil.getS(R.string.AskAQuestion));
        ((TextView) fragmentView.findViewById(R.id.tvVersionUpdate)).setText(ResUtil.getS(R.string.VersionUpdate));

    }

    /**
     * Bound to three views (the function row, the privacy text and the permission text), and all
     * three only show the under-development toast.
     */
    @OnClick
    public void showAboutFunction() {
        MyToastUtil.showShort(R.string.AboutFunctionUnderDevelopment);
    }

    @OnClick
    public void complain() {
        presentFragment(ComplaintsActivity.instance());
    }

    /**
     * The support alert is built against this fragment and shown through its own showDialog.
     */
    @OnClick
    public void query() {
        showDialog(AlertsCreator.createSupportAlert(this));
    }

    /**
     * The update check runs only when the host is a LaunchActivity; under any other host the tap
     * does nothing.
     */
    @OnClick
    public void update() {
        if (getParentActivity() instanceof LaunchActivity) {
            ((LaunchActivity) getParentActivity()).checkAppUpdate2(true);
        }
    }

    /**
     * On the fifth tap, flips the process-wide BuildVars.LOGS_ENABLED flag and saves it as
     * "logsEnabled" in the systemConfig preferences so the choice persists. The toast reports the
     * new state.
     */
    @OnClick
    public void switchLog() {
        if (++mClickNameCount >= 5) {
            mClickNameCount = 0;
            BuildVars.LOGS_ENABLED = !BuildVars.LOGS_ENABLED;
            SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("systemConfig", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the stored flag is saved before the toast appears.
            preferences.edit().putBoolean("logsEnabled", BuildVars.LOGS_ENABLED).commit();
            MyToastUtil.showShort("日志已" + (BuildVars.LOGS_ENABLED ? "打开" : "关闭"));
        }
    }

    /**
     * On the fifth tap on the logo, uploads the log under a name tagged as a manual upload.
     */
    @OnClick
    public void logs() {
        if (++mClickLogoCount >= 5) {
            mClickLogoCount = 0;
            uploadLog("手动上传logo_");
        }
    }

    /**
     * The upload name is "A_", then typeDesc, then the local time as MM-dd HH:mm, then ".txt". The
     * time has minute precision only, so two uploads in the same minute get the same name.
     */
    private void uploadLog(String typeDesc) {
        String simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
        RxHttpUtil.uploadLog("A_" + typeDesc + simpleDateFormat + ".txt");
    }

    /**
     * On the fifth tap on the version line, builds a multi-line diagnostics report and shows it in
     * a warning dialog. Its confirm action leads on to the server picker.
     */
    @OnClick
    public void showIP() {
        if (++mClickVersionCount >= 5) {
            mClickVersionCount = 0;
            String s;
            s = "local ip:" + IPNewUtil.getLocalIpAddress();
            s += "\nserver ip:" + ConnectionsManager.native_getIP(UserConfig.selectedAccount);
            s += "\nserver port:" + ConnectionsManager.native_getPort(UserConfig.selectedAccount);
            s += "\nnetwork type:" + ApplicationLoader.getCurrentNetworkTypeDes();

            s += "\nisUSSiteAvailable :" + IPNewUtil.isUSSiteAvailable;
            s += "\nselect ip time :" + IPNewUtil.timeSelectIp;
            // Each node list is printed only when it is non-empty. The cn list shows the ipTimes
            // value in brackets only when isUSSiteAvailable is false; the en list shows it only
            // when it is true.
            if (IPNewUtil.cnIPs.size() > 0) {
                s += "\ncn nodes" + "\n";
                for (int i = 0; i < IPNewUtil.cnIPs.size(); i++) {
                    String ip = IPNewUtil.cnIPs.get(i).ip();
                    if (IPNewUtil.isUSSiteAvailable) {
                        s += ip + ":" + IPNewUtil.cnIPs.get(i).port();
                    } else {
                        s += ip + ":" + IPNewUtil.cnIPs.get(i).port() + "[" + IPNewUtil.ipTimes.get(ip) + "]";
                    }
                    // A newline goes only between entries, so the last node leaves no blank line
                    // before the next section.
                    if (i < IPNewUtil.cnIPs.size() - 1) {
                        s += "\n";
                    }
                }
            }
            if (IPNewUtil.enIPs.size() > 0) {
                s += "\nen nodes" + "\n";
                for (int i = 0; i < IPNewUtil.enIPs.size(); i++) {
                    String ip = IPNewUtil.enIPs.get(i).ip();
                    if (IPNewUtil.isUSSiteAvailable) {
                        s += ip + ":" + IPNewUtil.enIPs.get(i).port() + "[" + IPNewUtil.ipTimes.get(ip) + "]";
                    } else {
                        s += ip + ":" + IPNewUtil.enIPs.get(i).port();
                    }
                    if (i < IPNewUtil.enIPs.size() - 1) {
                        s += "\n";
                    }
                }
            }
            if (IPNewUtil.CURRENT_IP != null) {
                s += "\ncurrent ip:" + IPNewUtil.CURRENT_IP.ip();
                s += "\ncurrent port:" + IPNewUtil.CURRENT_IP.port();
            }
            // Labels for getServerNodeStatus codes 0 to 3. Any other code gets null from
            // SparseArray.get and prints as "null".
            SparseArray<String> statusArray = new SparseArray<>();
            statusArray.put(0, "初始状态");
            statusArray.put(1, "节点获取中。。。");
            statusArray.put(2, "节点获取失败");
            statusArray.put(3, "节点获取成功");
            s += "\nnode get status :" + statusArray.get(IPNewUtil.getServerNodeStatus);
            // Raw node content and the parse result appear only for code 3, the code labelled as a
            // successful fetch.
            if (IPNewUtil.getServerNodeStatus == 3) {
                s += "\nnode content :" + IPNewUtil.nodes;
                s += "\nparse :" + (IPNewUtil.isParsed ? "success" : "failure");
            }
            s += "\nreconnect times :" + IPNewUtil.tryConnectCount;
            // The socket IP is read only in the Connected or Updating states; every other state
            // prints the unconnected line.
            if (ConnectionsManager.getInstance().connectionState == ConnectionsManager.ConnectionStateConnected || ConnectionsManager.getInstance().connectionState == ConnectionsManager.ConnectionStateUpdating) {
                s += "\nsocket connected ip :" + ConnectionsManager.native_getConnectIP(UserConfig.selectedAccount);
            } else {
                s += "\nsocket unconnect ";
            }
            if (AutoProxyUtil.selectProxy != null) {
                s += "\nauto select proxy: " + AutoProxyUtil.selectProxy.address + " " + AutoProxyUtil.selectProxy.ping + "ms";
            }
            String proxyIP = ConnectionsManager.native_getProxyIP(UserConfig.selectedAccount);
            // TextUtils.isEmpty treats both null and "" as no proxy, printing "no".
            s += "\nnow use proxy: " + (TextUtils.isEmpty(proxyIP) ? "no" : proxyIP);
            s += "\nlog: " + (BuildVars.LOGS_ENABLED ? "opened" : "closed");
            s += "\n网络ip: " + IPNewUtil.PUBLIC_IP;

            // Touching outside does not close this dialog. Submitting builds a checklist of nodes
            // for the user to pick from.
            DialogUtil.showWarningDialog(mContext, s, "选择服务器", new DialogUtil.OnSubmitClickListener() {
                @Override
                public void onSubmit() {
                    // Uses the en list when isUSSiteAvailable, otherwise the cn list. Copying
                    // keeps the indexes stable even if the static list changes while the checklist
                    // is open.
                    ArrayList<ServerBean.NodeBean> ipList = new ArrayList<>(IPNewUtil.cnIPs);
                    if (IPNewUtil.isUSSiteAvailable) {
                        ipList = new ArrayList<>(IPNewUtil.enIPs);
                    }
                    ArrayList<String> list = new ArrayList<>();
                    for (ServerBean.NodeBean node :
                            ipList) {
                        // Rows are added in list order, so checklist index i maps to
                        // finalIps.get(i) in onRightClick.
                        list.add(node.ip() + ":" + node.port() + "[" + IPNewUtil.ipTimes.get(node.ip()) + "]");
                    }
                    // ipList is reassigned above, so the anonymous listener can only capture it
                    // through this copy, which is effectively final.
                    ArrayList<ServerBean.NodeBean> finalIps = ipList;
                    DialogUtil.showCheckDialog(mContext, "选择服务器", list, new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick(List<Boolean> checks) {
                            // Only the first checked row is used, because the break after handling
                            // it ends the loop. When nothing is checked, nothing changes.
                            for (int i = 0; i < checks.size(); i++) {
                                if (checks.get(i)) {
                                    ServerBean.NodeBean ipNode = finalIps.get(i);
                                    for (int j = 0; j < 3; j++) {
                                        String nativeIP = ConnectionsManager.native_getIP(j);
                                        int nativePort = ConnectionsManager.native_getPort(j);
                                        FileLog.d("account = " + j + " ip = " + IPNewUtil.CURRENT_IP + ", nativeIP = " + nativeIP);
                                        if (ipNode != null && !nativeIP.isEmpty()
                                                && !ipNode.getTcp().equals(nativeIP + ":" + nativePort)) { // 不等，更改
                                            IPNewUtil.CURRENT_IP = ipNode;
                                            for (int datacenterFlag = 1; datacenterFlag < 6; datacenterFlag++) {
                                                ConnectionsManager.getInstance(j).applyDatacenterAddress(datacenterFlag, IPNewUtil.CURRENT_IP.ip(), IPNewUtil.CURRENT_IP.port());
                                            }
                                            ConnectionsManager.getInstance(UserConfig.selectedAccount).resumeNetworkMaybe();
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                    });
                }
            }).setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Returns a new screen on each call, so its tap counters start at 0.
     */
    public static AboutActivity instance() {
        return new AboutActivity();
    }
}
