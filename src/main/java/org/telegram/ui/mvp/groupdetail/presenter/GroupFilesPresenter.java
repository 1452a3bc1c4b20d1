/*
 * Loads one page of a conversation's media, or of a user's moments, and hands it to the files
 * view. Request types 10, 11, 12, 14 and 15 become history types 0, 1, 3, 5 and 6, and any other
 * value except 16 passes through unchanged. Type 16 instead fetches moments over HTTP and returns
 * early. Message results are filtered, reversed and delivered on the UI thread with -1 as the next
 * id, while moment results carry a cursor for the next page.
 */
package org.telegram.ui.mvp.groupdetail.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.UserConfig;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.contract.GroupFilesContract;

public class GroupFilesPresenter extends RxPresenter<GroupFilesContract.View> {

    public void loadMedias(int dialogId, int requestType, int point, int limit) {
        // Map the page's media type to the history loader's type; 16 loads the user's moments instead
        int type = requestType;
        if (requestType == 10) {
            type = 0;
        } else if (requestType == 11) {
            type = 1;
        } else if (requestType == 12) {
            type = 3;
        } else if (requestType == 14) {
            type = 5;
        } else if (requestType == 15) {
            type = 6;
        } else if (requestType == 16) {
            // Paging for moments comes from the view's getPage() and the inherited mCountPerPage,
            // and dialogId is sent as the id whose moments are requested.
            addHttpSubscribe(mBaseApi.getUserPhotosMomentsCache(dialogId, mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<Moments>>() {
                @Override
                public void onNext(RespResult<Moments> momentsRespResult) {
                    ArrayList<Moment> data = new ArrayList<>();
                    // A response with no payload or an empty list still reaches the view, as an
                    // empty list.
                    if (momentsRespResult.getIncludeNull() != null && !ObjectUtils.isEmpty(momentsRespResult.get().list)) {
                        data.addAll(momentsRespResult.get().list);
                    }
                    // -1 tells the view there is no further page; otherwise the last moment's id
                    // in this batch becomes the cursor for the next request.
                    long nextId = -1;
                    if (GroupFilesPresenter.this.hasNextPage(data)) {
                        nextId = data.get(data.size() - 1).moment_id;
                    }
                    mView.onLoadDynamicUser(data, nextId);
                }
            });
            return;
        }

        MessagesController.getInstance(UserConfig.selectedAccount).loadHistoryMessagesWithType(dialogId, type, new MessagesStorage.BackList<TLRPC.Message>() {
            @Override
            public void back(List<TLRPC.Message> messages) {
                // Removing in place shifts the next element into index i, so i-- makes the loop
                // check that index again. For [empty, empty, msg], both empties are removed and
                // only msg stays.
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i) instanceof TLRPC.TL_messageEmpty || messages.get(i).action instanceof TLRPC.TL_messageActionHistoryClear) {
                        messages.remove(i);
                        i--;
                    }
                }
                // The filtered list is reversed in place, so the view receives the same list
                // object in opposite order.
                Collections.reverse(messages);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view gets the caller's original requestType, not the remapped
                        // history type.
                        mView.onLoadMedias(requestType, messages, -1L);
                    }
                });
            }
        });
    }
}
