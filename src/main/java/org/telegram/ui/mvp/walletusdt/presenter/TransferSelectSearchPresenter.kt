/*
 * Picks a phone or a username search from the query's characters, then passes the found users, or
 * an empty list, to the screen.
 */
package org.telegram.ui.mvp.walletusdt.presenter

import org.telegram.base.RxPresenter
import org.telegram.component.CommonSubscriber
import org.telegram.entity.response.UserList
import org.telegram.net.response.RespResult
import org.telegram.ui.mvp.walletusdt.activity.TransferSelectSearchActivity

/**
 * Searches the server for payees who are not contacts: a number by phone, other text by username.
 */
class TransferSelectSearchPresenter : RxPresenter<TransferSelectSearchActivity>() {
    fun search(query: String) {
        // "13812345678" is all digits and goes by phone, while "+86138" has a plus and goes by
        // username. An empty query counts as all digits, and isDigit also accepts non-ASCII
        // digits.
        val request = if (query.all { it.isDigit() }) mBaseApi.searchUserByPhone(query, 20) else mBaseApi.searchUserByUsername(query, 20)
        addHttpSubscribe(request, object : CommonSubscriber<RespResult<UserList>>() {
            override fun onNext(result: RespResult<UserList>) {
                mView.changeData(if (result.isEmpty) ArrayList() else result.get().list)
            }
        })
    }
}
