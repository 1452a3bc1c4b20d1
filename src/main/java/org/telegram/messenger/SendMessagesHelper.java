/*
 * Sends outgoing messages for one account, one helper per account slot. Every send path first
 * builds a local message with createMessage and shows it at once through showSending, then either
 * sends a request directly through performSend or sendMedia, or, for a new file, waits in upload
 * until the file is on the server. The uploads map links each file path to the sends waiting on
 * it, and didReceivedNotification resumes or fails them when the file loader reports back. Server
 * answers are matched to the local message by random_id in processSentMessage, which rewrites it
 * in place; any failure goes to markSendError. Device photos and videos are prepared on the global
 * queue and handed back to the UI thread before sendMessage is called.
 */
package org.telegram.messenger;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends messages: text, photos and videos (uploaded first), existing photos and files, contact
 * cards, locations and the app's red-packet and transfer messages, and forwards. Each message shows
 * at once as "sending" and is replaced by the server's copy when the server confirms it.
 */
public class SendMessagesHelper extends BaseController implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Describes one item chosen for sending: prepareSendingMedia takes the video branch when
     * isVideo is set and path is non-null, otherwise treats the item as a photo loaded from path
     * or uri; coverTime is the moment in microseconds used for the video preview frame.
     */
    public static class SendingMediaInfo {
        public Uri uri;
        public String path;
        public String caption;
        public String thumbPath;
        public int ttl;
        public ArrayList<TLRPC.MessageEntity> entities;
        public ArrayList<TLRPC.InputDocument> masks;
        public VideoEditedInfo videoEditedInfo;
        public boolean isVideo;
        public boolean canDeleteAfter;
        public long coverTime;
    }

    /**
     * Upper bound that sendMessage enforces on a text, and the chunk size prepareSendingText
     * splits long texts into.
     */
    private static final int MAX_TEXT_LENGTH = 4096;

    /**
     * Maps a file path to every send waiting on that file's upload; the entry exists from the
     * first upload call for the path until the upload succeeds or fails, so one upload can serve
     * several messages.
     */
    private final HashMap<String, ArrayList<PendingUpload>> uploads = new HashMap<>();

    /**
     * Holds the sendMedia arguments of one message until its file is uploaded; media.file is
     * filled in when the upload finishes.
     */
    private static class PendingUpload {
        MessageObject messageObject;
        TLRPC.InputMedia media;
        long peer;
        boolean notify;
        int scheduleDate;
    }

    /**
     * One slot per account index, filled lazily by getInstance with double-checked locking on the
     * class.
     */
    private static volatile SendMessagesHelper[] Instance = new SendMessagesHelper[UserConfig.MAX_ACCOUNT_COUNT];

    public static SendMessagesHelper getInstance(int num) {
        SendMessagesHelper localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SendMessagesHelper.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SendMessagesHelper(num);
                }
            }
        }
        return localInstance;
    }

    public SendMessagesHelper(int instance) {
        super(instance);
        // Observer registration runs on the UI thread so didReceivedNotification hears when
        // uploads started by upload finish or fail.
        AndroidUtilities.runOnUIThread(() -> {
            getNotificationCenter().addObserver(this, NotificationCenter.FileDidUpload);
            getNotificationCenter().addObserver(this, NotificationCenter.FileDidFailUpload);
        });
    }

    // ---------------------------------------------------------------- building messages

    private TLRPC.TL_message createMessage(long peer, MessageObject replyTo, HashMap<String, String> params, boolean notify, int scheduleDate) {
        TLRPC.TL_message message = new TLRPC.TL_message();
        message.id = getUserConfig().getNewMessageId();
        message.random_id = Utilities.random.nextLong();
        message.from_id = getUserConfig().getClientUserId();
        message.flags |= TLRPC.MESSAGE_FLAG_HAS_FROM_ID;
        message.to_id = getMessagesController().getPeer((int) peer);
        message.dialog_id = peer;
        message.out = true;
        message.unread = true;
        message.silent = !notify;
        // A scheduled message shows its scheduled time, e.g. scheduleDate 1700000000 becomes the
        // date; 0 means send now and takes the current server time.
        message.date = scheduleDate != 0 ? scheduleDate : getConnectionsManager().getCurrentTime();
        message.send_state = MessagesController.MESSAGE_SEND_STATE_SENDING;
        message.message = "";
        message.media = new TLRPC.TL_messageMediaEmpty();
        message.params = params;
        if (replyTo != null) {
            message.reply_to_msg_id = replyTo.getId();
        }
        // Saves the user config after a new message id has been taken.
        getUserConfig().saveConfig(false);
        return message;
    }

    /**
     * Shows the new message as sending in its dialog and in an open chat.
     */
    private MessageObject showSending(TLRPC.Message message) {
        MessageObject messageObject = new MessageObject(currentAccount, message, false);
        getMessagesController().updateDialogWithMessage(messageObject, false);
        ArrayList<MessageObject> objects = new ArrayList<>();
        objects.add(messageObject);
        getNotificationCenter().postNotificationName(NotificationCenter.didReceiveNewMessages, message.dialog_id, objects, false);
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        return messageObject;
    }

    /**
     * The dialog id is narrowed to int before the controller looks up the input peer.
     */
    private TLRPC.InputPeer inputPeer(long peer) {
        return getMessagesController().getInputPeer((int) peer);
    }

    /**
     * Sends a text message; a text longer than 4096 characters is refused (use prepareSendingText).
     */
    public void sendMessage(String message, long peer, MessageObject replyTo, TLRPC.WebPage webPage, boolean searchLinks, ArrayList<TLRPC.MessageEntity> entities, TLObject replyMarkup, HashMap<String, String> params, boolean notify, int scheduleDate) {
        // Rejected input returns without showing anything, e.g. a 4097-character text, an empty
        // text or peer 0; longer texts must go through prepareSendingText.
        if (TextUtils.isEmpty(message) || message.length() > MAX_TEXT_LENGTH || peer == 0) {
            return;
        }
        TLRPC.TL_message newMsg = createMessage(peer, replyTo, params, notify, scheduleDate);
        newMsg.message = message;
        if (entities != null) {
            newMsg.entities = entities;
        }
        // Shown before the request goes out, so the user sees the message as sending at once.
        MessageObject messageObject = showSending(newMsg);
        TLRPC.TL_messages_sendMessage req = new TLRPC.TL_messages_sendMessage();
        req.peer = inputPeer(peer);
        req.message = message;
        req.random_id = newMsg.random_id;
        req.reply_to_msg_id = newMsg.reply_to_msg_id;
        req.entities = newMsg.entities;
        req.silent = !notify;
        req.schedule_date = scheduleDate;
        // random_id in the request equals the local message's, which is how the answer is matched
        // back to it.
        performSend(req, messageObject);
    }

    /**
     * Sends an existing photo (one the server already has) again.
     */
    public void sendMessage(TLRPC.TL_photo photo, String path, long peer, MessageObject replyTo, String caption, ArrayList<TLRPC.MessageEntity> entities, TLObject replyMarkup, HashMap<String, String> params, boolean notify, int scheduleDate, int ttl, Object parentObject) {
        if (photo == null || peer == 0) {
            return;
        }
        TLRPC.TL_message newMsg = createMessage(peer, replyTo, params, notify, scheduleDate);
        newMsg.media = new TLRPC.TL_messageMediaPhoto();
        newMsg.media.photo = photo;
        newMsg.media.ttl_seconds = ttl;
        newMsg.message = caption == null ? "" : caption;
        newMsg.attachPath = path;
        MessageObject messageObject = showSending(newMsg);
        TLRPC.InputMedia media;
        // A non-zero id means the server already has the photo, so it is referenced by id, access
        // hash and file reference with no upload; otherwise the file at path is uploaded first.
        if (photo.id != 0) {
            media = new TLRPC.TL_inputMediaPhoto();
            media.id = new TLRPC.TL_inputPhoto();
            media.id.id = photo.id;
            media.id.access_hash = photo.access_hash;
            // A null file reference is replaced by an empty array so the request always carries
            // one.
            media.id.file_reference = photo.file_reference == null ? new byte[0] : photo.file_reference;
            media.ttl_seconds = ttl;
            sendMedia(messageObject, media, peer, notify, scheduleDate);
        } else if (path != null) {
            media = new TLRPC.TL_inputMediaUploadedPhoto();
            media.ttl_seconds = ttl;
            // The request is sent from didReceivedNotification once FileDidUpload reports this
            // path.
            upload(path, ConnectionsManager.FileTypePhoto, messageObject, media, peer, notify, scheduleDate);
        }
    }

    /**
     * Sends a file: an existing one by id, else the file at path (a video is converted first when
     * its edit asks for it).
     */
    public void sendMessage(TLRPC.TL_document document, VideoEditedInfo videoEditedInfo, String path, long peer, MessageObject replyTo, String caption, ArrayList<TLRPC.MessageEntity> entities, TLObject replyMarkup, HashMap<String, String> params, boolean notify, int scheduleDate, int ttl, Object parentObject) {
        if (document == null || peer == 0) {
            return;
        }
        TLRPC.TL_message newMsg = createMessage(peer, replyTo, params, notify, scheduleDate);
        newMsg.media = new TLRPC.TL_messageMediaDocument();
        newMsg.media.document = document;
        newMsg.media.ttl_seconds = ttl;
        newMsg.message = caption == null ? "" : caption;
        newMsg.attachPath = path;
        MessageObject messageObject = showSending(newMsg);
        // The edit is attached to the shown object so the chat knows how the video was changed.
        messageObject.videoEditedInfo = videoEditedInfo;
        // As with photos, a document with an id is sent by reference; without one, the file at
        // path must be uploaded.
        if (document.id != 0) {
            TLRPC.TL_inputMediaDocument media = new TLRPC.TL_inputMediaDocument();
            media.document = new TLRPC.InputDocument();
            media.document.id = document.id;
            media.document.access_hash = document.access_hash;
            media.document.file_reference = document.file_reference == null ? new byte[0] : document.file_reference;
            media.ttl_seconds = ttl;
            sendMedia(messageObject, media, peer, notify, scheduleDate);
            return;
        }
        if (path == null) {
            return;
        }
        TLRPC.TL_inputMediaUploadedDocument media = new TLRPC.TL_inputMediaUploadedDocument();
        media.mime_type = document.mime_type;
        media.attributes = document.attributes;
        media.ttl_seconds = ttl;
        // Conversion runs on the global queue because it works through the whole video; the result
        // is written to the cache directory under a name made from Integer.MIN_VALUE and the
        // message id, e.g. id 57 gives "-2147483648_57.mp4".
        if (videoEditedInfo != null && videoEditedInfo.needConvert()) {
            Utilities.globalQueue.postRunnable(() -> {
                String converted = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), Integer.MIN_VALUE + "_" + newMsg.id + ".mp4").getAbsolutePath();
                boolean ok = MediaController.getInstance().convertVideo(videoEditedInfo, converted);
                // Back on the UI thread before upload so the uploads map is changed on the same
                // thread that handles upload notifications.
                AndroidUtilities.runOnUIThread(() -> {
                    if (ok) {
                        // attachPath points at the converted file, the one actually uploaded.
                        newMsg.attachPath = converted;
                        upload(converted, ConnectionsManager.FileTypeVideo, messageObject, media, peer, notify, scheduleDate);
                    } else {
                        // A failed conversion marks the already shown message as failed; nothing
                        // is uploaded.
                        markSendError(messageObject);
                    }
                });
            });
        } else {
            // A video document uploads as FileTypeVideo and anything else as FileTypeFile.
            upload(path, MessageObject.isVideoDocument(document) ? ConnectionsManager.FileTypeVideo : ConnectionsManager.FileTypeFile, messageObject, media, peer, notify, scheduleDate);
        }
    }

    /**
     * Sends a contact card of the user.
     */
    public void sendMessage(TLRPC.User user, long peer, MessageObject replyTo, TLObject replyMarkup, HashMap<String, String> params, boolean notify, int scheduleDate) {
        if (user == null || peer == 0) {
            return;
        }
        TLRPC.TL_messageMediaContact contact = new TLRPC.TL_messageMediaContact();
        contact.user_id = user.id;
        // Null phone or name fields become empty strings so the contact media always has all three
        // values.
        contact.phone_number = user.phone == null ? "" : user.phone;
        contact.first_name = user.first_name == null ? "" : user.first_name;
        contact.last_name = user.last_name == null ? "" : user.last_name;
        // Goes through the media overload, so a contact card needs no upload.
        sendMessage(contact, peer, replyTo, replyMarkup, params, notify, scheduleDate);
    }

    /**
     * Sends media that the caller built whole: a location, venue or live location, a contact card,
     * or the app's red packet or transfer message.
     */
    public void sendMessage(TLRPC.MessageMedia media, long peer, MessageObject replyTo, TLObject replyMarkup, HashMap<String, String> params, boolean notify, int scheduleDate) {
        if (media == null || peer == 0) {
            return;
        }
        TLRPC.TL_message newMsg = createMessage(peer, replyTo, params, notify, scheduleDate);
        newMsg.media = media;
        MessageObject messageObject = showSending(newMsg);
        // The caller's media is wrapped as is and sent at once; there is never an upload on this
        // path.
        TLRPC.TL_inputMediaMessageMedia inputMedia = new TLRPC.TL_inputMediaMessageMedia();
        inputMedia.media = media;
        sendMedia(messageObject, inputMedia, peer, notify, scheduleDate);
    }

    /**
     * Forwards the messages to the dialog, each batch from one source dialog in one request.
     */
    public void sendMessage(ArrayList<MessageObject> messages, long peer, boolean notify, int scheduleDate) {
        // An empty list or zero peer does nothing; messages with id <= 0 are skipped below, since
        // only messages the server has stored can be forwarded.
        if (messages == null || messages.isEmpty() || peer == 0) {
            return;
        }
        HashMap<Long, ArrayList<MessageObject>> bySource = new HashMap<>();
        // Keeps the source dialogs in first-seen order, so messages from dialogs A, B, A produce
        // two requests, A (two ids) then B (one id).
        ArrayList<Long> sources = new ArrayList<>();
        for (MessageObject messageObject : messages) {
            if (messageObject.getId() <= 0) {
                continue;
            }
            long source = messageObject.getDialogId();
            ArrayList<MessageObject> list = bySource.get(source);
            if (list == null) {
                list = new ArrayList<>();
                bySource.put(source, list);
                sources.add(source);
            }
            list.add(messageObject);
        }
        for (Long source : sources) {
            TLRPC.TL_messages_forwardMessages req = new TLRPC.TL_messages_forwardMessages();
            req.from_peer = inputPeer(source);
            req.to_peer = inputPeer(peer);
            req.silent = !notify;
            req.schedule_date = scheduleDate;
            ArrayList<MessageObject> locals = new ArrayList<>();
            for (MessageObject original : bySource.get(source)) {
                // Each forwarded message gets its own local copy with a fresh random_id and no
                // reply; text, media, entities and params come from the original.
                TLRPC.TL_message newMsg = createMessage(peer, null, original.messageOwner.params, notify, scheduleDate);
                newMsg.message = original.messageOwner.message;
                newMsg.media = original.messageOwner.media;
                newMsg.entities = original.messageOwner.entities;
                locals.add(showSending(newMsg));
                // req.id and req.random_id grow together, so the nth random_id belongs to the nth
                // forwarded message.
                req.id.add(original.getId());
                req.random_id.add(newMsg.random_id);
            }
            getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
                // One failure marks every local copy of the batch as failed, since one request
                // carries them all.
                if (error != null || !(response instanceof TLRPC.Updates)) {
                    for (MessageObject local : locals) {
                        markSendError(local);
                    }
                    return;
                }
                for (MessageObject local : locals) {
                    processSentMessage((TLRPC.Updates) response, local);
                }
                // Runs once per batch, after every local copy has been matched, and hands on the
                // answer's remaining updates.
                passOtherUpdates((TLRPC.Updates) response);
            }));
        }
    }

    // ---------------------------------------------------------------- photos and videos from the device

    /**
     * Sends each chosen photo or video to the dialog: photos are scaled to the sent sizes, videos
     * converted when edited, then uploaded and sent.
     */
    public static void prepareSendingMedia(AccountInstance accountInstance, ArrayList<SendingMediaInfo> media, long dialogId, MessageObject replyToMsg, Object inputContent, boolean forceDocument, boolean groupPhotos, MessageObject editingMessageObject, boolean notify, int scheduleDate) {
        if (media == null || media.isEmpty()) {
            return;
        }
        SendMessagesHelper helper = accountInstance.getSendMessagesHelper();
        // The loop works on its own copy of the list, so later changes to the caller's list do not
        // reach the background work.
        ArrayList<SendingMediaInfo> infos = new ArrayList<>(media);
        // Reading files, extracting frames and scaling images run on the global queue; each
        // finished item goes back to the UI thread for sendMessage.
        Utilities.globalQueue.postRunnable(() -> {
            for (SendingMediaInfo info : infos) {
                if (info.isVideo && info.path != null) {
                    TLRPC.TL_document document = new TLRPC.TL_document();
                    document.mime_type = "video/mp4";
                    TLRPC.TL_documentAttributeVideo attributeVideo = new TLRPC.TL_documentAttributeVideo();
                    attributeVideo.supports_streaming = true;
                    // Width, height and duration come from the file, or the rotation from the edit
                    // when there is one.
                    fillVideoAttribute(info.path, attributeVideo, info.videoEditedInfo);
                    document.attributes.add(attributeVideo);
                    // The file length is cast to int for the document size.
                    document.size = (int) new File(info.path).length();
                    Bitmap thumb = createVideoThumbnailAtTime(info.path, info.coverTime);
                    if (thumb != null) {
                        // The preview frame is scaled to at most 90 by 90 at quality 55 and saved;
                        // if that fails the video is sent without a preview.
                        TLRPC.PhotoSize size = ImageLoader.scaleAndSaveImage(thumb, 90, 90, 55, false);
                        if (size != null) {
                            document.thumbs.add(size);
                        }
                    }
                    AndroidUtilities.runOnUIThread(() -> helper.sendMessage(document, info.videoEditedInfo, info.path, dialogId, replyToMsg, info.caption, info.entities, null, null, notify, scheduleDate, info.ttl, null));
                } else {
                    // A photo that cannot be loaded or scaled yields null and that item is skipped
                    // silently; the rest are still sent.
                    TLRPC.TL_photo photo = helper.generatePhotoSizes(info.path, info.uri);
                    if (photo == null) {
                        continue;
                    }
                    TLRPC.PhotoSize biggest = FileLoader.getClosestPhotoSizeWithSize(photo.sizes, AndroidUtilities.getPhotoSize());
                    // The upload path is the saved size closest to the app's photo size, falling
                    // back to the original path when there is none.
                    String path = biggest == null ? info.path : FileLoader.getPathToAttach(biggest, true).getAbsolutePath();
                    AndroidUtilities.runOnUIThread(() -> helper.sendMessage(photo, path, dialogId, replyToMsg, info.caption, info.entities, null, null, notify, scheduleDate, info.ttl, null));
                }
            }
        });
    }

    /**
     * Sends a long text as several messages of at most 4096 characters.
     */
    public static void prepareSendingText(AccountInstance accountInstance, String text, long dialogId, boolean notify, int scheduleDate) {
        // A null text counts as empty; leading and trailing whitespace are dropped before
        // splitting.
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.length() == 0) {
            return;
        }
        AndroidUtilities.runOnUIThread(() -> {
            // Splits into 4096-character parts, e.g. 9000 characters give parts of 4096, 4096 and
            // 808, each sent as its own message in order.
            for (int start = 0; start < trimmed.length(); start += MAX_TEXT_LENGTH) {
                String part = trimmed.substring(start, Math.min(trimmed.length(), start + MAX_TEXT_LENGTH));
                accountInstance.getSendMessagesHelper().sendMessage(part, dialogId, null, null, true, null, null, null, notify, scheduleDate);
            }
        });
    }

    /**
     * A photo made of a small preview size and the size the app sends, both saved in the cache.
     */
    public TLRPC.TL_photo generatePhotoSizes(String path, Uri imageUri) {
        // The bitmap is loaded already bounded by the app's photo size on both sides.
        Bitmap bitmap = ImageLoader.loadBitmap(path, imageUri, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), true);
        if (bitmap == null) {
            return null;
        }
        ArrayList<TLRPC.PhotoSize> sizes = new ArrayList<>();
        // A 90 by 90 preview at quality 55 and the full size at quality 80 are saved; either can
        // fail on its own and is then left out.
        TLRPC.PhotoSize small = ImageLoader.scaleAndSaveImage(bitmap, 90, 90, 55, true);
        if (small != null) {
            sizes.add(small);
        }
        TLRPC.PhotoSize big = ImageLoader.scaleAndSaveImage(bitmap, AndroidUtilities.getPhotoSize(), AndroidUtilities.getPhotoSize(), 80, false);
        if (big != null) {
            sizes.add(big);
        }
        // Recycled only after both sizes are saved, since both are scaled from this bitmap.
        bitmap.recycle();
        // With no size saved there is nothing to send, so null is returned.
        if (sizes.isEmpty()) {
            return null;
        }
        TLRPC.TL_photo photo = new TLRPC.TL_photo();
        photo.date = getConnectionsManager().getCurrentTime();
        photo.sizes = sizes;
        // photo.id is not assigned here, and the photo overload of sendMessage uploads from path
        // whenever id is 0.
        photo.file_reference = new byte[0];
        return photo;
    }

    /**
     * Makes sure a photo reused from an earlier sending has its preview file, recreating it from the
     * original picture when missing.
     */
    public static void ensureMediaThumbExists(boolean isEncrypted, TLObject object, String path, Uri uri, long startTime) {
        // Only photos have previews rebuilt here; any other object returns at once.
        if (!(object instanceof TLRPC.TL_photo)) {
            return;
        }
        TLRPC.TL_photo photo = (TLRPC.TL_photo) object;
        TLRPC.PhotoSize smallest = FileLoader.getClosestPhotoSizeWithSize(photo.sizes, 90);
        // Nothing is done when the photo has no sizes or the preview file closest to 90 pixels is
        // already on disk.
        if (smallest == null || FileLoader.getPathToAttach(smallest, true).exists()) {
            return;
        }
        Bitmap bitmap = ImageLoader.loadBitmap(path, uri, 90, 90, true);
        if (bitmap != null) {
            TLRPC.PhotoSize size = ImageLoader.scaleAndSaveImage(bitmap, 90, 90, 55, true);
            if (size != null && smallest.location != null) {
                File made = FileLoader.getPathToAttach(size, true);
                // The fresh preview is saved under its own name and then renamed to the path the
                // old size expects, so existing references to that size find it.
                made.renameTo(FileLoader.getPathToAttach(smallest, true));
            }
            bitmap.recycle();
        }
    }

    /**
     * A frame of the video at the time (microseconds) as a bitmap, null when it cannot be read.
     */
    public static Bitmap createVideoThumbnailAtTime(String path, long time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(path);
            // OPTION_CLOSEST_SYNC takes the sync frame nearest the requested time, not necessarily
            // the exact frame.
            bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            FileLog.e(e);
        }
        try {
            // Release is attempted even after a failed read; an error while releasing is ignored
            // and the bitmap, or null, is still returned.
            retriever.release();
        } catch (Exception ignore) {
            // nothing to release
        }
        return bitmap;
    }

    /**
     * Fills width, height (turned for 90 and 270 degree videos) and duration in seconds from the
     * file, or from the edit when one is given.
     */
    public static void fillVideoAttribute(String videoPath, TLRPC.TL_documentAttributeVideo attributeVideo, VideoEditedInfo videoEditedInfo) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int w = width == null ? 0 : Integer.parseInt(width);
            int h = height == null ? 0 : Integer.parseInt(height);
            // Missing metadata counts as 0, so an unreadable width or height gives a zero
            // dimension.
            int turn = rotation == null ? 0 : Integer.parseInt(rotation);
            if (videoEditedInfo != null) {
                turn = videoEditedInfo.rotationValue;
            }
            // Rotated videos swap the sides, e.g. 1920x1080 with rotation 90 gives w 1080 and h
            // 1920.
            if (turn == 90 || turn == 270) {
                attributeVideo.w = h;
                attributeVideo.h = w;
            } else {
                attributeVideo.w = w;
                attributeVideo.h = h;
            }
            if (duration != null) {
                // Metadata duration is in milliseconds and is rounded up to whole seconds, e.g.
                // 61001 ms gives 62.
                attributeVideo.duration = (int) Math.ceil(Long.parseLong(duration) / 1000.0f);
            }
        } catch (Exception e) {
            // A parse error logs and leaves the attribute with whatever was set before it.
            FileLog.e(e);
        }
        try {
            retriever.release();
        } catch (Exception ignore) {
            // nothing to release
        }
    }

    /**
     * Settings that send the video at most 1280 pixels on its long side, the whole length kept.
     */
    public static VideoEditedInfo createCompressionSettings(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        VideoEditedInfo info = new VideoEditedInfo();
        try {
            retriever.setDataSource(videoPath);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Without width, height and duration there is nothing to scale from, so no settings
            // are returned.
            if (width == null || height == null || duration == null) {
                return null;
            }
            info.originalWidth = Integer.parseInt(width);
            info.originalHeight = Integer.parseInt(height);
            info.rotationValue = rotation == null ? 0 : Integer.parseInt(rotation);
            // Kept in milliseconds, as the metadata gives it.
            info.originalDuration = (int) Long.parseLong(duration);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        } finally {
            // The finally block releases the retriever also on the early returns above.
            try {
                retriever.release();
            } catch (Exception ignore) {
                // nothing to release
            }
        }
        info.originalPath = videoPath;
        // Start and end of -1 keep the whole length of the video.
        info.startTime = -1;
        info.endTime = -1;
        int bitrate = MediaController.getVideoBitrate(videoPath);
        // Scale shrinks the long side to 1280 and never enlarges, e.g. 1920x1080 gives 1280/1920 ≈
        // 0.667 while 640x480 gives 1; Math.max(1, ...) avoids dividing by zero when both sides
        // are 0.
        float scale = Math.min(1f, 1280f / Math.max(1, Math.max(info.originalWidth, info.originalHeight)));
        // Sides are rounded to even numbers, e.g. 1920 * 0.667 / 2 = 640 rounds to 640, giving
        // 1280, and 1080 gives 720.
        info.resultWidth = Math.round(info.originalWidth * scale / 2) * 2;
        info.resultHeight = Math.round(info.originalHeight * scale / 2) * 2;
        // The bitrate is recomputed for the smaller frame only when the video is actually scaled
        // down; otherwise the file's own bitrate is kept.
        info.bitrate = scale < 1 ? MediaController.makeVideoBitrate(info.originalHeight, info.originalWidth, bitrate, info.resultHeight, info.resultWidth) : bitrate;
        info.estimatedDuration = info.originalDuration;
        // Bits per second divided by 8 times seconds, e.g. 2,000,000 bits/s over 10,000 ms gives
        // 250,000 * 10 = 2,500,000 bytes.
        info.estimatedSize = (long) (info.bitrate / 8f * info.originalDuration / 1000f);
        return info;
    }

    // ---------------------------------------------------------------- sending and answers

    private void upload(String path, int fileType, MessageObject messageObject, TLRPC.InputMedia media, long peer, boolean notify, int scheduleDate) {
        PendingUpload pending = new PendingUpload();
        pending.messageObject = messageObject;
        pending.media = media;
        pending.peer = peer;
        pending.notify = notify;
        pending.scheduleDate = scheduleDate;
        ArrayList<PendingUpload> list = uploads.get(path);
        if (list == null) {
            list = new ArrayList<>();
            uploads.put(path, list);
            // The upload starts only for the first send of a path; later sends of the same path
            // just join the list and wait for the same upload.
            getFileLoader().uploadFile(path, false, fileType == ConnectionsManager.FileTypePhoto, fileType);
        }
        list.add(pending);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.FileDidUpload) {
            String location = (String) args[0];
            // Removing the entry means a later send of the same path starts a new upload rather
            // than joining a finished one; an unknown path is ignored.
            ArrayList<PendingUpload> list = uploads.remove(location);
            if (list == null) {
                return;
            }
            TLRPC.InputFile file = (TLRPC.InputFile) args[1];
            for (PendingUpload pending : list) {
                // Every waiting send receives the same uploaded file and is then sent as a normal
                // media request.
                pending.media.file = file;
                sendMedia(pending.messageObject, pending.media, pending.peer, pending.notify, pending.scheduleDate);
            }
        } else if (id == NotificationCenter.FileDidFailUpload) {
            ArrayList<PendingUpload> list = uploads.remove((String) args[0]);
            if (list != null) {
                for (PendingUpload pending : list) {
                    // A failed upload fails every message that was waiting on that path.
                    markSendError(pending.messageObject);
                }
            }
        }
    }

    private void sendMedia(MessageObject messageObject, TLRPC.InputMedia media, long peer, boolean notify, int scheduleDate) {
        TLRPC.Message message = messageObject.messageOwner;
        TLRPC.TL_messages_sendMedia req = new TLRPC.TL_messages_sendMedia();
        req.peer = inputPeer(peer);
        req.media = media;
        // Caption, random_id, reply, entities and params are taken from the shown local message,
        // so the request matches what the user sees and the answer can be matched by random_id.
        req.message = message.message;
        req.random_id = message.random_id;
        req.reply_to_msg_id = message.reply_to_msg_id;
        req.entities = message.entities;
        req.params = message.params;
        req.silent = !notify;
        req.schedule_date = scheduleDate;
        performSend(req, messageObject);
    }

    private void performSend(TLObject req, MessageObject messageObject) {
        // The answer comes back on a network callback and is handled on the UI thread, where the
        // shown message objects are changed.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // Any error, or an answer that is not an Updates object, marks the message as failed.
            if (error != null || !(response instanceof TLRPC.Updates)) {
                markSendError(messageObject);
                return;
            }
            // The sent message is matched first; passOtherUpdates then passes on the rest of the
            // answer.
            processSentMessage((TLRPC.Updates) response, messageObject);
            passOtherUpdates((TLRPC.Updates) response);
        }));
    }

    /**
     * Finds the server's copy in two passes: the first turns the random_id into the server id
     * through TL_updateMessageID, the second picks the new message or channel message with that
     * id, e.g. random_id R and updateMessageID id 812 return the new message with id 812. With no
     * matching id update, newId stays 0 and normally nothing is found, so null is returned.
     */
    private static TLRPC.Message findSentMessage(TLRPC.Updates updates, long randomId) {
        int newId = 0;
        for (TLRPC.Update update : updates.updates) {
            if (update instanceof TLRPC.TL_updateMessageID && ((TLRPC.TL_updateMessageID) update).random_id == randomId) {
                newId = ((TLRPC.TL_updateMessageID) update).id;
            }
        }
        for (TLRPC.Update update : updates.updates) {
            TLRPC.Message message = null;
            if (update instanceof TLRPC.TL_updateNewMessage) {
                message = ((TLRPC.TL_updateNewMessage) update).message;
            } else if (update instanceof TLRPC.TL_updateNewChannelMessage) {
                message = ((TLRPC.TL_updateNewChannelMessage) update).message;
            }
            if (message != null && message.id == newId) {
                return message;
            }
        }
        return null;
    }

    /**
     * Replaces the local copy with the server's: new id, date and media; posts
     * messageReceivedByServer (old id, new id, message, dialog id, group id, media count, edit).
     */
    private void processSentMessage(TLRPC.Updates updates, MessageObject messageObject) {
        TLRPC.Message local = messageObject.messageOwner;
        TLRPC.Message sent = findSentMessage(updates, local.random_id);
        if (sent == null) {
            markSendError(messageObject);
            return;
        }
        getMessagesController().putUsers(updates.users, false);
        getMessagesController().putChats(updates.chats, false);
        int oldId = local.id;
        String attachPath = local.attachPath;
        local.id = sent.id;
        local.date = sent.date;
        // The server's media replaces the local one, which is kept when the server sends none.
        local.media = sent.media != null ? sent.media : local.media;
        local.send_state = MessagesController.MESSAGE_SEND_STATE_SENT;
        // The local attachPath is put back so the message stays linked to the file it was sent
        // from.
        local.attachPath = attachPath;
        messageObject.updateMessageText();
        getMessagesController().updateDialogWithMessage(messageObject, false);
        // oldId lets listeners find the shown message under its local id before switching to the
        // server id; group id is 0, media count -1 and edit false on this path.
        getNotificationCenter().postNotificationName(NotificationCenter.messageReceivedByServer, oldId, local.id, local, local.dialog_id, 0L, -1, false);
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /**
     * The answer's other changes (read state and the like) go to the controller; the new messages
     * themselves were handled here.
     */
    private void passOtherUpdates(TLRPC.Updates updates) {
        ArrayList<TLRPC.Update> others = new ArrayList<>();
        for (TLRPC.Update update : updates.updates) {
            // Leaves out the new message and message id updates, since processSentMessage has used
            // them, and passes the rest to the controller only when any remain.
            if (!(update instanceof TLRPC.TL_updateNewMessage || update instanceof TLRPC.TL_updateNewChannelMessage
                    || update instanceof TLRPC.TL_updateMessageID)) {
                others.add(update);
            }
        }
        if (!others.isEmpty()) {
            getMessagesController().processUpdateArray(others, updates.users, updates.chats, false, updates.date);
        }
    }

    private void markSendError(MessageObject messageObject) {
        messageObject.messageOwner.send_state = MessagesController.MESSAGE_SEND_STATE_SEND_ERROR;
        // Posts the message's current id, which for a message that never reached the server is its
        // local id.
        getNotificationCenter().postNotificationName(NotificationCenter.messageSendError, messageObject.getId());
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }
}
