/*
 * Lists the account's login sessions and lets the user inspect, rename or terminate them. The
 * presenter's result is split: its first entry is taken as the current session and drawn in a
 * header view, and the rest become adapter rows. Tapping the header or a row opens
 * `DeviceDetailActivity`, whose delegate callbacks patch the header or the matching row. The
 * action-bar button toggles an edit mode that is copied into every row bean. Back presses and
 * swipe gestures leave edit mode first. Deletions go through a warning dialog and a server request
 * before the UI changes.
 */
package org.telegram.ui.mvp.device.activity;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.RootActivity;
import org.telegram.entity.item.DeviceBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.RequestDelegate;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.DotDividerSpan;
import org.telegram.ui.mvp.device.adapter.DevicesAdapter;
import org.telegram.ui.mvp.device.contract.DevicesContract;
import org.telegram.ui.mvp.device.presenter.DevicesPresenter;

public class DevicesActivity extends RootActivity<DevicesPresenter, DevicesAdapter> implements DevicesContract.View {
    /**
     * Inflated once in `initViewAndData`; `updateHead` rewrites its texts and listeners, so it
     * must exist before `onLoadDevices` runs.
     */
    private View headerView;
    private boolean mIsEditState = false;
    /**
     * Holds the session shown in the header; the header's click lambdas read this field at click
     * time, not when they were set.
     */
    private DeviceBean currentDevice;

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.DeviceManage));
        addSubmitButton(ResUtil.getS(R.string.Edit));
        mSubmitButton.setBackground(null);
        // An opaque near-black ARGB value, replacing the button's default styling after its
        // background was removed.
        mSubmitButton.setTextColor(0xff171717);
    }

    @Override
    protected void initViewAndData() {
        enableRecyclerViewOverScroll();
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

        headerView = LayoutInflater.from(mActivity).inflate(R.layout.head_devices, null);
        TextView tv_delete = headerView.findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);
        mAdapter.addHeaderView(headerView, true);
        // Keeps the header visible together with the empty view, so the current session still
        // shows when there are no other sessions.
        mAdapter.setHeaderAndEmpty(true);
        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.base_state_empty_white_bg, null);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    public void startRequest() {
        mPresenter.loadDevices();
    }

    @Override
    public void onLoadDevices(ArrayList<DeviceBean> months) {
        // the first entry is the current session, shown in the header
        currentDevice = months.get(0);
        // Assumes a non-empty list; an empty result would throw at `get(0)`. The caller's list is
        // modified, so the header entry is not passed on to `replaceData`.
        months.remove(0);
        updateHead();
        replaceData(months);
    }

    private void updateHead() {
        TLRPC.TL_authorization authorization = currentDevice.authorization;
        StringBuilder deviceInfoText = new StringBuilder();
        // The device name is used when `device_model` is set; otherwise platform and system
        // version are joined, e.g. "Android" and "13" give "Android 13", and either alone is shown
        // by itself.
        if (authorization.device_model.length() != 0) {
            deviceInfoText.append(authorization.deviceName());
        }
        if (deviceInfoText.length() == 0) {
            if (authorization.platform.length() != 0) {
                deviceInfoText.append(authorization.platform);
            }
            if (authorization.system_version.length() != 0) {
                if (authorization.platform.length() != 0) {
                    deviceInfoText.append(" ");
                }
                deviceInfoText.append(authorization.system_version);
            }
        }
        ((TextView) headerView.findViewById(R.id.tv_device)).setText(deviceInfoText);


        String dateText;
        // The lowest flag bit selects the online label; without it the last-active time is
        // formatted as a message-list date.
        boolean online = (authorization.flags & 1) != 0;
        if (online) {
            dateText = LocaleController.getString("Online", R.string.Online);
        } else {
            dateText = LocaleController.stringForMessageListDate(authorization.date_active);
        }

        SpannableStringBuilder spannableDateText = new SpannableStringBuilder();

        if (authorization.country.length() != 0) {
            spannableDateText.append(authorization.country);
        }

        // The divider goes in only after a country, e.g. "US" becomes "US  .  " (length 7), and
        // the span covers index 4 to 5, exactly the dot.
        if (spannableDateText.length() != 0) {
            DotDividerSpan span = new DotDividerSpan();
            span.setTopPadding(AndroidUtilities.dp(1.5f));
            spannableDateText.append("  .  ");
            spannableDateText.setSpan(span, spannableDateText.length() - 3, spannableDateText.length() - 2, 0);
        }

        spannableDateText.append(dateText);

        ((TextView) headerView.findViewById(R.id.tv_desc)).setText(spannableDateText);

        // Each `updateHead` call replaces both header listeners, so the header never holds stale
        // listeners after a rename.
        headerView.findViewById(R.id.tvLogoutOther).setOnClickListener(view -> {
            deleteDevice(currentDevice);
        });

        headerView.findViewById(R.id.layoutCurrent).setOnClickListener(view -> {
            DeviceDetailActivity deviceDetailActivity = DeviceDetailActivity.instance(currentDevice.authorization);
            deviceDetailActivity.setDelegate(new DeviceDetailActivity.DeviceDelegate() {
                @Override
                public void deleteDevice(TLObject object) {
                    if (object instanceof TLRPC.TL_authorization) {
                        // Clears every other-session row and leaves the header as it is.
                        mAdapter.getData().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void changeDeviceName(TLObject object) {
                    if (object instanceof TLRPC.TL_authorization) {
                        // Re-renders the header from the renamed object.
                        currentDevice.authorization = (TLRPC.TL_authorization) object;
                        updateHead();
                    }
                }
            });
            presentFragment(deviceDetailActivity);
        });

    }

    @Override
    protected void onSubmit() {
        // Flipping the flag and copying it into each bean is what shows or hides the per-row
        // delete buttons on the next bind.
        mIsEditState = !mIsEditState;
        mSubmitButton.setText(mIsEditState ? R.string.Done : R.string.Edit);
        for (DeviceBean deviceBean : mAdapter.getData()) {
            deviceBean.setEditState(mIsEditState);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The bean is captured instead of the position, because rows may be removed before
                // a callback runs; `indexOf` finds its current index.
                final DeviceBean bean = mAdapter.getItem(i);
                DeviceDetailActivity deviceDetailActivity = DeviceDetailActivity.instance(bean.authorization);
                deviceDetailActivity.setDelegate(new DeviceDetailActivity.DeviceDelegate() {
                    @Override
                    public void deleteDevice(TLObject object) {
                        if (object instanceof TLRPC.TL_authorization) {
                            mAdapter.remove(mAdapter.getData().indexOf(bean));
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void changeDeviceName(TLObject object) {
                        if (object instanceof TLRPC.TL_authorization) {
                            int position = mAdapter.getData().indexOf(bean);
                            mAdapter.getData().get(position).authorization = (TLRPC.TL_authorization) object;
                            // Adapter positions include header rows, so the data index is shifted
                            // by the header count before notifying.
                            mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                        }
                    }
                });
                presentFragment(deviceDetailActivity);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                switch (view.getId()) {
                    case R.id.tv_delete:
                        deleteDevice(mAdapter.getItem(i));
                        break;
                }
            }
        });
    }

    private void deleteDevice(DeviceBean bean) {
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteDeviceTip1,
                bean.authorization.current ? "其它设备" : " “" + bean.authorization.deviceName() + " ”"),
                ResUtil.getS(R.string.OK), new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        // For the current session the request is `auth.resetAuthorizations`, which
                        // ends all other sessions, so the list is emptied on success; otherwise
                        // only this session's hash is reset and its row removed.
                        if (bean.authorization.current) {
                            TLRPC.TL_auth_resetAuthorizations authorizations = new TLRPC.TL_auth_resetAuthorizations();
                            ConnectionsManager.getInstance(currentAccount).sendRequest(authorizations, new RequestDelegate() {
                                @Override
                                public void run(TLObject response, TLRPC.TL_error error) {
                                    // Server callbacks arrive off the UI thread; every adapter
                                    // change is posted back to it, and failures leave the list
                                    // untouched.
                                    AndroidUtilities.runOnUIThread(() -> {
                                        if (error == null) {
                                            replaceData(new ArrayList<>());
                                        }
                                    });
                                }
                            });
                        } else {

                            TLRPC.TL_account_resetAuthorization resetAuthorization = new TLRPC.TL_account_resetAuthorization();
                            resetAuthorization.hash = bean.authorization.hash;
                            FileLog.d("wrap in layer 注销 hash：" + bean.authorization.hash);
                            ConnectionsManager.getInstance(currentAccount).sendRequest(resetAuthorization, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                                if (error == null) {
                                    mAdapter.remove(mAdapter.getData().indexOf(bean));
                                    mAdapter.notifyDataSetChanged();
                                }
                            }));
                        }
                    }
                });
    }

    @Override
    public void onBeginSlide() {

        // Leaves edit mode before a swipe-back starts, so the screen is not left in edit state.
        if (mIsEditState) {
            onSubmit();
        }

        super.onBeginSlide();

    }

    @Override
    public boolean onBackPressed() {
        // In edit mode a back press only leaves edit mode; the screen closes on the next press
        // through `super`.
        if (mIsEditState) {
            onSubmit();
            return false;
        }
        return super.onBackPressed();
    }

    public static DevicesActivity instance() {
        return new DevicesActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_devices;
    }
}
