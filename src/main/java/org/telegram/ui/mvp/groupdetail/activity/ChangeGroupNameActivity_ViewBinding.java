/*
 * Binds the name screen's layout views to its fields and sends clicks on the clear icon and the
 * confirm button to cleanName and changeName. unbind later clears those fields and detaches the
 * listeners.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ChangeGroupNameActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks these bindings as released.
     */
    private ChangeGroupNameActivity target;
    /**
     * Kept only so unbind can remove its click listener.
     */
    private View ivCleanView;
    private View tvConfirmView;

    public ChangeGroupNameActivity_ViewBinding(final ChangeGroupNameActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception if the id is missing or the view has the
        // wrong type, so layout mismatches show up at bind time.
        target.mTvChangeGroupTitle = Utils.findRequiredViewAsType(source, R.id.tv_change_group_title, "field 'mTvChangeGroupTitle'", TextView.class);
        target.mTvChangeGroupTip = Utils.findRequiredViewAsType(source, R.id.tv_change_group_tip, "field 'mTvChangeGroupTip'", TextView.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'mEtGroupName'", EditText.class);
        // The clickable view is fetched once, cast into its field and kept, so one lookup serves
        // both the field and the listener.
        View view = Utils.findRequiredView(source, R.id.iv_clean, "field 'mIvClean' and method 'cleanName'");
        target.mIvClean = Utils.castView(view, R.id.iv_clean, "field 'mIvClean'", ImageView.class);
        ivCleanView = view;
        // The debouncing listener ignores a repeated click until its reset has run on the main
        // thread, so a double tap does not clear twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cleanName();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'changeName'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        tvConfirmView = view;
        // The same debouncing keeps a double tap on confirm from calling changeName twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeName();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws instead of clearing twice.
        ChangeGroupNameActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvChangeGroupTitle = null;
        target.mTvChangeGroupTip = null;
        target.mIvAvatar = null;
        target.mEtGroupName = null;
        target.mIvClean = null;
        target.mTvConfirm = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the screen.
        ivCleanView.setOnClickListener(null);
        ivCleanView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
    }
}
