package org.telegram.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.NotificationsController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.Components.BackupImageView;
import org.telegram.ui.Components.RoundImageDrawable;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;

/**
 * Screen listing up to three logged-in accounts (slots 0, 1 and 2), each with avatar, name,
 * contact line and unread badge, plus an "add account" row while a slot is free.
 */
public class SwitchAccountActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {

    private TextView tvTitle1;
    private RelativeLayout rlAccount;
    private RelativeLayout rlAccount1;
    private RelativeLayout rlAccount2;
    private RelativeLayout rlAccountAdd;
    private BackupImageView ivHead;
    private BackupImageView ivHead1;
    private BackupImageView ivHead2;
    private ImageView ivChecked;
    private ImageView ivChecked1;
    private ImageView ivChecked2;
    private ImageView ivHeadAdd;
    private TextView tvUserName;
    private TextView tvUserName1;
    private TextView tvUserName2;
    private TextView tvUserNameAdd;
    private TextView tvPhoneNumber;
    private TextView tvPhoneNumber1;
    private TextView tvPhoneNumber2;
    private TextView tvCount;
    private TextView tvCount1;
    private TextView tvCount2;
    /**
     * Snapshot of UserConfig.selectedAccount taken at the end of updateView.
     */
    private int accountNumber;
    private AvatarDrawable avatarDrawable;
    private AvatarDrawable avatarDrawable1;
    private AvatarDrawable avatarDrawable2;



    /**
     * Binds every slot's widgets, sets the fixed texts, then fills the slots; updateView must run
     * last because it writes into the views looked up here.
     */
    private void initView(View view) {
        tvTitle1 = view.findViewById(R.id.tv_title1);
        rlAccount = view.findViewById(R.id.rl_account);
        rlAccount1 = view.findViewById(R.id.rl_account1);
        rlAccount2 = view.findViewById(R.id.rl_account2);
        rlAccountAdd = view.findViewById(R.id.rl_account_add);
        ivHead = view.findViewById(R.id.iv_head);
        ivHead1 = view.findViewById(R.id.iv_head1);
        ivHead2 = view.findViewById(R.id.iv_head2);
        ivChecked = view.findViewById(R.id.iv_checked);
        ivChecked1 = view.findViewById(R.id.iv_checked1);
        ivChecked2 = view.findViewById(R.id.iv_checked2);
        ivHeadAdd = view.findViewById(R.id.iv_head_add);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserName1 = view.findViewById(R.id.tv_user_name1);
        tvUserName2 = view.findViewById(R.id.tv_user_name2);
        tvUserNameAdd = view.findViewById(R.id.tv_user_name_add);
        tvPhoneNumber = view.findViewById(R.id.tv_phone_number);
        tvPhoneNumber1 = view.findViewById(R.id.tv_phone_number1);
        tvPhoneNumber2 = view.findViewById(R.id.tv_phone_number2);
        tvCount = view.findViewById(R.id.tv_count);
        tvCount1 = view.findViewById(R.id.tv_count1);
        tvCount2 = view.findViewById(R.id.tv_count2);
        tvTitle1.setText(LocaleController.getString("TouchSwitchAccount", R.string.TouchSwitchAccount));
        tvUserNameAdd.setText(LocaleController.getString("AddAccount", R.string.AddAccount));
        ivHeadAdd.setImageDrawable(new RoundImageDrawable(R.drawable.icon_add_account, 40));

        updateView();
    }

    /**
     * Maps the tapped row to its slot index; a view with any other id is ignored.
     */
    @OnClick
    public void switchAccount(View view) {
        if (view.getId() == R.id.rl_account) {
            switchToAccount(0);
        } else if (view.getId() == R.id.rl_account1) {
            switchToAccount(1);
        } else if (view.getId() == R.id.rl_account2) {
            switchToAccount(2);
        }
    }

    /**
     * Picks the lowest slot whose client is not activated, e.g. with slots 0 and 2 active this
     * opens login for slot 1.
     */
    @OnClick
    public void addAccount() {
        int nextAccountId = -1;
        for (int i = 0; i < 3; i++) {
            if (!UserConfig.getInstance(i).isClientActivated()) {
                nextAccountId = i;
                break;
            }
        }
        // All three slots are active, so there is nowhere to log in.
        if (nextAccountId < 0) {// 已达到最大账号数
            return;
        }
        presentFragment(LoginTypeActivity.instance(11, nextAccountId));
    }

