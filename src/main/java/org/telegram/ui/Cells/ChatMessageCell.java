/*
 * Lays out the message text in onMeasure and draws it in onDraw, so setMessageObject must trigger
 * both a new layout and a redraw. onMeasure builds a StaticLayout sized to the text, capped at
 * three quarters of the row width, and makes the row tall enough to hold it. onDraw places a
 * rounded bubble around that layout on the side chosen by isOut(). The bubble and text colours are
 * fixed here rather than read from Theme.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import org.telegram.messenger.MessageObject;
import org.telegram.ui.ActionBar.Theme;

/**
 * A text message in a bubble: outgoing ones on the right in green, incoming ones on the left in
 * white, laid out with the chat text paint (so its size follows the font-size setting).
 */
public class ChatMessageCell extends View {

    public boolean isChat;

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private MessageObject messageObject;
    private StaticLayout textLayout;
    private boolean fullyDraw;
    /**
     * padding (10dp) is the text inset inside the bubble and also its corner radius. margin (8dp)
     * is the gap between the bubble and the row edges.
     */
    private final int padding;
    private final int margin;

    public ChatMessageCell(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        padding = (int) (10 * density);
        margin = (int) (8 * density);
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    /** groupedMessages: an album the message belongs to (none here); bottomNear/topNear: neighbours from the same sender. */
    public void setMessageObject(MessageObject messageObject, Object groupedMessages, boolean bottomNear, boolean topNear) {
        this.messageObject = messageObject;
        // The height depends on the text, so a new layout is needed, not just a redraw. The other
        // arguments are not used here.
        requestLayout();
        invalidate();
    }

    /** Draws the whole cell even when parts of it are outside the visible area. */
    public void setFullyDraw(boolean value) {
        fullyDraw = value;
    }

    private TextPaint textPaint() {
        // The shared Theme paint is preferred; the fallback builds a new 16dp paint on every call.
        if (Theme.chat_msgTextPaint != null) {
            return Theme.chat_msgTextPaint;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Text comes from messageText, then the raw message, then an empty string. A null message
        // object also gives an empty one-line layout.
        CharSequence text = messageObject == null ? null : messageObject.messageText != null ? messageObject.messageText : messageObject.messageOwner.message;
        if (text == null) {
            text = "";
        }
        // Example: a width of 1080 px at density 3 gives padding 30, so the text may take 810 - 60
        // = 750 px. Short text uses its own desired width instead. Both widths are kept at least 1
        // so StaticLayout always gets a positive width.
        int maxTextWidth = Math.max(1, (int) (width * 0.75f) - 2 * padding);
        TextPaint paint = textPaint();
        int textWidth = Math.min(maxTextWidth, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        textLayout = new StaticLayout(text, paint, Math.max(1, textWidth), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Row height is the text height plus inner padding top and bottom plus outer margin top
        // and bottom.
        setMeasuredDimension(width, textLayout.getHeight() + 2 * padding + 2 * margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textLayout == null || messageObject == null) {
            return;
        }
        boolean out = messageObject.isOut();
        float w = textLayout.getWidth() + 2 * padding, h = textLayout.getHeight() + 2 * padding;
        // Outgoing bubbles end margin away from the right edge; incoming ones start margin away
        // from the left edge.
        float left = out ? getWidth() - margin - w : margin;
        bubble.set(left, margin, left + w, margin + h);
        bubblePaint.setColor(out ? 0xffa6e860 : 0xffffffff);
        canvas.drawRoundRect(bubble, padding, padding, bubblePaint);
        // save/restore undoes the translate, so later drawing on the same canvas is not shifted.
        canvas.save();
        canvas.translate(left + padding, margin + padding);
        // The paint may be the shared Theme one, so its colour is set just before each draw.
        textPaint().setColor(0xff000000);
        textLayout.draw(canvas);
        canvas.restore();
    }
}
