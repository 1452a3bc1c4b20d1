/*
 * Holds remote configuration values. Gson maps snake-case JSON keys onto the camel-case fields
 * through the SerializedName annotations, and the class only stores and returns these values.
 */
package org.telegram.entity.json;

import com.google.gson.annotations.SerializedName;

public class DynamicConfigBean {
    @SerializedName(value = "oss_file_bucket")
    private String ossFileBucket;

    @SerializedName(value = "oss_node_bucket")
    private String ossNodeBucket;

    @SerializedName(value = "ios_check_version")
    private String iosCheckVersion;

    /**
     * This is a boxed Integer rather than int, so it stays null when the key is absent from the
     * JSON. Callers that unbox it must check for null first.
     */
    @SerializedName(value = "recommend_open")
    private Integer recommendOpen;

    public String getOssFileBucket() {
        return ossFileBucket;
    }

    public void setOssFileBucket(String ossFileBucket) {
        this.ossFileBucket = ossFileBucket;
    }

    public String getOssNodeBucket() {
        return ossNodeBucket;
    }

    public void setOssNodeBucket(String ossNodeBucket) {
        this.ossNodeBucket = ossNodeBucket;
    }

    public String getIosCheckVersion() {
        return iosCheckVersion;
    }

    public void setIosCheckVersion(String iosCheckVersion) {
        this.iosCheckVersion = iosCheckVersion;
    }

    public Integer getRecommendOpen() {
        return recommendOpen;
    }

    public void setRecommendOpen(Integer recommendOpen) {
        this.recommendOpen = recommendOpen;
    }
}
