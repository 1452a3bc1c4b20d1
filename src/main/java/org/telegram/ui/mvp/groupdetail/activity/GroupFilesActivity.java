/*
 * Shows a dialog's shared content in a five-tab pager, one GroupFilesFragment per tab, with an
 * action bar (llOption) for acting on checked items. Fragments publish their checked items on the
 * "file_select" bus. The observer keeps the latest FileSelect, updates the count and which icons
 * show, and rebuilds selectedFiles split by dialog. The watch, copy, share and delete handlers all
 * read selectedFiles, so they depend on a selection event having arrived first. Closing the bar
 * (close button, "file_close" event, page change or empty selection) hides it and turns off edit
 * mode on a fragment.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.guoliao.im.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.telegram.base.BaseFPagerAdapter;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.eventbus.FileSelect;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ActivityUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.mvp.groupdetail.fragment.GroupFilesFragment;
import org.telegram.ui.mvp.main.activity.ForwardActivity;

/**
 * Overrides the SimpleActivity hooks and uses its inherited arguments, actionBar and
 * currentAccount.
 */
public class GroupFilesActivity extends SimpleActivity {

    @BindView(R.id.tab)
    TabLayout mTab;
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;
    @BindView(R.id.ll_delete)
    LinearLayout mLlDelete;

    private BaseFPagerAdapter mBaseFPagerAdapter;
    /**
     * Read from the "chat_id" argument; it is also used as the dialog id and as a user id for
     * getUserFull.
     */
    private int mChatId;

    private TLRPC.ChatFull mChatFull;
    private TLRPC.UserFull mUserFull;
    /**
     * Equal to mChatId; a selected message goes to selectedFiles[0] only when its dialog id
     * matches this value.
     */
    private int dialog_id;
    /**
     * Stays 0 unless the chat's full info is cached; it is passed to the delete alert together
     * with selectedFiles.
     */
    private int mergeDialogId;

    /**
     * Indexed by pager and tab position, so its order must match the order in which the adapter
     * shows pages.
     */
    private ArrayList<GroupFilesFragment> fragments = new ArrayList<>();

    /**
     * The last selected page; it is updated only after edit mode on the previous page has been
     * turned off.
     */
    private int currentPos = 0;

    private boolean isCopyShow;
    private boolean isDeleteShow;
    private boolean isShareShow;
    private boolean isWatchShow;

    /**
     * Set when the selection becomes empty or "file_close" arrives, so the observer skips
     * re-showing icons.
     */
    private boolean isClose;

    // index 0: messages of this dialog, index 1: messages of other (migrated) dialogs
    private SparseArray<MessageObject>[] selectedFiles;

