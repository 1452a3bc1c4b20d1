/*
 * Small view helpers for lists and text input: toggling visibility of several views, sharing one
 * text listener across several fields, mapping an IME action to a callback, measuring text,
 * setting list-item margins, and scrolling a RecyclerView so a position lands at the top.
 */
package org.telegram.myUtil;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;

public class ViewUtil {

    public static void setGone(boolean gone, View... views) {
        for (View view : views) {
            // Null views are skipped; false makes views VISIBLE, never INVISIBLE.
            if (view != null) {
                view.setVisibility(gone ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Only onTextChanged is abstract, so a lambda can implement the listener and afterTextChanged
     * defaults to doing nothing.
     */
    @FunctionalInterface
    public interface TextChangedListener {
        default void afterTextChanged(Editable s) {
        }

        void onTextChanged(CharSequence s, int start, int before, int count, EditText editText);
    }

    public static void addTextChangedListener(TextChangedListener listener, EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Each field gets its own TextWatcher that passes that field along, so one listener
            // can tell which field changed.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    listener.onTextChanged(s, start, before, count, editText);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    listener.afterTextChanged(s);
                }
            });
        }
    }

    public static void setImeOptions(EditText editText, int imeOptions, SimpleCallback callback) {
        editText.setImeOptions(imeOptions);
        // The input type is reset to plain single-line text, replacing any type set before.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action is consumed only when its id equals the configured imeOptions value;
                // other actions return false and keep their default handling.
                if (actionId == imeOptions) {
                    if (callback != null) callback.callback();
                    return true;
                }
                return false;
            }
        });
    }

    public static float[] getTextWH(String text, float textSize) {
        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // Measures tight glyph bounds with a new Paint using only the given size and the default
        // typeface.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new float[]{
                bounds.width(),
                bounds.height()};
    }

    public static void setMargin(ViewGroup.MarginLayoutParams layoutParams, float left, float right) {
        layoutParams.leftMargin = SizeUtils.dp2px(left);
        layoutParams.rightMargin = SizeUtils.dp2px(right);
    }

    public static void setMargin(BaseViewHolder helper, float... margins) {
        if (helper == null
                || margins == null
                || margins.length % 2 != 0) return;
        setMargin(helper.getLayoutPosition(), helper, margins);
    }

    /**
     * @param margins 左右margin左右交替，(奇数为左/偶数为右)
     */
    public static void setMargin(int position, BaseViewHolder helper, float... margins) {
        if (helper == null
                || margins == null
                || margins.length % 2 != 0) return;

        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();

        // margins holds left/right pairs, and items cycle through the pairs by position. With
        // {10,5,5,10}, position 3 gives 3 % 2 = 1, so left 5 and right 10 (converted from dp). An
        // empty array passes the even check, but the loop body never runs, so no division by zero
        // happens.
        int typeCount = margins.length / 2;
        p:
        for (int i = 0; i < typeCount; i++) {
            if (position % typeCount == i) {
                setMargin(layoutParams, margins[i * 2], margins[i * 2 + 1]);
                break p;
            }
        }
    }

    // 实现置顶效果
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        // At or above the first visible item, scrollToPosition brings it into view at the top.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // A visible item is scrolled up by its child's top offset, so it moves exactly to the
            // top edge.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // For an item below the visible range, scrollToPosition only brings it into view, so
            // it may not reach the top.
            mRecyclerView.scrollToPosition(n);
        }
    }

}
