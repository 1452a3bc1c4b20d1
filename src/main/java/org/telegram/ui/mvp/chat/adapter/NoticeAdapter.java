/*
 * Turns a flat list of NoticeBean rows into a sectioned, searchable list. Each bean's own view
 * type picks one of three registered providers: section headers (0), user cells (1) and a search
 * box (2). Text typed in the search box is passed out through OnSearch. The query that the cells
 * highlight is whatever setQuery last stored, read when each row binds. The letter index methods
 * scan the same list for type-0 rows and take each header's letter from its user's first name, so
 * index entries, jump targets and the current-position letter all follow the section rows.
 */
package org.telegram.ui.mvp.chat.adapter;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.NoticeBean;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.PinyinUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RoundImageDrawable;

public class NoticeAdapter extends BaseAdapter<NoticeBean> {

    /**
     * Null or empty shows cell names as plain text; otherwise each bind highlights this exact,
     * case-sensitive substring in the name.
     */
    private String query;
    /**
     * Receives the full search text after every change; may stay null, in which case typing only
     * toggles the clear button.
     */
    private OnSearch onSearch;

    @Override
    protected int getViewType(NoticeBean noticeBean) {
        return noticeBean.getViewType();
    }

    @Override
    public void registerItemProvider() {
        // view type 0: section header
        mProviderDelegate.registerProvider(new SimpleItemProvider<NoticeBean>(0, R.layout.item_notice_section) {
            @Override
            public void convert(BaseViewHolder helper, NoticeBean data, int position) {
                helper.setText(R.id.tvSection, PinyinUtil.getLetter(data.getUser().first_name));
            }
        });
        // view type 2: search box
        mProviderDelegate.registerProvider(new SimpleItemProvider<NoticeBean>(2, R.layout.item_notice_search) {
            @Override
            public void convert(BaseViewHolder helper, NoticeBean data, int position) {
                EditText etSearch = helper.itemView.findViewById(R.id.etSearch);
                ImageView ivClear = helper.itemView.findViewById(R.id.ivClear);
                // Set again on every bind. Clearing the text fires afterTextChanged, which hides
                // this button and reports an empty query.
                ivClear.setOnClickListener(v -> {
                    etSearch.setText("");
                });
                // The listener is attached only on the first bind of this search field, so a
                // recycled search row keeps a single listener calling onSearch.
                if (etSearch.getTag(R.id.etSearch) != null) {
                    return;
                }
                etSearch.setTag(R.id.etSearch, Boolean.TRUE);
                ViewUtil.addTextChangedListener(new ViewUtil.TextChangedListener() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(s)) {
                            ivClear.setVisibility(View.VISIBLE);
                        } else {
                            ivClear.setVisibility(View.GONE);
                        }
                        if (onSearch != null) {
                            onSearch.search(s.toString());
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count, EditText etview) {

                    }
                }, etSearch);
            }
        });
        // view type 1: user cell
        mProviderDelegate.registerProvider(new SimpleItemProvider<NoticeBean>(1, R.layout.item_notice_cell) {
            @Override
            public void convert(BaseViewHolder helper, NoticeBean data, int position) {
                TextView tvName = helper.itemView.findViewById(R.id.tvName);
                View viewLine = helper.itemView.findViewById(R.id.viewLine);
                // Position of the row after this one. indexOf matches by equals and returns the
                // first hit, so with equal duplicate beans the first one's neighbour decides. For
                // the last row, index equals size and the divider stays visible.
                int index = getData().indexOf(data) + 1;
                // hide the divider when the next item starts a new section
                if (index < getData().size() && getData().get(index).getViewType() == 0) {
                    viewLine.setVisibility(View.GONE);
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(query)) {
                    helper.setText(R.id.tvName, data.getUser().first_name);
                } else {
                    // highlight every occurrence of the query in the name
                    String[] strArray = data.getUser().first_name.split(Pattern.quote(query), -1);
                    SpannableStringBuilder spb = new SpannableStringBuilder();
                    for (int i = 0; i < strArray.length; i++) {
                        spb.append(strArray[i]);
                        // Pieces are rejoined with a highlighted query between them. Nothing is
                        // added after the last piece, which holds the text after the last match.
                        // Example: "abab" split on "b" gives ["a","a",""], and the first two
                        // pieces get a trailing "b".
                        if (i == strArray.length - 1) {

                        } else {
                            spb.append(query, new ForegroundColorSpan(Color.parseColor("#0abf62")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Should the split ever yield an empty array, the whole name is highlighted.
                    if (strArray.length == 0) {
                        spb.append(data.getUser().first_name, new ForegroundColorSpan(Color.parseColor("#0abf62")), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tvName.setText(spb);
                }
                ImageView avatarView = helper.getView(R.id.iv_avatar);
                TLRPC.User user = data.getUser();
                // A user id of 0 gets the fixed ic_all drawable instead of a loaded avatar.
                if (data.getUser().id == 0) {
                    RoundImageDrawable drawable = new RoundImageDrawable(R.drawable.ic_all, 100);
                    avatarView.setImageDrawable(drawable);
                } else {
                    AvatarUtil.loadAvatar(user, avatarView, SizeUtils.dp2px(3));

                    if (user.id == 0) {
                        tvName.setText(UserUtil.getUserName(user));
                    }
                }
            }
        });
    }

    @Override
    protected String[] getLetters() {
        // Returned unchanged as an empty array when the list has no type-0 rows.
        String[] words = new String[0];
        List<String> allLetter = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            NoticeBean bean = mData.get(i);
            if (bean.getViewType() == 0) {
                allLetter.add(PinyinUtil.getLetter(mData.get(i).getUser().first_name));
            }
        }
        if (allLetter.size() > 0) {
            // One extra slot at the front holds the "↑" entry; headers A, C, D give
            // {"↑","A","C","D"}. A letter shared by two headers appears twice.
            words = new String[allLetter.size() + 1];
            words[0] = "↑";
            for (int i = 0; i < allLetter.size(); i++) {
                words[i + 1] = allLetter.get(i);
            }
        }
        return words;
    }

    @Override
    protected int getPositionWithLetter(String letter) {
        // The "↑" entry always maps to position 0. Other letters map to the first header carrying
        // that letter, or to -1 when none does.
        if ("↑".equals(letter)) {
            return 0;
        } else {
            for (int i = 0; i < mData.size(); i++) {
                NoticeBean bean = mData.get(i);
                if (bean.getViewType() == 0 && PinyinUtil.getLetter(mData.get(i).getUser().first_name).equals(letter)) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    protected String getLetterWithPosition(int position) {

        // Holds the letter of the latest header seen up to and including position, or "" if none
        // comes before it. Rows [search, header A, cell, header B] give "A" for position 2 and ""
        // for position 0. A position past the end returns the last header's letter.
        String letter = "";
        for (int i = 0; i < mData.size(); i++) {

            if (mData.get(i).getViewType() == 0) {
                letter = PinyinUtil.getLetter(mData.get(i).getUser().first_name);
            }
            // Tested after the header check, so a header at position reports its own letter.
            if (i == position) {
                break;
            }
        }
        return letter;
    }

    public void setOnSearch(OnSearch onSearch) {
        this.onSearch = onSearch;
    }

    /**
     * Only stores the value; rows already bound keep their old highlighting until they bind again.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Called from the search row's text listener with the current text after each change.
     */
    public interface OnSearch {
        void search(String query);
    }
}
