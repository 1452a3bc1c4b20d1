/*
 * Lists contacts for selection under section headers and tracks whether each contact can be
 * invited. Each bean's type picks the row: 1 is a header showing its section, 2 is a contact with
 * avatar, name and checkbox. Binding a contact not yet in the map asks the owning activity to look
 * up its invite status. A later payload update stores the bean and shows or hides the checkbox,
 * and later binds reuse the stored cantInvite. The letter methods build a side index from header
 * rows and map between letters and positions.
 */
package org.telegram.ui.mvp.selectcontacts.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.SelectContactsBean;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.net.BufferRequest;
import org.telegram.net.api.BaseApi;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;

public class SelectContactsAdapter extends BaseAdapter<SelectContactsBean> {
    /**
     * Keyed by user id and filled only in convertPayloads; convert reads it to reuse an invite
     * status already fetched.
     */
    private Map<Integer, SelectContactsBean> selectContactsBeanMap = new HashMap<>();
    private BaseApi mBaseApi;
    private SelectContactsActivity selectContactsActivity;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Marking holders non-recyclable keeps RecyclerView from reusing one contact's row for
        // another.
        holder.setIsRecyclable(false);
        return holder;
    }

    public SelectContactsAdapter() {
        mBaseApi = BufferRequest.instance().create(BaseApi.class);
    }

    /**
     * Must be called before any contact row binds, because requestData calls into this activity.
     */
    public void setActivity(SelectContactsActivity selectContactsActivity) {
        this.selectContactsActivity = selectContactsActivity;
    }

    @Override
    public void registerItemProvider() {
        // view type 1: section header, 2: contact item
        mProviderDelegate.registerProvider(new SimpleItemProvider<SelectContactsBean>
                (1, R.layout.section_select_contacts) {
            @Override
            public void convert(BaseViewHolder holder, SelectContactsBean selectUserBean, int position) {
                holder.setText(R.id.tv_section, selectUserBean.section);
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<SelectContactsBean>(2, R.layout.item_select_contacts) {
            @Override
            public void convert(BaseViewHolder holder, SelectContactsBean selectUserBean, int position) {
                if (selectContactsBeanMap.get(selectUserBean.user.id) != null) {
                    selectUserBean.cantInvite = Objects.requireNonNull(selectContactsBeanMap.get(selectUserBean.user.id)).cantInvite;
                }
                // An ignored contact is shown disabled, with the mask visible and the checkbox
                // checked and disabled.
                holder.setEnabled(R.id.fl_item_select, !selectUserBean.isIgnore);
                holder.setGone(R.id.fl_mask, selectUserBean.isIgnore);
                holder.setText(R.id.tv_name, UserUtil.getUserName(selectUserBean.user));
                ImageView view = holder.getView(R.id.iv_avatar);
                AvatarUtil.loadAvatar(selectUserBean.user, view);
                holder.setGone(R.id.view_divider, selectUserBean.needDivider);
                holder.setChecked(R.id.cb_select, selectUserBean.isIgnore || selectUserBean.isSelected);
                holder.setEnabled(R.id.cb_select, !selectUserBean.isIgnore);
                holder.setVisible(R.id.cb_select, true);
                // A selectable contact whose status is 1 or 2 loses its checkbox and cannot be
                // picked, while status 0 keeps it visible.
                if (!selectUserBean.isIgnore) {
                    // cantInvite 1: blocked by privacy, 2: not a mutual contact
                    if (selectUserBean.cantInvite == 1 || selectUserBean.cantInvite == 2) {
                        holder.setVisible(R.id.cb_select, false);
                    }
                }
                holder.addOnClickListener(R.id.cb_select);
                // Each bind of a contact missing from the map requests its status again, until a
                // payload update stores the bean.
                if (selectContactsBeanMap.get(selectUserBean.user.id) == null) {
                    requestData(selectUserBean);
                }
            }

            @Override
            public void convertPayloads(BaseViewHolder helper, SelectContactsBean item, int position, List<Object> payloads) {
                // Storing the bean here is what stops later binds from requesting its status.
                selectContactsBeanMap.put(item.user.id, item);
                if (!item.isIgnore) {
                    if (item.cantInvite == 1 || item.cantInvite == 2) {
                        helper.setVisible(R.id.cb_select, false);
                    } else {
                        helper.setVisible(R.id.cb_select, true);
                    }
                }
            }
        });
    }

    private void requestData(SelectContactsBean selectContactsBean) {
        selectContactsActivity.requestData(selectContactsBean);
    }

    @Override
    protected int getViewType(SelectContactsBean selectUserBean) {
        return selectUserBean.type;
    }

    @Override
    protected String[] getLetters() {
        String[] letters = {};
        List<String> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 1) {
                list.add(mData.get(i).section);
            }
        }
        if (list.size() > 0) {
            letters = new String[list.size() + 1];
            letters[0] = "\u2191";
            for (int i = 0; i < list.size(); i++) {
                letters[i + 1] = list.get(i);
            }
        }
        return letters;
    }

    @Override
    protected int getPositionWithLetter(String letter) {
        if ("\u2191".equals(letter)) {
            return 0;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 1) {
                if (mData.get(i).section.equals(letter)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected String getLetterWithPosition(int position) {
        // Keeps the section of the last header seen up to position. For rows A-header, contact,
        // B-header, position 1 gives "A". With no header at or before position the result is "".
        String letter = "";
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 1) {
                letter = mData.get(i).section;
            }
            if (i == position) {
                break;
            }
        }
        return letter;
    }
}
