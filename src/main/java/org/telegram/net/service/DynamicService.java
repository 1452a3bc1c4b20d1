/*
 * Publishes a moment. Attached photo entries are first uploaded through SendMomentsHelper, and the
 * resulting InputMedia list is sent to BaseApi.uploadMoment with the text, visibility, topics,
 * location and allow and deny id lists. Success is broadcast on RxBus as an UploadDynamicEvent
 * carrying the uuid so listeners can match it, while errors are logged. getUploadObservable
 * exposes the same photo upload step as an Observable for callers that chain it themselves.
 */
package org.telegram.net.service;

import com.blankj.utilcode.util.ObjectUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.UploadDynamicEvent;
import org.telegram.entity.response.BoolResponse;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.SendMomentsHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.RxUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;

public class DynamicService {
    /**
     * 发送朋友圈任务
     */
    public static void uploadDynamic(String uuid, String message, List<MediaController.PhotoEntry> entries, int visibility, String topics,
                                     String locationName, String locationAddress, double latitude, double longitude, List<Integer> allow_ids, List<Integer> dis_allow_ids) {
        // With no entries the upload step is skipped and an empty media list is sent, so text-only
        // moments go straight to the API.
        if (ObjectUtils.isEmpty(entries)) { //没有要上传的图片
            uploadDynamicByInputMedia(uuid, message, new ArrayList<>(), visibility, topics, locationName, locationAddress, latitude, longitude, allow_ids, dis_allow_ids);
            return;
        }
        // The helper is created with the uuid here, whereas getUploadObservable creates it without
        // one.
        SendMomentsHelper helper = new SendMomentsHelper(UserConfig.selectedAccount, uuid);

        helper.prepareSendingMoments(entries, new SendMomentsHelper.SendMomentsListener() {
            @Override
            public void onFinished(ArrayList<TLRPC.InputMedia> inputMedia) {
                // The send starts only from the helper's onFinished callback, after all photo
                // entries have been turned into InputMedia.
                uploadDynamicByInputMedia(uuid, message, inputMedia, visibility, topics, locationName, locationAddress, latitude, longitude, allow_ids, dis_allow_ids);

            }
        });


    }

    /**
     * 上传图片
     */
    public static Observable<ArrayList<TLRPC.InputMedia>> getUploadObservable(List<MediaController.PhotoEntry> entries){
        // Nothing is uploaded until subscription; the media list is delivered through
        // RxUtil.emitData when onFinished fires.
        return Observable.create(emitter -> {
            SendMomentsHelper helper = new SendMomentsHelper(UserConfig.selectedAccount);
            helper.prepareSendingMoments(entries, new SendMomentsHelper.SendMomentsListener() {
                @Override
                public void onFinished(ArrayList<TLRPC.InputMedia> inputMedia) {
                    RxUtil.emitData(emitter, inputMedia);
                }
            });
        });
    }

    public static void uploadDynamicByInputMedia(String uuid, String message, List<TLRPC.InputMedia> inputMedia, int visibility, String topics,
                                                  String locationName, String locationAddress, double latitude, double longitude, List<Integer> allow_ids, List<Integer> dis_allow_ids) {
        // The API object comes from BufferRequest.create, so the call goes through the Rx adapter
        // path for BaseApi methods.
        RxUtil.addHttpSubscribe(BufferRequest.instance().create(BaseApi.class).uploadMoment(message, inputMedia, visibility, uuid, 0, topics,
                latitude, longitude, locationName, locationAddress, allow_ids, dis_allow_ids), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> response) {
                UploadDynamicEvent event = new UploadDynamicEvent(uuid);
                RxBus.getDefault().post(event);
            }

            @Override
            public void onError(Throwable e) {
                // The shared subscriber error handling runs first, then the failure is written to
                // the log.
                super.onError(e);
                FileLog.d("##oss## 发布朋友圈异常" + e);
            }
        });
    }
}
