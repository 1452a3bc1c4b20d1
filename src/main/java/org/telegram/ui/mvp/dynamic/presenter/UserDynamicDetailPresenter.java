/*
 * Loads one of several moment lists for a user or a search query, chosen by type, and passes it to
 * the view with the next page's cursor. Each call uses the view's current page and mCountPerPage,
 * and a null or empty reply yields no items and -1.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.UserDynamicDetailContract;

public class UserDynamicDetailPresenter extends RxPresenter<UserDynamicDetailContract.View> {

    public void requestDynamic(int type, int userId, String query) {
        // Type 2 loads collections, 1 liked photos, 3 conversation search, 4 moment search, and
        // any other value the user's photos. Types 3 and 4 ignore userId, and the rest ignore
        // query.
        addHttpSubscribe(type == 2 ? mBaseApi.getCollectDynamicList(userId, mView.getPage(), mCountPerPage)
                : type == 1 ? mBaseApi.getUserLikePhotosMoments(userId, mView.getPage(), mCountPerPage)
                : type == 3 ? mBaseApi.searchMomentsByConversation(query, (int) mView.getPage(), mCountPerPage)
                : type == 4 ? mBaseApi.searchMoments(query, (int) mView.getPage(), mCountPerPage)
                : mBaseApi.getUserPhotosMoments(userId, mView.getPage(), mCountPerPage),
                new CommonSubscriber<RespResult<Moments>>() {
            @Override
            public void onNext(RespResult<Moments> momentsRespResult) {
                if (momentsRespResult.getIncludeNull() == null || ObjectUtils.isEmpty(momentsRespResult.get().list)) {
                    mView.showList(null, -1L);
                } else {
                    List<Moment> list = momentsRespResult.get().list;
                    long page = -1L;
                    // conversation search pages by number, the others by the last item's id
                    if (type == 3) {
                        // For example, a full page while on page 2 gives next page 3, and a short
                        // page gives -1.
                        page = list.size() >= mCountPerPage ? mView.getPage() + 1L : -1L;
                    } else {
                        // A short page ends paging with -1. A full one passes the last item's id
                        // as chosen by getLastId.
                        page = list.size() >= mCountPerPage ? getLastId(type, list.get(list.size() - 1)) : -1L;
                    }
                    mView.showList(momentsRespResult.get().list, page);
                }
            }
        });
    }

    /**
     * Collection lists page by the item's collectId, and every other type pages by moment_id.
     */
    private long getLastId(int type, Moment moment) {
        return type == 2 ? moment.collectId : moment.moment_id;
    }
}
