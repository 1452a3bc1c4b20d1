package org.telegram.ui.mvp.region.contract;

import org.telegram.base.BaseView;

/**
 * Callbacks from RegionPresenter once the server answers a setRegion request.
 */
public interface RegionContract$View extends BaseView {
    void onSetRegionSuccess();

    void onSetRegionFail();

}
