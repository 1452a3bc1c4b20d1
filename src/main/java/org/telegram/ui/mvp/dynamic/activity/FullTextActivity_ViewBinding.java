/*
 * Binds the single text view of FullTextActivity and releases it on unbind.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.guoliao.im.R;
import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.ResUtil;

/**
 * Binds FullTextActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class FullTextActivity_ViewBinding implements Unbinder {
    private FullTextActivity target;

    public FullTextActivity_ViewBinding(final FullTextActivity target, View source) {
        this.target = target;
        // Throws if tv_content is missing or is not a TextView. The message names mTvContent.
        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        FullTextActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTvContent = null;
    }
}
