/*
 * Keeps two kinds of marks. Strokes are drawn straight into the layer bitmap through bitmapCanvas
 * and also kept as paths, so undo can wipe the bitmap and draw the rest again. Items are
 * EntityView1 children of entitiesView, where child 0 is always the view that paints the bitmap
 * and the items sit from index 1 on. Every stroke and item goes onto undoStack in order. onMeasure
 * fits entitiesView to the picture's aspect ratio and gives new items their first place; onTouch
 * and getBitmap convert between layer and bitmap pixels by the ratio of their widths.
 * editingEntity marks the one text being typed into.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.VideoEditedInfo;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.Paint.Swatch;
import org.telegram.ui.Components.Paint.Views.EntityView1;

import java.util.ArrayList;

/**
 * The drawing layer of the media editor, laid over the photo or video: brush strokes painted into
 * the layer's bitmap (fed by {@link #onTouch} from the view under it), and text and sticker items
 * ({@link EntityView1}) that are dragged, scaled and turned, or dropped on the delete area at the
 * bottom. {@link #getBitmap} renders strokes and items into one picture of the layer's size.
 */
public class PhotoPaintView1 extends FrameLayout implements EntityView1.Delegate {

    public interface PhotoPaintViewDelegate {
        void onBeganDrawing();

        void onFinishedDrawing();

        void onBeginEditing();

        void onEndEditing();

        void onMoveEntity(EntityView1 entityView);

        void onMoveEntityEnd(EntityView1 entityView);

        void onChangeDeleteEntityState(boolean deleteState);
    }

