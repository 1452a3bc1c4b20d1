/*
 * Presenter with no behaviour beyond what RxPresenter provides.
 */
package org.telegram.ui.mvp.topic.presenter;

import org.telegram.base.RxPresenter;

public class SearchTopicPresenter extends RxPresenter {
}
