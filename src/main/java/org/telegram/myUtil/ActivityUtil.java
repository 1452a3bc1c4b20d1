/*
 * Keeps the fragment stack of the ActionBarLayout owned by the top LaunchActivity in shape: it
 * removes fragments by identity or by exact class, clears everything above an existing fragment of
 * a class, pushes connection-state changes into the stacked fragments and the title overlay, and
 * saves and rebuilds the stack through a Bundle. Most methods reach the layout through
 * ActivityUtils.getTopActivity() and do nothing when that activity is not a LaunchActivity.
 * saveInstanceState writes an ordered integer id list under "fragments" plus "args<id>" bundles,
 * and restoreInstanceState reads those same keys back in the same order, so the id mapping in the
 * two methods has to stay paired.
 */
package org.telegram.myUtil;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.ui.ActionBar.ActionBarLayout;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChangeBioActivity;
import org.telegram.ui.ChangeUsernameActivity;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.ChatAvatarContainer;
import org.telegram.ui.ContactsActivity;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.InviteContactsActivity2;
import org.telegram.ui.LanguageSelectActivity;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.WallpapersListActivity;
import org.telegram.ui.fragment.AddContactActivity;
import org.telegram.ui.fragment.DiscoveryActivity;
import org.telegram.ui.fragment.MyActivity;
import org.telegram.ui.fragment.SwitchAccountActivity;
import org.telegram.ui.fragment.UserInfoEditActivity;
import org.telegram.ui.mvp.about.activity.AboutActivity;
import org.telegram.ui.mvp.about.activity.ComplaintsActivity;
import org.telegram.ui.mvp.addcontact.activity.NewFriendActivity;
import org.telegram.ui.mvp.bslocation.activity.SendBSLocationActivity;
import org.telegram.ui.mvp.bslocation.activity.ShareBSLocationActivity;
import org.telegram.ui.mvp.bslocation.activity.ShowBSLocationActivity;
import org.telegram.ui.mvp.camera.activity.CameraScanActivity;
import org.telegram.ui.mvp.device.activity.DevicesActivity;
import org.telegram.ui.mvp.dynamic.activity.DynamicMain2Activity;
import org.telegram.ui.mvp.dynamic.activity.PublishDynamicActivity;
import org.telegram.ui.mvp.editinfo.activity.SetGenderActivity;
import org.telegram.ui.mvp.editinfo.activity.SetNicknameActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.nearbypeople.activity.NearbyPeopleActivity;
import org.telegram.ui.mvp.otherinfo.activity.MyQrCodeActivity;
import org.telegram.ui.mvp.region.activity.RegionActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationCodeActivity;
import org.telegram.ui.mvp.setting.activity.AddMeActivity;
import org.telegram.ui.mvp.setting.activity.BlockedUsersActivity;
import org.telegram.ui.mvp.setting.activity.ChatSettingActivity;
import org.telegram.ui.mvp.setting.activity.CreateLabelActivity;
import org.telegram.ui.mvp.setting.activity.DataSettingActivity;
import org.telegram.ui.mvp.setting.activity.FontSizeActivity;
import org.telegram.ui.mvp.setting.activity.NotificationSettingActivity;
import org.telegram.ui.mvp.setting.activity.PrivacyControlActivity;
import org.telegram.ui.mvp.setting.activity.PrivacySettingActivity;
import org.telegram.ui.mvp.setting.activity.PrivacyUserActivity;
import org.telegram.ui.mvp.setting.activity.ProxyInfoActivity;
import org.telegram.ui.mvp.setting.activity.ProxySettingActivity;
import org.telegram.ui.mvp.setting.activity.SettingActivity;
import org.telegram.ui.mvp.setting.activity.StorageUsageActivity;
import org.telegram.ui.mvp.setting.activity.UserLabelActivity;
import org.telegram.ui.mvp.stickerstore.activity.StickerStoreActivity;
import org.telegram.ui.mvp.userdetail.activity.UserAvatarActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;
import org.telegram.ui.mvp.wallet.activity.WalletActivity;

