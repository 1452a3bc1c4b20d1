/*
 * Runs as a chain of callbacks. initRequest starts a location fix, its listener uploads the point,
 * and a successful upload loads the people. Each list answer replaces the adapter's whole data
 * through show. The adapter holds either people or greetings, never both, and mShowGreetings
 * records which list arrived last; back navigation and the clear-greetings menu follow it.
 * Greeting answers and menu actions all go through the presenter's addHttpSubscribe and reload a
 * list when their result arrives.
 */
package org.telegram.ui.mvp.nearbypeople.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseActivity;
import org.telegram.base.BaseAdapter;
import org.telegram.base.RxPresenter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.entity.response.GeoUser;
import org.telegram.entity.response.GeoUserList;
import org.telegram.entity.response.GreekMessage;
import org.telegram.entity.response.GreekMessageList;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * People nearby: my position (from the location service) is sent to the server, then the people
 * who shared theirs are listed, nearest first; a tap opens the profile, from where a friend
 * request sent from here arrives as a greeting. The greetings row lists the greetings I got, each
 * to accept (we become friends) or refuse. The menu hides my position again or clears the
 * greetings.
 */
public class NearbyPeopleActivity extends BaseActivity<RxPresenter<NearbyPeopleActivity>> {

    /**
     * View types for the adapter; getViewType picks the person type for GeoUser items and the
     * greeting type for everything else.
     */
    static final int TYPE_PERSON = 1;
    static final int TYPE_GREETING = 2;
    private static final int MENU_CLEAR_LOCATION = 1;
    private static final int MENU_CLEAR_GREETINGS = 2;

    /**
     * Created in initRequest, stopped after the first fix and again in onFragmentDestroy.
     */
    private LocationClient mLocationClient;
    private TextView mTvGreetings;
    private TextView mTvEmpty;
    private Adapter mAdapter;
    /**
     * Becomes true once a greetings answer is shown and false once a people answer is; it changes
     * only when a list arrives, not when one is requested.
     */
    private boolean mShowGreetings;