    /** A finished (or growing) brush stroke, kept to draw again after an undo. */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float lastX, lastY;
    }

    /**
     * The strokes only, at picture resolution: written in place when strokes are drawn and by
     * undo, and read by the layer view and getBitmap. It must be mutable, because a Canvas wraps
     * it.
     */
    private final Bitmap bitmap;
    private final Canvas bitmapCanvas;
    /** Holds the layer view and the items; sized like the picture, fitted into this view. */
    private final FrameLayout entitiesView;
    /**
     * Strokes and item views in the order they were added; undo pops from the end. removeEntity
     * also takes items out, so the stack never keeps a view that is gone.
     */
    private final ArrayList<Object> undoStack = new ArrayList<>();
    /**
     * The strokes still shown, oldest first; undo draws them again in this order, so overlaps look
     * as before.
     */
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private PhotoPaintViewDelegate delegate;
    /**
     * The default brush is red at weight 0.1, which beginStroke turns into a width of 2% of the
     * picture's longer side.
     */
    private Swatch brushSwatch = new Swatch(Color.RED, 0, 0.1f);
    private Swatch textSwatch = new Swatch(Color.WHITE, 0, 0);
    private int textType = 1;
    /**
     * Non-null from the first touch of a stroke to the lift, so that later moves extend it.
     */
    private Stroke currentStroke;
    private EntityView1 editingEntity;
    /**
     * The text as it was when editing began; closeTextEnter(false) puts it back.
     */
    private CharSequence textBeforeEditing;
    /**
     * Whether the last drag event was over the delete area; the delegate is told only when this
     * flips.
     */
    private boolean deleteState;

    /**
     * bitmap: the empty layer (its size is the picture's); originalBitmap and originalRotation: the
     * picture under it, which the layer does not change; entities: text items to show again;
     * onInit: run once the layer is laid out.
     */
    public PhotoPaintView1(Context context, Bitmap bitmap, Bitmap originalBitmap, int originalRotation,
                           ArrayList<VideoEditedInfo.MediaEntity> entities, Runnable onInit) {
        super(context);
        this.bitmap = bitmap;
        bitmapCanvas = new Canvas(bitmap);
        entitiesView = new FrameLayout(context);
        View layerView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                // Scales bitmap pixels to the layer's size, which onMeasure keeps at the bitmap's
                // aspect ratio, so both factors match: a 1080-wide bitmap in a 540-wide layer
                // draws at 0.5.
                canvas.scale(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.restore();
            }
        };
        // Added first, so it is child 0; a bringToFront by an item moves only that item, so the
        // layer view stays at index 0.
        entitiesView.addView(layerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Placeholder size; onMeasure sets the width, height and gravity on every pass.
        addView(entitiesView, new LayoutParams(0, 0));
        if (entities != null) {
            for (VideoEditedInfo.MediaEntity entity : entities) {
                // Only text records with text are rebuilt; sticker records and empty texts are
                // skipped.
                if (entity.type == EntityView1.TYPE_TEXT && !TextUtils.isEmpty(entity.text)) {
                    EntityView1 view = addText(entity.text);
                    view.setRotation(entity.rotation);
                    // The record replaces the TRUE tag that addText set, so placeNewEntity places
                    // the item from the record's fractions instead of centring it.
                    view.setTag(entity);
                }
            }
        }
        if (onInit != null) {
            // Posted, so it runs later on the UI thread rather than inside the constructor.
            post(onInit);
        }
    }

    public void setDelegate(PhotoPaintViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** The view that holds the layer and the items (the caller zooms and pans it with the photo). */
    public FrameLayout getEntitiesView() {
        return entitiesView;
    }

    public void setTransform(float scale, float translationX, float translationY) {
        // Zooms and pans the layer and the items together; onTouch maps touches back through this
        // matrix, and EntityView1 divides drags by the X scale set here.
        entitiesView.setScaleX(scale);
        entitiesView.setScaleY(scale);
        entitiesView.setTranslationX(translationX);
        entitiesView.setTranslationY(translationY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        // Fits the bitmap inside the given size, keeping its aspect ratio: a 2000x1000 bitmap in
        // 1080x1920 gives a scale of 0.54 and a 1080x540 layer, centred.
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        LayoutParams params = (LayoutParams) entitiesView.getLayoutParams();
        // At least 1 pixel, so the layer's width and height are never 0.
        params.width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        params.height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        params.gravity = Gravity.CENTER;
        // Measured first, so the items have the measured sizes that placeNewEntity centres and
        // scales by.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Starts at 1 to skip the layer view; every later child is an EntityView1.
        for (int i = 1; i < entitiesView.getChildCount(); i++) {
            placeNewEntity((EntityView1) entitiesView.getChildAt(i), params.width, params.height);
        }
    }

    /** Puts an item that has no place yet in the middle of the picture (or where its record says). */
    private void placeNewEntity(EntityView1 view, int width, int height) {
        // The tag is a one-time flag: a MediaEntity record or TRUE means the item has not been
        // placed yet. Clearing it leaves the item where the user moves it on later measure passes.
        if (view.getTag() instanceof VideoEditedInfo.MediaEntity) {
            VideoEditedInfo.MediaEntity entity = (VideoEditedInfo.MediaEntity) view.getTag();
            view.setTag(null);
            // Record fractions times the layer size: an x of 0.25 in a 1080-wide layer gives a
            // translation of 270.
            view.setTranslationX(entity.x * width);
            view.setTranslationY(entity.y * height);
            if (entity.width > 0 && entity.height > 0) {
                // Record size over measured size: a width of 0.5 in a 1080 layer, for an item
                // measured 270 wide, gives a scale of 2.
                view.setScaleX(entity.width * width / view.getMeasuredWidth());
                view.setScaleY(entity.height * height / view.getMeasuredHeight());
            }
        } else if (Boolean.TRUE.equals(view.getTag())) {
            view.setTag(null);
            // Centres the unscaled item: a 200-wide item in a 1080 layer gets a translation of
            // 440.
            view.setTranslationX((width - view.getMeasuredWidth()) / 2f);
            view.setTranslationY((height - view.getMeasuredHeight()) / 2f);
        }
    }

    public void setPaintSwatch(Swatch swatch) {
        brushSwatch = swatch;
    }

    public void setTextPaintViewSwatch(Swatch swatch) {
        textSwatch = swatch;
        if (editingEntity != null) {
            // Restyles the text being typed into at once; other items keep the style they had.
            styleText((EditText) editingEntity.getContent());
        }
    }

    /** 1: the text on a box of the colour; 0: the text itself in the colour. */
    public void setTextPaintViewType(int type) {
        textType = type;
        if (editingEntity != null) {
            styleText((EditText) editingEntity.getContent());
        }
    }

    private void styleText(EditText editText) {
        int color = textSwatch.color;
        if (textType == 1) {
            GradientDrawable box = new GradientDrawable();
            box.setColor(color);
            box.setCornerRadius(AndroidUtilities.dp(6));
            editText.setBackground(box);
            // Weighted brightness of the box colour; above 160 of 255 the text turns black, else
            // white. White gives 255 and black text; pure red gives about 76 and white text.
            boolean light = Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114 > 160;
            editText.setTextColor(light ? 0xff000000 : 0xffffffff);
            // Clears any shadow left by the plain style, since one EditText can switch between the
            // two styles.
            editText.setShadowLayer(0, 0, 0, 0);
        } else {
            editText.setBackground(null);
            editText.setTextColor(color);
            // The plain style gets a dark shadow with a 2dp blur, set 1dp down.
            editText.setShadowLayer(AndroidUtilities.dp(2), 0, AndroidUtilities.dp(1), 0x99000000);
        }
    }

    // ---- brush ----

    /** A touch of the view under this one; one finger paints a stroke (the first move starts it). */
    public boolean onTouch(MotionEvent event) {
        // Before the first layout the layer has no size and no point can be mapped, so the touch
        // is not taken.
        if (entitiesView.getWidth() == 0) {
            return false;
        }
        // Event points are in this view's space. Subtracting the layer's position and applying the
        // inverse of its matrix (the scale and pan from setTransform) gives a point in layer
        // pixels.
        float[] point = {event.getX() - entitiesView.getLeft(), event.getY() - entitiesView.getTop()};
        Matrix inverse = new Matrix();
        entitiesView.getMatrix().invert(inverse);
        inverse.mapPoints(point);
        // Layer pixels to bitmap pixels; one ratio serves both axes, because the layer keeps the
        // bitmap's aspect ratio. A 540 layer over a 1080 bitmap doubles each point.
        float k = bitmap.getWidth() / (float) entitiesView.getWidth();
        float x = point[0] * k, y = point[1] * k;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // A second finger is not taken, and any stroke in progress stays open.
            if (event.getPointerCount() > 1) {
                return false;
            }
            // The first down or move opens a stroke; each later move extends it.
            if (currentStroke == null) {
                beginStroke(x, y);
            } else {
                continueStroke(x, y);
            }
            return true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A lift with no stroke open changes nothing, but the touch still counts as taken.
            if (currentStroke != null) {
                continueStroke(x, y);
                currentStroke = null;
                if (delegate != null) {
                    delegate.onFinishedDrawing();
                }
            }
            return true;
        }
        return false;
    }

    private void beginStroke(float x, float y) {
        Stroke stroke = new Stroke();
        // The paint takes the swatch's values when the stroke starts, so a later swatch change
        // affects only later strokes. Weight 0.1 on a 2000x1000 picture gives 0.1 × 0.2 × 2000 =
        // 40 px, and weight 0 gives the 1 px floor.
        stroke.paint.setColor(brushSwatch.color);
        stroke.paint.setStyle(Paint.Style.STROKE);
        stroke.paint.setStrokeCap(Paint.Cap.ROUND);
        stroke.paint.setStrokeJoin(Paint.Join.ROUND);
        // Weight 1 is a fifth of the picture's longer side.
        stroke.paint.setStrokeWidth(Math.max(1, brushSwatch.brushWeight * 0.2f * Math.max(bitmap.getWidth(), bitmap.getHeight())));
        stroke.path.moveTo(x, y);
        stroke.lastX = x;
        stroke.lastY = y;
        // A point is drawn at once, so a tap without a move still leaves a dot; its path stays a
        // lone moveTo, which undo draws again as a point.
        bitmapCanvas.drawPoint(x, y, stroke.paint);
        currentStroke = stroke;
        strokes.add(stroke);
        // Goes on both lists: strokes for redrawing, undoStack for the order of undo.
        undoStack.add(stroke);
        // Child 0 is the layer view; invalidating it shows the new pixels.
        entitiesView.getChildAt(0).invalidate();
        if (delegate != null) {
            delegate.onBeganDrawing();
        }
    }

    private void continueStroke(float x, float y) {
        Stroke stroke = currentStroke;
        stroke.path.lineTo(x, y);
        // Only the new segment is drawn into the bitmap, not the whole path, so each move costs
        // one line; the round caps join the segments.
        bitmapCanvas.drawLine(stroke.lastX, stroke.lastY, x, y, stroke.paint);
        stroke.lastX = x;
        stroke.lastY = y;
        entitiesView.getChildAt(0).invalidate();
    }

    /** Takes back the last stroke or the last item added. */
    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        Object last = undoStack.remove(undoStack.size() - 1);
        if (last instanceof Stroke) {
            strokes.remove(last);
            // Undoing the stroke still under the finger closes it, so the next move starts a new
            // stroke instead of extending a removed one.
            if (currentStroke == last) {
                currentStroke = null;
            }
            // Pixels cannot be taken out stroke by stroke, so the bitmap is cleared and the
            // remaining strokes drawn again, oldest first.
            bitmap.eraseColor(Color.TRANSPARENT);
            for (Stroke stroke : strokes) {
                // A path holding only its moveTo is empty: it was a tap, drawn as the same point
                // beginStroke drew.
                if (stroke.path.isEmpty()) {
                    bitmapCanvas.drawPoint(stroke.lastX, stroke.lastY, stroke.paint);
                } else {
                    bitmapCanvas.drawPath(stroke.path, stroke.paint);
                }
            }
            entitiesView.getChildAt(0).invalidate();
        } else if (last instanceof EntityView1) {
            // Items leave through removeEntity, which also clears editingEntity if this was the
            // item being typed into.
            removeEntity((EntityView1) last);
        }
    }

    // ---- items ----

    private EntityView1 addText(CharSequence text) {
        EditText editText = new EditText(getContext());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        editText.setGravity(Gravity.CENTER);
        editText.setMinWidth(AndroidUtilities.dp(40));
        int padding = AndroidUtilities.dp(8);
        editText.setPadding(padding, padding / 2, padding, padding / 2);
        editText.setText(text);
        // Not focusable until startEditing, so taps reach the item's gesture handling and no
        // keyboard opens.
        editText.setFocusable(false);
        editText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        styleText(editText);
        EntityView1 view = new EntityView1(getContext(), EntityView1.TYPE_TEXT, editText, null, this);
        // TRUE marks a new item for placeNewEntity to centre at the next measure pass.
        view.setTag(Boolean.TRUE);
        entitiesView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        undoStack.add(view);
        return view;
    }

    /** Adds an empty text item in the middle and starts typing into it. */
    public void createText(boolean select) {
        // Any text being typed into is closed first and keeps its text, so only one item is edited
        // at a time; the new empty item is removed if it is closed still empty.
        closeTextEnter(true);
        EntityView1 view = addText("");
        if (select) {
            startEditing(view);
        }
    }

    /** Adds a sticker item in the middle of the picture. */
    public void createSticker(Object parentObject, TLRPC.Document sticker, boolean select) {
        BackupImageView imageView = new BackupImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(AndroidUtilities.dp(120), AndroidUtilities.dp(120)));
        // The parent object given to the image loader is parentObject when there is one, else the
        // sticker document.
        imageView.setImage(ImageLocation.getForDocument(sticker), "240_240", (Drawable) null, parentObject != null ? parentObject : sticker);
        EntityView1 view = new EntityView1(getContext(), EntityView1.TYPE_STICKER, imageView, sticker, this);
        view.setTag(Boolean.TRUE);
        entitiesView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        undoStack.add(view);
        if (select) {
            // select only raises the sticker; a sticker never goes into editing.
            view.bringToFront();
        }
    }

    private void startEditing(EntityView1 view) {
        editingEntity = view;
        // Saved before any change, so closeTextEnter(false) can restore it.
        textBeforeEditing = ((EditText) view.getContent()).getText().toString();
        // From here EntityView1 hands touches to the EditText instead of dragging.
        view.setEditing(true);
        EditText editText = (EditText) view.getContent();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Puts the cursor after the existing text.
        editText.setSelection(editText.length());
        AndroidUtilities.showKeyboard(editText);
        if (delegate != null) {
            delegate.onBeginEditing();
        }
    }

    /** Ends typing: apply keeps the text (an empty one is dropped), else the text before is back. */
    public void closeTextEnter(boolean apply) {
        EntityView1 view = editingEntity;
        if (view == null) {
            return;
        }
        // Cleared first, so the delegate and removeEntity see no edit in progress.
        editingEntity = null;
        EditText editText = (EditText) view.getContent();
        if (!apply) {
            editText.setText(textBeforeEditing);
        }
        AndroidUtilities.hideKeyboard(editText);
        editText.clearFocus();
        editText.setFocusable(false);
        view.setEditing(false);
        // If the text is empty after applying or restoring, the item and its undo entry go; a new
        // text closed with nothing typed is not kept.
        if (TextUtils.isEmpty(editText.getText())) {
            removeEntity(view);
        }
        // Called even when the item was just removed.
        if (delegate != null) {
            delegate.onEndEditing();
        }
    }

    /** Drops the item being typed into. */
    public void removeCurrentEntity() {
        EntityView1 view = editingEntity;
        // Does nothing when no text is being typed; onEndEditing is not called on this path.
        if (view != null) {
            editingEntity = null;
            AndroidUtilities.hideKeyboard(view.getContent());
            removeEntity(view);
        }
    }

    private void removeEntity(EntityView1 view) {
        if (view == editingEntity) {
            editingEntity = null;
        }
        // Also taken off undoStack, so undo never tries to remove a view that is already gone.
        undoStack.remove(view);
        entitiesView.removeView(view);
    }

    private ArrayList<EntityView1> entities() {
        ArrayList<EntityView1> list = new ArrayList<>();
        // From index 1, because child 0 is the layer view; the order is the drawing order, which
        // bringToFront changes.
        for (int i = 1; i < entitiesView.getChildCount(); i++) {
            list.add((EntityView1) entitiesView.getChildAt(i));
        }
        return list;
    }

    @Override
    public void onEntityTapped(EntityView1 entity) {
        // Stickers ignore taps, and while one text is being typed into, a tap on another does
        // nothing until closeTextEnter runs.
        if (entity.type == EntityView1.TYPE_TEXT && editingEntity == null) {
            startEditing(entity);
        }
    }

    @Override
    public void onEntityDragStart(EntityView1 entity) {
        // Reset so the first drag event over the delete area is reported as a change.
        deleteState = false;
        if (delegate != null) {
            delegate.onMoveEntity(entity);
        }
    }

    /** The delete area: the bottom of the screen. */
    private boolean inDeleteArea(float rawY) {
        // Compares the raw screen Y with the root view's height: a root 1920 tall at density 3
        // puts the area at Y > 1560.
        return rawY > getRootView().getHeight() - AndroidUtilities.dp(120);
    }

    @Override
    public void onEntityDragged(EntityView1 entity, float rawX, float rawY) {
        boolean inside = inDeleteArea(rawY);
        // Only changes are reported, not every move.
        if (inside != deleteState) {
            deleteState = inside;
            if (delegate != null) {
                delegate.onChangeDeleteEntityState(inside);
            }
        }
    }

    @Override
    public void onEntityDragEnd(EntityView1 entity, float rawX, float rawY) {
        // Decided by where the finger lifts, not by the last reported state.
        if (inDeleteArea(rawY)) {
            removeEntity(entity);
        }
        // Turns the delete highlight off only if it was on.
        if (deleteState) {
            deleteState = false;
            if (delegate != null) {
                delegate.onChangeDeleteEntityState(false);
            }
        }
        if (delegate != null) {
            delegate.onMoveEntityEnd(entity);
        }
    }

    // ---- result ----

    /**
     * The strokes and the items drawn into one picture of the layer's size; entities gets a record
     * of each item (place and size in fractions of the picture, turn in degrees, text); thumbBitmap[0]
     * gets the same picture when there are items (null otherwise).
     */
    public Bitmap getBitmap(ArrayList<VideoEditedInfo.MediaEntity> entities, Bitmap[] thumbBitmap) {
        // Items are drawn into a mutable copy, never into the layer bitmap, so the strokes stay
        // undoable.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        ArrayList<EntityView1> items = entities();
        int width = entitiesView.getWidth(), height = entitiesView.getHeight();
        // Before any layout the copy holds only the strokes, and no records are added.
        if (width > 0 && height > 0) {
            Canvas canvas = new Canvas(result);
            // Layer pixels to picture pixels: a 540x270 layer over a 1080x540 bitmap scales by 2.
            canvas.scale(result.getWidth() / (float) width, result.getHeight() / (float) height);
            for (EntityView1 view : items) {
                // The cursor is hidden while the item is drawn, so it stays out of the picture,
                // and shown again after.
                if (view.getContent() instanceof EditText) {
                    ((EditText) view.getContent()).setCursorVisible(false);
                }
                canvas.save();
                // Its left and top, then its own matrix (translation, scale and rotation about its
                // pivot), put the item where it is on screen.
                canvas.translate(view.getLeft(), view.getTop());
                canvas.concat(view.getMatrix());
                view.draw(canvas);
                canvas.restore();
                if (view.getContent() instanceof EditText) {
                    ((EditText) view.getContent()).setCursorVisible(true);
                }
                if (entities != null) {
                    VideoEditedInfo.MediaEntity entity = new VideoEditedInfo.MediaEntity();
                    entity.type = view.type;
                    // Left plus translation over the layer size, the fractions placeNewEntity
                    // reads back: a translation of 270 in a 1080 layer at left 0 gives 0.25.
                    entity.x = (view.getLeft() + view.getTranslationX()) / width;
                    entity.y = (view.getTop() + view.getTranslationY()) / height;
                    // Scaled size over layer size: a 200-wide item at scale 1.5 in a 1080 layer
                    // gives about 0.278.
                    entity.width = view.getWidth() * view.getScaleX() / width;
                    entity.height = view.getHeight() * view.getScaleY() / height;
                    entity.rotation = view.getRotation();
                    if (view.type == EntityView1.TYPE_TEXT) {
                        entity.text = ((EditText) view.getContent()).getText().toString();
                    }
                    entities.add(entity);
                }
            }
        }
        if (thumbBitmap != null) {
            // The same bitmap object as the return value, not a copy.
            thumbBitmap[0] = items.isEmpty() ? null : result;
        }
        return result;
    }

    /** The stickers laid on the picture, null when there are none. */
    public ArrayList<TLRPC.InputDocument> getMasks() {
        ArrayList<TLRPC.InputDocument> masks = null;
        for (EntityView1 view : entities()) {
            // Only stickers carry a document; text items are skipped.
            if (view.document != null) {
                if (masks == null) {
                    masks = new ArrayList<>();
                }
                TLRPC.InputDocument input = new TLRPC.InputDocument();
                input.id = view.document.id;
                input.access_hash = view.document.access_hash;
                // A missing file reference becomes an empty array, so the field is never null.
                input.file_reference = view.document.file_reference != null ? view.document.file_reference : new byte[0];
                masks.add(input);
            }
        }
        return masks;
    }

    /**
     * The length (ms) after which all animated stickers on the picture start over together: the
     * least common multiple of their lengths, 0 when there is none.
     */
    public long getLcm() {
        long lcm = 0;
        for (EntityView1 view : entities()) {
            if (view.getContent() instanceof BackupImageView) {
                // Only animated stickers whose image has loaded count; every other item adds
                // nothing.
                Drawable drawable = ((BackupImageView) view.getContent()).getImageReceiver().getDrawable();
                if (drawable instanceof RLottieDrawable) {
                    long duration = ((RLottieDrawable) drawable).getDuration();
                    if (duration > 0) {
                        // Dividing before multiplying keeps the product small: lengths 3000 and
                        // 2000 have a gcd of 1000, so 3000 / 1000 × 2000 = 6000.
                        lcm = lcm == 0 ? duration : lcm / gcd(lcm, duration) * duration;
                    }
                }
            }
        }
        return lcm;
    }

    private static long gcd(long a, long b) {
        // Euclid's algorithm; here both inputs are always positive.
        return b == 0 ? a : gcd(b, a % b);
    }

    /** The editor closes: the keyboard goes and the items are let go. */
    public void shutdown() {
        // The item being typed into is let go without onEndEditing.
        if (editingEntity != null) {
            AndroidUtilities.hideKeyboard(editingEntity.getContent());
            editingEntity = null;
        }
        // Emptying both lists makes a later undo do nothing; the layer bitmap keeps its pixels.
        undoStack.clear();
        strokes.clear();
        // Removes every item but keeps child 0, the layer view; with no items the count is 0 and
        // nothing is removed.
        entitiesView.removeViews(1, entitiesView.getChildCount() - 1);
    }
}
