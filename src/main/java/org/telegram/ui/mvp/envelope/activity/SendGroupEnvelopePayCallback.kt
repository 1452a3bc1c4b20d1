/*
 * Handles the code entered in the payment popup for a group red packet. It closes the popup, then
 * pays through the activity's presenter with that code, a new uuid and the shown total.
 */
package org.telegram.ui.mvp.envelope.activity

import java.util.concurrent.atomic.AtomicReference
import org.telegram.myUtil.uuid
import org.telegram.ui.mvp.walletusdt.pop.PayPop

/**
 * Pay-code callback for the group red packet; payPop must already hold the popup when this is
 * invoked, or the !! throws.
 */
internal class SendGroupEnvelopePayCallback:Function1<String, Unit> {

    private val activity:SendGroupEnvelopeActivity
    /**
     * Read only when invoked, so the popup may be stored in the holder after this callback is
     * built.
     */
    private val payPop:AtomicReference<PayPop?>

    internal constructor(payPop:AtomicReference<PayPop?>,activity: SendGroupEnvelopeActivity){
        this.activity = activity
        this.payPop = payPop
    }

    override fun invoke(it: String) {
        payPop.get()!!.dismiss()
        // The amount comes from the displayed tvAllMoney text, which must parse as a Double.
        activity.mPresenter.redPacketPay(it, uuid(), activity.tvAllMoney.text.toString().toDouble())
    }
}
