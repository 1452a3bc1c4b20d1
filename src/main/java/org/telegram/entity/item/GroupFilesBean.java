/*
 * Represents one row of a shared-content list, chosen by type: a dated title or count, a media,
 * file, link, audio or gif item, or rows for dynamics, groups and members. The TLRPC.Message
 * constructor wraps the message in a MessageObject. For link rows it then extracts a display title
 * and the list of URLs, and for file rows it records whether the file is present locally.
 * createLinkInfo reads the web page preview first and then the message's text entities, so links
 * found in entities take priority and the preview URL is kept only when none were found.
 */
package org.telegram.entity.item;

import android.net.Uri;

import java.util.ArrayList;

import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;

public class GroupFilesBean {

    public int type;
    public long date;
    public MessageObject messageObject;
    public TLRPC.Message message;
    public String linkTitle;
    public boolean isCheck = false;
    public boolean isAnimate = false;
    public boolean canShowCheck;
    public int count;
    public String fileDes;
    public boolean isFileExist;
    public boolean needDivider;
    /**
     * Starts empty, so rows without links hold an empty list rather than null.
     */
    public ArrayList<String> links = new ArrayList<>();
    public static final int TYPE_TITLE = 9;
    public static final int TYPE_MEDIAS = 10;
    public static final int TYPE_FILES = 11;
    public static final int TYPE_LINKS = 12;
    public static final int TYPE_AUDIOS = 13;
    public static final int TYPE_GIFS = 14;
    public static final int TYPE_DYNAMIC = 15;

    public static final int TYPE_DYNAMIC_USER = 16;
    public static final int TYPE_GROUP = 17;
    public static final int TYPE_MEMBER = 18;


    public GroupFilesBean(int type, long date, int count, String fileDes) {
        this.type = type;
        this.date = date;
        this.count = count;
        this.fileDes = fileDes;
    }

    public GroupFilesBean(int type,long date){
        this.type = type;
        this.date = date;
    }

    public GroupFilesBean(int type, MessageObject messageObject){
        this.type = type;
        this.messageObject = messageObject;
    }

    public GroupFilesBean(int type, TLRPC.Message message) {
        this.type = type;
        this.message = message;
        messageObject = new MessageObject(UserConfig.selectedAccount,message,false);
        if (type == TYPE_LINKS) {
            createLinkInfo();
        }else if (type == TYPE_FILES) {
            // True when either the attachment path or the downloaded media exists.
            isFileExist = messageObject.attachPathExists || messageObject.mediaExists;
        }
    }

    private void createLinkInfo() {
        TLRPC.WebPage webPage = null;
        String link = null;
        // The preview title falls back to the site name, and the preview URL is held back until
        // the entities have been scanned.
        if (message.media instanceof TLRPC.TL_messageMediaWebPage && message.media.webpage instanceof TLRPC.TL_webPage) {
            webPage = message.media.webpage;
            linkTitle = webPage.title;
            if (linkTitle == null) {
                linkTitle = webPage.site_name;
            }
            link = webPage.url;
        }
        if (message != null && !message.entities.isEmpty()) {
            for (int a = 0; a < message.entities.size(); a++) {
                TLRPC.MessageEntity entity = message.entities.get(a);
                // Skips entities with no length or with an offset outside the text.
                if (entity.length <= 0  || entity.offset < 0 || entity.offset >= message.message.length()) {
                    continue;
                }
                // Trims an entity that runs past the end of the text, which changes the entity
                // inside the message; for example, with text length 10, offset 6 and length 8, the
                // length becomes 4.
                if (entity.offset + entity.length > message.message.length()) {
                    entity.length = message.message.length() - entity.offset;
                }

                try {
                    String url = null;
                    if (entity instanceof TLRPC.TL_messageEntityTextUrl) {
                        url = entity.url;
                    } else if (entity instanceof TLRPC.TL_messageEntityUrl) {
                        url = message.message.substring(entity.offset, entity.offset + entity.length);
                    } else if (entity instanceof TLRPC.TL_messageEntityEmail) {
                        // An email is used only while no title exists yet; otherwise url stays
                        // null and this entity adds no link.
                        if (linkTitle == null || linkTitle.length() == 0) {
                            url = "mailto:" + message.message.substring(entity.offset, entity.offset + entity.length);
                            linkTitle = message.message.substring(entity.offset, entity.offset + entity.length);;
                        }
                    }
                    if (url != null) {
                        if (linkTitle == null || linkTitle.length() == 0) {
                            linkTitle = url;
                            linkTitle = Uri.parse(linkTitle).getHost();
                            if (linkTitle == null) {
                                linkTitle = url;
                            }
                            if (linkTitle != null) {
                                int idx = linkTitle.lastIndexOf(".");
                                if (idx >= 0) {
                                    linkTitle = linkTitle.substring(0, idx);
                                    idx = linkTitle.lastIndexOf(".");
                                    if (idx >= 0) {
                                        linkTitle = linkTitle.substring(idx + 1);
                                    }
                                    linkTitle = linkTitle.substring(0, 1).toUpperCase() + linkTitle.substring(1);
                                }
                            }
                        }
                        if (!url.contains("://") && url.toLowerCase().indexOf("http") != 0 && url.toLowerCase().indexOf("mailto") != 0) {
                            links.add("http://" + url);
                        } else {
                            links.add(url);
                        }
                    }
                } catch (Exception e) {
                    // A failing entity is logged and skipped, and the loop goes on with the next
                    // one.
                    FileLog.e(e);
                }
            }
        }

        // The preview URL is added only when no entity produced a link.
        if (link != null && links.isEmpty()) {
            links.add(link);
        }
    }
}
