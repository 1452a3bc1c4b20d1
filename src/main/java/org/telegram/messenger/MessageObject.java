/*
 * Wraps a TLRPC.Message for display. It works out the dialog it belongs to, its kind as one of the
 * TYPE_ constants, the text and caption the lists show, its thumbnails, and whether its file
 * exists on the device. The constructor runs these steps in a fixed order, because later steps
 * read what earlier ones set: the caption depends on type, and the file check depends on both type
 * and photoThumbs. Static helpers classify a document by its attributes and MIME type. Both
 * setType and updateMessageText use these helpers in the same precedence. resetLayout rebuilds
 * only the text and the caption.
 */
package org.telegram.messenger;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.guoliao.im.R;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.util.ArrayList;

/**
 * A message as the lists show it: its kind (type), the text to show, its thumbnails and whether
 * its file is on the device.
 */
public class MessageObject {

    /**
     * Values for type. They are not consecutive, and -1 means the type has not been set yet.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_GEO = 4;
    public static final int TYPE_ROUND_VIDEO = 5;
    public static final int TYPE_GIF = 8;
    public static final int TYPE_DOCUMENT = 9;
    public static final int TYPE_SERVICE = 10;
    public static final int TYPE_CONTACT = 12;
    public static final int TYPE_STICKER = 13;
    public static final int TYPE_MUSIC = 14;
    public static final int TYPE_POLL = 17;
    public static final int TYPE_MOMENT_PHOTO = 100;
    public static final int TYPE_MOMENT_DOCUMENT = 101;

    public int currentAccount;
    public TLRPC.Message messageOwner;
    public CharSequence messageText;
    public CharSequence caption;
    public int type = -1;
    public long eventId;
    /**
     * Cleared by updateMessageText.
     */
    public boolean needUpdateMessageText;
    public boolean mediaExists;
    public boolean attachPathExists;
    /**
     * Parsed from the message's "ve" parameter. It stays null when the parameter is missing or
     * cannot be parsed.
     */
    public VideoEditedInfo videoEditedInfo;
    /**
     * The copied size list of the photo or document, with its source object kept in
     * photoThumbsObject.
     */
    public ArrayList<TLRPC.PhotoSize> photoThumbs;
    public ArrayList<TLRPC.PhotoSize> photoThumbs2;
    public TLObject photoThumbsObject;
    public TLObject photoThumbsObject2;

    public MessageObject(int accountNum, TLRPC.Message message, boolean generateLayout) {
        currentAccount = accountNum;
        messageOwner = message;
        if (message.params != null && message.params.containsKey("ve")) {
            VideoEditedInfo info = new VideoEditedInfo();
            // The info is kept only when parseString reports success.
            if (info.parseString(message.params.get("ve"))) {
                videoEditedInfo = info;
            }
        }
        // Called for its side effect of filling messageOwner.dialog_id.
        getDialogId(message);
        updateMessageText();
        // Must run before generateCaption and checkMediaExistance, because both branch on type.
        setType();
        generateCaption();
        // Must run before checkMediaExistance, which picks its photo size from photoThumbs.
        generateThumbs();
        checkMediaExistance();
    }

    public int getId() {
        return messageOwner.id;
    }

    public long getDialogId() {
        return getDialogId(messageOwner);
    }

    /**
     * The dialog a message belongs to; computed from its peers once and kept in dialog_id.
     */
    public static long getDialogId(TLRPC.Message message) {
        // Zero means not yet computed. The result is written back into the message, so the peers
        // are inspected only once. A message with no to_id keeps 0.
        if (message.dialog_id == 0 && message.to_id != null) {
            if (message.to_id.chat_id != 0) {
                // Groups and channels are stored as negative ids, so chat 100 gives -100.
                message.dialog_id = -message.to_id.chat_id;
            } else if (message.to_id.channel_id != 0) {
                message.dialog_id = -message.to_id.channel_id;
            } else if (message.out || message.from_id == 0) {
                message.dialog_id = message.to_id.user_id;
            } else {
                message.dialog_id = message.from_id;
            }
        }
        return message.dialog_id;
    }

    public static TLRPC.MessageMedia getMedia(TLRPC.Message message) {
        return message == null ? null : message.media;
    }

    public TLRPC.Document getDocument() {
        return getDocument(messageOwner);
    }

    private static TLRPC.Document getDocument(TLRPC.Message message) {
        TLRPC.MessageMedia media = getMedia(message);
        // Moment documents are treated as documents here, so getDocument and the checks that use
        // it also cover them.
        if (media instanceof TLRPC.TL_messageMediaDocument || media instanceof TLRPC.TL_messageMediaMomentDocument) {
            return media.document;
        }
        return null;
    }

