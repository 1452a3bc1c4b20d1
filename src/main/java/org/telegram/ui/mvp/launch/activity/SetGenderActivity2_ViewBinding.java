/*
 * Binds SetGenderActivity2 to its layout. The two check mark images go into the activity's fields,
 * and the male and female containers call selectMale and selectFemale through debouncing
 * listeners. unbind clears all of it and throws if called a second time.
 */
package org.telegram.ui.mvp.launch.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SetGenderActivity2_ViewBinding implements Unbinder {
    private SetGenderActivity2 target;

    private View viewFlMale;
    private View viewFlFemale;

    public SetGenderActivity2_ViewBinding(final SetGenderActivity2 target, View source) {
        this.target = target;

        target.mIvMaleSelect = Utils.findRequiredViewAsType(source, R.id.iv_male_select, "field 'mIvMaleSelect'", ImageView.class);
        target.mIvFemaleSelect = Utils.findRequiredViewAsType(source, R.id.iv_female_select, "field 'mIvFemaleSelect'", ImageView.class);

        View view;
        // The click targets are the containers around each option, not the check mark images.
        view = Utils.findRequiredView(source, R.id.fl_male, "method 'selectMale'");
        viewFlMale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectMale();
            }
        });

        view = Utils.findRequiredView(source, R.id.fl_female, "method 'selectFemale'");
        viewFlFemale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectFemale();
            }
        });
    }

    @Override
    public void unbind() {
        SetGenderActivity2 target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before clearing the fields is what makes a repeated unbind fail fast.
        this.target = null;

        target.mIvMaleSelect = null;
        target.mIvFemaleSelect = null;

        // Listeners are cleared before the view references are dropped, because they capture the
        // activity.
        viewFlMale.setOnClickListener(null);
        viewFlMale = null;
        viewFlFemale.setOnClickListener(null);
        viewFlFemale = null;
    }
}
