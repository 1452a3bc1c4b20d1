/*
 * Loads one user's photo moments ten at a time and tags each moment with a list item type by day,
 * so the view can mark where a new day begins. mLastTime carries the last day seen across pages
 * and is cleared on page 0.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.item.MultiItem;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.TimeUtil;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.MyCircleOfFriendContract;

public class MyCircleOfFriendPresenter extends RxPresenter<MyCircleOfFriendContract.View> {
    private int mLastTime;

    public void requestDynamicList(int userId) {
        addHttpSubscribe(mBaseApi.getUserPhotosMoments(userId, mView.getPage(), 10),
            new CommonSubscriber<RespResult<Moments>>() {
                @Override
                public void onNext(RespResult<Moments> respResult) {
                    if (respResult.getIncludeNull() == null || ObjectUtils.isEmpty(respResult.get().list)) {
                        mView.showDynamicList(null, -1);
                    } else {
                        List<Moment> itemList = respResult.get().list;
                        // The next cursor is the last moment_id when a full page of 10 came back,
                        // otherwise -1 to mark the end.
                        mView.showDynamicList(parseList(respResult.get().list, userId == UserConfig.getInstance().clientUserId),
                            itemList.size() >= 10 ? itemList.get(itemList.size() - 1).moment_id : -1);
                    }
                }
            });
    }

    private List<MultiItem<Moment>> parseList(List<Moment> data, boolean isSelfUser) {
        if (mView.getPage() == 0) {
            mLastTime = 0;
        }
        List<MultiItem<Moment>> itemList = new ArrayList<>();
        int type;
        for (Moment moment : data) {
            // 17 continues the current day, 16 starts a new one
            if (TimeUtil.isSameDay(mLastTime, moment.time) || (TimeUtil.isToday(mLastTime = moment.time) && isSelfUser)) {
                type = 17;
            } else {
                type = 16;
            }
            itemList.add(new MultiItem(type, moment));
        }
        return itemList;
    }
}