    public boolean isOut() {
        return messageOwner.out;
    }

    public boolean isUnread() {
        return messageOwner.unread;
    }

    public boolean isFromUser() {
        // Needs a positive sender id and the message must not be marked as a post.
        return messageOwner.from_id > 0 && !messageOwner.post;
    }

    public boolean isSending() {
        // Only a message with a negative id counts as still sending or failed, even if send_state
        // says so.
        return messageOwner.send_state == MessagesController.MESSAGE_SEND_STATE_SENDING && messageOwner.id < 0;
    }

    public boolean isSendError() {
        return messageOwner.send_state == MessagesController.MESSAGE_SEND_STATE_SEND_ERROR && messageOwner.id < 0;
    }

    public boolean isSent() {
        // A positive id counts as sent whatever send_state holds.
        return messageOwner.send_state == MessagesController.MESSAGE_SEND_STATE_SENT || messageOwner.id > 0;
    }

    private static String getMimeType(TLRPC.Document document) {
        // Returns the type in lowercase and never null, so callers can compare prefixes directly.
        return document == null || document.mime_type == null ? "" : document.mime_type.toLowerCase();
    }

    /**
     * Returns the first attribute of the given class, or null when the document or its attributes
     * are missing.
     */
    private static TLRPC.DocumentAttribute findAttribute(TLRPC.Document document, Class<?> cls) {
        if (document == null || document.attributes == null) {
            return null;
        }
        for (TLRPC.DocumentAttribute attribute : document.attributes) {
            if (cls.isInstance(attribute)) {
                return attribute;
            }
        }
        return null;
    }

    public static boolean isStickerDocument(TLRPC.Document document) {
        return findAttribute(document, TLRPC.TL_documentAttributeSticker.class) != null;
    }

    public static boolean isAnimatedStickerDocument(TLRPC.Document document, boolean allowWithoutSet) {
        // Requires the exact MIME type and at least one thumbnail. allowWithoutSet drops the need
        // for a sticker attribute.
        return document != null && "application/x-tgsticker".equals(document.mime_type) && !document.thumbs.isEmpty()
                && (allowWithoutSet || isStickerDocument(document));
    }

    public static boolean isVideoDocument(TLRPC.Document document) {
        // A document marked as animated is never a video here, so it falls through to the gif
        // checks instead.
        if (document == null || findAttribute(document, TLRPC.TL_documentAttributeAnimated.class) != null) {
            return false;
        }
        return findAttribute(document, TLRPC.TL_documentAttributeVideo.class) != null || getMimeType(document).startsWith("video/");
    }

    public static boolean isGifDocument(TLRPC.Document document) {
        return document != null && ("image/gif".equals(getMimeType(document)) || findAttribute(document, TLRPC.TL_documentAttributeAnimated.class) != null);
    }

    public static boolean isMusicDocument(TLRPC.Document document) {
        // Music is audio marked as not voice, or any audio/ MIME type other than audio/ogg. For
        // example, audio/mpeg counts as music, while audio/ogg with no audio attribute does not.
        return document != null && (findAttribute(document, TLRPC.TL_documentAttributeAudio.class) != null && !findAttribute(document, TLRPC.TL_documentAttributeAudio.class).voice
                || getMimeType(document).startsWith("audio/") && !getMimeType(document).equals("audio/ogg"));
    }

    public static boolean isVoiceDocument(TLRPC.Document document) {
        TLRPC.DocumentAttribute audio = findAttribute(document, TLRPC.TL_documentAttributeAudio.class);
        return audio != null && audio.voice;
    }

    public static boolean isRoundVideoDocument(TLRPC.Document document) {
        TLRPC.DocumentAttribute video = findAttribute(document, TLRPC.TL_documentAttributeVideo.class);
        return video != null && video.round_message;
    }

    public static boolean isDocumentHasThumb(TLRPC.Document document) {
        if (document == null || document.thumbs == null) {
            return false;
        }
        for (TLRPC.PhotoSize size : document.thumbs) {
            // Placeholder sizes and sizes whose location is unavailable do not count as a
            // thumbnail.
            if (size != null && !(size instanceof TLRPC.TL_photoSizeEmpty) && !(size.location instanceof TLRPC.TL_fileLocationUnavailable)) {
                return true;
            }
        }
        return false;
    }

    public boolean isVideo() {
        // Also true for documents typed otherwise but carrying video traits. A round video, whose
        // video attribute makes isVideoDocument true, also answers true.
        return type == TYPE_VIDEO || isVideoDocument(getDocument());
    }

