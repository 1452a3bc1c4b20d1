/*
 * Shows a chat's QR code card with its avatar, title, a QR bitmap built from a uuid and a hint
 * with the expiry date, plus a bottom menu to forward, save, copy a link or reset the code. The
 * payload comes from the presenter: showQrCode() with no cached JSON calls getQrCodeUuid, and the
 * contract callback showQrCode(String) parses the reply, caches it in mQrJson and draws it. Saving
 * and forwarding share one path: they ask for storage permission, render mLlContainer to a bitmap
 * and write it to the gallery. Forwarding then opens a chat picker and sends that file to each
 * chosen dialog.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageUtils;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.base.BaseActivity;
import org.telegram.messenger.AccountInstance;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ImageUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.QrCodeUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.mvp.groupdetail.contract.GroupQrCodeContract;
import org.telegram.ui.mvp.groupdetail.presenter.GroupQrCodePresenter;
import org.telegram.ui.mvp.main.activity.ForwardActivity;

/**
 * 群二维码
 */
public class GroupQrCodeActivity extends BaseActivity<GroupQrCodePresenter> implements GroupQrCodeContract.View {

    @BindView(R.id.mLlContainer)
    LinearLayout mLlContainer;
    @BindView(R.id.mIvAvatar)
    ImageView mIvAvatar;
    @BindView(R.id.mTvNickName)
    TextView mTvNickName;
    @BindView(R.id.mTvHint)
    TextView mTvHint;
    @BindView(R.id.mIvQrCode)
    ImageView mIvQrCode;
    private int mChatId;
    private TLRPC.Chat mChat;
    private BottomListDialog mBottomListDialog;
    private TLRPC.ChatFull mChatFull;
    /**
     * Parsed QR payload, read for "uuid" and "date" (in seconds). It stays null until
     * showQrCode(String) parses a reply, and while it is null, showQrCode() requests one.
     */
    private JSONObject mQrJson;

