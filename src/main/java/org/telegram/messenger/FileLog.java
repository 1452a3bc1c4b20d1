/*
 * Writes every message to logcat and, when enabled, also appends it to one log file with a time
 * stamp, level and thread name. A single instance holds the open writer. All file writes go
 * through one synchronized method, so lines from many threads never interleave.
 */
package org.telegram.messenger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log. Every line goes to logcat; while BuildVars.LOGS_ENABLED is on, it is also
 * appended to logs/log.txt in the cache directory, the file that the diagnostics screens copy and
 * upload.
 */
public class FileLog {
    private static final String TAG = "tmessages";
    private static volatile FileLog Instance;

    /**
     * Used only inside the synchronized write, which matters because SimpleDateFormat is not safe
     * for concurrent use.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss.SSS", Locale.US);
    private OutputStreamWriter streamWriter;
    private File streamFile;

    public static FileLog getInstance() {
        FileLog localInstance = Instance;
        if (localInstance == null) {
            synchronized (FileLog.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new FileLog();
                }
            }
        }
        return localInstance;
    }

    public File getLogDir() {
        File logDir = new File(AndroidUtilities.getCacheDir(), "logs");
        logDir.mkdirs();
        return logDir;
    }

    public File getLogFile() {
        return new File(getLogDir(), "log.txt");
    }

    private synchronized void write(String level, String message) {
        if (!BuildVars.LOGS_ENABLED) {
            return;
        }
        try {
            File file = getLogFile();
            // Opens the writer on first use and reopens it if the path ever differs; the file is
            // appended to, not replaced.
            if (streamWriter == null || !file.equals(streamFile)) {
                if (streamWriter != null) {
                    streamWriter.close();
                }
                streamWriter = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                streamFile = file;
            }
            streamWriter.write(dateFormat.format(new Date()) + " " + level + "/" + Thread.currentThread().getName() + ": " + message + "\n");
            // Flushed after each line so the file is complete if the process dies.
            streamWriter.flush();
        } catch (Exception e) {
            // A file failure goes only to logcat; the caller never sees it.
            Log.e(TAG, "log file", e);
        }
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
        getInstance().write("D", message);
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
        getInstance().write("E", message);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
        StringWriter trace = new StringWriter();
        // The whole stack trace goes to the file as one entry.
        e.printStackTrace(new PrintWriter(trace));
        getInstance().write("E", trace.toString());
    }
}
