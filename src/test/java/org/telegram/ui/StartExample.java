/*
 * Starts the test server and LaunchActivity under Robolectric and runs a second of main-looper
 * time. It then prints the fragment stack from bottom to top and the texts of the shown views, and
 * writes a PNG of the rendered decor view. The fixed qualifiers set the window size, and NATIVE
 * graphics mode makes drawing produce real pixels, which the screenshot needs. The server is
 * stopped in finally, so a failure leaves nothing running.
 */
package org.telegram.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.telegram.ui.ActionBar.BaseFragment;

import standin.server.StandInServer;
import standin.server.TestServer;

/**
 * The README's start: the server stand-in on loopback, then the app's launcher activity as
 * Robolectric hosts it. Prints the screen stack and the texts the first screen shows, and saves a
 * screenshot to target/start-screen.png. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer server = TestServer.start();
        try {
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // A second of looper time lets delayed start-up work run before the stack and the
            // texts are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            System.out.println("Screen stack (bottom to top):");
            for (BaseFragment fragment : activity.getActionBarLayout().fragmentsStack) {
                System.out.println("  " + fragment.getClass().getName());
            }
            System.out.println("Texts on the first screen:");
            printTexts(activity.getWindow().getDecorView());

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if the
            // width or height is 0, so the view must already be laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so a target folder is expected to
            // exist there.
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // Hidden views and everything under them print nothing; unlike Screen.texts, EditTexts are
        // included.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes priority; a view with no text prints its hint in brackets, such as
            // "[Phone]", and a view with neither prints nothing.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int a = 0; a < group.getChildCount(); a++) {
                printTexts(group.getChildAt(a));
            }
        }
    }
}
