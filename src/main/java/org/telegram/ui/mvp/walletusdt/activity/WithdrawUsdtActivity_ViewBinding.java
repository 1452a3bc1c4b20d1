/*
 * Binds WithdrawUsdtActivity's withdrawal form: the balance, the network row and label, and the
 * address input with its scan icon and red tip. It also binds the amount input with the all button
 * and red tip, the general tip, the fee and received-amount texts, and the withdraw button. No
 * listeners are set, so the activity wires input checks and taps after this constructor.
 */
package org.telegram.ui.mvp.walletusdt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds WithdrawUsdtActivity's views by the ids of its @BindView fields.
 */
public class WithdrawUsdtActivity_ViewBinding implements Unbinder {
    private WithdrawUsdtActivity target;

    public WithdrawUsdtActivity_ViewBinding(final WithdrawUsdtActivity target, View source) {
        this.target = target;
        // Ids here mix snake_case and camelCase (tv_balance, tvNetwork, ll_network), so when the
        // layout changes each field must be matched to its id exactly as written.
        target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.tvNetwork, "field 'tvNetwork'", TextView.class);
        target.llNetwork = Utils.findRequiredViewAsType(source, R.id.ll_network, "field 'llNetwork'", LinearLayout.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
        target.ivScan = Utils.findRequiredViewAsType(source, R.id.ivScan, "field 'ivScan'", ImageView.class);
        target.tvRedAddressTip = Utils.findRequiredViewAsType(source, R.id.tvRedAddressTip, "field 'tvRedAddressTip'", TextView.class);
        target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
        target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
        target.tvRedNumTip = Utils.findRequiredViewAsType(source, R.id.tvRedNumTip, "field 'tvRedNumTip'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
        target.tvRealUsdt = Utils.findRequiredViewAsType(source, R.id.tv_realUsdt, "field 'tvRealUsdt'", TextView.class);
        // The field btWithdraw takes the view with id tvBtBind, which must be a Button.
        target.btWithdraw = Utils.findRequiredViewAsType(source, R.id.tvBtBind, "field 'btWithdraw'", Button.class);
    }

    @Override
    public void unbind() {
        // Only target is cleared, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
