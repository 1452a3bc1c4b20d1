/*
 * Connects the storage usage screen's layout to its activity: the constructor looks up each
 * required view in the inflated layout, stores seven of them in the activity's fields and routes
 * clicks on four views to the activity's handler methods. The constructor must get the layout root
 * that holds every listed id, because each lookup throws if its view is absent. unbind undoes all
 * of it once: it clears the fields, detaches the listeners and drops the target, so a second call
 * throws.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.SimpleItemView;

public class StorageUsageActivity_ViewBinding implements Unbinder {
    private StorageUsageActivity target;

    /**
     * References to the four clickable views, kept only so unbind can remove their listeners; the
     * field names are used as they stand.
     */
    private View view2131299309;
    private View view2131299813;
    private View view2131299314;
    private View view2131299312;

    public StorageUsageActivity_ViewBinding(final StorageUsageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text only names the field in that error.
        target.mFlCalculating = Utils.findRequiredViewAsType(source, R.id.fl_calculating, "field 'mFlCalculating'", FrameLayout.class);
        target.mTvCalculating = Utils.findRequiredViewAsType(source, R.id.tv_calculating, "field 'mTvCalculating'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvUsedSpace = Utils.findRequiredViewAsType(source, R.id.tv_used_space, "field 'mTvUsedSpace'", TextView.class);
        // This view is both a field and a click source, so it is looked up once, cast separately,
        // and its description names both uses.
        View view = Utils.findRequiredView(source, R.id.siv_keep_media, "field 'mSivKeepMedia' and method 'showKeepMediaDialog'");
        target.mSivKeepMedia = Utils.castView(view, R.id.siv_keep_media, "field 'mSivKeepMedia'", SimpleItemView.class);
        view2131299813 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a fast double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showKeepMediaDialog();
            }
        });
        target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'mTvCacheSize'", TextView.class);
        target.mTvDataBaseSize = Utils.findRequiredViewAsType(source, R.id.tv_database_size, "field 'mTvDataBaseSize'", TextView.class);
        // The manage storage view is bound only for its click and is not stored in any activity
        // field.
        view = Utils.findRequiredView(source, R.id.tv_manage_storage, "method 'manageStorage'");
        view2131299314 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.manageStorage();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_clear_database, "method 'clearDatabase'");
        view2131299309 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearDatabase();
            }
        });
        view = Utils.findRequiredView(source, R.id.siv_clear_chat_records, "method 'clearChatRecords'");
        view2131299312 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearChatRecords();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy keeps the target usable after this.target is cleared; the null check makes
        // a repeated unbind fail loudly instead of silently.
        StorageUsageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlCalculating = null;
        target.mTvCalculating = null;
        target.mProgressBar = null;
        target.mTvUsedSpace = null;
        target.mSivKeepMedia = null;
        target.mTvCacheSize = null;
        target.mTvDataBaseSize = null;

        // Removing the listeners stops these views from keeping the anonymous listeners, which
        // point back at the activity.
        view2131299813.setOnClickListener(null);
        view2131299813 = null;
        view2131299314.setOnClickListener(null);
        view2131299314 = null;
        view2131299309.setOnClickListener(null);
        view2131299309 = null;
        view2131299312.setOnClickListener(null);
        view2131299312 = null;
    }
}
