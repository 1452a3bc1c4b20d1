/*
 * Binds CountrySelectActivity's letter bar, top row and cancel text by id at construction.
 * unbind() releases only this binding's reference to the activity and leaves the three fields set.
 * A second unbind() throws.
 */
package org.telegram.ui.mvp.launch.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.LetterSideBar;

/**
 * Binds the letter bar, the top row and its cancel text of CountrySelectActivity.
 */
public class CountrySelectActivity_ViewBinding implements Unbinder {
    private CountrySelectActivity target;

    public CountrySelectActivity_ViewBinding(CountrySelectActivity target, View source) {
        this.target = target;
        // The id base_letter_bar does not match the field name, so renaming either side needs this
        // line changed.
        target.letterSideBar = Utils.findRequiredViewAsType(source, R.id.base_letter_bar, "field 'letterSideBar'", LetterSideBar.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target doubles as the bound flag; a null target means unbind() already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
