/*
 * Sends files through FileLoader against a fresh server and checks the result in the server's own
 * file store, reached through server.state. Each test signs one account up, writes a source file
 * into the cache directory and uploads it, observing both the success and the failure
 * notification. It then reads the stored document or photo back from the store and downloads or
 * displays it again. The server is started inside each test, and stop skips stopping it when none
 * was started.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import standin.server.FileHandlers;
import standin.server.StandInServer;
import standin.server.TestServer;

/** A file uploaded in parts is what the server's store holds, and loads back byte for byte. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private StandInServer server;

    @After
    public void stop() {
        // A test that fails before starting its server leaves this field null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void uploadedDocumentLoadsBack() throws Exception {
        server = TestServer.start();
        UserConfig.getInstance(0).setCurrentUser(TestServer.signUp(server, 0, "8613800000099", "Fay"));
        // 300000 bytes from a fixed seed, so every run uploads the same content.
        byte[] content = new byte[300000];
        new Random(7).nextBytes(content);
        File source = new File(ApplicationLoader.applicationContext.getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(content);
        }
        // Holds the notification's args; one observer takes both success and failure, so the wait
        // ends either way.
        Object[][] uploaded = new Object[1][];
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> uploaded[0] = args;
        NotificationCenter center = NotificationCenter.getInstance(0);
        center.addObserver(observer, NotificationCenter.FileDidUpload);
        center.addObserver(observer, NotificationCenter.FileDidFailUpload);
        FileLoader.getInstance(0).uploadFile(source.getPath(), false, false, ConnectionsManager.FileTypeFile);
        TestServer.waitUntil(() -> uploaded[0] != null);
        // args[0] is the uploaded path and args[1] the InputFile that identifies the upload.
        assertEquals(source.getPath(), uploaded[0][0]);
        TLRPC.InputFile inputFile = (TLRPC.InputFile) uploaded[0][1];
        // 300000 bytes go up as a big file in three parts.
        assertEquals(3, ((TLRPC.TL_inputFileBig) inputFile).parts);
        // The document is looked up by the uploaded file's id, directly in the server's store
        // rather than through a request.
        TLRPC.Document document = server.state.module(FileHandlers.FileStore.class).document(inputFile.id);
        assertNotNull(document);
        assertEquals(content.length, document.size);
        // The content is random, so the mime type can only come from the .pdf name.
        assertEquals("application/pdf", document.mime_type);

        String[] loaded = new String[1];
        // Records the loaded file's name, or failed, so the wait ends on either notification and
        // the check below tells the two apart.
        NotificationCenter.NotificationCenterDelegate loadObserver = (id, account, args) -> loaded[0] = id == NotificationCenter.fileDidLoad ? (String) args[0] : "failed";
        center.addObserver(loadObserver, NotificationCenter.fileDidLoad);
        center.addObserver(loadObserver, NotificationCenter.fileDidFailToLoad);
        FileLoader.getInstance(0).loadFile(document, null, 0, 0);
        TestServer.waitUntil(() -> loaded[0] != null);
        assertEquals(FileLoader.getAttachFileName(document), loaded[0]);
        // The file downloaded to the attach path must match the original bytes exactly.
        assertArrayEquals(content, Files.readAllBytes(FileLoader.getPathToAttach(document).toPath()));

        // Wraps the stored document in a message, the form openDocument takes.
        TLRPC.TL_message message = new TLRPC.TL_message();
        message.media = new TLRPC.TL_messageMediaDocument();
        message.media.document = document;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUtilities.openDocument(new MessageObject(0, message, false), activity, null);
        // Robolectric records the started intent instead of launching it; it must view the PDF
        // through a content URI.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        assertEquals("content", opened.getData().getScheme());
        center.removeObserver(observer, NotificationCenter.FileDidUpload);
        center.removeObserver(observer, NotificationCenter.FileDidFailUpload);
        center.removeObserver(loadObserver, NotificationCenter.fileDidLoad);
        center.removeObserver(loadObserver, NotificationCenter.fileDidFailToLoad);
    }

    @Test
    public void uploadedPhotoGetsItsSizesAndShowsFromTheStore() throws Exception {
        server = TestServer.start();
        UserConfig.getInstance(0).setCurrentUser(TestServer.signUp(server, 0, "8613800000098", "Gus"));
        File source = new File(ApplicationLoader.applicationContext.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A blank 400 by 300 bitmap compressed to JPEG gives a real image file to upload.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Object[][] uploaded = new Object[1][];
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> uploaded[0] = args;
        NotificationCenter center = NotificationCenter.getInstance(0);
        center.addObserver(observer, NotificationCenter.FileDidUpload);
        center.addObserver(observer, NotificationCenter.FileDidFailUpload);
        FileLoader.getInstance(0).uploadFile(source.getPath(), false, true, ConnectionsManager.FileTypePhoto);
        TestServer.waitUntil(() -> uploaded[0] != null);
        center.removeObserver(observer, NotificationCenter.FileDidUpload);
        center.removeObserver(observer, NotificationCenter.FileDidFailUpload);
        // The photo is looked up by the uploaded file's id; the server has built its sizes from
        // that one upload.
        TLRPC.Photo photo = server.state.module(FileHandlers.FileStore.class).photo(((TLRPC.InputFile) uploaded[0][1]).id);
        // Five sizes are stored for this upload, and the one closest to 90 is type s.
        assertEquals(5, photo.sizes.size());
        TLRPC.PhotoSize small = FileLoader.getClosestPhotoSizeWithSize(photo.sizes, 90);
        assertEquals("s", small.type);

        ImageReceiver receiver = new ImageReceiver();
        // The image is requested by location, so it must be fetched from the server and written
        // under the size's attach path, which the last check confirms.
        receiver.setImage(ImageLocation.getForObject(small, photo), "50_50", null, null);
        TestServer.waitUntil(() -> receiver.getBitmap() != null);
        assertTrue(FileLoader.getPathToAttach(small).exists());
    }
}
