/*
 * Builds its emoji list once at construction, turning every code point in each range of RANGES
 * into one string. It shows them in an 8-column grid above a 48dp strip that holds a backspace
 * button at the bottom right. A tap on a cell sends that cell's text to the delegate, and a tap on
 * backspace calls onBackspace and ignores its result; without a delegate, taps do nothing. The
 * list never changes after construction, so invalidateViews only rebinds the same cells.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The emoji keyboard of the comment box: a grid of emoji (the face and gesture blocks of
 * Unicode) and a backspace key; a tap hands the emoji to the delegate.
 */
public class OnlyEmojiView extends FrameLayout {

    public interface EmojiViewDelegate {
        boolean onBackspace();

        void onEmojiSelected(String emoji);

        void onClearEmojiRecent();
    }

    /**
     * Each pair is an inclusive start and end; a pair with equal ends adds a single character.
     */
    private static final int[][] RANGES = {{0x1F600, 0x1F64F}, {0x1F910, 0x1F92F}, {0x1F44A, 0x1F450}, {0x2764, 0x2764}, {0x1F494, 0x1F49F}};

    private final ArrayList<String> emoji = new ArrayList<>();
    private final RecyclerView gridView;
    private EmojiViewDelegate delegate;

    /** needSearch: a search field over the grid (not offered by the comment box). */
    public OnlyEmojiView(Context context, boolean needSearch) {
        super(context);
        setBackgroundColor(0xfff5f6f7);
        for (int[] range : RANGES) {
            // Character.toChars turns code points above 0xFFFF into a surrogate pair, so each
            // entry holds one whole character even when it is two chars long.
            for (int cp = range[0]; cp <= range[1]; cp++) {
                emoji.add(new String(Character.toChars(cp)));
            }
        }
        gridView = new RecyclerView(context);
        // Eight equal columns across the full width; each cell is 44dp tall.
        gridView.setLayoutManager(new GridLayoutManager(context, 8));
        gridView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
                // The text is read back from the tapped cell, so the listener needs no position
                // and stays right after the holder is rebound.
                textView.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onEmojiSelected(((TextView) v).getText().toString());
                    }
                });
                return new RecyclerListView.Holder(textView);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(emoji.get(position));
            }

            @Override
            public int getItemCount() {
                return emoji.size();
            }
        });
        // The 48dp bottom margin keeps the grid clear of the backspace strip.
        addView(gridView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 48));
        ImageView backspace = new ImageView(context);
        backspace.setImageResource(android.R.drawable.ic_input_delete);
        backspace.setScaleType(ImageView.ScaleType.CENTER);
        backspace.setOnClickListener(v -> {
            if (delegate != null) {
                delegate.onBackspace();
            }
        });
        // 64x48 dp in the bottom-right corner, inside the strip the grid's margin leaves free.
        addView(backspace, LayoutHelper.createFrame(64, 48, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public void setDelegate(EmojiViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void invalidateViews() {
        RecyclerView.Adapter<?> adapter = gridView.getAdapter();
        // Always non-null once the constructor has run, since it sets the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
