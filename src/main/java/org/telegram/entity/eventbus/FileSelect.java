/*
 * Event carrying a list of GroupFilesBean items and an integer file type, both kept private behind
 * getters and setters.
 */
package org.telegram.entity.eventbus;

import java.util.List;

import org.telegram.entity.item.GroupFilesBean;

public class FileSelect {

    private List<GroupFilesBean> groupFilesBeans;

    private int fileType;

    /**
     * Stores the list reference as given, so later changes to the caller's list show through this
     * event.
     */
    public FileSelect(List<GroupFilesBean> groupFilesBeans, int fileType) {
        this.groupFilesBeans = groupFilesBeans;
        this.fileType = fileType;
    }

    public List<GroupFilesBean> getGroupFilesBeans() {
        return groupFilesBeans;
    }

    public void setGroupFilesBeans(List<GroupFilesBean> groupFilesBeans) {
        this.groupFilesBeans = groupFilesBeans;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
