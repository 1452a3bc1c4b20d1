/*
 * Shows one shared location on a map, pins it, tracks the device's own position, and lets the user
 * forward the original message or start navigation to the spot. initParams reads the argument
 * bundle, then initViewAndData calls initMap, which starts a location client whose callbacks keep
 * userLocation and the map's own-location dot up to date. Once the map finishes loading, the
 * target Location is built from lat and lon and a marker is placed on it; the navigation button
 * does nothing until then. onResume and onPause toggle a flag that gates location callbacks, and
 * onFragmentDestroy stops the client before destroying the map view.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.telegram.base.BaseActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.IntentUtil;
import org.telegram.myUtil.MapUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BottomSheetItemDialog;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.mvp.bslocation.presenter.SendBSLocationPresenter;
import org.telegram.ui.mvp.main.activity.ForwardActivity;

public class ShowBSLocationActivity extends BaseActivity<SendBSLocationPresenter> {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_option)
    ImageView ivOption;
    @BindView(R.id.mapView)
    TextureMapView mapView;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.iv_go)
    ImageView ivGo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    /**
     * Conversation id from the arguments. A negative value selects the channel request in
     * showOption, where its negation, cast to int, is the channel id.
     */
    private long dialogId;
    /**
     * The only message id sent in the request in showOption; the message itself is never passed
     * in.
     */
    private int messageId;
    private String title;
    private String address;
    private double lat;
    private double lon;
    /**
     * Latest accepted fix from the location client. It stays null until the first fix passes the
     * checks in the listener, so the locate button and the web directions need a fix first.
     */
    private Location userLocation;
    /**
     * True only until the first fix has been handed to the location controller; the listener then
     * clears it.
     */
    private boolean isFirstLocation = true;
    /**
     * Zoom level used for the initial map status and for both camera animations.
     */
    private int ZOOM = 18;
    private boolean mapsInitialized = false;
    /**
     * Set on each showMapBottom call: false when no known navigation app is found, which makes
     * item 0 open web directions instead of an app.
     */
    private boolean isMapInstall;
    /**
     * Target location, created only in the map-loaded callback, so ivGo's click does nothing until
     * the map has loaded.
     */
    private Location network;
    /**
     * True between onResume and onPause; location fixes that arrive outside that window are
     * dropped.
     */
    private boolean onResumeCalled = false;
    /**
     * Message fetched from the server for forwarding. An empty response leaves the previously
     * fetched value in place.
     */
    private MessageObject messageObject;
    private LocationClient mLocationClient;
    private BDAbstractLocationListener locationListener;
    /**
     * The single target marker, created on first use and moved afterwards.
     */
    private Marker overlayMarker;

    /**
     * Map controller taken from mapView in initMap; it is null before initMap runs.
     */
    private BaiduMap googleMap;

    /**
     * The bundle is kept by the base class and read in initParams; both static instance methods
     * build it.
     */
    public ShowBSLocationActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // The keys must match those written by instance(...). A missing key yields 0 for the
        // numbers and null for the strings.
        dialogId = arguments.getLong("dialogId");
        messageId = arguments.getInt("messageId");
        title = arguments.getString("title");
        address = arguments.getString("address");
        lat = arguments.getDouble("lat");
        lon = arguments.getDouble("lon");
        FileLog.d("地图 dialogId:"+dialogId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is not added to the container; the layout's own top bar llTop is used
        // instead, with a top margin equal to the status bar height.
        actionBar.setAddToContainer(false);
        setStatusMode(true);
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.white));
        ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Lays the content out full screen, under the status and navigation bars, so the map fills
        // the screen; the margin on llTop keeps the bar clear of the status bar.
        getParentActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_show_bs_location;
    }

    @Override
    protected void initViewAndData() {
        // initMap runs first because it also wires up ivLocation and starts the location client.
        initMap();
        tvTitle.setText(title);
        tvAddress.setText(address);
    }

    @Override
    protected void initEvent() {
        llBack.setOnClickListener(v -> {
            finishFragment();
        });
        ivOption.setOnClickListener(v -> {
            showOption();
        });
        ivGo.setOnClickListener(v -> {
            // Blocks the navigation sheet until the map-loaded callback has set the target.
            if (network != null) {
                showMapBottom();
            }
        });
    }

    /**
     * Only the message id is stored, so the message is fetched again from the server. Channel
     * dialogs use the channel request, all others the plain messages request. The callback runs
     * off the UI thread and hops to it before showing the sheet; on error nothing is shown.
     */
    private void showOption() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(messageId);
        if (dialogId < 0) {
            TLRPC.TL_channels_getMessages req = new TLRPC.TL_channels_getMessages();
            // For example, dialogId -1234 asks for the messages of channel 1234.
            req.channel = getMessagesController().getInputChannel((int) -dialogId);
            req.id = ids;
            getConnectionsManager().sendRequest(req, (response, error) -> {
                if (error == null) {
                    AndroidUtilities.runOnUIThread(() -> showOption(response));
                }
            });
        } else {
            TLRPC.TL_messages_getMessages req = new TLRPC.TL_messages_getMessages();
            req.id = ids;
            getConnectionsManager().sendRequest(req, (response, error) -> {
                if (error == null) {
                    AndroidUtilities.runOnUIThread(() -> showOption(response));
                }
            });
        }
    }

    private void showOption(TLObject response) {
        // Both requests answer with a messages_Messages. If the list is empty, messageObject keeps
        // whatever value it already had, and with none no sheet is shown.
        TLRPC.messages_Messages messages = (TLRPC.messages_Messages) response;
        if (messages.messages != null && !messages.messages.isEmpty()) {
            messageObject = new MessageObject(currentAccount, messages.messages.get(0), false);
        }
        if (messageObject == null) {
            return;
        }
        ArrayList<BottomListAdapter.Item> items = new ArrayList<>();
        // The sheet has a single entry, so the click handler only needs to handle index 0.
        items.add(new BottomListAdapter.Item(0, 0, ResUtil.getS(R.string.DynamicDialogSendToFriend)));
        final BottomSheetItemDialog.Builder builder = new BottomSheetItemDialog.Builder(getParentActivity(), true, false).setContainerViewColor(0xffecedee)
                .setApplyTopPadding(false)
                .setApplyBottomPadding(false)
                .setCellTextColor(0xffffffff)
                .needCancelBtn(true)
                .setUseFullWidth(true)
                .setDimBehind(true);
        builder.setCellBackGround(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(6), 0xFF01AE67, 0xFF00995A));
        builder.setItems(items, (dialogInterface, i) -> {
            if (i == 0) {
                ForwardActivity activity = ForwardActivity.instance();
                // The delegate receives every dialog the user picked in the forward screen.
                activity.setDelegate((fragment, dids, message, param) -> {
                    for (int a = 0; a < dids.size(); a++) {
                        long did = dids.get(a);
                        // A fresh one-element list is built for each destination, and the same
                        // cached messageObject is sent to each dialog.
                        ArrayList<MessageObject> messages1 = new ArrayList<>();
                        messages1.add(messageObject);
                        SendMessagesHelper.getInstance(currentAccount).sendMessage(messages1, did, true, 0);
                    }
                    // The forward screen closes once all sends have been queued.
                    fragment.finishFragment();
                });
                presentFragment(activity);
            }
        });
        builder.create().show();
    }

    /**
     * Builds the navigation choice sheet from the navigation apps MapUtil.hasMap reports as
     * installed. Each known app gets a fixed first argument from 0 to 3, and the switch below uses
     * those same numbers.
     */
    private void showMapBottom() {
        ArrayList<BottomListAdapter.Item> items = new ArrayList<>();
        List<String> maps = MapUtil.hasMap(getParentActivity());
        if (maps.contains("com.baidu.BaiduMap")) {
            items.add(new BottomListAdapter.Item(0, 0, ResUtil.getS(R.string.BaiduMap)));
        }
        if (maps.contains("com.autonavi.minimap")) {
            items.add(new BottomListAdapter.Item(1, 0, ResUtil.getS(R.string.GaodeMap)));
        }
        if (maps.contains("com.tencent.map")) {
            items.add(new BottomListAdapter.Item(2, 0, ResUtil.getS(R.string.TengxunMap)));
        }
        if (maps.contains("com.google.android.apps.maps")) {
            items.add(new BottomListAdapter.Item(3, 0, ResUtil.getS(R.string.GoogleMap)));
        }
        // Assumes an app exists and is reset just below if the list turns out to be empty.
        isMapInstall = true;
        // With no known app installed, a single item 0 is offered and isMapInstall is false, so
        // case 0 takes the web directions path.
        if (items.size() == 0) {
            isMapInstall = false;
            items.add(new BottomListAdapter.Item(0, 0, ResUtil.getS(R.string.BaiduMap)));
        }
        final BottomSheetItemDialog.Builder builder = new BottomSheetItemDialog.Builder(getParentActivity(), true, false).setContainerViewColor(0xffecedee)
                .setApplyTopPadding(false)
                .setApplyBottomPadding(false)
                .setCellTextColor(0xffffffff)
                .needCancelBtn(true)
                .setUseFullWidth(true)
                .setDimBehind(true);
        builder.setCellBackGround(Theme.createSimpleSelectorRoundRectDrawable(AndroidUtilities.dp(6), 0xFF01AE67, 0xFF00995A));
        builder.setItems(items, (dialogInterface, i) -> {
            switch (i) {
                case 0: //百度地图
                    if (isMapInstall) {
                        MapUtil.toBaidu(getParentActivity(), network);
                    } else {
                        if (getParentActivity() != null) {
                            // Web directions need the device's own position, so fine location
                            // permission is requested at run time first.
                            RxPermissions rxPermission = new RxPermissions(getParentActivity());
                            rxPermission
                                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .subscribe(granted -> {
                                        if (granted) {
                                            // Devices without GPS hardware get no directions, and
                                            // nothing is shown to the user.
                                            if (!getParentActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) { //判断设备是否支持GPS
                                                return;
                                            }
                                            // With no fix yet, it checks whether the GPS provider
                                            // is on. If it is off, a warning dialog offers to open
                                            // the system location settings.
                                            if (userLocation == null) {
                                                try {
                                                    LocationManager locationManager = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
                                                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                        DialogUtil.showWarningDialog(getParentActivity(),ResUtil.getS(R.string.GPSLocationRequestTip),ResUtil.getS(R.string.ToSet),ResUtil.getC(R.color.cl_596b93),
                                                                new DialogUtil.OnDialogClickListener() {
                                                            @Override
                                                            public void onRightClick() {
                                                                Activity parentActivity = getParentActivity();
                                                                if (parentActivity == null) {
                                                                    return;
                                                                }
                                                                try {
                                                                    // Any exception while starting the settings screen
                                                                    // is swallowed, so the dialog simply closes.
                                                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                                    parentActivity.startActivity(intent);
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Locale.US keeps '.' as the decimal separator in
                                                        // %f, which prints six decimals; for example, lat
                                                        // 39.9 becomes "39.900000" rather than a comma form
                                                        // in some locales. The origin is the device fix and
                                                        // the destination is lat, lon and title.
                                                        WebViewActivity webViewActivity = WebViewActivity.instance(String.format(Locale.US,
                                                                "https://api.map.baidu.com/direction?origin=latlng:%f,%f|name:我的位置&destination=latlng:%f,%f|name:%s&mode=driving&output=html&region=北京&src=webapp.baidu.openAPIdemo", userLocation.getLatitude(), userLocation.getLongitude(), lat, lon, title));
                                                        presentFragment(webViewActivity);
                                                    }
                                                } catch (Exception e) {
                                                    // Any exception raised while building or opening the
                                                    // directions page is logged, and nothing is
                                                    // presented.
                                                    FileLog.e(e);
                                                }
                                            } else {
                                                // With a fix already known, the directions page
                                                // opens directly with the same URL.
                                                WebViewActivity webViewActivity = WebViewActivity.instance(String.format(Locale.US,
                                                        "https://api.map.baidu.com/direction?origin=latlng:%f,%f|name:我的位置&destination=latlng:%f,%f|name:%s&mode=driving&output=html&region=北京&src=webapp.baidu.openAPIdemo", userLocation.getLatitude(), userLocation.getLongitude(), lat, lon, title));
                                                presentFragment(webViewActivity);
                                            }
                                        } else {
                                            // When the permission is denied,
                                            // IntentUtil.jumpSetting is handed the permission and
                                            // the RxPermissions instance.
                                            IntentUtil.jumpSetting(getParentActivity(), rxPermission, Manifest.permission.ACCESS_FINE_LOCATION);
                                        }
                                    }, throwable -> FileLog.d("地图  权限出错" + throwable));
                        }
                    }
                    break;
                case 1: //高德
                    // Each app-specific case passes the target Location to MapUtil; case 0 does
                    // the same when an app was found.
                    MapUtil.toGaodeNavi(getParentActivity(), network);
                    break;
                case 2: //腾讯地图
                    MapUtil.toTencent(getParentActivity(), network);
                    break;
                case 3://google地图
                    MapUtil.toGoogle(getParentActivity(), network);
                    break;
            }
        });
        builder.create().show();
    }

    /**
     * Configures gestures and the initial zoom, starts the periodic location client, and registers
     * the camera and map-loaded callbacks.
     */
    private void initMap() {
        googleMap = mapView.getMap();
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(true);//设置允许俯视手势
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);//触摸滑动手势
        mapView.showZoomControls(false);//不显示缩放控件
        MapStatus.Builder builder = new MapStatus.Builder();
        // The zoom is set before any position is known; the map-loaded callback later moves the
        // camera onto the target.
        builder.zoom(ZOOM);
        googleMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //初始化LocationClient
        mLocationClient = new LocationClient(ApplicationLoader.applicationContext);
        //设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 是否打开gps进行定位
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(5000);
        // With a scan span of 5000 ms, the listener is called repeatedly, roughly every five
        // seconds, until the client is stopped.
        mLocationClient.setLocOption(option);
        //定位 设置
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        // Shows the device's own position as a located dot with direction on the map.
        googleMap.setMyLocationConfiguration(myLocationConfiguration);
        locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                //mapView 销毁后不在处理新接收的位置
                if (location == null || mapView == null || !onResumeCalled) {
                    return;
                }
                LocationManager locationManager = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
                // Fixes are ignored whenever the GPS provider is switched off, whatever source
                // produced them.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { //检测是否开启gps
                    return;
                }
                // Both coordinates are truncated to int, so any fix with latitude and longitude
                // both between -1 and 1 is dropped; for example, 0.5 and 0.3 become 0 and 0 and
                // are treated as no fix.
                if ((int) location.getLatitude() == 0 && (int) location.getLongitude() == 0) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 设置方向信息
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Moves the own-location dot; the accuracy radius and direction come from the same
                // fix.
                googleMap.setMyLocationData(locData);
                // Copies the fix into a platform Location used by the locate button and by the web
                // directions.
                userLocation = new Location("network");
                userLocation.setLatitude(location.getLatitude());
                userLocation.setLongitude(location.getLongitude());
                // Passes the fix to the shared location controller; the flag is true only on the
                // first call.
                getLocationController().setGoogleMapLocation(userLocation, isFirstLocation);
                isFirstLocation = false;
            }
        };
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.start();
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                // When the change reason value is 1, the locate button switches to its inactive
                // icon; pressing the button switches it back.
                if (i == 1) {
                    ivLocation.setImageResource(R.drawable.btn_mylocation_no);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });
        ivLocation.setOnClickListener(v -> {
            // The button does nothing until a fix has been accepted; after that it animates the
            // camera to the device position at ZOOM.
            if (userLocation != null) {
                ivLocation.setImageResource(R.drawable.btn_mylocation_yes);
                googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), ZOOM));
            }
        });
        // The target is built only after the map has loaded, so the marker and the camera
        // animation apply to a ready map.
        googleMap.setOnMapLoadedCallback(() -> {
            network = new Location("network");
            network.setLatitude(lat);
            network.setLongitude(lon);
            positionMarker(network);
            googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(network.getLatitude(), network.getLongitude()), ZOOM));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view follows the fragment's lifecycle; the flag set next lets location callbacks
        // update the map again.
        mapView.onResume();
        onResumeCalled = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes the listener drop fixes while the screen is paused.
        mapView.onPause();
        onResumeCalled = false;
    }

    @Override
    public void onFragmentDestroy() {
        try {
            if (googleMap != null) {
                // The own-location layer is turned off first; any failure is logged and teardown
                // continues.
                googleMap.setMyLocationEnabled(false);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // Unregistering and stopping the client ends further callbacks. Both fields are nulled, so
        // this block runs at most once.
        if (mLocationClient != null && locationListener != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
            mLocationClient.stop();
            mLocationClient = null;
            locationListener = null;
        }
        try {
            if (mapView != null) {
                // The map view is paused and then destroyed, each step guarded separately. Nulling
                // mapView also makes any late listener call return early.
                mapView.onPause();
            }
        } catch (Exception e) {
        }
        try {
            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
        } catch (Exception e) {
        }
        // The base class teardown runs last, after the map resources are released.
        super.onFragmentDestroy();
    }

    /**
     * Creates the marker on the first call and only moves it on later calls, so at most one target
     * marker exists.
     */
    private void positionMarker(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude()); //定义Marker坐标点
        if (overlayMarker == null) {
            //构建Marker图标
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions options = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_location_marker));
            // The x anchor of 0.5 centres the icon horizontally, and the y anchor places the
            // anchor point near the bottom of the icon, so that point sits on the coordinate.
            options.anchor(0.5f, 0.907f);
            //在地图上添加Marker，并显示
            overlayMarker = (Marker) googleMap.addOverlay(options);
        } else {
            overlayMarker.setPosition(latLng);
        }
    }

    /**
     * @param dialogId   会话id
     * @param messageId  msgId
     * @param title      地点名称
     * @param address    地点地址
     * @param lat        纬度
     * @param lon        经度
     */
    public static ShowBSLocationActivity instance(long dialogId, int messageId, String title, String address, double lat, double lon) {
        // The keys written here are the ones initParams reads back.
        Bundle bundle = new Bundle();
        bundle.putLong("dialogId", dialogId);
        bundle.putInt("messageId", messageId);
        bundle.putString("title", title);
        bundle.putString("address", address);
        bundle.putDouble("lat", lat);
        bundle.putDouble("lon", lon);
        ShowBSLocationActivity showBSLocationActivity = new ShowBSLocationActivity(bundle);
        return showBSLocationActivity;
    }

    public static ShowBSLocationActivity instance(Bundle bundle) {
        // The bundle must carry the same keys that initParams reads; missing ones become 0 or
        // null.
        ShowBSLocationActivity showBSLocationActivity = new ShowBSLocationActivity(bundle);
        return showBSLocationActivity;
    }

    @Override
    public boolean canBeginSlide() {
        // Together with the next method, this turns off slide-back on this screen, leaving llBack
        // as the on-screen way back.
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return false;
    }



}
