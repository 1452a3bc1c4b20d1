/*
 * Declares an activity screen on SimpleActivity that overrides its layout and setup hooks.
 */
package org.telegram.ui.mvp.game.activity

import org.telegram.base.SimpleActivity

class GameCenterWebViewActivity : SimpleActivity(){
    override fun getLayoutById(): Int {
        throw AbstractMethodError()
    }

    override fun initViewAndData() {
        throw AbstractMethodError()
    }
}
