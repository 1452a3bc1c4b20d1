/*
 * Binds CameraScanResultActivity's single TextView field from the layout by id and clears it again
 * on unbind. A second unbind call throws, because the first call nulls the target reference.
 */
package org.telegram.ui.mvp.camera.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class CameraScanResultActivity_ViewBinding implements Unbinder {
    private CameraScanResultActivity target;

    public CameraScanResultActivity_ViewBinding(CameraScanResultActivity target, View source) {
        this.target = target;

        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        CameraScanResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;
    }
}
