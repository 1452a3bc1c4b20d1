/*
 * Draws a placeholder avatar: a filled disc or rounded square in one of eight fixed colours, with
 * up to two initials centred on it. All the setInfo overloads funnel into setInfo(id, first,
 * last), which picks the colour from the id and builds the initials. The shape and text-size
 * setters only store a value and invalidate, and draw reads them all each time.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import org.telegram.messenger.ContactsController;
import org.telegram.tgnet.TLRPC;

/**
 * The placeholder avatar: a disc (or a rounded square) in a colour picked by the user's or
 * chat's id, with the initials of the name on it.
 */
public class AvatarDrawable extends Drawable {

    /**
     * Palette indexed by the id modulo its length.
     */
    private static final int[] COLORS = {
            0xffe56555, 0xfff28c48, 0xff8e85ee, 0xff76c84d, 0xff5fbed5, 0xff549cdd, 0xfff2749a, 0xffd09306
    };

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Empty until setInfo finds a name; while empty, only the background is drawn.
     */
    private String text = "";
    /**
     * Negative means a disc, which is also the starting shape.
     */
    private int roundRadius = -1;
    /**
     * A value that isn't positive makes the text size follow the bounds.
     */
    private float textSize = -1;
    private int avatarType;

    public AvatarDrawable() {
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setColor(COLORS[0]);
    }

    /** The avatar colour of an id; the same id always gets the same colour. */
    public static int getColorForId(int id) {
        // Taking the modulo first keeps the value in -7..7, so Math.abs cannot overflow; ids 13
        // and -13 both map to index 5.
        return COLORS[Math.abs(id % COLORS.length)];
    }

    public void setInfo(TLRPC.User user) {
        if (user != null) {
            setInfo(user.id, user.first_name, user.last_name);
        }
    }

    public void setInfo(TLRPC.Chat chat) {
        if (chat != null) {
            setInfo(chat.id, chat.title, null);
        }
    }

    public void setContact(ContactsController.Contact contact) {
        if (contact != null) {
            setInfo(contact.contact_id, contact.first_name, contact.last_name);
        }
    }

    public void setInfo(int id, String firstName, String lastName) {
        backgroundPaint.setColor(getColorForId(id));
        StringBuilder initials = new StringBuilder();
        appendInitial(initials, firstName);
        appendInitial(initials, lastName);
        // Upper-cased first letters of the first and last name: "anna" and "lee" give "AL", and a
        // blank first name gives just "L".
        text = initials.toString().toUpperCase();
        invalidateSelf();
    }

    private static void appendInitial(StringBuilder builder, String name) {
        if (name == null) {
            return;
        }
        name = name.trim();
        // Blank names add nothing. The limit counts UTF-16 chars, so an initial outside the basic
        // plane, such as many emoji, fills both places.
        if (!name.isEmpty() && builder.length() < 2) {
            builder.appendCodePoint(name.codePointAt(0));
        }
    }

    /** Corner radius in pixels; a negative value draws a disc. */
    public void setRoundRadius(int radius) {
        roundRadius = radius;
        invalidateSelf();
    }

    public void setTextSize(int size) {
        textSize = size;
        invalidateSelf();
    }

    public void setAvatarType(int type) {
        avatarType = type;
        invalidateSelf();
    }

    public int getAvatarType() {
        return avatarType;
    }

    public String getInitials() {
        return text;
    }

    public int getColor() {
        return backgroundPaint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        rect.set(bounds);
        if (roundRadius < 0) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, backgroundPaint);
        } else {
            canvas.drawRoundRect(rect, roundRadius, roundRadius, backgroundPaint);
        }
        if (!text.isEmpty()) {
            // The automatic size is 40% of the height: bounds 100 px high give 40 px text.
            textPaint.setTextSize(textSize > 0 ? textSize : bounds.height() * 0.4f);
            // Centres the glyphs vertically. Ascent is negative, so with ascent -30 and descent 8
            // the baseline sits 11 px below the centre.
            float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, rect.centerX(), y, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the background is filtered; the initials keep their colour.
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
