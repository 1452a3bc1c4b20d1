/*
 * Stores TRXChangeActivity's views on it: the scan icon, balance text, address and amount inputs,
 * rate text, a RecyclerView, and the tvAll and tvAdd texts. The binding sets no listeners or
 * adapter, so the activity configures the RecyclerView and taps itself once this constructor
 * returns.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds TRXChangeActivity's views by the ids of its @BindView fields.
 */
public class TRXChangeActivity_ViewBinding implements Unbinder {
    private TRXChangeActivity target;

    public TRXChangeActivity_ViewBinding(TRXChangeActivity target, View source) {
        this.target = target;
        target.ivScan = Utils.findRequiredViewAsType(source, R.id.ivScan, "field 'ivScan'", ImageView.class);
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tvBalance, "field 'tvBalance'", TextView.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
        target.etNum = Utils.findRequiredViewAsType(source, R.id.etNum, "field 'etNum'", EditText.class);
        target.tvRate = Utils.findRequiredViewAsType(source, R.id.tvRate, "field 'tvRate'", TextView.class);
        // This is the androidx RecyclerView; a layout using another class under this id fails the
        // type check and throws.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tvAll, "field 'tvAll'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tvAdd, "field 'tvAdd'", TextView.class);
    }

    @Override
    public void unbind() {
        // A repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
