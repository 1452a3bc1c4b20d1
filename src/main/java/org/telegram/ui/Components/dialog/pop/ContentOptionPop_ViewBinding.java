/*
 * Binds the option pop's copy and delete rows. The delete row is stored as tvDelete and also gets
 * a click handler; the copy row only gets a handler. Taps are debounced and call the pop's copy
 * and delete methods. unbind drops the field and both listeners.
 */
package org.telegram.ui.Components.dialog.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.guoliao.im.R;
import org.telegram.base.BasePopupWindow;
import org.telegram.entity.response.Comment;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;

/**
 * Binds ContentOptionPop's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class ContentOptionPop_ViewBinding implements Unbinder {
    private ContentOptionPop target;
    private View view0;
    private View view1;

    public ContentOptionPop_ViewBinding(final ContentOptionPop target, View source) {
        this.target = target;
        target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", TextView.class);
        view0 = Utils.findRequiredView(source, R.id.tvCopy, "method 'copy'");
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copy();
            }
        });
        // This is the same tvDelete view found above. view1 keeps a reference to it so unbind can
        // detach its listener.
        view1 = Utils.findRequiredView(source, R.id.tvDelete, "method 'delete'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @Override
    public void unbind() {
        ContentOptionPop target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tvDelete = null;
        view0.setOnClickListener(null);
        view0 = null;
        view1.setOnClickListener(null);
        view1 = null;
    }
}
