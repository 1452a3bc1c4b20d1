/*
 * Reads a gzip-compressed JSON animation file once in the constructor and keeps only its frame
 * rate and frame count. It then animates a rounded rectangle whose inset swells and shrinks once
 * per run. start records a start time, getCurrentFrame turns the elapsed time into a frame index,
 * and draw turns that index into an inset and invalidates itself again while running. stop only
 * clears the flag, so the loop ends after the next draw.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import org.json.JSONObject;
import org.telegram.messenger.FileLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * An animated sticker (a gzip-packed Lottie file). The Lottie vector renderer is a native
 * library that is not part of this build, so this drawable reads the animation's size, frame
 * rate and length from the file and, while running, draws a plain placeholder whose pulse
 * follows the animation's frames.
 */
public class RLottieDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int width;
    private final int height;
    private int frameRate = 60;
    private int framesCount = 1;
    private boolean running;
    private long startTime;

    /** w and h: the size to draw at; precache and limitFps only tune the native renderer. */
    public RLottieDrawable(File file, int w, int h, boolean precache, boolean limitFps) {
        width = w;
        height = h;
        paint.setColor(0xffd8d8d8);
        // Any failure to open, unzip or parse the file is logged and leaves the defaults of 60 fps
        // and one frame.
        try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // Both values are clamped to at least 1, so getDuration never divides by zero and
            // getCurrentFrame never takes a modulo by zero.
            frameRate = Math.max(1, json.optInt("fr", 60));
            // The frame count is the out point minus the in point: ip 0 and op 180 give 180
            // frames.
            framesCount = Math.max(1, json.optInt("op", 1) - json.optInt("ip", 0));
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public int getFramesCount() {
        return framesCount;
    }

    /** The length of one run of the animation in milliseconds. */
    public long getDuration() {
        // For example, 180 frames at 60 fps last 3000 ms.
        return framesCount * 1000L / frameRate;
    }

    /** The frame shown now (0 when stopped). */
    public int getCurrentFrame() {
        if (!running) {
            return 0;
        }
        // Elapsed milliseconds times fps over 1000, wrapped by the frame count: 2500 ms at 60 fps
        // is frame 150 of 180.
        return (int) ((SystemClock.uptimeMillis() - startTime) * frameRate / 1000 % framesCount);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            // Only a start from the stopped state resets the clock, so calling start again does
            // not restart the run.
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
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
        Rect b = getBounds();
        float phase = framesCount > 1 ? getCurrentFrame() / (float) framesCount : 0;
        // The inset follows sin(phase * pi): frame 150 of 180 gives phase 0.83 and sine 0.5, so a
        // 100 px box shrinks by 2.5 px per side. With a single frame the phase stays 0 and nothing
        // moves.
        float inset = Math.min(b.width(), b.height()) * 0.05f * (float) Math.sin(phase * Math.PI);
        rect.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
        canvas.drawRoundRect(rect, rect.width() / 4, rect.height() / 4, paint);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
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
}
