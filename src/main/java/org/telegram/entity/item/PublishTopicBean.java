/*
 * Topic entry for a publish screen, holding the topic text, a count and a hot flag.
 */
package org.telegram.entity.item;

public class PublishTopicBean {

    private String topic;
    private long num;//发布人数
    private boolean isHot = false;//是否展示热的icon

    /**
     * The hot flag is not taken by the constructor; it stays false until setHot is called.
     */
    public PublishTopicBean(String topic, long num) {
        this.topic = topic;
        this.num = num;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }
}
