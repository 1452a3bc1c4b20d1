/*
 * Builds and refreshes the pinned-message bar at the top of a chat. initPinView inflates the
 * layout once, sets the default title, wires taps to a PinDelegate and hides the close and list
 * buttons. updatePinView is then called with that same FrameLayout, finds the child views again by
 * ID and fills them for the current pinned message. The title shows a position counter when
 * several messages are pinned, and the text line shows a trimmed single-line preview chosen by
 * message kind. The image view shows a preview from the message photo sizes, a document thumbnail,
 * or nothing.
 */
package org.telegram.myUtil;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.List;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.Emoji;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.UserObject;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.LaunchActivity;

public class PinUtil {

    public static FrameLayout initPinView(LaunchActivity activity, TLRPC.Chat chat, TLRPC.User user, PinDelegate delegate) {
        // Inflated without a parent, so the caller must add the returned view to its layout.
        final FrameLayout pinView = (FrameLayout) activity.getLayoutInflater().inflate(R.layout.item_chat_pin_top, null, false);

        //置顶文字面板
        TextView pinMessageContent = pinView.findViewById(R.id.tvPinContent);
        TextView pinMessageTitle = pinView.findViewById(R.id.tvPinTitle);
        LinearLayout pinMessage = pinView.findViewById(R.id.llPinMessage);
        ImageView pinClose = pinView.findViewById(R.id.ivPinClose);
        ImageView pinList = pinView.findViewById(R.id.ivPinList);
        BackupImageView pinMessageImageView = pinView.findViewById(R.id.pinnedMessageImageView);

        pinMessageTitle.setText(ResUtil.getS(R.string.EditAdminPinMessages));
        pinMessageContent.setText("");
        pinMessageImageView.setRoundRadius(AndroidUtilities.dp(4));
        //置顶面板事件
        pinMessage.setOnClickListener(v12 ->
                delegate.next());
        // Taps only report to the delegate; moving to the next message, closing and opening the
        // list are all left to the caller.
        pinClose.setOnClickListener(v1 -> delegate.close());
        // Both buttons start hidden, and updatePinView decides which one to show.
        pinClose.setVisibility(View.GONE);
        pinList.setVisibility(View.GONE);
        pinList.setOnClickListener(v1 ->
                delegate.openPinList());

        return pinView;
    }

