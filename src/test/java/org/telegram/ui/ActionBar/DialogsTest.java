/*
 * Shows real dialogs on a Robolectric activity and taps their buttons or rows by visible text.
 * Each tap adds the which value the dialog passes to one shared OnClickListener. findText walks
 * the decor view tree depth first for the first TextView whose text equals the label. tap then
 * climbs from it to the nearest ancestor that has a click listener, because rows often put the
 * listener on a container. Other tests cover a screen's single visible dialog and which activity
 * ProgressHelper shows its loading dialog on.
 */
package org.telegram.ui.ActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.telegram.component.ProgressHelper;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;

/** Which value each dialog hands its listener, and a screen's one visible dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    private final List<Integer> picked = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (dialog, which) -> picked.add(which);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The search is depth first, with children in index order, and returns null when no TextView
     * matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int a = 0; a < ((ViewGroup) view).getChildCount(); a++) {
                View found = findText(((ViewGroup) view).getChildAt(a), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, String text) {
        View view = findText(dialog.getWindow().getDecorView(), text);
        // A label that is missing, or that sits inside nothing clickable, ends the test with an
        // exception rather than a silent pass.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void listenersGetButtonIndexOrAction() {
        AlertDialog alert = new AlertDialog.Builder(activity).setMessage("Revoke?")
                .setPositiveButton("Revoke", listener).setNegativeButton("Cancel", null).show();
        tap(alert, "Revoke");
        assertFalse(alert.isShowing());

        // The sheet reports an item's position, so tapping "Help", the second item, adds 1.
        BottomSheet sheet = new BottomSheet.Builder(activity).setItems(new CharSequence[]{"Records", "Help"}, new int[]{0, 0}, listener)
                .needCancelBtn(true).show();
        tap(sheet, "Help");
        assertFalse(sheet.isShowing());

        ArrayList<BottomListAdapter.Item> items = new ArrayList<>();
        // The listener gets the first constructor argument, 3, not the row position 0.
        items.add(new BottomListAdapter.Item(3, 0, "Google map"));
        BottomSheetItemDialog.Builder builder = new BottomSheetItemDialog.Builder(activity, true, false).needCancelBtn(true);
        builder.setItems(items, listener);
        BottomSheetItemDialog itemDialog = builder.create();
        itemDialog.show();
        tap(itemDialog, "Google map");

        // The values arrive in tap order: BUTTON_POSITIVE from the alert, position 1 from the
        // sheet and 3 from the item dialog.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, 1, 3), picked);
    }

    @Test
    public void aScreenShowsOneDialogAtATime() {
        ActionBarLayout layout = new ActionBarLayout(activity);
        activity.setContentView(layout);
        BaseFragment screen = new BaseFragment() {
        };
        layout.presentFragment(screen, false, true);
        Dialog first = new AlertDialog.Builder(activity).setMessage("one").create();
        Dialog second = new AlertDialog.Builder(activity).setMessage("two").create();
        // showDialog returns the dialog it showed. Showing a second one dismisses the first, so a
        // screen has only one visible dialog.
        assertSame(first, screen.showDialog(first));
        screen.showDialog(second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // Pausing the screen dismisses its visible dialog and clears getVisibleDialog.
        screen.onPause();
        assertFalse(second.isShowing());
        assertNull(screen.getVisibleDialog());

        screen.finishFragment(false);
        // A finished screen refuses to show a dialog and returns null.
        assertNull(screen.showDialog(first));
    }

    @Test
    public void theLoadingDialogOpensOnTheScreenOnTop() {
        ProgressHelper.instance().startLoad("One");
        // The second activity is created between the two load calls. The second startLoad must
        // place its dialog on it, which the dialog context's base context shows.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressHelper.instance().startLoad("Two");
        Dialog shown = ShadowDialog.getLatestDialog();
        ProgressHelper.instance().stopLoad();
        assertSame(next, ((ContextWrapper) shown.getContext()).getBaseContext());
    }

    @Test
    public void theLoadingSpinnerStaysWhenAskedAgain() {
        ProgressHelper.instance().startLoad("One");
        // Idling 600 ms after each call lets queued main-thread work run, so the check sees the
        // state after the second request has settled.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ProgressHelper.instance().startLoad("Two");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View prompt = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Two");
        // The visibility is read before stopLoad and asserted after it. That way the dialog is
        // closed even if the assertion fails, and it cannot linger into later tests.
        boolean shown = prompt.isShown();
        ProgressHelper.instance().stopLoad();
        assertTrue(shown);
    }
}
