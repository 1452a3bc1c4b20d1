/*
 * Presenter that declares nothing beyond what RxPresenter provides.
 */
package org.telegram.ui.mvp.dynamiccover.presenter;

import org.telegram.base.RxPresenter;

public class RecommendCoverPresenter extends RxPresenter {

}
