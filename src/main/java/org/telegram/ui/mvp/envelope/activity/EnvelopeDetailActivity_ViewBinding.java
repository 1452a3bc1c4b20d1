/*
 * Fills EnvelopeDetailActivity's back, more and bottom-description fields from the source layout
 * when constructed. Each lookup throws if its id is absent or its view has another class, and the
 * message names the field. unbind drops this binding's reference to the activity and throws on a
 * second call, since target is then already null.
 */
package org.telegram.ui.mvp.envelope.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds EnvelopeDetailActivity's views by the ids of its @BindView fields.
 */
public class EnvelopeDetailActivity_ViewBinding implements Unbinder {
    private EnvelopeDetailActivity target;

    public EnvelopeDetailActivity_ViewBinding(final EnvelopeDetailActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", ImageView.class);
        target.tvBottomDesc = Utils.findRequiredViewAsType(source, R.id.tvBottomDesc, "field 'tvBottomDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