public class ActivityUtil {

    // Removes the given fragment and every fragment above it, except UserDetail4Activity
    public static void removeActAndTop(BaseFragment baseFragment) {
        // The stack is reached through the fragment itself, so this works on whatever layout holds
        // the fragment, not only the top LaunchActivity's.
        ActionBarLayout actionBarLayout = baseFragment.getParentLayout();
        // With no layout or only one fragment there is nothing above it to clear, so only the
        // fragment itself is removed in the else branch.
        if (actionBarLayout != null && actionBarLayout.fragmentsStack.size() > 1) {
            boolean hadRemoveTop = false;
            // Walks from the bottom of the stack, which is index 0. Nothing is touched until
            // baseFragment is found, and from then on every later fragment is removed. Example:
            // [Main, Chat, UserDetail4, Setting] with Chat passed in ends as [Main, UserDetail4].
            for (int i = 0; i < actionBarLayout.fragmentsStack.size(); i++) {
                if (hadRemoveTop) {
                    // UserDetail4Activity instances above the removed fragment are the one kind
                    // left in place.
                    if (!(actionBarLayout.fragmentsStack.get(i) instanceof UserDetail4Activity)) {
                        actionBarLayout.fragmentsStack.get(i).removeSelfFromStack();
                        // Stepping back after a removal makes the next pass read the same index
                        // again, which now holds the fragment that was above the removed one;
                        // without it every other fragment would be skipped.
                        i--;
                    }
                } else {
                    // This is an identity match, not a class match. Another instance of the same
                    // class lower in the stack is left alone.
                    if (actionBarLayout.fragmentsStack.get(i) == baseFragment) {
                        hadRemoveTop = true;
                        baseFragment.removeSelfFromStack();
                        i--;
                    }
                }
            }
        } else {
            // This path also runs when the layout is null, so the fragment still removes itself.
            baseFragment.removeSelfFromStack();
        }
    }

