/*
 * Shows a location carried by a chat message on a Google map, with a marker, its title and
 * address, and offers to send that point to installed navigation apps. initViewAndData fills the
 * texts from messageObject and requests the map asynchronously; onMapReady stores the map and sets
 * up gestures, the my-location layer and listeners. Once tiles load, the message's coordinates
 * become network, the marker is placed and the camera moves there. The device's own fixes land in
 * userLocation and feed the location controller and the locate button. The lifecycle methods
 * forward resume, pause and destroy to the MapView, gated by mapsInitialized and onResumeCalled.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseActivity;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessageObject;
import org.telegram.myUtil.MapUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.mvp.bslocation.presenter.SendBSLocationPresenter;

public class ShowGGLocationActivity extends BaseActivity<SendBSLocationPresenter> {

    @BindView(R.id.iv_option)
    ImageView ivOption;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.iv_go)
    ImageView ivGo;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    private BDAbstractLocationListener locationListener;
    private LocationClient mLocationClient;
    /**
     * Device position from the map's my-location layer; null until the first fix, and the locate
     * button does nothing while it is null.
     */
    private Location userLocation;
    /**
     * True only for the first fix passed to setGoogleMapLocation, then cleared for every later
     * fix.
     */
    private boolean isFirstLocation = true;
    /**
     * Null until onMapReady runs, so every use outside the map callbacks checks it first.
     */
    private GoogleMap googleMap;

    /**
     * Created by the first positionMarker call and only moved after that.
     */
    private Marker overlayMarker;
    /**
     * Zoom level used both when recentring on the device and when showing the message's point.
     */
    private int ZOOM = 18;
    /**
     * Set once initMap has requested the map, so onResume and onPause only forward to the MapView
     * after that point.
     */
    private boolean mapsInitialized = false;
    /**
     * Tracks whether the screen is currently resumed, so initMap can replay onResume if it runs
     * after the screen was already resumed.
     */
    private boolean onResumeCalled = false;

    /**
     * Coordinates of the message's shared point; stays null until the map has loaded, which keeps
     * the go button inert until then.
     */
    private Location network;

    /**
     * Must be called before initViewAndData, because the title, address and map point are all read
     * from this message; with none set, the map opens with no marker and the texts keep their
     * layout values.
     */
    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
    }

    private MessageObject messageObject;

    /**
     * Returns a bare instance; the caller still has to supply the message through
     * setMessageObject.
     */
    public static ShowGGLocationActivity instance() {
        return new ShowGGLocationActivity();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The shared action bar is not added; the layout's own top bar is used instead and is
        // pushed below the status bar on the next lines.
        actionBar.setAddToContainer(false);
        setStatusMode(true);
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        initMap();

        if (messageObject != null) {
            tvTitle.setText(messageObject.messageOwner.media.title);
            tvAddress.setText(messageObject.messageOwner.media.address);
        }
    }

    @Override
    protected void initEvent() {
        // The back button closes the screen.
        llBack.setOnClickListener(v -> {
            finishFragment();
        });
        ivOption.setOnClickListener(v -> {

        });
        // The chooser only opens once the map has loaded and network holds the message's point.
        ivGo.setOnClickListener(v -> {
            if (network != null) {
                showMapBottom();
            }
        });
    }

    /**
     * Lists only the navigation apps whose package names MapUtil.hasMap reports, so with only the
     * Gaode package installed the dialog holds one entry. The click handler switches on the
     * position the dialog reports, passing network to the Baidu, Gaode or Tencent helper for 0, 1
     * or 2.
     */
    private void showMapBottom() {
        ArrayList<BottomListAdapter.Item> itemArray = new ArrayList<>();
        List<String> list = MapUtil.hasMap(getParentActivity());
        if (list.contains("com.baidu.BaiduMap")) {
            itemArray.add(new BottomListAdapter.Item(0, 0, ResUtil.getS(R.string.BaiduMap)));
        }
        if (list.contains("com.autonavi.minimap")) {
            itemArray.add(new BottomListAdapter.Item(1, 0, ResUtil.getS(R.string.GaodeMap)));
        }
        if (list.contains("com.tencent.map")) {
            itemArray.add(new BottomListAdapter.Item(2, 0, ResUtil.getS(R.string.TengxunMap)));
        }
        BottomListDialog bottomListDialog = new BottomListDialog(getParentActivity(), itemArray);
        bottomListDialog.setOnItemClickListener(position -> {
            switch (position) {
                case 0:
                    MapUtil.toBaidu(getParentActivity(), network);
                    break;
                case 1:
                    MapUtil.toGaodeNavi(getParentActivity(), network);
                    break;
                case 2:
                    MapUtil.toTencent(getParentActivity(), network);
                    break;
            }
        });
        showDialog(bottomListDialog);
    }

    private void initMap() {
        // The map arrives asynchronously; everything that needs the map object itself is deferred
        // to initGoogleMap.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                initGoogleMap();
            }
        });
        mapsInitialized = true;
        if (onResumeCalled) {
            mapView.onResume();
        }
        // Recentres on the device only when both a fix and the map exist, and switches the icon to
        // its active state; a user drag switches it back in initGoogleMap.
        ivLocation.setOnClickListener(v -> {
            if (userLocation != null && googleMap != null) {
                ivLocation.setImageResource(R.drawable.btn_mylocation_yes);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), ZOOM));
            }
        });

    }

    /**
     * Runs once, from onMapReady, so googleMap is non-null throughout.
     */
    private void initGoogleMap() {
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(false);//设定缩放按钮是否显示
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18));
        // The my-location layer is only enabled with fine or coarse location permission; without
        // it no fix arrives and userLocation stays null.
        if (ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        // Only latitude and longitude are copied into a new Location tagged with the network
        // provider, so other fields of the fix, such as accuracy, are dropped before it reaches
        // the controller.
        googleMap.setOnMyLocationChangeListener(location -> {
            if (location != null && mapView != null) {
                userLocation = new Location(LocationManager.NETWORK_PROVIDER);
                userLocation.setLatitude(location.getLatitude());
                userLocation.setLongitude(location.getLongitude());
                getLocationController().setGoogleMapLocation(userLocation, isFirstLocation);
                isFirstLocation = false;
            }
        });
        // Only gesture-driven moves reset the icon, so the camera animations started by this code
        // keep it in its active state.
        googleMap.setOnCameraMoveStartedListener(i -> {
            if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                ivLocation.setImageResource(R.drawable.btn_mylocation_no);
            }
        });
        // The marker and camera move wait for the map-loaded callback, reading geo.lat and
        // geo._long from the message's media.
        googleMap.setOnMapLoadedCallback(() -> {
            if (messageObject != null) {
                network = new Location(LocationManager.NETWORK_PROVIDER);
                network.setLatitude(messageObject.messageOwner.media.geo.lat);
                network.setLongitude(messageObject.messageOwner.media.geo._long);
                positionMarker(network);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(network.getLatitude(), network.getLongitude()), ZOOM));
            }
        });
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_show_gg_location;
    }


    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        return false;
    }

    @Override
    public boolean canBeginSlide() {
        return false;
    }

    /**
     * Besides forwarding resume to the MapView, permission is re-checked on each resume so the
     * my-location layer is enabled whenever it is granted at that point.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (mapView != null && mapsInitialized) {
            try {
                mapView.onResume();
            } catch (Throwable e) {
                FileLog.e(e);
            }
        }
        // Lets a later initMap call know the screen is already resumed.
        onResumeCalled = true;
        if (googleMap != null) {
            try {
                if (ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    /**
     * Pauses the MapView only once initMap has run, and clears onResumeCalled so initMap will not
     * resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null && mapsInitialized) {
            try {
                mapView.onPause();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
        onResumeCalled = false;
    }

    /**
     * Turns off the my-location layer, unregisters the Baidu listener when both it and its client
     * exist, then pauses and destroys the MapView. Each step catches its own exceptions so the
     * rest of teardown still runs; mapView is nulled so later null checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (googleMap != null && (ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                googleMap.setMyLocationEnabled(false);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        if (mLocationClient != null && locationListener != null) {
            mLocationClient.unRegisterLocationListener(locationListener);
            mLocationClient = null;
            locationListener = null;
        }
        try {
            if (mapView != null) {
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
    }

    /**
     * Adds the marker on the first call and moves it on later calls. The anchor 0.5, 0.907 sets
     * the icon's horizontal centre and a point about 90.7% of its height down at the coordinate.
     */
    private void positionMarker(Location newLocation) {
        LatLng latLng = new LatLng(newLocation.getLatitude(), newLocation.getLongitude());
        if (overlayMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_marker));
            markerOptions.anchor(0.5f, 0.907f);
            overlayMarker = googleMap.addMarker(markerOptions);
        } else {
            overlayMarker.setPosition(latLng);
        }
    }
}
