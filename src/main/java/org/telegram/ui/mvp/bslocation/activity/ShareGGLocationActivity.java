/*
 * Shows a live shared-location map for one conversation: a Google map with one avatar pin per
 * sharing user, and a grid of avatars with a count above it. The presenter's first request and the
 * RxBus events feed updateShareGeo and removeUser, which keep the adapter list, markerMap and the
 * count text in step. The first own-location fix either joins an existing share through the
 * presenter or starts one through the delegate, and then records the dialog in
 * LocationBSController. MapView lifecycle calls are forwarded from onResume, onPause and
 * onDestroy, gated by mapsInitialized and onResumeCalled.
 */
package org.telegram.ui.mvp.bslocation.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.guoliao.im.R;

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

public class ShareGGLocationActivity extends BaseActivity<ShareBSLocationPresenter> {
    /**
     * A negative id is treated as a channel: the event filters compare the peer's channel_id with
     * -dialogId, and otherwise compare its user_id with dialogId.
     */
    private long dialogId;//会话id
    /**
     * Replaced as a whole by each share update and used only to find adapter users who are no
     * longer listed.
     */
    private List<Integer> userIds;//共享人id

    private BaseAdapter<TLRPC.User> adapter;
    private GridLayoutManager layoutManager;
    /**
     * Keyed by user id. Entries are added in addUserMarker only once the map is ready and a pin
     * bitmap was built, and they are dropped in removeUser.
     */
    private Map<Integer, Marker> markerMap = new HashMap<>();
    /**
     * Read only on the first own-location fix, when the chat has no live share yet, to post the
     * geo-share message.
     */
    private LocationDelegate delegate;
    /**
     * Stays null until onMapReady runs, so every use checks it first.
     */
    private GoogleMap googleMap;
    private TLRPC.InputPeer inputPeer;

    /**
     * Latest own fix, holding latitude and longitude only. It stays null until the first fix,
     * which keeps the location button inert until then.
     */
    private Location userLocation;
    /**
     * Limits the join-or-start step and the first camera move to the first fix after this screen
     * opens.
     */
    private boolean isFirstLocation = true;

    /**
     * Zoom level for camera jumps from an avatar tap or the location button. It matches the 18
     * used in initGoogleMap.
     */
    private int ZOOM = 18;
    /**
     * Both flags start true, so initMap resumes the MapView straight away. onPause clears
     * onResumeCalled.
     */
    private boolean mapsInitialized = true;
    private boolean onResumeCalled = true;

