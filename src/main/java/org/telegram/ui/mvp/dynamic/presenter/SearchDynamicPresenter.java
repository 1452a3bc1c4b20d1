/*
 * Runs the moment search screen's three server calls and hands each result to the view. search
 * pages through moments by the page value the view reports and passes back the last moment's id as
 * the next cursor, or -1 when there is none. getWantList and getHotList fetch suggestion and
 * trending term lists of fixed size (6 and 20) and ignore empty replies.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import java.util.List;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.Moment;
import org.telegram.entity.response.Moments;
import org.telegram.entity.response.SearchCountMessageList;
import org.telegram.entity.response.SearchResultList;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.dynamic.contract.SearchDynamicContract;

public class SearchDynamicPresenter extends RxPresenter<SearchDynamicContract.View> {
    private int wantPage = 0;

    public void search(String query) {
        addHttpSubscribe(mBaseApi.searchMoments(query, (int) mView.getPage(), mCountPerPage), new CommonSubscriber<RespResult<Moments>>() {
            @Override
            public void onNext(RespResult<Moments> momentsRespResult) {
                if (momentsRespResult.isEmpty()) {
                    mView.onSearchResult(null, -1L);
                } else {
                    // The no-content flag depends only on pageMax being 1, not on whether the list
                    // is empty, and the list is still delivered below.
                    mView.showNoContent(momentsRespResult.get().pageMax == 1);
                    List<Moment> list = momentsRespResult.get().list;
                    // The next cursor is the last moment's id when hasNextPage accepts the list,
                    // otherwise -1, which ends paging.
                    mView.onSearchResult(list, hasNextPage(list) ? list.get(list.size() - 1).moment_id : -1L);
                }
            }
        });
    }

    public void getWantList() {
        addHttpSubscribe(mBaseApi.getSearchList(0, 6), new CommonSubscriber<RespResult<SearchResultList>>() {
            @Override
            public void onNext(RespResult<SearchResultList> searchResultListRespResult) {
                if (searchResultListRespResult.isEmpty())
                    return;
                // A reply shorter than the 6 requested resets wantPage to 0, and a full one
                // advances it by one.
                if (searchResultListRespResult.get().strs.size() < 6)
                    wantPage = 0;
                else
                    wantPage++;
                mView.updateWantList(searchResultListRespResult.get().strs);
            }
        });
    }

    public void getHotList() {
        addHttpSubscribe(mBaseApi.getHotSearchList(0, 20), new CommonSubscriber<RespResult<SearchCountMessageList>>() {
            @Override
            public void onNext(RespResult<SearchCountMessageList> respResult) {
                if (respResult.isEmpty())
                    return;
                mView.updateHotList(respResult.get().getList());
            }
        });
    }
}
