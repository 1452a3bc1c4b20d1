/*
 * Presenter that only tells the deposit screen to refresh itself.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import org.telegram.base.RxPresenter
import org.telegram.ui.mvp.walletusdt.activity.RechargeUsdtActivity

/**
 * Presenter of the deposit screen: the address travels in the screen's arguments, so there is
 * nothing to request; getData shows it.
 */
class RechargeUsdtPresenter : RxPresenter<RechargeUsdtActivity>() {
    /**
     * Sends no request; it calls updateUI on the attached view at once.
     */
    fun getData() {
        mView.updateUI()
    }
}