    /**
     * Shows or hides each slot row by activation state and fills it; the add row is only ever made
     * visible here, never hidden, so it keeps the layout's own visibility when all three slots are
     * taken.
     */
    private void updateView() {
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (AccountInstance.getInstance(i).getUserConfig().isClientActivated()) {
                count++;
                if (i == 0) {
                    rlAccount.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    rlAccount1.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    rlAccount2.setVisibility(View.VISIBLE);
                }
            } else {
                if (i == 0) {
                    rlAccount.setVisibility(View.GONE);
                }
                if (i == 1) {
                    rlAccount1.setVisibility(View.GONE);
                }
                if (i == 2) {
                    rlAccount2.setVisibility(View.GONE);
                }
            }
            // Runs for inactive slots too; setAccount hides the row again and shows the add row
            // when the slot has no current user.
            setAccount(i);
        }
        if (count != 3) {// 未达到最大账号数
            rlAccountAdd.setVisibility(View.VISIBLE);
        }
        accountNumber = UserConfig.selectedAccount;
    }

    /**
     * Fills one slot's row from that account's current user; accepts 0, 1 or 2 and does nothing
     * for other values once a user is found.
     */
    public void setAccount(final int account) {
        TLRPC.User user = UserConfig.getInstance(account).getCurrentUser();
        // Read before the null check, so getUserExtend must accept a null user.
        UserExtend userExtend = UserUtil.getUserExtend(user);
        // No user for this slot: hide its row and offer the add row instead, even if updateView
        // showed the row as activated.
        if (user == null) {
            if (account == 0) {
                rlAccount.setVisibility(View.GONE);
                rlAccountAdd.setVisibility(View.VISIBLE);
            }
            if (account == 1) {
                rlAccount1.setVisibility(View.GONE);
                rlAccountAdd.setVisibility(View.VISIBLE);
            }
            if (account == 2) {
                rlAccount2.setVisibility(View.GONE);
                rlAccountAdd.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Per-account unread total; 0 hides the badge but keeps its space (INVISIBLE, not GONE).
        int count = NotificationsController.getInstance(account).getTotalUnreadCount();
        if (account == 0) {
            avatarDrawable = new AvatarDrawable();
            avatarDrawable.setRoundRadius(AndroidUtilities.dp(40));
            avatarDrawable.setInfo(user);
            tvUserName.setText(ContactsController.formatName(user.first_name, user.last_name));
            // Contact line falls back from phone to email to hidden; GONE is never undone here, so
            // a row hidden once stays hidden on refill.
            if (!TextUtils.isEmpty(user.phone)) {
                // The stored phone has no leading plus, so one is added before formatting.
                tvPhoneNumber.setText(PhoneFormat.getInstance().format("+" + user.phone));
            } else if (!TextUtils.isEmpty(userExtend.email)) {
                tvPhoneNumber.setText(userExtend.email);
            } else {
                tvPhoneNumber.setVisibility(View.GONE);
            }
            // Tells the image receiver which account to load the avatar through; without it the
            // picture would come from the selected account.
            ivHead.getImageReceiver().setCurrentAccount(account);
            ivHead.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable, user);
            ivHead.setRoundRadius(AndroidUtilities.dp(40));
            // The tick marks the account currently in use.
            ivChecked.setVisibility(account == UserConfig.selectedAccount ? View.VISIBLE : View.INVISIBLE);
            tvCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            tvCount.setText(String.valueOf(count));
        }
        if (account == 1) {
            avatarDrawable1 = new AvatarDrawable();
            avatarDrawable1.setRoundRadius(AndroidUtilities.dp(40));
            avatarDrawable1.setInfo(user);
            tvUserName1.setText(ContactsController.formatName(user.first_name, user.last_name));
            if (!TextUtils.isEmpty(user.phone)) {
                tvPhoneNumber1.setText(PhoneFormat.getInstance().format("+" + user.phone));
            } else if (!TextUtils.isEmpty(userExtend.email)) {
                tvPhoneNumber1.setText(userExtend.email);
            } else {
                tvPhoneNumber1.setVisibility(View.GONE);
            }
            ivHead1.getImageReceiver().setCurrentAccount(account);
            ivHead1.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable1, user);
            ivHead1.setRoundRadius(AndroidUtilities.dp(40));
            ivChecked1.setVisibility(account == UserConfig.selectedAccount ? View.VISIBLE : View.INVISIBLE);
            tvCount1.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            tvCount1.setText(String.valueOf(count));
        }
        if (account == 2) {
            avatarDrawable2 = new AvatarDrawable();
            avatarDrawable2.setRoundRadius(AndroidUtilities.dp(40));
            avatarDrawable2.setInfo(user);
            tvUserName2.setText(ContactsController.formatName(user.first_name, user.last_name));
            if (!TextUtils.isEmpty(user.phone)) {
                tvPhoneNumber2.setText(PhoneFormat.getInstance().format("+" + user.phone));
            } else if (!TextUtils.isEmpty(userExtend.email)) {
                tvPhoneNumber2.setText(userExtend.email);
            } else {
                tvPhoneNumber2.setVisibility(View.GONE);
            }
            ivHead2.getImageReceiver().setCurrentAccount(account);
            ivHead2.setImage(ImageLocation.getForUser(user, false), "50_50", avatarDrawable2, user);
            ivHead2.setRoundRadius(AndroidUtilities.dp(40));
            ivChecked2.setVisibility(account == UserConfig.selectedAccount ? View.VISIBLE : View.INVISIBLE);
            tvCount2.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            tvCount2.setText(String.valueOf(count));
        }

    }

    @Override
    public boolean onFragmentCreate() {
        // Listens for unread-count changes so badges update while the screen is open; removed in
        // onFragmentDestroy.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.notificationsCountUpdated);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.notificationsCountUpdated);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setCastShadows(false);
        actionBar.setTitle(LocaleController.getString("SwitchAccount", R.string.SwitchAccount));
    }

    @Override
    protected void initViewAndData() {
        initView(fragmentView);
    }


    /**
     * Tapping the active account just closes this screen; another one makes the parent
     * LaunchActivity switch to it.
     */
    public void switchToAccount(int account) {
        if (account == UserConfig.selectedAccount) {
            finishFragment();
        } else {
            ((LaunchActivity) getParentActivity()).switchToAccount(account, true);
        }
    }
    @Override
    public boolean onBackPressed() {
        finishFragment();
        return super.onBackPressed();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_switch_account;
    }

    /**
     * args[0] carries the account whose count changed; any id other than 0 or 1 lands in slot 2's
     * badge.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.notificationsCountUpdated) {
            Integer accountId = (Integer) args[0];
            int count = NotificationsController.getInstance(accountId).getTotalUnreadCount();
            if(accountId == 0) {
                tvCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
                tvCount.setText(String.valueOf(count));
            } else if (accountId == 1) {
                tvCount1.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
                tvCount1.setText(String.valueOf(count));
            } else {
                tvCount2.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
                tvCount2.setText(String.valueOf(count));
            }
        }
    }

}
