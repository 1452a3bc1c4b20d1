/*
 * Wraps one content view and handles gestures itself, in raw screen coordinates, so the pointer
 * positions do not depend on its own rotation or scale. While not editing it intercepts every
 * touch meant for the content. A move counts as a drag only past the touch slop, and a second
 * finger switches to scale and rotation. A lift counts as a tap only when there was neither a drag
 * nor a second finger.
 */
package org.telegram.ui.Components.Paint.Views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import org.telegram.tgnet.TLRPC;

/**
 * An item laid over a photo in the media editor: a text (its content an EditText) or a sticker
 * (its document shown by an image view). One finger drags it, two fingers scale and turn it, a
 * tap reports it; its owner hears of each step through the {@link Delegate}. The content keeps
 * the layout params it comes with.
 */
public class EntityView1 extends FrameLayout {

    public static final byte TYPE_STICKER = 0;
    public static final byte TYPE_TEXT = 1;

    public interface Delegate {
        void onEntityTapped(EntityView1 entity);

        void onEntityDragStart(EntityView1 entity);

        /** rawX/rawY: where the finger is on the screen. */
        void onEntityDragged(EntityView1 entity, float rawX, float rawY);

        void onEntityDragEnd(EntityView1 entity, float rawX, float rawY);
    }

    public final byte type;
    /** The sticker's document (stickers only). */
    public final TLRPC.Document document;
    private final View content;
    private final Delegate delegate;
    /**
     * How far a finger must move from the down point before the gesture becomes a drag; below it
     * the gesture can still be a tap.
     */
    private final int touchSlop;
    private boolean editing;
    private boolean dragging;
    /**
     * Set once a second finger lands, so the lift is then never a tap, even if nothing moved.
     */
    private boolean pinched;
    private float startX, startY, lastX, lastY;
    /**
     * Finger distance and angle at the last two-finger event; a distance of 0 means there is no
     * baseline yet, so the next move only records one.
     */
    private float lastDistance, lastAngle;

    public EntityView1(Context context, byte type, View content, TLRPC.Document document, Delegate delegate) {
        super(context);
        this.type = type;
        this.content = content;
        this.document = document;
        this.delegate = delegate;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(content);
    }

    public View getContent() {
        return content;
    }

    /** While a text is edited its EditText takes the touches instead of the drag. */
    public void setEditing(boolean value) {
        editing = value;
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking every touch, the down included, whenever not editing means the content, such as a
        // sticker's image view, never sees taps.
        return !editing;
    }

    private float parentScale() {
        View parent = (View) getParent();
        // The parent's X scale (the zoom on the entities view) turns screen motion into local
        // motion; with no parent, or a scale of 0, it falls back to 1 to avoid dividing by zero.
        return parent == null || parent.getScaleX() == 0 ? 1 : parent.getScaleX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (editing) {
            return super.onTouchEvent(event);
        }
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors such as a pager from taking over a gesture that started on the
                // item.
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = lastX = x;
                startY = lastY = y;
                dragging = false;
                pinched = false;
                // Raises the item in its parent's child order, so it draws over the other items.
                bringToFront();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinched = true;
                // Only the second finger sets the baseline; a third leaves the first pair's values
                // as they were.
                if (event.getPointerCount() == 2) {
                    lastDistance = distance(event);
                    lastAngle = angle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event), angle = angle(event);
                    if (lastDistance > 0) {
                        // The current scale times the change in finger distance, clamped to
                        // 0.2-10: at scale 1, fingers going from 100 to 150 px apart give 1.5. The
                        // turn adds the change in angle.
                        float scale = Math.max(0.2f, Math.min(10f, getScaleX() * distance / lastDistance));
                        setScaleX(scale);
                        setScaleY(scale);
                        setRotation(getRotation() + angle - lastAngle);
                    }
                    lastDistance = distance;
                    lastAngle = angle;
                    return true;
                }
                // The drag starts once the finger is farther than the slop from the down point,
                // e.g. 10 px against a slop of 8; smaller wobbles keep the gesture a tap.
                if (!dragging && Math.hypot(x - startX, y - startY) > touchSlop) {
                    dragging = true;
                    delegate.onEntityDragStart(this);
                }
                if (dragging) {
                    // Divided by the parent's scale so the item keeps up with the finger: 30
                    // screen px with the parent zoomed 2x moves it 15 local px.
                    setTranslationX(getTranslationX() + (x - lastX) / parentScale());
                    setTranslationY(getTranslationY() + (y - lastY) / parentScale());
                    delegate.onEntityDragged(this, x, y);
                }
                // Updated on every move, dragging or not, so the first drag step is measured from
                // the previous move, not from the down point.
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Clearing the baseline makes the next two-finger move only record distance and
                // angle, so a new pair of fingers does not make the scale jump.
                lastDistance = 0;
                // The finger left on the screen carries the drag on from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // With two fingers, lifting pointer 0 keeps pointer 1 and the reverse.
                lastX = event.getRawX(index);
                lastY = event.getRawY(index);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel still ends a drag so the owner hears of it, but a cancel never counts
                // as a tap.
                if (dragging) {
                    dragging = false;
                    delegate.onEntityDragEnd(this, x, y);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !pinched) {
                    delegate.onEntityTapped(this);
                }
                return true;
        }
        return false;
    }

    private static float distance(MotionEvent event) {
        // Uses the first two pointers, in raw screen pixels; the scale uses only the ratio of two
        // such distances, so the parent's zoom cancels out.
        return (float) Math.hypot(event.getRawX(1) - event.getRawX(0), event.getRawY(1) - event.getRawY(0));
    }

    private static float angle(MotionEvent event) {
        // Degrees from -180 to 180: the direction from pointer 0 to pointer 1.
        return (float) Math.toDegrees(Math.atan2(event.getRawY(1) - event.getRawY(0), event.getRawX(1) - event.getRawX(0)));
    }
}
