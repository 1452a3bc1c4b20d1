/*
 * Lists the user's labels in a RecyclerView. A fixed "new label" row comes first, then one row per
 * label fetched from the server, showing its member count and the names of members the
 * MessagesController has cached. A tap opens UserLabelActivity: in create mode for the first row,
 * or in edit mode with a copy of the label's members for the others. Any delete, add or update the
 * editor reports back triggers a full reload rather than a local edit. Loading runs in the
 * connection callback and hands the finished list to the adapter on the UI thread.
 */
package org.telegram.ui.mvp.setting.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.item.CreateLabelBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;

/**
 * My moment labels (user groups): a "new label" row, then each label with its members. A row opens
 * the label editor; the list reloads after each change there.
 */
public class CreateLabelActivity extends SimpleActivity {

    /**
     * Holds the CreateLabelBean rows, which loadLabels replaces as a whole through setNewData.
     */
    private BaseAdapter<CreateLabelBean> mAdapter;

    public static CreateLabelActivity instance() {
        return new CreateLabelActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_create_label;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.DynamicGrouping));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mAdapter = new BaseAdapter<CreateLabelBean>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_create_label;
            }

            @Override
            protected void convert(BaseViewHolder helper, CreateLabelBean item) {
                // The create row has no members, so its people text is cleared explicitly. Rows
                // are recycled, and without this a previous label's names would stay visible.
                if (item.type == CreateLabelBean.TYPE_CREATE_LABEL) {
                    helper.setText(R.id.tvTitle, ResUtil.getS(R.string.NewLabel)).setText(R.id.tvPeople, "");
                    return;
                }
                // Users missing from the cache are skipped, so the count in the title can exceed
                // the names shown. For example, three ids with one unknown give "work(3)" and two
                // names.
                StringBuilder names = new StringBuilder();
                for (Integer id : item.userIds) {
                    TLRPC.User user = getMessagesController().getUser(id);
                    if (user != null) {
                        // The comma goes only before the second and later names, so the text never
                        // starts with a separator.
                        names.append(names.length() > 0 ? "," : "").append(UserUtil.getUserName(user));
                    }
                }
                helper.setText(R.id.tvTitle, item.label + "(" + item.userIds.size() + ")").setText(R.id.tvPeople, names);
            }
        };
        RecyclerView recyclerView = fragmentView.findViewById(R.id.base_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            CreateLabelBean bean = mAdapter.getItem(position);
            if (bean == null) {
                return;
            }
            // 10 and 11 are passed as they stand. 10 comes with an empty list for the new-label
            // row; 11 comes with the label name and a new ArrayList of its ids, so the editor can
            // change its list without touching the bean shown here.
            UserLabelActivity activity = bean.type == CreateLabelBean.TYPE_CREATE_LABEL
                    ? UserLabelActivity.instance(10, new ArrayList<>())
                    : UserLabelActivity.instance(11, bean.label, new ArrayList<>(bean.userIds));
            // All three callbacks ignore their arguments and reload from the server, so the list
            // always reflects the server's state after a change.
            activity.setDelegate(new UserLabelActivity.UserLabelDelegate() {
                @Override
                public void deleteLabel(String oldName) {
                    loadLabels();
                }

                @Override
                public void addLabel(String newName, ArrayList<Integer> userIds) {
                    loadLabels();
                }

                @Override
                public void updateLabel(String oldName, String newName, ArrayList<Integer> userIds) {
                    loadLabels();
                }
            });
            presentFragment(activity);
        });
        loadLabels();
    }

    /**
     * Every callback, even an error or a non-Vector response, rebuilds the list starting with the
     * create row; in those cases the screen shows only that row. Each Vector element is cast to
     * LabelUserIds.
     */
    private void loadLabels() {
        getConnectionsManager().sendRequest(new TLRPC.TL_users_getLabelUserIds(), (response, error) -> {
            ArrayList<CreateLabelBean> labels = new ArrayList<>();
            labels.add(new CreateLabelBean(CreateLabelBean.TYPE_CREATE_LABEL));
            if (response instanceof TLRPC.Vector) {
                for (Object object : ((TLRPC.Vector) response).objects) {
                    TLRPC.LabelUserIds labelUserIds = (TLRPC.LabelUserIds) object;
                    labels.add(new CreateLabelBean(CreateLabelBean.TYPE_LABEL, labelUserIds.label, labelUserIds.user_ids));
                }
            }
            // The adapter is updated only on the UI thread, so the request callback posts the
            // finished list there.
            AndroidUtilities.runOnUIThread(() -> mAdapter.setNewData(labels));
        });
    }
}
