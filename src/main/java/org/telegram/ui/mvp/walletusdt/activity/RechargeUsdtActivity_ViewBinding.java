/*
 * Fills RechargeUsdtActivity's ten view fields from the source view: the close, share and save
 * controls, the QR code image, the address text with its copy icon, the network row and label, and
 * the ivKefu icon. No click listeners are set here, so the activity attaches its own handlers
 * after binding.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds RechargeUsdtActivity's views by the ids of its @BindView fields.
 */
public class RechargeUsdtActivity_ViewBinding implements Unbinder {
    private RechargeUsdtActivity target;

    public RechargeUsdtActivity_ViewBinding(RechargeUsdtActivity target, View source) {
        this.target = target;
        // Each findRequiredViewAsType throws IllegalStateException naming the field if the id is
        // absent or the view has another type. A layout edit that renames an id therefore fails at
        // binding time, not later.
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
        target.llBg = Utils.findRequiredViewAsType(source, R.id.llBg, "field 'llBg'", LinearLayout.class);
        target.btShare = Utils.findRequiredViewAsType(source, R.id.btShare, "field 'btShare'", Button.class);
        target.btSave = Utils.findRequiredViewAsType(source, R.id.btSave, "field 'btSave'", Button.class);
        target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.ivQRCode, "field 'ivQRCode'", ImageView.class);
        target.ivCopy = Utils.findRequiredViewAsType(source, R.id.ivCopy, "field 'ivCopy'", ImageView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.llNetwork = Utils.findRequiredViewAsType(source, R.id.llNetwork, "field 'llNetwork'", LinearLayout.class);
        target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.tvNetwork, "field 'tvNetwork'", TextView.class);
        target.ivKefu = Utils.findRequiredViewAsType(source, R.id.ivKefu, "field 'ivKefu'", ImageView.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
