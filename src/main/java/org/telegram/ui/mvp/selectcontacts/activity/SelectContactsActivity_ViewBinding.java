/*
 * Binds seven views from a SelectContactsActivity layout into the activity's fields and clears
 * them again through ButterKnife's Unbinder contract. The constructor looks up each view by id
 * under the given source view and casts it to the field's type. unbind nulls the same fields and
 * works once per binding.
 */
package org.telegram.ui.mvp.selectcontacts.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SelectContactsActivity_ViewBinding implements Unbinder {
    private SelectContactsActivity target;

    /**
     * findRequiredViewAsType throws if an id is missing under source or the view has another type,
     * so the layout must contain all seven views before this runs.
     */
    public SelectContactsActivity_ViewBinding(SelectContactsActivity target, View source) {
        this.target = target;

        target.mHsvAvatar = Utils.findRequiredViewAsType(source, R.id.hsv_avatar, "field 'mHsvAvatar'", HorizontalScrollView.class);
        target.mLlSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mLlSearch'", LinearLayout.class);
        target.mLlAvatar = Utils.findRequiredViewAsType(source, R.id.ll_avatar, "field 'mLlAvatar'", LinearLayout.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        target.llLink = Utils.findRequiredViewAsType(source, R.id.llLink, "field 'llLink'", LinearLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
        target.tvInviteText = Utils.findRequiredViewAsType(source, R.id.tvInviteText, "field 'tvInviteText'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectContactsActivity target = this.target;
        // Clearing target before the fields makes unbind one-shot: any later call reaches this
        // check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHsvAvatar = null;
        target.mLlSearch = null;
        target.mLlAvatar = null;
        target.mEtSearch = null;
        target.llLink = null;
        target.llContent = null;
        target.tvInviteText = null;
    }
}
