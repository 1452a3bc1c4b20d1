/*
 * Shows a live map of the members of one dialog who share their location, with an avatar grid and
 * a map marker for each, and it starts or joins that sharing for the current user. The screen
 * first asks the presenter for the dialog's share state. Each share update passed to
 * updateShareGeo adds or moves markers and drops users missing from it. The first such update
 * starts the location client, whose first accepted fix either starts a new share through the
 * delegate or sends the own point to join an existing one. The adapter list and markerMap are kept
 * in step by user id, and the screen closes once the list is empty; bus events and fixes are
 * ignored while the screen is paused.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.entity.eventbus.UpdateShareGeoEvent;
import org.telegram.entity.eventbus.UpdateShareGeoLeaveEvent;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocationBSController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.mvp.bslocation.presenter.ShareBSLocationPresenter;

/**
 * The presenter type parameter supplies mPresenter, which handles share requests and the bus
 * subscriptions made in initEvent.
 */
public class ShareBSLocationActivity extends BaseActivity<ShareBSLocationPresenter> {

    //地图视图
    @BindView(R.id.mapView)
    TextureMapView mapView;
    //返回
    @BindView(R.id.iv_exit)
    ImageView ivExit;
    //头部layout
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    //回到中心定位
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    //头像列表
    @BindView(R.id.recyclerViewHead)
    RecyclerView recyclerViewHead;
    //对话列表
    @BindView(R.id.iv_speak)
    ImageView ivSpeak;
    /**
     * Closes the screen without leaving the share, unlike ivExit.
     */
    @BindView(R.id.iv_top)
    ImageView ivTop;
    /**
     * Shows how many users are in the avatar list; it is updated whenever a user is added or
     * removed.
     */
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * Map controller taken from mapView; all markers, camera moves and the my-location layer go
     * through it.
     */
    private BaiduMap googleMap;
    /**
     * One marker per user id, added in addUserMarker and removed in removeUser, so later updates
     * move an existing marker instead of adding a second one.
     */
    private Map<Integer, Marker> markerMap = new HashMap<>();
    /**
     * Last own fix, null until the first accepted callback; the recenter button ignores taps until
     * then.
     */
    private Location userLocation;
    private long dialogId;
    /**
     * Stays true until the first fix that passes the null and paused checks; only that fix starts
     * or joins the share and records the dialog.
     */
    private boolean isFirstLocation = true;
    /**
     * Zoom level used for the initial camera, for recentering and for jumping to a tapped avatar.
     */
    private int ZOOM = 18;
    private TLRPC.InputPeer inputPeer;
    private LocationClient mLocationClient;
    private BDAbstractLocationListener locationListener;
    private BaseAdapter<TLRPC.User> adapter;
    private GridLayoutManager layoutManager;
    /**
     * Set in onResume and cleared in onPause; bus handlers and the location listener check it and
     * drop their input while it is false.
     */
    private boolean onResumeCalled = false;
    /**
     * Makes sure mLocationClient.start runs only once, on the first share update.
     */
    private boolean isStartLocation = false;
    /**
     * Ids from the latest share update; null until the first update, and read by the location
     * listener, which can only fire after that update started the client.
     */
    private List<Integer> userIds;

    @Override
    protected void initParams() {
        // Negative ids are matched against a peer's channel_id in initEvent and other ids against
        // user_id.
        dialogId = arguments.getLong("dialogId");
        FileLog.d("地图 dialogId:" + dialogId);

        // The id is narrowed to int here and in the local update, and this peer is used for every
        // presenter request.
        inputPeer = MessagesController.getInstance().getInputPeer((int)dialogId);
    }

