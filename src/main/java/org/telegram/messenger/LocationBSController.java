/*
 * Tracks this device's position while it shares its location with one or more dialogs, and tracks
 * which users share their location in each dialog. Registered location callbacks feed
 * setLastKnownLocation, which sends the fix to the server for each sharing dialog, at most once
 * per 20-second window per dialog. Server updates flow through processUpdateShareGeo and
 * processUpdateShareGeoLeave into realtimeUserIds, which the query methods read and which changes
 * are announced on the RxBus. There is one controller per account slot.
 */
package org.telegram.messenger;

import android.location.Location;
import android.os.SystemClock;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.UpdateShareGeoEvent;
import org.telegram.entity.eventbus.UpdateShareGeoLeaveEvent;
import org.telegram.entity.response.TLUpdate;
import org.telegram.entity.response.TLUpdates;
import org.telegram.myUtil.RecursiveToStringStyle;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.exception.ApiException;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;

public class LocationBSController extends BaseController {
    /**
     * Holds one lazily created controller per account index; num must be 0, 1 or 2, or the array
     * access throws.
     */
    private static volatile LocationBSController[] Instance = new LocationBSController[3];

    /**
     * Holds the last position sent to each dialog; together with updateTimePeerMap it decides
     * whether a dialog is due for another send.
     */
    HashMap<Long, Location> peerLocationHashMap = new HashMap<>();
    public Map<Long, Long> shareLocationPeersMap = new HashMap<>();
    /**
     * Lists the dialogs this device sends its position to; while it is non-empty, the location
     * client keeps running.
     */
    public List<Long> shareLocationPeers = new ArrayList<>();
    private boolean started;
    private Location lastKnownLocation;
    private final static int MIN_NOTIFY_DISTANCE = 5;
    /**
     * Minimum interval, in milliseconds, between sends to one dialog; it is measured against
     * SystemClock.elapsedRealtime.
     */
    private final static int MIN_NOTIFY_TIME = 20000;

