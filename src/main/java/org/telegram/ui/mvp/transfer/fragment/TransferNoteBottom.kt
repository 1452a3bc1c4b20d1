/*
 * Shows a bottom sheet for entering a note and returns the text through a callback.
 * initViewAndData wires the buttons: cancel only closes the sheet, and sure closes it and then
 * passes the field's text, which may be empty, to delegate.
 */
package org.telegram.ui.mvp.transfer.fragment

import android.content.Context
import android.widget.Button
import android.widget.EditText
import butterknife.BindView
import com.blankj.utilcode.util.SizeUtils
import com.guoliao.im.R
import org.telegram.base.BaseBottom
import org.telegram.base.BasePresenter

class TransferNoteBottom(context: Context) : BaseBottom<BasePresenter<*>?>(context) {
    override fun getPeekHeight(): Int {
        return SizeUtils.dp2px(287f)
    }

    override fun getLayoutById(): Int {
        return R.layout.bottom_transfer_note
    }

    @BindView(R.id.content)
    lateinit var etContent: EditText

    @BindView(R.id.sure)
    lateinit var btSure: Button

    @BindView(R.id.cancel)
    lateinit var btCancel: Button

    /**
     * Set this before the user can tap sure, because invoking an unset lateinit property throws.
     */
    lateinit var delegate: (String) -> Unit

    override fun initViewAndData() {
        btCancel.setOnClickListener {
            dismiss()
        }
        btSure.setOnClickListener {
            dismiss()
            delegate.invoke(etContent.text.toString())
        }
    }

}
