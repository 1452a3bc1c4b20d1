/*
 * Shows a selectable list row: a title, an optional hint, a selection mark and a divider, inflated
 * from a layout and set up from XML attributes. The row is clickable and gets a pressed-state
 * background unless XML provides one. setSelect stores the state and shows or hides the mark.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.myUtil.ViewUtil;

public class SimpleSelectView extends LinearLayout {
    private TextView mTvTitle;
    private TextView mTvHint;
    private ImageView mIvSelect;
    private View mViewDivider;
    private boolean mSelect;
    private Context mContext;

    /**
     * Only the XML constructor exists. initView must run first because initAttrs writes into the
     * views it binds.
     */
    public SimpleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initAttrs(attrs);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_simple_select, this, true);
        setOrientation(LinearLayout.VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.press_gray6_ff);
        }
        setClickable(true);
        mTvTitle = findViewById(R.id.tv_title);
        mTvHint = findViewById(R.id.tv_hint);
        mIvSelect = findViewById(R.id.iv_select);
        mViewDivider = findViewById(R.id.view_divider);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, org.telegram.messenger.R.styleable.SimpleSelectView);

        String title = typedArray.getString(2);
        mTvTitle.setText(title);

        String hint = typedArray.getString(1);
        // The hint keeps its layout state unless the attribute holds non-blank text. Null or
        // whitespace-only values leave it untouched.
        if (!StringUtils.isSpace(hint)) {
            mTvHint.setText(hint);
            mTvHint.setVisibility(VISIBLE);
        }

        // The divider shows by default and is hidden only when the attribute is explicitly false.
        boolean bShow = typedArray.getBoolean(0, true);
        ViewUtil.setGone(!bShow, mViewDivider);

        typedArray.recycle();
    }

    /**
     * The flag is kept in mSelect, and the mark is hidden through ViewUtil.setGone when the row is
     * deselected.
     */
    public void setSelect(boolean isSelect) {
        mSelect = isSelect;
        ViewUtil.setGone(!isSelect, mIvSelect);
    }

    public void setDividerVisibility(boolean isShow) {
        ViewUtil.setGone(!isShow, mViewDivider);
    }
}
