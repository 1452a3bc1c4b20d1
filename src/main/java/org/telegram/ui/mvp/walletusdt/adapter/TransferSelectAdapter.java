/*
 * Builds the contact list for picking a transfer recipient, with section headers (type 1) and user
 * rows (types 2 and 3, both drawn with the same layout). The side index works only from header
 * rows: getLetters lists their section names, getPositionWithLetter finds the row a tapped letter
 * points to, and getLetterWithPosition gives the section a row falls under. The "常用" section is
 * shown as the single character "常" in the index.
 */
package org.telegram.ui.mvp.walletusdt.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.TransferSelectBean;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.UserUtil;

public class TransferSelectAdapter extends BaseAdapter<TransferSelectBean> {


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Holders made by this adapter are never returned to the recycled pool, so every new row
        // gets its own holder.
        baseViewHolder.setIsRecyclable(false);
        return baseViewHolder;
    }

    @Override
    protected int getViewType(TransferSelectBean selectUserBean) {
        // The item's own type field chooses the provider: 1 header, 2 or 3 user row; any other
        // value has no provider registered here.
        return selectUserBean.type;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<TransferSelectBean>(3, R.layout.recy_item_transfer_select) {
            @Override
            public void convert(BaseViewHolder helper, TransferSelectBean data, int position) {
                ImageView ivHead = helper.getView(R.id.ivHead);
                AvatarUtil.loadAvatar(data.user, ivHead);
                helper.setText(R.id.tvName, UserUtil.getUserName(data.user));
                // The account line shows the raw username field, not a formatted account.
                helper.setText(R.id.tvAccount, data.user.username);
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<TransferSelectBean>(1, R.layout.section_select_contacts) {
            @Override
            public void convert(BaseViewHolder helper, TransferSelectBean data, int position) {
                helper.setText(R.id.tv_section, data.section);
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<TransferSelectBean>(2, R.layout.recy_item_transfer_select) {
            @Override
            public void convert(BaseViewHolder helper, TransferSelectBean data, int position) {
                ImageView ivHead = helper.getView(R.id.ivHead);
                AvatarUtil.loadAvatar(data.user, ivHead);
                helper.setText(R.id.tvName, UserUtil.getUserName(data.user));
                helper.setText(R.id.tvAccount, data.user.username);
            }
        });
    }

    @Override
    protected String[] getLetters() {
        // Stays an empty array when there are no header rows, so the side bar then gets no
        // letters.
        String[] str = {};
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 1) {
                letters.add(mData.get(i).section);
            }
        }
        if (letters.size() > 0) {
            str = new String[letters.size()];
            for (int i = 0; i < letters.size(); i++) {
                // Only the exact name "常用" is shortened; other sections pass through as they are.
                // For headers "常用", "A", "B" the result is ["常", "A", "B"].
                if (letters.get(i).equals("常用")) {
                    str[i] = "常";
                } else {
                    str[i] = letters.get(i);
                }
            }
        }
        return str;
    }

    @Override
    protected int getPositionWithLetter(String letter) {
        // "↑" jumps to the top of the list, whatever the first row is.
        if ("↑".equals(letter)) {
            return 0;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 1) {
                // Uses contains, so the index letter "常" finds the "常用" header; the first matching
                // header wins, and -1 means no header matched.
                if (mData.get(i).section.contains(letter)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected String getLetterWithPosition(int position) {
        String letter = "";
        // Walks from the top, remembering the latest header's letter, and stops at position. With
        // rows [header A, user, header B, user], position 3 gives "B"; a row before any header
        // gives "", and a position past the end gives the last header's letter.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 1) {
                if (mData.get(i).section.equals("常用")) {
                    letter = "常";
                } else {
                    letter = mData.get(i).section;
                }
            }
            if (i == position) {
                return letter;
            }
        }
        return letter;
    }
}