    public GroupQrCodeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // A missing chat_id falls back to 0. mChat and mChatFull are read from the controller's
        // local cache; copyLink checks both for null before using them.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The same screen serves channels, so the title switches on whether the chat is a group.
        actionBar.setTitle(ChatObject.isGroup(mChat) ? ResUtil.getS(R.string.GroupQrCodeCard) : ResUtil.getS(R.string.ChannelQrCodeCard));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        AvatarUtil.loadAvatar(mChat, mIvAvatar);
        mTvNickName.setText(mChat.title);
        // mQrJson is still null here unless a reply has already arrived, so this call normally
        // just sends the uuid request.
        showQrCode();
        addMoreButton(R.drawable.ic_ab_other);
        // initEvent dereferences mBottomListDialog, so the dialog has to be built before listeners
        // are attached.
        initBottomDialog();
    }

    @Override
    protected void initEvent() {
        // The ids match those assigned in initBottomDialog: 13 forward, 10 save, 11 copy link, 12
        // reset. Any other id does nothing.
        mBottomListDialog.setOnItemClickListener(itemId -> {
            switch (itemId) {
                case 12:
                    // Only calls the presenter; the QR image changes only when showQrCode(String)
                    // is next called.
                    mPresenter.resetQrCodeUuid(mChatId);
                    break;
                case 10:
                    saveQrCode();
                    break;
                case 11:
                    copyLink();
                    break;
                case 13:
                    forwardQrCode();
                    break;
            }
        });
    }

    /**
     * Builds the public link from the account's link prefix and the chat username; a chat without
     * a username uses its invite link if one is known, otherwise nothing is copied.
     */
    private void copyLink() {
        if (mChat == null) return;
        try {
            String link;
            if (!TextUtils.isEmpty(mChat.username)) {
                link = "https://" + MessagesController.getInstance(currentAccount).linkPrefix + "/" + mChat.username;
            } else if (mChatFull != null && mChatFull.exported_invite != null && !TextUtils.isEmpty(mChatFull.exported_invite.link)) {
                link = mChatFull.exported_invite.link;
            } else {
                return;
            }
            AndroidUtilities.addToClipboard(link);
            MyToastUtil.showShort(R.string.LinkCopied);
        } catch (Exception e) {
            // Any exception while building or copying the link is logged, and no toast is shown.
            FileLog.e(e);
        }
    }

    private void forwardQrCode() {
        // Both storage permissions are requested together, and the subscription is handed to the
        // presenter through addDisposable. If the user denies them, nothing happens.
        mPresenter.addDisposable(new RxPermissions(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Bitmap bitmap = ImageUtils.view2Bitmap(mLlContainer);
                        String path = ImageUtil.saveImageToGallery(mContext, bitmap);
                        // A null or empty path means the gallery save produced no file, so the
                        // picker is never opened.
                        if (!TextUtils.isEmpty(path)) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("onlySelect", true);
                            bundle.putInt("dialogsType", 3);
                            ForwardActivity fragment = ForwardActivity.instance();
                            fragment.setDelegate(new DialogsActivity.DialogsActivityDelegate() {
                                @Override
                                public void didSelectDialogs(BaseFragment fragment, ArrayList<Long> dids, CharSequence message, boolean param) {
                                    ChatActivity chatActivity = null;
                                    // With exactly one target, that chat is opened as well. With
                                    // several, no chat opens and the picker is closed at the end.
                                    if (dids.size() == 1) {
                                        long did = dids.get(0);
                                        // A dialog id packs two ints. A positive low half is a
                                        // user id, a negative one is a negated chat id, and when
                                        // it is zero the high half holds an encrypted chat id.
                                        // Example: did -42 gives chat_id 42, and did 7L << 32
                                        // gives lower_part 0 and enc_id 7.
                                        int lower_part = (int) did;
                                        int high_id = (int) (did >> 32);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("scrollToTopOnResume", true);
                                        if (lower_part != 0) {
                                            if (lower_part > 0) {
                                                bundle.putInt("user_id", lower_part);
                                            } else if (lower_part < 0) {
                                                bundle.putInt("chat_id", -lower_part);
                                            }
                                        } else {
                                            bundle.putInt("enc_id", high_id);
                                        }
                                        // If the single chosen chat cannot be opened, the method
                                        // returns before anything is sent.
                                        if (!MessagesController.getInstance(UserConfig.selectedAccount).checkCanOpenChat(bundle, fragment)) {
                                            return;
                                        }
                                        chatActivity = new ChatActivity(bundle);
                                    }
                                    // Each selected dialog gets the saved image first, then the
                                    // typed message as a separate text if it is not empty.
                                    for (int a = 0; a < dids.size(); a++) {
                                        long did = dids.get(a);
                                        AccountInstance accountInstance = AccountInstance.getInstance(UserConfig.selectedAccount);
                                        if (chatActivity != null) {
                                            // chatActivity is non-null only when one dialog was
                                            // chosen, so this runs at most once.
                                            presentFragment(chatActivity, true, false);
                                        }

                                        ArrayList<SendMessagesHelper.SendingMediaInfo> photos = new ArrayList<>();
                                        SendMessagesHelper.SendingMediaInfo info = new SendMessagesHelper.SendingMediaInfo();
                                        // Every dialog is sent the same gallery file at path.
                                        info.uri = Uri.fromFile(new File(path));
                                        photos.add(info);
                                        SendMessagesHelper.prepareSendingMedia(accountInstance, photos, did, null, null, false, false, null, true, 0);

                                        if (!TextUtils.isEmpty(message)) {
                                            SendMessagesHelper.prepareSendingText(accountInstance, message.toString(), did, true, 0);
                                        }
                                    }
                                    // Only the multi-target case closes the picker here; in the
                                    // single-target case the chat was opened above instead.
                                    if (fragment != null && chatActivity == null) {
                                        fragment.finishFragment();
                                    }
                                }
                            });
                            presentFragment(fragment);
                        }
                    }
                }));
    }

    /**
     * Follows the same render-and-save path as forwarding but asks only for write permission. A
     * toast confirms a non-empty path, and a failed save produces no message.
     */
    private void saveQrCode() {
        mPresenter.addDisposable(new RxPermissions(mActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Bitmap bitmap = ImageUtils.view2Bitmap(mLlContainer);
                        String path = ImageUtil.saveImageToGallery(mContext, bitmap);
                        if (!TextUtils.isEmpty(path)) MyToastUtil.showShort(R.string.SaveAlbumHint);
                    }
                }));
    }

    @Override
    public void showQrCode(String qrCode) {
        try {
            // The JSONObject constructor throws before the assignment, so malformed input leaves
            // the earlier mQrJson and the shown image unchanged.
            mQrJson = new JSONObject(qrCode);
            showQrCode();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showQrCode() {
        // This is the only place that asks the presenter for a uuid.
        if (mQrJson == null) {
            mPresenter.getQrCodeUuid(mChatId);
            return;
        }
        try {
            // The QR content is a fixed prefix followed by the uuid, drawn at 400 by 400 pixels. A
            // missing "uuid" key throws, and nothing is drawn.
            Bitmap qrCode = QrCodeUtil.createQRCode("2_bhwl" + mQrJson.getString("uuid"), 400, 400, null);
            mIvQrCode.setImageBitmap(qrCode);
            // If "date" is missing, the QR bitmap is already set by this point and only the hint
            // stays unchanged.
            SimpleDateFormat format = new SimpleDateFormat(ResUtil.getS(R.string.formatterMonth));
            // valid for one week after the creation date
            long date = mQrJson.getLong("date") * 1000L + 604800000L;
            // date is in seconds. For example, 1000 becomes 1,000,000 ms plus 604,800,000, giving
            // 605,800,000 ms since the epoch, which the resource pattern formats into the hint.
            mTvHint.setText(ResUtil.getS(R.string.GroupQrCodeHint2, format.format(new Date(date))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMoreClick() {
        // Reuses the single dialog built in initBottomDialog instead of creating a new one on each
        // tap.
        showDialog(mBottomListDialog);
    }

    /**
     * The insertion order is the order the menu shows; the numeric ids are what initEvent switches
     * on.
     */
    private void initBottomDialog() {
        List<BottomListAdapter.Item> items = new ArrayList<>();
        items.add(new BottomListAdapter.Item(13, 0, ResUtil.getS(R.string.ForwardFriends)));
        items.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.SavePicture)));
        items.add(new BottomListAdapter.Item(11, 0, ResUtil.getS(R.string.CopyLink)));
        // Reset is listed only when canEditChat allows it, so case 12 cannot be chosen otherwise.
        if (ChatObject.canEditChat(mChat)) {
            items.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.ResetQrCode)));
        }
        mBottomListDialog = new BottomListDialog(mContext, items);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_qr_code;
    }

    /**
     * initParams reads chat_id from this bundle and nothing else.
     */
    public static GroupQrCodeActivity instance(int chatId) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        return new GroupQrCodeActivity(bundle);
    }
}
