/*
 * Checks PublishDynamicAdapter's rules for a new moment's media. getRealList holds only the chosen
 * photos or video, while getData also carries a trailing add cell whenever another photo may still
 * be added.
 */
package org.telegram.ui.mvp.dynamic;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.entity.item.MultiItem;
import org.telegram.messenger.MediaController;
import org.telegram.ui.mvp.dynamic.adapter.PublishDynamicAdapter;

/** The media of a new moment: at most 9 photos, or one video; the "add" cell shows while more may be added. */
@RunWith(RobolectricTestRunner.class)
public class PublishMediaRulesTest {

    /**
     * Builds count entries with paths /sdcard/0.jpg, /sdcard/1.jpg and so on (or .mp4 for video),
     * each wrapped in a MultiItem of the photo or video type.
     */
    private static List<MultiItem> media(int count, boolean video) {
        List<MultiItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MediaController.PhotoEntry entry = new MediaController.PhotoEntry(0, i, 0, "/sdcard/" + i + (video ? ".mp4" : ".jpg"), 0, video, 10, 10, 100);
            items.add(new MultiItem(video ? PublishDynamicAdapter.TYPE_VIDEO : PublishDynamicAdapter.TYPE_PHOTO, entry));
        }
        return items;
    }

    /**
     * Returns the type of the last row the adapter shows, which is the add cell while one is
     * present.
     */
    private static int last(PublishDynamicAdapter adapter) {
        return adapter.getData().get(adapter.getData().size() - 1).type;
    }

    @Test
    public void theAddCellFollowsThePhotosUntilNineAndNeverAVideo() {
        PublishDynamicAdapter adapter = new PublishDynamicAdapter();
        adapter.addData(media(3, false));
        assertEquals(3, adapter.getRealList().size());
        assertEquals(PublishDynamicAdapter.TYPE_ADD, last(adapter));

        // 3 + 6 photos reaches the limit of nine. Data and real list then both hold 9 rows, so no
        // add cell is left.
        adapter.addData(media(6, false));
        assertEquals(9, adapter.getRealList().size());
        assertEquals(9, adapter.getData().size());

        // Removing one (the cell's remove button) brings the add cell back.
        adapter.remove(0);
        // After the removal, checkFootView re-evaluates the footer: with 8 photos the add cell is
        // appended again.
        adapter.checkFootView();
        assertEquals(8, adapter.getRealList().size());
        assertEquals(PublishDynamicAdapter.TYPE_ADD, last(adapter));

        PublishDynamicAdapter videoAdapter = new PublishDynamicAdapter();
        // A single video fills the media: the data holds only the video row, with no add cell
        // after it.
        videoAdapter.addData(media(1, true));
        assertEquals(1, videoAdapter.getData().size());
        assertEquals(PublishDynamicAdapter.TYPE_VIDEO, last(videoAdapter));
    }
}
