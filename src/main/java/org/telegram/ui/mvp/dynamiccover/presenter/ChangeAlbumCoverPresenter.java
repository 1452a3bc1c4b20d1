/*
 * Presenter for the album cover screens; it adds no members to RxPresenter.
 */
package org.telegram.ui.mvp.dynamiccover.presenter;

import org.telegram.base.RxPresenter;

public class ChangeAlbumCoverPresenter extends RxPresenter {

}
