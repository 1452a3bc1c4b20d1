/*
 * Connects the ten view fields of a ChangeDetailWithdrawActivity to the matching views under a
 * given layout root, and clears them again on unbind. The constructor looks up and casts each id,
 * and fails if a view is absent or has another class. unbind may run only once, because it clears
 * the stored target and a second call throws.
 */
package org.telegram.ui.mvp.wallet.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.WithdrawFlowView;

public class ChangeDetailWithdrawActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private ChangeDetailWithdrawActivity target;

    public ChangeDetailWithdrawActivity_ViewBinding(ChangeDetailWithdrawActivity target, View source) {
        this.target = target;

        // Each lookup uses the same id as the field's @BindView. The description string names the
        // field in the error raised when the view is missing or of the wrong class.
        target.mTvWithdrawTo = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_to, "field 'mTvWithdrawTo'", TextView.class);
        target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
        target.mWithdrawFlowView = Utils.findRequiredViewAsType(source, R.id.withdraw_flow_view, "field 'mWithdrawFlowView'", WithdrawFlowView.class);
        target.mTvApplyTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'mTvApplyTime'", TextView.class);
        target.mFlDoneTime = Utils.findRequiredViewAsType(source, R.id.fl_done_time, "field 'mFlDoneTime'", FrameLayout.class);
        target.mTvDoneTime = Utils.findRequiredViewAsType(source, R.id.tv_done_time, "field 'mTvDoneTime'", TextView.class);
        target.mTvDealOdd = Utils.findRequiredViewAsType(source, R.id.tv_deal_odd, "field 'mTvDealOdd'", TextView.class);
        target.mTvWithdrawType = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_type, "field 'mTvWithdrawType'", TextView.class);
        target.mTvWithdrawAccount = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_account, "field 'mTvWithdrawAccount'", TextView.class);
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be nulled after the member itself is cleared.
        ChangeDetailWithdrawActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so a repeated unbind reaches the exception above.
        this.target = null;

        // Nulling every field drops the activity's references into the view tree.
        target.mTvWithdrawTo = null;
        target.mTvAmount = null;
        target.mWithdrawFlowView = null;
        target.mTvApplyTime = null;
        target.mFlDoneTime = null;
        target.mTvDoneTime = null;
        target.mTvDealOdd = null;
        target.mTvWithdrawType = null;
        target.mTvWithdrawAccount = null;
        target.mTvBalance = null;
    }
}
