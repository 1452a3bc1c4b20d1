/*
 * Publishes a new moment and searches topics for the publish screen. Publishing passes all its
 * arguments to DynamicService and then closes the view. Topic search sends non-empty queries to
 * the server and answers the view with a list, empty rather than null, together with the query it
 * was for.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.MomentTopic;
import org.telegram.entity.response.MomentTopicList;
import org.telegram.messenger.MediaController;
import org.telegram.net.response.RespResult;
import org.telegram.net.service.DynamicService;
import org.telegram.ui.mvp.dynamic.contract.PublishDynamicContract;

public class PublishDynamicPresenter extends RxPresenter<PublishDynamicContract.View> {


    public void uploadDynamic(String moment_uuid, String content, List<MediaController.PhotoEntry> photoEntryList, int image_size, String topics, String location_name, String location_address, double location_latitude, double location_longitude,List<Integer> allow_ids,List<Integer> dis_allow_ids) {
        DynamicService.uploadDynamic(moment_uuid, content, photoEntryList, image_size, topics, location_name, location_address, location_latitude, location_longitude,allow_ids,dis_allow_ids);

        // finishView runs as soon as uploadDynamic returns; no result of the upload is checked
        // here.
        mView.finishView();
    }

    public void searchTopic(String query) {
        if (TextUtils.isEmpty(query)) {
            // An empty query sends no request and clears the list.
            mView.showTopicList(new ArrayList<>(), query);
        } else {
            // The view's page is cast to int for this API.
            addHttpSubscribe(mBaseApi.searchTopicList(query, (int) mView.getPage(), mCountPerPage),
                new CommonSubscriber<RespResult<MomentTopicList>>() {
                    @Override
                    public void onNext(RespResult<MomentTopicList> respResult) {
                        if (respResult.isEmpty() || ObjectUtils.isEmpty(respResult.get().list)) {
                            mView.showTopicList(new ArrayList<>(), query);
                        } else {
                            List<MomentTopic> itemList = respResult.get().list;
                            mView.showTopicList(itemList, query);
                        }
                    }
                });
        }
    }
}
