/*
 * Keeps one shared instance that plays one voice or music message at a time through a MediaPlayer
 * and converts edited videos one at a time from a queue, reporting both through
 * NotificationCenter. Static helpers read the device gallery on a background thread into albums
 * handed to the UI thread, copy files into MediaStore collections, size bitrates and pick
 * encoders. The playback fields (player, playingMessageObject, isPaused) are set together in
 * playMessage and cleared together in cleanupPlayer. The conversion queue is guarded by
 * videoConvertSync. Its head is the item being converted and stays queued until its worker thread
 * finishes, which then starts the next item from the UI thread.
 */
package org.telegram.messenger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device gallery (albums of photos and videos read from MediaStore), saving files into it,
 * preparing edited videos for sending, and the state of the message being played.
 */
public class MediaController {

    /**
     * Editing choices attached to a picked gallery item before it is sent; reset returns every
     * field to null, 0 or false.
     */
    public static class MediaEditState {
        public CharSequence caption;
        public String thumbPath;
        public String imagePath;
        public String paintPath;
        public String fullPaintPath;
        public ArrayList<TLRPC.MessageEntity> entities;
        public ArrayList<VideoEditedInfo.MediaEntity> mediaEntities;
        public ArrayList<TLRPC.InputDocument> stickers;
        public VideoEditedInfo editedInfo;
        public long averageDuration;
        public String croppedPath;
        public boolean isCropped;
        public float cropAspectRatio;
        public int ttl;

        public void reset() {
            caption = null;
            thumbPath = null;
            imagePath = null;
            paintPath = null;
            fullPaintPath = null;
            entities = null;
            mediaEntities = null;
            stickers = null;
            editedInfo = null;
            averageDuration = 0;
            croppedPath = null;
            isCropped = false;
            cropAspectRatio = 0;
            ttl = 0;
        }

        /**
         * The base state has no file of its own, so it returns null; PhotoEntry overrides this
         * with its path.
         */
        public String getPath() {
            return null;
        }
    }

    /**
     * One gallery image or video row, as built from a MediaStore cursor by
     * loadGalleryPhotosAlbums.
     */
    public static class PhotoEntry extends MediaEditState {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public int duration;
        public int width;
        public int height;
        public long size;
        public String path;
        public int orientation;
        public boolean isVideo;
        public boolean canDeleteAfter;
        public boolean origin;
        public long coverTime;

