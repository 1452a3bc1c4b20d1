/*
 * Helpers for moments. One fetches a moment by id and broadcasts it on RxBus, and another copies a
 * fresh moment's fields into the matching list entry. A third turns hashtags in moment text into
 * clickable spans that open a topic search, and the last filters moments out of a mixed object
 * list.
 */
package org.telegram.myUtil;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telegram.component.CommonSubscriber;
import org.telegram.entity.eventbus.LoadDynamicEvent;
import org.telegram.entity.response.Moment;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.net.response.RespResult;
import org.telegram.tgnet.TLObject;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.TiktokEditText;
import org.telegram.ui.Components.touchspan.QMUITouchableSpan;
import org.telegram.ui.mvp.search.activity.SearchTopicActivity;

public class DynamicUtil {
    /**
     * Results arrive asynchronously; an empty result posts nothing, and errors are not shown to
     * the user.
     */
    public static void loadDynamic(long momentId) {
        BaseApi api = BufferRequest.instance().create(BaseApi.class);
        RxUtil.addHttpSubscribe(api.getMomentById(momentId),
                new CommonSubscriber<RespResult<Moment>>() {
                    @Override
                    public void onNext(RespResult<Moment> moments) {
                        if (!moments.isEmpty()) {
                            RxBus.getDefault().post(new LoadDynamicEvent(moments.get()));
                        }
                    }
                }.setShowErrorMsg(false));
    }

    /**
     * Updates the first entry with the same moment_id in place, keeping the list's objects so only
     * that position needs refreshing. Returns its index, or -1 when newMoment is null, the list is
     * empty or no id matches.
     */
    public static int updateMoment(List<Moment> oldList, Moment newMoment) {
        if (newMoment == null || ObjectUtils.isEmpty(oldList)) {
            return -1;
        }
        for (int i = 0; i < oldList.size(); i++) {
            Moment moment = oldList.get(i);
            if (moment.moment_id == newMoment.moment_id) {
                moment.user = newMoment.user;
                moment.supports = newMoment.supports;
                moment.comments = newMoment.comments;
                moment.medias = newMoment.medias;
                moment.message = newMoment.message;
                moment.time = newMoment.time;
                moment.support_num = newMoment.support_num;
                moment.comment_close = newMoment.comment_close;
                moment.comment_num = newMoment.comment_num;
                moment.collect_state = newMoment.collect_state;
                moment.be_collect_num = newMoment.be_collect_num;
                moment.collectId = newMoment.collectId;
                moment.state = newMoment.state;
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds every hashtag in content and records its range, then applies one touchable span per
     * range before setting the text.
     */
    public static void setDynamicContent(TextView textContent, String content, final BaseFragment baseFragment) {
        List<TiktokEditText.Topic> topics = new ArrayList<>();
        SpannableString spanStr = new SpannableString(content);
        // Matches '#', then one character that is not space, '^' or '#', then as little as
        // possible up to the next '#', space or end. Group 1 keeps the '#', e.g. "#abc def" gives
        // "#abc" at 0..4. The closing '#' is not consumed, so "#a#b" yields "#a" and "#b".
        Pattern pattern = Pattern.compile("(#[^ ^#].*?)(?=#|$| )");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String text = matcher.group(1);
            int start = matcher.start(1);
            int end = matcher.end(1);
            topics.add(new TiktokEditText.Topic(text, start, end));
        }
        // Without a movement method the spans would not receive clicks; a movement method already
        // set is left in place.
        if (textContent != null && textContent.getMovementMethod() == null) {
            textContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        for (TiktokEditText.Topic topic : topics) {
            // Normal and pressed text use the same color, and the pressed background uses gray8.
            spanStr.setSpan(new QMUITouchableSpan(ResUtil.getC(R.color.cl_576b95), ResUtil.getC(R.color.cl_576b95), 0, ResUtil.getC(R.color.gray8)) {
                @Override
                public void onSpanClick(View widget) {
                    Bundle params = new Bundle();
                    // Opens the topic search with type 16 and the whole tag, '#' included, as the
                    // query.
                    params.putInt("type", 16);
                    params.putString("query", topic.content);
                    baseFragment.presentFragment(SearchTopicActivity.instance(params));
                }
            }, topic.start, topic.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textContent.setText(spanStr);
    }

    /**
     * Returns a new list in the original order; a null or empty input gives an empty list, never
     * null.
     */
    public static List<Moment> findMoments(List<TLObject> objects) {
        List<Moment> moments = new ArrayList<>();
        if (ObjectUtils.isEmpty(objects)) {
            return moments;
        }
        for (TLObject object : objects) {
            if (object instanceof Moment) {
                moments.add((Moment) object);
            }
        }
        return moments;
    }
}
