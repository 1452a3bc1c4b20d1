/*
 * Builds descriptions of where an image lives, for the loader. Static factories turn a user or
 * chat photo, a photo size, a document, a document thumb or a local path into one instance. Each
 * sets only the fields that kind uses and returns null when there is nothing to load. getFile and
 * getKey then read those fields in a fixed order (path, then document, then photoSize or
 * location), so whichever field a factory filled decides both the file and the cache key.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * Where an image comes from: a stored file location (an avatar or a photo size), a document (or
 * one of its thumbs), or a local path.
 */
public class ImageLocation {
    /**
     * For locations this is the dcId given to getForLocation when it is non-zero, else the
     * location's own dc_id; for whole documents it is the document's dc_id.
     */
    public int dc_id;
    public TLRPC.FileLocation location;
    public TLRPC.PhotoSize photoSize;
    public TLRPC.Document document;
    public String path;
    /**
     * Expected byte size, copied from the photo size or the document; it stays 0 for avatars, chat
     * photos and paths.
     */
    public int currentSize;
    /**
     * Stays 0 unless a factory marks the image as a Lottie sticker by its mime type.
     */
    public int imageType;

    public static ImageLocation getForPath(String path) {
        if (path == null) {
            return null;
        }
        ImageLocation imageLocation = new ImageLocation();
        imageLocation.path = path;
        return imageLocation;
    }

    /** The user's avatar, small or big; null when the user has none. */
    public static ImageLocation getForUser(TLRPC.User user, boolean big) {
        // An empty profile photo counts as no avatar, the same as a missing one; a null or
        // unavailable small or big location is rejected later by getForLocation.
        if (user == null || user.photo == null || user.photo instanceof TLRPC.TL_userProfilePhotoEmpty) {
            return null;
        }
        TLRPC.FileLocation fileLocation = big ? user.photo.photo_big : user.photo.photo_small;
        return getForLocation(fileLocation, user.photo.dc_id);
    }

    /** The chat's photo, small or big; null when it has none. */
    public static ImageLocation getForChat(TLRPC.Chat chat, boolean big) {
        if (chat == null || chat.photo == null) {
            return null;
        }
        return getForLocation(big ? chat.photo.photo_big : chat.photo.photo_small, chat.photo.dc_id);
    }

    private static ImageLocation getForLocation(TLRPC.FileLocation fileLocation, int dcId) {
        // Unavailable locations are dropped here, so every caller gets null instead of an instance
        // that cannot be loaded.
        if (fileLocation == null || fileLocation instanceof TLRPC.TL_fileLocationUnavailable) {
            return null;
        }
        ImageLocation imageLocation = new ImageLocation();
        imageLocation.location = fileLocation;
        // A non-zero dcId from the owning object wins; with 0 the location's own dc_id is used.
        // E.g. a photo with dc_id 2 yields 2, while a null photoObject in getForObject passes 0
        // and keeps location.dc_id.
        imageLocation.dc_id = dcId != 0 ? dcId : fileLocation.dc_id;
        return imageLocation;
    }

    /** A size of a photo (or of a document's thumbs); photoObject is what the size belongs to. */
    public static ImageLocation getForObject(TLRPC.PhotoSize photoSize, TLObject photoObject) {
        if (photoSize == null || photoSize.location == null || photoSize instanceof TLRPC.TL_photoSizeEmpty) {
            return null;
        }
        // Sizes that belong to a document go through getForDocument so the document's dc_id is
        // used; only Photo owners supply their dc_id below, and any other owner passes 0.
        if (photoObject instanceof TLRPC.Document) {
            return getForDocument(photoSize, (TLRPC.Document) photoObject);
        }
        ImageLocation imageLocation = getForLocation(photoSize.location, photoObject instanceof TLRPC.Photo ? ((TLRPC.Photo) photoObject).dc_id : 0);
        if (imageLocation != null) {
            imageLocation.photoSize = photoSize;
            imageLocation.currentSize = photoSize.size;
        }
        return imageLocation;
    }

    /** A thumb of a document. */
    public static ImageLocation getForDocument(TLRPC.PhotoSize photoSize, TLRPC.Document document) {
        if (photoSize == null || document == null || photoSize.location == null || photoSize instanceof TLRPC.TL_photoSizeEmpty) {
            return null;
        }
        // Only photoSize and location are set, not document, so getFile resolves the thumb's own
        // file and getKey keys it by its location, apart from the document itself.
        ImageLocation imageLocation = getForLocation(photoSize.location, document.dc_id);
        if (imageLocation != null) {
            imageLocation.photoSize = photoSize;
            imageLocation.currentSize = photoSize.size;
        }
        return imageLocation;
    }

    /** A sticker's thumb: the image type follows the sticker's own type. */
    public static ImageLocation getForSticker(TLRPC.PhotoSize photoSize, TLRPC.Document sticker) {
        ImageLocation imageLocation = getForDocument(photoSize, sticker);
        // A non-null result means sticker was non-null, because getForDocument rejects a null
        // document, so reading mime_type here cannot hit a null sticker.
        if (imageLocation != null && sticker.mime_type != null && sticker.mime_type.equals("application/x-tgsticker")) {
            imageLocation.imageType = FileLoader.IMAGE_TYPE_LOTTIE;
        }
        return imageLocation;
    }

    /** The document itself (its file is the image). */
    public static ImageLocation getForDocument(TLRPC.Document document) {
        if (document == null) {
            return null;
        }
        ImageLocation imageLocation = new ImageLocation();
        // No location or photoSize is set, so getFile and getKey both resolve through document;
        // the key is dc_id_id, e.g. dc_id 2 and id 100 give "2_100".
        imageLocation.document = document;
        imageLocation.dc_id = document.dc_id;
        imageLocation.currentSize = document.size;
        if (document.mime_type != null && document.mime_type.equals("application/x-tgsticker")) {
            imageLocation.imageType = FileLoader.IMAGE_TYPE_LOTTIE;
        }
        return imageLocation;
    }

    /** The local file of this image (or where it will be once loaded). */
    public java.io.File getFile(String ext, boolean forceCache) {
        // Each factory sets exactly one of path, document, photoSize or bare location, so only one
        // branch matches; a location-only instance falls through to the last call.
        if (path != null) {
            return new java.io.File(path);
        } else if (document != null) {
            return FileLoader.getPathToAttach(document, ext, forceCache);
        } else if (photoSize != null) {
            return FileLoader.getPathToAttach(photoSize, ext, forceCache);
        }
        return FileLoader.getPathToAttach(location, ext, forceCache);
    }

    /** A key that names the image in caches. */
    public String getKey() {
        // photoSize is not checked because every instance holding one also holds its location, so
        // thumbs are keyed by volume_id_local_id of that location.
        if (path != null) {
            return path;
        } else if (document != null) {
            return document.dc_id + "_" + document.id;
        } else if (location != null) {
            return location.volume_id + "_" + location.local_id;
        }
        // Reached only by an instance built without a factory, since each factory sets a path, a
        // document or a location.
        return null;
    }
}
