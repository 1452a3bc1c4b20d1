/*
 * Restores the test app, creates a group with no photo and two contacts, and opens the rename
 * screen for it; the screen's avatar work stores a file name in Reservoir under group_avatar_ plus
 * the group id. The test waits for that key and checks that the file it names, in FileLoader
 * directory 4, is not empty. tearDown stops the app.
 */
package org.telegram.myUtil;

import static org.junit.Assert.assertTrue;

import com.anupcowkur.reservoir.Reservoir;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.FileLoader;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.groupdetail.GroupTestChats;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNameActivity;

/** myUtil-06: a group without a photo of its own shows one picture made of its members' avatars (here above its name, to rename it). */
@RunWith(RobolectricTestRunner.class)
public class GroupAvatarTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aGroupWithoutAPhotoGetsItsMembersTiles() throws IOException {
        app = TestApp.restore();
        TLRPC.Chat group = GroupTestChats.create("Tiles", 0, GroupTestChats.contact(app, "Bob"), GroupTestChats.contact(app, "Cy"));
        String key = "group_avatar_" + group.id;
        app.present(ChangeGroupNameActivity.instance(11, group.id));
        // The tiled image is made in the background, so the test polls; a Reservoir read error
        // counts as not ready yet.
        TestApp.waitUntil(() -> {
            try {
                return Reservoir.contains(key);
            } catch (IOException e) {
                return false;
            }
        });
        // The stored value is a file name inside that directory, not a full path.
        File tiles = new File(FileLoader.getDirectory(4), Reservoir.get(key, String.class));
        assertTrue(tiles.length() > 0);
    }
}
