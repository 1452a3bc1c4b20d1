/*
 * Shows a cancel/remind prompt. Cancel only dismisses. Remind calls the remind callback without
 * dismissing, so closing is left to whoever supplied it.
 */
package org.telegram.ui.mvp.envelope.pop

import android.content.Context
import android.widget.TextView
import butterknife.BindView
import com.guoliao.im.R
import org.telegram.base.BaseFullPopupWindow

class RemindReceivePop(context : Context) : BaseFullPopupWindow(context) {

    companion object

    @BindView(R.id.tvCancel)
    lateinit var tvCancel: TextView

    @BindView(R.id.tvRemind)
    lateinit var tvRemind: TextView

    /**
     * Must be assigned before tvRemind can be tapped, or the lateinit access throws.
     */
    lateinit var remind : () -> Unit

    override fun initViewAndData() {
        setAnimationStyle(R.style.PopupContextAnimation);

        tvCancel.setOnClickListener {  dismiss() }

        tvRemind.setOnClickListener { remind.invoke() }
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_remind_receive
    }
}