    public static NearbyPeopleActivity instance() {
        return new NearbyPeopleActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_nearby_people;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.DiscoveryNearPeople));
        addMoreButton(R.drawable.ic_ab_other);
        mMoreItem.addSubItem(MENU_CLEAR_LOCATION, 0, ResUtil.getS(R.string.NearbyClearLocation));
        mMoreItem.addSubItem(MENU_CLEAR_GREETINGS, 0, ResUtil.getS(R.string.NearbyClearGreetings));
    }

    @Override
    protected void initViewAndData() {
        mTvGreetings = fragmentView.findViewById(R.id.tv_greetings);
        mTvEmpty = fragmentView.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = fragmentView.findViewById(R.id.base_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new Adapter();
        mAdapter.bindToRecyclerView(recyclerView);
        // The empty text reads as locating until a list answer replaces it.
        mTvEmpty.setText(ResUtil.getS(R.string.NearbyLocating));
        mTvGreetings.setText(ResUtil.getS(R.string.NearbyGreetings));
    }

    @Override
    protected void initEvent() {
        mTvGreetings.setOnClickListener(v -> loadGreetings());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Any item that isn't a GeoUser is cast as a GreekMessage; this holds because the
            // lists only ever add these two types.
            Object item = mAdapter.getItem(position);
            // the answers' values are read into the base classes' fields
            TLRPC.User user = item instanceof GeoUser ? ((GeoUser) item).user.user : ((GreekMessage) item).requestUser;
            // Puts the user into the controller before the profile is opened by id alone.
            getMessagesController().putUser(user, false);
            // source 3: found among the people nearby
            presentFragment(UserDetail3Activity.instance(user.id, 3));
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Only greeting rows register child clicks (see Adapter), so this cast holds.
            GreekMessage greeting = (GreekMessage) mAdapter.getItem(position);
            // a greeting is answered once
            if (greeting.agree != 0) {
                return;
            }
            // tv_action means accept; the only other registered child, tv_refuse, means refuse.
            boolean accept = view.getId() == R.id.tv_action;
            mPresenter.addHttpSubscribe(mPresenter.mBaseApi.handleGreetRequest(greeting.requestUser.id, accept),
                    new CommonSubscriber<RespResult<BoolResponse>>() {
                        @Override
                        public void onNext(RespResult<BoolResponse> result) {
                            if (BoolResponse.isSuccess(result)) {
                                // For an accepted greeting, the sender is cached and added as a
                                // contact here, before the list reloads.
                                if (accept) {
                                    getMessagesController().putUser(greeting.requestUser, false);
                                    UserUtil.addContact(greeting.requestUser);
                                }
                                // The reload shows the row with its answered label and without the
                                // refuse button.
                                loadGreetings();
                            }
                        }
                    });
        });
    }

    @Override
    protected void onMenuClick(int id) {
        if (id == MENU_CLEAR_LOCATION) {
            // Closes the screen on any answer, whatever the result holds.
            mPresenter.addHttpSubscribe(mPresenter.mBaseApi.deleteLocation(), new CommonSubscriber<RespResult<BoolResponse>>() {
                @Override
                public void onNext(RespResult<BoolResponse> result) {
                    finishFragment();
                }
            });
        } else if (id == MENU_CLEAR_GREETINGS) {
            mPresenter.addHttpSubscribe(mPresenter.mBaseApi.clearGreetRequest(), new CommonSubscriber<RespResult<BoolResponse>>() {
                @Override
                public void onNext(RespResult<BoolResponse> result) {
                    // Reloads only when greetings are on screen; a people list is left as it is.
                    if (mShowGreetings) {
                        loadGreetings();
                    }
                }
            });
        }
    }

    @Override
    public void initRequest() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        mLocationClient = new LocationClient(ApplicationLoader.applicationContext);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops on the first callback, so one fix is taken per screen. A fix of an
                // unusable type leaves the empty text at locating, and nothing is uploaded.
                mLocationClient.stop();
                int type = location.getLocType();
                // Only GPS, network and offline fixes are uploaded; any other type ends here.
                if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                        && type != BDLocation.TypeOffLineLocation) {
                    return;
                }
                uploadLocation(location.getLatitude(), location.getLongitude());
            }
        });
        mLocationClient.start();
    }

    private void uploadLocation(double lat, double lng) {
        // Sends the position as a TL input geo point, with the longitude in its _long field.
        TLRPC.TL_inputGeoPoint point = new TLRPC.TL_inputGeoPoint();
        point.lat = lat;
        point._long = lng;
        mPresenter.addHttpSubscribe(mPresenter.mBaseApi.uploadLocation(point), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> result) {
                if (BoolResponse.isSuccess(result)) {
                    // People are requested only after the upload succeeded; a failed upload leaves
                    // the screen at locating.
                    loadPeople();
                }
            }
        });
    }

    private void loadPeople() {
        // Uses the fixed arguments 0, 1 and 50. An empty result or a null list ends as an empty
        // list with the no-one text.
        mPresenter.addHttpSubscribe(mPresenter.mBaseApi.getGeoList(0, 1, 50), new CommonSubscriber<RespResult<GeoUserList>>() {
            @Override
            public void onNext(RespResult<GeoUserList> result) {
                mShowGreetings = false;
                List<Object> people = new ArrayList<>();
                if (!result.isEmpty() && result.get().getList() != null) {
                    for (GeoUser geoUser : result.get().getList()) {
                        // Only GeoUserBean entries are kept; other GeoUser subclasses are dropped.
                        if (geoUser instanceof GeoUser.GeoUserBean) {
                            people.add(geoUser);
                        }
                    }
                }
                mTvEmpty.setText(ResUtil.getS(R.string.NearbyNoOne));
                show(people);
            }
        });
    }

    private void loadGreetings() {
        mPresenter.addHttpSubscribe(mPresenter.mBaseApi.getGreetList(), new CommonSubscriber<RespResult<GreekMessageList>>() {
            @Override
            public void onNext(RespResult<GreekMessageList> result) {
                mShowGreetings = true;
                List<Object> greetings = new ArrayList<>();
                if (!result.isEmpty() && result.get().list != null) {
                    for (GreekMessage greeting : result.get().list) {
                        // Only GreekMessageBean entries are kept, so an empty result, a null list
                        // or other subclasses show the no-greetings text.
                        if (greeting instanceof GreekMessage.GreekMessageBean) {
                            greetings.add(greeting);
                        }
                    }
                }
                // The empty text is set for each list, so it always matches what show puts on
                // screen.
                mTvEmpty.setText(ResUtil.getS(R.string.NearbyNoGreetings));
                show(greetings);
            }
        });
    }

    private void show(List<Object> items) {
        mAdapter.setNewData(items);
        // The empty view is visible only when the new data has no items.
        mTvEmpty.setVisibility(items.isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // from the greetings back to the people
        if (mShowGreetings) {
            loadPeople();
            // super isn't called here, so this back press only switches to the people list.
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onFragmentDestroy() {
        if (mLocationClient != null) {
            // Stops a fix that is still pending, so none arrives after the screen is gone.
            mLocationClient.stop();
        }
        super.onFragmentDestroy();
    }

    /** "120 m" below a kilometre, else "1.5 km". */
    static String formatDistance(double meters) {
        // Below 1000 the metres are cut, not rounded, so 120.9 gives 120 m. From 1000 up,
        // kilometres get one decimal, so 1534 gives 1.5 km. Locale.US keeps a point as the decimal
        // separator whatever the device locale.
        if (meters < 1000) {
            return ResUtil.getS(R.string.NearbyPeopleDistance, String.valueOf((int) meters), "m");
        }
        return ResUtil.getS(R.string.NearbyPeopleDistance, String.format(java.util.Locale.US, "%.1f", meters / 1000), "km");
    }

    /**
     * Both row types share one layout; the providers differ in what they fill in and which buttons
     * they show.
     */
    static class Adapter extends BaseAdapter<Object> {
        @Override
        public void registerItemProvider() {
            mProviderDelegate.registerProvider(new SimpleItemProvider<Object>(TYPE_PERSON, R.layout.item_nearby_people) {
                @Override
                public void convert(BaseViewHolder helper, Object data, int position) {
                    GeoUser item = (GeoUser) data;
                    AvatarUtil.loadAvatar(item.user.user, (ImageView) helper.getView(R.id.iv_avatar));
                    UserUtil.setGender((ImageView) helper.getView(R.id.iv_gender), item.user.user.sex);
                    // In this library setGone(id, false) hides the view, so people rows show no
                    // buttons and register no child clicks.
                    helper.setText(R.id.tv_name, UserUtil.getUserName(item.user.user))
                            .setText(R.id.tv_message, formatDistance(item.dis))
                            .setGone(R.id.tv_action, false)
                            .setGone(R.id.tv_refuse, false);
                }
            });
            mProviderDelegate.registerProvider(new SimpleItemProvider<Object>(TYPE_GREETING, R.layout.item_nearby_people) {
                @Override
                public void convert(BaseViewHolder helper, Object data, int position) {
                    GreekMessage item = (GreekMessage) data;
                    AvatarUtil.loadAvatar(item.requestUser, (ImageView) helper.getView(R.id.iv_avatar));
                    UserUtil.setGender((ImageView) helper.getView(R.id.iv_gender), item.requestUser.sex);
                    helper.setText(R.id.tv_name, UserUtil.getUserName(item.requestUser))
                            .setText(R.id.tv_message, item.message)
                            .setText(R.id.tv_action, ResUtil.getS(item.agree == 1 ? R.string.UserAdded
                                    : item.agree == 2 ? R.string.NearbyRefused : R.string.Accept))
                            .setGone(R.id.tv_action, true)
                            .setGone(R.id.tv_refuse, item.agree == 0)
                            .addOnClickListener(R.id.tv_action, R.id.tv_refuse);
                }
            });
        }

        @Override
        protected int getViewType(Object item) {
            return item instanceof GeoUser ? TYPE_PERSON : TYPE_GREETING;
        }
    }
}
