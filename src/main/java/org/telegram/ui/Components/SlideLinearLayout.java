/*
 * A LinearLayout that reports horizontal scrollability from a flag set by its owner.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlideLinearLayout extends LinearLayout {
    private boolean canScrollHorizontally;//是否可以左右滑动
    public SlideLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScrollHorizontally(boolean canScrollHorizontally){
        this.canScrollHorizontally = canScrollHorizontally;
    }

    /**
     * Gives the same answer for both directions. It is false until setCanScrollHorizontally is
     * called.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHorizontally;
    }

}
