/*
 * A bottom sheet for choosing whom to mention. initRequest asks the presenter to load the members
 * of mChatId, and showMembers(List) stores them and builds the rows with an empty query. The
 * adapter's search callback rebuilds the rows for each new query. Tapping a member row hands its
 * user to the delegate and closes the sheet.
 */
package org.telegram.ui.mvp.chat.fragment;

import android.content.Context;
import android.widget.TextView;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.BaseView;
import org.telegram.base.RootBottom;
import org.telegram.entity.item.NoticeBean;
import org.telegram.myUtil.PinyinUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.chat.adapter.NoticeAdapter;
import org.telegram.ui.mvp.chat.presenter.NoticePresenter;

/**
 * 提醒谁看: the members of a group, A–Z under their letters with a search row on top, to mention
 * one of them (the chat's "@"). The first member row mentions everyone.
 */
public class NoticeBottom extends RootBottom<NoticePresenter, NoticeAdapter> implements BaseView {

    TextView mTvTitle;

    private final int mChatId;
    /**
     * The full, unfiltered member list; each query filters this list, not the rows on screen.
     */
    private List<TLRPC.User> mMembers = new ArrayList<>();
    private NoticeDelegate mDelegate;

    public interface NoticeDelegate {
        void onSelectUser(TLRPC.User user);
    }

    public NoticeBottom(Context context, int chatId) {
        super(context);
        mChatId = chatId;
    }

    public void setDelegate(NoticeDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.bottom_notice;
    }

    @Override
    protected int getPeekHeight() {
        // The sheet opens at two thirds of screen height, for example 1280 px on a 1920 px screen.
        return mContext.getResources().getDisplayMetrics().heightPixels * 2 / 3;
    }

    @Override
    public boolean hasEmptyView() {
        return false;
    }

    @Override
    protected void initViewAndData() {
        mTvTitle.setText(ResUtil.getS(R.string.MentionTitle));
        mAdapter.setOnSearch(query -> showMembers(query));
    }

    @Override
    public void initRequest() {
        mPresenter.loadMembers(mChatId);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            NoticeBean bean = mAdapter.getItem(position);
            // Search and letter rows are ignored; only member rows, the everyone row included,
            // select a user.
            if (bean == null || bean.getViewType() != NoticeBean.CELL) {
                return;
            }
            if (mDelegate != null) {
                mDelegate.onSelectUser(bean.getUser());
            }
            dismiss();
        });
    }

    public void showMembers(List<TLRPC.User> members) {
        mMembers = members;
        showMembers("");
    }

    /**
     * Rebuilds the rows: the search row, the "everyone" row while nothing is searched, then each
     * member whose name holds the query, a letter row before each new letter.
     */
    private void showMembers(String query) {
        List<TLRPC.User> users = new ArrayList<>();
        for (TLRPC.User user : mMembers) {
            // contains is case-sensitive, and an empty query matches every named member; members
            // with a null name never show.
            if (user.first_name != null && user.first_name.contains(query)) {
                users.add(user);
            }
        }
        // Collections.sort is stable, so members under the same letter keep their loaded order.
        Collections.sort(users, (a, b) -> PinyinUtil.getLetter(a.first_name).compareTo(PinyinUtil.getLetter(b.first_name)));
        List<NoticeBean> rows = new ArrayList<>();
        if (mAdapter.getData().isEmpty()) {
            rows.add(new NoticeBean(NoticeBean.SEARCH, null));
        } else {
            // Reuses the existing search row object instead of making a new one.
            rows.add(mAdapter.getData().get(0));
        }
        if (query.isEmpty()) {
            // The everyone row is a bare TL_user with only first_name set, and that is the user
            // the delegate receives.
            TLRPC.User all = new TLRPC.TL_user();
            all.first_name = ResUtil.getS(R.string.MentionAll);
            rows.add(new NoticeBean(NoticeBean.CELL, all));
        }
        String letter = null;
        for (TLRPC.User user : users) {
            String userLetter = PinyinUtil.getLetter(user.first_name);
            if (!userLetter.equals(letter)) {
                letter = userLetter;
                // A letter row is added when the letter changes and carries the first user of that
                // letter.
                rows.add(new NoticeBean(NoticeBean.SECTION, user));
            }
            rows.add(new NoticeBean(NoticeBean.CELL, user));
        }
        mAdapter.setQuery(query);
        // The search row stays in place so its field keeps the focus while typing.
        if (mAdapter.getData().isEmpty()) {
            mAdapter.setNewData(rows);
        } else {
            List<NoticeBean> data = mAdapter.getData();
            // For example, with 6 rows before and a query that leaves 3 rows, 5 rows after row 0
            // are removed and 2 are inserted, so row 0 is never rebound.
            int removed = data.size() - 1;
            data.subList(1, data.size()).clear();
            mAdapter.notifyItemRangeRemoved(1, removed);
            data.addAll(rows.subList(1, rows.size()));
            mAdapter.notifyItemRangeInserted(1, rows.size() - 1);
        }
    }
}
