/*
 * Builds a settings-style row from an inflated layout: an optional icon, main text, subtext, tip
 * text or tip image, and a right-hand slot that holds either an arrow image or a Switch, with an
 * optional divider. The constructor inflates and binds the children first, then applies the XML
 * attributes, all of which write into those children. The Switch exists only when the attributes
 * ask for it, so every switch method checks for null. setClickable dims the inner row with a
 * foreground drawable when clickability is turned off.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;

import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.ViewUtil;

public class SimpleItemView extends LinearLayout {

    private View mLineView;
    private LinearLayout mLinearLayout;
    private TextView mContentText;
    private TextView mContentSubtext;
    private TextView mTipText;
    private ImageView mTipImage;
    private ImageView mOpenImg;
    private FrameLayout mFlRight;
    private Switch mSwitch;
    private Context mContext;
    private ImageView mIvIcon;

    public SimpleItemView(Context context) {
        this(context, null);
    }

    /**
     * Attributes are applied after initView because they write into the inflated children. The
     * one-argument constructor passes null attrs, so none of the attribute defaults below
     * (padding, divider margin, text color, divider GONE) are applied.
     */
    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initAttrs(attrs);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_simple_item, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // The super constructor has already applied any background given in XML, so the
        // pressed-state drawable is only a fallback.
        if(getBackground()==null){
            setBackgroundResource(R.drawable.press_gray6_ff);
        }
        mLinearLayout = (LinearLayout) findViewById(R.id.simple_item_ll);
        mContentText = (TextView) findViewById(R.id.simple_item_content_text);
        mContentSubtext = (TextView) findViewById(R.id.simple_item_content_subtext);
        mTipText = (TextView) findViewById(R.id.simple_item_tip_text);
        mOpenImg = (ImageView) findViewById(R.id.simple_item_open_img);
        mLineView = findViewById(R.id.simple_item_divider);
        mIvIcon = findViewById(R.id.iv_icon);
        mFlRight = findViewById(R.id.fl_right);
        mTipImage = findViewById(R.id.simple_item_tip_image);
    }

    private void initAttrs(AttributeSet attrs) {
        if(attrs==null){
            return;
        }

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, org.telegram.messenger.R.styleable.SimpleItemView);

        // Left and right padding go on the inner row, not on this view, and default to 16dp each.
        // Top and bottom keep the layout's own padding.
        int paddingLeft = typedArray.getDimensionPixelSize(10, SizeUtils.dp2px(16));
        int paddingRight = typedArray.getDimensionPixelSize(9, SizeUtils.dp2px(16));
        mLinearLayout.setPadding(paddingLeft,mLinearLayout.getPaddingTop(),paddingRight,mLinearLayout.getPaddingBottom());

        int icon = typedArray.getResourceId(7,0);
        if(icon!=0){
            mIvIcon.setVisibility(VISIBLE);
            mIvIcon.setImageResource(icon);
        }
        String contentText = typedArray.getString(1);
        mContentText.setText(contentText);
        // The main text and the subtext are hidden when their attribute is missing or empty.
        ViewUtil.setGone(TextUtils.isEmpty(contentText),mContentText);
        // This flag defaults to true. Only an explicit false switches the main text to a normal
        // typeface.
        if(!typedArray.getBoolean(2,true)){
            mContentText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        int color = typedArray.getColor(3,mContext.getResources().getColor(R.color.font_black2));
        mContentText.setTextColor(color);

        String contentSubText = typedArray.getString(0);
        mContentSubtext.setText(contentSubText);
        ViewUtil.setGone(TextUtils.isEmpty(contentSubText),mContentSubtext);
        String tipText = typedArray.getString(13);
        mTipText.setText(tipText);
        // The raw int goes straight to setVisibility, so the attribute must hold 0, 4 or 8
        // (VISIBLE, INVISIBLE, GONE). When it is absent, the divider is GONE.
        int dividerShow = typedArray.getInt(6, View.GONE);
        mLineView.setVisibility(dividerShow);
        int lineMarginStart = typedArray.getDimensionPixelSize(5,SizeUtils.dp2px(50));
        // The divider's existing layout params are changed in place. The start margin defaults to
        // 50dp.
        MarginLayoutParams layoutParams = (MarginLayoutParams) mLineView.getLayoutParams();
        layoutParams.setMarginStart(lineMarginStart);
        int openImgVisibility = typedArray.getInt(11, View.VISIBLE);
        // VISIBLE is 0, so only INVISIBLE or GONE are applied here. Otherwise the arrow keeps the
        // visibility set by the layout.
        if(openImgVisibility!=0) {
            mOpenImg.setVisibility(openImgVisibility);
        }
        // Turning this on hides the arrow and adds a 41 by 22 Switch to the right-hand frame.
        // Without it, mSwitch stays null for the life of the view.
        if(typedArray.getBoolean(8,false)){
            mOpenImg.setVisibility(GONE);
            mSwitch = new Switch(mContext);
            mSwitch.setColors("switchTrack", "switchTrackChecked", "windowBackgroundWhite", "windowBackgroundWhite");

            mFlRight.addView(mSwitch, LayoutHelper.createFrame(41, 22f));
            mSwitch.setFocusable(true);
        }
        int tipImageId = typedArray.getResourceId(12, 0);
        if(tipImageId!=0){
            mTipImage.setVisibility(VISIBLE);
            mTipImage.setImageResource(tipImageId);
        }
        typedArray.recycle();
    }

    public void setContentTextColor(int color){
        mContentText.setTextColor(color);
    }

    public void setOnCheckedListener(Switch.OnCheckedChangeListener listener){
        if(mSwitch!=null)
            mSwitch.setOnCheckedChangeListener(listener);
    }

    public void setSwitchClickListener(OnClickListener onClickListener) {
        if(mSwitch!=null){
            mSwitch.setOnClickListener(onClickListener);
        }
    }

    public void setCheck(boolean check, boolean ani){
        if(mSwitch!=null)
            mSwitch.setChecked(check, ani);
    }

    /**
     * With no switch this returns false, the same as an unchecked switch.
     */
    public boolean isCheck(){
        if(mSwitch==null){
            return false;
        }else {
            return mSwitch.isChecked();
        }
    }

    public void setSwitchIcon(int icon){
        if (mSwitch!=null){
            mSwitch.setIcon(icon);
        }
    }

    public TextView getTipText(){
        return mTipText;
    }

    /**
     * Null is stored as an empty string. The tip is made visible for non-empty text but is never
     * hidden here, so clearing it leaves an empty view with its visibility unchanged.
     */
    public void setTip(String contentText){
        mTipText.setText(StringUtils.null2Length0(contentText));
        if(!TextUtils.isEmpty(contentText)&&mTipText!=null){
            mTipText.setVisibility(View.VISIBLE);
        }
    }

    public TextView getContextText(){
        return mContentText;
    }

    /**
     * Works like setTip, on the main text: null becomes empty, and visibility is only ever raised
     * to VISIBLE, never lowered.
     */
    public void setContextText(String contentText){
        mContentText.setText(StringUtils.null2Length0(contentText));
        if(!TextUtils.isEmpty(contentText)&&mContentText!=null){
            mContentText.setVisibility(View.VISIBLE);
        }
    }

    public void setOpenImgVisibility(int visibility){
        if (mOpenImg != null) {
            mOpenImg.setVisibility(visibility);
        }
    }

    public void setShowDivideLine(boolean show){
        if(mLineView!=null){
            ViewUtil.setGone(!show,mLineView);
        }
    }

    public FrameLayout getFlRight() {
        return mFlRight;
    }

    /**
     * Turning clickability off lays the solid_66ffffff drawable over the inner row as its
     * foreground, and turning it on removes it. The null check covers calls made before initView
     * has bound the row.
     */
    @Override
    public void setClickable(boolean clickable) {
        if(mLinearLayout!=null){
            mLinearLayout.setForeground(clickable?null: ResUtil.getD(R.drawable.solid_66ffffff));
        }
        super.setClickable(clickable);
    }

    /**
     * Changes clickability without touching the foreground that setClickable manages.
     */
    public void setClickableWithOutForeground(boolean clickable){
        super.setClickable(clickable);
    }

    public void setIconRes(int iconRes){
        if(mIvIcon!=null){
            mIvIcon.setImageResource(iconRes);
        }
    }

}
