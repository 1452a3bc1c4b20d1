/*
 * Lets the user pick the chat message font size from a fixed list of eight sizes and previews it
 * live on three sample chat bubbles. On setup the slider is placed at the stored size, and three
 * in-memory messages (one outgoing, two incoming) are wrapped in ChatMessageCell views inside the
 * message container. Each slider move changes the shared Theme.chat_msgTextPaint and re-lays out
 * the cells, so the preview shows the new size before anything is saved. Done stores the chosen
 * size in SharedConfig and the global settings; leaving any other way restores the paint from the
 * stored value.
 */
package org.telegram.ui.mvp.setting.activity;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.ChatMessageCell;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.mvp.setting.FontSizeView;

public class FontSizeActivity extends SimpleActivity {
    @BindView(R.id.ll_messages)
    LinearLayout mLlMessages;
    @BindView(R.id.font_size_view)
    FontSizeView mFontSizeView;

    /**
     * One cell per sample message. The length 3 must match the messageObjects array built in
     * addMessages, because both arrays are indexed together.
     */
    private ChatMessageCell[] mMessagecells = new ChatMessageCell[3];
    /**
     * Sizes in dp, indexed by slider position: position 0 is 14 and position 7 is 30. A position
     * beyond index 7 would throw ArrayIndexOutOfBoundsException in onChangeListener.
     */
    private int[] mFontSizes = new int[]{14,16,18,20,22,25,27,30};
    private int mSelectFontSize;

    public static FontSizeActivity instance() {
        return new FontSizeActivity();
    }

    public FontSizeActivity(){
        // Starts at the stored size, so pressing Done without moving the slider writes nothing.
        mSelectFontSize = SharedConfig.fontSize;
    }

    @Override
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // Compares the event's x and y with the rectangle the slider covers on screen, edges
        // included. A touch inside it returns false, so dragging the slider does not start the
        // swipe-back gesture.
        int[] location = new int[2];
        mFontSizeView.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];
        if (event.getX() >= locationX && event.getX() <= (locationX + mFontSizeView.getWidth())
                && event.getY() >= locationY && event.getY() <= (locationY + mFontSizeView.getHeight())) {
            return false;
        }
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.FontSize));
        addSubmitButton(ResUtil.getS(R.string.Done));
    }

    @Override
    protected void initViewAndData() {
        // Finds the slider position of the stored size; for example, 18 gives index 2. A stored
        // size that is not in the list leaves the slider's default position untouched.
        for (int i = 0; i < mFontSizes.length; i++) {
            if(SharedConfig.fontSize == mFontSizes[i]){
                mFontSizeView.setDefaultPosition(i);
                break;
            }
        }
        addMessages();
    }

    private void addMessages() {
        //消息体
        MessageObject[] messageObjects = new MessageObject[3];
        // Sample timestamps are in seconds. They start one hour before now, with the outgoing
        // message 60 s later and both replies 960 s later.
        int time = (int) (System.currentTimeMillis()/1000) - 3600;
        //消息一
        TLRPC.Message messageOne = new TLRPC.TL_message();
        messageOne.message = ResUtil.getS(R.string.FontSizeTip1);
        messageOne.date = time+60;
        messageOne.dialog_id = 1;
        messageOne.flags = 259;
        messageOne.from_id = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        messageOne.id = 1;
        messageOne.media = new TLRPC.TL_messageMediaEmpty();
        messageOne.out = true;
        messageOne.to_id = new TLRPC.TL_peerUser();
        messageOne.to_id.user_id = 0;
        messageObjects[0] = new MessageObject(UserConfig.selectedAccount, messageOne, true);
        messageObjects[0].resetLayout();
        messageObjects[0].eventId = 1;
        //消息二
        TLRPC.Message messageTwo = new TLRPC.TL_message();
        messageTwo.message = ResUtil.getS(R.string.FontSizeTip2);
        messageTwo.date = time+960;
        messageTwo.dialog_id = 1;
        messageTwo.flags = 259;
        messageTwo.from_id = 777000;
        messageTwo.id = 1;
        messageTwo.media = new TLRPC.TL_messageMediaEmpty();
        messageTwo.out = false;
        messageTwo.to_id = new TLRPC.TL_peerUser();
        messageTwo.to_id.user_id = 0;
        messageObjects[1] = new MessageObject(UserConfig.selectedAccount, messageTwo, true);
        messageObjects[1].resetLayout();
        messageObjects[1].eventId = 1;
        //消息三
        TLRPC.Message messageThree = new TLRPC.TL_message();
        messageThree.message = ResUtil.getS(R.string.FontSizeTip3);
        messageThree.date = time+960;
        messageThree.dialog_id = 1;
        messageThree.flags = 265;
        messageThree.from_id = 777000;
        messageThree.id = 1;
        messageThree.media = new TLRPC.TL_messageMediaEmpty();
        messageThree.out = false;
        messageThree.to_id = new TLRPC.TL_peerUser();
        messageThree.to_id.user_id = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        messageObjects[2] = new MessageObject(UserConfig.selectedAccount, messageThree, true);
        messageObjects[2].eventId = 1;

        messageObjects[2].resetLayout();
        //添加到视图
        for (int i=0; i<mMessagecells.length; i++) {
            // Each cell shows messageObjects[i] and is added full-width, with wrapped height, to
            // the container in array order.
            mMessagecells[i] = new ChatMessageCell(mContext);
            mMessagecells[i].isChat = false;
            mMessagecells[i].setFullyDraw(true);
            mMessagecells[i].setMessageObject(messageObjects[i],null,false,false);
            mLlMessages.addView(mMessagecells[i], LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
    }

    @Override
    protected void initEvent() {
        mFontSizeView.setChangeCallbackListener(new FontSizeView.OnChangeCallbackListener() {
            @Override
            public void onChangeListener(int position) {
                // Maps the slider position to a size; for example, position 3 gives 20, which is
                // applied as 20 dp.
                mSelectFontSize = mFontSizes[position];
                // The paint is shared, so the new size holds outside this screen too until
                // onSubmit or onFragmentDestroy sets it back. Each sample message is reset before
                // its cell is asked to lay out again.
                Theme.chat_msgTextPaint.setTextSize(AndroidUtilities.dp(mSelectFontSize));
                for (int i = 0; i < mMessagecells.length; i++) {
                    mMessagecells[i].getMessageObject().resetLayout();
                    mMessagecells[i].requestLayout();
                }
            }
        });
    }

    @Override
    protected void onSubmit() {
        // Persists only when the choice differs, under the key "fons_size", and commit writes
        // synchronously. Afterwards the paint is set from SharedConfig, which now holds the choice
        // in either case.
        if (mSelectFontSize != SharedConfig.fontSize) {
            SharedConfig.fontSize = mSelectFontSize;
            SharedPreferences.Editor editor = MessagesController.getGlobalMainSettings().edit();
            editor.putInt("fons_size", SharedConfig.fontSize);
            editor.commit();
        }
        Theme.chat_msgTextPaint.setTextSize(AndroidUtilities.dp(SharedConfig.fontSize));
        finishFragment();
    }

    @Override
    public void onFragmentDestroy() {
        // Leaving without Done puts the shared paint back to the stored size.
        Theme.chat_msgTextPaint.setTextSize(AndroidUtilities.dp(SharedConfig.fontSize));
        super.onFragmentDestroy();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_font_size;
    }
}
