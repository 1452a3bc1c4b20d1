/*
 * Lets the user pick a place on a map and send it as a venue message to a registered delegate. A
 * location client delivers periodic fixes that move the my-location dot and the stored user
 * location; the first fix centers the map and asks the presenter for nearby places, and each later
 * user drag of the map asks again for the new map center. The public updatePlace, showLastPlaces
 * and showPlaceProgress methods fill the bottom list, which runs in a normal mode (a map-center
 * entry plus nearby places) or a search mode (keyword results in the current city). The
 * searchMode, isExpand and animating flags are shared by the list, search and map callbacks. Send
 * copies the map center into the selected venue before handing it to the delegate.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.DistanceUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.bslocation.presenter.SendBSLocationPresenter;

/**
 * @desc 发送位置、选择位置页面（百度地图）
 */
public class SendBSLocationActivity extends BaseActivity<SendBSLocationPresenter> {

    @BindView(R.id.map_view)
    TextureMapView mapView;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_send)
    AppCompatButton tvSend;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.ll_search)
    RelativeLayout llSearch;
    @BindView(R.id.tv_cancel_search)
    TextView tvCancelSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rl_place)
    RelativeLayout rlPlace;
    @BindView(R.id.marker)
    ImageView markerImageView;
    @BindView(R.id.iv_down)
    ImageView ivDown;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.ll_expand)
    LinearLayout llExpand;

    /**
     * List of venues shown under the map; item select flags drive the check icon and the send
     * button.
     */
    private BaseAdapter<TLRPC.TL_messageMediaVenue> adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Kept in a field so onFragmentDestroy can unregister the same listener instance before
     * stopping the client.
     */
    private BDAbstractLocationListener locationListener;
    /**
     * Filled on each accepted fix; latitude and longitude both at 0 mean no fix has been received
     * yet.
     */
    private Location userLocation;
    /**
     * Only the first accepted fix recenters the map and triggers a nearby search; later fixes
     * update the dot and stored location only.
     */
    private boolean isFirstLocation = true;
    /**
     * Zoom used when the map recenters on the stored last known location after loading.
     */
    private int ZOOM = 18;// 缩放级别
    private boolean mapsInitialized = true;
    /**
     * Set true in onResume and false in onPause; fixes that arrive while it is false are dropped.
     */
    private boolean onResumeCalled = true;// 页面未处于resume状态时忽略定位回调
    private boolean isExpand = false;
    /**
     * Set only when the current map movement began with a user gesture, so programmatic camera
     * moves do not start a new nearby search.
     */
    private boolean isGesture;// 是否是用户手势拖动地图
    private LocationClient mLocationClient;
    private BaiduMap googleMap;
    /**
     * Marker placed on a chosen search result while in search mode; null when none is shown.
     */
    private Marker overlayMarker;
    /**
     * Last place list built outside search mode, map-center entry included, restored when search
     * mode ends.
     */
    private ArrayList<TLRPC.TL_messageMediaVenue> lastPlaces = new ArrayList<>();
    private LocationDelegate delegate;
    private boolean searchMode;// 是否处于搜索模式
    /**
     * True for 200 ms after expand or down; map status change starts are ignored meanwhile so
     * resizing the list cannot collapse it again.
     */
    private boolean animating;// 列表展开/收起动画进行中，期间忽略地图状态变化
    /**
     * Default city sent with keyword searches until a location fix supplies the real one.
     */
    private String city = "北京";// 用户所在城市(通过百度定位获取)
    private boolean expanding = false;

    /**
     * Receives the chosen venue on send; with no delegate, pressing send selects nothing and the
     * page stays open.
     */
    public void setDelegate(LocationDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The action bar is left out of the container and the status bar is made transparent so the
     * map can fill the top of the screen.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setAddToContainer(false);
        setStatusMode(false);
        setStatusBarColor(Color.TRANSPARENT);
        // Pan mode moves the window rather than resizing it when the keyboard opens, so the map
        // and list keep their layout.
        ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * The list is set up before the map because map callbacks read the adapter and layout manager.
     */
    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        initRecy();
        initMap();
        requestLocationPermission();
    }

    /**
     * 是否打开GPS
     */
    private void requestLocationPermission() {
        // Checks only whether the GPS provider is switched on and, if not, offers to open system
        // location settings; nothing happens without a parent activity or on devices with no GPS
        // hardware.
        if (getParentActivity() == null || !getParentActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            return;
        }
        try {
            LocationManager locationManager = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The right-hand button opens the location settings screen; failures to start it
                // are swallowed so the page stays usable.
                DialogUtil.showWarningDialog(getParentActivity(),
                    ResUtil.getS(R.string.GPSLocationRequestTip),
                    ResUtil.getS(R.string.ToSet),
                    ResUtil.getC(R.color.cl_596b93),
                    new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            if (getParentActivity() != null) {
                                try {
                                    getParentActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                        }
                    });
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    @Override
    protected void initEvent() {
        // 点击取消事件
        tvCancel.setOnClickListener(view -> finishFragment());
        // 点击发送事件
        tvSend.setOnClickListener((view) -> {
            // Only items with select set go through; the venue's coordinates are replaced by the
            // current map center, so the point sent is where the center pin sits, not the venue's
            // own position.
            Flowable.fromIterable(adapter.getData()).filter(telMessageVenue -> telMessageVenue.select).subscribe(telMessageVenue -> {
                if (delegate != null) {
                    telMessageVenue.geo.lat = this.googleMap.getMapStatus().target.latitude;
                    telMessageVenue.geo._long = this.googleMap.getMapStatus().target.longitude;
                    delegate.didSelectLocation(telMessageVenue, 0, false, 0);
                    // Finishing inside the loop means the page closes after the first selected
                    // item is handed over.
                    finishFragment();
                }
            });
        });
        // 点击清空搜索文本事件
        ivClear.setOnClickListener(view -> etSearch.setText(""));
        // 点击editText进行搜索
        llSearch.setOnClickListener(v -> {
            // Tapping the search bar both raises the list to full height and switches to search
            // mode, each only if not already in that state.
            if (!isExpand) {
                expand();
            }
            if (!searchMode) {
                changeSearch(true);
            }
        });
        // 获取焦点进入搜索
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A null pin view means the view is no longer bound, so focus changes are ignored.
                if (markerImageView == null) {
                    return;
                }
                if (hasFocus && !searchMode) {
                    if (!isExpand) {
                        expand();
                    }
                    if (!searchMode) {
                        changeSearch(true);
                    }
                }
            }
        });
        // 搜索关键字监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while there is text; typing searches only in
                // search mode, with the city from the latest fix.
                String keyword = editable.toString();
                ivClear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                if (searchMode) {
                    // Each text change sends a new keyword search, so there is no separate submit
                    // step.
                    mPresenter.search(keyword, SendBSLocationActivity.this.city);
                }
            }
        });
        // 搜索键只消费事件，不另外发起请求(搜索由文本变化触发)
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true for the search action consumes it; results already follow every text
            // change.
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        });
        // 取消搜索 字眼点击
        tvCancelSearch.setOnClickListener(view -> {
            // Cancel collapses the list first and then leaves search mode, which clears the text
            // and restores the previous place list.
            down();
            changeSearch(false);
        });
        // 收起画板
        ivDown.setOnClickListener(view -> {
            down();
            changeSearch(false);
        });
        // Opening the soft keyboard (a nonzero height) raises the list so results stay visible
        // above it.
        KeyboardUtils.registerSoftInputChangedListener(getParentActivity(), new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                FileLog.d("地图 键盘：" + height);
                if (height != 0 && !isExpand) {
                    expand();
                }
            }
        });
    }

    private void initMap() {
        // 初始化map
        googleMap = mapView.getMap();
        // Rotation, compass, scroll, overlook and zoom gestures are all enabled, while the zoom
        // buttons are hidden.
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setOverlookingGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        mapView.showZoomControls(false);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(18.0f);
        googleMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // The client uses the application context so it does not hold onto this page.
        mLocationClient = new LocationClient(ApplicationLoader.applicationContext);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // A 5000 ms interval gives a repeating fix every five seconds instead of a single one.
        option.setScanSpan(5000); // 定位间隔，小于1秒则一次定位;大于等于1秒则定时定位
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头 的方向
        option.setNeedNewVersionRgc(true);
        option.setIgnoreKillProcess(false);// stop时杀死定位服务进程
        mLocationClient.setLocOption(option);
        locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                // Fixes are dropped after the map view is destroyed, while the page is paused, or
                // while the GPS provider is off.
                if (location != null && mapView != null) {
                    if (!onResumeCalled) {
                        return;
                    }
                    LocationManager locationManager = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
                    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        return;
                    }
                    mLocationClient.startIndoorMode();
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(location.getDirection()).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // The city from the fix replaces the default used by keyword searches.
                    city = location.getCity();
                    googleMap.setMyLocationData(locData);
                    userLocation.setLatitude(location.getLatitude());
                    userLocation.setLongitude(location.getLongitude());
                    // The fix is also stored as the last known location, which the map-loaded
                    // callback uses to recenter on the next opening.
                    getLocationBSController().setLastKnownLocation(userLocation);
                    if (isFirstLocation) {
                        // Only on the first fix: move the camera to the user and load nearby
                        // places for that point.
                        googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        mPresenter.search(userLocation);
                    }
                    isFirstLocation = false;
                }
            }
        };
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.start();
        googleMap.setMyLocationEnabled(true);

        googleMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
                // Movements that start during the 200 ms list resize are ignored, leaving
                // isGesture with its previous value.
                if (animating) {
                    return;
                }
                // A user drag marks the movement as a gesture, shows the off state of the locate
                // button and collapses the list so more map is visible.
                if (reason == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
                    isGesture = true;
                    ivLocation.setImageResource(R.drawable.btn_mylocation_no);
                    if (isExpand) {
                        down();
                    }
                } else {
                    isGesture = false;
                }
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus finishStatus) {
                // After a drag, the new map center is searched for nearby places, but only while
                // the center pin is visible, which is outside search mode.
                if (isGesture) {
                    // 用户手势拖动地图引起状态改变，需要进行搜索
                    Location mapLocation = new Location("network");
                    mapLocation.setLongitude(finishStatus.target.longitude);
                    mapLocation.setLatitude(finishStatus.target.latitude);
                    if (markerImageView.getVisibility() == View.VISIBLE) {// 只在非搜索模式下进行搜索
                        mPresenter.search(mapLocation);
                    }
                }
            }
        });
        // Created here so the location callbacks and the locate button always have a Location
        // object to update and read.
        if (userLocation == null) {
            userLocation = new Location("network");
        }
        googleMap.setOnMapLoadedCallback(() -> {
            // 地图完成加载后，根据本地记录的位置进行定位
            Location lastLocation = getLocationBSController().getLastKnownLocation();
            // A stored location of exactly 0,0 counts as none, so the map keeps its default
            // center.
            if (lastLocation != null && (lastLocation.getLongitude() != 0 || lastLocation.getLatitude() != 0)) {
                googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), ZOOM));
            }
        });
        // 点击定位按钮事件
        ivLocation.setOnClickListener((v) -> {
            // Without a fix (both coordinates 0) the button does nothing; otherwise it recenters
            // on the user and searches nearby places there.
            if (userLocation.getLongitude() == 0 && userLocation.getLatitude() == 0) {
                return;
            }
            ivLocation.setImageResource(R.drawable.btn_mylocation_yes);
            googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())));
            mPresenter.search(userLocation);
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Turning this back on lets location fixes update the map again.
        onResumeCalled = true;
        FileLog.d("地图 onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Turning this off makes the location callback drop fixes until the page resumes.
        onResumeCalled = false;
        FileLog.d("地图 onPause");

    }

    @Override
    public void onFragmentDestroy() {
        try {
            if (googleMap != null) {
                // The my-location layer is turned off first, inside a try, so a map error cannot
                // stop the client and view cleanup below.
                googleMap.setMyLocationEnabled(false);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // The listener is unregistered before the client stops; both are then nulled so a second
        // destroy skips this block.
        if (mLocationClient != null && locationListener != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
            mLocationClient.stopIndoorMode();
            mLocationClient.stop();
            mLocationClient = null;
            locationListener = null;
        }
        try {
            if (mapView != null) {
                // The map view is paused and then destroyed, each in its own try; nulling it
                // afterwards makes late location callbacks return early.
                mapView.onPause();
            }
        } catch (Exception ignored) {
        }
        try {
            if (mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
        } catch (Exception ignored) {
        }
        super.onFragmentDestroy();
        FileLog.d("地图 onFragmentDestroy");

    }

    private void initRecy() {
        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseAdapter<TLRPC.TL_messageMediaVenue>() {
            @Override
            protected void convert(BaseViewHolder helper, TLRPC.TL_messageMediaVenue item) {
                // A keyword is passed for highlighting only while the search field has focus and
                // holds text; otherwise it is empty.
                String keyword = (etSearch.isFocused() && !TextUtils.isEmpty(etSearch.getText())) ? etSearch.getText().toString() : "";
                Location itemLocation = new Location("network");
                itemLocation.setLatitude(item.geo.lat);
                itemLocation.setLongitude(item.geo._long);
                // An item with no address outside search is the map-center entry and shows a fixed
                // label in place of its title; every row shows its distance from the user, plus
                // the address when there is one.
                helper.setText(R.id.tv_location_name, (TextUtils.isEmpty(item.address) && !etSearch.isFocused()) ? ResUtil.getS(R.string.ShowLocation) : StringUtil.getSpannableString(item.title, keyword))
                    .setText(R.id.tv_address, DistanceUtil.distanceStr(itemLocation.distanceTo(userLocation)) + ((TextUtils.isEmpty(item.address) && !etSearch.isFocused()) ? "" : ("丨" + item.address)))
                    .setGone(R.id.iv_select, item.select);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_location_send;
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The camera moves to the tapped place, then all select flags are cleared and only the
            // tapped item is set, keeping exactly one selection.
            googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(this.adapter.getData().get(position).geo.lat, this.adapter.getData().get(position).geo._long)));
            TLRPC.TL_messageMediaVenue selectedPlace = this.adapter.getData().get(position);
            for (int i = 0; i < this.adapter.getData().size(); i++) {
                this.adapter.getData().get(i).select = false;
            }
            selectedPlace.select = true;
            // In search mode the center pin is hidden, so a marker is placed on the chosen result
            // to show it on the map.
            if (searchMode) {
                Location markerLocation = new Location("network");
                markerLocation.setLatitude(selectedPlace.geo.lat);
                markerLocation.setLongitude(selectedPlace.geo._long);
                positionMarker(markerLocation);
            }
            tvSend.setEnabled(true);
            // The whole list is refreshed because the previously selected row also changed.
            this.adapter.notifyDataSetChanged();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                FileLog.d("地图 dx:" + dx + " dy:" + dy);
                // Any vertical scroll while collapsed expands the list; horizontal movement (dy of
                // 0) does not.
                if (dy != 0 && !isExpand) {
                    expand();
                }
            }
        });
    }

    /**
     * Reuses one marker: the first call adds it to the map and later calls only move it.
     */
    private void positionMarker(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (overlayMarker == null) {
            MarkerOptions icon = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_marker));
            // The anchor puts the marker's tip, near the bottom of the icon, on the point instead
            // of its center.
            icon.anchor(0.5f, 0.907f);
            overlayMarker = (Marker) googleMap.addOverlay(icon);
        } else {
            overlayMarker.setPosition(latLng);
        }
    }

    /**
     * Removes the search marker from the map and forgets it, so the next positionMarker creates a
     * new one.
     */
    private void clearMarker() {
        if (overlayMarker != null) {
            ArrayList<Overlay> list = new ArrayList<>();
            list.add(overlayMarker);
            googleMap.removeOverLays(list);
            overlayMarker = null;
        }
    }// 清空地图上的标记

    /**
     * Collapses the list to 300 dp, hides the collapse button, scrolls back to the top and hides
     * the keyboard; does nothing if already collapsed.
     */
    private void down() {
        if (!isExpand) {
            return;
        }
        animating = true;
        // The timer resets animating on a background thread after 200 ms, the window in which map
        // change starts are ignored.
        Flowable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).subscribe(aLong -> animating = false);
        FileLog.d("地图 down");
        isExpand = false;
        ViewGroup.LayoutParams layoutParams = llExpand.getLayoutParams();
        layoutParams.height = SizeUtils.dp2px(300);
        llExpand.setLayoutParams(layoutParams);
        ivDown.setVisibility(View.GONE);
        if (!adapter.getData().isEmpty()) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
        KeyboardUtils.hideSoftInput(etSearch);
    }

    /**
     * Raises the list to 500 dp and shows the collapse button; isExpand is set even when the
     * container view is gone.
     */
    private void expand() {
        FileLog.d("地图 expand");
        animating = true;
        Flowable.timer(200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).subscribe(aLong -> animating = false);
        isExpand = true;
        if (llExpand == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = llExpand.getLayoutParams();
        layoutParams.height = SizeUtils.dp2px(500);
        llExpand.setLayoutParams(layoutParams);
        ivDown.setVisibility(View.VISIBLE);
        if (!adapter.getData().isEmpty()) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * @param mode 是否是搜索模式
     * @desc 改变搜索和非搜索的状态
     */
    private void changeSearch(boolean mode) {
        // The flag is set before the text is cleared below, so clearing the text on exit does not
        // fire a search.
        searchMode = mode;
        FileLog.d("地图 changeSearch:" + searchMode);
        tvCancelSearch.setVisibility(mode ? View.VISIBLE : View.GONE);
        etSearch.setGravity(searchMode ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSearch.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        // Both centering rules are removed before one is added back, so the search icon never
        // carries both.
        layoutParams.addRule(!searchMode ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_VERTICAL);
        ivSearch.setLayoutParams(layoutParams);
        // Outside search the icon gets 90 dp of right padding, leaving room for the hint beside
        // it.
        ivSearch.setPadding(0, 0, searchMode ? 0 : SizeUtils.dp2px(90), 0);
        if (searchMode && !etSearch.isFocused()) {
            etSearch.requestFocus();
        } else if (!searchMode) {
            etSearch.clearFocus();
            etSearch.setText("");
        }
        // The center pin is hidden in search mode, which also stops drag-triggered nearby
        // searches.
        markerImageView.setVisibility(searchMode ? View.GONE : View.VISIBLE);
        // 进入搜索模式时清空列表，退出时恢复之前的地点列表
        if (searchMode) {
            // Entering search shows an empty list and, with nothing selected, disables send;
            // leaving it drops the search marker and restores the saved list.
            updatePlace(new ArrayList<>());
        } else {
            clearMarker();
            showLastPlaces();
        }
    }

    public static SendBSLocationActivity instance() {
        return new SendBSLocationActivity();
    }// 实例生成函数

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return false;
    }

    /**
     * Outside search mode a selected map-center entry is built, and an empty-result label is shown
     * when places is empty.
     */
    public void updatePlace(ArrayList<TLRPC.TL_messageMediaVenue> places) {
        tvEmpty.setVisibility(View.GONE);
        if (!searchMode) {
            lastPlaces = new ArrayList<>();
            TLRPC.TL_messageMediaVenue myPlace = new TLRPC.TL_messageMediaVenue();
            myPlace.geo = new TLRPC.GeoPoint();
            myPlace.geo._long = googleMap.getMapStatus().target.longitude;
            myPlace.geo.lat = googleMap.getMapStatus().target.latitude;
            myPlace.select = true;
            myPlace.title = ResUtil.getS(R.string.LocationText);
            myPlace.address = "";
            myPlace.provider = "provider";
            myPlace.venue_type = "venue_type";
            myPlace.venue_id = "venue_id";
            if (places.size() == 0) {
                tvEmpty.setVisibility(View.VISIBLE);
            }
            // 列表为空或首项带有地址时，把地图中心位置插入到首位
            if (places.isEmpty() || !TextUtils.isEmpty(places.get(0).address)) {
                // This adds to the list passed in, so the caller's list also gains the center
                // entry.
                places.add(0, myPlace);
            }
            // The saved list is rebuilt on each non-search update so it can be restored after
            // search mode.
            for (TLRPC.TL_messageMediaVenue place : places) {
                lastPlaces.add(place);
            }
        }
        loading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        boolean hasSelect = false;
        // The first selected item, if any, recenters the map and enables send; in search mode
        // results are normally unselected, so send starts disabled.
        for (TLRPC.TL_messageMediaVenue query : places) {
            if (query.select) {
                hasSelect = true;
                googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(query.geo.lat, query.geo._long)));
                break;
            }
        }
        tvSend.setEnabled(hasSelect);
        adapter.setNewData(places);
    }

    /**
     * A saved list of size 1 holds only the center entry, so the empty-result label is shown; the
     * first selected entry recenters the map and enables send.
     */
    public void showLastPlaces() {
        tvEmpty.setVisibility(View.GONE);
        if (lastPlaces.size() == 1) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
        loading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        boolean hasSelect = false;
        for (TLRPC.TL_messageMediaVenue query : lastPlaces) {
            if (query.select) {
                hasSelect = true;
                googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(query.geo.lat, query.geo._long)));
                break;
            }
        }
        tvSend.setEnabled(hasSelect);
        adapter.setNewData(lastPlaces);
    }

    /**
     * @desc 显示位置列表loading图，控制搜索和非搜索的不同UI表现
     */
    public void showPlaceProgress() {
        // While the search field is focused the list is hidden during loading; otherwise a single
        // selected center entry is shown in place of the old results.
        loading.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        if (etSearch.isFocused()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            // A local list, so the lastPlaces field keeps the previous results.
            ArrayList<TLRPC.TL_messageMediaVenue> lastPlaces = new ArrayList<>();
            TLRPC.TL_messageMediaVenue myPlace = new TLRPC.TL_messageMediaVenue();
            myPlace.geo = new TLRPC.GeoPoint();
            myPlace.geo._long = googleMap.getMapStatus().target.longitude;
            myPlace.geo.lat = googleMap.getMapStatus().target.latitude;
            myPlace.select = true;
            myPlace.title = "位置";
            myPlace.address = "";
            myPlace.provider = "provider";
            myPlace.venue_type = "venue_type";
            myPlace.venue_id = "venue_id";
            lastPlaces.add(0, myPlace);
            adapter.setNewData(lastPlaces);
        }
    }

    @Override
    public boolean canBeginSlide() {
        return false;
    }

    /**
     * Gets the chosen venue; this page always passes 0, false and 0 for the last three arguments.
     */
    public interface LocationDelegate {
        void didSelectLocation(TLRPC.MessageMedia location, int live, boolean notify, int scheduleDate);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_send_bs_location;
    }
}
