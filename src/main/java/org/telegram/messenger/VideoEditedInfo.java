/*
 * Carries a video's edit settings from the editor to the converter. needConvert decides from them
 * whether the video must be recoded, and getString and parseString turn the numeric fields and the
 * path into one underscore-separated line and back. Only the fields in that line survive the round
 * trip; muted, the drawing fields and the estimates are not in it.
 */
package org.telegram.messenger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * How a video is to be cut, resized and recoded before it is sent.
 */
public class VideoEditedInfo {

    public long startTime;
    public long endTime;
    public float start;
    public float end;
    public int rotationValue;
    public int originalWidth;
    public int originalHeight;
    public int originalDuration;
    public int resultWidth;
    public int resultHeight;
    public int bitrate;
    /**
     * 25 stays unless parseString reads a line, which then replaces it.
     */
    public int framerate = 25;
    public String originalPath;
    public long estimatedSize;
    public long estimatedDuration;
    public boolean muted;
    public boolean needUpdateProgress;
    public Object filterState;
    public String paintPath;
    public ArrayList<MediaEntity> mediaEntities;

    /**
     * A sticker, text or drawing placed on the video (position and size relative to the frame).
     */
    public static class MediaEntity {
        public byte type;
        public float x;
        public float y;
        public float rotation;
        public float width;
        public float height;
        public String text;
        public String textViewPath;
    }

    /**
     * The video must be recoded when it is cut, resized, muted or carries drawings.
     */
    public boolean needConvert() {
        // && binds tighter than ||, so an end time counts only when it is positive and the
        // original length is unknown or endTime is below originalDuration × 1000; e.g. with
        // originalDuration 10, endTime 8000 is a cut and endTime 10000 is not.
        return startTime > 0 || endTime > 0 && (originalDuration <= 0 || endTime < originalDuration * 1000L)
                || resultWidth != originalWidth || resultHeight != originalHeight || muted
                || mediaEntities != null && !mediaEntities.isEmpty() || paintPath != null;
    }

    /**
     * The settings in one line, kept with the message until the conversion runs.
     */
    public String getString() {
        // Eleven fields in a fixed order with the path last, so that parseString can take the rest
        // of the line as the path.
        return String.format(Locale.US, "%d_%d_%d_%d_%d_%d_%d_%d_%d_%d_%s", startTime, endTime, rotationValue,
                originalWidth, originalHeight, bitrate, resultWidth, resultHeight, originalDuration, framerate,
                originalPath == null ? "" : originalPath);
    }

    /**
     * Reads a line written by getString; false when it does not hold one.
     */
    public boolean parseString(String string) {
        if (string == null) {
            return false;
        }
        // The limit of 11 keeps any underscores in the path inside parts[10]; a path ending in
        // "my_clip.mp4" stays whole.
        String[] parts = string.split("_", 11);
        if (parts.length < 11) {
            return false;
        }
        try {
            startTime = Long.parseLong(parts[0]);
            endTime = Long.parseLong(parts[1]);
            rotationValue = Integer.parseInt(parts[2]);
            originalWidth = Integer.parseInt(parts[3]);
            originalHeight = Integer.parseInt(parts[4]);
            bitrate = Integer.parseInt(parts[5]);
            resultWidth = Integer.parseInt(parts[6]);
            resultHeight = Integer.parseInt(parts[7]);
            originalDuration = Integer.parseInt(parts[8]);
            framerate = Integer.parseInt(parts[9]);
            originalPath = parts[10];
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
