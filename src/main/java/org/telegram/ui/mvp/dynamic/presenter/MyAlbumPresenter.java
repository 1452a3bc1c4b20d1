/*
 * Adds no members to RxPresenter and uses it with no view type.
 */
package org.telegram.ui.mvp.dynamic.presenter;

import org.telegram.base.RxPresenter;

public class MyAlbumPresenter extends RxPresenter {

}
