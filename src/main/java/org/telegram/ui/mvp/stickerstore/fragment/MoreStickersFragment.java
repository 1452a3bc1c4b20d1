/*
 * A store page that adds one text row beneath the banner; tapping it opens StickerNewActivity. It
 * relies on the base class calling addHeaders after the banner header is added and before the list
 * is bound.
 */
package org.telegram.ui.mvp.stickerstore.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.myUtil.ResUtil;
import org.telegram.ui.mvp.stickerstore.activity.StickerNewActivity;
import org.telegram.ui.mvp.stickerstore.adapter.StickerAdapter;

/**
 * 更多: the featured sets, with a row that opens the whole paged catalogue (StickerNewActivity).
 */
public class MoreStickersFragment extends StickerPageFragment {

    @Override
    protected void addHeaders(StickerAdapter adapter) {
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        TextView more = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_sticker_more, null, false);
        more.setText(ResUtil.getS(R.string.NewRecommendation));
        more.setOnClickListener(v -> {
            // When mBaseFragment is null, the tap does nothing.
            if (mBaseFragment != null) {
                mBaseFragment.presentFragment(StickerNewActivity.instance());
            }
        });
        adapter.addHeaderView(more);
    }

    public static MoreStickersFragment instance() {
        return new MoreStickersFragment();
    }
}