    public boolean isVoice() {
        return type == TYPE_VOICE;
    }

    public boolean isRoundVideo() {
        return type == TYPE_ROUND_VIDEO;
    }

    public boolean isAnyKindOfSticker() {
        return type == TYPE_STICKER;
    }

    /**
     * A text message that is a single emoji and nothing else.
     */
    public boolean isAnimatedEmoji() {
        String text = messageOwner.message;
        // The text must be exactly one code point, with no entities, that is not a letter or digit
        // and lies above 0x2000. For example, "a" fails as a letter, and "!" fails because 0x21 is
        // below the bound.
        return type == TYPE_TEXT && !TextUtils.isEmpty(text) && (messageOwner.entities == null || messageOwner.entities.isEmpty())
                && text.codePointCount(0, text.length()) == 1 && !Character.isLetterOrDigit(text.codePointAt(0)) && text.codePointAt(0) > 0x2000;
    }

    /**
     * Files that the app can show itself: pictures, gifs and videos sent as files.
     */
    public boolean canPreviewDocument() {
        TLRPC.Document document = getDocument();
        if (document == null) {
            return false;
        }
        String mime = getMimeType(document);
        // The lowercase MIME prefix decides, and gifs also qualify through their animated
        // attribute.
        return mime.startsWith("image/") || mime.startsWith("video/") || isGifDocument(document);
    }

    public String getMusicTitle() {
        // Falls back from the audio title to the file name, then to a localized "unknown" label.
        TLRPC.DocumentAttribute attribute = findAttribute(getDocument(), TLRPC.TL_documentAttributeAudio.class);
        if (attribute != null && !TextUtils.isEmpty(attribute.title)) {
            return attribute.title;
        }
        TLRPC.DocumentAttribute name = findAttribute(getDocument(), TLRPC.TL_documentAttributeFilename.class);
        if (name != null && !TextUtils.isEmpty(name.file_name)) {
            return name.file_name;
        }
        return LocaleController.getString("AudioUnknownTitle", R.string.AudioUnknownTitle);
    }

    public String getMusicAuthor() {
        TLRPC.DocumentAttribute attribute = findAttribute(getDocument(), TLRPC.TL_documentAttributeAudio.class);
        if (attribute != null && !TextUtils.isEmpty(attribute.performer)) {
            return attribute.performer;
        }
        return LocaleController.getString("AudioUnknownArtist", R.string.AudioUnknownArtist);
    }

    /**
     * Photos and videos with a self-destruct timer are shown only after they were opened.
     */
    public boolean shouldEncryptPhotoOrVideo() {
        // Applies only to messages typed as photo or video that carry a positive ttl_seconds.
        return messageOwner.media != null && messageOwner.media.ttl_seconds > 0 && (type == TYPE_PHOTO || type == TYPE_VIDEO);
    }

    private void setType() {
        TLRPC.MessageMedia media = messageOwner.media;
        if (messageOwner instanceof TLRPC.TL_messageService) {
            type = TYPE_SERVICE;
        } else if (media instanceof TLRPC.TL_messageMediaMomentPhoto) {
            type = TYPE_MOMENT_PHOTO;
        } else if (media instanceof TLRPC.TL_messageMediaMomentDocument) {
            type = TYPE_MOMENT_DOCUMENT;
        } else if (media instanceof TLRPC.TL_messageMediaPhoto) {
            type = TYPE_PHOTO;
        } else if (media instanceof TLRPC.TL_messageMediaGeo || media instanceof TLRPC.TL_messageMediaVenue || media instanceof TLRPC.TL_messageMediaGeoShare) {
            type = TYPE_GEO;
        } else if (media instanceof TLRPC.TL_messageMediaContact) {
            type = TYPE_CONTACT;
        } else if (media instanceof TLRPC.TL_messageMediaPoll) {
            type = TYPE_POLL;
        } else if (media instanceof TLRPC.TL_messageMediaDocument) {
            TLRPC.Document document = media.document;
            // The order of checks decides overlaps. Stickers come first. Round videos are checked
            // before plain videos, since they also carry a video attribute. Voice comes before
            // music. Gifs follow, and anything else is a document.
            if (isStickerDocument(document) || isAnimatedStickerDocument(document, true)) {
                type = TYPE_STICKER;
            } else if (isRoundVideoDocument(document)) {
                type = TYPE_ROUND_VIDEO;
            } else if (isVideoDocument(document)) {
                type = TYPE_VIDEO;
            } else if (isVoiceDocument(document)) {
                type = TYPE_VOICE;
            } else if (isMusicDocument(document)) {
                type = TYPE_MUSIC;
            } else if (isGifDocument(document)) {
                type = TYPE_GIF;
            } else {
                type = TYPE_DOCUMENT;
            }
        } else {
            type = TYPE_TEXT;
        }
    }

