/*
 * Builds a standalone ActionBar as an activity's content and records in clicks every id delivered
 * to its ActionBarMenuOnItemClick. The tests add icon, text, right-text and drop-down items and
 * click them. They also tap the title while an overlay is set, and open and close a search field
 * while a listener logs each call, then compare the logged sequences. The back button reports
 * through the same listener, so -1 in clicks means a back click reached it rather than being taken
 * by the search field.
 */
package org.telegram.ui.ActionBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Menu item ids and click routing, drop-down sub-items, and the search field's listener calls. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarMenuTest {

    private ActionBar actionBar;
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        actionBar = new ActionBar(activity);
        activity.setContentView(actionBar);
        // Setting an image gives the bar a back button for the tests to click, and its clicks
        // arrive as -1.
        actionBar.setBackButtonImage(android.R.drawable.ic_menu_revert);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                clicks.add(id);
            }
        });
    }

    @Test
    public void eachItemReportsItsOwnId() {
        ActionBarMenu menu = actionBar.createMenu();
        ActionBarMenuItem icon = menu.addItem(10, android.R.drawable.ic_menu_add);
        ActionBarMenuItem text = menu.addItem(11, "Record");
        TextView submit = menu.addRightText(-2, "Done");
        // A second call to createMenu returns the same menu, so items from later calls join this
        // one.
        assertEquals(menu, actionBar.createMenu());

        icon.performClick();
        text.performClick();
        ((View) submit.getParent()).performClick();
        actionBar.getBackButton().performClick();
        // Ids arrive in click order: each item reports its own id, and the back button comes last
        // with -1.
        assertEquals(Arrays.asList(10, 11, -2, -1), clicks);
        assertEquals("Done", submit.getText().toString());
    }

    @Test
    public void subItemsOpenAsDropDownAndReportTheirIds() {
        ActionBarMenuItem more = actionBar.createMenu().addItem(1, android.R.drawable.ic_menu_more);
        more.setPopItemHasDivider(true);
        ActionBarMenuSubItem first = more.addSubItem(10, 0, "Add contact");
        more.addSubItem(11, 0, "New group");

        // Clicking an item that has sub-items opens its drop-down instead of reporting its own id,
        // 1.
        more.performClick();
        assertTrue(more.isSubMenuShowing());
        assertTrue(clicks.isEmpty());
        // Choosing a sub-item reports that sub-item's id and closes the drop-down.
        first.performClick();
        assertFalse(more.isSubMenuShowing());
        assertEquals(Arrays.asList(10), clicks);
    }

    @Test
    public void aTitleTapRunsTheTitleActionWhereNoOverlayIsShown() {
        List<String> calls = new ArrayList<>();
        actionBar.setTitle("Chats");
        actionBar.setTitleActionRunnable(() -> calls.add("title"));
        // The overlay text and its action are set, but the title still reads "Chats", and a tap
        // runs only the title action.
        actionBar.setTitleOverlayText("Connecting...", () -> calls.add("overlay"));
        assertEquals("Chats", actionBar.getTitleTextView().getText().toString());
        actionBar.getTitleTextView().performClick();
        assertEquals(Arrays.asList("title"), calls);
    }

    @Test
    public void searchFieldTellsItsListenerAndTakesTheBar() {
        List<String> calls = new ArrayList<>();
        actionBar.setTitle("Contacts");
        ActionBarMenu menu = actionBar.createMenu();
        ActionBarMenuItem other = menu.addItem(2, android.R.drawable.ic_menu_add);
        // Passing true, true makes this item a search field; its listener logs expand, text
        // changes, search presses and collapse.
        ActionBarMenuItem search = menu.addItem(1, android.R.drawable.ic_menu_search).setIsSearchField(true, true)
                .setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
                    @Override
                    public void onSearchExpand() {
                        calls.add("expand");
                    }

                    @Override
                    public void onSearchCollapse() {
                        calls.add("collapse");
                    }

                    @Override
                    public void onTextChanged(EditText editText) {
                        calls.add("text:" + editText.getText());
                    }

                    @Override
                    public void onSearchPressed(EditText editText) {
                        calls.add("search:" + editText.getText());
                    }
                });

        // Opening search hides the title and every other item and shows the search container, so
        // it takes the whole bar.
        search.performClick();
        assertTrue(actionBar.isSearchFieldVisible());
        assertEquals(View.GONE, actionBar.getTitleTextView().getVisibility());
        assertEquals(View.GONE, other.getVisibility());
        assertEquals(View.VISIBLE, search.getSearchContainer().getVisibility());

        search.getSearchField().setText("bob");
        // Setting the text fires onTextChanged with "bob", and the editor's search action then
        // fires onSearchPressed with the same text.
        search.getSearchField().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With the field open, the back button closes it instead of reporting -1.
        actionBar.getBackButton().performClick();
        assertFalse(actionBar.isSearchFieldVisible());
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals(View.VISIBLE, actionBar.getTitleTextView().getVisibility());
        // Closing clears the field before it collapses, which is why "text:" with empty text falls
        // between the search and the collapse.
        assertEquals(Arrays.asList("expand", "text:bob", "search:bob", "text:", "collapse"), calls);
        assertTrue(clicks.isEmpty());

        // With closing turned off, the back button leaves search open and reports -1 to the item
        // listener instead.
        actionBar.setCanCloseSearchField(false);
        search.openSearch(false);
        actionBar.getBackButton().performClick();
        assertEquals(Arrays.asList(-1), clicks);
    }
}
