/*
 * Connects PayUsdtPasswordActivity to its layout. The constructor stores the pager, the titles,
 * hint and error texts, both PwdEditText inputs, the keypad and the submit button, then makes
 * submit taps call submit(). unbind detaches that listener and nulls every stored view, so the
 * activity holds no views afterwards.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.MyViewPager;
import org.telegram.ui.Components.NumKeyBoardView;
import org.telegram.ui.Components.PwdEditText;

/**
 * Binds PayUsdtPasswordActivity: the two pages (entry and confirmation), the keypad and submit.
 */
public class PayUsdtPasswordActivity_ViewBinding implements Unbinder {
    private PayUsdtPasswordActivity target;

    public PayUsdtPasswordActivity_ViewBinding(final PayUsdtPasswordActivity target, View source) {
        this.target = target;
        target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", MyViewPager.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
        target.mTvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'mTvSecondTitle'", TextView.class);
        target.mEtFirst = Utils.findRequiredViewAsType(source, R.id.et_first, "field 'mEtFirst'", PwdEditText.class);
        target.mEtSecond = Utils.findRequiredViewAsType(source, R.id.et_second, "field 'mEtSecond'", PwdEditText.class);
        // The description names both the field and the method because one view serves both. It
        // appears only in the exception text when tv_submit is missing or is not a TextView.
        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit' and method 'submit'", TextView.class);
        target.numKeyBoardView = Utils.findRequiredViewAsType(source, R.id.numKeyBoardView, "field 'numKeyBoardView'", NumKeyBoardView.class);
        // The listener is attached after all lookups, so a missing view throws before any tap can
        // reach the activity. Debouncing makes a quick double tap call submit() once.
        target.mTvSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is needed because this.target is cleared first, which also makes a second
        // unbind throw.
        PayUsdtPasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // The listener is removed while mTvSubmit is still set; nulling the field first would make
        // this line throw NullPointerException.
        target.mTvSubmit.setOnClickListener(null);
        target.mVpContainer = null;
        target.mTvTitle = null;
        target.mTvHint = null;
        target.mTvError = null;
        target.mTvSecondTitle = null;
        target.mEtFirst = null;
        target.mEtSecond = null;
        target.mTvSubmit = null;
        target.numKeyBoardView = null;
    }
}
