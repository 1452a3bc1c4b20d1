/*
 * Hosts a single search page for a chat, chosen by the group_search_type argument: 0 searches
 * members, while 1 and 2 open a shared-file search with different type codes. initParams reads the
 * arguments and looks up the chat in the selected account's cache. initActionBar titles the page
 * by search type and by group versus channel, and initViewAndData places the one fragment in a
 * single-tab ViewPager. The message list given to the constructor is passed to the file fragment.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.RootFView;
import org.telegram.base.SimpleActivity;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.fragment.GroupFilesFragment;
import org.telegram.ui.mvp.groupdetail.fragment.GroupMemberFragment;

/**
 * 群组搜索页
 */
public class GroupSearchActivity extends SimpleActivity {
    private int mChatId;
    /**
     * Holds at most one fragment and stays empty for a search type outside 0 to 2.
     */
    private ArrayList<RootFView> fragments = new ArrayList<>();
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;
    private BaseFPagerAdapter mBaseFPagerAdapter;
    private int searchType;
    /**
     * Comes only from the constructor and is never stored in the arguments bundle.
     */
    private List<TLRPC.Message> sharedMediaData;
    private TLRPC.Chat chat;

    public GroupSearchActivity(Bundle args, List<TLRPC.Message> sharedMediaData) {
        super(args);
        this.sharedMediaData = sharedMediaData;
    }

    @Override
    protected void initParams() {
        mChatId = arguments.getInt("chat_id", 0);
        searchType = arguments.getInt("group_search_type", 0);
        chat = MessagesController.getInstance(UserConfig.selectedAccount).getChat(mChatId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        SparseArray<String> stringSparseArray = new SparseArray<>();
        if (ChatObject.isGroup(chat)) {
            stringSparseArray.put(0, "搜索群成员");
            stringSparseArray.put(1, "搜索群文档");
            stringSparseArray.put(2, "搜索群链接");
        } else {
            stringSparseArray.put(0, "搜索频道成员");
            stringSparseArray.put(1, "搜索频道文档");
            stringSparseArray.put(2, "搜索频道链接");
        }
        // A search type without an entry makes SparseArray.get return null, leaving the title
        // null.
        actionBar.setTitle(stringSparseArray.get(searchType));
    }

    @Override
    protected void initViewAndData() {
        if (searchType == 0) {
            fragments.add(GroupMemberFragment.instance(mChatId, true));
        } else if (searchType == 1) {
            // 11 and 12 are passed straight to GroupFilesFragment.instance and are the only
            // difference between types 1 and 2.
            fragments.add(GroupFilesFragment.instance(0, mChatId, 11, false, sharedMediaData, true));
        } else if (searchType == 2) {
            fragments.add(GroupFilesFragment.instance(0, mChatId, 12, false, sharedMediaData, true));
        }
        // Pages are looked up by position in fragments, matching the single tab title.
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, Collections.singletonList(ResUtil.getS(R.string.SharedMediaTab2)), pos -> {
            return fragments.get(pos);
        });
        mVpContainer.setAdapter(mBaseFPagerAdapter);
    }

    public static GroupSearchActivity instance(int searchType, int chatId, List<TLRPC.Message> sharedMediaData) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        bundle.putInt("group_search_type", searchType);
        return new GroupSearchActivity(bundle, sharedMediaData);
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back is allowed only while the first page, the only one created here, is showing.
        return mVpContainer.getCurrentItem() == 0;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_search;
    }
}
