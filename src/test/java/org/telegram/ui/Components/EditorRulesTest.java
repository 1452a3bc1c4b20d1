/*
 * Exercises the media editor's views directly inside a Robolectric activity with native graphics,
 * so the bitmaps read back hold real pixels. One test takes CropView1 through crop, turn, reset
 * and mirror, and reads pixels and listener calls. The others feed PhotoPaintView1 synthetic
 * touches and text entities, then read its output through getBitmap, both as pixels and as
 * MediaEntity lists. Every PhotoPaintView1 is measured and laid out at 100x100 before touches or
 * export. isRed and isBlue classify pixels loosely, so colours blended by scaling still match.
 */
package org.telegram.ui.Components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.telegram.messenger.VideoEditedInfo;
import org.telegram.ui.Components.Crop.CropView1;
import org.telegram.ui.Components.Paint.Swatch;
import org.telegram.ui.Components.Paint.Views.EntityView1;

import java.util.ArrayList;
import java.util.List;

/** The media editor: how crop, turn and mirror cut the picture; brush strokes, undo and text items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own set-up activity as the
     * views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The margins (red above 200, blue below 60) tolerate filtering at colour edges. Pure red
     * (255, 0, 0) passes, and a half-and-half blend does not.
     */
    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > 200 && Color.red(pixel) < 60;
    }

    @Test
    public void cropFrameTurnsAndMirrorsWithThePicture() {
        // 4x2: the left half red, the right half blue
        Bitmap source = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // Columns 0 and 1 are red and columns 2 and 3 are blue, in both rows.
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                source.setPixel(x, y, x < 2 ? Color.RED : Color.BLUE);
            }
        }
        CropView1 cropView = new CropView1(activity);
        List<Boolean> changes = new ArrayList<>();
        cropView.setListener(changes::add);
        // Orientation 0. Right after the bitmap is set, the view must report no changes.
        cropView.setBitmap(source, 0, true, false);
        assertFalse(cropView.hasChanges());

        cropView.setAspectRatio(1f); // the middle square: columns 1 and 2
        Bitmap square = cropView.getResult(null);
        // The square is 2 px wide. Its pixel 0 comes from source column 1 (red) and its pixel 1
        // from column 2 (blue).
        assertEquals(2, square.getWidth());
        assertTrue(isRed(square.getPixel(0, 0)) && isBlue(square.getPixel(1, 0)));

        cropView.rotate90Degrees(); // counter-clockwise: the right side goes up
        Bitmap turned = cropView.getResult(null);
        // The 2x2 square's blue right column becomes its top row. That puts blue at (0,0) and red
        // at (0,1).
        assertTrue(isBlue(turned.getPixel(0, 0)) && isRed(turned.getPixel(0, 1)));

        // reset brings back the whole 4x2 frame, whose ratio is 4 / 2 = 2. mirror then flips it
        // left to right, so column 0 is blue and column 3 is red.
        cropView.reset();
        cropView.mirror();
        Bitmap mirrored = cropView.getResult(null);
        assertEquals(4, mirrored.getWidth());
        assertEquals(2f, cropView.getAspectRatio(), 0.001f);
        assertTrue(isBlue(mirrored.getPixel(0, 0)) && isRed(mirrored.getPixel(3, 1)));
        assertTrue(cropView.hasChanges());
        // The exact sequence of values passed to the listener across these steps is fixed. Any
        // extra, missing or reordered notification fails the test.
        assertEquals(List.of(true, false, false, true, false), changes);
    }

    /**
     * Down time and event time are both now, with no meta state.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void strokesAndTextsGoIntoTheLayerPicture() {
        List<String> calls = new ArrayList<>();
        // The paint layer sits over a blank 100x100 picture; every other argument is null or 0.
        PhotoPaintView1 paintView = new PhotoPaintView1(activity, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, 0, null, null);
        paintView.setDelegate(new PhotoPaintView1.PhotoPaintViewDelegate() {
            public void onBeganDrawing() { calls.add("began"); }
            public void onFinishedDrawing() { calls.add("finished"); }
            public void onBeginEditing() { calls.add("edit"); }
            public void onEndEditing() { calls.add("end"); }
            public void onMoveEntity(EntityView1 entityView) { }
            public void onMoveEntityEnd(EntityView1 entityView) { }
            public void onChangeDeleteEntityState(boolean deleteState) { }
        });
        // The view needs its size before any touch, or strokes have no surface to land on.
        paintView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        paintView.layout(0, 0, 100, 100);
        paintView.setPaintSwatch(new Swatch(Color.RED, 0, 0.1f));

        // the view under the layer hands on moves only (no down)
        paintView.onTouch(event(MotionEvent.ACTION_MOVE, 10, 50));
        // The stroke runs horizontally from (10,50) to (90,50), so pixel (50,50) lies on it.
        paintView.onTouch(event(MotionEvent.ACTION_MOVE, 90, 50));
        paintView.onTouch(event(MotionEvent.ACTION_UP, 90, 50));
        assertTrue(isRed(paintView.getBitmap(null, null).getPixel(50, 50)));
        paintView.undo();
        // After undo, the pixel is fully transparent again (0), which shows the stroke is gone and
        // not merely covered.
        assertEquals(0, paintView.getBitmap(null, null).getPixel(50, 50));

        paintView.createText(true);
        // The new text is the second child of the entities view.
        EntityView1 text = (EntityView1) paintView.getEntitiesView().getChildAt(1);
        ((EditText) text.getContent()).setText("Hi");
        paintView.closeTextEnter(true);
        paintView.createText(true);
        paintView.closeTextEnter(true); // an empty text is dropped
        // The view is laid out again so the text entities are measured before export.
        paintView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        paintView.layout(0, 0, 100, 100);

        ArrayList<VideoEditedInfo.MediaEntity> entities = new ArrayList<>();
        Bitmap[] full = new Bitmap[1];
        // With a list and a one-element array, getBitmap adds one MediaEntity per kept item and
        // stores a full picture in full[0].
        paintView.getBitmap(entities, full);
        assertEquals(1, entities.size());
        assertEquals("Hi", entities.get(0).text);
        assertNotNull(full[0]);
        // One began/finished pair comes from the stroke, and undo adds no callback. Then there is
        // one edit/end pair per createText, including the empty one that was dropped.
        assertEquals(List.of("began", "finished", "edit", "end", "edit", "end"), calls);
    }

    /**
     * Lays the view out at 100x100 and returns the same view, so a call can be chained.
     */
    private static PhotoPaintView1 laidOut(PhotoPaintView1 paintView) {
        paintView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        paintView.layout(0, 0, 100, 100);
        return paintView;
    }

    @Test
    public void aTextComesBackAtTheSizeItWasLeft() {
        PhotoPaintView1 paintView = laidOut(new PhotoPaintView1(activity, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, 0, null, null));
        paintView.createText(true);
        EntityView1 text = (EntityView1) paintView.getEntitiesView().getChildAt(1);
        ((EditText) text.getContent()).setText("Hi");
        paintView.closeTextEnter(true);
        laidOut(paintView);
        // The scale is set after layout, so the export must read the view's current scale.
        text.setScaleX(2);
        text.setScaleY(2);
        ArrayList<VideoEditedInfo.MediaEntity> entities = new ArrayList<>();
        paintView.getBitmap(entities, null);

        ArrayList<VideoEditedInfo.MediaEntity> again = new ArrayList<>();
        // The fifth constructor argument feeds the first export back in. The new view must export
        // the text with the same width and x, within 0.01.
        laidOut(new PhotoPaintView1(activity, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null, 0, entities, null)).getBitmap(again, null);
        assertEquals(entities.get(0).width, again.get(0).width, 0.01f);
        assertEquals(entities.get(0).x, again.get(0).x, 0.01f);
    }
}
