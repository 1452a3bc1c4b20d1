/*
 * Fills EnvelopePagerActivity's head image, name text and use button from the source layout when
 * constructed. A missing id, or a view of another class under it, makes the lookup throw with the
 * field named. unbind drops this binding's reference to the activity and throws if that was
 * already done.
 */
package org.telegram.ui.mvp.envelope.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds EnvelopePagerActivity's views by the ids of its @BindView fields.
 */
public class EnvelopePagerActivity_ViewBinding implements Unbinder {
    private EnvelopePagerActivity target;

    public EnvelopePagerActivity_ViewBinding(EnvelopePagerActivity target, View source) {
        this.target = target;
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.btUse = Utils.findRequiredViewAsType(source, R.id.btUse, "field 'btUse'", Button.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
