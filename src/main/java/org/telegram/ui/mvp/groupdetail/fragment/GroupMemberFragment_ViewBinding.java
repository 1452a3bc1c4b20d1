/*
 * Binds GroupMemberFragment's search field, file background and search bar by id at construction,
 * and resets them to null in unbind(). Lookups throw when an id is missing or the type differs, so
 * the fragment's layout must contain all three views.
 */
package org.telegram.ui.mvp.groupdetail.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds the views of GroupMemberFragment; the view ids must match that class.
 */
public class GroupMemberFragment_ViewBinding implements Unbinder {

    private GroupMemberFragment target;

    public GroupMemberFragment_ViewBinding(final GroupMemberFragment target, View source) {
        this.target = target;

        // The layout ids (et_search, file_bg) differ from the field names, so both sides must be
        // renamed together.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.fileBg = Utils.findRequiredViewAsType(source, R.id.file_bg, "field 'fileBg'", FrameLayout.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GroupMemberFragment target = this.target;
        // A second unbind() throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etSearch = null;
        target.fileBg = null;
        target.llSearch = null;
    }
}
