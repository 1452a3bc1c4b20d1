/*
 * Checks two pieces of local infrastructure without a server. ImageLoader scales a bitmap, saves
 * it as a PhotoSize file and serves it to ImageReceiver, and FileLog writes lines only while
 * logging is switched on. Image loading completes on the main looper, so the first test idles
 * Robolectric's main looper in a polling loop until the receiver reports the image set.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.io.FileOutputStream;

/** Local images are scaled, saved under their attach path and shown by image receivers. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void savedPhotoSizeIsShownFromItsFile() throws Exception {
        Bitmap big = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        // A 2000 by 1000 bitmap is fitted into 1280 by 1280 with its aspect ratio kept: the scale
        // is 2000 / 1280 = 1.5625, so the height becomes 1000 / 1.5625 = 640.
        TLRPC.PhotoSize size = ImageLoader.scaleAndSaveImage(big, 1280, 1280, 80, false);
        assertEquals(1280, size.w);
        assertEquals(640, size.h);
        File file = FileLoader.getPathToAttach(size, true);
        assertTrue(file.exists());
        // size.size records the saved file's length in bytes.
        assertEquals(file.length(), size.size);

        ImageReceiver receiver = new ImageReceiver();
        boolean[] set = new boolean[1];
        // Set only once the full image, not a thumb, is done.
        receiver.setDelegate((imageReceiver, done, thumb, memCache) -> set[0] = done && !thumb);
        receiver.setImage(ImageLocation.getForObject(size, null), "50_50", null, null);
        long end = System.currentTimeMillis() + 10000;
        // Robolectric runs main-looper tasks only when the looper is idled, so the loop idles it
        // every 20 ms, for at most ten seconds.
        while (!set[0] && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(receiver.getBitmap());

        ImageReceiver second = new ImageReceiver();
        // Same location and filter as the first receiver, and no waiting: the bitmap is present
        // right after setImage, so it came from the memory cache.
        second.setImage(ImageLocation.getForObject(size, null), "50_50", null, null);
        assertNotNull(second.getBitmap());
    }

    @Test
    public void logLinesGoToTheLogFileOnlyWhileEnabled() throws Exception {
        File log = FileLog.getInstance().getLogFile();
        // Logging is off for the hidden line and on for the lines expected in the file, then
        // switched off again.
        BuildVars.LOGS_ENABLED = false;
        FileLog.d("hidden line");
        BuildVars.LOGS_ENABLED = true;
        FileLog.d("shown line");
        FileLog.e(new IllegalStateException("boom"));
        BuildVars.LOGS_ENABLED = false;
        // The file is read back whole: the shown line and the exception's class name and message
        // must appear in it, and the hidden line must not.
        String text = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("shown line"));
        assertTrue(text.contains("IllegalStateException: boom"));
        assertTrue(!text.contains("hidden line"));
    }
}
