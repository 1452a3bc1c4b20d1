/*
 * Binds GroupFilesFragment's search field, search bar, file background and FastScroll view by id
 * at construction, and nulls them in unbind(). Each lookup throws if the id is missing or the
 * view's class differs from the field's. A layout change must therefore keep these ids and types.
 */
package org.telegram.ui.mvp.groupdetail.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.FastScroll;

/**
 * Binds the views of GroupFilesFragment; the view ids must match that class.
 */
public class GroupFilesFragment_ViewBinding implements Unbinder {

    private GroupFilesFragment target;

    public GroupFilesFragment_ViewBinding(final GroupFilesFragment target, View source) {
        this.target = target;

        // The id is et_search and the field is etSearch, so renaming one side means editing this
        // line.
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.llSearch = Utils.findRequiredViewAsType(source, R.id.llSearch, "field 'llSearch'", LinearLayout.class);
        target.fileBg = Utils.findRequiredViewAsType(source, R.id.file_bg, "field 'fileBg'", FrameLayout.class);
        target.fastScrollView = Utils.findRequiredViewAsType(source, R.id.fastScrollView, "field 'fastScrollView'", FastScroll.class);
    }

    @Override
    public void unbind() {
        GroupFilesFragment target = this.target;
        // Unbinding twice throws rather than nulling already-cleared fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.etSearch = null;
        target.llSearch = null;
        target.fileBg = null;
        target.fastScrollView = null;
    }
}
