package org.telegram.ui.mvp.walletusdt.presenter

import org.telegram.base.RxPresenter
import org.telegram.ui.mvp.walletusdt.activity.TransferSelectActivity

/**
 * Presenter of the payee list: recent chats and contacts come from the local controllers, so it
 * sends nothing itself.
 */
class TransferSelectPresenter : RxPresenter<TransferSelectActivity>()
