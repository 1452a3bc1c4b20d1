/*
 * Edits the server privacy rules for the key given in the "type" argument. initParams splits the
 * cached rules into a base choice and two exception lists. The rows let the user pick the base
 * choice and edit either list through PrivacyUserActivity. onSubmit rebuilds a rule list and sends
 * TL_account_setPrivacy. Only a rules response updates the caches, notifies the delegate and
 * closes the screen; an error keeps the screen open and shows a toast. Nothing is sent until Done
 * is pressed.
 */
package org.telegram.ui.mvp.setting.activity;

import android.os.Bundle;
import android.view.View;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;

/**
 * Who may use one privacy kind (0 last seen, 1 group invites, 2 calls, 6 phone number): everybody,
 * my contacts or nobody, with the users always or never allowed besides. Saved on Done.
 */
public class PrivacyControlActivity extends SimpleActivity {

    /**
     * Receives the key that was saved, and only after the server returned its rules.
     */
    public interface PrivacyControlDelegate {
        void onChangePrivacy(int type);
    }

    private static final int EVERYBODY = 0;
    private static final int CONTACTS = 1;
    private static final int NOBODY = 2;

    private int mType;
    /**
     * Starts as NOBODY, so a rule list with no base rule is shown, and would be submitted, as
     * nobody.
     */
    private int mCurrentType = NOBODY;
    /**
     * Both exception lists are owned here. Child screens get copies and report changes back
     * through delegates.
     */
    private final ArrayList<Integer> mAllowUsers = new ArrayList<>();
    private final ArrayList<Integer> mDisallowUsers = new ArrayList<>();
    private PrivacyControlDelegate mDelegate;

    private SimpleItemView mSivEverybody;
    private SimpleItemView mSivContacts;
    private SimpleItemView mSivNobody;
    private SimpleItemView mSivAlwaysAllow;
    private SimpleItemView mSivNeverAllow;

    public PrivacyControlActivity(Bundle args) {
        super(args);
    }