        /**
         * The orientation argument has two meanings. For a video it is stored as duration, and the
         * loader passes MediaStore's duration divided by 1000; orientation then stays 0. For an
         * image it is stored as orientation, and duration stays 0.
         */
        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo, int width, int height, long size) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.width = width;
            this.height = height;
            this.size = size;
            if (isVideo) {
                this.duration = orientation;
            } else {
                this.orientation = orientation;
            }
            this.isVideo = isVideo;
        }

        @Override
        public String getPath() {
            return path;
        }

    }

    /**
     * One gallery folder, or the all-media album with bucketId 0. photos keeps insertion order,
     * which is newest first when the loader fills it, and photosByIds looks up an entry by
     * imageId.
     */
    public static class AlbumEntry {
        public int bucketId;
        public String bucketName;
        public PhotoEntry coverPhoto;
        public boolean videoOnly;
        public List<PhotoEntry> photos = new ArrayList<>();
        public SparseArray<PhotoEntry> photosByIds = new SparseArray<>();

        public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverPhoto = coverPhoto;
        }

        /**
         * videoOnly stays true only while every added entry is a video: the first entry sets it
         * from isVideo and each later one ANDs with the previous value, so one image makes it
         * false for good. An imageId added twice replaces the map entry but appears twice in the
         * list.
         */
        public void addPhoto(PhotoEntry photoEntry) {
            videoOnly = photoEntry.isVideo && (photos.isEmpty() || videoOnly);
            photos.add(photoEntry);
            photosByIds.put(photoEntry.imageId, photoEntry);
        }
    }

    /**
     * The last loaded album list; loadGalleryPhotosAlbums replaces it whole on the UI thread and
     * never appends to it.
     */
    public static ArrayList<AlbumEntry> allMediaAlbums = new ArrayList<>();

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile MediaController Instance;

    private MessageObject playingMessageObject;
    private boolean isPaused;
    private MediaPlayer player;
    /**
     * Messages waiting for conversion, with the head being the one in progress; it is read and
     * changed only under videoConvertSync.
     */
    private final ArrayList<MessageObject> videoConvertQueue = new ArrayList<>();
    private final Object videoConvertSync = new Object();
    /**
     * Set by cancelVideoConvert for the head item and polled by the sample loop in convertVideo;
     * startNextVideoConvert clears it before each item starts.
     */
    private boolean cancelCurrentVideoConversion;

    /**
     * The second check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static MediaController getInstance() {
        MediaController localInstance = Instance;
        if (localInstance == null) {
            synchronized (MediaController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MediaController();
                }
            }
        }
        return localInstance;
    }

    public MessageObject getPlayingMessageObject() {
        return playingMessageObject;
    }

    /**
     * Also true when nothing is playing at all.
     */
    public boolean isMessagePaused() {
        return isPaused || playingMessageObject == null;
    }

    /**
     * Prefers the message's local attach path when that file exists, then the downloaded document
     * file. Returns null when neither exists on disk, which playMessage treats as not playable.
     */
    private static String getPlayablePath(MessageObject messageObject) {
        String path = messageObject.messageOwner.attachPath;
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        TLRPC.Document document = messageObject.getDocument();
        File file = document == null ? null : FileLoader.getPathToAttach(document);
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * Plays the voice message or music file (or resumes it when it is the paused one); posts
     * messagePlayingDidStart and messagePlayingPlayStateChanged. False when its file is not here.
     */
    public boolean playMessage(MessageObject messageObject) {
        if (messageObject == null) {
            return false;
        }
        // Same message means the same id in the same dialog. The current player is then kept and
        // resumed if paused, and true is returned without restarting playback.
        if (player != null && playingMessageObject != null && playingMessageObject.getId() == messageObject.getId()
                && playingMessageObject.getDialogId() == messageObject.getDialogId()) {
            if (isPaused) {
                player.start();
                isPaused = false;
                NotificationCenter.getInstance(messageObject.currentAccount).postNotificationName(NotificationCenter.messagePlayingPlayStateChanged, messageObject.getId());
            }
            return true;
        }
        // Any other message first stops and clears the current one, which posts
        // messagePlayingDidReset for it.
        cleanupPlayer(true, true);
        String path = getPlayablePath(messageObject);
        if (path == null) {
            return false;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so a missing or unsupported file fails here, and the
            // half-built player is released before returning false.
            mediaPlayer.prepare();
            // When playback reaches its end the player is torn down as if stopped, which posts
            // messagePlayingDidReset for this message.
            mediaPlayer.setOnCompletionListener(mp -> cleanupPlayer(true, true));
            mediaPlayer.start();
        } catch (Exception e) {
            FileLog.e(e);
            mediaPlayer.release();
            return false;
        }
        // The fields are set only after start succeeded, so a failure leaves no playing message.
        player = mediaPlayer;
        playingMessageObject = messageObject;
        isPaused = false;
        NotificationCenter center = NotificationCenter.getInstance(messageObject.currentAccount);
        center.postNotificationName(NotificationCenter.messagePlayingDidStart, messageObject);
        center.postNotificationName(NotificationCenter.messagePlayingPlayStateChanged, messageObject.getId());
        return true;
    }

    public boolean pauseMessage(MessageObject messageObject) {
        // Only the current, unpaused message can be paused; this check compares ids only, not
        // dialogs.
        if (player == null || playingMessageObject == null || messageObject == null || playingMessageObject.getId() != messageObject.getId() || isPaused) {
            return false;
        }
        try {
            player.pause();
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
        isPaused = true;
        NotificationCenter.getInstance(messageObject.currentAccount).postNotificationName(NotificationCenter.messagePlayingPlayStateChanged, messageObject.getId());
        return true;
    }

    /**
     * Stops playing; with notify, posts messagePlayingDidReset(message, true).
     */
    public void cleanupPlayer(boolean notify, boolean stopService) {
        // Captured before the fields are cleared so the reset notification still names the message
        // that was playing.
        MessageObject messageObject = playingMessageObject;
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignore) {
                // not started
            }
            // release runs whether or not stop succeeded, freeing the native player.
            player.release();
            player = null;
        }
        playingMessageObject = null;
        isPaused = false;
        if (notify && messageObject != null) {
            NotificationCenter.getInstance(messageObject.currentAccount).postNotificationName(NotificationCenter.messagePlayingDidReset, messageObject, true);
        }
    }

    /**
     * Reads every image and video of the device gallery, grouped by folder, with an "all media"
     * album first; posts albumsDidLoad with the guid when done.
     */
    public static void loadGalleryPhotosAlbums(final int guid) {
        // All MediaStore reads run on a new thread; only the final hand-off touches the UI thread.
        Thread thread = new Thread(() -> {
            ArrayList<AlbumEntry> albums = new ArrayList<>();
            SparseArray<AlbumEntry> albumsById = new SparseArray<>();
            AlbumEntry allMedia = null;
            ArrayList<PhotoEntry> entries = new ArrayList<>();
            ContentResolver resolver = ApplicationLoader.applicationContext.getContentResolver();
            // Column order matters, because the reads below use fixed indexes: index 5 is
            // ORIENTATION for images and DURATION for videos.
            String[] imageColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.SIZE};
            String[] videoColumns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE};
            ArrayList<String> names = new ArrayList<>();
            SparseArray<String> bucketNames = new SparseArray<>();
            // Pass 0 reads images and pass 1 reads videos. A failed query is logged and the other
            // pass still runs.
            for (int type = 0; type < 2; type++) {
                boolean video = type == 1;
                Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                try (Cursor cursor = resolver.query(uri, video ? videoColumns : imageColumns, null, null, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(3);
                        // Rows without a file path are skipped.
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        int bucketId = cursor.getInt(1);
                        String bucketName = cursor.getString(2);
                        int fourth = cursor.getInt(5);
                        if (video) {
                            // Duration is turned into seconds by integer division, so 2500 becomes
                            // 2.
                            fourth = fourth / 1000;
                        }
                        PhotoEntry entry = new PhotoEntry(bucketId, cursor.getInt(0), cursor.getLong(4), path, fourth, video,
                                cursor.getInt(6), cursor.getInt(7), cursor.getLong(8));
                        entries.add(entry);
                        // The first name seen for a bucket wins, and a null name is stored as
                        // empty text.
                        if (bucketNames.get(bucketId) == null) {
                            bucketNames.put(bucketId, bucketName == null ? "" : bucketName);
                        }
                    }
                } catch (Throwable e) {
                    FileLog.e(e);
                }
            }
            // Sorted newest first by dateTaken across both passes, so images and videos interleave
            // by time.
            Collections.sort(entries, (a, b) -> Long.compare(b.dateTaken, a.dateTaken));
            for (PhotoEntry entry : entries) {
                // The all-media album is created with the newest entry as its cover and is always
                // added first; an empty gallery gives an empty list. Each folder album likewise
                // takes its first, and therefore newest, entry as cover.
                if (allMedia == null) {
                    allMedia = new AlbumEntry(0, LocaleController.getString("AllMedia", com.guoliao.im.R.string.AllMedia), entry);
                    albums.add(allMedia);
                }
                allMedia.addPhoto(entry);
                AlbumEntry album = albumsById.get(entry.bucketId);
                if (album == null) {
                    album = new AlbumEntry(entry.bucketId, bucketNames.get(entry.bucketId), entry);
                    albumsById.put(entry.bucketId, album);
                    albums.add(album);
                }
                // Each entry goes into both the all-media album and its own folder album.
                album.addPhoto(entry);
            }
            // The list is complete before it is published. guid lets listeners tell their own
            // request from others.
            AndroidUtilities.runOnUIThread(() -> {
                allMediaAlbums = albums;
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.albumsDidLoad, guid, albums);
            });
        });
        thread.start();
    }

    /**
     * Copies a file into the public gallery: type 0 a picture, 1 a video, other types a download.
     */
    public static void saveFile(String fullPath, Context context, final int type, final String name, final String mime) {
        // A missing path or file returns without any result or log.
        if (TextUtils.isEmpty(fullPath)) {
            return;
        }
        File source = new File(fullPath);
        if (!source.exists()) {
            return;
        }
        // The application context is used because the copy runs later on the global queue, after
        // the caller may be gone.
        Context appContext = context != null ? context.getApplicationContext() : ApplicationLoader.applicationContext;
        Utilities.globalQueue.postRunnable(() -> {
            // An empty name falls back to the source file's own name.
            String fileName = TextUtils.isEmpty(name) ? source.getName() : name;
            try {
                ContentValues values = new ContentValues();
                Uri collection;
                if (type == 0) {
                    collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Images and videos get a default MIME type when none is given; downloads get
                    // a MIME type only when one is passed.
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : "image/jpeg");
                    // RELATIVE_PATH places the new row under the standard Pictures folder of
                    // shared storage.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                } else if (type == 1) {
                    collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    values.put(MediaStore.MediaColumns.MIME_TYPE, mime != null ? mime : "video/mp4");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                } else {
                    collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                    if (mime != null) {
                        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
                    }
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                }
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // insert creates the row and returns its content Uri; when it returns null,
                // nothing is written.
                Uri target = appContext.getContentResolver().insert(collection, values);
                if (target == null) {
                    return;
                }
                // Both streams are closed whatever happens, and the data is copied in 8 KB chunks
                // until read returns -1 or 0.
                try (InputStream in = new FileInputStream(source); OutputStream out = appContext.getContentResolver().openOutputStream(target)) {
                    if (out == null) {
                        return;
                    }
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged; the caller gets no result either way.
                FileLog.e(e);
            }
        });
    }

    /**
     * Bitrate in bits per second from the container metadata. It is 0 when the value is absent,
     * unreadable or not a number, and the retriever is released on every path.
     */
    public static int getVideoBitrate(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int bitrate = 0;
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (value != null) {
                bitrate = Integer.parseInt(value);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        try {
            retriever.release();
        } catch (Exception ignore) {
            // nothing to release
        }
        return bitrate;
    }

    /**
     * Scales the bitrate with the pixel count of the new size, never above the original and never
     * below what the new size needs at a minimum.
     */
    public static int makeVideoBitrate(int originalHeight, int originalWidth, int originalBitrate, int height, int width) {
        // Taking the max with 1 keeps a zero-sized original from dividing by zero.
        int originalPixels = Math.max(1, originalHeight * originalWidth);
        // Example: 1920x1080 at 8,000,000 scaled to 1280x720 gives a ratio of 921600/2073600 ≈
        // 0.444, so about 3,555,555. The floor of 921600 × 0.9 = 829,440 is lower, and the cap of
        // 8,000,000 is higher, so about 3,555,555 is returned.
        float ratio = (float) (height * width) / originalPixels;
        int bitrate = (int) (originalBitrate * ratio);
        int minBitrate = (int) (height * width * 0.9f);
        if (bitrate < minBitrate) {
            bitrate = minBitrate;
        }
        // When the original is unknown (0 or less), only the floor applies: 640x360 gives 0, which
        // is raised to 207,360. When both apply and the floor exceeds the original, the cap wins.
        return originalBitrate > 0 ? Math.min(bitrate, originalBitrate) : bitrate;
    }

    /**
     * Returns the first encoder in the platform's regular codec list whose supported types match
     * the MIME type ignoring case, or null. Decoders are never returned.
     */
    public static MediaCodecInfo selectCodec(String mimeType) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static boolean isRecognizedFormat(int colorFormat) {
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                return true;
            default:
                return false;
        }
    }

    /**
     * The first YUV 4:2:0 color format the encoder takes, 0 when none.
     */
    public static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        // Keeps the latest recognized format as a fallback. For one specific encoder name, format
        // 19 is passed over in favour of a later recognized format and is returned only if none
        // follows.
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        int lastColorFormat = 0;
        for (int colorFormat : capabilities.colorFormats) {
            if (isRecognizedFormat(colorFormat)) {
                lastColorFormat = colorFormat;
                if (!(codecInfo.getName().equals("OMX.SEC.AVC.Encoder") && colorFormat == 19)) {
                    return colorFormat;
                }
            }
        }
        return lastColorFormat;
    }

    public void scheduleVideoConvert(MessageObject messageObject) {
        // Shorthand with isEmpty set to false.
        scheduleVideoConvert(messageObject, false);
    }

    /**
     * Queues the message's video for conversion into its attach path; posts filePreparingStarted,
     * then fileNewChunkAvailable with the result (or filePreparingFailed).
     */
    public boolean scheduleVideoConvert(MessageObject messageObject, boolean isEmpty) {
        // Edit info is required for conversion; without it nothing is queued and false is
        // returned.
        if (messageObject == null || messageObject.videoEditedInfo == null) {
            return false;
        }
        synchronized (videoConvertSync) {
            // A message already in the queue, by equals, is not added twice.
            if (videoConvertQueue.contains(messageObject)) {
                return false;
            }
            videoConvertQueue.add(messageObject);
            // A size of 1 after adding means the queue was idle, so this call starts the worker;
            // otherwise the running worker chains to the new item when it finishes.
            if (videoConvertQueue.size() == 1) {
                startNextVideoConvert();
            }
        }
        return true;
    }

    public void cancelVideoConvert(MessageObject messageObject) {
        synchronized (videoConvertSync) {
            int index = videoConvertQueue.indexOf(messageObject);
            // The head is mid-conversion, so it is only flagged: convertVideo stops at the next
            // sample, and the worker removes it without posting success or failure. Waiting items
            // are simply dropped, and a message that is not queued is ignored.
            if (index == 0) {
                cancelCurrentVideoConversion = true;
            } else if (index > 0) {
                videoConvertQueue.remove(index);
            }
        }
    }

    /**
     * Reads the head under the lock and clears the cancel flag for it. The head stays queued until
     * its worker finishes, which is what stops scheduleVideoConvert from starting a second worker.
     */
    private void startNextVideoConvert() {
        MessageObject messageObject;
        synchronized (videoConvertSync) {
            if (videoConvertQueue.isEmpty()) {
                return;
            }
            messageObject = videoConvertQueue.get(0);
            cancelCurrentVideoConversion = false;
        }
        int account = messageObject.currentAccount;
        String path = messageObject.messageOwner.attachPath;
        Thread thread = new Thread(() -> {
            // filePreparingStarted is posted on the UI thread before conversion begins.
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.filePreparingStarted, messageObject, path));
            boolean ok = convertVideo(messageObject.videoEditedInfo, path);
            boolean canceled;
            boolean hasNext;
            synchronized (videoConvertSync) {
                // Reading the flag in the same locked step as the removal means any cancel made
                // before this point suppresses the result notification.
                canceled = cancelCurrentVideoConversion;
                videoConvertQueue.remove(messageObject);
                // a video queued from now on starts itself (scheduleVideoConvert sees size 1)
                hasNext = !videoConvertQueue.isEmpty();
            }
            File file = new File(path);
            // The length is read on the worker thread and posted as both the current and the total
            // size with progress 1.0, marking the file complete in one chunk; a missing file gives
            // 0.
            long length = file.length();
            AndroidUtilities.runOnUIThread(() -> {
                if (!canceled) {
                    if (ok) {
                        NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.fileNewChunkAvailable, messageObject, path, length, length, 1.0f);
                    } else {
                        NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.filePreparingFailed, messageObject, path);
                    }
                }
                if (hasNext) {
                    // The next item starts from the UI thread after this item's notifications are
                    // posted.
                    startNextVideoConvert();
                }
            });
        });
        thread.start();
    }

    /**
     * Writes the edited video to path: the cut between startTime and endTime (microseconds, -1 or 0
     * for none), without sound when muted. The tracks are copied as they are; where the device
     * cannot demux the source, the file is copied whole.
     */
    public boolean convertVideo(VideoEditedInfo info, String path) {
        // Fails without touching any file when the info, its source path or the destination is
        // missing.
        if (info == null || info.originalPath == null || path == null) {
            return false;
        }
        File dest = new File(path);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(info.originalPath);
            int trackCount = extractor.getTrackCount();
            // Having no tracks throws into the catch below, which falls back to copying the whole
            // file.
            if (trackCount == 0) {
                throw new IllegalStateException("no tracks");
            }
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            SparseIntArray trackMap = new SparseIntArray();
            // The sample buffer starts at 1 MB and grows to the largest max input size declared by
            // any kept track.
            int maxSize = 1024 * 1024;
            for (int a = 0; a < trackCount; a++) {
                MediaFormat format = extractor.getTrackFormat(a);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks without a MIME type are dropped, and audio tracks too when muted.
                // trackMap maps each kept source track to its muxer track for the writes below.
                if (mime == null || info.muted && mime.startsWith("audio/")) {
                    continue;
                }
                extractor.selectTrack(a);
                trackMap.put(a, muxer.addTrack(format));
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // The orientation hint and all tracks must be set before start, which fixes the
            // muxer's track list.
            muxer.setOrientationHint(info.rotationValue);
            muxer.start();
            if (info.startTime > 0) {
                // Seeking to the previous sync frame starts the cut on a key frame at or before
                // startTime, so some earlier frames can be written.
                extractor.seekTo(info.startTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            while (!cancelCurrentVideoConversion) {
                bufferInfo.size = extractor.readSampleData(buffer, 0);
                if (bufferInfo.size < 0) {
                    break;
                }
                long time = extractor.getSampleTime();
                // A sample after endTime stops the copy; with endTime 0 or -1 the copy runs to the
                // end.
                if (info.endTime > 0 && time > info.endTime) {
                    break;
                }
                bufferInfo.offset = 0;
                // Times are shifted so the cut starts at 0, and samples before startTime (from the
                // sync seek) are clamped to 0. With startTime 2,000,000, a sample at 1,800,000
                // becomes 0 and one at 2,500,000 becomes 500,000.
                bufferInfo.presentationTimeUs = Math.max(0, time - Math.max(0, info.startTime));
                // The extractor's sync flag maps to the muxer's key-frame flag; all other flags
                // are dropped.
                bufferInfo.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // Only the selected tracks produce samples, so every track index read here has an
                // entry in trackMap.
                muxer.writeSampleData(trackMap.get(extractor.getSampleTrackIndex()), buffer, bufferInfo);
                extractor.advance();
            }
            muxer.stop();
            // A cancelled run still stops the muxer, so a partial file can remain at path, but
            // false is returned.
            return !cancelCurrentVideoConversion;
        } catch (Throwable e) {
            // Any failure while extracting or muxing, including having no tracks, copies the
            // original unchanged; the copy's result becomes the return value.
            return copyFile(new File(info.originalPath), dest);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Throwable ignore) {
                    // already released
                }
            }
        }
    }

    /**
     * Overwrites dest. Returns true only when the whole stream is copied without an exception;
     * otherwise the error is logged and false is returned.
     */
    private static boolean copyFile(File source, File dest) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            FileLog.e(e);
            return false;
        }
    }
}
