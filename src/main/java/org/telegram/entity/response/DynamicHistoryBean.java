/*
 * Holds one history entry: a type code set at construction, plus slots for a moment, a followed
 * user, a user, a comment and a support record. Each slot stays null until its setter is called.
 * The class neither extends RequestParams nor carries annotations.
 */
package org.telegram.entity.response;

import org.telegram.tgnet.TLRPC;

public class DynamicHistoryBean {
    private int type;
    private Moment moment;
    private FollowUser  followUser;
    private TLRPC.User user;
    private CommentFull commentFull;
    private SupportFull supportFull;
    public TLRPC.User getUser() {
        return user;
    }

    public void setUser(TLRPC.User user) {
        this.user = user;
    }

    public CommentFull getCommentFull() {
        return commentFull;
    }

    public void setCommentFull(CommentFull commentFull) {
        this.commentFull = commentFull;
    }

    public SupportFull getSupportFull() {
        return supportFull;
    }

    public void setSupportFull(SupportFull supportFull) {
        this.supportFull = supportFull;
    }

    /**
     * The only constructor, so every instance starts with a type; setType can change it later.
     */
    public DynamicHistoryBean(int type) {
        this.type = type;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public FollowUser getFollowUser() {
        return followUser;
    }

    public void setFollowUser(FollowUser followUser) {
        this.followUser = followUser;
    }
}
