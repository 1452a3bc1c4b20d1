/*
 * Fills SearchDynamicActivity's four @BindView fields from its layout and clears them in unbind.
 * The activity sets its own listeners on these views, so no listener is set or removed here.
 * Binding has to finish before initEvent uses mTvSearch and mEtSearch.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import java.util.List;
import org.telegram.base.RootActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.VideoPos;
import org.telegram.entity.response.SearchCountMessage;
import org.telegram.entity.response.SearchResult;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.dynamic.adapter.SearchDynamicAdapter;
import org.telegram.ui.mvp.dynamic.contract.SearchDynamicContract;
import org.telegram.ui.mvp.dynamic.presenter.SearchDynamicPresenter;

/**
 * Binds SearchDynamicActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class SearchDynamicActivity_ViewBinding implements Unbinder {
    private SearchDynamicActivity target;

    public SearchDynamicActivity_ViewBinding(final SearchDynamicActivity target, View source) {
        this.target = target;
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
        target.mLlHot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'mLlHot'", LinearLayout.class);
        target.mTvNoContent = Utils.findRequiredViewAsType(source, R.id.tv_no_content, "field 'mTvNoContent'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchDynamicActivity target = this.target;
        // A null target means unbind already ran, so a second call throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the binding no longer holds the activity.
        this.target = null;
        target.mEtSearch = null;
        target.mTvSearch = null;
        target.mLlHot = null;
        target.mTvNoContent = null;
    }
}
