/*
 * Manages live location sharing in a chat through three HTTP requests sent with addHttpSubscribe:
 * leaving the share, fetching who is sharing, and publishing the user's own point. Each response
 * carries TLUpdates that are applied through MessagesController.processUpdates, and for fetch and
 * publish the first update, cast to UpdateShareGeo, is passed to the view.
 */
package org.telegram.ui.mvp.bslocation.presenter;

import java.util.ArrayList;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.TLUpdate;
import org.telegram.entity.response.TLUpdates;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocationBSController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RecursiveToStringStyle;
import org.telegram.net.exception.ApiException;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.bslocation.activity.ShareBSLocationActivity;

public class ShareBSLocationPresenter extends RxPresenter<ShareBSLocationActivity> {

    /**
     * dialog_id is narrowed to int to build the peer. When the response holds no error, a local
     * leave update for the current account's user is applied through LocationBSController, then
     * the server's updates are processed and the view is told it succeeded; errors are ignored.
     */
    public void leaveShareGeo(long dialog_id) {

        addHttpSubscribe(mBaseApi.leaveShareGeo(MessagesController.getInstance().getInputPeer((int) dialog_id))
                , new CommonSubscriber<RespResult<TLUpdates>>() {
                    @Override
                    public void onNext(RespResult<TLUpdates> s) {
                        if(s.getError() == null) {
                            FileLog.d("地图 leaveShareGeo" + RecursiveToStringStyle.toString(s));
                            TLUpdate.UpdateShareGeoLeave updateShareGeoLeave = new TLUpdate.UpdateShareGeoLeave();
                            updateShareGeoLeave.peer = MessagesController.getInstance(UserConfig.selectedAccount).getPeer((int) dialog_id);
                            updateShareGeoLeave.userId = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
                            LocationBSController.getInstance(UserConfig.selectedAccount).processUpdateShareGeoLeave(updateShareGeoLeave);
                            MessagesController.getInstance().processUpdates(s.get().result, false);
                            mView.leaveShareGeoSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * The first update is cast to UpdateShareGeo, so any other update type there throws. A
     * GEO_SHARE_INVALID error gives the view an update with empty geos and user_ids lists; other
     * errors are ignored.
     */
    public void getShareGeo(TLRPC.InputPeer peer) {

        addHttpSubscribe(mBaseApi.getShareGeo(peer)
                , new CommonSubscriber<RespResult<TLUpdates>>() {
                    @Override
                    public void onNext(RespResult<TLUpdates> s) {
                        MessagesController.getInstance().processUpdates(s.get().result, false);
                        if (!s.get().result.updates.isEmpty()) {
                            mView.updateShareGeo((TLUpdate.UpdateShareGeo) s.get().result.updates.get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof ApiException) {
                            if ("GEO_SHARE_INVALID".equals(((ApiException) e).getMsg())) {
                                TLUpdate.UpdateShareGeo updateShareGeo = new TLUpdate.UpdateShareGeo();
                                updateShareGeo.geos = new ArrayList<>();
                                updateShareGeo.user_ids = new ArrayList<>();
                                mView.updateShareGeo(updateShareGeo);
                            }
                        }
                    }
                });
    }

    /**
     * Updates are processed and the view is notified only when the response holds at least one
     * update; onError is not overridden here.
     */
    public void shareGeo(TLRPC.InputPeer peer, TLRPC.InputGeoPoint geoPoint) {

        addHttpSubscribe(mBaseApi.shareGeo(peer, geoPoint)
                , new CommonSubscriber<RespResult<TLUpdates>>() {
                    @Override
                    public void onNext(RespResult<TLUpdates> s) {
                        if (!s.get().result.updates.isEmpty()) {
                            MessagesController.getInstance().processUpdates(s.get().result, false);
                            mView.updateShareGeo((TLUpdate.UpdateShareGeo) s.get().result.updates.get(0));
                        }
                    }
                });
    }
}