    public static LocationBSController getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    /**
     * Rechecks the slot under the class lock, so two first calls for the same account create a
     * single controller.
     */
    public static LocationBSController getInstance(int num) {
        LocationBSController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (LocationBSController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new LocationBSController(num);
                }
            }
        }
        return localInstance;
    }

    public LocationBSController(int instance) {
        super(instance);
    }

    private LocationClient mLocationClient = null;

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            Location androidLocation = new Location("network");
            androidLocation.setLongitude(location.getLongitude());
            androidLocation.setLatitude(location.getLatitude());
            setLastKnownLocation(androidLocation);
        }
    };

    /**
     * The position is sent to a dialog only if nothing was sent before or at least 20000 ms have
     * passed; distance is not compared. Example: if the last send was at elapsed 100000, a fix at
     * 115000 is skipped (15000 < 20000) and a fix at 121000 is sent.
     */
    private void broadcastLastKnownLocation() {
        if (lastKnownLocation == null) {
            return;
        }
        if (!shareLocationPeers.isEmpty()) {
            BaseApi baseApi = BufferRequest.instance().create(BaseApi.class);
            FileLog.d("地图 更新实时共享位置：" + RecursiveToStringStyle.toString(shareLocationPeers));
            for (int i = 0; i < shareLocationPeers.size(); i++) {
                Long dialog = shareLocationPeers.get(i);
                Location lastLocation = peerLocationHashMap.get(dialog);
                Long lastUpdateTime = updateTimePeerMap.get(dialog);
                // send to each dialog at most once per MIN_NOTIFY_TIME
                if (lastLocation == null || lastUpdateTime == null || Math.abs(SystemClock.elapsedRealtime() - lastUpdateTime) >= MIN_NOTIFY_TIME) {
                    TLRPC.InputGeoPoint inputGeoPoint = new TLRPC.TL_inputGeoPoint();
                    inputGeoPoint.lat = lastKnownLocation.getLatitude();
                    inputGeoPoint._long = lastKnownLocation.getLongitude();
                    // The time is recorded before the request finishes, so a failed send still
                    // holds that dialog back for the full interval.
                    peerLocationHashMap.put(dialog, lastKnownLocation);
                    updateTimePeerMap.put(dialog, SystemClock.elapsedRealtime());
                    FileLog.d("地图 更新实时共享位置：" + RecursiveToStringStyle.toString(inputGeoPoint));
                    // The dialog id is narrowed to int to look up the input peer.
                    RxUtil.addHttpSubscribe(baseApi.shareGeo(MessagesController.getInstance().getInputPeer(dialog.intValue()), inputGeoPoint), new CommonSubscriber<RespResult<TLUpdates>>() {
                        @Override
                        public void onNext(RespResult<TLUpdates> result) {
                            // Only responses that carry updates are passed on to the messages
                            // controller.
                            if (!result.get().result.updates.isEmpty()) {
                                MessagesController.getInstance().processUpdates(result.get().result, false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            FileLog.d("地图  错误" + e.toString());
                            // When the server reports GEO_SHARE_INVALID, it builds a leave update
                            // for the current user in this dialog, which removes that user from
                            // the local sharer list and posts the leave event.
                            if (e instanceof ApiException && "GEO_SHARE_INVALID".equals(((ApiException) e).getMsg())) {
                                TLUpdate.UpdateShareGeoLeave update = new TLUpdate.UpdateShareGeoLeave();
                                update.peer = MessagesController.getInstance(UserConfig.selectedAccount).getPeer(dialog.intValue());
                                update.userId = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();

                                processUpdateShareGeoLeave(update);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * The availability notification runs on the UI thread, while the broadcast runs on the calling
     * thread; a null location is stored but triggers neither.
     */
    public void setLastKnownLocation(Location location) {
        lastKnownLocation = location;
        if (location != null) {
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.newLocationAvailable));

            broadcastLastKnownLocation();
        }
    }

    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    /**
     * Duplicate dialogs are ignored, and start does nothing if the client is already running.
     */
    public void addShareGeo(long selectedDialog) {
        if (!shareLocationPeers.contains(selectedDialog)) {
            shareLocationPeers.add(selectedDialog);
        }
        start();
    }

    /**
     * Once the last dialog is removed, it stops the client, unregisters the listener and clears
     * started, so a later addShareGeo creates a fresh client.
     */
    public void removeShareGeo(long selectedDialog) {
        shareLocationPeers.remove(selectedDialog);
        if (shareLocationPeers.isEmpty()) {
            started = false;
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    HashMap<Long, Long> updateTimePeerMap = new HashMap<>();

    private void start() {
        if (started) {
            return;
        }
        started = true;
        // Asks for a fix every 5 seconds with GPS enabled; each result reaches locationListener.
        mLocationClient = new LocationClient(ApplicationLoader.applicationContext);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setScanSpan(5 * 1000);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(locationListener);
        mLocationClient.start();
    }

    /**
     * On success, it clears the records for every dialog, not only this one, before handing the
     * response to processUpdates.
     */
    public void loadRealtimeUsers(long dialogId) {
        TLRPC.InputPeer inputPeer = getMessagesController().getInputPeer((int) dialogId);
        BufferRequest.instance().create(BaseApi.class).getShareGeo(inputPeer)
                .subscribe(result -> {
                    TLRPC.Updates updates = result.get().result;
                    realtimeUserIds.clear();
                    MessagesController.getInstance().processUpdates(result.get().result, false);
                }, e -> FileLog.d("地图  错误" + e.toString()));
    }

    /**
     * Maps each dialog id to the ids of users currently sharing their location there.
     */
    HashMap<Long, List<Integer>> realtimeUserIds = new HashMap<>();


    /**
     * A dialog id of 0 means the peer did not resolve, and the update is ignored; otherwise the
     * dialog's list is replaced outright.
     */
    public void processUpdateShareGeo(TLUpdate.UpdateShareGeo update) {
        long did = DialogObject.getPeerDialogId(update.peer);
        if (did == 0) {
            return;
        }
        realtimeUserIds.put(did, update.user_ids);
        RxBus.getDefault().post(new UpdateShareGeoEvent(update));
    }

    /**
     * Leave updates for dialogs with no record are dropped without posting an event.
     */
    public void processUpdateShareGeoLeave(TLUpdate.UpdateShareGeoLeave update) {
        long did = DialogObject.getPeerDialogId(update.peer);
        if (did == 0 || !realtimeUserIds.containsKey(did)) {
            return;
        }
        List<Integer> userIds = realtimeUserIds.get(did);
        // The cast to Object makes this remove the matching user id, not the element at index
        // userId.
        userIds.remove((Object) update.userId);
        // Removing the key when the list is empty means later lookups treat the dialog as having
        // no sharers.
        if (userIds.size() == 0) {
            realtimeUserIds.remove(did);
        }
        RxBus.getDefault().post(new UpdateShareGeoLeaveEvent(update));
    }

    public boolean isUserRealTimeSharingLocation(long did, int userId) {
        if (realtimeUserIds.containsKey(did)) {
            List<Integer> ids = realtimeUserIds.get(did);
            return ids.contains(userId);
        }
        return false;
    }

    /**
     * Users are looked up in the order the ids are stored; a dialog with no record returns an
     * empty list.
     */
    public List<TLRPC.User> getRealTimeSharingLocationUsers(long did) {
        List<TLRPC.User> list = new ArrayList<>();
        if (realtimeUserIds.containsKey(did)) {
            for (Integer userId :
                    realtimeUserIds.get(did)) {
                list.add(getMessagesController().getUser(userId));
            }
        }
        return list;
    }


    public boolean isChatRealTimeSharingLocation(long did) {
        List<TLRPC.User> users = getRealTimeSharingLocationUsers(did);
        return users.size() > 0;
    }

    /**
     * On success, the local leave for the current user is applied before the server's updates are
     * processed.
     */
    public void stopRealtimeLocation(long did) {
        TLRPC.InputPeer inputPeer = getMessagesController().getInputPeer((int) did);
        BufferRequest.instance().create(BaseApi.class).leaveShareGeo(inputPeer)
                .subscribe(result -> {
                    TLUpdate.UpdateShareGeoLeave update = new TLUpdate.UpdateShareGeoLeave();
                    update.peer = MessagesController.getInstance(UserConfig.selectedAccount).getPeer((int) did);
                    update.userId = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
                    processUpdateShareGeoLeave(update);

                    MessagesController.getInstance().processUpdates(result.get().result, false);
                }, e -> FileLog.d("地图  错误" + e.toString()));
    }
}
