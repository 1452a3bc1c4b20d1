// Stand-in for Reservoir (served by no registry): a disk cache of objects stored as JSON (Gson), one
// file per key under the app's cache folder (reservoir/).
package com.anupcowkur.reservoir;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class Reservoir {

    private static final Gson GSON = new Gson();

    private Reservoir() {
    }

    /**
     * Stores each key under the app's cache folder with no size limit or eviction, and needs no
     * init call, unlike the library, which must be initialised with a cache size first.
     */
    private static File fileFor(String key) throws IOException {
        File dir = new File(Utils.getApp().getCacheDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    public static boolean contains(String key) throws IOException {
        return fileFor(key).isFile();
    }

    public static void put(String key, Object object) throws IOException {
        File file = fileFor(key);
        File temp = new File(file.getPath() + ".tmp");
        Files.write(temp.toPath(), GSON.toJson(object).getBytes(StandardCharsets.UTF_8));
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static <T> T get(String key, Class<T> classOfT) throws IOException {
        return get(key, (Type) classOfT);
    }

    public static <T> T get(String key, Type typeOfT) throws IOException {
        File file = fileFor(key);
        if (!file.isFile()) {
            throw new IOException("no object stored for " + key);
        }
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), typeOfT);
        } catch (JsonParseException e) {
            throw new IOException("unreadable object for " + key, e);
        }
    }
}
