/*
 * Holds the dialog context a chat-list row shows: its bean, its view holder, its dialog and folder
 * ids, and the archive pull drawable. Each setter only stores its value, without checking it or
 * redrawing, so adapters set these values as part of binding a row.
 */
package org.telegram.ui.mvp.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;

import org.telegram.entity.item.DialogsBean;
import org.telegram.ui.Components.PullForegroundDrawable;

/**
 * The row of the chat lists (DialogsAdapter, DialogsArchiveAdapter): the adapters tell it which
 * dialog and folder it shows, and the archive row gets the pull drawable.
 */
public class ItemView extends LinearLayout {

    private DialogsBean bean;
    private BaseViewHolder holder;
    private long dialogId;
    private int folderId;
    private int currentDialogFolderId;
    private PullForegroundDrawable archivedChatsDrawable;

    /**
     * Only the two-argument constructor exists, so the row can be inflated from XML but not
     * created with a context alone.
     */
    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBean(DialogsBean bean) {
        this.bean = bean;
    }

    public void setHolder(BaseViewHolder holder) {
        this.holder = holder;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setCurrentDialogFolderId(int currentDialogFolderId) {
        this.currentDialogFolderId = currentDialogFolderId;
    }

    public void setArchivedChatsDrawable(PullForegroundDrawable drawable) {
        archivedChatsDrawable = drawable;
    }
}
