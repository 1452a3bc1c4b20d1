/*
 * Contract for presenters bound to a BaseView: attach, detach, and flags for the initial request
 * and the loading page.
 */
package org.telegram.base;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

    void setNeedInitRequest(boolean need);

    void setNeedShowLoadingPage(boolean need);
}
