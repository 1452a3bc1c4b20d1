/*
 * Filler view placed after a dialog list, sized so rows plus filler reach the available height
 * plus one archive row. onMeasure sums row heights from the adapter's DialogsBean types, gets the
 * available height from the measure spec, the parent or a screen estimate, and sets its own height
 * to the gap. setAdapter must run before the first measure.
 */
package org.telegram.ui.mvp.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.DialogsBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.ui.ActionBar.ActionBar;

public class LastEmptyView extends View {

    /**
     * Read in onMeasure without a null check; every item must be a DialogsBean or the cast fails.
     */
    private BaseAdapter adapter;

    public LastEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = adapter.getData().size();
        boolean showArchive = MessagesController.getInstance().hasArchive();

        int height = 0;
        int dp = 0;

        View parentView = (View) getParent();
        int pt = parentView.getPaddingTop() - dp;
        // With no rows, or with no parent top padding and no archive, the filler stays at height
        // 0.
        if (count != 0 && (pt != 0 || showArchive)) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (height == 0) {
                height = parentView.getMeasuredHeight();
            }

            // Last fallback: screen height minus action bar, status bar and 98.1dp.
            if (height == 0) {
                height = ScreenUtils.getScreenHeight() - ActionBar.getCurrentActionBarHeight() - AndroidUtilities.statusBarHeight - AndroidUtilities.dp((float) 98.1);
            }
            height -= dp;

            int rwh = AndroidUtilities.dp(56);
            int ch = 0;
            // Types 1 and 3 count 56dp and type 2 counts 32dp; other types add nothing.
            for (int i = 0; i < count; i++) {
                if (((DialogsBean) adapter.getData().get(i)).type == 1 || ((DialogsBean) adapter.getData().get(i)).type == 3) {
                    ch += rwh;
                } else if (((DialogsBean) adapter.getData().get(i)).type == 2) {
                    ch += AndroidUtilities.dp(32);
                }
            }
            // The archive allowance is one full 56dp row, or nothing when there is no archive.
            int paddingTop = showArchive ? rwh : 0;
            // Here filler = available − rows + allowance, so rows + filler = available +
            // allowance; at 3x density, 1000px available and three type-1 rows (504px) give 1000 −
            // 504 + 168 = 664.
            if (ch < height) {
                height -= ch;
                height += paddingTop;
                if (pt != 0) {
                    height -= AndroidUtilities.statusBarHeight;
                }
                if (height < 0) {
                    height = 0;
                }
            } else {
                // Rows already overflow; only the part of the allowance not yet covered is added,
                // e.g. rows 1100 and available 1000 give overflow 100, so filler = 168 − 100 = 68,
                // and an overflow of at least 168 gives 0.
                height = ch - height;
                if (height < paddingTop) {
                    height = paddingTop - height;
                    if (pt != 0) {
                        height -= AndroidUtilities.statusBarHeight;
                    }
                    if (height < 0) {
                        height = 0;
                    }
                } else {
                    height = 0;
                }
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }


}
