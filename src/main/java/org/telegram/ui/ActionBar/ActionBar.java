/*
 * Builds the bar as a frame that holds a centred title, a horizontal row along the bottom and,
 * when asked for, an action-mode menu laid over that row. In the row, a weighted spacer pushes
 * whatever comes after it (the menu, the cancel text) to the right, and whatever is inserted at
 * index 0 (the back image or back text) to the left. Parts are created lazily by their setters or
 * create methods, and the colours are kept in fields so that parts created later match.
 * updateTitle alone decides whether the title shows, so every state change (overlay, custom
 * centre, search, action mode) ends by calling it.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/**
 * The bar at the top of a screen: back button (image or text), a centred title (or a custom
 * centre view / radio row), the menu on the right and an action-mode menu laid over it. Every
 * click is reported through {@link ActionBarMenuOnItemClick}: the back button as id -1, menu
 * items with their own ids. The bar always covers the status bar area, because the activity
 * draws under it.
 */
public class ActionBar extends FrameLayout {

    public static class ActionBarMenuOnItemClick {
        public void onItemClick(int id) {
        }
    }

    /**
     * Horizontal strip of the bar's height, gravity bottom, so it sits under the status-bar
     * padding; holds back button or text, spacer, menu and cancel text.
     */
    private final LinearLayout row;
    /**
     * Weight 1 with width 0, so it takes all free room in the row; hidden while a search field is
     * open so the menu can take that room instead.
     */
    private final View spacer;
    private ImageView backButtonImageView;
    private TextView backTextView;
    private final TextView titleTextView;
    private View customCenterView;
    private ActionBarMenu menu;
    private ActionBarMenu actionMode;
    private TextView cancelSearchTextView;
    private ActionBarMenuOnItemClick actionBarMenuOnItemClick;
    private Runnable titleActionRunnable;
    /**
     * Runs instead of titleActionRunnable only while the overlay text is what the title shows.
     */
    private Runnable overlayTitleAction;

    private String title;
    private String overlayTitle;
    private boolean allowOverlayTitle;
    private boolean castShadows = true;
    private boolean addToContainer = true;
    private boolean fullScreen;
    private boolean canCloseSearchField = true;
    /**
     * True between showActionMode and hideActionMode; back clicks and title visibility both read
     * it.
     */
    private boolean actionModeShowed;
    private boolean searchFieldVisible;
    /**
     * The four item colours are stored so that a back button, back text or cancel text created
     * after a colour change still gets the current colour.
     */
    private int itemsColor;
    private int itemsActionModeColor;
    private int itemsBackgroundColor;
    private int itemsActionModeBackgroundColor;
    private int titleColor;

