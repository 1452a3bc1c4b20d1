/*
 * Links CameraActivity's bound fields to views in its inflated layout and routes clicks on the
 * switch and close icons to switchCamera and close through debouncing listeners. unbind reverses
 * this by nulling the fields and detaching the listeners; a second unbind throws because the
 * target is already cleared.
 */
package org.telegram.ui.mvp.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.messenger.camera.CameraView;
import org.telegram.ui.Components.ShutterButton1;

public class CameraActivity_ViewBinding implements Unbinder {
    private CameraActivity target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View view7f0902b5;
    private View view7f090249;

    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description when the id is missing from the
        // layout, so every bound view must be present.
        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'mIvSwitch' and method 'switchCamera'");
        target.mIvSwitch = Utils.castView(view, R.id.iv_switch, "field 'mIvSwitch'", ImageView.class);
        view7f0902b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchCamera();
            }
        });
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraView.class);
        target.mTvCameraTip = Utils.findRequiredViewAsType(source, R.id.tv_camera_tip, "field 'mTvCameraTip'", TextView.class);
        target.mShutterButton = Utils.findRequiredViewAsType(source, R.id.btn_shutter, "field 'mShutterButton'", ShutterButton1.class);
        view = Utils.findRequiredView(source, R.id.iv_down, "field 'mIvDown' and method 'close'");
        target.mIvDown = Utils.castView(view, R.id.iv_down, "field 'mIvDown'", ImageView.class);
        view7f090249 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        CameraActivity target = this.target;
        // A null target marks bindings that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvSwitch = null;
        target.mCameraView = null;
        target.mTvCameraTip = null;
        target.mShutterButton = null;
        target.mIvDown = null;

        // Removing the listeners drops the views' references to the activity.
        view7f0902b5.setOnClickListener(null);
        view7f0902b5 = null;
        view7f090249.setOnClickListener(null);
        view7f090249 = null;

    }

}
