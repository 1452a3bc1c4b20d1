/*
 * Shows a list's load state by replacing everything in one container with a single state view.
 * Each state method empties the container, asks the optional CreateStatusView for a view, and
 * falls back to a view of its own when it gets null. show then records the state, adds the view if
 * the callback has not attached it, and paints the container's background. The empty state has two
 * fallbacks: the inflated emptyResource layout, then a message view built in code. Setters only
 * store values; setEmptyHint alone rebuilds the view on screen, and only while the empty state is
 * showing.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.guoliao.im.R;

/**
 * Fills a container (a list's empty view) with the view of the list's load state: loading,
 * empty, error or no network. A {@link CreateStatusView} may supply its own view for a state;
 * where it gives none, a plain default view is used.
 */
public class LoadStateHelper {

    /**
     * The state before the first state method runs; no method sets it again.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_NO_NET = 4;

    /**
     * Makes the view of a state inside the parent (it may add the view to the parent itself).
     * layoutId is the layout the helper would use for the state (0: built in code); null means
     * the helper's own view.
     */
    public interface CreateStatusView {
        View getEmptyView(ViewGroup parent, int layoutId, String hint);

        default View getLoadingView(ViewGroup parent, int layoutId) {
            return null;
        }

        default View getErrorView(ViewGroup parent, int layoutId) {
            return null;
        }

        default View getNoNetView(ViewGroup parent, int layoutId) {
            return null;
        }
    }

    private final ViewGroup container;
    private final Context context;
    private CreateStatusView createStatusView;
    /**
     * Written only by show, so getState and isNoNetState report the last state method called.
     */
    private int state = STATE_NONE;
    private String emptyHint;
    private String emptySubHint;
    /**
     * 0 means no layout, which sends stateEmpty to the code-built view.
     */
    private int emptyResource;
    private int emptyIcon;
    /**
     * In dp; 0 or less lets the icon wrap its image.
     */
    private int emptyIconSize;
    private View.OnClickListener emptyClickListener;
    private int loadingBackgroundColor;
    private int emptyBackgroundColor;
    private int noNetBackgroundColor;

    public LoadStateHelper(ViewGroup container) {
        this.container = container;
        this.context = container.getContext();
    }

    public void setCreateStatusView(CreateStatusView createStatusView) {
        this.createStatusView = createStatusView;
    }

    public void setEmptyHint(String hint) {
        emptyHint = hint;
        // In any other state the new hint waits for the next stateEmpty.
        if (state == STATE_EMPTY) {
            stateEmpty();
        }
    }

    /** A layout to inflate as the empty view; its first TextView gets the hint. */
    public void setEmptyResource(int layoutId) {
        // Stored only; the view on screen changes at the next stateEmpty.
        emptyResource = layoutId;
    }

    /** The default empty view with an icon (sizeDp square) that runs the listener when tapped. */
    public void setEmptyView(String hint, String subHint, int iconResId, int iconSizeDp, View.OnClickListener listener) {
        // Stored only, even while the empty state is showing; call stateEmpty to see the change.
        emptyHint = hint;
        emptySubHint = subHint;
        emptyIcon = iconResId;
        emptyIconSize = iconSizeDp;
        emptyClickListener = listener;
    }

    public void setLoadingBackgroundColor(int color) {
        loadingBackgroundColor = color;
    }

    public void setEmptyBackgroundColor(int color) {
        emptyBackgroundColor = color;
    }

    public void setNoNetBackgroundColor(int color) {
        noNetBackgroundColor = color;
    }

    public int getState() {
        return state;
    }

    public boolean isNoNetState() {
        return state == STATE_NO_NET;
    }

    public void stateLoading() {
        // Clearing first lets a callback add its view to the parent and still leave it as the only
        // child, which show then does not add a second time.
        container.removeAllViews();
        // The loading, error and no-network callbacks always get layout 0, because the helper has
        // no layout of its own for them.
        View view = createStatusView == null ? null : createStatusView.getLoadingView(container, 0);
        if (view == null) {
            RadialProgressView progressView = new RadialProgressView(context);
            // dp(32) at density 2 gives a 64-pixel spinner.
            progressView.setSize(dp(32));
            view = progressView;
        }
        show(STATE_LOADING, view, loadingBackgroundColor);
    }

    public void stateEmpty() {
        container.removeAllViews();
        // The callback gets emptyResource even when it is 0, so it can inflate the same layout
        // itself.
        View view = createStatusView == null ? null : createStatusView.getEmptyView(container, emptyResource, emptyHint);
        // A layout is inflated only when the callback gave nothing and a layout was set.
        if (view == null && emptyResource != 0) {
            // Not attached here, so that show adds it with match-parent params.
            view = LayoutInflater.from(context).inflate(emptyResource, container, false);
            TextView hintView = firstTextView(view);
            // A null hint keeps whatever text the layout already has.
            if (hintView != null && emptyHint != null) {
                hintView.setText(emptyHint);
            }
        }
        if (view == null) {
            view = messageView(emptyHint, emptySubHint, emptyIcon, emptyIconSize, emptyClickListener);
        }
        show(STATE_EMPTY, view, emptyBackgroundColor);
    }

    public void stateError() {
        container.removeAllViews();
        View view = createStatusView == null ? null : createStatusView.getErrorView(container, 0);
        if (view == null) {
            view = messageView(context.getString(R.string.LoadStateError), null, 0, 0, null);
        }
        // The error state paints the container with the no-network colour.
        show(STATE_ERROR, view, noNetBackgroundColor);
    }

    public void stateNoNet() {
        container.removeAllViews();
        View view = createStatusView == null ? null : createStatusView.getNoNetView(container, 0);
        if (view == null) {
            view = messageView(context.getString(R.string.NetError), null, 0, 0, null);
        }
        show(STATE_NO_NET, view, noNetBackgroundColor);
    }

    private void show(int newState, View view, int backgroundColor) {
        state = newState;
        // A view that already has a parent was attached by the callback and keeps its own params;
        // adding it again would throw IllegalStateException.
        if (view.getParent() == null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A colour that was never set is 0, which is transparent.
        container.setBackgroundColor(backgroundColor);
    }

    /**
     * Builds a centred vertical column. The icon is added only for a non-zero resource, with 12dp
     * under it, and the listener fires only on the icon. The sub-text appears only when it is
     * non-empty, while the main TextView is always added, even for a null text.
     */
    private View messageView(String text, String subText, int iconResId, int iconSizeDp, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (iconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            icon.setOnClickListener(listener);
            // iconSizeDp 80 gives an 80x80 dp icon; 0 gives WRAP_CONTENT for both sides.
            int size = iconSizeDp > 0 ? iconSizeDp : LayoutHelper.WRAP_CONTENT;
            layout.addView(icon, LayoutHelper.createLinear(size, size, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 12));
        }
        layout.addView(textView(text, 15, 0xff999999));
        if (subText != null && !subText.isEmpty()) {
            layout.addView(textView(subText, 13, 0xffb2b2b2));
        }
        return layout;
    }

    private TextView textView(String text, int sizeDp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    /**
     * Walks the tree depth first in child order and returns the root if it is a TextView, else the
     * first TextView found, or null. Subclasses such as EditText and Button count too.
     */
    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int dp(float value) {
        // Rounds up: 32 at density 1.5 gives 48, and any positive value gives at least 1 pixel.
        return (int) Math.ceil(context.getResources().getDisplayMetrics().density * value);
    }
}
