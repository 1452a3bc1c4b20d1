package org.telegram.constant;

import android.os.Environment;

import java.io.File;

/**
 * File-system paths of the app.
 */
public class ConstPath {

    /**
     * Where pictures saved to the gallery go.
     */
    public static final String ALBUM_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            + File.separator + "Guoliao";
}
