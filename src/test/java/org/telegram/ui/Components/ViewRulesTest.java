/*
 * Checks the rules of layout and state widgets on bare views inside a Robolectric activity. Each
 * test builds the views by hand, then measures them with an exact width and, where needed, an
 * unspecified height, and lays them out to the measured size. After that it reads back positions,
 * child counts, values or listener calls. FlowLayout wrapping, LoadStateHelper's single state
 * view, NumberPicker's clamping, Switch's change reports and MyViewPager's paging of children from
 * inflation are covered.
 */
package org.telegram.ui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.guoliao.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Rules of the layout and state views the screens build on. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The margin layout params from LayoutHelper carry the exact size. The view is added before
     * the layout is measured.
     */
    private View child(FlowLayout layout, int width, int height) {
        View view = new View(activity);
        view.setLayoutParams(LayoutHelper.createMargin(width, height));
        layout.addView(view);
        return view;
    }

    /**
     * An unspecified height lets the group size itself to its wrapped rows; it is then laid out at
     * the height it measured.
     */
    private static void layout(ViewGroup group, int width) {
        group.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        group.layout(0, 0, width, group.getMeasuredHeight());
    }

    @Test
    public void flowLayoutWrapsAtTheWidthAndTheColumnCount() {
        FlowLayout flow = new FlowLayout(activity);
        // Three views 40 px wide in a width of 100: two fit (80), and the third wraps to (0, 10),
        // making the height 20.
        View a = child(flow, 40, 10), b = child(flow, 40, 10), c = child(flow, 40, 10);
        layout(flow, 100);
        assertEquals(40, b.getLeft());
        assertEquals(0, c.getLeft());
        assertEquals(10, c.getTop());
        assertEquals(20, flow.getMeasuredHeight());

        // With one column, every view starts a new row, so the tops are 0, 10 and 20.
        flow.setColumnCount(1);
        layout(flow, 100);
        assertEquals(0, b.getLeft());
        assertEquals(20, c.getTop());
        assertEquals(0, a.getTop());
    }

    @Test
    public void loadStateHelperShowsOneViewOfTheCurrentState() {
        FrameLayout container = new FrameLayout(activity);
        LoadStateHelper helper = new LoadStateHelper(container);

        helper.stateNoNet();
        assertTrue(helper.isNoNetState());
        assertEquals(1, container.getChildCount());
        // The no-net view is a group whose first child is the text showing NetError.
        TextView text = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.NetError), text.getText().toString());

        // The loading view replaces the no-net view rather than adding to it, so the count stays
        // at 1.
        helper.stateLoading();
        assertFalse(helper.isNoNetState());
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof RadialProgressView);

        // a screen's own empty view, added to the container by the screen itself, is kept once
        View[] own = new View[1];
        // This factory adds its own view to the parent. The helper must not add it again, so the
        // container still holds one child, and that child is this very view.
        helper.setCreateStatusView((parent, layoutId, hint) -> {
            own[0] = new LinearLayout(activity);
            parent.addView(own[0]);
            return own[0];
        });
        helper.stateEmpty();
        assertEquals(LoadStateHelper.STATE_EMPTY, helper.getState());
        assertEquals(1, container.getChildCount());
        assertSame(own[0], container.getChildAt(0));
    }

    @Test
    public void numberPickerKeepsValuesInItsRange() {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(20);
        // 25 is clamped to the maximum, 20, and -3 to the minimum, 0.
        picker.setValue(25);
        assertEquals(20, picker.getValue());
        picker.setValue(-3);
        assertEquals(0, picker.getValue());
    }

    @Test
    public void switchReportsEachChangeOnceAndLeavesTapsToItsOwner() {
        Switch view = new Switch(activity);
        List<Boolean> changes = new ArrayList<>();
        view.setOnCheckedChangeListener((v, checked) -> changes.add(checked));
        // The first call reports true. Setting true again reports nothing, and so does
        // performClick. Setting false reports false, which gives [true, false].
        view.setChecked(true, false);
        view.setChecked(true, true);
        view.performClick();
        view.setChecked(false, false);
        assertEquals(List.of(true, false), changes);
        assertFalse(view.isChecked());
    }

    @Test
    public void pagerChildrenFromTheLayoutBecomeItsPages() {
        MyViewPager pager = new MyViewPager(activity);
        View first = new View(activity), second = new View(activity);
        pager.addView(first);
        pager.addView(second);
        // Called by hand as inflation from XML would call it, turning the two added children into
        // pages.
        pager.onFinishInflate();
        pager.setCanScroll(false);
        activity.setContentView(pager, new FrameLayout.LayoutParams(300, 600));
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 600);
        assertEquals(2, pager.getAdapter().getCount());
        // The second page keeps the pager as its parent.
        assertSame(pager, second.getParent());

        // Moving without animation, with scrolling turned off for the user, still switches the
        // page. Pages are as wide as the pager, so the second page starts 300 px right of the
        // first.
        pager.scrollToPosition(1, false);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(300, second.getLeft() - first.getLeft());
    }
}
