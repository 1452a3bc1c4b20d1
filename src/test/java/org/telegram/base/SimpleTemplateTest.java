/*
 * Robolectric tests of the base screen, page and dialog templates. Screen and Page copy their
 * presenter's view inside initViewAndData, so seeing the screen itself in viewOfPresenter shows
 * that the presenter was created and attached before that hook ran. OfflineScreen reports the
 * no-network state and counts initRequest calls, and the second test drives utilcode's
 * connectivity receiver by hand, first with no active network and then with the saved one.
 * TwoButtons inflates the common dialog layout so the last test can tap its submit and cancel
 * views and check the callback order and dismissal.
 */
package org.telegram.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.guoliao.im.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.telegram.ui.LaunchActivity;

/** The Simple* template: the presenter of the type argument exists before the page fills itself, and reloads a page without network when it comes back. */
@RunWith(RobolectricTestRunner.class)
public class SimpleTemplateTest {

    /**
     * Empty presenter that only gives the templates a concrete type argument to create.
     */
    public static class Presenter extends RxPresenter<BaseView> {
    }

    public static class Screen extends BaseActivity<Presenter> {
        /**
         * Holds mPresenter.mView as seen inside initViewAndData, and stays null if that hook never
         * runs.
         */
        BaseView viewOfPresenter;

        @Override
        protected int getLayoutById() {
            return R.layout.activity_login2;
        }

        @Override
        protected void initViewAndData() {
            // A presenter not yet created here would throw, so the test's assertSame also checks
            // that creation and attachment came first.
            viewOfPresenter = mPresenter.mView;
        }
    }

    public static class Page extends BaseFragment<Presenter> {
        BaseView viewOfPresenter;

        @Override
        protected int getLayoutById() {
            return R.layout.activity_login2;
        }

        @Override
        protected void initViewAndData() {
            viewOfPresenter = mPresenter.mView;
        }
    }

    /** A screen that shows the no-network page and counts its loads. */
    public static class OfflineScreen extends Screen {
        /**
         * Number of initRequest calls, compared before and after each connectivity broadcast.
         */
        int loads;

        @Override
        public boolean isNoNetState() {
            // Forces the no-network state so the template's reload-on-reconnect path applies.
            return true;
        }

        @Override
        public void initRequest() {
            // Replaces the real request with a counter.
            loads++;
        }
    }

    public static class TwoButtons extends SimpleDialog {
        TwoButtons(android.content.Context context) {
            super(context);
        }

        @Override
        protected int getLayoutById() {
            return R.layout.dialog_common;
        }

        /**
         * Left empty because the test needs only the buttons from the layout.
         */
        @Override
        protected void initViewAndData(Bundle savedInstanceState) {
        }
    }

    /**
     * Runs a LaunchActivity through create, start and resume, giving each test a fresh one.
     */
    private static LaunchActivity launch() {
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    @Test
    public void screensAndPagesGetTheirPresenterBeforeTheyFillThemselves() {
        LaunchActivity activity = launch();
        Screen screen = new Screen();
        activity.presentFragment(screen);
        // presentFragment's work is posted to the main looper, so idling it runs the screen's
        // setup before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(screen, screen.viewOfPresenter);

        // A plain container with a generated id gives the androidx fragment a host view, apart
        // from the action-bar stack that Screen uses.
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        Page page = new Page();
        // commitNow runs the add at once, so the page's view and its initViewAndData exist before
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), page).commitNow();
        assertSame(page, page.viewOfPresenter);
    }

    @Test
    public void aPageWithoutNetworkLoadsAgainWhenTheNetworkComesBackNotWhenItGoes() throws Exception {
        LaunchActivity activity = launch();
        OfflineScreen screen = new OfflineScreen();
        activity.presentFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // Baseline that already includes any load made while the screen was first shown.
        int loads = screen.loads;
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager network = shadowOf(manager);
        // Saved so the same connected state can be restored later.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // utilcode's one receiver registers with the application of the test that first listened
        Method instance = Class.forName("com.blankj.utilcode.util.NetworkUtils$NetworkChangedReceiver").getDeclaredMethod("getInstance");
        // getInstance is called by reflection, so access checks are lifted first; invoking it with
        // a null target works only because it is static.
        instance.setAccessible(true);
        BroadcastReceiver receiver = (BroadcastReceiver) instance.invoke(null);

        // A null active network makes the connectivity check report no connection.
        network.setActiveNetworkInfo(null);
        // Calling onReceive directly skips the system broadcast, and the receiver reads the
        // shadow's changed state.
        receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advancing the looper clock by two seconds lets any delayed callbacks from the receiver
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Losing the network must not reload the page.
        assertEquals(loads, screen.loads);

        network.setActiveNetworkInfo(connected);
        receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Getting it back reloads exactly once.
        assertEquals(loads + 1, screen.loads);
    }

    @Test
    public void dialogButtonsTellTheCallbackAndCloseUnlessToldNotTo() {
        LaunchActivity activity = launch();
        List<String> taps = new ArrayList<>();
        SimpleDialog.OnClickCallback callback = new SimpleDialog.OnClickCallback() {
            @Override
            public void onLeftClickListener(View v) {
                taps.add("left");
            }

            @Override
            public void onRightClickListener(View v) {
                taps.add("right");
            }
        };
        TwoButtons dialog = new TwoButtons(activity);
        dialog.setOnClickListener(callback);
        dialog.show();
        // With auto-dismiss left at its default, this tap records right and closes the dialog.
        dialog.tv_submit.performClick();
        assertFalse(dialog.isShowing());

        TwoButtons keep = new TwoButtons(activity);
        keep.setOnClickListener(callback);
        // Turns off closing on tap, so the dialog must still show after the cancel tap below.
        keep.setIsAutoDismiss(false);
        keep.show();
        keep.tv_cancel.performClick();
        assertTrue(keep.isShowing());
        // The first dialog's submit gave right, and the second dialog's cancel gave left.
        assertEquals(List.of("right", "left"), taps);
    }
}
