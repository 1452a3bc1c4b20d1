/*
 * Edits a named user label and its member list, then asks the presenter to add, update or delete
 * it. The starting name and ids are kept as a baseline so that `hasChanges` can tell whether
 * saving or a discard prompt is needed. `loadUsers` rebuilds the avatar grid from `mSelectUserIds`
 * and `mIsDeleteState` after every change, and the avatar click handler switches between normal
 * and delete modes. Presenter callbacks tell the optional delegate only on success, and they close
 * the screen whether or not the call succeeded.
 */
package org.telegram.ui.mvp.setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.telegram.base.RootActivity;
import org.telegram.entity.item.UserLabelBean;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.setting.adapter.UserLabelAdapter;
import org.telegram.ui.mvp.setting.contract.UserLabelContract;
import org.telegram.ui.mvp.setting.presenter.UserLabelPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class UserLabelActivity extends RootActivity<UserLabelPresenter, UserLabelAdapter> implements UserLabelContract.View {

    @BindView(R.id.et_name)
    EditText mEtLabelName;
    @BindView(R.id.iv_clear_label)
    ImageView mIvClearLabel;
    @BindView(R.id.tv_delete_label)
    TextView mTvDeleteLabel;

    /**
     * Mode from the arguments: 10 adds a new label, 11 also shows the delete button, and any value
     * other than 10 saves through update.
     */
    private int mIntent;
    /**
     * Holds the starting name until `onSubmit` overwrites it with the edited text that is sent to
     * the presenter and the delegate.
     */
    private String mLabel;
    private String mOriginalLabel;
    private ArrayList<Integer> mSelectUserIds;
    /**
     * Copy of the starting ids, compared against `mSelectUserIds` by `hasChanges`.
     */
    private ArrayList<Integer> mOriginalSelectUserIds;
    /**
     * When true, avatars are shown for removal and the add and remove tiles are hidden.
     */
    private boolean mIsDeleteState;
    private UserLabelDelegate mDelegate;

    public void setDelegate(UserLabelDelegate delegate) {
        this.mDelegate = delegate;
    }

    public UserLabelActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mIntent = arguments.getInt("intent", 0);
        // A missing "content" key gives an empty name, as with the two-argument `instance`
        // factory, so Save starts disabled.
        mLabel = arguments.getString("content", "");
        mOriginalLabel = mLabel;
        mSelectUserIds = arguments.getIntegerArrayList("integer_list");
        mOriginalSelectUserIds = new ArrayList<>(mSelectUserIds);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (mIntent == 10) {
            actionBar.setTitle(ResUtil.getS(R.string.SaveLabel));
        } else {
            actionBar.setTitle(ResUtil.getS(R.string.EditLabel));
        }
        addSubmitButton(ResUtil.getS(R.string.Save));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Five avatar columns; vertical scrolling is turned off in the layout manager.
        return new GridLayoutManager(mContext, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mEtLabelName.setText(mLabel);
        // Sets the clear icon and Save button to match the starting text; the text watcher keeps
        // them in step afterwards.
        mIvClearLabel.setVisibility(TextUtils.isEmpty(mLabel) ? View.GONE : View.VISIBLE);
        setSubmitEnabled(!TextUtils.isEmpty(mLabel));
        mTvDeleteLabel.setVisibility(mIntent == 11 ? View.VISIBLE : View.GONE);
        loadUsers();
        // Shows the keyboard after a 200 ms delay on the UI thread.
        AndroidUtilities.runOnUIThread(() -> AndroidUtilities.showKeyboard(mEtLabelName), 200);
    }

    @Override
    protected void initEvent() {
        mEtLabelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mIvClearLabel.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                // Save is enabled only while the name field is non-empty, although `onSubmit`
                // still checks for an empty name.
                setSubmitEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter1, View view, int i) {
                switch (view.getId()) {
                    case R.id.civ_avatar:
                        UserLabelBean bean = mAdapter.getItem(i);
                        if (bean == null) {
                            return;
                        }
                        // Bean types built by `loadUsers`: 1 is a member avatar, 2 is the add tile
                        // and 3 is the remove tile.
                        switch (bean.type) {
                            case 1:
                                if (mIsDeleteState) {
                                    // Boxing to `Integer` selects `remove(Object)`, which removes
                                    // the id itself; an int argument would be taken as a list
                                    // index.
                                    mSelectUserIds.remove(Integer.valueOf(bean.user.id));
                                    // Removing the last member leaves delete mode, so the add tile
                                    // appears again.
                                    if (mSelectUserIds.size() == 0) {
                                        mIsDeleteState = false;
                                    }
                                    loadUsers();
                                } else {
                                    if (bean.user != null && UserUtil.isRealUser(bean.user)) {
                                        presentFragment(UserDetail3Activity.instance(bean.user.id, 0));
                                    }
                                }
                                break;
                            case 2://添加
                                // Opens the contact picker with the current ids.
                                SelectContactsActivity selectContactsActivity = SelectContactsActivity.instance(12, mSelectUserIds);
                                selectContactsActivity.setDelegate(new SelectContactsActivity.SelectContactsDelegate() {
                                    @Override
                                    public void onSelectContacts(ArrayList<Integer> userIds) {
                                        for (Integer integer : userIds) {
                                            // Picked ids are appended to the current list without
                                            // any duplicate check here.
                                            mSelectUserIds.add(integer);
                                        }
                                        loadUsers();
                                        // Closes the last fragment on the stack, which is the
                                        // picker opened below.
                                        getParentLayout().getLastFragment().finishFragment();
                                    }
                                });
                                presentFragment(selectContactsActivity);
                                break;
                            case 3://删除
                                mIsDeleteState = true;
                                loadUsers();
                                break;
                        }
                        break;
                }
            }
        });

    }

    @OnClick(R.id.tv_delete_label)
    public void deleteLabel() {
        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.DeleteLabelTip), ResUtil.getS(R.string.Delete), 0xFFDE3A3A, new DialogUtil.OnSubmitClickListener() {
            @Override
            public void onSubmit() {
                // Sends the name held in `mLabel`; the delegate later receives `mOriginalLabel`.
                mPresenter.deleteUserLabel(mLabel);
            }
        });
    }

    @OnClick(R.id.iv_clear_label)
    public void clearLabel() {
        mEtLabelName.setText("");
    }

    /**
     * Builds one bean for each id that the messages controller can resolve, so unknown ids get no
     * avatar. Example: ids [1,2,3] with 2 unknown give two avatars, then the add and remove tiles,
     * for four items. With no avatars only the add tile is shown, and delete mode shows avatars
     * alone.
     */
    private void loadUsers() {
        List<UserLabelBean> list = new ArrayList<>();

        for (Integer userId : mSelectUserIds) {
            TLRPC.User user = getMessagesController().getUser(userId);
            if (user != null) {
                UserLabelBean bean = new UserLabelBean(1, user);
                bean.isDeleteState = mIsDeleteState;
                list.add(bean);
            }
        }
        if (!mIsDeleteState) {
            UserLabelBean addBean = new UserLabelBean(2);
            UserLabelBean subtractBean = new UserLabelBean(3);
            if (list.size() > 0) {
                list.add(addBean);
                list.add(subtractBean);
            } else {
                list.add(addBean);
            }
        }
        replaceData(list);
    }

    @Override
    public void onAddUserLabel(boolean success) {
        // The delegate hears of the change only when the presenter reports success;
        // `finishFragment` runs either way.
        if (success) {
            if (mDelegate != null) {
                mDelegate.addLabel(mLabel, mSelectUserIds);
            }
        }
        finishFragment();
    }

    @Override
    public void onDeleteUserLabel(boolean success) {
        if (success) {
            if (mDelegate != null) {
                mDelegate.deleteLabel(mOriginalLabel);
            }
        }
        finishFragment();
    }

    @Override
    public void onUpdateUserLabel(boolean success) {
        if (success) {
            if (mDelegate != null) {
                mDelegate.updateLabel(mOriginalLabel, mLabel, mSelectUserIds);
            }
        }
        finishFragment();
    }


    @Override
    protected void onLeftIconClick() {
        // With unsaved edits, a dialog asks the user either to leave without saving or to save
        // through `onSubmit`.
        if (hasChanges()) {
            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.SaveThisEdit), ResUtil.getS(R.string.NoSave), 0xFF191919, ResUtil.getS(R.string.Save), 0xFF596B93, new DialogUtil.OnDialogClickListener() {
                @Override
                public void onLeftClick() {
                    finishFragment();
                }

                @Override
                public void onRightClick() {
                    onSubmit();
                }
            });
        } else {
            finishFragment();
        }
    }

    @Override
    protected void onSubmit() {
        // With no edits the screen just closes, and no presenter call is made.
        if (hasChanges()) {
            mLabel = String.valueOf(mEtLabelName.getText());
            if (TextUtils.isEmpty(mLabel)) {
                // An empty name shows a hint and keeps the screen open; no request is sent.
                DialogUtil.showHintDialog(mContext, ResUtil.getS(R.string.LabelNameCantNull));
            } else {
                if (mIntent == 10) {
                    mPresenter.addUserLabel(mSelectUserIds, mLabel);
                } else {
                    // Update is keyed by the starting name, so a rename passes both the old and
                    // the new name.
                    mPresenter.updateUserLabel(mOriginalLabel, mLabel, mSelectUserIds);
                }
            }
        } else {
            finishFragment();
        }
    }

    /**
     * Add mode always counts as changed. Otherwise the typed name is checked against `mLabel`,
     * then the list sizes, then the ids in sorted order. Both lists are sorted in place, so
     * `mSelectUserIds` is left in ascending order. Example: a baseline of [5,3] and a current list
     * of [3,5] both sort to [3,5], giving false.
     */
    private boolean hasChanges() {
        if (mIntent == 10) {
            return true;
        }
        String curLabel = String.valueOf(mEtLabelName.getText());
        if (!mLabel.equals(curLabel)) {
            return true;
        }
        if (mOriginalSelectUserIds.size() != mSelectUserIds.size()) {
            return true;
        }
        Collections.sort(mOriginalSelectUserIds);
        Collections.sort(mSelectUserIds);
        for (int i = 0; i < mOriginalSelectUserIds.size(); i++) {
            if (!Objects.equals(mOriginalSelectUserIds.get(i), mSelectUserIds.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_user_label;
    }

    /**
     * Leaves out "content", so the name starts empty.
     */
    public static UserLabelActivity instance(int intent, ArrayList<Integer> selectUserIds) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putIntegerArrayList("integer_list", selectUserIds);
        return new UserLabelActivity(bundle);
    }

    public static UserLabelActivity instance(int intent, String name, ArrayList<Integer> selectUserIds) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent", intent);
        bundle.putString("content", name);
        bundle.putIntegerArrayList("integer_list", selectUserIds);
        return new UserLabelActivity(bundle);
    }

    public static UserLabelActivity instance(Bundle args) {
        return new UserLabelActivity(args);
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    public interface UserLabelDelegate {

        default void deleteLabel(String oldName) {
        }

        default void addLabel(String newName, ArrayList<Integer> userIds) {
        }

        default void updateLabel(String oldName, String newName, ArrayList<Integer> userIds) {
        }
    }
}
