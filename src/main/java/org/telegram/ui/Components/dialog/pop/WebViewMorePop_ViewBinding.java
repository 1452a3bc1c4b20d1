/*
 * Binds the popup's views. The constructor looks up the background container and the three entry
 * views in the inflated source and routes their clicks to forward, share and report through
 * debouncing listeners; unbind reverses all of it.
 */
package org.telegram.ui.Components.dialog.pop;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class WebViewMorePop_ViewBinding implements Unbinder {

    private WebViewMorePop target;
    private View forwardView;
    private View shareView;
    private View reportView;

    public WebViewMorePop_ViewBinding(final WebViewMorePop target, View source) {
        this.target = target;
        // Each findRequired lookup fails with an exception naming the field or method when its id
        // is absent from the source view.
        target.llPopBg = Utils.findRequiredViewAsType(source, R.id.llPopBg, "field 'llPopBg'", LinearLayout.class);
        forwardView = Utils.findRequiredView(source, R.id.llForward, "method 'forward'");
        forwardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forward();
            }
        });

        shareView = Utils.findRequiredView(source, R.id.llShare, "method 'share'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });

        reportView = Utils.findRequiredView(source, R.id.llReport, "method 'report'");
        reportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.report();
            }
        });
    }

    @Override
    public void unbind() {
        WebViewMorePop target = this.target;
        // A second unbind finds target already null and throws, so unbinding must happen exactly
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llPopBg = null;

        // Clearing the listeners drops the anonymous handlers that hold a reference to the popup.
        forwardView.setOnClickListener(null);
        forwardView = null;

        shareView.setOnClickListener(null);
        shareView = null;

        reportView.setOnClickListener(null);
        reportView = null;
    }
}