    @BindView(R.id.llOption)
    LinearLayout llOption;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.tvSelectNum)
    TextView tvSelectNum;
    @BindView(R.id.ivWatch)
    ImageView ivWatch;
    @BindView(R.id.ivCopy)
    ImageView ivCopy;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;

    private FileSelect fileSelect;

    private Observer<FileSelect> fileSelectObserver;
    private Observer<String> fileCloseObserver;

    /**
     * Selects the title and, after initActionBar, treats 0 as the group-chat case in setDelete and
     * setWatch.
     */
    private int fileType;

    public GroupFilesActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // A missing argument defaults to 0.
        mChatId = arguments.getInt("chat_id", 0);
        fileType = arguments.getInt("file_type", 0);

        mChatFull = MessagesController.getInstance(UserConfig.selectedAccount).getChatFull(mChatId);
        mUserFull = MessagesController.getInstance(UserConfig.selectedAccount).getUserFull(mChatId);
        final TLRPC.Dialog dialog = MessagesController.getInstance(UserConfig.selectedAccount).dialogs_dict.get((long) mChatId);
        dialog_id = mChatId;
        if (mChatFull != null) {
            // Chat ids are negated to form dialog ids; for example, migrated_from_chat_id 42 gives
            // -42.
            mergeDialogId = -mChatFull.migrated_from_chat_id;
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Titles are keyed by fileType; a fileType outside 0..3 makes SparseArray.get return null
        // and the title null.
        SparseArray sparseArray = new SparseArray();
        sparseArray.put(0, ResUtil.getS(R.string.GroupFiles));
        sparseArray.put(1,ResUtil.getS(R.string.UserDetailMoreInfo));
        sparseArray.put(2,ResUtil.getS(R.string.SavedMessages));
        sparseArray.put(3,ResUtil.getS(R.string.ChannelFile));
        actionBar.setTitle((String) sparseArray.get(fileType));

        // Runs after the title is set, so type 3 keeps its own title but behaves like 0 for the
        // fragments, delete and watch.
        if (fileType == 3) fileType = 0;
    }

    /**
     * Tab kinds handed to each fragment; voice is also compared with FileSelect.getFileType to
     * decide whether copy is offered.
     */
    private final static int sharedMedia = 10;
    private final static int files = 11;
    private final static int voice = 12;
    private final static int musics = 15;
    private final static int links = 14;

    @Override
    protected void initViewAndData() {
        // All five fragments are created up front and kept in fragments; the adapter only hands
        // them out by index.
        fragments.add(GroupFilesFragment.instance(fileType, mChatId, sharedMedia).setRefreshNow(true));
        fragments.add(GroupFilesFragment.instance(fileType, mChatId, files).setRefreshNow(true));
        fragments.add(GroupFilesFragment.instance(fileType,mChatId, voice).setRefreshNow(true));
        fragments.add(GroupFilesFragment.instance(fileType,mChatId, musics).setRefreshNow(true));
        fragments.add(GroupFilesFragment.instance(fileType,mChatId, links).setRefreshNow(true));

        // Each time the adapter asks for page i it returns the cached fragment with edit mode
        // reset.
        mBaseFPagerAdapter = new BaseFPagerAdapter(this, Arrays.asList(new String[]{ResUtil.getS( R.string.SharedMediaTab2), ResUtil.getS(R.string.SharedFilesTab2), ResUtil.getS(R.string.SharedLinksTab2), ResUtil.getS(R.string.SharedDynamicTab2),ResUtil.getS( R.string.SharedGIFsTab2)}), (i) -> {
            GroupFilesFragment fragment = fragments.get(i);
            fragment.setIsEdit(false);
            return fragment;
        });
        mVpContainer.setAdapter(mBaseFPagerAdapter);

        mTab.setupWithViewPager(mVpContainer);

        // The older delete bar is always hidden; llOption is the bar that shows instead.
        mLlDelete.setVisibility(View.GONE);

        mVpContainer.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // currentPos still holds the previous page here, so edit mode is turned off on the
                // page being left.
                if (llOption.getVisibility() == View.VISIBLE){
                    closeView();
                    fragments.get(currentPos).setIsEdit(false);
                }

                currentPos = position;
            }
        });

        // Icons that appear scale in over 200 ms; the other transitions are null, so hiding is
        // instant.
        LayoutTransition layoutTransition = new LayoutTransition();
        ObjectAnimator animator = ObjectAnimator.ofFloat(null,View.SCALE_Y,0.1f,1f);
        animator.setDuration(200);
        layoutTransition.setAnimator(LayoutTransition.APPEARING,animator);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING,null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,null);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING,null);
        llOption.setLayoutTransition(layoutTransition);

    }

    /**
     * Hides every icon as well as the bar, so the next selection event starts from gone icons and
     * each shown icon animates in.
     */
    private void closeView(){
        ivClose.setVisibility(View.GONE);
        tvSelectNum.setVisibility(View.GONE);
        ivWatch.setVisibility(View.GONE);
        ivCopy.setVisibility(View.GONE);
        ivShare.setVisibility(View.GONE);
        ivDelete.setVisibility(View.GONE);
        llOption.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent() {
        // observeForever stays registered until onFragmentDestroy; the llOption null check skips
        // events arriving after unbind has cleared the views.
        LiveEventBus.get("file_select", FileSelect.class).observeForever(fileSelectObserver = (fileSelect) -> {
            if (llOption == null) return;

            this.fileSelect = fileSelect;

            // Only the first event after a close shows the bar, close icon and count; later events
            // leave them visible.
            if (llOption.getVisibility() != View.VISIBLE){
                llOption.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                tvSelectNum.setVisibility(View.VISIBLE);
            }

            // Defaults that the count check below may narrow.
            isShareShow = true;
            isDeleteShow = true;
            // Copy is offered only for voice-type selection events.
            isCopyShow = fileSelect.getFileType() == voice;
            isWatchShow = true;

            this.isClose = false;

            // fromIterable with no scheduler runs synchronously, so the count and isClose are set
            // before the check further down. Example: 3 checked gives "3" with watch and copy
            // hidden; 0 checked closes the bar.
            Flowable.fromIterable(fileSelect.getGroupFilesBeans())
                    .filter(groupFilesBean -> groupFilesBean.isCheck)
                    .toList().subscribe(l -> {
                tvSelectNum.setText(l.size() + "");

                isWatchShow = l.size() <= 1;
                if (l.size() > 1) isCopyShow = false;

                if (l.size() == 0) {
                    setClose();
                    this.isClose = true;
                }
            });

            // Rebuilt from scratch on each event, so unchecked items drop out; keys are message
            // ids, so duplicate ids collapse into one entry.
            selectedFiles = new SparseArray[]{new SparseArray<>(), new SparseArray<>()};
            Flowable.fromIterable(fileSelect.getGroupFilesBeans())
                    .filter(groupFilesBean -> groupFilesBean.isCheck)
                    .map(groupFilesBean -> groupFilesBean.messageObject)
                    .subscribe((messageObject)-> {
                        // Messages from this dialog go to slot 0; all others, such as those from a
                        // merged dialog, go to slot 1.
                        int loadIndex = messageObject.getDialogId() == dialog_id ? 0 : 1;
                        selectedFiles[loadIndex].put(messageObject.getId(), messageObject);
                    });

            // An empty selection has already closed the bar, and showing icons now would reopen
            // part of it.
            if (this.isClose) return;

            ivWatch.setVisibility(isWatchShow ? View.VISIBLE : View.GONE);
            ivCopy.setVisibility(isCopyShow ? View.VISIBLE : View.GONE);
            ivShare.setVisibility(isShareShow ? View.VISIBLE : View.GONE);
            ivDelete.setVisibility(isDeleteShow ? View.VISIBLE : View.GONE);
        });

        //关闭面板
        LiveEventBus.get("file_close", String.class).observeForever(fileCloseObserver = (v) -> {
            if (llOption == null) return;

            setClose();
            this.isClose = true;
        });
    }

    @OnClick(R.id.ivClose)
    public void setClose(){
        closeView();
        fragments.get(mTab.getSelectedTabPosition()).setIsEdit(false);
    }

    @OnClick(R.id.ivDelete)
    public void setDelete(){
        TLRPC.User user = null;
        TLRPC.Chat chat = null;
        TLRPC.EncryptedChat encryptedChat = null;
        if (fileType == 0) {
            chat = MessagesController.getInstance(currentAccount).getChat(mChatId);
        } else {
            if (mChatId == 0) {
                encryptedChat = MessagesController.getInstance(currentAccount).getEncryptedChat(mChatId >> 32);
            } else {
                if (mChatId > 0) {
                    user = MessagesController.getInstance(currentAccount).getUser(mChatId);
                } else {
                    chat = MessagesController.getInstance(currentAccount).getChat(-mChatId);
                }
            }
        }
        // The callback removes the checked rows from the current tab's fragment and closes the
        // bar.
        AlertsCreator.createDeleteMessagesAlert(this, user, chat, encryptedChat, null, mergeDialogId, null, selectedFiles, null, false, 1, () -> {
            fragments.get(mTab.getSelectedTabPosition()).deleteSelect();
            setClose();
        });
    }

    @OnClick(R.id.ivShare)
    public void setShare(){
        Bundle args = new Bundle();
        args.putBoolean("onlySelect", true);
        args.putInt("dialogsType", 3);
        ForwardActivity forwardActivity = ForwardActivity.instance();
        // The delegate receives the chosen dialog ids and an optional text message typed in
        // ForwardActivity.
        forwardActivity.setDelegate((fragment, dids, message, param) -> {
            ArrayList<MessageObject> fmessages = new ArrayList<>();
            // Slot 1 is gathered first, then slot 0, each sorted by ascending id, and ids that are
            // not positive are skipped. Example: slot 1 {7} and slot 0 {5, 3} give [7, 3, 5]. Both
            // slots are cleared afterwards, so a second pass would send nothing.
            for (int a = 1; a >= 0; a--) {
                ArrayList<Integer> ids = new ArrayList<>();
                for (int b = 0; b < selectedFiles[a].size(); b++) {
                    ids.add(selectedFiles[a].keyAt(b));
                }
                Collections.sort(ids);
                for (Integer id : ids) {
                    if (id > 0) {
                        fmessages.add(selectedFiles[a].get(id));
                    }
                }
                selectedFiles[a].clear();
            }
            actionBar.hideActionMode();
            for (int a = 0; a < dids.size(); a++) {
                long did = dids.get(a);
                // The optional text goes to each target before the forwarded messages.
                if (message != null) {
                    SendMessagesHelper.getInstance(currentAccount).sendMessage(message.toString(), did, null, null, true, null, null, null, true, 0);
                }
                SendMessagesHelper.getInstance(currentAccount).sendMessage(fmessages, did, true, 0);
            }
            // Expects at least one chosen dialog; only the first one is opened.
            long did = dids.get(0);
            // A positive lower half is a user, a negative one is a chat, and zero means the high
            // half is an encrypted chat id. Example: did -42 gives chat_id 42.
            int lower_part = (int) did;
            int high_id = (int) (did >> 32);
            Bundle args1 = new Bundle();
            args1.putBoolean("scrollToTopOnResume", true);
            if (lower_part != 0) {
                if (lower_part > 0) {
                    args1.putInt("user_id", lower_part);
                } else if (lower_part < 0) {
                    args1.putInt("chat_id", -lower_part);
                }
            } else {
                args1.putInt("enc_id", high_id);
            }
            if (MessagesController.getInstance(currentAccount).checkCanOpenChat(args1, fragment)) {
                // Existing ChatActivity screens are removed before the new one is presented.
                ActivityUtil.removeAct(ChatActivity.class);
                presentFragment(new ChatActivity(args1), true);
            }
        });
        presentFragment(forwardActivity);
    }

    @OnClick(R.id.ivWatch)
    public void setWatch(){
        // Runs only when exactly one message sits in the slot chosen by fileType, so keyAt(0)
        // below is that message.
        if (selectedFiles[fileType == 0 ? 1 : 0].size() != 1) {
            return;
        }
        int loadIndex = fileType == 0 ? 1 : 0;
        int lower_part = dialog_id;
        int high_part = dialog_id >> 32;
        // For the group case the id is negated into chat dialog form. Example: mChatId 100 gives
        // -100 and a lookup of chat 100.
        if (fileType == 0) lower_part = -lower_part;
        Bundle args = new Bundle();

        if (lower_part != 0) {
            if (lower_part > 0) {
                args.putInt("user_id", lower_part);
            } else if (lower_part < 0) {
                TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat(-lower_part);
                // A chat that has moved to a channel opens in that channel, and the old id is kept
                // under "migrated_to". Example: chat 100 moved to channel 555 gives migrated_to
                // -100 and chat_id 555.
                if (chat != null && chat.migrated_to != null) {
                    args.putInt("migrated_to", lower_part);
                    lower_part = -chat.migrated_to.channel_id;
                }
                args.putInt("chat_id", -lower_part);
            }
        } else {
            args.putInt("enc_id", high_part);
        }
        args.putInt("message_id", selectedFiles[loadIndex].keyAt(0));
        // Tells open chat screens to close before the new ChatActivity is shown at the selected
        // message.
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.closeChats);
        presentFragment(new ChatActivity(args), true);
    }

    @OnClick(R.id.ivCopy)
    public void setCopy(){
        // Joins the selected messages, slot 1 first and then slot 0, each in descending id order
        // with a blank line between them. Because name is false, no sender headers are added.
        // Nothing is copied and no toast is shown if the result is empty.
        String str = "";
        int previousUid = 0;
        for (int a = 1; a >= 0; a--) {

            ArrayList<Integer> ids = new ArrayList<>();
            for (int b = 0; b < selectedFiles[a].size(); b++) {
                ids.add(selectedFiles[a].keyAt(b));
            }
            Collections.sort(ids, Collections.reverseOrder());
            for (int c = 0; c < ids.size(); c++) {
                Integer messageId = ids.get(c);
                MessageObject messageObject = selectedFiles[a].get(messageId);
                if (str.length() != 0) {
                    str += "\n\n";
                }

                str += getMessageContent(messageObject, previousUid, false);
                previousUid = messageObject.messageOwner.from_id;
            }
        }

        if (str.length() != 0) {
            AndroidUtilities.addToClipboard(str);
            MyToastUtil.showShort(R.string.TextCopied);
        }
    }

    /**
     * When name is true and the sender differs from previousUid, the text is prefixed with the
     * user's name or the chat's title. The body is the raw message for text or animated emoji and
     * for media that carry a message; otherwise it is messageText.
     */
    private String getMessageContent(MessageObject messageObject, int previousUid, boolean name) {
        String str = "";
        if (name && messageObject.messageOwner.from_id != previousUid) {
            if (messageObject.messageOwner.from_id > 0) {
                TLRPC.User user = getMessagesController().getUser(messageObject.messageOwner.from_id);
                if (user != null) {
                    str = ContactsController.formatName(user.first_name, user.last_name) + ":\n";
                }
            } else if (messageObject.messageOwner.from_id < 0) {
                TLRPC.Chat chat = getMessagesController().getChat(-messageObject.messageOwner.from_id);
                if (chat != null) {
                    str = chat.title + ":\n";
                }
            }
        }

        if ((messageObject.type == 0 || messageObject.isAnimatedEmoji()) && messageObject.messageOwner.message != null) {
            str += messageObject.messageOwner.message;
        } else if (messageObject.messageOwner.media != null && messageObject.messageOwner.message != null) {
            str += messageObject.messageOwner.message;
        } else {
            str += messageObject.messageText;
        }

        return str;
    }

    /**
     * Builds the two arguments that initParams reads back.
     */
    public static GroupFilesActivity instance(int fileType, int mChatId) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", mChatId);
        bundle.putInt("file_type", fileType);
        return new GroupFilesActivity(bundle);
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Swipe-back works only on the first page, so horizontal swipes on the other pages go to
        // the pager.
        return mVpContainer.getCurrentItem() == 0;
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_files;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Both observers were registered with observeForever and would keep receiving events for
        // this screen unless removed here.
        if (fileSelectObserver != null) {
            LiveEventBus.get("file_select", FileSelect.class).removeObserver(fileSelectObserver);
        }
        if (fileCloseObserver != null) {
            LiveEventBus.get("file_close", String.class).removeObserver(fileCloseObserver);
        }
    }
}
