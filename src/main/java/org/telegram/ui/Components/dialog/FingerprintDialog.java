/*
 * Presents a fingerprint prompt that forwards taps to a FingerprintDelegate: the icon asks the
 * delegate to check, and cancel tells the delegate and closes the dialog.
 * FingerprintDialog_ViewBinding attaches the clicks and calls the two public methods.
 */
package org.telegram.ui.Components.dialog;

import android.content.Context;
import android.os.Bundle;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.SimpleDialog;

/**
 * 指纹验证弹框
 */

public class FingerprintDialog extends SimpleDialog {

    private FingerprintDelegate mDelegate;
    public void setDelegate(FingerprintDelegate delegate) {
        mDelegate = delegate;
    }

    public FingerprintDialog(Context context) {
        super(context);
    }

    /**
     * Does not dismiss, so the dialog stays on screen after this tap.
     */
    @OnClick
    public void checkFingerprint() {
        if (mDelegate != null) {
            mDelegate.checkFingerprint();
        }
    }


    @OnClick
    public void cancelFingerprint() {
        if (mDelegate != null) {
            mDelegate.cancelFingerprint();
        }
        // Runs even when no delegate is set.
        dismiss();
    }


    @Override
    protected void initViewAndData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutById() {
        return R.layout.dialog_fingerprint;
    }

    public interface FingerprintDelegate {
        void checkFingerprint();

        void cancelFingerprint();
    }
}
