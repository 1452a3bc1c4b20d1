/*
 * Wires CameraScanActivity's views to its fields and click handlers with ButterKnife's Utils
 * helpers, and undoes that wiring on unbind. The constructor looks up each view in the source
 * hierarchy by id and fails if one is absent. It assigns each view to the target's field. For the
 * close, my-QR-code and gallery views it also attaches a debouncing click listener that calls the
 * matching target method. unbind can succeed once: it clears the target reference first, then
 * nulls every bound field and removes every listener.
 */
package org.telegram.ui.mvp.camera.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.messenger.camera.CameraView;

public class CameraScanActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null means the bindings have already been cleared.
     */
    private CameraScanActivity target;

    /**
     * The views that carry click listeners are kept here so unbind can remove those listeners
     * after the target's fields are nulled.
     */
    private View closeView;
    private View myQrCodeView;
    private View galleryView;

    public CameraScanActivity_ViewBinding(final CameraScanActivity target, View source) {
        this.target = target;

        View view;
        // The description string ends up in the exception message if the id is missing from the
        // layout. The view is fetched untyped because it is both cast into a field and given a
        // listener.
        view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'close'");
        target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        closeView = view;
        // ButterKnife's debouncing listener ignores repeat clicks that arrive before it re-enables
        // itself on the main thread, so a fast double tap calls close only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
        // Views without click handlers are found and cast in a single call.
        target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'mCameraView'", CameraView.class);
        target.mTvScanQrCode = Utils.findRequiredViewAsType(source, R.id.tv_scan_qrcode, "field 'mTvScanQrCode'", TextView.class);
        target.mIvLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'mIvLine'", ImageView.class);
        target.mIvDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'mIvDot'", ImageView.class);
        target.mLlTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'mLlTip'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_my_qrcode, "field 'mIvMyQrCode' and method 'showMyQrCode'");
        target.mIvMyQrCode = Utils.castView(view, R.id.iv_my_qrcode, "field 'mIvMyQrCode'", ImageView.class);
        myQrCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showMyQrCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_gallery, "field 'mIvGallery' and method 'showGallery'");
        target.mIvGallery = Utils.castView(view, R.id.iv_gallery, "field 'mIvGallery'", ImageView.class);
        galleryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showGallery();
            }
        });
    }

    @Override
    public void unbind() {
        CameraScanActivity target = this.target;
        // A second unbind throws instead of silently succeeding, because the target reference is
        // already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvClose = null;
        target.mCameraView = null;
        target.mTvScanQrCode = null;
        target.mIvLine = null;
        target.mIvDot = null;
        target.mLlTip = null;
        target.mIvMyQrCode = null;
        target.mIvGallery = null;

        // The listeners are removed so these views no longer hold the anonymous classes that
        // reference the activity.
        closeView.setOnClickListener(null);
        closeView = null;
        myQrCodeView.setOnClickListener(null);
        myQrCodeView = null;
        galleryView.setOnClickListener(null);
        galleryView = null;
    }
}
