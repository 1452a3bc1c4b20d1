/*
 * A horizontal row of text labels that act as single-choice buttons. addRadios builds one centered
 * TextView per item and tags it with that item's position. A tap selects that position and then
 * passes the view to the caller's listener. select restyles every label: the chosen one gets dark
 * text on a white rounded background, and the others get gray text with no background.
 * currentIndex starts at -1, so nothing is highlighted until select runs.
 */
package org.telegram.ui.ActionBar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.ui.Components.LayoutHelper;

import static org.telegram.messenger.AndroidUtilities.dp;

public class ActionBarRadio extends LinearLayout {

    private ArrayList<TextView> radios = new ArrayList<>();
    /**
     * -1 means no selection yet, so even select(0) on a fresh row passes the change check and
     * applies styling.
     */
    private int currentIndex = -1;

    protected ActionBar parentActionBar;

    public ActionBarRadio(Context context, ActionBar parentAB) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        parentActionBar = parentAB;
    }

    public void addRadios(CharSequence[] items, final View.OnClickListener listener) {
        for (int a = 0; a < items.length; a++) {
            TextView textView = new TextView(getContext());
            // The tag is the Integer index that the click handler reads back and passes to select.
            textView.setTag(a);
            textView.setText(items[a]);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dp(20), dp(5), dp(20), dp(5));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // select runs before the caller's listener, so getCurrentIndex already returns
                    // the tapped position inside that callback.
                    select(((Integer) v.getTag()));
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, dp(0.5f), dp(0.5f), dp(0.5f), dp(0.5f)));
            radios.add(textView);
        }
    }

    /**
     * Repeating the current index is a no-op. An index that matches no label is still stored, and
     * every label is drawn unselected.
     */
    public void select(int index) {
        if (currentIndex != index) {
            currentIndex = index;
            for (int a = 0; a < radios.size(); a++) {
                TextView textView = radios.get(a);
                if (a == index) {
                    textView.setTextColor(0xff222630);
                    textView.setBackground(Theme.createRoundRectDrawable(dp(6),0xffffffff));
                } else {
                    textView.setTextColor(0xff64666c);
                    textView.setBackgroundColor(0);
                }
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