    // If a fragment of the same class is on the stack, clears everything above it; otherwise presents the fragment
    public static void openActAndClearTop(BaseFragment baseFragment) {
        // This works only when the foreground activity is a LaunchActivity. Otherwise the call
        // does nothing, and baseFragment is neither presented nor used.
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity instanceof LaunchActivity) {
            ActionBarLayout actionBarLayout = ((LaunchActivity) topActivity).getActionBarLayout();

            boolean hadRemoveTop = false;
            // The search runs only when at least two fragments are stacked. With a single
            // fragment, even one of the same class, the new fragment is always presented.
            if (actionBarLayout != null && actionBarLayout.fragmentsStack.size() > 1) {
                for (int i = 0; i < actionBarLayout.fragmentsStack.size(); i++) {
                    if (hadRemoveTop) {
                        actionBarLayout.fragmentsStack.get(i).removeSelfFromStack();
                        i--;
                    } else {
                        // The check uses the exact runtime class, so subclasses do not count. The
                        // first match stays on the stack as the new top and everything above it is
                        // removed. Example: [Main, Setting, About] opening a new Setting leaves
                        // [Main, Setting], and the passed instance is dropped.
                        if (actionBarLayout.fragmentsStack.get(i).getClass() == baseFragment.getClass()) {
                            hadRemoveTop = true;
                        }
                    }
                }
            }
            // A new instance is pushed only when no fragment of its class was found and cleared
            // to.
            if (!hadRemoveTop) {
                actionBarLayout.presentFragment(baseFragment);
            }
        }
    }

    /**
     * Each class given is removed in turn from the top LaunchActivity's stack. A null varargs
     * array returns at once, and an empty one does nothing.
     */
    public static void removeAct(Class<?>... acts) {
        if (acts == null) {
            return;
        }
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity instanceof LaunchActivity) {
            ActionBarLayout actionBarLayout = ((LaunchActivity) topActivity).getActionBarLayout();
            // The classes are handled one after another, so the order of the arguments does not
            // change the result.
            for (Class<?> clz : acts) {
                removeAct(actionBarLayout, clz);
            }
        }
    }

    /**
     * Removes every fragment whose runtime class equals clazz, wherever it sits in the stack. A
     * null layout or an empty stack returns without doing anything.
     */
    public static void removeAct(ActionBarLayout actionBarLayout, Class<?> clazz) {
        if (actionBarLayout == null || ObjectUtils.isEmpty(actionBarLayout.fragmentsStack)) {
            return;
        }
        for (int i = 0; i < actionBarLayout.fragmentsStack.size(); i++) {
            // Class.equals is an exact match here, so instances of subclasses of clazz survive.
            if (actionBarLayout.fragmentsStack.get(i).getClass().equals(clazz)) {
                actionBarLayout.fragmentsStack.get(i).removeSelfFromStack();
                // This steps back for the same reason as in removeActAndTop, so two matching
                // fragments next to each other are both removed.
                i--;
            }
        }
    }

    /**
     * Pushes the connection state of the selected account into every open fragment that shows it,
     * then sets the title overlay text and its tap action.
     */
    public static void updateCurrentConnectionState(int currentAccount) {
        // Events for accounts other than the selected one are ignored, since the UI only reflects
        // the selected account.
        if (currentAccount != UserConfig.selectedAccount) {
            return;
        }
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity instanceof LaunchActivity) {
            // The state is read once and that one value is used for every fragment and for the
            // overlay.
            int state = ConnectionsManager.getInstance(UserConfig.selectedAccount).getConnectionState();

            ActionBarLayout layout = ((LaunchActivity) topActivity).getActionBarLayout();
            if (layout == null) {
                return;
            }
            // Every stacked fragment is updated, not just the visible one, so fragments lower in
            // the stack already show the right state when they come back on top.
            for (BaseFragment fragment : layout.fragmentsStack) {
                if (fragment instanceof ChatActivity) {
                    ChatActivity chatActivity = (ChatActivity) fragment;
                    ChatAvatarContainer avatarContainer = chatActivity.getAvatarContainer();
                    if (avatarContainer != null) {
                        avatarContainer.updateCurrentConnectionState();
                    }
                    // On reaching state 3, each open chat also re-checks auto-download and resumes
                    // its read-id handling.
                    if (state == 3) {//Connected
                        chatActivity.checkAutoDownloadMessages(false);
                        chatActivity.resumeMaxReadIds();
                    }
                } else if (fragment instanceof ProxySettingActivity) {
                    ((ProxySettingActivity) fragment).updateCurrentConnectionState();
                } else if (fragment instanceof DialogsActivity) {
                    ((DialogsActivity) fragment).updateCurrentConnectionState();
                } else if (fragment instanceof MainActivity) {
                    ((MainActivity) fragment).updateCurrentConnectionState();
                }
            }
            // The state is mapped to overlay text. States without a case, including 3, give
            // resourceId 0.
            int resourceId;
            switch (state) {
                case 1://Connecting
                    resourceId = R.string.Connecting;
                    break;
                case 2://WaitingForNetwork
                    resourceId = R.string.WaitingForNetwork;
                    break;
                // While connecting through a proxy, the proxy text is shown only for a user proxy.
                // With no proxy set, or the built-in default, the plain Connecting text is shown.
                case 4://ConnectingToProxy
                    SharedConfig.ProxyInfo info = SharedConfig.currentProxy;
                    if (info == null || ProxyUtil.isDefaultProxy(info)) {
                        resourceId = R.string.Connecting;
                    } else {
                        resourceId = R.string.ConnectingToProxy;
                    }
                    break;
                case 5: // Updating
                    resourceId = R.string.Updating;
                    break;
                case 10: // SelectingNode
                    resourceId = R.string.SelectingNode;
                    break;
                default:
                    resourceId = 0;
            }
            // Only states 1 and 4 get a tap action on the overlay; every other state passes null.
            layout.setTitleOverlayText(resourceId, (state == 1 || state == 4) ? () -> {
                BaseFragment fragment = layout.getLastFragment();
                // Proxy settings are not pushed again when proxy settings or proxy info is already
                // the top fragment, which keeps taps from stacking duplicate screens.
                if (!(fragment instanceof ProxySettingActivity) && !(fragment instanceof ProxyInfoActivity)) {
                    layout.presentFragment(ProxySettingActivity.instance());
                }
            } : null);

        }
    }


    /**
     * Saves the stack bottom to top as integer ids under "fragments". Types that need their
     * arguments also store them under "args" plus the id. A null layout saves nothing, not even
     * the id list.
     */
    public static void saveInstanceState(ActionBarLayout actionBarLayout, Bundle outState) {
        if (actionBarLayout == null) {
            return;
        }

        ArrayList<Integer> ids = new ArrayList<>();
        // Ids are added in stack order, and restoreInstanceState rebuilds in that same order.
        for (BaseFragment fragment : actionBarLayout.fragmentsStack) {
            // The arguments may be null. Only the branches that call putBundle store them.
            Bundle bundle = fragment.getArguments();
            // The instanceof checks run in this order, and the first match wins. A fragment that
            // is none of these types adds no id and is not rebuilt on restore.
            if (fragment instanceof MainActivity) {
                ids.add(58);
            } else if (fragment instanceof DialogsActivity) {
                // The key comes from the id. When two fragments of one type are stacked, such as
                // two chats, the later putBundle replaces the earlier one, so both get the last
                // bundle on restore.
                outState.putBundle("args10", bundle);
                ids.add(10);
            } else if (fragment instanceof ContactsActivity) {
                ids.add(11);
            } else if (fragment instanceof DiscoveryActivity) {
                ids.add(12);
            } else if (fragment instanceof MyActivity) {
                ids.add(13);
            } else if (fragment instanceof UserInfoEditActivity) {
                ids.add(14);
            } else if (fragment instanceof UserAvatarActivity) {
                outState.putBundle("args15", bundle);
                ids.add(15);
            } else if (fragment instanceof SetNicknameActivity) {
                ids.add(16);
            } else if (fragment instanceof ChangeBioActivity) {
                ids.add(17);
            } else if (fragment instanceof MyQrCodeActivity) {
                ids.add(18);
            } else if (fragment instanceof SetGenderActivity) {
                ids.add(19);
            } else if (fragment instanceof RegionActivity) {
                ids.add(20);
            } else if (fragment instanceof RequestVerificationCodeActivity) {
                outState.putBundle("args22", bundle);
                ids.add(22);
            } else if (fragment instanceof ChangeUsernameActivity) {
                ids.add(21);
            } else if (fragment instanceof SwitchAccountActivity) {
                ids.add(23);
            } else if (fragment instanceof UserDetail4Activity) {
                // Id 24 is saved for UserDetail4Activity but rebuilt as UserDetail3Activity in
                // restoreInstanceState.
                outState.putBundle("args24", bundle);
                ids.add(24);
            } else if (fragment instanceof ChatActivity) {
                outState.putBundle("args25", bundle);
                ids.add(25);
            } else if (fragment instanceof LanguageSelectActivity) {
                ids.add(26);
            } else if (fragment instanceof SettingActivity) {
                ids.add(27);
            } else if (fragment instanceof AboutActivity) {
                ids.add(28);
            } else if (fragment instanceof ComplaintsActivity) {
                ids.add(29);
            } else if (fragment instanceof NotificationSettingActivity) {
                ids.add(30);
            } else if (fragment instanceof PrivacySettingActivity) {
                ids.add(32);
            } else if (fragment instanceof DataSettingActivity) {
                ids.add(33);
            } else if (fragment instanceof ChatSettingActivity) {
                ids.add(34);
            } else if (fragment instanceof AddMeActivity) {
                ids.add(35);
            } else if (fragment instanceof BlockedUsersActivity) {
                ids.add(36);
            } else if (fragment instanceof PrivacyControlActivity) {
                outState.putBundle("args37", bundle);
                ids.add(37);
            } else if (fragment instanceof PrivacyUserActivity) {
                outState.putBundle("args38", bundle);
                ids.add(38);
            } else if (fragment instanceof CreateLabelActivity) {
                ids.add(39);
            } else if (fragment instanceof SelectContactsActivity) {
                outState.putBundle("args40", bundle);
                ids.add(40);
            } else if (fragment instanceof UserLabelActivity) {
                outState.putBundle("args41", bundle);
                ids.add(41);
            } else if (fragment instanceof DevicesActivity) {
                ids.add(42);
            } else if (fragment instanceof StorageUsageActivity) {
                ids.add(43);
            } else if (fragment instanceof ProxySettingActivity) {
                ids.add(44);
            } else if (fragment instanceof ProxyInfoActivity) {
                outState.putBundle("args45", bundle);
                ids.add(45);
            } else if (fragment instanceof FontSizeActivity) {
                ids.add(46);
            } else if (fragment instanceof WallpapersListActivity) {
                ids.add(47);
            } else if (fragment instanceof DynamicMain2Activity) {
                ids.add(48);
            } else if (fragment instanceof NearbyPeopleActivity) {
                ids.add(49);
            } else if (fragment instanceof CameraScanActivity) {
                ids.add(50);
            } else if (fragment instanceof StickerStoreActivity) {
                ids.add(51);
            } else if (fragment instanceof WalletActivity) {
                ids.add(52);
            } else if (fragment instanceof AddContactActivity) {
                ids.add(53);
            } else if (fragment instanceof InviteContactsActivity2) {
                ids.add(54);
            } else if (fragment instanceof NewFriendActivity) {
                ids.add(55);
            } else if (fragment instanceof PublishDynamicActivity) {
                ids.add(56);
            } else if (fragment instanceof GroupDetailActivity) {
                outState.putBundle("args57", bundle);
                ids.add(57);
            } else if (fragment instanceof SendBSLocationActivity) {
                ids.add(59);
            } else if (fragment instanceof ShareBSLocationActivity) {
                outState.putBundle("args61", bundle);
                ids.add(61);
            } else if (fragment instanceof ShowBSLocationActivity) {
                outState.putBundle("args60", bundle);
                ids.add(60);
            }
            // saveSelfArgs runs for every stacked fragment, listed or not, and writes into the
            // same outState as the id list and the "args" bundles.
            fragment.saveSelfArgs(outState);
        }
        // The list is written after the loop, so it holds exactly the ids matched above.
        outState.putIntegerArrayList("fragments", ids);
    }

    /**
     * Rebuilds the stack from the keys written by saveInstanceState and appends each fragment to
     * actionBarLayout in the saved order. A null bundle returns at once.
     */
    public static void restoreInstanceState(ActionBarLayout actionBarLayout, Bundle args) {
        if (args == null) {
            return;
        }

        ArrayList<Integer> fragmentIds = args.getIntegerArrayList("fragments");
        for (Integer id : fragmentIds) {
            // Ids saved without arguments have no "args<id>" entry, so getBundle gives null and
            // those constructors or factories receive null.
            Bundle bundle = args.getBundle("args" + id);
            BaseFragment fragment = null;
            // The id checks mirror saveInstanceState. Adding a fragment type means adding one
            // matching branch to each method.
            if (id == 58) {
                fragment = MainActivity.instance();
            } else if (id == 10) {
                fragment = new DialogsActivity(bundle);
            } else if (id == 11) {
                fragment = new ContactsActivity(bundle);
            } else if (id == 12) {
                fragment = DiscoveryActivity.instance();
            } else if (id == 13) {
                fragment = MyActivity.instance();
            } else if (id == 14) {
                fragment = UserInfoEditActivity.instance();
            } else if (id == 15) {
                fragment = UserAvatarActivity.instance(bundle);
            } else if (id == 16) {
                fragment = SetNicknameActivity.instance();
            } else if (id == 17) {
                fragment = new ChangeBioActivity();
            } else if (id == 18) {
                fragment = MyQrCodeActivity.instance();
            } else if (id == 19) {
                fragment = SetGenderActivity.instance();
            } else if (id == 20) {
                fragment = RegionActivity.instance();
            } else if (id == 22) {
                fragment = RequestVerificationCodeActivity.instance(bundle);
            } else if (id == 21) {
                fragment = new ChangeUsernameActivity();
            } else if (id == 23) {
                fragment = new SwitchAccountActivity();
            } else if (id == 24) {
                // Id 24 is saved from UserDetail4Activity but rebuilt here as UserDetail3Activity.
                fragment = UserDetail3Activity.instance(bundle);
            } else if (id == 25) {
                fragment = new ChatActivity(bundle);
            } else if (id == 26) {
                fragment = new LanguageSelectActivity();
            } else if (id == 27) {
                fragment = SettingActivity.instance();
            } else if (id == 28) {
                fragment = AboutActivity.instance();
            } else if (id == 29) {
                fragment = ComplaintsActivity.instance();
            } else if (id == 30) {
                fragment = NotificationSettingActivity.instance();
            } else if (id == 32) {
                fragment = PrivacySettingActivity.instance();
            } else if (id == 33) {
                fragment = DataSettingActivity.instance();
            } else if (id == 34) {
                fragment = ChatSettingActivity.instance();
            } else if (id == 35) {
                fragment = AddMeActivity.instance();
            } else if (id == 36) {
                fragment = BlockedUsersActivity.instance();
            } else if (id == 37) {
                fragment = PrivacyControlActivity.instance(bundle);
            } else if (id == 38) {
                fragment = PrivacyUserActivity.instance(bundle);
            } else if (id == 39) {
                fragment = CreateLabelActivity.instance();
            } else if (id == 40) {
                fragment = SelectContactsActivity.instance(bundle);
            } else if (id == 41) {
                fragment = UserLabelActivity.instance(bundle);
            } else if (id == 42) {
                fragment = DevicesActivity.instance();
            } else if (id == 43) {
                fragment = StorageUsageActivity.instance();
            } else if (id == 44) {
                fragment = ProxySettingActivity.instance();
            } else if (id == 45) {
                fragment = ProxyInfoActivity.instance(bundle);
            } else if (id == 46) {
                fragment = FontSizeActivity.instance();
            } else if (id == 47) {
                // The wallpaper list is always rebuilt with argument 0, because no arguments are
                // saved for it.
                fragment = new WallpapersListActivity(0);
            } else if (id == 48) {
                fragment = DynamicMain2Activity.instance();
            } else if (id == 49) {
                fragment = NearbyPeopleActivity.instance();
            } else if (id == 50) {
                fragment = CameraScanActivity.instance();
            } else if (id == 51) {
                fragment = StickerStoreActivity.instance();
            } else if (id == 52) {
                fragment = WalletActivity.instance();
            } else if (id == 53) {
                fragment = new AddContactActivity();
            } else if (id == 54) {
                fragment = new InviteContactsActivity2();
            } else if (id == 55) {
                fragment = NewFriendActivity.instance();
            } else if (id == 56) {
                // The publish screen is rebuilt with both arguments null, because no arguments are
                // saved for it.
                fragment = PublishDynamicActivity.instance(null, null);
            } else if (id == 57) {
                fragment = GroupDetailActivity.instance(bundle);
            } else if (id == 59) {
                fragment = SendBSLocationActivity.instance();
            } else if (id == 61) {
                fragment = ShareBSLocationActivity.instance(bundle);
            } else if (id == 60) {
                fragment = ShowBSLocationActivity.instance(bundle);
            }
            // restoreSelfArgs runs only when the layout accepts the fragment, so a rejected
            // fragment never reads the shared bundle.
            if (actionBarLayout.addFragmentToStack(fragment)) {
                // The whole saved bundle is passed in, the same one each fragment wrote into
                // through saveSelfArgs.
                fragment.restoreSelfArgs(args);
            }
        }
    }


}
