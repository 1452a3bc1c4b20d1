/*
 * Shows and edits the list of users for one privacy rule, chosen by an integer type, and reports
 * each change to an optional delegate. Types 10 and 11 load and change their list through the
 * presenter. Any other type keeps the list as user ids passed in the arguments and rebuilds the
 * shown users locally. Adding and removing both open the contact picker on top, act on the ids it
 * returns, then close it. The view callback onLoadUsers fills the adapter and puts the number of
 * type-1 entries in the title.
 */
package org.telegram.ui.mvp.setting.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.item.PrivacyUserBean;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.setting.adapter.PrivacyUserAdapter;
import org.telegram.ui.mvp.setting.contract.PrivacyUserContract;
import org.telegram.ui.mvp.setting.presenter.PrivacyUserPresenter;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class PrivacyUserActivity extends RootActivity<PrivacyUserPresenter, PrivacyUserAdapter> implements PrivacyUserContract.View {

    /**
     * Selects the rule. 10 and 11 go through the presenter; for the title, 12 uses AlwaysAllow and
     * any other value uses NeverAllow.
     */
    private int mType;
    /**
     * Ids in the rule for types other than 10 and 11, which the add and remove paths edit in
     * place. It stays null after instance(int), so those types need the two-argument factory.
     */
    private ArrayList<Integer> mSelectUserIds;

    /**
     * Optional listener that gets the picked ids after every add and remove, once the local list
     * or presenter has been updated.
     */
    private PrivacyUserDelegate mDelegate;

    public void setDelegate(PrivacyUserDelegate delegate) {
        mDelegate = delegate;
    }

    public interface PrivacyUserDelegate {
        void addUsers(ArrayList<Integer> userIds);

        void removeUsers(ArrayList<Integer> userIds);
    }

    public PrivacyUserActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        mType = arguments.getInt("type");
        mSelectUserIds = arguments.getIntegerArrayList("integer_list");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Shows a count of zero until the first onLoadUsers call sets the real number.
        setTitle(0);
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
    }

    @Override
    public void startRequest() {
        // Types 10 and 11 are loaded by the presenter; the others are built from the selected user ids
        if (mType == 10 || mType == 11) {
            mPresenter.loadUsers(mType);
        } else {
            ArrayList<TLRPC.User> users = new ArrayList<>();
            // Ids the messages controller has no user for are skipped, so the shown list can be
            // shorter than mSelectUserIds.
            for (Integer userId : mSelectUserIds) {
                TLRPC.User user = getMessagesController().getUser(userId);
                if (user != null) {
                    users.add(user);
                }
            }
            mPresenter.extracted(users);
        }

    }

    @Override
    public void onLoadUsers(List<PrivacyUserBean> users) {
        replaceData(users);
        // Only type-1 entries are counted, so other entries in the data do not raise the title
        // number; item clicks use the same test.
        int count = 0;
        for (PrivacyUserBean privacyUserBean : users) {
            if (privacyUserBean.type == 1) {
                count++;
            }
        }

        setTitle(count);
    }

    @OnClick
    public void addUser() {
        // Mode 13 opens the picker for adding, handing it the ids already in the adapter.
        SelectContactsActivity contactsActivity = SelectContactsActivity.instance(13, mAdapter.getUserIds());
        contactsActivity.setDelegate(new SelectContactsActivity.SelectContactsDelegate() {
            @Override
            public void onSelectContacts(ArrayList<Integer> userIds) {
                if (mType == 10 || mType == 11) {
                    mPresenter.addUsers(mType, userIds);
                } else {
                    // Duplicates are not filtered here; startRequest then rebuilds the whole shown
                    // list from the updated ids.
                    mSelectUserIds.addAll(userIds);
                    startRequest();
                }

                if (mDelegate != null) {
                    mDelegate.addUsers(userIds);
                }

                // The picker is the fragment on top at this point, so this closes it and returns
                // to this screen.
                getParentLayout().getLastFragment().finishFragment();
            }
        });

        presentFragment(contactsActivity);
    }

    @OnClick
    public void removeUser() {
        SelectContactsActivity contactsActivity = SelectContactsActivity.instance(14, mAdapter.getUserIds());
        contactsActivity.setDelegate(new SelectContactsActivity.SelectContactsDelegate() {
            @Override
            public void onSelectContacts(ArrayList<Integer> userIds) {
                if (mType == 11 || mType == 10) {
                    String tip = "";
                    if (mType == 11) {
                        tip = ResUtil.getS(R.string.RemoveUserTip1);
                    } else if (mType == 10) {
                        tip = ResUtil.getS(R.string.RemoveUserTip2);
                    }
                    // For presenter-backed types the removal, the delegate call, closing the
                    // picker and the toast all run only in the dialog's confirm callback.
                    DialogUtil.showWarningDialog(mContext, tip, ResUtil.getS(R.string.RemoveOut), -2213318, () -> {
                        mPresenter.removeUsers(mType, userIds);
                        if (mDelegate != null) {
                            mDelegate.removeUsers(userIds);
                        }
                        getParentLayout().getLastFragment().finishFragment();
                        MyToastUtil.showShort(R.string.RemoveUserSuccess);
                    });
                } else {
                    for (int i = 0; i < userIds.size(); i++) {
                        for (int i1 = 0; i1 < mSelectUserIds.size(); i1++) {
                            // Integer.compare compares values, where == on two Integer objects
                            // would compare references. For each picked id only the first match is
                            // removed, and the break leaves the inner loop right after the removal
                            // shifts the indices: for ids [5, 7, 5] and picked [5], the list
                            // becomes [7, 5].
                            if (Integer.compare(userIds.get(i), mSelectUserIds.get(i1)) == 0) {
                                mSelectUserIds.remove(i1);
                                break;
                            }
                        }
                    }

                    startRequest();

                    if (mDelegate != null) {
                        mDelegate.removeUsers(userIds);
                    }
                    getParentLayout().getLastFragment().finishFragment();
                    MyToastUtil.showShort(R.string.RemoveUserSuccess);
                }
            }
        });

        presentFragment(contactsActivity);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PrivacyUserBean item = mAdapter.getItem(position);
                // Only type-1 entries open the user detail screen, using item.user.id; taps on
                // other entries do nothing.
                if (item.type == 1) {
                    presentFragment(UserDetail3Activity.instance(item.user.id, 0));
                }
            }
        });
    }

    private void setTitle(int count) {
        String title = "";
        if (mType == 10) {
            title = ResUtil.getS(R.string.DontSeeHisTitle, count);
        } else if (mType == 11) {
            title = ResUtil.getS(R.string.DontLetSeeTitle, count);
        } else if (mType == 12) {
            title = ResUtil.getS(R.string.AlwaysAllow) + "(" + count + ")";
        } else {
            title = ResUtil.getS(R.string.NeverAllow) + "(" + count + ")";
        }
        actionBar.setTitle(title);
    }



    /**
     * Stores only the type, so mSelectUserIds stays null, which the types 10 and 11 never read.
     */
    public static PrivacyUserActivity instance(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        return new PrivacyUserActivity(arguments);
    }

    public static PrivacyUserActivity instance(int type, ArrayList<Integer> selectUserIds) {
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        arguments.putIntegerArrayList("integer_list", selectUserIds);
        return new PrivacyUserActivity(arguments);
    }

    public static PrivacyUserActivity instance(Bundle args) {
        return new PrivacyUserActivity(args);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_privacy_user;
    }

}
