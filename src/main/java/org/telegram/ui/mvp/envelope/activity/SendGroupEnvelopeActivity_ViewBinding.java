/*
 * Binds the group-envelope screen's many view fields to views in an inflated layout and clears
 * them again. The constructor looks up each id under the source view, casts it to its field's type
 * and assigns it to the target. unbind nulls every field it set and drops the target. A binding is
 * therefore used in one order only: construct once, then unbind at most once. The twenty-nine
 * fields set in the constructor match the twenty-nine cleared in unbind one for one. Any field
 * added to one list must be added to the other, or it keeps its view after unbind.
 */
package org.telegram.ui.mvp.envelope.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.NumIntKeyBoardView;
import org.telegram.ui.Components.NumSureKeyBoardView;

public final class SendGroupEnvelopeActivity_ViewBinding implements Unbinder {
    private SendGroupEnvelopeActivity target;

    /**
     * Each lookup throws from Butterknife if its id is missing or the view has another class, so
     * the target receives either every field or an exception partway through, with earlier fields
     * already assigned.
     */
    public SendGroupEnvelopeActivity_ViewBinding(SendGroupEnvelopeActivity target, View source) {
        this.target = target;

        target.llTip = Utils.findRequiredViewAsType(source, R.id.llTip, "field 'llTip'", LinearLayout.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
        target.tvAllMoney = Utils.findRequiredViewAsType(source, R.id.tvAllMoney, "field 'tvAllMoney'", TextView.class);
        target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.tvSymbol, "field 'tvSymbol'", TextView.class);
        target.llType = Utils.findRequiredViewAsType(source, R.id.llType, "field 'llType'", LinearLayout.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
        target.llSendTo = Utils.findRequiredViewAsType(source, R.id.llSendTo, "field 'llSendTo'", LinearLayout.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.llNum = Utils.findRequiredViewAsType(source, R.id.llNum, "field 'llNum'", LinearLayout.class);
        target.etNum = Utils.findRequiredViewAsType(source, R.id.etNum, "field 'etNum'", EditText.class);
        target.tvGroupNum = Utils.findRequiredViewAsType(source, R.id.tvGroupNum, "field 'tvGroupNum'", TextView.class);
        target.tvNumTitle = Utils.findRequiredViewAsType(source, R.id.tvNumTitle, "field 'tvNumTitle'", TextView.class);
        target.llAllMoney = Utils.findRequiredViewAsType(source, R.id.llAllMoney, "field 'llAllMoney'", LinearLayout.class);
        target.etMoney = Utils.findRequiredViewAsType(source, R.id.etMoney, "field 'etMoney'", EditText.class);
        target.etAllMoney = Utils.findRequiredViewAsType(source, R.id.etAllMoney, "field 'etAllMoney'", EditText.class);
        target.llSingleMoney = Utils.findRequiredViewAsType(source, R.id.llSingleMoney, "field 'llSingleMoney'", LinearLayout.class);
        target.llNote = Utils.findRequiredViewAsType(source, R.id.llNote, "field 'llNote'", LinearLayout.class);
        target.llPaper = Utils.findRequiredViewAsType(source, R.id.llPaper, "field 'llPaper'", LinearLayout.class);
        target.etNote = Utils.findRequiredViewAsType(source, R.id.etNote, "field 'etNote'", EditText.class);
        target.btSend = Utils.findRequiredViewAsType(source, R.id.btSend, "field 'btSend'", Button.class);
        target.tvMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvMoneyTitle, "field 'tvMoneyTitle'", TextView.class);
        target.tvAllMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvAllMoneyTitle, "field 'tvAllMoneyTitle'", TextView.class);
        target.tvSendToTitle = Utils.findRequiredViewAsType(source, R.id.tvSendToTitle, "field 'tvSendToTitle'", TextView.class);
        target.tvNumSymbol = Utils.findRequiredViewAsType(source, R.id.tvNumSymbol, "field 'tvNumSymbol'", TextView.class);
        // Two keyboard containers are bound: llKeyboard and llKeyboardInt. Each has its own
        // keyboard view below, one of type NumIntKeyBoardView and one of type NumSureKeyBoardView,
        // so the screen can hold both at once.
        target.llKeyboard = Utils.findRequiredViewAsType(source, R.id.llKeyboard, "field 'llKeyboard'", LinearLayout.class);
        target.llKeyboardInt = Utils.findRequiredViewAsType(source, R.id.llKeyboardInt, "field 'llKeyboardInt'", LinearLayout.class);
        target.numIntKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numIntKeyBoardView, "field 'numIntKeyBoardView'", NumIntKeyBoardView.class);
        target.numTransferKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numTransferKeyBoardView, "field 'numTransferKeyBoardView'", NumSureKeyBoardView.class);
    }

    @Override
    public void unbind() {
        SendGroupEnvelopeActivity target = this.target;
        // Reached on a repeated unbind, since the first call leaves target null; the exception
        // makes a double release fail loudly instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is reset before the view fields are cleared; the local copy keeps the target
        // reachable for the rest of this method.
        this.target = null;

        // These are nulled so the screen object no longer holds references to views of a layout
        // that may be discarded.
        target.llTip = null;
        target.tvTip = null;
        target.tvAllMoney = null;
        target.tvSymbol = null;
        target.llType = null;
        target.tvType = null;
        target.llSendTo = null;
        target.ivHead = null;
        target.tvName = null;
        target.llNum = null;
        target.etNum = null;
        target.tvGroupNum = null;
        target.tvNumTitle = null;
        target.llAllMoney = null;
        target.etMoney = null;
        target.etAllMoney = null;
        target.llSingleMoney = null;
        target.llNote = null;
        target.llPaper = null;
        target.etNote = null;
        target.btSend = null;
        target.tvMoneyTitle = null;
        target.tvAllMoneyTitle = null;
        target.tvSendToTitle = null;
        target.tvNumSymbol = null;
        target.llKeyboard = null;
        target.llKeyboardInt = null;
        target.numIntKeyBoardView = null;
        target.numTransferKeyBoardView = null;
    }
}
