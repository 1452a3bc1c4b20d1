/*
 * Fills EnvelopePop's close, head and open images, its name and note texts and its detail
 * container from the source view when constructed. Each lookup throws if the id is missing or the
 * view there is of another class, and the message names the field. unbind drops this binding's
 * reference to the pop and throws if called a second time.
 */
package org.telegram.ui.mvp.envelope.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds EnvelopePop's views by the ids of its @BindView fields.
 */
public class EnvelopePop_ViewBinding implements Unbinder {
    private EnvelopePop target;

    public EnvelopePop_ViewBinding(EnvelopePop target, View source) {
        this.target = target;
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
        target.ivOpen = Utils.findRequiredViewAsType(source, R.id.ivOpen, "field 'ivOpen'", ImageView.class);
        target.llDetail = Utils.findRequiredViewAsType(source, R.id.llDetail, "field 'llDetail'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
