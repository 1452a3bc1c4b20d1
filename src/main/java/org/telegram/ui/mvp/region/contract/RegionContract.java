package org.telegram.ui.mvp.region.contract;

import org.telegram.base.BaseView;

/**
 * Defines the success and failure callbacks a view receives after a region update request.
 */
public interface RegionContract {
    /**
     * Callbacks from RegionPresenter once the server answers a setRegion request.
     */
    interface View extends BaseView {
        void onSetRegionSuccess();

        void onSetRegionFail();

    }
}
