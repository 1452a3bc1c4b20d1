/*
 * Exercises the group QR card screen against the test server. One test reads the card's code
 * straight from the server, resets it through the more menu, and checks that the server no longer
 * maps the old code to the group while the new code does. The other tests save the card image,
 * forward it to a second chat, and copy the invite link once one has been exported. The private
 * helpers pick menu entries by their label in the dialog the menu opens, and call the server's
 * code lookups by their request ids.
 */
package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertEquals;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.entity.response.CommonLong;
import org.telegram.entity.response.CommonString;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Gallery;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.activity.GroupQrCodeActivity;
import org.telegram.ui.mvp.main.activity.ForwardActivity;

import com.guoliao.im.R;

import standin.server.TestServer;

/** The group's QR card (groupdetail-11): shown with its expiry, reset by an admin, saved to the gallery and forwarded. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeTest extends GroupTestChats {
    /** BaseApi's ids of getQrCodeUuid and getIdByUuid. */
    private static final int GET_QR_CODE_UUID = 968247936;
    private static final int GET_ID_BY_UUID = -485776752;

    @Test
    public void resettingTheCardMakesTheOldCodeLeadNowhere() throws JSONException {
        TLRPC.Chat group = create("Card", 0);
        Bundle args = new Bundle();
        args.putInt("chat_id", group.id);
        GroupQrCodeActivity screen = app.present(new GroupQrCodeActivity(args));
        TextView hint = screen.getFragmentView().findViewById(R.id.mTvHint);
        // A non-empty hint means the screen has filled in its card, so the menu is not used before
        // that.
        waitUntil(() -> hint.length() > 0);
        String old = uuid(group.id);
        // chatOf returns a long. The int id is widened, so the two are compared as numbers.
        assertEquals(group.id, chatOf(old));

        choose(screen, R.string.ResetQrCode);
        // The reset reaches the server asynchronously, so the test polls until the server's code
        // differs from the one read before.
        waitUntil(() -> !old.equals(uuid(group.id)));
        // A code that no longer points at any chat is answered with 0.
        assertEquals(0, chatOf(old));
        assertEquals(group.id, chatOf(uuid(group.id)));
    }

    @Test
    public void theCardIsSavedToTheGalleryAndForwardedToAChat() {
        // Storage permissions are granted up front, so saving the picture already has them when it
        // runs.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TLRPC.Chat group = create("Card", 0);
        TLRPC.Chat friends = create("Friends", 0);
        GroupQrCodeActivity screen = app.present(GroupQrCodeActivity.instance(group.id));
        TextView hint = screen.getFragmentView().findViewById(R.id.mTvHint);
        waitUntil(() -> hint.length() > 0);

        choose(screen, R.string.SavePicture);
        assertEquals(ResUtil.getS(R.string.SaveAlbumHint), ShadowToast.getTextOfLatestToast());
        // Exactly one saved image is expected for the single save.
        assertEquals(1, Gallery.saved().size());

        choose(screen, R.string.ForwardFriends);
        View picker = app.top(ForwardActivity.class).getFragmentView();
        waitUntil(() -> Screen.texts(picker).contains("Friends"));
        Screen.tapRow(picker, "Friends");
        // Tapping the row opens the chosen chat, so that chat must be the screen on top. The photo
        // reaches the server later, hence the wait on its history.
        assertEquals(friends.id, app.top(ChatActivity.class).getCurrentChat().id);
        waitUntil(() -> serverHistory(friends.id).stream().anyMatch(m -> m.media instanceof TLRPC.TL_messageMediaPhoto));
    }

    @Test
    public void aPrivateGroupsCardCopiesItsInviteLink() {
        TLRPC.Chat group = create("Card", 0);
        TLRPC.TL_messages_exportChatInvite req = new TLRPC.TL_messages_exportChatInvite();
        req.peer = controller().getInputPeer(-group.id);
        // The invite is exported by a direct server call, not through the app. serverFull then
        // reloads the chat's full info, so the app has the link before the card opens.
        TLRPC.ExportedChatInvite invite = TestServer.call(account(), req);
        serverFull(group.id);
        choose(app.present(GroupQrCodeActivity.instance(group.id)), R.string.CopyLink);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite.link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Picks the item of the card's more menu. */
    private static void choose(GroupQrCodeActivity screen, int item) {
        click(screen.getActionBar().createMenu().getItem(-3));
        click(row(ResUtil.getS(item)));
    }

    /**
     * Finds the entry by its exact text in the latest dialog. It then climbs to the nearest
     * ancestor with a click listener, because the label view itself is not the one that handles
     * taps.
     */
    private static android.view.View row(String text) {
        // Runs pending work first, so the dialog the menu opened is showing before it is searched.
        TestApp.idle();
        android.view.View view = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    private static String uuid(int chatId) {
        CommonString answer = TestServer.call(account(), new CommonString().addParam(GET_QR_CODE_UUID).addParam(2).addParam((long) chatId));
        try {
            // The answer's result is JSON text, and only its uuid field is read.
            return new JSONObject(answer.result).getString("uuid");
        } catch (JSONException e) {
            // Wrapping the checked exception lets uuid be called inside waitUntil lambdas, which
            // cannot throw JSONException.
            throw new IllegalStateException(e);
        }
    }

    private static long chatOf(String uuid) {
        CommonLong answer = TestServer.call(account(), new CommonLong().addParam(GET_ID_BY_UUID).addParam(uuid));
        // A code that points at no chat comes back as 0, which the reset test relies on.
        return answer.result;
    }
}
