/*
 * Lets the user pick a place on a Google map and hands it back as a venue through a delegate.
 * Setup runs initRecy() for the result list, then initMap(), which fills the map asynchronously.
 * The first my-location fix recentres the camera and asks the presenter for places nearby. Later
 * searches come from camera moves the user makes by gesture, or from text typed in the search
 * field. Tapping a list item selects that venue and moves the camera to it. Send passes the
 * selected venue to the delegate and closes the screen. The map view's resume, pause and destroy
 * calls are tied to this screen's lifecycle through two flags.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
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

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.myUtil.DistanceUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.bslocation.presenter.SendBSLocationPresenter;

public class SendGGLocationActivity extends BaseActivity<SendBSLocationPresenter> {

  public void setDelegate(LocationDelegate delegate) {
    this.delegate = delegate;
  }

  /**
   * This screen always calls didSelectLocation with period 0, notify false and scheduleDate 0.
   */
  public interface LocationDelegate {
    void didSelectLocation(TLRPC.MessageMedia media, int period, boolean notify, int scheduleDate);
  }

  private LocationDelegate delegate;

  @BindView(R.id.mapView)
  MapView mapView;
  @BindView(R.id.marker_imageView)
  ImageView markerImageView;
  @BindView(R.id.et_search)
  EditText etSearch;
  @BindView(R.id.loading)
  ProgressBar loading;
  @BindView(R.id.iv_location)
  ImageView ivLocation;
  @BindView(R.id.rlPlace)
  RelativeLayout rlPlace;
  @BindView(R.id.tv_send)
  AppCompatButton tvSend;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.tv_cancel)
  TextView tvCancel;
  @BindView(R.id.ll_search)
  LinearLayout llSearch;
  @BindView(R.id.tv_cancel_search)
  TextView tvCancelSearch;
  @BindView(R.id.ll_expand)
  LinearLayout llExpand;
  @BindView(R.id.iv_down)
  ImageView ivDown;
  @BindView(R.id.iv_clear)
  ImageView ivClear;

  /**
   * True while the list panel is 500dp tall (expand()) and false while it is 300dp (down()).
   */
  private boolean isExpand;
  private String city;
  private GoogleMap googleMap;
  private LocationClient mLocationClient;
  private BDAbstractLocationListener locationListener;
  /**
   * Only the first my-location fix moves the camera and starts a nearby search; later fixes just
   * update userLocation.
   */
  private boolean isFirstLocation = true;
  private BaseAdapter<TLRPC.TL_messageMediaVenue> adapter;
  private Marker overlayMarker;
  /**
   * Copy of the list taken when the search field gains focus, so the results found nearby can be
   * restored after the search ends.
   */
  private ArrayList<TLRPC.TL_messageMediaVenue> lastPlaces;
  private LinearLayoutManager layoutManager;
  /**
   * Set when a camera move starts. Only a move that began from a user gesture starts a new search
   * once the camera goes idle.
   */
  private boolean isGesture;

  private int ZOOM = 18;

  /**
   * Starts as the last location the system knows, or null, and is replaced by each my-location
   * update. It feeds the distance text and the locate button.
   */
  private Location userLocation;

  @Override
  protected void initActionBar() {
    super.initActionBar();
    actionBar.setAddToContainer(false);
    setStatusMode(false);
    setStatusBarColor(Color.TRANSPARENT);
    // Pan mode moves the window up instead of resizing it, so the keyboard does not squeeze the
    // map layout.
    ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  @Override
  protected void initViewAndData() {
    fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
    initRecy();
    initMap();
  }

  @Override
  protected void initEvent() {
    tvCancel.setOnClickListener(view -> finishFragment());
    // Sends each venue whose select flag is set. The item click handler clears all other flags
    // first, so at most one venue is sent. With no delegate, nothing is sent and the screen stays
    // open.
    tvSend.setOnClickListener(view -> Flowable.fromIterable(adapter.getData()).filter(venue -> venue.select).subscribe(venue -> {
      if (delegate != null) {
        delegate.didSelectLocation(venue, 0, false, 0);
        finishFragment();
      }
    }));
    ivClear.setOnClickListener(view -> etSearch.setText(""));
    llSearch.setOnClickListener(view -> {
      if (!isExpand) {
        expand();
      }
    });
    // Gaining focus hides the centre pin, grows the panel and empties the list until results
    // arrive. Losing focus clears the text and the search marker, moves the camera back to the
    // venue that was selected, and restores the saved list.
    etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (markerImageView == null) {
          return;
        }
        markerImageView.setVisibility(b ? View.GONE : View.VISIBLE);
        if (b) {
          expand();
          lastPlaces = new ArrayList<>(adapter.getData());
          adapter.setNewData(new ArrayList<>());
        } else {
          etSearch.setText("");
          clearMarker();
          if (lastPlaces != null) {
            //选中Item 还原屏幕中心到Item
            for (TLRPC.TL_messageMediaVenue venue : lastPlaces) {
              if (venue.select) {
                if (googleMap != null) {
                  googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(venue.geo.lat, venue.geo._long), ZOOM));
                }
                // Only the first selected venue in the saved list is used to recentre the camera.
                break;
              }
            }
            adapter.setNewData(lastPlaces);
          }
        }
        changeSearch(b);
      }
    });
    etSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        ivClear.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
        // Searches only while the field has focus, so clearing the text on focus loss does not
        // start a search. Empty text while focused just empties the list.
        if (etSearch.isFocused()) {
          if (TextUtils.isEmpty(str)) {
            adapter.setNewData(new ArrayList<>());
          } else {
            mPresenter.search(str, city);
          }
        }
      }
    });
    tvCancelSearch.setOnClickListener(view -> {
      down();
      etSearch.clearFocus();
    });
    ivDown.setOnClickListener(view -> {
      down();
      etSearch.clearFocus();
      changeSearch(false);
    });
  }

  private void changeSearch(boolean canSearch) {
    tvCancelSearch.setVisibility(canSearch ? View.VISIBLE : View.GONE);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) etSearch.getLayoutParams();
    // Weight is 1 while searching, which leaves room for the cancel button, and -1 otherwise.
    layoutParams.weight = canSearch ? 1 : -1;
    etSearch.setLayoutParams(layoutParams);
  }

  private Location getLastLocation() {
    LocationManager lm = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    List<String> providers = lm.getProviders(true);
    Location l = null;
    // Goes through the enabled providers from last to first and returns the first fix that is not
    // null. If no provider has a fix, it returns null and the locate button does nothing until the
    // map reports a location.
    for (int i = providers.size() - 1; i >= 0; i--) {
      l = lm.getLastKnownLocation(providers.get(i));
      if (l != null) break;
    }
    return l;
  }

  /**
   * Together with onResumeCalled, this makes sure mapView.onResume() runs whether the screen
   * resumes before or after initMap(). A resume that happens earlier is caught up here.
   */
  private boolean mapsInitialized = false;

  private boolean onResumeCalled = false;

  private void initMap() {
    mapView.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap map) {
        googleMap = map;
        initGoogleMap();
      }
    });
    userLocation = getLastLocation();
    mapsInitialized = true;
    if (onResumeCalled) mapView.onResume();
    // Does nothing until both a user location and the map are available.
    ivLocation.setOnClickListener(view -> {
      if (userLocation != null && googleMap != null) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), ZOOM));
      }
    });
  }

  private void initGoogleMap() {
    UiSettings mUiSettings = googleMap.getUiSettings();
    mUiSettings.setRotateGesturesEnabled(true);
    mUiSettings.setCompassEnabled(true);
    mUiSettings.setScrollGesturesEnabled(true);
    mUiSettings.setZoomGesturesEnabled(true);
    mUiSettings.setScrollGesturesEnabled(true);
    mUiSettings.setZoomControlsEnabled(false);

    // Zoom 18 matches ZOOM, which the other camera moves use.
    googleMap.animateCamera(CameraUpdateFactory.zoomTo(18.0f));

    // The my-location layer, and with it the location-change callback below, is turned on only if
    // fine or coarse location permission is granted.
    if ((ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            || (ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
      googleMap.setMyLocationEnabled(true);
    }
    googleMap.setOnMyLocationChangeListener(location -> {
      // The fix is copied into a new Location carrying only latitude and longitude before it is
      // stored and passed to the location controller.
      userLocation = new Location("network");
      userLocation.setLatitude(location.getLatitude());
      userLocation.setLongitude(location.getLongitude());
      getLocationController().setGoogleMapLocation(userLocation, isFirstLocation);
      if (isFirstLocation) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        mPresenter.search(userLocation);
      }
      isFirstLocation = false;
    });
    googleMap.setOnCameraMoveStartedListener((int i) -> {
      // A drag by the user also collapses the panel back to 300dp. Moves started by animateCamera
      // clear isGesture, so they do not start a search.
      if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
        isGesture = true;
        down();
      } else {
        isGesture = false;
      }
    });
    googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
      @Override
      public void onCameraIdle() {
        if (isGesture) {
          LatLng cameraPosition = googleMap.getCameraPosition().target;
          Location location = new Location("network");
          location.setLongitude(cameraPosition.longitude);
          location.setLatitude(cameraPosition.latitude);
          // The centre pin is hidden while the search field has focus. In that state, dragging the
          // map does not replace the text results with nearby ones.
          if (markerImageView.getVisibility() == View.VISIBLE) {
            mPresenter.search(location);
          }
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      // Until initMap() has run, the resume is only recorded in onResumeCalled and applied later
      // by initMap().
      if (mapView != null && mapsInitialized) {
        mapView.onResume();
      }
    } catch (Throwable e) {
      FileLog.e(e);
    }
    onResumeCalled = true;
  }

  @Override
  public void onPause() {
    super.onPause();
    try {
      if (mapView != null && mapsInitialized) {
        mapView.onPause();
      }
    } catch (Exception e) {
      FileLog.e(e);
    }
    onResumeCalled = false;
  }

  /**
   * Turns off the location layer, removes the location listener, then pauses and destroys the map
   * view. Each step is guarded so one failure does not skip the others.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      if (googleMap != null) {
        googleMap.setMyLocationEnabled(false);
      }
    } catch (Exception e) {
      FileLog.e(e);
    }
    if (mLocationClient != null) {
      if (locationListener != null) {
        mLocationClient.unRegisterLocationListener(locationListener);
        mLocationClient = null;
        locationListener = null;
      }
    }
    try {
      if (mapView != null) {
        mapView.onPause();
      }
    } catch (Exception e) {
      //don't promt
    }
    try {
      if (mapView != null) {
        mapView.onDestroy();
        mapView = null;
      }
    } catch (Exception e) {
      //don't promt
    }
  }

  private void initRecy() {
    layoutManager = new LinearLayoutManager(mActivity);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new BaseAdapter<TLRPC.TL_messageMediaVenue>() {
      @Override
      protected void convert(BaseViewHolder helper, TLRPC.TL_messageMediaVenue item) {
        // While searching, the query is passed to StringUtil.getSpannableString with the venue
        // title; otherwise an empty query is passed.
        String search = etSearch.isFocused() ? (TextUtils.isEmpty(etSearch.getText()) ? "" : etSearch.getText().toString()) : "";
        Location start = new Location("network");
        start.setLatitude(item.geo.lat);
        start.setLongitude(item.geo._long);
        // Distance is from the venue to userLocation, in metres as returned by distanceTo, and is
        // shown only once userLocation is known. The check icon is visible only on the selected item.
        String distance = userLocation != null ? DistanceUtil.distanceStr(start.distanceTo(userLocation)) + "丨" : "";
        helper.setText(R.id.tv_location_name, StringUtil.getSpannableString(item.title, search))
                .setText(R.id.tv_address, distance + item.address)
                .setGone(R.id.iv_select, item.select);
      }

      @Override
      protected int getLayoutId() {
        return R.layout.item_location_send;
      }
    };
    recyclerView.setAdapter(adapter);
    // Moves the camera to the tapped venue and keeps only that venue selected. While searching,
    // the centre pin is hidden, so a marker shows the spot instead. The item click also turns on
    // the send button.
    adapter.setOnItemClickListener((quickAdapter, view, i) -> {
      if (googleMap != null) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(adapter.getData().get(i).geo.lat,
                adapter.getData().get(i).geo._long), ZOOM));
      }
      TLRPC.TL_messageMediaVenue venue = adapter.getData().get(i);
      for (int j = 0; j < adapter.getData().size(); j++) {
        adapter.getData().get(j).select = false;
      }
      venue.select = true;
      if (etSearch.isFocused()) {
        Location location = new Location("network");
        location.setLatitude(venue.geo.lat);
        location.setLongitude(venue.geo._long);
        positionMarker(location);
      }
      tvSend.setEnabled(true);
      adapter.notifyDataSetChanged();
    });
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        FileLog.d("地图 dx:" + dx + " dy:" + dy);
        // Any vertical scroll of the list grows the panel to its expanded height.
        if (dy != 0) {
          if (!isExpand) {
            expand();
          }
        }
      }
    });
  }

  /**
   * Keeps a single overlay marker, creating it on first use and moving it after that. The anchor
   * puts the marker's point at the horizontal centre, about 91% of the way down the icon.
   */
  private void positionMarker(Location location) {
    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    if (overlayMarker == null) {
      MarkerOptions markerOptions = new MarkerOptions().position(latLng);
      markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_marker));
      markerOptions.anchor(0.5f, 0.907f);

      overlayMarker = googleMap.addMarker(markerOptions);
    } else {
      overlayMarker.setPosition(latLng);
    }
  }

  private void clearMarker() {
    if (googleMap != null) {
      // clear() removes every marker from the map. The reference is then nulled so that the next
      // positionMarker() call adds a new marker instead of moving a removed one.
      googleMap.clear();
    }
    overlayMarker = null;
  }

  /**
   * Collapses the panel to 300dp, hides the collapse arrow, scrolls a non-empty list back to the
   * top and hides the keyboard.
   */
  private void down() {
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
   * Grows the panel to 500dp and shows the collapse arrow. Unlike down(), it leaves the keyboard
   * alone.
   */
  private void expand() {
    isExpand = true;
    ViewGroup.LayoutParams layoutParams = llExpand.getLayoutParams();
    layoutParams.height = SizeUtils.dp2px(500);
    llExpand.setLayoutParams(layoutParams);
    ivDown.setVisibility(View.VISIBLE);
    if (!adapter.getData().isEmpty()) {
      layoutManager.scrollToPositionWithOffset(0, 0);
    }
  }

  public static SendGGLocationActivity instance() {
    SendGGLocationActivity viewExampleActivity = new SendGGLocationActivity();
    return viewExampleActivity;
  }

  /**
   * Swipe-back is refused, so horizontal drags on the map are not taken as a back gesture.
   */
  @Override
  public boolean isSwipeBackEnabled(MotionEvent event) {
    return false;
  }

  @Override
  public boolean canBeginSlide() {
    return false;
  }

  @Override
  protected int getLayoutById() {
    return R.layout.activity_send_gg_location;
  }
}
