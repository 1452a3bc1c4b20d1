/*
 * Binder for the search header holder. Its constructor looks up the required tv_title view as a
 * TextView, and unbind throws IllegalStateException whenever the stored target is null.
 */
package org.telegram.ui.mvp.topic.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SearchTopicFragment$HeadViewHolder_ViewBinding implements Unbinder {
    private SearchTopicFragment$HeadViewHolder target;

    public SearchTopicFragment$HeadViewHolder_ViewBinding(SearchTopicFragment$HeadViewHolder target, View source) {
        TextView title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
