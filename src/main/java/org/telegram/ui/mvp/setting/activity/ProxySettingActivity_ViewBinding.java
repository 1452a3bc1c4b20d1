/*
 * Connects ProxySettingActivity's annotated fields and click handlers to views found in the
 * inflated layout, and undoes this in unbind. The constructor looks up each required view, stores
 * it in the activity, and attaches a debouncing click listener that calls useProxy,
 * useProxyForCalls or addProxy. The three views with listeners are also kept in fields here so
 * unbind can detach their listeners.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class ProxySettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private ProxySettingActivity target;

    private View view;
    private View view2;
    private View view3;

    public ProxySettingActivity_ViewBinding(final ProxySettingActivity target, View source) {
        this.target = target;

        // findRequiredView throws, naming the field and method, if the id is not in the layout.
        View view = Utils.findRequiredView(source, R.id.siv_use_proxy, "field 'mSivUseProxy' and method 'useProxy'");
        target.mSivUseProxy = Utils.castView(view, R.id.siv_use_proxy, "field 'mSivUseProxy'", SimpleItemView.class);
        this.view = view;
        // DebouncingOnClickListener filters rapid repeated taps before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.useProxy();
            }
        });

        target.mLlProxies = Utils.findRequiredViewAsType(source, R.id.ll_proxies, "field 'mLlProxies'", LinearLayout.class);

        View view2 = Utils.findRequiredView(source, R.id.siv_use_proxy_for_calls, "field 'mSivUseProxyForCalls' and method 'useProxyForCalls'");
        target.mSivUseProxyForCalls = Utils.castView(view2, R.id.siv_use_proxy_for_calls, "field 'mSivUseProxyForCalls'", SimpleItemView.class);
        this.view2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.useProxyForCalls();
            }
        });

        target.mTvProxyCallsTip = Utils.findRequiredViewAsType(source, R.id.tv_proxy_calls_tip, "field 'mTvProxyCallsTip'", TextView.class);

        // The add row has no field in the activity; only its click is bound.
        View view3 = Utils.findRequiredView(source, R.id.siv_add_proxy, "method 'addProxy'");
        this.view3 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addProxy();
            }
        });

    }

    @Override
    public void unbind() {
        ProxySettingActivity target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSivUseProxy = null;
        target.mLlProxies = null;
        target.mSivUseProxyForCalls = null;
        target.mTvProxyCallsTip = null;

        // Listeners are detached so the views no longer reach the activity through them.
        this.view.setOnClickListener(null);
        this.view = null;

        this.view2.setOnClickListener(null);
        this.view2 = null;

        this.view3.setOnClickListener(null);
        this.view3 = null;

    }
}
