/*
 * Plain data for one photo size. It has only setters, so code fills the values and the JSON must
 * be written from the private fields themselves. The underscore field names match the JSON keys
 * directly.
 */
package org.telegram.entity.item;

/**
 * One uploaded photo size, sent as JSON (oss_datas) in the OSS upload callback.
 */
public class OssPhotoData {

    private long photo_id;
    private long file_id;
    private long secret_id;
    /**
     * file_size is an int, so it holds sizes only up to 2^31-1 bytes.
     */
    private int file_size;
    private int width;
    private int height;
    private int local_id;
    private String file_path;

    public void setPhoto_id(long photo_id) {
        this.photo_id = photo_id;
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public void setSecret_id(long secret_id) {
        this.secret_id = secret_id;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
