/*
 * Sends a new search-state value to the server under privacy key KEY_SEARCH_STATE and reports the
 * outcome to the view.
 */
package org.telegram.ui.mvp.setting.presenter;

import org.telegram.base.RxPresenter;
import org.telegram.component.CommonSubscriber;
import org.telegram.entity.response.BoolResponse;
import org.telegram.net.response.RespResult;
import org.telegram.ui.mvp.setting.contract.AddMeContract;

public class AddMePresenter extends RxPresenter<AddMeContract.View> {

    /**
     * Privacy key of the search ways (user_search_state) for setNewPrivacy.
     */
    public static final int KEY_SEARCH_STATE = 5;

    public void setSearchState(int searchState) {
        addHttpSubscribe(mBaseApi.setNewPrivacy(KEY_SEARCH_STATE, searchState), new CommonSubscriber<RespResult<BoolResponse>>() {
            @Override
            public void onNext(RespResult<BoolResponse> respResult) {
                // The requested value is passed back with the success flag, so the view learns
                // which value the result belongs to without storing it.
                mView.onSetSearchState(BoolResponse.isSuccess(respResult), searchState);
            }
        });
    }
}
