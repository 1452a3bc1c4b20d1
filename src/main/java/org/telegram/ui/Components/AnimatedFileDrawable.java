/*
 * Plays a video file as a looping, silent drawable by grabbing single frames one after another.
 * Each step of the loop snapshots the position and decodes the nearest frame on a background queue
 * with MediaMetadataRetriever. Back on the UI thread it stores the frame, redraws, advances the
 * position and posts the next step, so one step's decode finishes before the next starts. start
 * and stop toggle the running flag that the loop checks, and draw scales the latest frame into the
 * bounds. A static helper reads a file's size, duration, frame rate and tracks into an int array.
 */
package org.telegram.ui.Components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.View;

import org.telegram.messenger.FileLog;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;

import java.io.File;

/**
 * A video file played as a silent looping drawable (video stickers, GIFs): frames are taken
 * from the file in the background and drawn scaled into the bounds.
 */
public class AnimatedFileDrawable extends Drawable implements Animatable {

    /**
     * Delay between frames in ms, about 15 per second; the position also advances by this much per
     * step.
     */
    private static final long FRAME_DELAY = 66;

    private final File file;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View parentView;
    /**
     * The last decoded frame; it stays null until the first decode succeeds, and draw shows
     * nothing until then.
     */
    private volatile Bitmap frame;
    /**
     * Read from the file's metadata on the first decode and kept from then on; 0 while unknown.
     */
    private long durationMs;
    private long positionMs;
    private boolean running;
    private boolean decoding;

    /** seekTo: start position in ms; document/location and account name the file's origin for streaming. */
    public AnimatedFileDrawable(File file, boolean createDecoder, long streamSize, TLRPC.Document document, Object location, int account, boolean preview) {
        this.file = file;
    }

    /**
     * This view is invalidated along with the drawable whenever a new frame arrives.
     */
    public void setParentView(View view) {
        parentView = view;
    }

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Keeps a second decode from starting while one is running, and ends the loop after
            // stop().
            if (!running || decoding) {
                return;
            }
            decoding = true;
            // Snapshot of the position, because positionMs is advanced on the UI thread while this
            // decode runs.
            final long at = positionMs;
            Utilities.globalQueue.postRunnable(() -> {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    if (durationMs == 0) {
                        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        durationMs = duration != null ? Long.parseLong(duration) : 0;
                    }
                    // getFrameAtTime takes microseconds, so 66 ms becomes 66000.
                    bitmap = retriever.getFrameAtTime(at * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                } catch (Exception e) {
                    FileLog.e(e);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignore) {
                    }
                }
                Bitmap result = bitmap;
                // Back on the UI thread, where the flag, frame and position are updated.
                org.telegram.messenger.AndroidUtilities.runOnUIThread(() -> {
                    decoding = false;
                    // A failed decode keeps the old frame but still advances the position, so one
                    // unreadable spot is skipped.
                    if (result != null) {
                        frame = result;
                        invalidateSelf();
                        if (parentView != null) {
                            parentView.invalidate();
                        }
                    }
                    // Wraps at the end of the video: with a 1000 ms duration, 990 becomes 1056 %
                    // 1000 = 56. While the duration is unknown, the loop keeps asking for time 0.
                    positionMs = durationMs > 0 ? (positionMs + FRAME_DELAY) % durationMs : 0;
                    // After stop() no further step is posted, though a decode already under way
                    // still delivers its frame.
                    if (running) {
                        org.telegram.messenger.AndroidUtilities.runOnUIThread(nextFrame, FRAME_DELAY);
                    }
                });
            });
        }
    };

    @Override
    public void start() {
        if (!running) {
            running = true;
            // The first step runs on the calling thread; later ones run from the UI thread.
            nextFrame.run();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = frame;
        if (bitmap != null) {
            // A null source rect scales the whole frame to fill the bounds, without keeping its
            // aspect ratio.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Reads a video's parameters into params (11 ints): [0] 1 when it has a video track,
     * [1] width, [2] height, [3] video bitrate, [4] duration in ms, [5] audio size in bytes,
     * [6] 0, [7] frame rate, [8] rotation, [9] 1 when the audio is AAC, [10] 1 when it has audio.
     */
    public static void getVideoInfo(String path, int[] params) {
        // params needs at least 11 slots. Only the values found are written, so other slots keep
        // the caller's values; params[0], for example, is never reset to 0.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        MediaExtractor extractor = new MediaExtractor();
        try {
            retriever.setDataSource(path);
            params[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            params[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            params[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            params[4] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            params[8] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // The extractor lists the tracks and their formats, which the retriever's metadata
            // does not give.
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/")) {
                    params[0] = 1;
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        params[7] = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                } else if (mime.startsWith("audio/")) {
                    params[10] = 1;
                    // With several audio tracks, the last one decides slots 5, 9 and 10.
                    params[9] = mime.equals("audio/mp4a-latm") ? 1 : 0;
                    int audioBitrate = format.containsKey(MediaFormat.KEY_BIT_RATE) ? format.getInteger(MediaFormat.KEY_BIT_RATE) : 0;
                    // Bytes are bits per second divided by 8, times seconds: 128000 bps over 10000
                    // ms gives 16000 × 10000 / 1000 = 160000. The long arithmetic keeps long files
                    // from overflowing int.
                    params[5] = (int) ((long) audioBitrate / 8 * params[4] / 1000);
                }
            }
            // A video track without a stated frame rate is taken as 25 fps.
            if (params[7] == 0 && params[0] == 1) {
                params[7] = 25;
            }
        } catch (Exception e) {
            // Only logged; slots filled before the failure stay as written.
            FileLog.e(e);
        } finally {
            extractor.release();
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Missing or non-numeric metadata counts as 0.
     */
    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
