/*
 * Shows a progress text in a small dialog; setProgress stores the text and shows it at once if the
 * view is bound, and initViewAndData falls back to the connecting string when nothing was stored.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;
import org.telegram.myUtil.ResUtil;

/**
 * A small dialog telling how far a network task got (tvProgress); the caller updates the text.
 */
public class NetworkDialog extends SimpleDialog {

    /**
     * Package-private so NetworkDialog_ViewBinding can assign it; null until bound and after
     * unbind.
     */
    TextView tvProgress;
    private CharSequence mProgress;

    public NetworkDialog(Context context) {
        super(context);
    }

    protected int getLayoutById() {
        return R.layout.dialog_network;
    }

    protected void initViewAndData(Bundle savedInstanceState) {
        tvProgress.setText(mProgress != null ? mProgress : ResUtil.getS(R.string.NetworkConnecting));
    }

    public void setProgress(CharSequence progress) {
        // Stored so text set before the view exists still appears when initViewAndData runs.
        mProgress = progress;
        if (tvProgress != null) {
            tvProgress.setText(progress);
        }
    }
}
