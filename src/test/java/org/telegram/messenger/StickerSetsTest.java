/*
 * Drives MediaDataController for account 0 against a server started per test: three featured sets
 * are installed one by one, the list is reordered, one set is removed, and a reload shows the
 * server kept both the order and the removal. installedIds() reads the installed image sets as
 * their ids in shown order. setUp signs up an account before each test and tearDown stops the
 * server.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.response.FeaturedStickersResponse;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import standin.server.StandInServer;
import standin.server.TestServer;

/** Installed sticker sets: a new set goes on top, the user's order holds on the server. */
@RunWith(RobolectricTestRunner.class)
public class StickerSetsTest {
    /**
     * Passed as the first parameter of the featured-stickers request built below.
     */
    private static final int GET_FEATURED_STICKERS = 1608974939;
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        Core2TestAccounts.signUp(server, 0, "8613800000301", "Ann");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ArrayList<Long> installedIds() {
        ArrayList<Long> ids = new ArrayList<>();
        for (TLRPC.TL_messages_stickerSet set : MediaDataController.getInstance(0).getStickerSets(MediaDataController.TYPE_IMAGE)) {
            ids.add(set.set.id);
        }
        return ids;
    }

    @Test
    public void installedSetsKeepTheUsersOrder() {
        MediaDataController stickers = MediaDataController.getInstance(0);
        FeaturedStickersResponse store = new FeaturedStickersResponse();
        store.addParam(GET_FEATURED_STICKERS).addParam(0).addParam(40).addParam(0);
        // The sets in this answer are the featured list the installs below pick from.
        ArrayList<TLRPC.StickerSetCovered> featured = ((FeaturedStickersResponse) TestServer.call(0, store)).messageFeaturedStickers.sets;
        for (int a = 0; a < 3; a++) {
            // Installing is asynchronous, so each step waits until the installed count reaches a +
            // 1 before the next, which fixes the install order: third is installed last.
            stickers.toggleStickerSet(null, featured.get(a), 2, null, false, false);
            // An effectively final copy for the lambda, since a itself changes in the loop.
            int count = a + 1;
            TestServer.waitUntil(() -> installedIds().size() == count);
        }
        long first = featured.get(0).set.id;
        long second = featured.get(1).set.id;
        long third = featured.get(2).set.id;
        assertEquals("the newest install is on top", third, (long) installedIds().get(0));
        assertTrue(stickers.isStickerPackInstalled(second));

        TLRPC.TL_messages_reorderStickerSets req = new TLRPC.TL_messages_reorderStickerSets();
        req.order.add(first);
        req.order.add(third);
        req.order.add(second);
        // The new order goes to the server first and is then applied locally, so both lists read
        // first, third, second.
        TestServer.call(0, req);
        stickers.reorderStickers(MediaDataController.TYPE_IMAGE, req.order);
        assertEquals(req.order, installedIds());

        // Action 0 removes the set, and the local list drops it at once.
        stickers.toggleStickerSet(null, stickers.getStickerSetById(third), 0, null, false, false);
        assertFalse(stickers.isStickerPackInstalled(third));
        // Forces a reload from the server; the wait ends when two sets are back and first is known
        // again.
        stickers.loadStickers(MediaDataController.TYPE_IMAGE, false, true);
        TestServer.waitUntil(() -> installedIds().size() == 2 && stickers.getStickerSetById(first) != null);
        ArrayList<Long> expected = new ArrayList<>();
        expected.add(first);
        expected.add(second);
        assertEquals("the server holds the order and the removal", expected, installedIds());
    }
}
