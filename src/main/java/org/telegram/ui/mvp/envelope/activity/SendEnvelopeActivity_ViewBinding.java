/*
 * Binds the send-envelope screen's view fields to views in an inflated layout and clears them
 * again. The constructor finds ten views by resource id under the source view and stores each,
 * cast to its field type, on the target; unbind nulls the same fields and forgets the target, so
 * each binding can be released only once.
 */
package org.telegram.ui.mvp.envelope.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NumSureKeyBoardView;

public final class SendEnvelopeActivity_ViewBinding implements Unbinder {
    private SendEnvelopeActivity target;

    /**
     * Any view that is absent or of the wrong class makes Butterknife throw here; the quoted text
     * names the field in that error.
     */
    public SendEnvelopeActivity_ViewBinding(SendEnvelopeActivity target, View source) {
        this.target = target;

        target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
        target.llKeyboard = Utils.findRequiredViewAsType(source, R.id.llKeyboard, "field 'llKeyboard'", LinearLayout.class);
        target.numTransferKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numTransferKeyBoardView, "field 'numTransferKeyBoardView'", NumSureKeyBoardView.class);
        target.btSend = Utils.findRequiredViewAsType(source, R.id.btSend, "field 'btSend'", Button.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
        target.etNote = Utils.findRequiredViewAsType(source, R.id.etNote, "field 'etNote'", EditText.class);
        target.llTip = Utils.findRequiredViewAsType(source, R.id.llTip, "field 'llTip'", LinearLayout.class);
        target.llPaper = Utils.findRequiredViewAsType(source, R.id.llPaper, "field 'llPaper'", LinearLayout.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
        target.tvMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvMoneyTitle, "field 'tvMoneyTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        SendEnvelopeActivity target = this.target;
        // A second unbind call lands here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so that even if a later step failed, the binding
        // would still count as released.
        this.target = null;

        target.etMoney = null;
        target.llKeyboard = null;
        target.numTransferKeyBoardView = null;
        target.btSend = null;
        target.tvMoney = null;
        target.etNote = null;
        target.llTip = null;
        target.llPaper = null;
        target.tvTip = null;
        target.tvMoneyTitle = null;
    }
}
