/*
 * Binds the pay-loading popup's motion layout and one dot view, and clears both fields on unbind.
 * It follows the same single-release rule as the other bindings.
 */
package org.telegram.ui.mvp.envelope.pop;

import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public final class PayLoadingPop_ViewBinding implements Unbinder {
    private PayLoadingPop target;

    public PayLoadingPop_ViewBinding(PayLoadingPop target, View source) {
        this.target = target;

        target.motionLayout = Utils.findRequiredViewAsType(source, R.id.motionLayout, "field 'motionLayout'", MotionLayout.class);
        // Stored as a plain View, so no cast or class check is made here, unlike the MotionLayout
        // lookup above.
        target.dot1 = Utils.findRequiredView(source, R.id.dot1, "field 'dot1'");
    }

    @Override
    public void unbind() {
        PayLoadingPop target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.motionLayout = null;
        target.dot1 = null;
    }
}
