/*
 * Renames an existing group when the "intent" argument is 11, and otherwise names a new group made
 * from the selected user ids before creating it. initParams reads the argument bundle,
 * initViewAndData fills the avatar, title and name field for the chosen mode, and a text watcher
 * keeps the clear icon and confirm button in step with the trimmed name. Confirm hands the work to
 * the presenter, which answers through onChangeName or onCreateGroup. The two instance factories
 * build the bundle for each mode.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.BaseActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.NotificationCenter;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.mvp.groupdetail.contract.ChangeGroupNameContract;
import org.telegram.ui.mvp.groupdetail.presenter.ChangeGroupNamePresenter;

/**
 * @Describe 修改群组名称
 */
public class ChangeGroupNameActivity extends BaseActivity<ChangeGroupNamePresenter> implements ChangeGroupNameContract.View {

    @BindView(R.id.tv_change_group_title)
    TextView mTvChangeGroupTitle;
    @BindView(R.id.tv_change_group_tip)
    TextView mTvChangeGroupTip;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.et_group_name)
    EditText mEtGroupName;
    @BindView(R.id.iv_clean)
    ImageView mIvClean;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;

    //当前意图
    private int mIntent;
    //聊天的id
    private int mChatId;
    //聊天的实体类
    private TLRPC.Chat mChat;
    //选择的用户ids
    private ArrayList<Integer> mSelectUserIds;

    public ChangeGroupNameActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // A missing "intent" reads as 0, which takes the new-group path, because only 11 selects
        // renaming.
        mIntent = arguments.getInt("intent", 0);
        mChatId = arguments.getInt("chat_id", 0);
        // The selected-ids factory puts no "chat_id", so in new-group mode this looks up id 0.
        mChat = getMessagesController().getChat(mChatId);
        // Only the selected-ids factory puts this list; the chat-id factory leaves it null, and it
        // is read only on paths where the intent is not 11.
        mSelectUserIds = arguments.getIntegerArrayList("integer_list");
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_change_group_name;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(ResUtil.getC(R.color.white));
    }

    @Override
    protected void initViewAndData() {
        // 意图 11：修改已有群组的名称；其他：为新建群组设置名称
        if (mIntent == 11) {
            // Rename mode shows the group's own avatar.
            AvatarUtil.loadAvatar(mChat, mIvAvatar);
            mTvChangeGroupTitle.setText(ResUtil.getS(R.string.EditGroupName));
            mTvChangeGroupTip.setVisibility(View.VISIBLE);
        } else {
            // A new group's avatar is built from the current user first, then each selected user
            // found through getUser; ids with no user returned are skipped rather than added as
            // null.
            ArrayList<TLRPC.User> allUser = new ArrayList<>();
            allUser.add(getUserConfig().getCurrentUser());
            for (Integer selectUserId : mSelectUserIds) {
                TLRPC.User user = getMessagesController().getUser(selectUserId);
                if (user != null) {
                    allUser.add(user);
                }
            }
            AvatarUtil.loadAvatar(allUser, mIvAvatar);
            mTvChangeGroupTitle.setText(ResUtil.getS(R.string.SetGroupName));
            mTvChangeGroupTip.setVisibility(View.GONE);
        }
        // Rename starts from the current title, while a new group starts from a fixed string
        // resource.
        String name = mIntent == 11 ? mChat.title : ResUtil.getS(R.string.AutodownloadGroupChats);
        mEtGroupName.setText(name);
        // Puts the caret at the end, so a 5-character title places it at index 5 and typing
        // appends.
        mEtGroupName.setSelection(name.length());
        // Run once by hand because the watcher only reacts to later edits, so without it the
        // buttons would not match the prefilled name.
        updateEtGroupName();

        mEtGroupName.requestFocus();
        // The keyboard is shown through the presenter's timer after 200 ms rather than straight
        // after requestFocus.
        mPresenter.timer(200, () -> AndroidUtilities.showKeyboard(mEtGroupName));

        // These local lookups find the same ids as the bound tip and confirm fields and set their
        // texts from string resources.
        TextView mTvChangeGroupTip = fragmentView.findViewById(R.id.tv_change_group_tip);
        mTvChangeGroupTip.setText(ResUtil.getS(R.string.EditGroupNameTip));
        TextView mTvConfirm = fragmentView.findViewById(R.id.tv_confirm);
        mTvConfirm.setText(ResUtil.getS(R.string.Confirm));
    }

    @Override
    protected void initEvent() {
        mEtGroupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-evaluates the clear icon and the confirm button.
                updateEtGroupName();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 清除群组名称
     */
    @OnClick(R.id.iv_clean)
    public void cleanName() {
        // Setting empty text fires the watcher, which hides the clear icon and disables confirm.
        mEtGroupName.setText("");
    }

    /**
     * 修改名称
     */
    @OnClick(R.id.tv_confirm)
    public void changeName() {
        if (mIntent == 11) {
            // The trimmed input is compared, so adding only outer spaces to the old title counts
            // as unchanged and just closes the screen with no request.
            if (!mChat.title.equals(mEtGroupName.getText().toString().trim())) {
                mPresenter.changeGroupName(mChatId, mEtGroupName.getText().toString().trim());
            } else {
                finishFragment();
            }
        } else {
            // The result of creating the group comes back in onCreateGroup.
            mPresenter.createGroup(mEtGroupName.getText().toString().trim(), mSelectUserIds);
        }
    }

    @Override
    public void onChangeName(boolean editSuccess) {
        // On failure the screen stays open, so the user can try again.
        if (editSuccess) {
            MyToastUtil.showShort(R.string.Edited);
            finishFragment();
        } else {
            MyToastUtil.showShort(R.string.EditFailure);
        }
    }

    @Override
    public void onCreateGroup(int id) {
        // An id of 0 means creation failed. Otherwise closeChats is posted before the new chat is
        // opened with the returned id.
        if (id != 0) {
            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
            Bundle args = new Bundle();
            args.putInt("chat_id", id);
            presentFragment(new ChatActivity(args), true);
        } else {
            MyToastUtil.showShort(R.string.StartGroupChatFailure);
        }
        // Loading is stopped on both the success and the failure path.
        stopLoading();
    }

    private void updateEtGroupName() {
        // All checks use the trimmed text, so "   " trims to length 0, which hides the clear icon
        // and disables confirm even though the field is not empty.
        String etName = mEtGroupName.getText().toString().trim();
        mIvClean.setVisibility(etName.length() > 0 ? View.VISIBLE : View.GONE);
        mTvConfirm.setEnabled(etName.length() > 0);
        mTvConfirm.setBackgroundResource(etName.length() > 0 ? R.drawable.press_00ae67_009e67_coners_4 : R.drawable.solid_f2f2f2_r4);
        mTvConfirm.setTextColor(ResUtil.getC(etName.length() > 0 ? R.color.white : R.color.cl_c7c7c7));
    }

    /**
     * 实例化
     *
     * @param intent 意图
     * @param chatId 聊天id
     */
    public static ChangeGroupNameActivity instance(int intent, int chatId) {
        // Rename-mode bundle; it has no id list.
        Bundle args = new Bundle();
        args.putInt("intent", intent);
        args.putInt("chat_id", chatId);
        return new ChangeGroupNameActivity(args);
    }

    /**
     * 实例化
     *
     * @param intent    意图
     * @param selectIds 用户ids
     */
    public static ChangeGroupNameActivity instance(int intent, ArrayList<Integer> selectIds) {
        // New-group bundle; it has no "chat_id".
        Bundle args = new Bundle();
        args.putInt("intent", intent);
        args.putIntegerArrayList("integer_list", selectIds);
        return new ChangeGroupNameActivity(args);
    }
}
