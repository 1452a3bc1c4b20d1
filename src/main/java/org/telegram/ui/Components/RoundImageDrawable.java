/*
 * A round avatar drawable that paints either a bitmap or a user's initials in white on a colored
 * circle. A bitmap comes from a Bitmap, a resource, a file path, or the logo for one user id. draw
 * scales the bitmap to a square the width of the bounds and masks it with a corner radius equal to
 * that width, which clamps to a circle. Without a bitmap it paints the letter circle, with text
 * sized relative to a 50dp avatar. toBitmap renders either form off-screen.
 */
package org.telegram.ui.Components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.tgnet.TLRPC;

public class RoundImageDrawable extends Drawable {

    /**
     * A non-null bitmap selects the image branch in draw. When it is null, draw uses letter,
     * mPaintBg and user set by the user constructor.
     */
    private Bitmap bitmap;
    private int radius;
    private Paint mPaint;
    private Paint mPaintBg;
    private RectF rectF;
    private TLRPC.User user;
    private String letter;

    public RoundImageDrawable(Bitmap bitmap, int radius) {
        this.bitmap = bitmap;
        this.radius = radius;
        this.mPaint = new Paint();
    }

    public RoundImageDrawable(TLRPC.User user, int radius) {
        // User id 777000 gets the logo bitmap and leaves user null, so toBitmap takes its bitmap
        // branch for it.
        if (user.id == 777000) {
            this.bitmap = BitmapFactory.decodeResource(ApplicationLoader.applicationContext.getResources(), R.drawable.logo);
            this.radius = radius;
            this.mPaint = new Paint();
        } else {
            this.user = user;
            this.radius = radius;
            this.mPaint = new Paint();
            this.mPaintBg = new Paint();
            mPaintBg.setColor(AvatarDrawable.getColorForId(user.id));
            mPaint.setColor(Color.WHITE);
            mPaint.setAntiAlias(true);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaintBg.setAntiAlias(true);
            letter = getName(user);
        }
    }

    /**
     * Builds up to two initials. The first is the first code point of the first name, or of the
     * last name when the first name is empty. The second is the first letter of the last name's
     * final word, or without a last name, of the first name's final word. For example, first
     * "anna" and last "de vries" gives "AV", and first "mary jane" alone gives "MJ".
     */
    private String getName(TLRPC.User user) {
        String firstName = user.first_name;
        String lastName = user.last_name;
        StringBuilder result = new StringBuilder();

        if (firstName == null || firstName.length() == 0) {
            firstName = lastName;
            lastName = null;
        }
        result.setLength(0);

        Integer lastResult = null;
        if (firstName != null && firstName.length() > 0) {
            result.appendCodePoint(firstName.codePointAt(0));
        }
        if (lastName != null && lastName.length() > 0) {
            // take the first character of the last word
            for (int a = lastName.length() - 1; a >= 0; a--) {
                // Walking backward, lastResult ends on the first letter after the last space. A
                // trailing space is passed over because lastResult is still null there.
                if (lastResult != null && lastName.charAt(a) == ' ') {
                    break;
                }
                lastResult = lastName.codePointAt(a);
            }
            // Above API 17 a zero-width non-joiner separates the two initials so text shaping does
            // not join them into one glyph.
            if (Build.VERSION.SDK_INT > 17) {
                result.append("\u200C");
            }
            result.appendCodePoint(lastResult);
        } else {
            if (firstName != null && firstName.length() > 0) {
                for (int a = firstName.length() - 1; a >= 0; a--) {
                    if (firstName.charAt(a) == ' ') {
                        if (a != firstName.length() - 1 && firstName.charAt(a + 1) != ' ') {
                            if (Build.VERSION.SDK_INT > 17) {
                                result.append("\u200C");
                            }
                            result.appendCodePoint(firstName.codePointAt(a + 1));
                            break;
                        }
                    }
                }
            }
        }
        // A user with no names yields an empty string, and draw then shows only the colored
        // circle.
        if (result.length() > 0) {
            return result.toString().toUpperCase();
        } else {
            return "";
        }
    }

    public RoundImageDrawable(int drawableId, int radius) {
        this.bitmap = BitmapFactory.decodeResource(ApplicationLoader.applicationContext.getResources(), drawableId);
        this.radius = radius;
        this.mPaint = new Paint();
    }

    public RoundImageDrawable(String filePath, int radius) {
        this.bitmap = BitmapFactory.decodeFile(filePath);
        this.radius = radius;
        this.mPaint = new Paint();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        rectF = new RectF(left, top, right, bottom);

    }

    @Override
    public void draw(Canvas canvas) {
        // Both branches translate to the bounds' origin so drawing uses local coordinates, and
        // both restore the saved canvas.
        Rect r = getBounds();
        int w = r.width();
        canvas.save();
        canvas.translate(r.left, r.top);
        if (this.bitmap != null) {
            //圆形头像
            Bitmap bitmap1 = Bitmap.createScaledBitmap(this.bitmap, w, w, true);
            mPaint.setAntiAlias(true);
            canvas.drawBitmap(getRoundedCornerBitmap(bitmap1, w), 0, 0, mPaint);
            canvas.restore();
        } else {
            //首字母头像
            float coef = (float) w / AndroidUtilities.dp(50);
            int size = SizeUtils.dp2px(18);
            mPaint.setTextSize(size * coef);
            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // Centers the text box vertically: its bottom, baseline plus fontMetrics.bottom, sits
            // (height - textHeight) / 2 above the bounds' bottom.
            float baseline = r.height() - (r.height() - textHeight) / 2 - fontMetrics.bottom;
            // Drawing failures are swallowed, and the restore after it still balances the save.
            try {
                canvas.drawCircle(r.width() / 2, r.height() / 2, w / 2, mPaintBg);
                canvas.drawText(letter, r.width() / 2, baseline, mPaint);
            } catch (Exception e) {
            }
            canvas.restore();
        }
    }

    /**
     * Fills a rounded rectangle of the given corner radius into a transparent ARGB bitmap of the
     * source size. Drawing the source with SRC_IN then keeps image pixels only inside that shape.
     * The red color serves only as an opaque mask. A radius of at least half the side, as draw
     * passes, gives a circle.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.RED);

        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only mPaint, so they affect the bitmap and the letters but
        // not the background circle.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Initials avatars are drawn into a 45dp square and overwrite this drawable's bounds on the
     * way. getOpacity always reports TRANSLUCENT, so ARGB_8888 is chosen. Bitmap avatars are
     * masked at their own size with a 50dp corner radius, which makes a circle of bitmaps up to
     * 100dp square. Without a bitmap it returns null.
     */
    public Bitmap toBitmap() {
        if (user != null) {
            Bitmap.Config config =
                    getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            Bitmap bitmap = Bitmap.createBitmap(SizeUtils.dp2px(45), SizeUtils.dp2px(45), config);
            Canvas canvas = new Canvas(bitmap);
            setBounds(0, 0, SizeUtils.dp2px(45), SizeUtils.dp2px(45));
            draw(canvas);
            return bitmap;
        } else {
            radius = SizeUtils.dp2px(50);
            if (this.bitmap == null) {
                return null;
            }
            return getRoundedCornerBitmap(this.bitmap, radius);
        }
    }
}
