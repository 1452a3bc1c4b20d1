/*
 * Binds PayPop's title, pay type row, keypad, password input, money text and close icon from the
 * source view onto the popup. No view, including the close icon, gets a listener here, so PayPop
 * wires dismissal, keypad input and password handling itself.
 */
package org.telegram.ui.mvp.walletusdt.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.telegram.ui.Components.NumKeyBoardView;
import org.telegram.ui.Components.PwdEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds PayPop's views by the ids of its @BindView fields.
 */
public class PayPop_ViewBinding implements Unbinder {
    private PayPop target;

    public PayPop_ViewBinding(final PayPop target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.llPayType = Utils.findRequiredViewAsType(source, R.id.ll_pay_type, "field 'llPayType'", LinearLayout.class);
        // numKeyBoardView and etPwd must be the app's NumKeyBoardView and PwdEditText. A stock
        // view under these ids fails the type check and throws IllegalStateException.
        target.numKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numKeyBoardView, "field 'numKeyBoardView'", NumKeyBoardView.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", PwdEditText.class);
        target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
