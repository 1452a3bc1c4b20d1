/*
 * A function object used as the confirm action of a transfer reminder popup. It reads the popup
 * from a shared AtomicReference at call time, so the reference can be filled after this callback
 * is built. It then builds a NotifyBean from the red packet record and passes it to the activity's
 * delegate.
 */
package org.telegram.ui.mvp.transfer.activity

import java.util.concurrent.atomic.AtomicReference
import org.telegram.entity.json.NotifyBean
import org.telegram.entity.json.WalletRedPacketDB
import org.telegram.ui.mvp.envelope.pop.RemindReceivePop

//关闭提醒弹窗并通过回调发送通知
internal class TransferStatusRemindCallback(private val remindReceivePop: AtomicReference<RemindReceivePop?>, private val walletRedPacketDB: WalletRedPacketDB, private val activity: TransferStatusActivity) : () -> Unit {
    /**
     * Runs as the confirm action of the reminder popup. The reference must already hold the popup,
     * or the non-null assertion throws before any notice is built.
     */
    override fun invoke() {
        // Dismissing comes first, so the popup is already closed when the bean is built and handed
        // on.
        remindReceivePop.get()!!.dismiss()
        val bean = NotifyBean()
        bean.amount=walletRedPacketDB.amount
        bean.order_id=walletRedPacketDB.order_id
        bean.owner_id=walletRedPacketDB.user_id
        bean.receive_id=walletRedPacketDB.dst_user_id
        bean.packet_type=walletRedPacketDB.packet_type
        // The bean copies sender, receiver, amount, order and packet type from the record, so the
        // listener gets the whole transfer identity.
        activity.delegate.invoke(bean)
    }

}