    @BindView(R.id.ivExit)
    ImageView ivExit;
    @BindView(R.id.ivTop)
    ImageView ivTop;
    @BindView(R.id.llTop)
    LinearLayout llTop;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.ivLocation)
    ImageView ivLocation;//当前位置定位
    @BindView(R.id.ivSpeak)
    ImageView ivSpeak;//发言
    @BindView(R.id.recyclerViewHead)
    RecyclerView recyclerViewHead;

    /**
     * Geo points are paired with user_ids by index. A user whose index has no point, or who is not
     * in the local user cache, gets no marker update. Example: user_ids [5, 7] with one point
     * gives user 5 a marker, and user 7 is skipped here but is not removed.
     */
    public void updateShareGeo(TLUpdate.UpdateShareGeo updateShareGeo) {

        List<TLRPC.GeoPoint> geos = updateShareGeo.geos;

        this.userIds = updateShareGeo.user_ids;//能进这个定位会话的人

        for (int i = 0; i < userIds.size(); i++) {

            // Built for every index, but it is only used when a point exists at that index.
            Location location = new Location("network");
            if (geos.size() > i) {
                location.setLatitude(geos.get(i).lat);
                location.setLongitude(geos.get(i)._long);
            }

            TLRPC.User user = MessagesController.getInstance().getUser(userIds.get(i));

            if (user != null && geos.size() > i) {
                addUserMarker(location, user);
            }
        }



        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {

            //看能进这个定位会话的人列表  有没有这人  没有这人就知道这人离开定位了
            if (!this.userIds.contains(adapter.getData().get(i).id)) {
                removeUser(adapter.getData().get(i));
            }
        }
    }
    /**
     * Must be set before the first location fix, or starting a new share sends nothing.
     */
    public void setDelegate(LocationDelegate delegate) {

        this.delegate = delegate;
    }

    public interface LocationDelegate {

       /**
        * Receives the geo-share media built from the first fix. This screen always passes 0,
        * false, 0 for the other arguments.
        */
       void didSelectLocation(TLRPC.MessageMedia messageMedia, int i, boolean notify, int date);
    }


    /**
     * The arguments must carry the dialogId long. Use instance() to build them.
     */
    public ShareGGLocationActivity(Bundle args) {
        super(args);
    }

    /**
     * 读取会话id 并获取对应的 InputPeer
     */

    @Override
    protected void initParams() {

        dialogId = arguments.getLong("dialogId");

        FileLog.d("地图 dialogId:" + dialogId);

        // The long id is narrowed to int for the peer lookup. The resulting peer is used for the
        // initial request and for joining a share.
        inputPeer = MessagesController.getInstance().getInputPeer((int) dialogId);
    }

    @Override
    protected void initActionBar() {

        super.initActionBar();

        // The action bar is kept out of the container, and llTop gets a top margin equal to the
        // status bar height so the custom top bar clears it.
        actionBar.setAddToContainer(false);

        setStatusMode(true);

        BarUtils.addMarginTopEqualStatusBarHeight(llTop);

        // Pans the top activity's window, rather than resizing it, when the soft keyboard shows.
        ActivityUtils.getTopActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initViewAndData() {

        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));

        // The map is requested first. Its ready callback is asynchronous, so googleMap may still
        // be null while the avatar list is set up and the first updates arrive.
        initMap();

        initRecy();
    }

    @Override
    public void initRequest() {

        // Asks the presenter for the current share state of this peer.
        mPresenter.getShareGeo(inputPeer);
    }

    private void initRecy() {

        // Starts with four columns. addUserMarker and removeUser swap in a manager with one column
        // per avatar while fewer than four are shown, which keeps the row centred.
        layoutManager = new GridLayoutManager(mActivity, 4);

        recyclerViewHead.setLayoutManager(layoutManager);

        adapter = new BaseAdapter<TLRPC.User>() {
            @Override
            protected void convert(BaseViewHolder helper, TLRPC.User item) {


                ImageView ivHead = helper.getView(R.id.ivAvatar);

                AvatarUtil.loadAvatar(item, ivHead);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_share_location;
            }
        };

        recyclerViewHead.setAdapter(adapter);

        // Tapping an avatar centres the camera on that user's pin at ZOOM. Nothing happens if the
        // user has no marker yet, for example before the map is ready.
        adapter.setOnItemClickListener((adapter, view, i) -> {

            // The lambda parameter named adapter hides the field, so this.adapter is used.
            Marker marker = markerMap.get(this.adapter.getData().get(i).id);

            if (googleMap != null && marker != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), ZOOM));
            }
        });
    }

    @Override
    protected void initEvent() {

        ivExit.setOnClickListener(view -> {

            DialogUtil.showWarningDialog(mActivity, ResUtil.getS(R.string.AreYouSureFinishShareLocation), ResUtil.getS(R.string.FinishShareLocation), ResUtil.getC(R.color.cl_596b93), new DialogUtil.OnDialogClickListener() {
                @Override
                public void onRightClick() {

                    // Confirming clears the local record of this share first, then asks the server
                    // to leave it.
                    LocationBSController.getInstance().removeShareGeo(dialogId);
                    //退出共享定位
                    mPresenter.leaveShareGeo(dialogId);
                }
            });

        });

        // Only closes the screen. The share itself and its local record stay in place.
        ivTop.setOnClickListener(view -> finishFragment());

        mPresenter.addRxBusSubscribe(UpdateShareGeoEvent.class, event -> {

            //共享地图事件
            if ((dialogId < 0 && event.updateShareGeo.peer.channel_id == -dialogId) ||
                    event.updateShareGeo.peer.user_id == dialogId) {
                updateShareGeo(event.updateShareGeo);
            }

        });

        // Uses the same peer filter as the update event. A leaving user is removed only if they
        // are in the local user cache.
        mPresenter.addRxBusSubscribe(UpdateShareGeoLeaveEvent.class, event -> {

            if ((dialogId < 0 && event.updateShareGeoLeave.peer.channel_id == -dialogId) ||
                    event.updateShareGeoLeave.peer.user_id == dialogId) {
                TLRPC.User leaveUser = MessagesController.getInstance().getUser(event.updateShareGeoLeave.userId);
                if (leaveUser != null) {
                    removeUser(leaveUser);
                }
            }

        });
    }

    /**
     * 初始化地图
     */
    private void initMap() {


        mapView.getMapAsync(new OnMapReadyCallback() {
            // Stores the map, then configures it. Avatar pins can only be created after this
            // point.
            public void onMapReady(GoogleMap map) {

                googleMap = map;

                initGoogleMap();
            }
        });

        mapsInitialized = true;
        // Resumes the MapView at once because onResumeCalled starts true. onResume repeats this
        // later.
        if (onResumeCalled) {
            mapView.onResume();
        }

        // Works only after an own fix and a ready map. It shows the "following" icon, and a user
        // drag switches it back.
        ivLocation.setOnClickListener(view -> {

            if (userLocation != null && googleMap != null) {

                ivLocation.setImageResource(R.drawable.btn_mylocation_yes2);

                LatLng latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());

                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
            }

        });
    }

    /**
     * 设置google 地图模式 初始化 动画 缩放 手势等
     */
    private void initGoogleMap() {

        // Turns on rotate, compass, scroll and zoom gestures but hides the zoom buttons, then
        // zooms to 18.
        UiSettings uiSettings = googleMap.getUiSettings();

        uiSettings.setRotateGesturesEnabled(true);

        uiSettings.setCompassEnabled(true);

        uiSettings.setScrollGesturesEnabled(true);

        uiSettings.setZoomGesturesEnabled(true);

        uiSettings.setScrollGesturesEnabled(true);

        uiSettings.setZoomControlsEnabled(false);

        googleMap.animateCamera(CameraUpdateFactory.zoomTo(18.0f));


        // The my-location layer is enabled only if fine or coarse location permission is granted.
        // The listener below reacts to that layer's fixes.
        if (ContextCompat.checkSelfPermission(getParentActivity(),Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getParentActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }


        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // The mapView check skips fixes that arrive after onDestroy has set it to null.
                if (location != null && mapView != null) {

                    /*构造自己当前的坐标*/
                    userLocation = new Location("network");
                    userLocation.setLatitude(location.getLatitude());
                    userLocation.setLongitude(location.getLongitude());

                    if (isFirstLocation) {

                        // If the chat already has a live share, this user joins it, but only when
                        // not already listed as sharing. Otherwise a new share is started through
                        // the delegate.
                        if (LocationBSController.getInstance().isChatRealTimeSharingLocation(dialogId)) {

                            //如果这个人不在分享列表 那么加入共享
                            if (!LocationBSController.getInstance().isUserRealTimeSharingLocation(dialogId,UserConfig.getInstance().clientUserId)) {

                                FileLog.d("地图 加入共享定位");

                                TLRPC.InputGeoPoint inputGeoPoint = new TLRPC.TL_inputGeoPoint();
                                inputGeoPoint.lat = userLocation.getLatitude();
                                inputGeoPoint._long =userLocation.getLongitude();

                                // Joins by sending this first fix to the existing share for the
                                // peer.
                                mPresenter.shareGeo(inputPeer, inputGeoPoint);
                            }


                        } else {//发起共享定位

                            FileLog.d("地图 发起共享定位");

                            if (delegate != null) {

                                // Wraps the first fix in geo-share media with access_hash 0 and
                                // hands it to the delegate to post.
                                TLRPC.TL_messageMediaGeoShare messageMedia = new TLRPC.TL_messageMediaGeoShare();
                                messageMedia.geo = new TLRPC.GeoPoint();
                                messageMedia.geo.lat = userLocation.getLatitude();
                                messageMedia.geo._long = userLocation.getLongitude();
                                messageMedia.geo.access_hash=0;
                                delegate.didSelectLocation( messageMedia, 0, false, 0);
                            }
                        }

                        //每次进入定位页面 都会被记录
                        LocationBSController.getInstance().addShareGeo(dialogId);

                        // The camera follows only the first fix. Later fixes just move the user's
                        // own pin.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                    }

                    isFirstLocation = false;

                    // Every fix adds the current user to the avatar list if missing and moves or
                    // creates their pin.
                    addUserMarker(userLocation, UserConfig.getInstance().getCurrentUser());
                }
            }
        });

        googleMap.setOnCameraMoveStartedListener(reason -> {

            //如果手动移动地图 切换定位按钮图标
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {

                ivLocation.setImageResource(R.drawable.btn_mylocation_no2);
            }

        });
    }

    /**
     * 共享定位人员退出了定位 那么需要把对应的
     * 1 头像去掉
     * 2 计数改变
     * 3 从markerMap 里拿到对应marker 把它从地图上删除
     *
     * @param remove 退出共享的user
     */

    private void removeUser(TLRPC.User remove) {

        int index = adapter.getData().indexOf(remove);

        adapter.getData().remove(remove);

        // notifyItemRemoved is called only if the user was in the list, using the position found
        // before removal.
        if (index >= 0) {
            adapter.notifyItemRemoved(index);
        }

        Marker marker = markerMap.get(remove.id);

        if (marker != null) {

            markerMap.remove(remove.id);
            marker.remove();
        }

        //如果头像数量人数达不够4个 重新设置LayoutManager 这里是为了 头像显示居中
        if (adapter.getData().size() > 0 && adapter.getData().size() < 4) {

            recyclerViewHead.setLayoutManager(new GridLayoutManager(mActivity, adapter.getData().size()));

        }

        tvNum.setText(ResUtil.getS(R.string.PersonAreShareLocation, adapter.getData().size()));
    }

    /**
     * 添加地图上的用户 显示头像 往地图上显示 头像图钉
     */
    private void addUserMarker(Location location, TLRPC.User dialog) {

        //判断头像列表里是否已有这个用户
        boolean isHave=false;
        for (TLRPC.User ch : adapter.getData()) {
                if(ch.id==dialog.id){
                    isHave=true;
                    break;
                }
        }



        if (!isHave) {

            adapter.getData().add(dialog);

            //设置一个刚好长度的头像列表 才能居中
            if (adapter.getData().size() < 4) {

                // Example: adding a second user gives a 2-column grid, so the two avatars fill the
                // row.
                recyclerViewHead.setLayoutManager(new GridLayoutManager(mActivity, adapter.getData().size()));

            }

            adapter.notifyItemInserted(adapter.getData().size() - 1);

            tvNum.setText(ResUtil.getS(R.string.PersonAreShareLocation, adapter.getData().size()));
        }

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        //markerMap 里存的是用户id 对应的 marker
        Marker marker = markerMap.get(dialog.id);
            if (marker == null ) {

            MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                Bitmap bitmap = createUserBitmap(dialog);
                if (bitmap != null) {

                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

                    markerOptions.icon(bitmapDescriptor);

                    // The anchor is the horizontal centre, about 69 of the 76 dp down the icon, so
                    // that point of the pin sits on the coordinate.
                    markerOptions.anchor(0.5f, 0.907f);

                    if (googleMap != null) {
                        marker = googleMap.addMarker(markerOptions);
                        markerMap.put(dialog.id,marker);
                    }

                }


            }

            if (marker!=null) {
                // Moves an existing pin. A newly added one is already at this position, so setting
                // it again changes nothing.
                marker.setPosition(latLng);
            }

    }


    /**
     * 创建一个有头像的marker 图钉
     */
    private Bitmap createUserBitmap(TLRPC.User object) {

        Bitmap result = null;

        try {

            if (object != null) {
                TLRPC.FileLocation photo = object.photo != null ? object.photo.photo_small : null;

                    result = Bitmap.createBitmap(AndroidUtilities.dp(62), AndroidUtilities.dp(76), Bitmap.Config.ARGB_8888);
                    result.eraseColor(Color.TRANSPARENT);
                    Canvas canvas = new Canvas(result);


                Drawable pin = ApplicationLoader.applicationContext.getResources().getDrawable(R.drawable.livepin);
                pin.setBounds(0, 0, AndroidUtilities.dp(62), AndroidUtilities.dp(76));
                pin.draw(canvas);
                Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                RectF bitmapRect = new RectF();
                canvas.save();

                Bitmap bitmap;
                if (photo != null) {

                    // Reads the small profile photo from its local cache path. If it cannot be
                    // decoded, the bare pin is returned without an avatar.
                    bitmap = BitmapFactory.decodeFile(FileLoader.getPathToAttach(photo, true).toString());

                    if (bitmap == null) {

                        canvas.restore();

                        try {
                            canvas.setBitmap(null);

                        } catch (Exception e) {
                            //don't promt
                        }
                        return result;
                    }

                    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Matrix matrix = new Matrix();
                    // Fits the photo's width to 52 dp and scales the height by the same factor.
                    // The CLAMP tile mode repeats edge pixels if the photo falls short of the
                    // circle.
                    float scale = AndroidUtilities.dp(52) / (float) bitmap.getWidth();

                    matrix.postTranslate(AndroidUtilities.dp(5), AndroidUtilities.dp(5));
                    matrix.postScale(scale, scale);
                    roundPaint.setShader(shader);
                    shader.setLocalMatrix(matrix);
                    bitmapRect.set(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5 + 52), AndroidUtilities.dp(5 + 52));
                    // A corner radius of 26 dp, half of 52, turns the rounded rectangle into a
                    // circle.
                    canvas.drawRoundRect(bitmapRect, AndroidUtilities.dp(26), AndroidUtilities.dp(26), roundPaint);
                } else {

                    //如果没有头像 显示通用 默认头像设置

                    AvatarDrawable avatarDrawable = new AvatarDrawable();

                    avatarDrawable.setInfo(object);

                    // Users without a photo get the generated default avatar, drawn at the same 5
                    // dp inset.
                    canvas.translate(AndroidUtilities.dp(5), AndroidUtilities.dp(5));
                    avatarDrawable.setBounds(0, 0, AndroidUtilities.dp(52.2f), AndroidUtilities.dp(52.2f));
                    avatarDrawable.draw(canvas);
                }

                // Balances the save() made before drawing. setBitmap(null) then detaches the
                // canvas from the result.
                canvas.restore();
                try {
                    canvas.setBitmap(null);
                } catch (Exception e) {
                    //don't promt
                }


            }

        } catch (Throwable e) {
            // Any error is logged. Whatever was built so far, possibly null, is returned, and
            // addUserMarker then skips the pin.
            FileLog.e(e);
        }


        return result;
    }


    @Override
    public void onResume() {

        super.onResume();

        // Forwards resume to the MapView. Errors are logged rather than thrown.
        if (mapView != null && mapsInitialized) {
            try {
                mapView.onResume();
            } catch (Throwable e) {
                FileLog.e(e);
            }
        }

        onResumeCalled = true;
    }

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

        // Cleared so that a later initMap does not resume the MapView while the screen is paused.
        onResumeCalled = false;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();


        // Shutdown turns off the my-location layer if permission allows, then pauses and destroys
        // the MapView. Each step is wrapped on its own so one failure does not skip the others.
        try {
            if (googleMap!=null) {
                if (ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getParentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(false);
                }
            }

        } catch (Exception e) {
           FileLog.e(e);
        }

        try {
            if (mapView!=null){
                mapView.onPause();
            }

        } catch (Exception e) {
            //don't promt
        }

        try {
            if (mapView!=null) {
                mapView.onDestroy();
                // Setting this to null makes the location listener ignore any fix that still
                // arrives.
                mapView=null;
            }
        } catch (Exception e) {
            //don't promt
        }
    }

    /**
     * Builds the screen with the dialog id under the key that initParams reads.
     */
    public static ShareGGLocationActivity instance(long dialogId) {

        Bundle args = new Bundle();
        args.putLong("dialogId", dialogId);
        return new ShareGGLocationActivity(args);
    }

    @Override
    public boolean canBeginSlide() {
        // Slide-to-begin is disabled for this screen, leaving drags to the map.
        return false;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_share_gg_location;
    }


    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back is disabled for every touch event on this screen.
        return false;
    }
}
