/*
 * Calls a presenter makes on its view for progress, paging, errors, no-network and loading states.
 */
package org.telegram.base;

public interface BaseView {

    void finishView();

    void showProgress();

    void stopProgress();

    void initRequest();

    long getPage();

    boolean isNoNetState();

    void stateError();

    void handleError(Exception e);

    void stateLoading();

    void showNoNetView();

    void finishLoading();

}
