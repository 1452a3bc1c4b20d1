/*
 * Keeps a horizontal row of fixed-size square tabs in one inner LinearLayout. Each add method
 * builds a tab view and hands it to addTab, which fixes the click index. A tap, like the external
 * selectTab or selectPage call, updates currentPosition and restyles every tab through
 * updateTabStyles. It then scrolls the tab toward the centre, and onDraw paints the underline and
 * indicator from the same position. Size, margin and background setters only take effect on the
 * next updateTabStyles call.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * A row of square tabs (icons or sticker-set covers) that scrolls sideways. Tapping a tab
 * selects it and tells the delegate its index; the selected tab gets the "select" background,
 * the others the "unselect" one, with an optional indicator and underline.
 */
public class ScrollSlidingTabStrip extends HorizontalScrollView {

    public interface ScrollSlidingTabStripDelegate {
        void onPageSelected(int page);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final Paint underlinePaint = new Paint();
    private ScrollSlidingTabStripDelegate delegate;
    /**
     * Index of the selected tab in tabsContainer; it is read by both updateTabStyles and onDraw.
     */
    private int currentPosition;
    private int tabSize;
    private int itemMargin;
    private int indicatorHeight;
    private int underlineHeight;
    private Drawable selectBackground;
    private Drawable unselectBackground;

    public ScrollSlidingTabStrip(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // Default tab side of 52dp and a 2dp indicator over a 1dp underline, all in pixels.
        tabSize = (int) (52 * density);
        indicatorHeight = (int) (2 * density);
        underlineHeight = (int) (1 * density);
        indicatorPaint.setColor(0xff4a90e2);
        underlinePaint.setColor(0x1a000000);
        // Fill-viewport stretches the tab row to the strip's height. Drawing is switched on
        // because a HorizontalScrollView would otherwise skip onDraw, and the underline and
        // indicator would never show.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(ScrollSlidingTabStripDelegate delegate) {
        this.delegate = delegate;
    }

    /** Pixel height of the selection line under the current tab; 0 or less draws none. */
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    /** Side of a square tab in pixels. */
    public void setTabSize(int size) {
        tabSize = size;
    }

    /** Space between tabs in pixels. */
    public void setItemMargin(int margin) {
        itemMargin = margin;
    }

    public void setItemSelectBackground(Drawable drawable) {
        selectBackground = drawable;
    }

    public void setItemUnselectBackground(Drawable drawable) {
        unselectBackground = drawable;
    }

    /** A tab with a drawable resource; id is kept as the tab's view id. */
    public View addIconTab(int id, int iconResId, int color) {
        ImageView tab = new ImageView(getContext());
        tab.setId(id);
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tab.setImageResource(iconResId);
        // A colour of -1 means no tint filter is applied.
        if (color != -1) {
            tab.setColorFilter(color);
        }
        addTab(tab);
        return tab;
    }

    /** A tab with a sticker set's cover: thumb is the set's own cover size, or a sticker of it. */
    public View addStickerTab(TLObject thumb, TLRPC.Document sticker, TLRPC.TL_messages_stickerSet set) {
        FrameLayout tab = new FrameLayout(getContext());
        BackupImageView imageView = new BackupImageView(getContext());
        ImageLocation location;
        if (thumb instanceof TLRPC.PhotoSize) {
            location = ImageLocation.getForSticker((TLRPC.PhotoSize) thumb, sticker);
        } else {
            // With no PhotoSize cover, the cover comes from the sticker's thumbnail closest to 90,
            // so sticker must be non-null on this path.
            location = ImageLocation.getForDocument(FileLoader.getClosestPhotoSizeWithSize(sticker.thumbs, 90), sticker);
        }
        imageView.setImage(location, "30_30", (Drawable) null, set);
        tab.addView(imageView, LayoutHelper.createFrame(30, 30, Gravity.CENTER));
        addTab(tab);
        return tab;
    }

    private void addTab(View tab) {
        // The index is the tab's position at the moment it is added, and the click listener
        // reports that captured value.
        final int index = tabsContainer.getChildCount();
        tab.setOnClickListener(v -> {
            selectTab(index);
            if (delegate != null) {
                delegate.onPageSelected(index);
            }
        });
        tabsContainer.addView(tab);
    }

    /** Applies the size, margins and backgrounds to every tab. */
    public void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabSize, tabSize);
            // With an itemMargin of 8, the first tab gets 8 on its left, and every tab gets 4 on
            // each inner side. Neighbouring tabs are then 8 apart and the last tab ends with 4.
            params.leftMargin = i == 0 ? itemMargin : itemMargin / 2;
            params.rightMargin = itemMargin / 2;
            tab.setLayoutParams(params);
            Drawable background = i == currentPosition ? selectBackground : unselectBackground;
            // Each tab gets its own drawable, built from the constant state and mutated, so
            // pressed or level changes on one tab do not show on the others. A drawable without
            // constant state is shared as it is.
            tab.setBackground(background == null ? null : background.getConstantState() != null ? background.getConstantState().newDrawable().mutate() : background);
        }
    }

    /** Marks a tab as selected and scrolls it into view, without telling the delegate. */
    public void selectTab(int position) {
        // Out-of-range positions are ignored, so currentPosition always indexes an existing tab at
        // the time it is set.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        currentPosition = position;
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        // The scroll is posted so it runs after the restyle has been laid out and the tab's left
        // and width are current. With tab left 500, strip width 400 and tab width 52, it scrolls
        // to 500 - 174 = 326; the result is clamped at 0 for the first tabs.
        post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
        invalidate();
    }

    /** The list scrolled to a page: its tab becomes the selected one. */
    public void selectPage(int page) {
        // Skipping the current page avoids restyling and re-scrolling when the list reports the
        // page that is already selected.
        if (page != currentPosition) {
            selectTab(page);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (underlineHeight > 0) {
            // The canvas is in content coordinates, so the underline is shifted by the scroll
            // offset to stay across the visible width while the tabs scroll under it.
            canvas.drawRect(getScrollX(), height - underlineHeight, getScrollX() + getWidth(), height, underlinePaint);
        }
        // The indicator spans the selected tab's own left and right edges, so it moves with the
        // content.
        if (indicatorHeight > 0 && currentPosition < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(currentPosition);
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
        }
    }
}
