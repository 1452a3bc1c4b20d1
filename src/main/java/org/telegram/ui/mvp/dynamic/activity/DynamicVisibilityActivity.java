/*
 * Lets the user pick who can see a post: everyone (0), friends (1), only themselves (2), chosen
 * contacts and labels that may see it (3), or chosen contacts and labels that may not (4). Opening
 * state comes from the arguments that instance() builds. The label list is fetched from the server
 * and shown twice, once per group panel, with separate bean copies so each panel keeps its own
 * checkmarks. Picking contacts or editing a label opens child screens whose callbacks update the
 * panels or reload the labels. Submitting posts a SetDynamicVisibilityEvent on RxBus and closes
 * the screen.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.guoliao.im.R;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.SetDynamicVisibilityEvent;
import org.telegram.entity.item.CreateLabelBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.setting.activity.UserLabelActivity;

public class DynamicVisibilityActivity extends SimpleActivity {

    @BindView(R.id.mIvAllSelect)
    ImageView mIvAllSelect;
    @BindView(R.id.mIvOnlyFriendSelect)
    ImageView mIvOnlyFriendSelect;
    @BindView(R.id.mIvJustYourselfSelect)
    ImageView mIvJustYourselfSelect;

    @BindView(R.id.mIvGroupSeeSelect)
    ImageView mIvGroupSeeSelect;
    @BindView(R.id.llSee)
    LinearLayout llSee;
    @BindView(R.id.tvSeeContact)
    TextView tvSeeContact;
    @BindView(R.id.tvSeeUser)
    TextView tvSeeUser;
    @BindView(R.id.llSeeContact)
    LinearLayout llSeeContact;
    @BindView(R.id.recyclerViewSee)
    RecyclerView recyclerViewSee;


    @BindView(R.id.mIvGroupUnSeeSelect)
    ImageView mIvGroupUnSeeSelect;
    @BindView(R.id.llUnSee)
    LinearLayout llUnSee;
    @BindView(R.id.tvUnSeeContact)
    TextView tvUnSeeContact;
    @BindView(R.id.tvUnSeeUser)
    TextView tvUnSeeUser;
    @BindView(R.id.llUnSeeContact)
    LinearLayout llUnSeeContact;
    @BindView(R.id.recyclerViewUnSee)
    RecyclerView recyclerViewUnSee;


    /**
     * Current mode, 0 to 4; written only by selectVisibility and read by onLoadUserLabels and
     * onSubmit to decide which panel's data counts.
     */
    private int mVisibility;
    /**
     * Contacts chosen for mode 3; replaced wholesale by updateSeeContact and sent as-is on submit.
     */
    private List<Integer> userIdsSee = new ArrayList<>();
    /**
     * Contacts chosen for mode 4; replaced wholesale by updateUnSeeContact.
     */
    private List<Integer> userIdsUnSee = new ArrayList<>();
    private List<Integer> userIdsReturn = new ArrayList<>();
    private List<CreateLabelBean> labelBeans = new ArrayList<>();

    private BaseAdapter<CreateLabelBean> adapterSee;
    private BaseAdapter<CreateLabelBean> adapterUnSee;

    /**
     * Labels checked when the screen opened; stays null until the first label load, so null also
     * marks that first load.
     */
    private ArrayList<CreateLabelBean> selectLabelBeans;
    /**
     * Name of a label just created from picked contacts, waiting to be checked once the reload
     * brings it back; cleared when matched.
     */
    private String addLabel;

    public DynamicVisibilityActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initViewAndData() {
        initViewString();
        actionBar.setTitle(ResUtil.getS(R.string.WhoVisible));
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        addSubmitButton();

        // selectVisibility must run first because it sets mVisibility, which the checks below
        // read; only the active group mode restores its contact list from the arguments.
        selectVisibility(arguments.getInt("visibility"));
        if (mVisibility == 3 || mVisibility == 4) {
            if (mVisibility == 3) {
                updateSeeContact(arguments.getIntegerArrayList("userIds"));
            } else if (mVisibility == 4) {
                updateUnSeeContact(arguments.getIntegerArrayList("userIds"));
            }
        }

        // The adapters must exist before any load, because onLoadUserLabels writes into both of
        // them.
        initLabel();
        loadUserLabels();
    }

    private void initViewString() {
    }

    /**
     * Both lists must really be ArrayLists, and the labels Parcelable, or the casts below throw
     * ClassCastException.
     */
    public static DynamicVisibilityActivity instance(int visibility, List<Integer> userIds, List<CreateLabelBean> labelBeans) {
        Bundle args = new Bundle();
        args.putInt("visibility", visibility);
        args.putIntegerArrayList("userIds", (ArrayList<Integer>) userIds);
        args.putParcelableArrayList("lables", (ArrayList<? extends Parcelable>) labelBeans);
        DynamicVisibilityActivity fragment = new DynamicVisibilityActivity(args);
        return fragment;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_dynamic_visibility;
    }

    private void initLabel() {
        recyclerViewSee.setLayoutManager(new LinearLayoutManager(getParentActivity()));
        // Adapter for the "may see" panel: each row shows a label, the names of its members and a
        // checkbox bound to the bean's isCheck.
        adapterSee = new BaseAdapter<CreateLabelBean>() {

            @Override
            protected void convert(BaseViewHolder helper, CreateLabelBean item) {
                StringBuilder userNamesBuilder = new StringBuilder();
                // Each name gets a leading comma, and substring(1) below drops the first one. A
                // label with no users leaves an empty builder, which shows as empty text.
                for (int i = 0; i < item.userIds.size(); i++) {
                    userNamesBuilder.append(",").append(UserObject.getUserName(MessagesController.getInstance().getUser(item.userIds.get(i))));
                }
                MaterialCheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
                checkBox.setBackground(ResUtil.getD(R.drawable.selector_publish_group_see));
                helper.setText(R.id.tvTitle, item.label)
                        .setText(R.id.tvPeople, userNamesBuilder.length() > 0 ? userNamesBuilder.substring(1) : "")
                        .setChecked(R.id.checkbox, item.isCheck)
                        .addOnClickListener(R.id.ivOption);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_dynamic_visible_group;
            }

        };
        recyclerViewSee.setAdapter(adapterSee);
        // A row tap only flips the bean's flag and redraws that row; nothing is sent until submit.
        adapterSee.setOnItemClickListener((adapter, view, position) -> {
            adapterSee.getData().get(position).isCheck = !adapterSee.getData().get(position).isCheck;
            adapterSee.notifyItemChanged(position);
        });
        // The option icon opens the label editor; the member list is copied so edits there do not
        // change this bean, and a saved edit reloads all labels from the server.
        adapterSee.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ivOption:
                    CreateLabelBean createLabelBean = adapterSee.getItem(position);
                    UserLabelActivity userLabelActivity = UserLabelActivity.instance(12, createLabelBean.label, new ArrayList<>(createLabelBean.userIds));
                    userLabelActivity.setDelegate(new UserLabelActivity.UserLabelDelegate() {
                        @Override
                        public void updateLabel(String originalLabel, String label, ArrayList<Integer> userIds) {
                            loadUserLabels();
                        }

                        @Override
                        public void addLabel(String label, ArrayList<Integer> userIds) {
                        }

                        @Override
                        public void deleteLabel(String label) {
                        }
                    });

                    presentFragment(userLabelActivity);

                    break;

                default:
            }
        });

        // Same as the "may see" adapter except for the checkbox background, and it works on its
        // own bean copies.
        recyclerViewUnSee.setLayoutManager(new LinearLayoutManager(getParentActivity()));
        adapterUnSee = new BaseAdapter<CreateLabelBean>() {

            @Override
            protected void convert(BaseViewHolder helper, CreateLabelBean item) {
                StringBuilder userNamesBuilder = new StringBuilder();
                for (int i = 0; i < item.userIds.size(); i++) {
                    userNamesBuilder.append(",").append(UserObject.getUserName(MessagesController.getInstance().getUser(item.userIds.get(i))));
                }
                MaterialCheckBox checkBox = helper.itemView.findViewById(R.id.checkbox);
                checkBox.setBackground(ResUtil.getD(R.drawable.selector_publish_group_unsee));
                helper.setText(R.id.tvTitle, item.label)
                        .setText(R.id.tvPeople, userNamesBuilder.length() > 0 ? userNamesBuilder.substring(1) : "")
                        .setChecked(R.id.checkbox, item.isCheck)
                        .addOnClickListener(R.id.ivOption);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_dynamic_visible_group;
            }

        };
        recyclerViewUnSee.setAdapter(adapterUnSee);
        adapterUnSee.setOnItemClickListener((adapter, view, position) -> {
            adapterUnSee.getData().get(position).isCheck = !adapterUnSee.getData().get(position).isCheck;
            adapterUnSee.notifyItemChanged(position);
        });
        adapterUnSee.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.ivOption:
                    CreateLabelBean createLabelBean = adapterUnSee.getItem(position);
                    UserLabelActivity userLabelActivity = UserLabelActivity.instance(12, createLabelBean.label, new ArrayList<>(createLabelBean.userIds));
                    userLabelActivity.setDelegate(new UserLabelActivity.UserLabelDelegate() {
                        @Override
                        public void updateLabel(String originalLabel, String label, ArrayList<Integer> userIds) {
                            loadUserLabels();
                        }

                        @Override
                        public void addLabel(String label, ArrayList<Integer> userIds) {
                        }

                        @Override
                        public void deleteLabel(String label) {
                        }
                    });

                    presentFragment(userLabelActivity);

                    break;

                default:
            }
        });
    }

    /**
     * Fetches every label with its member ids and hands the result to onLoadUserLabels on the UI
     * thread, where the adapters may be touched; a failed request gives an empty list, which
     * empties both panels.
     */
    private void loadUserLabels() {
        TLRPC.TL_users_getLabelUserIds req = new TLRPC.TL_users_getLabelUserIds();
        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> {
            ArrayList<CreateLabelBean> createLabelBeans = new ArrayList<>();
            if (response != null) {
                TLRPC.Vector vector = (TLRPC.Vector) response;
                for (int i = 0; i < vector.objects.size(); i++) {
                    TLRPC.LabelUserIds labelUserIds = (TLRPC.LabelUserIds) vector.objects.get(i);
                    createLabelBeans.add(new CreateLabelBean(1, labelUserIds.label, labelUserIds.user_ids));
                }
            }
            AndroidUtilities.runOnUIThread(() -> onLoadUserLabels(createLabelBeans));
        });
    }

    /**
     * Builds fresh bean lists for both panels and decides each checkmark in three passes. On the
     * first load, labels named in the arguments are checked, but only in the panel of the current
     * mode. On every load, a label already checked in a panel stays checked there, matched by
     * name. A label just created via addLabel is checked in the current mode's panel. Example:
     * server labels A and B, arguments list B, mode 3: the see panel gets A unchecked and B
     * checked, the unsee panel both unchecked.
     */
    private void onLoadUserLabels(ArrayList<CreateLabelBean> createLabelBeans) {
        boolean firstInit = false;
        if (selectLabelBeans == null) {
            firstInit = true;
            selectLabelBeans = arguments.getParcelableArrayList("lables");
        }

        ArrayList<CreateLabelBean> createLabelBeans1 = new ArrayList<>();
        ArrayList<CreateLabelBean> createLabelBeans2 = new ArrayList<>();
        for (CreateLabelBean createLabelBean : createLabelBeans) {
            // Two separate beans per label, so toggling a row in one panel never flips the same
            // label in the other.
            CreateLabelBean createLabelBean1 = new CreateLabelBean(createLabelBean);
            CreateLabelBean createLabelBean2 = new CreateLabelBean(createLabelBean);
            if (firstInit) {
                if (mVisibility == 3) {
                    boolean isCheck = false;
                    for (int i = 0; i < selectLabelBeans.size(); i++) {
                        if (selectLabelBeans.get(i).label.equals(createLabelBean1.label)) {
                            isCheck = true;
                        }
                    }
                    createLabelBean1.isCheck = isCheck;
                } else if (mVisibility == 4) {
                    boolean isCheck = false;
                    for (int i = 0; i < selectLabelBeans.size(); i++) {
                        if (selectLabelBeans.get(i).label.equals(createLabelBean2.label)) {
                            isCheck = true;
                        }
                    }
                    createLabelBean2.isCheck = isCheck;
                }
            }

            // keep labels that were already checked before the reload
            if (null != adapterSee.getData() && !adapterSee.getData().isEmpty()) {
                for (CreateLabelBean bean : adapterSee.getData()) {
                    if (bean.label.equals(createLabelBean1.label) && bean.isCheck) {
                        createLabelBean1.isCheck = true;
                        break;
                    }
                }
            }

            if (null != adapterUnSee.getData() && !adapterUnSee.getData().isEmpty()) {
                for (CreateLabelBean bean : adapterUnSee.getData()) {
                    if (bean.label.equals(createLabelBean2.label) && bean.isCheck) {
                        createLabelBean2.isCheck = true;
                        break;
                    }
                }
            }

            // Only the first bean whose name matches gets the check, since addLabel is cleared
            // right after.
            if (mVisibility == 3) {
                if (createLabelBean1.label.equals(addLabel)) {
                    createLabelBean1.isCheck = true;
                    addLabel = null;
                }
            } else if (mVisibility == 4) {
                if (createLabelBean2.label.equals(addLabel)) {
                    createLabelBean2.isCheck = true;
                    addLabel = null;
                }
            }

            createLabelBeans1.add(createLabelBean1);
            createLabelBeans2.add(createLabelBean2);
        }
        // Replacing the data drops the old beans; their checked state has already been carried
        // over above.
        adapterSee.setNewData(createLabelBeans1);
        adapterUnSee.setNewData(createLabelBeans2);
    }

    @Override
    protected void onSubmit() {
        // Lets the lambda report a failed check back; the Flowable has no scheduler, so subscribe
        // runs synchronously and the flag is set before it is read below.
        AtomicBoolean ab = new AtomicBoolean(true);
        switch (mVisibility) {
            case 3:
                Flowable.fromIterable(adapterSee.getData())
                        .filter(createLabelBean -> createLabelBean.isCheck)
                        .toList()
                        .subscribe(createLabelBeans -> {
                            // Mode 3 needs at least one contact or one checked label. Example: no
                            // contacts and label B checked posts the event with an empty contact
                            // list and [B]; nothing at all leaves the flag false.
                            if (userIdsSee.isEmpty() && createLabelBeans.isEmpty()) {
                                ab.set(false);
                            }
                            if (ab.get()) {
                                RxBus.getDefault().post(new SetDynamicVisibilityEvent(mVisibility, userIdsSee, createLabelBeans));
                            }
                        });
                // On failure a warning dialog shows and the screen stays open for another try.
                if (!ab.get()) {
                    DialogUtil.showWarningDialog(getParentActivity(), "请至少选择一个标签", "知道了", new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {

                        }
                    });
                    return;
                }
                break;
            case 4:
                Flowable.fromIterable(adapterUnSee.getData())
                        .filter(createLabelBean -> createLabelBean.isCheck)
                        .toList()
                        .subscribe(createLabelBeans -> {
                            // Same rule as mode 3, applied to the "may not see" contacts and
                            // labels.
                            if (userIdsUnSee.isEmpty() && createLabelBeans.isEmpty()) {
                                ab.set(false);
                            }
                            if (ab.get()) {
                                RxBus.getDefault().post(new SetDynamicVisibilityEvent(mVisibility, userIdsUnSee, createLabelBeans));
                            }
                        });
                if (!ab.get()) {
                    DialogUtil.showWarningDialog(getParentActivity(), "请至少选择一个标签", "知道了", new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {

                        }
                    });
                    return;
                }
                break;
            case 0:
            case 1:
            case 2:
                // The simple modes carry no contacts or labels, so empty lists are sent; any mode
                // outside 0 to 4 closes without posting.
                RxBus.getDefault().post(new SetDynamicVisibilityEvent(mVisibility, new ArrayList<>(), new ArrayList<>()));
                break;
        }
        finishFragment();
    }

    /**
     * Opens the contact picker for the "may see" group. If the picker reports a save, the label
     * editor opens with the picked ids; once a label is added, its name is stored and labels
     * reload so the new one comes back checked. Otherwise the top fragment is closed and the
     * picked ids become the panel's contacts.
     */
    @OnClick({R.id.tvSeeContact, R.id.tvSeeUser})
    public void seeContact() {
        SelectContactsActivity selectContactsActivity = SelectContactsActivity.instance(16);
        selectContactsActivity.setmDelegateDynamicSave((selectedContacts, isClickSave) -> {
            if (isClickSave) {
                UserLabelActivity userLabelActivity = UserLabelActivity.instance(10, new ArrayList<>(selectedContacts));
                userLabelActivity.setDelegate(new UserLabelActivity.UserLabelDelegate() {
                    @Override
                    public void updateLabel(String originalLabel, String label, ArrayList<Integer> userIds) {

                    }

                    @Override
                    public void addLabel(String label, ArrayList<Integer> userIds) {
                        addLabel = label;
                        loadUserLabels();
                    }

                    @Override
                    public void deleteLabel(String label) {

                    }
                });
                presentFragment(userLabelActivity, true);
            } else {
                getParentLayout().getLastFragment().finishFragment();
                updateSeeContact(selectedContacts);
            }
        });
        presentFragment(selectContactsActivity);
    }

    /**
     * Keeps the given list itself as userIdsSee and shows the names with a check mark before the
     * first and commas between the rest, for example ids of Ann and Bob give "√Ann,Bob"; an empty
     * list shows empty text.
     */
    public void updateSeeContact(ArrayList<Integer> selectedContacts) {
        userIdsSee = selectedContacts;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (i == 0) {
                builder.append("√");
            } else {
                builder.append(",");
            }
            builder.append(UserObject.getUserName(MessagesController.getInstance().getUser(selectedContacts.get(i))));
        }
        tvSeeUser.setText(builder.toString());
    }

    /**
     * Same as updateSeeContact, for the "may not see" contacts and their text view.
     */
    public void updateUnSeeContact(ArrayList<Integer> selectedContacts) {
        userIdsUnSee = selectedContacts;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (i == 0) {
                builder.append("√");
            } else {
                builder.append(",");
            }
            builder.append(UserObject.getUserName(MessagesController.getInstance().getUser(selectedContacts.get(i))));
        }
        tvUnSeeUser.setText(builder.toString());
    }

    /**
     * Mirrors seeContact, but a direct pick fills the "may not see" contacts.
     */
    @OnClick({R.id.tvUnSeeContact, R.id.tvUnSeeUser})
    public void unSeeContact() {
        SelectContactsActivity selectContactsActivity = SelectContactsActivity.instance(16);
        selectContactsActivity.setmDelegateDynamicSave((selectedContacts, isClickSave) -> {
            if (isClickSave) {
                UserLabelActivity userLabelActivity = UserLabelActivity.instance(10, new ArrayList<>(selectedContacts));
                userLabelActivity.setDelegate(new UserLabelActivity.UserLabelDelegate() {
                    @Override
                    public void updateLabel(String originalLabel, String label, ArrayList<Integer> userIds) {

                    }

                    @Override
                    public void addLabel(String label, ArrayList<Integer> userIds) {
                        addLabel = label;
                        loadUserLabels();
                    }

                    @Override
                    public void deleteLabel(String label) {

                    }
                });
                presentFragment(userLabelActivity, true);
            } else {
                getParentLayout().getLastFragment().finishFragment();
                updateUnSeeContact(selectedContacts);
            }
        });
        presentFragment(selectContactsActivity);
    }

    @OnClick(R.id.llAll)
    public void selectAll() {
        selectVisibility(0);
    }

    @OnClick(R.id.llOnlyFriend)
    public void selectOnlyFriend() {
        selectVisibility(1);
    }

    @OnClick(R.id.llJustYourself)
    public void selectJustYourself() {
        selectVisibility(2);
    }

    @OnClick(R.id.llGroupSee)
    public void selectGroupSee() {
        selectVisibility(3);
    }

    @OnClick(R.id.llGroupUnSee)
    public void selectGroupUnSee() {
        selectVisibility(4);
    }

    /**
     * Marks only the icon whose index equals position, tints the "may not see" icon only when it
     * is chosen, and shows a group panel only for its own mode. The hidden panel keeps its
     * contacts and checks, but onSubmit reads only the active mode's data.
     */
    private void selectVisibility(int position) {
        mIvAllSelect.setImageResource(position == 0 ? R.drawable.btn_point_green_sel : R.drawable.btn_point_green_nor);
        mIvOnlyFriendSelect.setImageResource(position == 1 ? R.drawable.btn_point_green_sel : R.drawable.btn_point_green_nor);
        mIvJustYourselfSelect.setImageResource(position == 2 ? R.drawable.btn_point_green_sel : R.drawable.btn_point_green_nor);
        mIvGroupSeeSelect.setImageResource(position == 3 ? R.drawable.btn_point_green_sel : R.drawable.btn_point_green_nor);
        mIvGroupUnSeeSelect.setImageResource(position == 4 ? R.drawable.btn_point_green_sel : R.drawable.btn_point_green_nor);
        mIvGroupUnSeeSelect.setImageTintList(position == 4 ? ColorStateList.valueOf(ResUtil.getC(R.color.cl_f24838)) : null);
        ViewUtil.setGone(position != 3, llSee);
        ViewUtil.setGone(position != 4, llUnSee);
        this.mVisibility = position;
    }

}
