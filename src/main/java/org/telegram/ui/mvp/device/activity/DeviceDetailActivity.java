/*
 * Shows one login session (a `TL_authorization`) and lets the user rename it or terminate it.
 * `initViewAndData` fills the rows from the session object passed to the constructor. Renaming
 * goes through `DeviceNameDialog`. Termination sends `account.resetAuthorization` with the
 * session's hash. Both paths report back through the optional `DeviceDelegate`, so the list screen
 * that opened this one can update its own rows.
 */
package org.telegram.ui.mvp.device.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.DeviceNameDialog;

public class DeviceDetailActivity extends SimpleActivity {

    @BindView(R.id.siv_device_name)
    SimpleItemView mSivDeviceName;
    @BindView(R.id.siv_device_type)
    SimpleItemView mSivDeviceType;
    @BindView(R.id.siv_ip_address)
    SimpleItemView mSivIPAddress;
    @BindView(R.id.siv_last_login_time)
    SimpleItemView mSivLastLoginTime;
    @BindView(R.id.siv_hash)
    SimpleItemView siv_hash;

    @BindView(R.id.tv_delete_device)
    TextView mTvDeleterDevice;
    /**
     * Every method acts only when this is a `TL_authorization`; any other object leaves the rows
     * empty and makes both clicks do nothing.
     */
    private TLObject mObject;

    /**
     * Must be set before the user acts to receive callbacks; each use checks for null, so a screen
     * without a delegate still works on its own.
     */
    public void setDelegate(DeviceDelegate delegate) {
        mDelegate = delegate;
    }

    private DeviceDelegate mDelegate;

    public DeviceDetailActivity(TLObject tlObject) {
        mObject = tlObject;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.DeviceDetail));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void initViewAndData() {

        if (mObject instanceof TLRPC.TL_authorization) {
            TLRPC.TL_authorization authorization = (TLRPC.TL_authorization) mObject;

            mSivDeviceName.setTip(authorization.deviceName());
            // Normalizes the app name before appending the version, e.g. app_name "android" with
            // app_version "6.2" gives "Android 6.2".
            mSivDeviceType.setTip(String.format(Locale.US, "%s %s",
                    authorization.app_name
                            .replace(" Firefly", "")
                            .replace("android", "Android")
                            .replace("ios", "iOS"),
                    authorization.app_version));

            StringBuilder address = new StringBuilder();
            if (authorization.ip.length() != 0) {
                address.append(authorization.ip);
            }
            if (authorization.country.length() != 0) {
                if (address.length() != 0) {
                    address.append("");
                }
                address.append("-");
                address.append(authorization.country);
            }

            mSivIPAddress.setTip(address.toString());

            // The current session shows an online label instead of a time, and its delete button
            // is hidden so this screen cannot terminate the session in use.
            if (authorization.current) {
                mSivLastLoginTime.setTip(ResUtil.getS(R.string.CurrentlyOnline));

                mTvDeleterDevice.setVisibility(View.GONE);
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // `date_active` is in seconds; multiplying by the long `1000L` converts to
                // milliseconds without int overflow, and the pattern formats in the device's
                // default time zone.
                String last = dateFormat.format(authorization.date_active * 1000L);
                mSivLastLoginTime.setTip(last);
            }

        }
    }

    /**
     * The new name is applied to the authorization object and to the row, then passed to the
     * delegate so the list shows it; no request is sent from this method.
     */
    @OnClick(R.id.siv_device_name)
    public void changeDeviceName() {
        if (mObject instanceof TLRPC.TL_authorization) {
            final TLRPC.TL_authorization authorization = (TLRPC.TL_authorization) mObject;
            DeviceNameDialog deviceNameDialog = new DeviceNameDialog(mContext, ResUtil.getS(R.string.changeDeviceName), authorization.deviceName());
            deviceNameDialog.setCommonClickListener(new DeviceNameDialog.CommonClickCallback() {
                @Override
                public void onRightClickListener(View view, String data) {
                    authorization.changeDeviceName(data);
                    mSivDeviceName.setTip(data);
                    if (mDelegate != null) {
                        mDelegate.changeDeviceName(authorization);
                    }
                }
            });

            deviceNameDialog.show();
        }
    }

    @OnClick(R.id.tv_delete_device)
    public void deleteDevice() {

        if (mObject instanceof TLRPC.TL_authorization) {
            final TLRPC.TL_authorization authorization = (TLRPC.TL_authorization) mObject;
            // For the current session the warning names a fixed phrase meaning other devices;
            // otherwise it quotes the session's device name.
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteDeviceTip1,
                    authorization.current ? "其它设备" : " “" + authorization.deviceName() + " ”"),
                    ResUtil.getS(R.string.OK), new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            TLRPC.TL_account_resetAuthorization resetAuthorization = new TLRPC.TL_account_resetAuthorization();
                            resetAuthorization.hash = authorization.hash;
                            FileLog.d("wrap in layer 注销 hash：" + authorization.hash);
                            // The response arrives off the UI thread, so handling is posted to it
                            // before touching the delegate or closing the screen; on error nothing
                            // changes and the screen stays open.
                            ConnectionsManager.getInstance(currentAccount).sendRequest(resetAuthorization, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                                if (error == null) {
                                    if (mDelegate != null) {
                                        // The delegate runs before `finishFragment`, so the list
                                        // has already dropped the row when it becomes visible
                                        // again.
                                        mDelegate.deleteDevice(mObject);
                                    }
                                    finishFragment();
                                }
                            }));
                        }
                    });
        }
    }

    public static DeviceDetailActivity instance(TLObject tlObject) {
        return new DeviceDetailActivity(tlObject);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_device_detail;
    }

    /**
     * Callbacks to the opening screen; both receive the same authorization object this screen was
     * created with.
     */
    public interface DeviceDelegate {
        void deleteDevice(TLObject object);

        void changeDeviceName(TLObject object);
    }
}
