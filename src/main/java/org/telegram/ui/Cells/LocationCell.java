/*
 * A search-result row for a venue. setLocation fills the name and address and colours the icon's
 * round background, and onDraw adds an optional divider under the text column. The row's height is
 * either a fixed 56dp or, with wrapContent, whatever the children need; that choice is fixed at
 * construction.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.LayoutHelper;

/** A place found by a location search: a round icon, the place's name and its address. */
public class LocationCell extends FrameLayout {

    private final ImageView iconView;
    private final TextView nameTextView;
    private final TextView addressTextView;
    private final GradientDrawable iconBackground = new GradientDrawable();
    private final Paint dividerPaint = new Paint();
    private final boolean wrapContent;
    /**
     * Set by each setLocation call and read only by onDraw.
     */
    private boolean needDivider;

    /** wrapContent: the row takes the height of its text instead of a fixed 56dp. */
    public LocationCell(Context context, boolean wrapContent) {
        super(context);
        this.wrapContent = wrapContent;
        // FrameLayout skips onDraw by default, and onDraw is where the divider is painted.
        setWillNotDraw(false);
        dividerPaint.setColor(0xffe6e6e6);
        // The same drawable stays the icon's background, so later colour changes in setLocation
        // show without setting the background again.
        iconBackground.setShape(GradientDrawable.OVAL);
        iconView = new ImageView(context);
        iconView.setBackground(iconBackground);
        iconView.setImageResource(android.R.drawable.ic_menu_mylocation);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, LayoutHelper.createFrame(40, 40, Gravity.LEFT | Gravity.TOP, 15, 8, 0, 0));
        nameTextView = new TextView(context);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        nameTextView.setTextColor(0xff222222);
        nameTextView.setSingleLine(true);
        addView(nameTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 72, 8, 16, 0));
        addressTextView = new TextView(context);
        addressTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        addressTextView.setTextColor(0xff8a8a8a);
        addressTextView.setSingleLine(true);
        addView(addressTextView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 72, 30, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wrapContent) {
            // UNSPECIFIED lets the children decide the height, so the row grows with its text.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            // Exactly 56dp, e.g. 168 px at density 3, whatever height the parent offers.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) Math.ceil(56 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY));
        }
    }

    /**
     * iconUrl names the place's category icon on the web, which is not fetched: the icon's disc
     * takes a colour of the category instead, so places of one kind look alike.
     */
    public void setLocation(TLRPC.TL_messageMediaVenue venue, String iconUrl, int position, boolean divider) {
        nameTextView.setText(venue.title);
        addressTextView.setText(venue.address);
        // The colour key falls back from the venue's type to iconUrl and then to the row position:
        // with no type and a null iconUrl, position 4 gives the key "4".
        String category = venue.venue_type != null ? venue.venue_type : iconUrl != null ? iconUrl : String.valueOf(position);
        // Equal keys give equal hash codes and therefore the same colour.
        iconBackground.setColor(AvatarDrawable.getColorForId(category.hashCode()));
        needDivider = divider;
        // Redraws so that onDraw sees the new divider flag.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The divider starts at 72dp, the same left margin as the name and address, so it runs
            // under the text but not under the icon, and it lies on the row's last pixel row.
            float left = 72 * getResources().getDisplayMetrics().density;
            canvas.drawLine(left, getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
        }
    }
}
