/*
 * Builds in code a clickable row with centered bold text, 50 units tall, plus a thin divider view
 * in the same FrameLayout. XML attributes can set the text and the divider's visibility, and
 * setters change the text, text color and divider afterwards.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.guoliao.im.R;

import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;

public class SimpleTextCell extends FrameLayout {
    private TextView textView;
    private View mDivider;
    private Context mContext;
    public SimpleTextCell(Context context) {
        this(context,null);
    }

    public SimpleTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setBackgroundResource(R.drawable.press_gray6_ff);
        setClickable(true);
        textView = new TextView(context);
        textView.setTextColor(ResUtil.getC(R.color.cl_576b95));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        // Fake bold on the paint is applied in addition to the bold typeface on the next line.
        textView.getPaint().setFakeBoldText(true);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 50, Gravity.CENTER));

        mDivider = new View(mContext);
        mDivider.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        // The divider is added after the text, so it draws above the text where the two overlap.
        addView(mDivider,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,0.5f));

        // This runs last because it writes into textView and mDivider, which must already exist.
        // With null attrs the new divider keeps a plain View's default, VISIBLE, while with attrs
        // and no divider value it becomes GONE.
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if(attrs==null){
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, org.telegram.messenger.R.styleable.SimpleTextCell);

        String title = typedArray.getString(1);
        setText(title);
        // The raw int goes to setVisibility, so it must be 0, 4 or 8. When it is absent, the
        // divider is GONE.
        int dividerShow = typedArray.getInt(0, View.GONE);
        mDivider.setVisibility(dividerShow);
        typedArray.recycle();
    }

    public void setText(String title){
        textView.setText(title);
    }

    public void setDivider(boolean show){
        ViewUtil.setGone(!show,mDivider);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
