/*
 * Loads a user's moments page by page and hands the merged list to the DynamicFragment view.
 * requestDynamic copies the adapter's current items, drops them when the view reports page 0,
 * appends the response, and passes the view a cursor for the next request.
 */
package org.telegram.ui.mvp.userdetail.presenter;

import com.blankj.utilcode.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.userdetail.fragment.DynamicFragment;

public class DynamicPresenter extends RxPresenter<DynamicFragment> {

    public void requestDynamic(int userId) {
        // The copy is taken before the request, so the callback merges with the list as it stood
        // when paging started. Page 0 is a fresh load, so earlier items are discarded.
        ArrayList<Moment> data = new ArrayList<>();
        data.addAll(mView.mAdapter.getData());
        if (mView.getPage() == 0) {
            data.clear();
        }
        addHttpSubscribe(mBaseApi.getUserPhotosMomentsCacheCache(userId, mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<Moments>>() {
            @Override
            public void onNext(RespResult<Moments> result) {
                mView.setNextPage(0);
                ArrayList<Moment> list = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    list.add(data.get(i));
                }
                if (result.getIncludeNull() == null || ObjectUtils.isEmpty(result.get().list)) {
                    if (result.getIncludeNull() != null && result.get().list != null) {
                        list.addAll(result.get().list);
                    }
                    mView.showDynamic(list, -1);
                } else {
                    List<Moment> loadList = result.get().list;
                    list.addAll(result.get().list);
                    // The next cursor is the id of the last loaded moment, for example 1205 when
                    // the page ends with moment 1205. A cursor of -1 tells the view there is
                    // nothing more; the null or empty case above also sends -1.
                    mView.showDynamic(list, hasNextPage(loadList) ? loadList.get(loadList.size() - 1).moment_id : -1);
                }
            }
        });
    }
}