    /**
     * Receives the new share media when the current user is the first sharer; with no delegate
     * set, no new share is started.
     */
    public interface  LocationDelegate{
        void didSelectLocation(TLRPC.MessageMedia location, int live, boolean notify, int scheduleDate);
    }
    private LocationDelegate delegate;
    public void setDelegate(LocationDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is not added, so llTop serves as the header and gets a top margin equal
        // to the status bar height to sit below it.
        actionBar.setAddToContainer(false);
        setStatusMode(true);
        BarUtils.addMarginTopEqualStatusBarHeight(llTop);
        ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_share_bs_location;
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        initMap();
        initRecy();
        // Only the GPS check runs here; the location client is started later from updateShareGeo
        // whatever the user picks in the dialog.
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        if(getParentActivity() == null){
            return;
        }
        // Devices without GPS hardware skip the prompt entirely.
        if (!getParentActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            return;
        }

        try {
            LocationManager locationManager = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
            // The prompt appears only when the GPS provider is off; its right button opens the
            // system location settings.
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                DialogUtil.showWarningDialog(getParentActivity(), ResUtil.getS(R.string.GPSLocationRequestTip), ResUtil.getS(R.string.ToSet), ResUtil.getC(R.color.cl_596b93), new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onRightClick() {
                        if(getParentActivity() == null){
                            return;
                        }
                        try {
                            // A failure to open the settings screen is swallowed, so the dialog
                            // just closes.
                            getParentActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Asks the presenter for the dialog's current share state; the map and avatar list stay empty
     * until updateShareGeo receives an update.
     */
    @Override
    public void initRequest() {
        //获取所有用户共享信息
        mPresenter.getShareGeo(inputPeer);
    }

    private void initRecy() {
        // Starts with four columns; addUserMarker and removeUser swap in one column per user while
        // fewer than four users are listed, e.g. two users give two columns.
        layoutManager = new GridLayoutManager(mActivity, 4);
        recyclerViewHead.setLayoutManager(layoutManager);
        adapter = new BaseAdapter<TLRPC.User>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_share_location;
            }

            @Override
            protected void convert(BaseViewHolder helper, TLRPC.User item) {
                ImageView imageView = helper.getView(R.id.ivAvatar);
                AvatarUtil.loadAvatar(item,imageView);
            }
        };
        recyclerViewHead.setAdapter(adapter);
        // Tapping an avatar animates the map to that user's marker at ZOOM; users who have no
        // marker, because they had no usable position or bitmap, do nothing.
        adapter.setOnItemClickListener((a, v, position) -> {
            Marker marker = markerMap.get(adapter.getData().get(position).id);
            if(marker != null){
                googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(marker.getPosition(), ZOOM));
            }
        });
    }

    @Override
    protected void initEvent() {
        ivExit.setOnClickListener(v->{
            // After confirming, the dialog is removed from the controller's share record and the
            // presenter is asked to leave; the screen closes only when leaveShareGeoSuccess is
            // called.
            DialogUtil.showWarningDialog(mActivity, ResUtil.getS(R.string.AreYouSureFinishShareLocation),
                    ResUtil.getS(R.string.FinishShareLocation), ResUtil.getC(R.color.cl_596b93), new DialogUtil.OnDialogClickListener() {
                        @Override
                        public void onRightClick() {
                            LocationBSController.getInstance().removeShareGeo(dialogId);
                            mPresenter.leaveShareGeo(dialogId);
                        }
                    });
        });
        // Leaves the dialog recorded as shared, since removeShareGeo is not called on this path.
        ivTop.setOnClickListener(v -> finishFragment());
        // Updates that arrive while the screen is paused are dropped, not queued; the next update
        // carries the full user list anyway.
        mPresenter.addRxBusSubscribe(UpdateShareGeoEvent.class, event -> {
            if (!onResumeCalled) {
                return;
            }
            FileLog.d("地图 UpdateShareGeoEvent");
            // Routes only events for this dialog, e.g. dialogId -100 matches a peer with
            // channel_id 100, and a positive dialogId matches the peer's user_id.
            if (dialogId < 0 && event.updateShareGeo.peer.channel_id == -dialogId || event.updateShareGeo.peer.user_id == dialogId) {
                FileLog.d("地图 updateShareGeo");
                updateShareGeo(event.updateShareGeo);
            }
        });
        mPresenter.addRxBusSubscribe(UpdateShareGeoLeaveEvent.class, event -> {
            FileLog.d("地图 UpdateShareGeoLeaveEvent");
            if (!onResumeCalled) {
                return;
            }
            if (dialogId < 0 && event.updateShareGeoLeave.peer.channel_id == -dialogId || event.updateShareGeoLeave.peer.user_id == dialogId) {
                FileLog.d("地图 removeUser");
                // The leaving user is looked up in the local cache; if it is not there, removeUser
                // receives null and does nothing.
                removeUser(MessagesController.getInstance().getUser(event.updateShareGeoLeave.userId));
            }
        });
    }

    /**
     * Called once leaving the share has succeeded; closes the screen.
     */
    public  void leaveShareGeoSuccess(){
        finishFragment();
    }
    //定位并添加地图上的其他用户
    public void updateShareGeo(TLUpdate.UpdateShareGeo updateGeo) {
        // geos and user_ids are parallel lists, so index a pairs a user with a point; a user whose
        // index has no point gets neither marker nor list entry here.
        List<TLRPC.GeoPoint> geos = updateGeo.geos;
        userIds = updateGeo.user_ids;

        for (int a = 0; a < userIds.size(); a++) {
            Location geo = new Location("network");
            if (geos.size() > a) {
                geo.setLatitude(geos.get(a).lat);
                geo.setLongitude(geos.get(a)._long);
            }
            TLRPC.User user = MessagesController.getInstance().getUser(userIds.get(a));
            // Users missing from the local cache are skipped until a later update finds them.
            if (user != null && geos.size() > a) {
                //显示用户
                addUserMarker(geo, user);
            }
        }
        //清楚离开的用户的地图头像
        for (int a = 0; a < adapter.getData().size(); a++) {
            // Listed users absent from this update are removed, and a-- is needed because removal
            // shifts the next user into index a; e.g. list [1,2,3] with update [1,3] removes 2 at
            // a=1, then checks 3 at a=1 again.
            if(!userIds.contains(adapter.getData().get(a).id)){
                removeUser(adapter.getData().get(a));
                a--;
            }
        }

        // The client is started only after the first update, so userIds is set before the listener
        // reads it.
        if(!isStartLocation){
            isStartLocation = true;
            //添加自己和监听地图
            mLocationClient.start();
        }
    }

    //初始化地图
    private void initMap() {
        googleMap = mapView.getMap();
        //设置地图Ui
        UiSettings mUiSettings = googleMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        //不显示 +、- 号按钮。
        mapView.showZoomControls(false);
        //设置缩放比例
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(ZOOM);
        // Applies the initial zoom before any position is known, so the first camera move only
        // recenters.
        googleMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


        // 定位初始化
        mLocationClient = new LocationClient(ApplicationLoader.applicationContext);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // A fix every 5000 ms; each accepted fix moves the own marker, but only the first one
        // starts or joins sharing.
        option.setScanSpan(5*1000);
        option.setIsNeedAddress(true);
        option.setNeedNewVersionRgc(true);
        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
        mLocationClient.setLocOption(option);

        locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Fixes after mapView is cleared in onFragmentDestroy or while paused are dropped;
                // isFirstLocation then stays true, so the next accepted fix still starts or joins
                // sharing.
                if (bdLocation == null || mapView == null||!onResumeCalled){
                    return;
                }
                //mapView 销毁后不在处理新接收的位置
                String coorType = bdLocation.getCoorType();
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(bdLocation.getDirection()).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                // Feeds the built-in my-location layer, which is switched on below with
                // setMyLocationEnabled.
                googleMap.setMyLocationData(locData);


                userLocation = new Location("network");
                userLocation.setLatitude(bdLocation.getLatitude());
                userLocation.setLongitude(bdLocation.getLongitude());
                FileLog.d("地图 百度定位" + " lat：" + userLocation.getLatitude() + " lon:" + userLocation.getLongitude() + " coorType:" + coorType);

                //第一次进入发起定位
                if (isFirstLocation) {
                    // An empty user list means nobody is sharing yet, so this fix starts a new
                    // share; if no delegate is set nothing is sent, yet isFirstLocation still
                    // becomes false.
                    if(userIds.isEmpty()){//自己成为第一个人
                        FileLog.d("地图 发起共享定位" + Thread.currentThread().getName());
                        // 发起共享定位
                        if(delegate != null){
                            TLRPC.MessageMedia mediaLocation = new TLRPC.TL_messageMediaGeoShare();
                            mediaLocation.geo = new TLRPC.GeoPoint();
                            mediaLocation.geo.lat = userLocation.getLatitude();
                            mediaLocation.geo._long = userLocation.getLongitude();
                            // The new point carries no access hash.
                            mediaLocation.geo.access_hash = 0;
                            delegate.didSelectLocation(mediaLocation, 0, false, 0);

                            //立即显示 不等服务器的推送
                            TLUpdate.UpdateShareGeo updateGeo = new TLUpdate.UpdateShareGeo();
                            updateGeo.peer = getMessagesController().getPeer((int)dialogId);
                            updateGeo.user_ids = new ArrayList<>();
                            updateGeo.user_ids.add(getUserConfig().getClientUserId());
                            ArrayList<TLRPC.GeoPoint> geos = new ArrayList<>();
                            geos.add(mediaLocation.geo);
                            updateGeo.geos = geos;
                            getLocationBSController().processUpdateShareGeo(updateGeo);
                        }
                    }else if(markerMap.get(UserConfig.getInstance().clientUserId) == null){//自己加入共享
                        FileLog.d("地图 加入共享定位");
                        // 继续更新我的位置
                        TLRPC.InputGeoPoint geoPoint = new TLRPC.TL_inputGeoPoint();
                        geoPoint.lat = userLocation.getLatitude();
                        geoPoint._long = userLocation.getLongitude();
                        mPresenter.shareGeo(inputPeer, geoPoint);
                    }
                    //记录当前正在共享位置的对话
                    LocationBSController.getInstance().addShareGeo(dialogId);
                    //移动到我位置
                    if ((int) bdLocation.getLatitude() != 0 && (int) bdLocation.getLongitude() != 0) {
                        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                    }
                }
                isFirstLocation = false;
                //动态显示自己的头像
                addUserMarker(userLocation, UserConfig.getInstance().getCurrentUser());
            }
        };
        mLocationClient.registerLocationListener(locationListener);

        // 开启定位图层
        googleMap.setMyLocationEnabled(true);
        // A change with reason 1 switches the recenter icon to its "no" image; tapping ivLocation
        // sets the "yes" image back.
        googleMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                if(i==1){
                    ivLocation.setImageResource(R.drawable.btn_mylocation_no2);
                }
            }
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });

        //回到中心定位
        ivLocation.setOnClickListener(v -> {
            // Same near-zero check as the camera move in the listener, so a tap before a usable
            // fix does nothing.
            if (userLocation == null || (int) userLocation.getLatitude() == 0 || (int) userLocation.getLongitude() == 0) {
                return;
            }
            ivLocation.setImageResource(R.drawable.btn_mylocation_yes2);
            LatLng latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            googleMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, ZOOM));
        });

    }

    //删除一个用户的共享地图
    private void removeUser(TLRPC.User user){
        // The position is read before removal because notifyItemRemoved needs the old index.
        // Users are matched by id, as in addUserMarker; a user not in the list gives -1.
        int position = -1;
        // The loop is skipped for a null user, and for duplicate ids the last matching index is
        // kept.
        for (int a = 0; user != null && a < adapter.getData().size(); a++) {
            if (adapter.getData().get(a).id == user.id) {
                position = a;
            }
        }
        if (position < 0) {
            return;
        }
        adapter.getData().remove(position);
        adapter.notifyItemRemoved(position);
        Marker marker = markerMap.get(user.id);
        if(marker != null) {
            markerMap.remove(user.id);
            List<Overlay> overlays = new ArrayList<>();
            overlays.add(marker);
            googleMap.removeOverLays(overlays);
        }

        // Removing the last listed user closes the screen.
        if(adapter.getData().size() == 0){
            FileLog.d("地图 没有用户共享了");
            finishFragment();
        }else {
            // Shrinks the grid to one column per remaining user while fewer than four remain, e.g.
            // three users give three columns.
            if (adapter.getData().size() < 4) {
                recyclerViewHead.setLayoutManager(new GridLayoutManager(mActivity, adapter.getData().size()));
            }
            tvNum.setText(ResUtil.getS(R.string.PersonAreShareLocation, adapter.getData().size()));
        }
    }
    //给地图添加用户标示
    private void addUserMarker(Location location, TLRPC.User user) {
        // Membership is checked by id, so repeated updates for the same user never add a second
        // row.
        boolean contain = false;
        for (TLRPC.User u : adapter.getData()) {
            if(u.id == user.id){
                contain = true;
                break;
            }
        }
        if(!contain){
            adapter.getData().add(user);
            // While fewer than four users are listed, the grid gets one column per user.
            if(adapter.getData().size() < 4){
                recyclerViewHead.setLayoutManager(new GridLayoutManager(mActivity, adapter.getData().size()));
            }
            adapter.notifyItemInserted(adapter.getData().size()-1);
            tvNum.setText(ResUtil.getS(R.string.PersonAreShareLocation,adapter.getData().size()));
        }

        // The user is listed even without a usable position; a marker is drawn only for
        // coordinates outside the near-zero range.
        if (location == null || (int) location.getLatitude() == 0 || (int) location.getLongitude() == 0) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        Marker marker = markerMap.get(user.id);
        //移动图标

        if (marker == null) {
            MarkerOptions options = new MarkerOptions().position(latLng);
            Bitmap markerBitmap = createUserBitmap(user);
            // No bitmap means no marker, and the user appears only in the avatar list.
            if (markerBitmap == null) {
                return;
            }
            options.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
            // Anchors at the horizontal center and near the bottom of the pin, so the pin's tip
            // rests on the coordinate.
            options.anchor(0.5f, 0.907f);
            marker = (Marker) googleMap.addOverlay(options);
            markerMap.put(user.id, marker);
        }
        if(marker != null) {
            // A marker that already existed is moved here; a new one is already at latLng.
            marker.setPosition(latLng);
        }
    }

    //创建用户头像
    private Bitmap createUserBitmap(TLRPC.User user) {
        Bitmap newBitmap = null;
        try {
            if (user == null) {
                return null;
            }
            TLRPC.UserProfilePhoto userProfilePhoto = user.photo;
            TLRPC.FileLocation photo = null;
            // A user with no photo object, or none with photo_small, gets the AvatarDrawable below.
            if (userProfilePhoto != null) {
                photo = userProfilePhoto.photo_small;
            }
            // The pin bitmap is 62 by 76 dp, and the avatar fills a 52 dp square placed 5 dp from
            // the top left corner.
            int width = AndroidUtilities.dp(62);
            int w = AndroidUtilities.dp(52);
            int h = AndroidUtilities.dp(76);
            newBitmap = Bitmap.createBitmap(width, h, Bitmap.Config.ARGB_8888);
            newBitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(newBitmap);

            // The pin image is drawn first so the avatar sits on top of it.
            Drawable drawable = ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.livepin);
            drawable.setBounds(0, 0, AndroidUtilities.dp(62), AndroidUtilities.dp(76));
            drawable.draw(canvas);

            Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF bitmapRect = new RectF();
            canvas.save();
            if (photo != null) {
                //从缓存中加载
                Bitmap bitmap = BitmapFactory.decodeFile(FileLoader.getPathToAttach(photo, true).toString());
                if (bitmap != null) {
                    BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
                    Matrix matrix = new Matrix();
                    // Scales the photo's width to 52 dp, e.g. a 160 px wide photo gets scale
                    // 52dp/160.
                    float scale = w / (float) bitmap.getWidth();
                    matrix.postTranslate(AndroidUtilities.dp(5), AndroidUtilities.dp(5));//用于设置图片起点，将图片移动设置的坐标
                    matrix.postScale(scale, scale);
                    roundPaint.setShader(shader);
                    shader.setLocalMatrix(matrix);
                    bitmapRect.set(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(57), AndroidUtilities.dp(57));
                    // A corner radius of 26 dp, half of the 52 dp square, draws the photo as a
                    // circle.
                    canvas.drawRoundRect(bitmapRect, AndroidUtilities.dp(26), AndroidUtilities.dp(26), roundPaint);
                }
            } else {
                AvatarDrawable avatarDrawable = new AvatarDrawable();
                avatarDrawable.setInfo(user);
                // The translate puts the drawable at the same 5 dp offset as the photo, and
                // canvas.restore undoes it.
                canvas.translate(AndroidUtilities.dp(5), AndroidUtilities.dp(5));
                avatarDrawable.setBounds(0, 0, AndroidUtilities.dp(52.2f), AndroidUtilities.dp(52.2f));
                avatarDrawable.draw(canvas);
            }
            canvas.restore();
            try {
                // Detaches the canvas from the bitmap; any error here is ignored.
                canvas.setBitmap(null);
            } catch (Exception e) {

            }
        } catch (Throwable e) {
            // A failure after the bitmap was created still returns that partly drawn bitmap, while
            // a failure before returns null.
            FileLog.e(e);
        }
        return newBitmap;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the map view before the flag lets callbacks through.
        mapView.onResume();
        FileLog.d("地图 onResume");
        onResumeCalled = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared after the map view pauses, so later bus events and fixes are
        // ignored.
        mapView.onPause();
        FileLog.d("地图 onPause");
        onResumeCalled = false;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        FileLog.d("地图 " + ShareBSLocationActivity.class.getSimpleName() + "onFragmentDestroy关闭");

        try {
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(false);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        //销毁定位客户端，销毁定位监听。
        if(mLocationClient != null && locationListener != null){
            mLocationClient.unRegisterLocationListener(locationListener);
            mLocationClient.stop();
            mLocationClient = null;
            locationListener = null;
        }

        try {
            if(mapView != null) {
                mapView.onPause();
            }
        } catch (Exception e) {
        }
        try {
            if(mapView != null) {
                mapView.onDestroy();
                mapView = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the screen for one dialog by putting its id under the key read in initParams.
     */
    public static ShareBSLocationActivity instance(long dialogId) {
        Bundle arg = new Bundle();
        arg.putLong("dialogId", dialogId);
        ShareBSLocationActivity shareLocationActivity = new ShareBSLocationActivity(arg);
        return shareLocationActivity;
    }

    /**
     * The bundle must contain a long under "dialogId", as initParams reads it unchecked.
     */
    public static ShareBSLocationActivity instance(Bundle arg) {
        ShareBSLocationActivity shareLocationActivity = new ShareBSLocationActivity(arg);
        return shareLocationActivity;
    }

    public ShareBSLocationActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean canBeginSlide() {
        return false;
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent ev) {
        return false;
    }
}
