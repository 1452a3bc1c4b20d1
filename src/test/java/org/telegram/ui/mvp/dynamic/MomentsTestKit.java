/*
 * Drives the app's screens and the test server to set up moment scenarios: reaching the moments
 * feed from the main screen, making a mutual contact, having the other account publish a moment,
 * and putting a picture into the gallery and picking it on the publish screen. Call
 * addGalleryPhoto before pickGalleryPhoto, because the album grid waits for a picture row. A
 * friend or stranger must exist before publishAsOther, which publishes as ContactsTestUsers' other
 * account and then edits the server's moment state directly.
 */
package org.telegram.ui.mvp.dynamic;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;

import org.telegram.messenger.UserConfig;
import org.telegram.net.BufferRequest;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import standin.server.MomentsHandlers;
import standin.server.TestServer;
import androidx.recyclerview.widget.RecyclerView;

import org.telegram.ui.Screen;
import org.telegram.ui.Gallery;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.chat.fragment.AlbumFragment;
import org.telegram.ui.mvp.dynamic.activity.PublishDynamicActivity;
import org.telegram.ui.fragment.DiscoveryActivity;
import org.telegram.ui.mvp.dynamic.activity.DynamicMain2Activity;
import org.telegram.ui.mvp.main.activity.MainActivity;

import com.guoliao.im.R;

/** The way to the moment screens, and pictures in the device's gallery. */
final class MomentsTestKit {

    private MomentsTestKit() {
    }

    /** Main screen → Discover tab → Moments. */
    static DynamicMain2Activity openMoments(TestApp app) {
        // Both clicks go through views of the MainActivity fragment, so the tab bar must be the
        // top screen when this is called.
        android.view.View main = app.top(MainActivity.class).getFragmentView();
        TestApp.click(main.findViewById(R.id.tab_discovery));
        TestApp.click(main.findViewById(R.id.rl_discovery_friend_circle));
        return app.top(DynamicMain2Activity.class);
    }

    /** A new user on the stand-in who and the signed-in user have each other in their contacts. */
    static TLRPC.User friend(TestApp app, String phone, String name) {
        TLRPC.User friend = ContactsTestUsers.contact(app, phone, name);
        TLRPC.User me = UserConfig.getInstance(UserConfig.selectedAccount).getCurrentUser();
        // This request is sent to the server as OTHER_ACCOUNT and puts the signed-in user, by id
        // and first name, into that account's contacts, which makes the contact relation run both
        // ways.
        TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
        req.id = new TLRPC.TL_inputUser();
        req.id.user_id = me.id;
        req.first_name = me.first_name;
        TestServer.call(ContactsTestUsers.OTHER_ACCOUNT, req);
        return friend;
    }

    /**
     * The user last made (friend(), ContactsTestUsers.stranger()) publishes a moment of text (its #words
     * its topics); the stand-in then gives it a photo (as if one had been uploaded with it). Its id.
     */
    static long publishAsOther(TestApp app, String text, int visibility) {
        com.google.gson.JsonArray topics = new com.google.gson.JsonArray();
        // Each space-separated word that starts with # becomes a topic without its #. For example,
        // "sea #sun #sand" gives the JSON array ["sun","sand"], and the topics are sent as that
        // JSON text.
        for (String word : text.split(" ")) {
            if (word.startsWith("#")) {
                topics.add(word.substring(1));
            }
        }
        ContactsTestUsers.byOther(() -> BufferRequest.baseApi().uploadMoment(text, new java.util.ArrayList<>(), visibility,
                java.util.UUID.randomUUID().toString(), 0, topics.toString(), 0D, 0D, "", "", new java.util.ArrayList<>(), new java.util.ArrayList<>()));
        // The moment the upload created is taken to be the last one in the iteration order of the
        // state's moments map, so this relies on the newest moment coming last.
        MomentsHandlers.MomentsState moments = app.server.state.module(MomentsHandlers.MomentsState.class);
        MomentsHandlers.MomentRec rec = null;
        for (MomentsHandlers.MomentRec m : moments.moments.values()) {
            rec = m;
        }
        // The attached photo uses the moment's id as both the photo id and the location volume_id,
        // so each moment gets a distinct photo. Its single "x" size is 64×48, the same size as the
        // pictures addGalleryPhoto makes.
        TLRPC.TL_messageMediaPhoto media = new TLRPC.TL_messageMediaPhoto();
        media.flags = 1;
        media.photo = new TLRPC.TL_photo();
        media.photo.id = rec.id;
        TLRPC.TL_photoSize size = new TLRPC.TL_photoSize();
        size.type = "x";
        size.w = 64;
        size.h = 48;
        size.location = new TLRPC.TL_fileLocationUnavailable();
        size.location.volume_id = rec.id;
        media.photo.sizes.add(size);
        rec.medias.add(media);
        return rec.id;
    }

    /** On the publish screen: "+" → from the gallery → the first picture → send. */
    static void pickGalleryPhoto(TestApp app, PublishDynamicActivity publish) {
        Screen.tapRow(publish.getFragmentView(), "+");
        Screen.tapInDialog(app.activity.getString(R.string.ChooseFromGallery));
        AlbumFragment album = app.top(AlbumFragment.class);
        RecyclerView grid = album.getFragmentView().findViewById(R.id.base_recycler);
        // a picture, not the list's empty row
        TestApp.waitUntil(() -> grid.getChildCount() > 0 && grid.getChildAt(0).findViewById(R.id.llCheck) != null);
        // Ticks the first picture's check box. btSend then leads back to the publish screen, and
        // app.top asserts that it is on top.
        TestApp.click(grid.getChildAt(0).findViewById(R.id.llCheck));
        TestApp.click(album.getFragmentView().findViewById(R.id.btSend));
        app.top(PublishDynamicActivity.class);
    }

    /** The publish screen's submit button. */
    static void submit(PublishDynamicActivity publish) {
        // The submit button is the action bar menu item looked up under -2.
        TestApp.click(publish.getActionBar().createMenu().getItem(-2));
    }

    /** A picture (a solid blue image) in the device's gallery. */
    static File addGalleryPhoto(TestApp app, String name) throws Exception {
        // A 64×48 ARGB bitmap filled with a single colour, written to the gallery under the given
        // name by Gallery.add.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = Gallery.add(name, bitmap);
        // The user lets the app read the gallery (the album asks for the camera ones too).
        org.robolectric.Shadows.shadowOf(app.activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO);
        return file;
    }
}
