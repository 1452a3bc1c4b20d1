/*
 * Supplies image rows to the app's gallery through a ContentProvider registered under MediaStore's
 * authority. add writes a bitmap to the cache directory, registers the provider, and records the
 * file and its size in two static lists. query turns each recorded picture into a row for the
 * requested columns. saved looks the other way, at files the app broadcast for media scanning. The
 * lists are static and outlive a test, so clear has to run between tests.
 */
package org.telegram.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.MediaController;

/**
 * The device's gallery in a test (Robolectric has no media provider): the pictures the test puts
 * there, in one folder, no videos. TestApp.stop() empties it.
 */
public class Gallery extends ContentProvider {
    /**
     * PICTURES and SIZES are parallel: SIZES entry i holds the width and height of file i, and add
     * and clear keep the two the same length.
     */
    private static final List<File> PICTURES = new ArrayList<>();
    private static final List<int[]> SIZES = new ArrayList<>();

    /** Saves the bitmap under the name (.png or .jpg) and puts it in the gallery, which the app reads anew. */
    public static File add(String name, Bitmap bitmap) throws IOException {
        File file = new File(ApplicationLoader.applicationContext.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The suffix chooses the format: ".png" gives PNG, and any other name gives JPEG at
            // quality 90, which PNG ignores.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers this class for MediaStore.AUTHORITY, so media queries from the app reach query
        // below.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PICTURES.add(file);
        SIZES.add(new int[]{bitmap.getWidth(), bitmap.getHeight()});
        // An empty album list replaces the app's cached albums, so the next gallery read queries
        // the provider again and sees the new picture.
        MediaController.allMediaAlbums = new ArrayList<>();
        return file;
    }

    /** The pictures the app saved to the gallery in this test: the files it asked the media scanner to add. */
    public static List<File> saved() {
        List<File> files = new ArrayList<>();
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only scan-file broadcasts whose file still exists are counted; a broadcast for a
            // file since removed is skipped.
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction()) && new File(intent.getData().getPath()).isFile()) {
                files.add(new File(intent.getData().getPath()));
            }
        }
        return files;
    }

    static void clear() {
        PICTURES.clear();
        SIZES.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any URI without "images", such as a video query, gets an empty cursor with the requested
        // columns.
        if (!uri.toString().contains("images")) {
            return cursor;
        }
        for (int i = 0; i < PICTURES.size(); i++) {
            File file = PICTURES.get(i);
            ContentValues image = new ContentValues();
            // Ids start at 1, so picture 0 has _ID 1.
            image.put(MediaStore.Images.Media._ID, i + 1);
            // Every picture gets the same bucket id and name, so all of them appear in one folder.
            image.put(MediaStore.Images.Media.BUCKET_ID, 7);
            image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            image.put(MediaStore.Images.Media.DATA, file.getPath());
            // Adding the index keeps the dates distinct and in insertion order: two files written
            // in the same millisecond T get T and T+1.
            image.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified() + i);
            image.put(MediaStore.Images.Media.ORIENTATION, 0);
            image.put(MediaStore.Images.Media.WIDTH, SIZES.get(i)[0]);
            image.put(MediaStore.Images.Media.HEIGHT, SIZES.get(i)[1]);
            image.put(MediaStore.Images.Media.SIZE, file.length());
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // A requested column that the map lacks gets null from ContentValues.get, so any
                // projection yields a row of the right length.
                row[c] = image.get(projection[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