    public static void updatePinView(final FrameLayout pinView, MessageObject messageObject, int pinnedMessageId, List<Integer> message, TLRPC.Chat chat, TLRPC.User user) {
        //置顶文字面板
        TextView pinMessageContent = pinView.findViewById(R.id.tvPinContent);
        TextView pinMessageTitle = pinView.findViewById(R.id.tvPinTitle);
        ImageView pinClose = pinView.findViewById(R.id.ivPinClose);
        ImageView pinList = pinView.findViewById(R.id.ivPinList);
        BackupImageView pinMessageImageView = pinView.findViewById(R.id.pinnedMessageImageView);

        // Stays -1 when only one message is pinned, since no counter is shown then.
        int position = -1;
        // With a single pinned message, the close button is shown only if the chat (or, when there
        // is no chat, the user) allows pinning; the list button stays hidden.
        if (message.size() == 1) {
            if (chat != null) {
                if (ChatObject.canPinMessages(chat)) {
                    pinClose.setVisibility(View.VISIBLE);
                }
            } else if (user != null) {
                if (UserObject.canPinMessages(user)) {
                    pinClose.setVisibility(View.VISIBLE);
                }
            }
            pinList.setVisibility(View.GONE);
            pinMessageTitle.setText(ResUtil.getS(R.string.EditAdminPinMessages));
        } else {
            pinClose.setVisibility(View.GONE);
            pinList.setVisibility(View.VISIBLE);
            // List.indexOf boxes the id and compares with equals: pins [10, 20, 30] with
            // pinnedMessageId 20 give index 1 and a title ending in 2/3, while an id missing from
            // the list gives 0/3.
            position = message.indexOf(pinnedMessageId);
            pinMessageTitle.setText(ResUtil.getS(R.string.EditAdminPinMessages) + " " + (position + 1) + "/" + message.size());
        }
        // Type 14 shows author and title and type 17 shows the poll question; other kinds fall
        // through to the game title, the caption or the text.
        if (messageObject.type == 14) {
            pinMessageContent.setText(String.format("%s - %s", messageObject.getMusicAuthor(), messageObject.getMusicTitle()));
        } else if (messageObject.type == 17) {
            String mess = ((TLRPC.TL_messageMediaPoll) messageObject.messageOwner.media).poll.question;
            // Cut to 150 characters, with newlines turned into spaces, so the preview fits one
            // line.
            mess = mess.length() > 150 ? mess.substring(0, 150) : mess;
            pinMessageContent.setText(mess.replace('\n', ' '));
        } else if (messageObject.messageOwner.media instanceof TLRPC.TL_messageMediaGame) {
            pinMessageContent.setText(Emoji.replaceEmoji(messageObject.messageOwner.media.game.title, pinMessageContent.getPaint().getFontMetricsInt(), AndroidUtilities.dp(14), false));
        } else {
            // A caption wins over messageText; if neither has content, the view keeps whatever
            // text it had before.
            if (!TextUtils.isEmpty(messageObject.caption)) {
                String mess = messageObject.caption.toString();
                mess = mess.length() > 150 ? mess.substring(0, 150) : mess;
                pinMessageContent.setText(Emoji.replaceEmoji(mess.replace('\n', ' '), pinMessageContent.getPaint().getFontMetricsInt(), AndroidUtilities.dp(14), false));
            } else if (messageObject.messageText != null) {
                String mess = messageObject.messageText.toString();
                mess = mess.length() > 150 ? mess.substring(0, 150) : mess;
                pinMessageContent.setText(Emoji.replaceEmoji(mess.replace('\n', ' '), pinMessageContent.getPaint().getFontMetricsInt(), AndroidUtilities.dp(14), false));
            }
        }

        // The first choice is photoThumbs2, with a size near 320dp for the image and one near 40dp
        // as a blurred placeholder.
        TLRPC.PhotoSize photoSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs2, AndroidUtilities.dp(320));
        TLRPC.PhotoSize thumbSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs2, AndroidUtilities.dp(40));
        TLObject parentObject = messageObject.photoThumbsObject2;
        int size = 0;
        int cacheType = 1;
        // When photoThumbs2 has nothing, photoThumbs is used. If the media is already downloaded,
        // the size nearest the device photo size is taken along with its byte size and cache type
        // 0; otherwise the cache type stays 1.
        if (photoSize == null) {
            if (messageObject.mediaExists) {
                photoSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.getPhotoSize());
                size = photoSize != null ? photoSize.size : 0;
                cacheType = 0;
            } else {
                photoSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.dp(320));
            }
            thumbSize = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.dp(40));
            parentObject = messageObject.photoThumbsObject;
        }
        // When both lookups return the same size, the placeholder is dropped so the same image is
        // not loaded twice.
        if (photoSize == thumbSize) {
            thumbSize = null;
        }
        // Stickers and empty or unavailable sizes never take the photo path.
        boolean showImage = photoSize != null && !(photoSize instanceof TLRPC.TL_photoSizeEmpty) && !(photoSize.location instanceof TLRPC.TL_fileLocationUnavailable) && !messageObject.isAnyKindOfSticker();
        if (showImage) {
            // Round videos get a 16dp corner radius; other previews get square corners.
            if (messageObject.isRoundVideo()) {
                pinMessageImageView.setRoundRadius(AndroidUtilities.dp(16));
            } else {
                pinMessageImageView.setRoundRadius(0);
            }
            pinMessageImageView.setImage(ImageLocation.getForObject(photoSize, parentObject), "50_50", ImageLocation.getForObject(thumbSize, parentObject), "50_50_b", null, size, cacheType, messageObject);
            pinMessageImageView.setVisibility(View.VISIBLE);
        } else {
            TLRPC.Document document = messageObject.getDocument();
            // The fallback covers documents with an image MIME type or their own thumbnail and
            // loads the document itself, with the photo size as placeholder; anything else clears
            // and hides the image.
            if (document != null && ((document.mime_type != null && document.mime_type.toLowerCase().startsWith("image/")) || MessageObject.isDocumentHasThumb(document))) {
                pinMessageImageView.setImage(ImageLocation.getForDocument(document), "72_72", ImageLocation.getForObject(photoSize, messageObject.photoThumbsObject), "72_72_b", 0, messageObject);
                pinMessageImageView.setVisibility(View.VISIBLE);
            } else {
                pinMessageImageView.setImageBitmap(null);
                pinMessageImageView.setVisibility(View.GONE);
            }
        }
    }

    public interface PinDelegate {
        void next();

        void close();

        void openPinList();
    }
}
