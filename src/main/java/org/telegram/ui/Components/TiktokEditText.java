/*
 * An EditText that finds hashtag-style topics in its text, colors them, and tracks which one the
 * cursor is in. After every edit the text watcher rescans the whole text, rebuilds mTopicsList and
 * replaces the color spans. It then reports the topic under the cursor to OnInputSymbol, or calls
 * onFinish when there is none. replaceCurrent and getTopics work from the results of the last
 * scan, and both insertTopic and replaceCurrent change the text, which starts a new scan.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.GsonUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.telegram.myUtil.ResUtil;

public class TiktokEditText extends AppCompatEditText {
    private int mForegroundColor;
    private List<Topic> mTopicsList = new ArrayList<>();
    private Topic currentTopic;
    private OnInputSymbol mOnInputSymbol;


    /**
     * Replaces the topic the cursor was in with '#', the new name and a space, then puts the
     * cursor right after that space. For 'hi #ca' with start 3, end 6 and newTopic 'cat', the text
     * becomes 'hi #cat ' and the cursor goes to 6 + 3 - 3 + 2 = 8.
     */
    public void replaceCurrent(String newTopic) {
        if (currentTopic == null) {
            return;
        }
        Editable text1 = getText();
        String topic = text1.toString();
        String newText = topic.substring(0, currentTopic.start) + "#" + newTopic + " " + topic.substring(currentTopic.end, topic.length());
        int SelectionStart = currentTopic.end + newTopic.length() - currentTopic.content.length()+2;
        // setText runs the watcher again, which clears and recomputes currentTopic.
        setText(newText);
        setSelection(SelectionStart);
    }

    public TiktokEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TiktokEditText(Context context, AttributeSet attrs) {
        this(context, attrs,R.attr.editTextStyle);
    }

    private void init() {
        mForegroundColor = ResUtil.getC(R.color.cl_576b95);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String source = s == null ? null : s.toString();
                mTopicsList.clear();
                currentTopic = null;
                // Empty text returns early once the old topics and currentTopic are cleared.
                if (TextUtils.isEmpty(source)) {
                    return;
                }
                // A topic is '#' followed by any character except a space, '^' or '#', then as few
                // characters as possible up to the next '#', a space or the end of input. In 'hi
                // #cat dog#x' this gives '#cat' from 3 to 7 and '#x' from 11 to 13.
                String regex = "(#[^ ^#].*?)(?=#|$| )";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(source);
                while (m.find()) {
                    String topic = m.group(1);
                    int begin = m.start(1);
                    int end = m.end(1);
                    mTopicsList.add(new Topic(topic, begin, end));
                }

                int selectionStart = getSelectionStart();
                // Only spans in the topic color are removed, so spans of any other color survive
                // the rescan.
                for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
                    if (span.getForegroundColor() == mForegroundColor) {
                        s.removeSpan(span);
                    }
                }
                for (Topic topic : mTopicsList) {
                    s.setSpan(new ForegroundColorSpan(mForegroundColor), topic.start, topic.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The cursor must be past the '#' and no further than the topic's end. Because
                    // topics do not overlap and the start is exclusive, at most one topic matches:
                    // in '#a#b' with the cursor at 2, only '#a' qualifies.
                    if (selectionStart > topic.start && selectionStart <= topic.end) {
                        if (mOnInputSymbol != null) {
                            mOnInputSymbol.onChange(topic.content.replace("#", ""));
                            // currentTopic is set only when a listener exists, so without one
                            // replaceCurrent does nothing.
                            currentTopic = topic;
                        }
                    }
                }
                if (currentTopic == null && mOnInputSymbol != null) {
                    mOnInputSymbol.onFinish();
                }
            }
        });
    }

    public void insertTopic(String content) {
        if (content == null) {
            return;
        }
        content = "#" + content;
        int selectionStart = getSelectionStart();
        Editable text = getText();
        if (text == null) {
            return;
        }
        // A negative selection start means there is no cursor, and then nothing is inserted. A
        // successful insert triggers a rescan through the watcher.
        if (selectionStart >= 0) {
            text.insert(selectionStart, content);
            setSelection(getSelectionStart());
        }
    }

    /**
     * Returns a JSON array of the topic names from the last scan with '#' removed, for example
     * ["cat","x"]. Empty text gives an empty array.
     */
    public String getTopics() {
        List<String> list = new ArrayList<>();
        for (Topic topic : mTopicsList) {
            list.add(topic.content.replace("#", ""));
        }
        return GsonUtils.toJson(list);
    }

    /**
     * start and end are character offsets of the match in the text, with end exclusive. content
     * includes the leading '#'.
     */
    public static class Topic {
        public String content;
        public int start;
        public int end;

        public Topic(String content, int start, int end) {
            this.content = content;
            this.start = start;
            this.end = end;
        }
    }

    public interface OnInputSymbol {
        void onChange(String content);

        void onFinish();
    }

    public void setOnInputSymbol(OnInputSymbol onInputSymbol) {
        mOnInputSymbol = onInputSymbol;
    }
}
