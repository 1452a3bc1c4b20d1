/*
 * Exercises the sticker store, a set's detail page, the my-sets screen and custom stickers against
 * the test server's catalogue, checking both what the screens show and what the server keeps.
 * setUp clears the selected account's MediaDataController before signing up, then keeps that
 * controller in stickers, which both the screens and the test read. The server's side is read
 * either through installedOnServer, which reloads the list, or by calling the server directly.
 * RecyclerViews are measured and laid out by hand so their view holders exist, and native graphics
 * mode gives the decoded bitmaps real pixels for the colour checks.
 */
package org.telegram.ui.mvp.stickerstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.waitUntil;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.MediaDataController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.RLottieDrawable;
import org.telegram.ui.Components.dialog.StickerDialog;
import org.telegram.ui.Gallery;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.stickerstore.activity.StickerDetailActivity;
import org.telegram.ui.mvp.stickerstore.activity.StickerSettingActivity;
import org.telegram.ui.mvp.stickerstore.activity.StickerSingleActivity;
import org.telegram.ui.mvp.stickerstore.activity.StickerStoreActivity;

import standin.server.StickersHandlers;
import standin.server.TestServer;

/** The sticker store, a set's page and my sets, against the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerStoreTest {
    private TestApp app;
    private MediaDataController stickers;

    @Before
    public void setUp() {
        // The controller is cleaned up before the new user exists, so cached sets and featured
        // lists from an earlier test in the same process do not carry over.
        MediaDataController.getInstance(UserConfig.selectedAccount).cleanup();
        app = TestApp.signUp("13700000001", "Sticker");
        stickers = MediaDataController.getInstance(UserConfig.selectedAccount);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** The sets the server holds for this account, asked anew. */
    private ArrayList<Long> installedOnServer() {
        stickers.loadStickers(MediaDataController.TYPE_IMAGE, false, true);
        // Idling lets the load's reply arrive before the cached list is read; the reorder test
        // compares the order of the list returned here.
        TestApp.idle();
        ArrayList<Long> ids = new ArrayList<>();
        for (TLRPC.TL_messages_stickerSet set : stickers.getStickerSets(MediaDataController.TYPE_IMAGE)) {
            ids.add(set.set.id);
        }
        return ids;
    }

    private static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.base_recycler);
        // A list with no window has no size and binds no rows; an exact 1080 by 5000 measure and
        // layout makes it create holders for the rows that fit, so
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The store opened from the main screen's Discover tab, once its featured page lists the server's sets. */
    private RecyclerView openStore() {
        View main = app.top(MainActivity.class).getFragmentView();
        click(main.findViewById(R.id.tab_discovery));
        click(main.findViewById(R.id.rl_discovery_pic_store));
        StickerStoreActivity store = app.top(StickerStoreActivity.class);
        // The item count has to exceed the number of featured sets because the adapter has one
        // leading item that is not a set, which is why the tests read the first set at position 1.
        waitUntil(() -> !stickers.getFeaturedStickerSets().isEmpty() && list(store.getFragmentView()).getAdapter() != null
                && list(store.getFragmentView()).getAdapter().getItemCount() > stickers.getFeaturedStickerSets().size());
        return list(store.getFragmentView());
    }

    /** stickerstore-01: the store, opened from Discover, lists the server's sets on its featured page; "Add" on a row installs that set. */
    @Test
    public void theStoreListsTheFeaturedSetsAndAddsOne() {
        RecyclerView rows = openStore();
        TLRPC.StickerSetCovered first = stickers.getFeaturedStickerSets().get(0);
        // Adapter position 1 holds featured set 0, the first row after the leading item.
        View row = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(first.set.title, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        click(row.findViewById(R.id.tv_button_add));
        // Install happens asynchronously; the local flag is waited on first, then the server list
        // is reloaded to confirm it.
        waitUntil(() -> stickers.isStickerPackInstalled(first.set.id));
        assertTrue(installedOnServer().contains(first.set.id));
    }

    /** stickerstore-03: a set's page shows its stickers; the header's "Add" installs it and then reads "added". */
    @Test
    public void aSetsPageShowsItsStickersAndAddsIt() {
        // Loads the featured list directly, without going through the store screen.
        stickers.checkFeaturedStickers();
        waitUntil(() -> !stickers.getFeaturedStickerSets().isEmpty());
        TLRPC.StickerSetCovered set = stickers.getFeaturedStickerSets().get(1);
        StickerDetailActivity detail = app.present(StickerDetailActivity.instance(set.set));
        // The page is complete once the adapter holds as many stickers as set.count says.
        waitUntil(() -> detail.mAdapter.getData().size() == set.set.count);
        TextView add = detail.getFragmentView().findViewById(R.id.tv_button_add);
        waitUntil(() -> add.getVisibility() == View.VISIBLE);

        // Tapped only after it becomes visible, because a tap on a hidden button would not install
        // the set.
        click(add);
        waitUntil(() -> stickers.isStickerPackInstalled(set.set.id));
        assertEquals(app.activity.getString(R.string.AlreadyAdd), add.getText().toString());
        assertTrue(installedOnServer().contains(set.set.id));
    }

    /** stickerstore-04: my sets in a new order are kept by the server after "Done"; "Remove" uninstalls one. */
    @Test
    public void mySetsKeepTheNewOrderAndRemoveOne() {
        stickers.checkFeaturedStickers();
        waitUntil(() -> stickers.getFeaturedStickerSets().size() >= 2);
        for (int i = 0; i < 2; i++) {
            // Installs the first two featured sets; the size check below relies on setUp's cleanup
            // having left no other sets installed.
            stickers.toggleStickerSet(app.activity, stickers.getFeaturedStickerSets().get(i), 2, null, false, false);
        }
        waitUntil(() -> stickers.getStickerSets(MediaDataController.TYPE_IMAGE).size() == 2);
        StickerSettingActivity mine = app.present(StickerSettingActivity.instance());
        // The server's order before editing, for example [a, b].
        ArrayList<Long> before = installedOnServer();

        click(mine.getActionBar().createMenu().getItem(100));
        // The adapter's list is edited between two taps of the same menu item (id 100), so the new
        // order is sent only by the second tap.
        Collections.swap(mine.mAdapter.getData(), 0, 1);
        click(mine.getActionBar().createMenu().getItem(100));
        ArrayList<Long> reversed = new ArrayList<>(before);
        // With exactly two sets, a swap is the same as a reversal, so the server must end up with
        // [b, a].
        Collections.reverse(reversed);
        waitUntil(() -> installedOnServer().equals(reversed));

        View row = list(mine.getFragmentView()).findViewHolderForAdapterPosition(1).itemView;
        click(row.findViewById(R.id.tv_button_add));
        // reversed.subList(1, 2) is [a], so the row at position 1 must be b, the first set after
        // the leading item; on this screen, the row's add button removes the set.
        waitUntil(() -> installedOnServer().equals(reversed.subList(1, 2)));
    }

    /** dialog-11: a set's page, opened from the store, shows its stickers' pictures; a tapped sticker is shown large. */
    @Test
    public void aTappedStickerIsShownLarge() {
        // Opens the first featured set, so the stickers are counted against get(0) below.
        click(openStore().findViewHolderForAdapterPosition(1).itemView);
        StickerDetailActivity detail = app.top(StickerDetailActivity.class);
        waitUntil(() -> detail.mAdapter.getData().size() == stickers.getFeaturedStickerSets().get(0).set.count);
        RecyclerView grid = list(detail.getFragmentView());
        // Sticker tiles follow the adapter's header views, so the first tile's position equals the
        // header count.
        View tile = grid.findViewHolderForAdapterPosition(detail.mAdapter.getHeaderLayoutCount()).itemView;
        // centre returns 0 until a bitmap is shown, so this wait covers both the download and the
        // decode before comparing with StickersHandlers.colour(0, 0).
        waitUntil(() -> centre(tile.findViewById(R.id.iv_sticker)) == StickersHandlers.colour(0, 0));

        click(tile);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof StickerDialog && preview.isShowing());
        assertEquals(StickersHandlers.colour(0, 0), centre(preview.findViewById(R.id.riv_sticker)));
        // The preview shows the same picture, and its view is 200 dp wide, converted to pixels.
        assertEquals(SizeUtils.dp2px(200), preview.findViewById(R.id.riv_sticker).getWidth());
    }

    /** stickerstore-03: the animated set's page, opened from its row in the store, shows each sticker's animation. */
    @Test
    public void anAnimatedSetsPageShowsItsAnimations() {
        // Finds the store row by its title text rather than by its position.
        Screen.tapRow(openStore(), "Bouncing animals");
        StickerDetailActivity detail = app.top(StickerDetailActivity.class);
        waitUntil(() -> detail.mAdapter.getData().size() == 6);
        View tile = list(detail.getFragmentView()).findViewHolderForAdapterPosition(detail.mAdapter.getHeaderLayoutCount()).itemView;
        // Animated stickers are drawn by an RLottieDrawable instead of a bitmap, and the assertion
        // below also requires that it is already running.
        waitUntil(() -> ((ImageView) tile.findViewById(R.id.iv_sticker)).getDrawable() instanceof RLottieDrawable);
        assertTrue(((RLottieDrawable) ((ImageView) tile.findViewById(R.id.iv_sticker)).getDrawable()).isRunning());
    }

    /** The colour at the middle of the picture an image view shows; 0 while it shows no decoded picture. */
    private static int centre(ImageView view) {
        Bitmap picture = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        // Samples the point (width / 2, height / 2), which is (32, 32) for a 64-pixel square; any
        // drawable that is not a BitmapDrawable, such as a lottie drawable, gives 0.
        return picture == null ? 0 : picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /** stickerstore-05: a picture picked from the gallery becomes one of my custom stickers, kept by the server. */
    @Test
    public void aPictureFromTheGalleryBecomesMyCustomSticker() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // A solid red 64 by 64 bitmap, registered under cat.png, becomes the only picture in the
        // gallery.
        Gallery.add("cat.png", bitmap);

        StickerSettingActivity mine = app.present(StickerSettingActivity.instance());
        click(mine.getFragmentView().findViewById(R.id.siv_added_single_sticker));
        StickerSingleActivity single = app.top(StickerSingleActivity.class);
        // Before any custom sticker exists, the list holds one item; tapping it opens the picker
        // sheet in a dialog.
        click(list(single.getFragmentView()).findViewHolderForAdapterPosition(0).itemView);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picker's grid is the first RecyclerView found in the sheet's decor view.
        RecyclerView gallery = (RecyclerView) Screen.find(sheet, v -> v instanceof RecyclerView);
        waitUntil(() -> gallery.getAdapter().getItemCount() == 1);
        // The same manual measure and layout as list, here 1080 by 1000, so the single picture's
        // holder exists.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 1080, 1000);
        click(gallery.findViewHolderForAdapterPosition(0).itemView);
        // The confirm button's label includes the selection count, which is "(1)" after one pick.
        Screen.tapInDialog(app.activity.getString(R.string.Select) + " (1)");

        // The list grows from one item to two once the new sticker has been added.
        waitUntil(() -> single.mAdapter.getData().size() == 2);
        // Asks the server directly on account 0, bypassing the app's cache; one faved sticker
        // whose first attribute carries the file name shows the upload was kept.
        TLRPC.TL_messages_favedStickers onServer = TestServer.call(0, new TLRPC.TL_messages_getFavedStickers());
        assertEquals(1, onServer.stickers.size());
        assertEquals("cat.png", ((TLRPC.TL_documentAttributeFilename) onServer.stickers.get(0).attributes.get(0)).file_name);
    }
}