    private void generateCaption() {
        // Only media messages get a caption, and the text and service messages show their words as
        // messageText instead.
        if (type != TYPE_TEXT && type != TYPE_SERVICE && !TextUtils.isEmpty(messageOwner.message)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(messageOwner.message);
            // With check set, a caption that already has links is left as it is, so they are not
            // added twice.
            addLinks(isOut(), builder, true, true);
            caption = builder;
        }
    }

    private void generateThumbs() {
        TLRPC.MessageMedia media = messageOwner.media;
        if (media instanceof TLRPC.TL_messageMediaPhoto && media.photo != null) {
            // The sizes are copied into a new list, so later changes to photoThumbs do not alter
            // the photo's own list.
            photoThumbs = new ArrayList<>(media.photo.sizes);
            photoThumbsObject = media.photo;
        } else if (media instanceof TLRPC.TL_messageMediaMomentPhoto && media.photo != null) {
            TLRPC.Photo photo = media.photo;
            photoThumbs = new ArrayList<>(photo.sizes);
            photoThumbsObject = photo;
        } else {
            TLRPC.Document document = getDocument();
            // For documents, the thumbnails are kept only when the list is non-empty, so
            // photoThumbs stays null otherwise.
            if (document != null && document.thumbs != null && !document.thumbs.isEmpty()) {
                photoThumbs = new ArrayList<>(document.thumbs);
                photoThumbsObject = document;
            }
        }
    }

    /**
     * Whether the message's file (the one being sent, or the downloaded one) is on the device.
     */
    public void checkMediaExistance() {
        // Tests the local file of a message being sent, separately from the downloaded file.
        attachPathExists = !TextUtils.isEmpty(messageOwner.attachPath) && new File(messageOwner.attachPath).exists();
        mediaExists = false;
        if (type == TYPE_PHOTO && photoThumbs != null) {
            // For photos, only the size closest to the screen's photo size is looked for, not
            // every stored size.
            TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(photoThumbs, AndroidUtilities.getPhotoSize());
            mediaExists = size != null && FileLoader.getPathToAttach(size, true).exists();
        } else if (getDocument() != null) {
            // Every other message with a document, moment documents included, checks that
            // document's download path.
            mediaExists = FileLoader.getPathToAttach(getDocument()).exists();
        }
    }

    public void resetLayout() {
        updateMessageText();
        generateCaption();
    }

    /**
     * The text the lists show for this message: its words, or a short label for media and service
     * messages.
     */
    public void updateMessageText() {
        needUpdateMessageText = false;
        TLRPC.Message message = messageOwner;
        TLRPC.MessageMedia media = message.media;
        if (message instanceof TLRPC.TL_messageService) {
            messageText = getServiceText(message);
        } else if (media == null || media instanceof TLRPC.TL_messageMediaEmpty || media instanceof TLRPC.TL_messageMediaWebPage) {
            SpannableStringBuilder builder = new SpannableStringBuilder(message.message == null ? "" : message.message);
            addLinks(isOut(), builder, true, false);
            messageText = builder;
        } else if (media instanceof TLRPC.TL_messageMediaSendRedPacket || media instanceof TLRPC.TL_messageMediaRedPacketNotify
                || media instanceof TLRPC.TL_messageMediaWalletRedPacketRefund) {
            messageText = LocaleController.getString("AttachRedPacket", R.string.AttachRedPacket);
        } else if (media instanceof TLRPC.TL_messageMediaOpenTransfer) {
            messageText = LocaleController.getString("AttachTransfer", R.string.AttachTransfer);
        } else if (media instanceof TLRPC.TL_messageMediaPhoto || media instanceof TLRPC.TL_messageMediaMomentPhoto) {
            messageText = LocaleController.getString("AttachPhoto", R.string.AttachPhoto);
        } else if (media instanceof TLRPC.TL_messageMediaMomentDocument) {
            messageText = LocaleController.getString("AttachVideo", R.string.AttachVideo);
        } else if (media instanceof TLRPC.TL_messageMediaGeo || media instanceof TLRPC.TL_messageMediaVenue || media instanceof TLRPC.TL_messageMediaGeoShare) {
            messageText = LocaleController.getString("AttachLocation", R.string.AttachLocation);
        } else if (media instanceof TLRPC.TL_messageMediaContact) {
            messageText = LocaleController.getString("AttachContact", R.string.AttachContact);
        } else if (media instanceof TLRPC.TL_messageMediaPoll) {
            messageText = LocaleController.getString("Poll", R.string.Poll);
        } else if (media instanceof TLRPC.TL_messageMediaDocument) {
            TLRPC.Document document = media.document;
            // Uses the same precedence as setType, so the label matches the message's kind. Round
            // videos are labelled as video here.
            if (isStickerDocument(document) || isAnimatedStickerDocument(document, true)) {
                messageText = LocaleController.getString("AttachSticker", R.string.AttachSticker);
            } else if (isVideoDocument(document) || isRoundVideoDocument(document)) {
                messageText = LocaleController.getString("AttachVideo", R.string.AttachVideo);
            } else if (isVoiceDocument(document)) {
                messageText = LocaleController.getString("AttachAudio", R.string.AttachAudio);
            } else if (isMusicDocument(document)) {
                messageText = LocaleController.getString("AttachMusic", R.string.AttachMusic);
            } else if (isGifDocument(document)) {
                messageText = LocaleController.getString("AttachGif", R.string.AttachGif);
            } else {
                messageText = LocaleController.getString("AttachDocument", R.string.AttachDocument);
            }
        } else {
            // Any other media kind shows the raw text, or an empty string when there is none.
            messageText = message.message == null ? "" : message.message;
        }
    }

