/*
 * Static helpers used across the app: screen metrics and dp conversion, posting work to the main
 * thread, keyboard, soft-input and orientation control, formatting, the clipboard, fonts, cache
 * and camera file paths, search highlighting and opening documents. density, displaySize,
 * displayMetrics and statusBarHeight are shared static state. checkDisplaySize fills them in the
 * static initializer when the application context already exists, and again on every later call,
 * so readers such as dp see whatever the last call stored. runOnUIThread and cancelRunOnUIThread
 * go through ApplicationLoader.applicationHandler, so that handler must exist before they are
 * used.
 */
package org.telegram.messenger;

import android.app.Activity;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.guoliao.im.R;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class AndroidUtilities {
    /**
     * Defaults to 1, so dp still works, without scaling, if it runs before any display metrics are
     * read.
     */
    public static float density = 1;
    public static Point displaySize = new Point();
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    public static int statusBarHeight = 0;
    public static boolean isInMultiwindow;
    public static boolean usingHardwareInput;
    public static boolean waitingForSms;

    private static final int HIGHLIGHT_COLOR = 0xff3e88f7;
    /**
     * Typefaces keyed by asset path; getTypeface also locks the table so that its check and put
     * happen as one step.
     */
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();
    /**
     * Null until the first isTablet call, which then stores the answer here for good.
     */
    private static Boolean isTablet;
    /**
     * The classGuid of the last screen that asked for resize mode; removeAdjustResize compares
     * against it.
     */
    private static int adjustOwnerClassGuid;
    /**
     * -10 means no orientation is locked; any other value is the requested orientation to restore.
     */
    private static int prevOrientation = -10;

    static {
        // The class can load before the application context is set; in that case the defaults stay
        // until checkDisplaySize is called.
        if (ApplicationLoader.applicationContext != null) {
            density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
            checkDisplaySize(ApplicationLoader.applicationContext, null);
        }
    }

    /**
     * Rounds up: 10dp at density 2.75 gives ceil(27.5) = 28 px, and even 0.1dp gives ceil(0.275) =
     * 1 px. Negative values round toward zero, so -1dp gives ceil(-2.75) = -2, and 0 returns 0
     * directly.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /** Reads density, display size and keyboard state from the context's resources. */
    public static void checkDisplaySize(Context context, Configuration newConfiguration) {
        try {
            // A Configuration passed in is used for the keyboard check, while the metrics always
            // come from the context's resources.
            Configuration configuration = newConfiguration != null ? newConfiguration : context.getResources().getConfiguration();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
            displayMetrics.setTo(metrics);
            // Hardware input counts only when a physical keyboard exists and is not currently
            // hidden.
            usingHardwareInput = configuration.keyboard != Configuration.KEYBOARD_NOKEYS && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
            displaySize.set(metrics.widthPixels, metrics.heightPixels);
            // Looks up the system status_bar_height dimen by name; when it is missing (id 0),
            // statusBarHeight keeps its previous value.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * A delay of 0 still posts to the end of the main queue, so the runnable runs later rather
     * than inline, even when called on the main thread.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.applicationHandler.post(runnable);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Removes every pending post of this exact Runnable object; a different lambda with the same
     * body is not matched.
     */
    public static void cancelRunOnUIThread(Runnable runnable) {
        ApplicationLoader.applicationHandler.removeCallbacks(runnable);
    }

    public static boolean isTablet() {
        // Large and xlarge screen layouts count as tablets. The answer is computed once, so later
        // configuration changes do not change it.
        if (isTablet == null) {
            isTablet = (ApplicationLoader.applicationContext.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return isTablet;
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        try {
            // Focus is requested first because the input method shows only for the focused view;
            // any failure is logged.
            view.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive() without arguments checks whether any view is using the input method;
            // hiding then goes through this view's window token.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /** Lets the screen with this classGuid resize its window for the keyboard until it calls removeAdjustResize. */
    public static void requestAdjustResize(Activity activity, int classGuid) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The last caller becomes the owner, so a later screen's request takes over from an
        // earlier one.
        adjustOwnerClassGuid = classGuid;
    }

    /** Back to panning, unless another screen has asked for resizing since. */
    public static void removeAdjustResize(Activity activity, int classGuid) {
        if (activity == null) {
            return;
        }
        // Only the owner switches back to pan. Ownership is not cleared, so a second call with the
        // same guid switches to pan again.
        if (adjustOwnerClassGuid == classGuid) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public static void lockOrientation(Activity activity) {
        // A second lock while one is held returns at once and keeps the first saved orientation.
        if (activity == null || prevOrientation != -10) {
            return;
        }
        prevOrientation = activity.getRequestedOrientation();
        // The current rotation picks the normal or reverse variant so the screen stays where it
        // is: landscape at ROTATION_270 locks reverse landscape, and portrait at ROTATION_180
        // locks reverse portrait.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(rotation == android.view.Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(rotation == android.view.Surface.ROTATION_180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void unlockOrientation(Activity activity) {
        if (activity == null || prevOrientation == -10) {
            return;
        }
        // Restores the orientation requested before locking and marks the lock as free.
        activity.setRequestedOrientation(prevOrientation);
        prevOrientation = -10;
    }

    public static void setWaitingForSms(boolean value) {
        waitingForSms = value;
    }

    /** Side of the photos the app sends and shows full size. */
    public static int getPhotoSize() {
        return 1280;
    }

    public static String formatFileSize(long size) {
        // Uses binary units, so 1536 gives "1.5 KB" and 5242880 gives "5.0 MB"; Locale.US keeps a
        // dot as the decimal separator.
        if (size < 1024) {
            return String.format(Locale.US, "%d B", size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", size / 1024.0f / 1024.0f);
        } else {
            return String.format(Locale.US, "%.1f GB", size / 1024.0f / 1024.0f / 1024.0f);
        }
    }

    /** m:ss, or h:mm:ss from one hour on. */
    public static String formatShortDuration(int duration) {
        // duration is in seconds: 3725 gives h=1, m=2, s=5, shown as "1:02:05", while 125 gives
        // "2:05".
        int h = duration / 3600;
        int m = duration / 60 % 60;
        int s = duration % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }

    /** Shakes the view sideways: x is the amplitude in dp, num the step, up to 6 steps. */
    public static void shakeView(final View view, final float x, final int num) {
        if (view == null) {
            return;
        }
        // Called with num 0, it animates for 50 ms each to +x, -x, +x, -x, +x, -x dp (steps 0 to
        // 5). Step 5 passes 0 onward, and step 6 sets the translation to 0 without animation and
        // stops.
        if (num == 6) {
            view.setTranslationX(0);
            return;
        }
        view.animate().translationX(dp(x)).setDuration(50).withEndAction(() -> shakeView(view, num == 5 ? 0 : -x, num + 1)).start();
    }

    public static void addToClipboard(CharSequence str) {
        try {
            ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The "label" string is the clip's description; the content is plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", str));
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    public static byte[] getStringBytes(String src) {
        try {
            // UTF-8 is always supported, so the empty array is reached only on failures such as a
            // null src, whose NullPointerException is caught here.
            return src.getBytes("UTF-8");
        } catch (Exception ignore) {
            return new byte[0];
        }
    }

    /** A font from the app's assets, cached; the default bold face when the asset is missing. */
    public static Typeface getTypeface(String assetPath) {
        // The lock stops two threads from loading the same asset twice. A failed load is cached as
        // DEFAULT_BOLD, so it is not retried.
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(ApplicationLoader.applicationContext.getAssets(), assetPath);
                } catch (Exception e) {
                    FileLog.e("Could not get typeface '" + assetPath + "' because " + e.getMessage());
                    typeface = Typeface.DEFAULT_BOLD;
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static File getCacheDir() {
        File file = null;
        try {
            // External cache is preferred only while storage is mounted; if it is unavailable or
            // the check throws, the internal cache directory is used instead.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                file = ApplicationLoader.applicationContext.getExternalCacheDir();
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        if (file == null) {
            file = ApplicationLoader.applicationContext.getCacheDir();
        }
        file.mkdirs();
        return file;
    }

    private static File getAlbumDir() {
        // The Camera folder inside app-specific external files, or inside internal files when
        // external storage is unavailable; it is created if missing.
        File dir = new File(ApplicationLoader.applicationContext.getExternalFilesDir(null) != null
                ? ApplicationLoader.applicationContext.getExternalFilesDir(null) : ApplicationLoader.applicationContext.getFilesDir(), "Camera");
        dir.mkdirs();
        return dir;
    }

    /** A new file name for a camera video: the secret-chat cache for secret chats, the album otherwise. */
    public static File generateVideoPath(boolean secretChat) {
        try {
            File storageDir = secretChat ? FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE) : getAlbumDir();
            // Names carry a timestamp down to the millisecond, so two calls within the same
            // millisecond produce the same name; the method returns null if the lookup or
            // formatting throws.
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            return new File(storageDir, "VID_" + date + ".mp4");
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    public static File generatePicturePath(boolean secretChat, String ext) {
        try {
            File storageDir = secretChat ? FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE) : getAlbumDir();
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
            // An empty or null ext falls back to jpg.
            return new File(storageDir, "IMG_" + date + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext));
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        // Copying a file onto itself is skipped, because opening the output stream would truncate
        // the source before it is read.
        if (sourceFile.equals(destFile)) {
            return;
        }
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        try (FileInputStream source = new FileInputStream(sourceFile); FileOutputStream destination = new FileOutputStream(destFile)) {
            FileChannel in = source.getChannel();
            // Copies in.size() bytes over the channels starting at position 0; both streams are
            // closed when the try block ends.
            destination.getChannel().transferFrom(in, 0, in.size());
        }
    }

    public static int indexOfIgnoreCase(String origin, String searchText) {
        // Empty strings skip lowercasing: an empty search text gives 0, and an empty origin with
        // non-empty search text gives -1. Lowercasing uses the default locale.
        if (searchText.isEmpty() || origin.isEmpty()) {
            return origin.indexOf(searchText);
        }
        return origin.toLowerCase().indexOf(searchText.toLowerCase());
    }

    /** "first last" with each word that starts with the query in the accent colour. */
    public static CharSequence generateSearchName(String name, String name2, String q) {
        // A null name counts as empty and the joined text is trimmed, so a missing second name
        // leaves no trailing space.
        String whole = ((name == null ? "" : name) + " " + (name2 == null ? "" : name2)).trim();
        SpannableStringBuilder builder = new SpannableStringBuilder(whole);
        if (TextUtils.isEmpty(q)) {
            return builder;
        }
        String lower = whole.toLowerCase();
        String query = q.toLowerCase();
        int index = lower.indexOf(query);
        while (index >= 0) {
            // Only matches at the start of the text or right after a space are coloured. For "an"
            // in "Dan Anders", the match at 1 inside "Dan" is skipped and the one at 4 is
            // coloured.
            if (index == 0 || lower.charAt(index - 1) == ' ') {
                builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Searching again from index + 1 lets overlapping matches be found.
            index = lower.indexOf(query, index + 1);
        }
        return builder;
    }

    /** The text with every case-insensitive occurrence of the query in the accent colour. */
    public static CharSequence highlightTextStr(String text, String query) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(query)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        String lower = text.toLowerCase();
        String q = query.toLowerCase();
        int index = lower.indexOf(q);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR),
                    index, index + q.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the whole match, so occurrences never overlap: "aa" in
            // "aaaa" colours 0 to 2 and 2 to 4.
            index = lower.indexOf(q, index + q.length());
        }
        return spannable;
    }

    /**
     * Opens a document's file (the sent file, else the loaded one) in an app that shows its type;
     * when no app can, the screen tells so.
     */
    public static void openDocument(MessageObject message, Activity activity, BaseFragment parentFragment) {
        if (message == null || activity == null || message.getDocument() == null) {
            return;
        }
        TLRPC.Document document = message.getDocument();
        File file = TextUtils.isEmpty(message.messageOwner.attachPath) ? null : new File(message.messageOwner.attachPath);
        if (file == null || !file.exists()) {
            file = FileLoader.getPathToAttach(document);
        }
        // Nothing happens when neither the attached file nor the loader's file exists.
        if (!file.exists()) {
            return;
        }
        String mime = document.mime_type;
        if (TextUtils.isEmpty(mime) || mime.equals("application/octet-stream")) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileLoader.getFileExtension(file).toLowerCase());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through the app's FileProvider with authority "<package>.provider",
        // and the read grant lets the receiving app open it.
        intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file), mime != null ? mime : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 500);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the type; without a fragment to show the
            // dialog, the failure passes silently.
            if (parentFragment != null) {
                parentFragment.showDialog(new AlertDialog.Builder(activity)
                        .setTitle(LocaleController.getString("AppName", R.string.app_name))
                        .setMessage(LocaleController.formatString("NoHandleAppInstalled", R.string.NoHandleAppInstalled, mime != null ? mime : FileLoader.getFileExtension(file)))
                        .setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
                        .create());
            }
        }
    }

    /** A restriction without end: no end date, or one more than five years ahead. */
    public static boolean isBannedForever(TLRPC.TL_chatBannedRights rights) {
        // until_date is in seconds. 0 means no end, and any date more than 5*365 days (157680000
        // s) from now, in either direction, counts as forever.
        return rights != null && (rights.until_date == 0 || Math.abs(rights.until_date - System.currentTimeMillis() / 1000) > 5 * 365 * 24 * 60 * 60);
    }

    /** Opens links of the text on a tap and swallows errors of a link that has nowhere to go. */
    public static class LinkMovementMethodMy extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Any exception from the base handling is logged, and the touch is reported as not
            // handled.
            try {
                return super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                FileLog.e(e);
            }
            return false;
        }
    }
}
