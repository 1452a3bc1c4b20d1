/*
 * Mutable holder for a stored document's metadata: ids, access hash, data centre number, size,
 * path, names, hash, MIME type and attributes. Every field has a plain getter and setter that keep
 * its underscored name.
 */
package org.telegram.entity.item;

public class OssDocumentData {
    private long file_id;
    private long document_id;
    private long access_hash;
    /**
     * Starts at 2 unless setDc_id is called; the other numeric fields start at 0 and the strings
     * start at null.
     */
    private int dc_id = 2;
    /**
     * Held as an int, so it can only store sizes up to Integer.MAX_VALUE bytes, about 2 GiB.
     */
    private int file_size;
    private String file_path;
    private String upload_file_name;
    private String ext;
    private String md5_hash;
    private String mime_type;
    /**
     * Attributes are kept as a single string; any parsing of it is left to the caller.
     */
    private String media_attributes;

    public long getFile_id() {
        return file_id;
    }

    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public long getDocument_id() {
        return document_id;
    }

    public void setDocument_id(long document_id) {
        this.document_id = document_id;
    }

    public long getAccess_hash() {
        return access_hash;
    }

    public void setAccess_hash(long access_hash) {
        this.access_hash = access_hash;
    }

    public int getDc_id() {
        return dc_id;
    }

    public void setDc_id(int dc_id) {
        this.dc_id = dc_id;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getUpload_file_name() {
        return upload_file_name;
    }

    public void setUpload_file_name(String upload_file_name) {
        this.upload_file_name = upload_file_name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getMd5_hash() {
        return md5_hash;
    }

    public void setMd5_hash(String md5_hash) {
        this.md5_hash = md5_hash;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public String getMedia_attributes() {
        return media_attributes;
    }

    public void setMedia_attributes(String media_attributes) {
        this.media_attributes = media_attributes;
    }
}