    private String getUserName(int userId) {
        // The account's own user is named with the localized "you" string instead of their name.
        if (userId == UserConfig.getInstance(currentAccount).getClientUserId()) {
            return LocaleController.getString("FromYou", R.string.FromYou);
        }
        return UserObject.getUserName(MessagesController.getInstance(currentAccount).getUser(userId));
    }

    private CharSequence getServiceText(TLRPC.Message message) {
        TLRPC.MessageAction action = message.action;
        String from = getUserName(message.from_id);
        if (action instanceof TLRPC.TL_messageActionChatCreate || action instanceof TLRPC.TL_messageActionChannelCreate) {
            return LocaleController.formatString("ActionCreateGroup", R.string.ActionCreateGroup, from);
        } else if (action instanceof TLRPC.TL_messageActionChatEditTitle) {
            return LocaleController.formatString("ActionChangedTitle", R.string.ActionChangedTitle, from, ((TLRPC.TL_messageActionChatEditTitle) action).title);
        } else if (action instanceof TLRPC.TL_messageActionChatAddUser) {
            StringBuilder names = new StringBuilder();
            // Joins the added users' names with ", ". For example, users 5 and 6 give "name5,
            // name6".
            for (Integer userId : ((TLRPC.TL_messageActionChatAddUser) action).users) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(getUserName(userId));
            }
            return LocaleController.formatString("ActionAddUser", R.string.ActionAddUser, from, names.toString());
        } else if (action instanceof TLRPC.TL_messageActionChatDeleteUser) {
            int userId = ((TLRPC.TL_messageActionChatDeleteUser) action).user_id;
            // A user removed by themselves is shown as having left, and any other removal is shown
            // as a kick.
            if (userId == message.from_id) {
                return LocaleController.formatString("ActionLeftUser", R.string.ActionLeftUser, from);
            }
            return LocaleController.formatString("ActionKickUser", R.string.ActionKickUser, from, getUserName(userId));
        } else if (action instanceof TLRPC.TL_messageActionHistoryClear) {
            return LocaleController.getString("HistoryCleared", R.string.HistoryCleared);
        } else if (action instanceof TLRPC.TL_messageActionRedPacketReceive) {
            return LocaleController.getString("AttachRedPacket", R.string.AttachRedPacket);
        }
        // Actions not listed above fall back to the message's own text, or an empty string.
        return message.message == null ? "" : message.message;
    }

    /**
     * Marks web links, e-mail addresses and (in other people's texts) phone numbers as clickable
     * spans; with check, a text that already has links is left alone.
     */
    public static void addLinks(boolean isOut, CharSequence messageText, boolean botCommands, boolean check) {
        // Only Spanned text can hold link spans, so plain strings and empty text are returned
        // unchanged.
        if (!(messageText instanceof Spanned) || messageText.length() == 0) {
            return;
        }
        if (check && ((Spanned) messageText).getSpans(0, messageText.length(), URLSpan.class).length > 0) {
            return;
        }
        try {
            // Phone numbers are linked only in incoming messages. The cast requires a Spannable,
            // which callers here provide as a SpannableStringBuilder.
            Linkify.addLinks((android.text.Spannable) messageText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | (isOut ? 0 : Linkify.PHONE_NUMBERS));
        } catch (Exception e) {
            // A failure is logged, and the text keeps whatever spans it had before.
            FileLog.e(e);
        }
    }
}
