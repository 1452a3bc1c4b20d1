/*
 * Fills EditBankCardActivity's title, cardholder, bank, card-number, bank-of-deposit and submit
 * fields from the layout, and sends taps on tv_submit to submit().
 */
package org.telegram.ui.mvp.wallet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds EditBankCardActivity's views by the ids of its @BindView fields and its click handlers.
 */
public class EditBankCardActivity_ViewBinding implements Unbinder {
    private EditBankCardActivity target;

    public EditBankCardActivity_ViewBinding(final EditBankCardActivity target, View source) {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mEtCardholder = Utils.findRequiredViewAsType(source, R.id.et_cardholder, "field 'mEtCardholder'", EditText.class);
        target.mEtBank = Utils.findRequiredViewAsType(source, R.id.et_bank, "field 'mEtBank'", EditText.class);
        target.mEtCardNumber = Utils.findRequiredViewAsType(source, R.id.et_card_number, "field 'mEtCardNumber'", EditText.class);
        target.mEtBankOfDeposit = Utils.findRequiredViewAsType(source, R.id.et_bank_of_deposit, "field 'mEtBankOfDeposit'", EditText.class);
        // tv_submit is both a bound field and the click source; findRequiredView on the next line
        // fetches the same view again, and either lookup throws if the id is missing.
        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        // Debouncing ignores any further click until the next frame, so a double tap submits once.
        Utils.findRequiredView(source, R.id.tv_submit, "method 'submit'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the target reference is cleared here; calling unbind again throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