    public static PrivacyControlActivity instance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        return new PrivacyControlActivity(args);
    }

    public static PrivacyControlActivity instance(Bundle args) {
        return new PrivacyControlActivity(args);
    }

    /**
     * Must be set before Done is pressed for the caller to hear about the save.
     */
    public void setPrivacyControlDelegat(PrivacyControlDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void initParams() {
        // Read before the action bar is built, because initActionBar picks its title from mType.
        mType = arguments.getInt("type");
        // If several base rules appear, the last one wins. User rules accumulate, so ids repeated
        // across rules are kept twice.
        for (TLRPC.PrivacyRule rule : getContactsController().getPrivacyRules(mType)) {
            if (rule instanceof TLRPC.TL_privacyValueAllowUsers) {
                mAllowUsers.addAll(rule.users);
            } else if (rule instanceof TLRPC.TL_privacyValueDisallowUsers) {
                mDisallowUsers.addAll(rule.users);
            } else if (rule instanceof TLRPC.TL_privacyValueAllowAll) {
                mCurrentType = EVERYBODY;
            } else if (rule instanceof TLRPC.TL_privacyValueAllowContacts) {
                mCurrentType = CONTACTS;
            } else if (rule instanceof TLRPC.TL_privacyValueDisallowAll) {
                mCurrentType = NOBODY;
            }
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_privacy_control;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        int[] titles = {R.string.PrivacyLastSeen, R.string.GroupsAndChannels, R.string.VoiceAndVideo};
        // Keys 0 to 2 index titles, and 6 picks the phone title. Any other key above 2 falls back
        // to the calls title through Math.min; for example, 4 shows VoiceAndVideo.
        actionBar.setTitle(ResUtil.getS(mType == 6 ? R.string.PrivacyPhone : titles[Math.min(mType, 2)]));
        addSubmitButton(ResUtil.getS(R.string.Done));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        mSivEverybody = fragmentView.findViewById(R.id.siv_everybody);
        mSivContacts = fragmentView.findViewById(R.id.siv_contacts);
        mSivNobody = fragmentView.findViewById(R.id.siv_nobody);
        mSivAlwaysAllow = fragmentView.findViewById(R.id.siv_always_allow);
        mSivNeverAllow = fragmentView.findViewById(R.id.siv_never_allow);
        mSivEverybody.setOnClickListener(v -> select(EVERYBODY));
        mSivContacts.setOnClickListener(v -> select(CONTACTS));
        mSivNobody.setOnClickListener(v -> select(NOBODY));
        mSivAlwaysAllow.setOnClickListener(v -> editUsers(12, mAllowUsers));
        mSivNeverAllow.setOnClickListener(v -> editUsers(13, mDisallowUsers));
        updateRows();
    }

    private void select(int type) {
        mCurrentType = type;
        updateRows();
    }

    private void updateRows() {
        // The check mark in the tip is the only sign of which choice is selected.
        mSivEverybody.setTip(mCurrentType == EVERYBODY ? "✓" : "");
        mSivContacts.setTip(mCurrentType == CONTACTS ? "✓" : "");
        mSivNobody.setTip(mCurrentType == NOBODY ? "✓" : "");
        // Everybody leaves only exceptions that are refused, nobody only exceptions that are let in.
        mSivAlwaysAllow.setVisibility(mCurrentType != EVERYBODY ? View.VISIBLE : View.GONE);
        mSivNeverAllow.setVisibility(mCurrentType != NOBODY ? View.VISIBLE : View.GONE);
        // Tips are updated even for hidden rows, so a list kept while its row was hidden shows its
        // count when the row reappears.
        mSivAlwaysAllow.setTip(usersTip(mAllowUsers));
        mSivNeverAllow.setTip(usersTip(mDisallowUsers));
    }

    private String usersTip(ArrayList<Integer> users) {
        return users.isEmpty() ? ResUtil.getS(R.string.PrivacyAddUsers) : ResUtil.getS(R.string.PrivacyUsersCount, users.size());
    }

    private void editUsers(int type, ArrayList<Integer> users) {
        // The child gets a copy; the lists here change only through the delegate calls below.
        PrivacyUserActivity activity = PrivacyUserActivity.instance(type, new ArrayList<>(users));
        // An identity comparison picks the opposite list, since the callbacks only hold the list
        // object itself.
        ArrayList<Integer> other = users == mAllowUsers ? mDisallowUsers : mAllowUsers;
        activity.setDelegate(new PrivacyUserActivity.PrivacyUserDelegate() {
            @Override
            public void addUsers(ArrayList<Integer> userIds) {
                for (Integer id : userIds) {
                    // contains compares Integers with equals, so an id already in the list is not
                    // added again.
                    if (!users.contains(id)) {
                        users.add(id);
                    }
                    // A user is either always or never allowed.
                    other.remove(id);
                }
                updateRows();
            }

            @Override
            public void removeUsers(ArrayList<Integer> userIds) {
                // removeAll drops every occurrence of each returned id.
                users.removeAll(userIds);
                updateRows();
            }
        });
        presentFragment(activity);
    }

    @Override
    protected void onSubmit() {
        ArrayList<TLRPC.PrivacyRule> rules = new ArrayList<>();
        // Both lists are kept while hidden but sent only when they apply: allowed users are left
        // out under everybody, and refused users under nobody. Switching the base choice therefore
        // loses neither list but does not send it. For example, contacts with 2 allowed and 1
        // refused sends AllowUsers, DisallowUsers, AllowContacts.
        if (mCurrentType != EVERYBODY && !mAllowUsers.isEmpty()) {
            TLRPC.TL_privacyValueAllowUsers allow = new TLRPC.TL_privacyValueAllowUsers();
            allow.users.addAll(mAllowUsers);
            rules.add(allow);
        }
        if (mCurrentType != NOBODY && !mDisallowUsers.isEmpty()) {
            TLRPC.TL_privacyValueDisallowUsers disallow = new TLRPC.TL_privacyValueDisallowUsers();
            disallow.users.addAll(mDisallowUsers);
            rules.add(disallow);
        }
        // The base rule always goes last, after the exceptions.
        rules.add(mCurrentType == EVERYBODY ? new TLRPC.TL_privacyValueAllowAll()
                : mCurrentType == CONTACTS ? new TLRPC.TL_privacyValueAllowContacts() : new TLRPC.TL_privacyValueDisallowAll());
        TLRPC.TL_account_setPrivacy req = new TLRPC.TL_account_setPrivacy();
        req.key = mType;
        req.rules = rules;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            // The server's returned rules, not the local lists, become the cached rules for mType.
            if (response instanceof TLRPC.TL_account_privacyRules) {
                TLRPC.TL_account_privacyRules privacyRules = (TLRPC.TL_account_privacyRules) response;
                getMessagesController().putUsers(privacyRules.users, false);
                getContactsController().setPrivacyRules(privacyRules.rules, mType);
                if (mDelegate != null) {
                    mDelegate.onChangePrivacy(mType);
                }
                finishFragment();
            } else if (error != null) {
                MyToastUtil.showShort(error.text);
            }
        }));
    }
}
