/*
 * Attaches SearchTopicActivity's back icon, title and top bar views to its fields, and detaches
 * them again on unbind. The constructor does all the lookups at once, and unbind may run only
 * once.
 */
package org.telegram.ui.mvp.search.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;
import java.util.ArrayList;
import java.util.List;
import org.telegram.base.RootActivity;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.activity.TiktokActivity;
import org.telegram.ui.mvp.search.adapter.SearchSingleAdapter;
import org.telegram.ui.mvp.search.contract.SearchContract;
import org.telegram.ui.mvp.search.presenter.SearchSinglePresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * Binds SearchTopicActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class SearchTopicActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are gone.
     */
    private SearchTopicActivity target;

    public SearchTopicActivity_ViewBinding(final SearchTopicActivity target, View source) {
        this.target = target;
        // Each lookup finds the id under source and casts it to the given class. ButterKnife
        // throws if the view is absent, and the quoted text names the field in that error.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTopicTitle = Utils.findRequiredViewAsType(source, R.id.tvTopicTitle, "field 'tvTopicTitle'", TextView.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.llTop, "field 'llTop'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SearchTopicActivity target = this.target;
        if (target == null) {
            // A second unbind fails here rather than doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the view fields means the activity no longer holds on to the old views.
        target.ivBack = null;
        target.tvTopicTitle = null;
        target.llTop = null;
    }
}
