/*
 * Single-layout list adapter built on the multi-type adapter. Every item gets one fixed view type,
 * and that type is registered with a provider that inflates getLayoutId() and binds through the
 * adapter's own convert. Subclasses can therefore use it like a plain one-layout adapter. It also
 * offers header insertion that can shrink the empty view, and default hooks for a letter index.
 */
package org.telegram.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

public class BaseAdapter<T> extends MultipleItemRvAdapter<T, BaseViewHolder> {

    public BaseAdapter() {
        this(null);
    }

    public BaseAdapter(@Nullable List<T> data) {
        super(data);
        // Called after super(data); it completes the multi-type setup that registerItemProvider
        // below takes part in.
        finishInitialize();
    }


    @Override
    protected int getViewType(T t) {
        // -255 must match the type registered in registerItemProvider, or items would have no
        // provider.
        return -255;
    }

    @Override
    public void registerItemProvider() {
        registerThisProvider(-255, getLayoutId());
    }

    /**
     * The anonymous provider returns the captured type and layout and delegates binding to
     * BaseAdapter.convert, dropping the position argument.
     */
    protected void registerThisProvider(final int type, final int layoutId) {
        mProviderDelegate.registerProvider(new SimpleItemProvider<T>(type, layoutId) {

            @Override
            public int viewType() {
                return type;
            }

            @Override
            public int layout() {
                return layoutId;
            }

            @Override
            public void convert(BaseViewHolder baseViewHolder, T t, final int i) {
                BaseAdapter.this.convert(baseViewHolder, t);
            }
        });
    }

    /**
     * With resetLayout set and a FrameLayout empty view, the empty view's height is reduced by the
     * header's height. Example: a 1000 px empty view with a 200 px header becomes 800 px.
     */
    public int addHeaderView(View header, boolean resetLayout) {
        int index = super.addHeaderView(header);
        if (resetLayout && getEmptyView() instanceof FrameLayout) {
            // Posting defers the sizing until the header has been laid out, since its height is
            // not known before that.
            header.post(() -> {
                ViewGroup viewGroup = (ViewGroup) getEmptyView();
                ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                params.height = viewGroup.getHeight() - header.getHeight();
                viewGroup.setLayoutParams(params);
            });
        }
        return index;
    }

    /**
     * Builds a new 28-entry index on every call: an up arrow, A to Z, and "#".
     */
    protected String[] getLetters() {
        return new String[]{
                "↑", "A", "B", "C", "D",
                "E", "F", "G", "H",
                "I", "J", "K", "L", "M",
                "N", "O", "P", "Q",
                "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z", "#",
        };
    }

    /**
     * By default no letter maps to a position (-1) and no position to a letter (""); index-aware
     * subclasses override both.
     */
    protected int getPositionWithLetter(String letter) {
        return -1;
    }

    protected String getLetterWithPosition(int position) {
        return "";
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * Turns the layout position into a data index by subtracting header rows. Example: with 2
     * headers, layout position 2 gives 0, so the result is false only for the first data row.
     */
    protected boolean isNotFirstPosition(BaseViewHolder viewHolder) {
        return viewHolder.getLayoutPosition() - getHeaderLayoutCount() != 0;
    }
}