    public ActionBar(Context context) {
        super(context);
        // The top padding reserves the status bar height; onMeasure adds it to the bar height, so
        // children with gravity bottom stay below it.
        setPadding(0, AndroidUtilities.statusBarHeight, 0, 0);
        setBackgroundColor(Theme.getColor("actionBarDefault"));
        itemsColor = itemsActionModeColor = Theme.getColor("actionBarDefaultIcon");
        itemsBackgroundColor = itemsActionModeBackgroundColor = Theme.getColor("actionBarDefaultSelector");
        titleColor = Theme.getColor("actionBarDefaultTitle");

        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleTextView.setTextColor(titleColor);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setVisibility(GONE);
        // Picks the action with the same test updateTitle uses for the text, so a tap always runs
        // the action that belongs to the text on screen.
        titleTextView.setOnClickListener(v -> {
            Runnable action = allowOverlayTitle && overlayTitle != null ? overlayTitleAction : titleActionRunnable;
            if (action != null) {
                action.run();
            }
        });
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 64dp margins on both sides keep a centred title clear of the back button (54dp wide) and
        // menu icons, ellipsizing at the end instead of running under them.
        titleParams.leftMargin = titleParams.rightMargin = AndroidUtilities.dp(64);
        addView(titleTextView, titleParams);

        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Fixed to the bar height rather than match_parent, so with gravity bottom it fills
        // exactly the area below the padding.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCurrentActionBarHeight(), Gravity.BOTTOM));
        spacer = new View(context);
        row.addView(spacer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    public static int getCurrentActionBarHeight() {
        return AndroidUtilities.dp(50);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always exact whatever the parent offers: for example, with dp(50) = 150 px
        // and a 72 px status bar, the bar measures 222 px high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getCurrentActionBarHeight() + getPaddingTop(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the line at the last pixel row lies over any child that
        // reaches the bottom edge.
        if (castShadows) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    // ---- back button ----

    private ImageView ensureBackButton() {
        // Created only once; later calls return the same view. It is inserted at index 0 of the
        // row, left of the spacer, and stays gone until an image is set.
        if (backButtonImageView == null) {
            backButtonImageView = new ImageView(getContext());
            backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
            backButtonImageView.setBackground(Theme.createSimpleSelectorRoundRectDrawable(0, 0, itemsBackgroundColor));
            backButtonImageView.setColorFilter(new PorterDuffColorFilter(itemsColor, PorterDuff.Mode.MULTIPLY));
            backButtonImageView.setOnClickListener(v -> onBackButtonClick());
            backButtonImageView.setVisibility(GONE);
            row.addView(backButtonImageView, 0, new LinearLayout.LayoutParams(AndroidUtilities.dp(54), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return backButtonImageView;
    }

    /**
     * Resource 0 hides the image; any other resource shows it and hides the back text, so at most
     * one of the two is visible.
     */
    public void setBackButtonImage(int resource) {
        ImageView button = ensureBackButton();
        button.setImageResource(resource);
        button.setVisibility(resource == 0 ? GONE : VISIBLE);
        if (backTextView != null) {
            backTextView.setVisibility(GONE);
        }
    }

    public ImageView getBackButton() {
        return ensureBackButton();
    }

    /**
     * Only toggles the image's visibility; it leaves the back text as it is and creates the image
     * view if needed.
     */
    public void setBackButtonImageVersibility(boolean visible) {
        ensureBackButton().setVisibility(visible ? VISIBLE : GONE);
    }

    /** A text in place of the back image, reporting the same id -1 when tapped. */
    public void setBackText(String text) {
        // Like the image, the text view is created once and inserted at index 0, so whichever of
        // the two was created later sits leftmost.
        if (backTextView == null) {
            backTextView = new TextView(getContext());
            backTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            backTextView.setGravity(Gravity.CENTER_VERTICAL);
            backTextView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
            backTextView.setTextColor(itemsColor);
            backTextView.setOnClickListener(v -> onBackButtonClick());
            row.addView(backTextView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        backTextView.setText(text);
        // A null text hides it; an empty string still shows an empty, padded view.
        backTextView.setVisibility(text == null ? GONE : VISIBLE);
        if (backButtonImageView != null) {
            backButtonImageView.setVisibility(GONE);
        }
    }

    /** Back button: leaves action mode, else closes the search field when it may, else reports -1. */
    void onBackButtonClick() {
        // Action mode is left here only when no listener is set; with a listener, the listener
        // gets -1 even in action mode, because the search branch also requires action mode to be
        // off.
        if (actionModeShowed && actionBarMenuOnItemClick == null) {
            hideActionMode();
        } else if (searchFieldVisible && canCloseSearchField && !actionModeShowed) {
            // Search is closed instead of reporting -1 only when setCanCloseSearchField has not
            // turned this off.
            closeSearchField();
        } else if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(-1);
        }
    }

    // ---- title ----

    public void setTitle(String value) {
        // The stored title survives overlay text: clearing the overlay brings this value back
        // through updateTitle.
        title = value;
        updateTitle();
    }

    public String getTitle() {
        return title;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setTitleColor(int color) {
        titleColor = color;
        // Stored as well as applied so the field reflects the last colour set.
        titleTextView.setTextColor(color);
    }

    public void setTitleActionRunnable(Runnable action) {
        titleActionRunnable = action;
    }

    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
        // Turning this off makes the bar ignore an overlay that is still stored, and turning it on
        // again shows that overlay.
        updateTitle();
    }

    /** Text shown instead of the title (e.g. the connection state) on bars that allow it; null restores the title. */
    public void setTitleOverlayText(String text, Runnable action) {
        overlayTitle = text;
        overlayTitleAction = action;
        updateTitle();
    }

    private void updateTitle() {
        // Example: with allowOverlayTitle true and overlay text set, the overlay is shown even
        // when title is null; with allowOverlayTitle false, the title is shown and the overlay is
        // kept but unused.
        String shown = allowOverlayTitle && overlayTitle != null ? overlayTitle : title;
        titleTextView.setText(shown);
        // An empty or null text hides the view, as does a custom centre view, an open search field
        // or action mode; any one of these wins over a set title.
        boolean visible = !TextUtils.isEmpty(shown) && customCenterView == null && !searchFieldVisible && !actionModeShowed;
        titleTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** A view centred in the bar in place of the title. */
    public void setCustomCenter(View view) {
        // Replacing the centre view removes the old one first, so only one is ever attached; null
        // just removes it.
        if (customCenterView != null) {
            removeView(customCenterView);
        }
        customCenterView = view;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Here LayoutParams is FrameLayout's: the view's own frame params (with their margins)
            // are kept when it has them, and only the gravity is forced to centre.
            LayoutParams frameParams = params instanceof LayoutParams ? (LayoutParams) params
                    : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameParams.gravity = Gravity.CENTER;
            // Index 0 puts the view first in the frame's drawing order, beneath the title, the row
            // and the action mode.
            addView(view, 0, frameParams);
        }
        updateTitle();
    }

    public ActionBarRadio createRadio(CharSequence[] items, View.OnClickListener listener) {
        // The radio row takes the title's place through setCustomCenter, so it replaces any
        // earlier custom centre view and hides the title.
        ActionBarRadio radio = new ActionBarRadio(getContext(), this);
        radio.addRadios(items, listener);
        setCustomCenter(radio);
        return radio;
    }

    // ---- menu ----

    public ActionBarMenu createMenu() {
        // One menu per bar; repeat calls return it. Placed just after the spacer, so it sits at
        // the right end, before any cancel text added later.
        if (menu == null) {
            menu = new ActionBarMenu(getContext(), this);
            row.addView(menu, row.indexOfChild(spacer) + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public ActionBarMenuOnItemClick getActionBarMenuOnItemClick() {
        return actionBarMenuOnItemClick;
    }

    void onMenuItemClick(int id) {
        // Clicks are dropped while no listener is set.
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    public ActionBarMenu createActionMode(boolean needTop) {
        if (actionMode == null) {
            // A second menu of the same type, flagged as action mode; it is added to the frame
            // rather than the row so that, bottom-aligned at the same height, it covers the row
            // exactly.
            actionMode = new ActionBarMenu(getContext(), this);
            actionMode.isActionMode = true;
            actionMode.setBackgroundColor(Theme.getColor("actionBarActionModeDefault"));
            // Invisible rather than gone, so it is measured and laid out while hidden and needs no
            // new layout to appear.
            actionMode.setVisibility(INVISIBLE);
            addView(actionMode, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getCurrentActionBarHeight(), Gravity.BOTTOM));
        }
        return actionMode;
    }

    public void showActionMode() {
        // Does nothing before createActionMode or when already shown, so repeat calls are
        // harmless.
        if (actionMode == null || actionModeShowed) {
            return;
        }
        actionModeShowed = true;
        actionMode.setVisibility(VISIBLE);
        // The row is made invisible, not gone, so the back button and menu keep their places for
        // when action mode ends.
        row.setVisibility(INVISIBLE);
        updateTitle();
    }

    public void hideActionMode() {
        if (actionMode == null || !actionModeShowed) {
            return;
        }
        actionModeShowed = false;
        actionMode.setVisibility(INVISIBLE);
        row.setVisibility(VISIBLE);
        updateTitle();
    }

    public boolean isActionModeShowed() {
        return actionMode != null && actionModeShowed;
    }

    public void setItemsColor(int color, boolean isActionMode) {
        // Action-mode colours go only to the action-mode menu; the normal colours go to the back
        // button, back text and main menu.
        if (isActionMode) {
            itemsActionModeColor = color;
            if (actionMode != null) {
                actionMode.setItemsColor(color);
            }
        } else {
            itemsColor = color;
            if (backButtonImageView != null) {
                // Multiply tints the back image's pixels with the colour, so a white icon takes
                // the colour exactly.
                backButtonImageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            }
            if (backTextView != null) {
                backTextView.setTextColor(color);
            }
            if (menu != null) {
                menu.setItemsColor(color);
            }
        }
    }

    public void setItemsBackgroundColor(int color, boolean isActionMode) {
        if (isActionMode) {
            itemsActionModeBackgroundColor = color;
            if (actionMode != null) {
                actionMode.setItemsBackgroundColor(color);
            }
        } else {
            itemsBackgroundColor = color;
            if (backButtonImageView != null) {
                // A new selector drawable is built from the colour, because the drawable made at
                // creation keeps the old colour.
                backButtonImageView.setBackground(Theme.createSimpleSelectorRoundRectDrawable(0, 0, color));
            }
            if (menu != null) {
                menu.setItemsBackgroundColor(color);
            }
        }
    }

    int getItemsColor(boolean isActionMode) {
        return isActionMode ? itemsActionModeColor : itemsColor;
    }

    int getItemsBackgroundColor(boolean isActionMode) {
        return isActionMode ? itemsActionModeBackgroundColor : itemsBackgroundColor;
    }

    // ---- search ----

    /** Called by a menu item when its search field opens or closes: the field takes the title's room. */
    void onSearchFieldVisibilityChanged(boolean visible) {
        // While a search field is open, the spacer disappears and the menu becomes width 0 with
        // weight 1, so it fills all of the row beside the back button; closing restores
        // wrap_content with weight 0.
        searchFieldVisible = visible;
        spacer.setVisibility(visible ? GONE : VISIBLE);
        if (customCenterView != null) {
            // The custom centre view is hidden along with the title, because the expanded menu now
            // covers the middle of the bar.
            customCenterView.setVisibility(visible ? GONE : VISIBLE);
        }
        if (menu != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menu.getLayoutParams();
            params.width = visible ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = visible ? 1f : 0f;
            menu.setLayoutParams(params);
        }
        updateTitle();
    }

    public boolean isSearchFieldVisible() {
        return searchFieldVisible;
    }

    public void closeSearchField() {
        // Only passes the request to the menu; searchFieldVisible changes when
        // onSearchFieldVisibilityChanged is called.
        if (searchFieldVisible && menu != null) {
            menu.closeSearchField();
        }
    }

    /** Whether back (button or key) closes an open search field rather than the screen. */
    public void setCanCloseSearchField(boolean value) {
        canCloseSearchField = value;
    }

    public boolean canCloseSearchField() {
        return canCloseSearchField;
    }

    /** A "Cancel" text at the right end that reports the back id -1. */
    public void createCancelSearchTextView() {
        // Created once; appended at the end of the row, to the right of the menu.
        if (cancelSearchTextView != null) {
            return;
        }
        cancelSearchTextView = new TextView(getContext());
        cancelSearchTextView.setText(android.R.string.cancel);
        cancelSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelSearchTextView.setTextColor(itemsColor);
        cancelSearchTextView.setGravity(Gravity.CENTER_VERTICAL);
        cancelSearchTextView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(16), 0);
        // Goes straight to the listener as -1, without the action-mode or search-closing steps
        // that the back button takes.
        cancelSearchTextView.setOnClickListener(v -> onMenuItemClick(-1));
        row.addView(cancelSearchTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- placement in the screen ----

    public void setCastShadows(boolean value) {
        castShadows = value;
        // Redraw, so the divider line appears or disappears at once.
        invalidate();
    }

    public boolean getCastShadows() {
        return castShadows;
    }

    /** false: the screen places (or hides) the bar itself and its content starts at the top. */
    public void setAddToContainer(boolean value) {
        addToContainer = value;
    }

    public boolean getAddToContainer() {
        return addToContainer;
    }

    /** true: the screen's content starts at the top, under the bar, which floats over it. */
    public void setFullScreen(boolean value) {
        fullScreen = value;
        // The parent lays out again, so a PageContainer recomputes where its content starts from
        // the new flag.
        if (getParent() != null) {
            ((View) getParent()).requestLayout();
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
