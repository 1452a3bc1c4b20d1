/*
 * Shows a list of report reasons. Tapping one passes that view's text to the delegate, or shows a
 * success toast when no delegate is set, and closes the dialog either way.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.myUtil.MyToastUtil;

/**
 * 举报
 */

public class ReportDialog extends SimpleDialog {

    @Override
    protected void initViewAndData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_report;
    }

    private Delegate mDelegate;

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ReportDialog(Context context) {
        super(context);
    }

    /**
     * The clicked view must be a TextView because its label becomes the reason string; any other
     * view type throws ClassCastException.
     */
    @OnClick
    public void reason(View view) {
        if (mDelegate != null) {
            mDelegate.select(((TextView) view).getText().toString());
        }else{
            MyToastUtil.showShort(R.string.ReportSuccess);
        }
        dismiss();
    }


    /**
     * Receives the label text of the chosen reason.
     */
    public interface Delegate {
        void select(String reason);
    }
}
