/*
 * A presenter with no members of its own, typed to BaseView.
 */
package org.telegram.ui.mvp.game.presenter

import org.telegram.base.BaseView
import org.telegram.base.RxPresenter

class GameCenterPresenter : RxPresenter<BaseView>() {
}
