/*
 * Binds the nickname screen's views to its fields and sends clicks on the clear icon and confirm
 * to cleanNickName and changeNickName. unbind undoes all of this once.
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

public class ChangeGroupNicknameActivity_ViewBinding implements Unbinder {

    /**
     * A null value means the bindings have already been released.
     */
    private ChangeGroupNicknameActivity target;
    /**
     * Kept only so unbind can detach its listener.
     */
    private View ivCleanView;
    private View tvConfirmView;

    public ChangeGroupNicknameActivity_ViewBinding(final ChangeGroupNicknameActivity target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing or the type is wrong, so a layout mismatch
        // fails at bind time.
        target.mCivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'mCivAvatar'", ImageView.class);
        target.mEtGroupNickname = Utils.findRequiredViewAsType(source, R.id.et_group_nickname, "field 'mEtGroupNickname'", EditText.class);
        // One lookup serves both the field and the click listener.
        View view = Utils.findRequiredView(source, R.id.iv_clean, "field 'mIvClean' and method 'cleanNickName'");
        target.mIvClean = Utils.castView(view, R.id.iv_clean, "field 'mIvClean'", ImageView.class);
        ivCleanView = view;
        // The debouncing listener ignores repeat clicks until it resets on the main thread.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cleanNickName();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'changeNickName'");
        target.mTvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
        tvConfirmView = view;
        // A double tap on confirm calls changeNickName only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeNickName();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target was already cleared.
        ChangeGroupNicknameActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCivAvatar = null;
        target.mEtGroupNickname = null;
        target.mIvClean = null;
        target.mTvConfirm = null;

        // Listeners are detached before the references are dropped, so the released views cannot
        // call the screen.
        ivCleanView.setOnClickListener(null);
        ivCleanView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
    }
}
