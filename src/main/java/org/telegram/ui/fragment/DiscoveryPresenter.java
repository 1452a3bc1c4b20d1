/*
 * Inherits all behaviour from RxPresenter, typed to a plain BaseView.
 */
package org.telegram.ui.fragment;

import org.telegram.base.BaseView;
import org.telegram.base.RxPresenter;

public class DiscoveryPresenter extends RxPresenter<BaseView> {
}
