/*
 * Describes one moment post as read from a response. Its ordered fields cover the content and
 * medias, the author, likes and comments, counters, collect state, visibility, topic, location and
 * the allowed and disallowed friend ids. Its two unannotated fields, unfold and progress, hold
 * only client-side display and send state.
 */
package org.telegram.entity.response;

import java.util.List;

import org.telegram.annotations.SerializedOrder;
import org.telegram.net.RequestParams;
import org.telegram.tgnet.TLRPC;

/**
 * @description: 动态
 */
public class Moment extends RequestParams<Moment> {
    //动态id
    @SerializedOrder(order = 1)
    public long moment_id;
    //消息
    @SerializedOrder(order = 2)
    public String message;
    //媒体列表
    @SerializedOrder(order = 3)
    public List<TLRPC.MessageMedia> medias;
    //发送时间
    @SerializedOrder(order = 4)
    public int time;
    //发布者信息
    @SerializedOrder(order = 5)
    public TLRPC.User user;
    //点赞信息
    @SerializedOrder(order = 6)
    public List<Support> supports;
    //评论信息
    @SerializedOrder(order = 7)
    public List<Comment> comments;
    //评论关闭
    @SerializedOrder(order = 8)
    public int comment_close;
    //点赞数量
    @SerializedOrder(order = 9)
    public int support_num;
    //评论数量
    @SerializedOrder(order = 10)
    public int comment_num;
    //收藏状态 0未收藏，1已收藏
    @SerializedOrder(order = 11)
    public int collect_state;
    //被收藏数量
    @SerializedOrder(order = 12)
    public int be_collect_num;
    //收藏id 收藏的时候返回
    @SerializedOrder(order = 13)
    public long collectId;
    //动态的公开状态(1:公开    2:私密     3:仅好友      4:部分可见   5:部分不可见)
    @SerializedOrder(order = 14)
    public int state;
    //话题三种类型（）：置精1；置顶置精2；普通话题0
    @SerializedOrder(order = 15)
    public int topic_type;
    //话题内容（普通话题显示话题，话题广场进去的显示标题）
    @SerializedOrder(order = 16)
    public String topic_conversation;
    //位置纬度
    @SerializedOrder(order = 17)
    public double position_lat;
    //位置经度
    @SerializedOrder(order = 18)
    public double position_lon;
    //位置名称
    @SerializedOrder(order = 19)
    public String position_name;
    //位置详细信息
    @SerializedOrder(order = 20)
    public String position;
    //浏览数量
    @SerializedOrder(order = 21)
    public int view_num;
    //允许查看的好友
    @SerializedOrder(order = 23)
    public List<Integer> allow_ids;
    //不允许查看的好友
    @SerializedOrder(order = 24)
    public List<Integer> dis_allow_ids;
    //发布动态的时候会额外有个uuid记录本地消息
    @SerializedOrder(order = 22)
    public String uuid = "";

    //代表图片的大图
    public boolean unfold;
    //代表动态的发送状态  比如发送中 发送成功 发送失败
    public int progress = 0;

    /**
     * Explicit no-argument constructor that keeps the field defaults. Reading follows the order
     * values, not declaration order: uuid (22) is read between view_num (21) and allow_ids (23).
     * uuid starts as an empty string rather than null; unfold and progress have no annotation, so
     * they are not among the ordered fields.
     */
    public Moment() {
    }

}
