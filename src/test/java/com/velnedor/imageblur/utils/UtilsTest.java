/*
 * Robolectric tests that run each utility as a caller would, with native graphics and with
 * WallpaperRecorder standing in for the WallpaperManager shadow, so the bitmap the shortcut
 * activity sets can be read back. Before each test, setUp calls Statics.reset() and fetches the
 * application. Time and posted work are driven through the main looper's shadow: it is idled for
 * set durations to cross the back-press window, or until empty to run queued receivers and
 * callbacks. The checks read toasts, sent broadcasts, the stored image index, fragment manager
 * lookups and folders on disk.
 */
package com.velnedor.imageblur.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dorvatia.fullscreencall.Statics;
import com.selvenor.listener.CallBack;
import com.selvenor.utils.CallBackHelper;
import com.selvenor.utils.FilePathHelper;
import com.selvenor.utils.ToastHelper;
import com.velnedor.imageblur.activity.OneKeyChangeWallpaperActivity;
import com.velnedor.imageblur.db.SharePreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lichierf.library.R;

/**
 * The library's utilities, each as a caller gets it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UtilsTest.WallpaperRecorder.class)
public class UtilsTest {
    /**
     * Set again by setUp before every test, and used for strings, assets, broadcasts, system
     * services and the package name.
     */
    private Application app;

    /**
     * Empty fragments whose class names are the keys handed to CreateFragment, so two distinct
     * types show which one is current.
     */
    public static class First extends Fragment {
    }

    public static class Second extends Fragment {
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow needs a class that SDK 35 lacks: this one
     * records the wallpaper set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperRecorder {
        /**
         * Static because Robolectric creates shadow instances itself, so the test cannot reach one
         * of them. It holds the last bitmap passed to setBitmap.
         */
        static Bitmap wallpaper;

        /**
         * Each call returns a new WallpaperManager with this shadow attached, instead of looking
         * up the system service.
         */
        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        /**
         * Left empty so that callers can size the wallpaper without this shadow failing or
         * recording anything.
         */
        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The first press only toasts. Six idle seconds clear the pending exit, and a second press
     * four seconds after a new first press finishes the activity.
     */
    @Test
    public void backTwiceWithinFiveSecondsExits() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Exit exit = new Exit(screen);
        exit.pressAgainExit();
        assertEquals(app.getString(R.string.string_exit_by_touch_again), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Six seconds is past the five-second window, so the earlier press no longer counts and
        // isExit() is false again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(exit.isExit());

        exit.pressAgainExit();
        // Four seconds is inside the window, so the next press is the second of a pair.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        exit.pressAgainExit();
        assertTrue(screen.isFinishing());
    }

    /**
     * The install broadcast carries the given name and an intent for
     * OneKeyChangeWallpaperActivity. Launching that intent steps through the bundled pictures, one
     * per launch.
     */
    @Test
    public void theShortcutChangesTheWallpaperToTheNextBundledPicture() throws Exception {
        ShortCutUtil.initShortCut(app, "Wallpaper");
        Intent install = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Wallpaper", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(OneKeyChangeWallpaperActivity.class.getName(), target.getComponent().getClassName());

        int count = app.getAssets().list("college_frame").length;
        // Each launch finishes at once and advances the stored index. The index starts at 1, reads
        // run before launch number run, and after count launches it wraps back to 1.
        for (int run = 1; run <= count; run++) {
            assertEquals(run, SharePreUtils.getLastImageIndex());
            Activity act = Robolectric.buildActivity(OneKeyChangeWallpaperActivity.class, target).setup().get();
            assertTrue(act.isFinishing());
        }
        assertEquals(1, SharePreUtils.getLastImageIndex());
        Bitmap set = WallpaperRecorder.wallpaper;
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The wallpaper is twice the screen width and exactly the screen height, which matches the
        // doubling that resizeBitmap is tested for below.
        assertEquals(2 * width, set.getWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, set.getHeight());
        // college_frame/2.png is the last one set, a solid 0xf4511e.
        assertEquals(0xfff4511e, set.getPixel(0, 0));
    }

    /**
     * The result is 216 × 192 from a requested 108 × 192, so the requested width is doubled and
     * the height kept. The 54 × 96 source does not set the size.
     */
    @Test
    public void resizeDoublesTheWidth() {
        Bitmap resized = ShortCutUtil.resizeBitmap(Bitmap.createBitmap(54, 96, Bitmap.Config.ARGB_8888), 108, 192);
        assertEquals(216, resized.getWidth());
        assertEquals(192, resized.getHeight());
    }

    /**
     * replaceFragment without the flag swaps in a new fragment. With false, it looks up a fragment
     * tagged with the class name, reuses it if found, and hides the one shown.
     */
    @Test
    public void fragmentsSwitchByClassNameAndTaggedOnesAreReused() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(act);
        container.setId(View.generateViewId());
        act.setContentView(container);
        FragmentManager fm = act.getSupportFragmentManager();
        CreateFragment create = new CreateFragment(fm, container.getId());

        create.replaceFragment(First.class.getName());
        // Fragment transactions commit later. Without executing them here, the lookups below would
        // still see the previous state.
        fm.executePendingTransactions();
        Fragment replaced = fm.findFragmentById(container.getId());
        assertTrue(replaced instanceof First);

        // Second is added under its class name as its tag, and the untagged First from the plain
        // replace is hidden, not removed.
        create.replaceFragment(Second.class.getName(), false);
        fm.executePendingTransactions();
        Fragment second = fm.findFragmentByTag(Second.class.getName());
        assertSame(second, create.getCurrentFragment());
        assertTrue(replaced.isHidden());

        // The First from the plain replace has no tag, so a new tagged First is created instead of
        // the old one being reused.
        create.replaceFragment(First.class.getName(), false);
        fm.executePendingTransactions();
        Fragment first = fm.findFragmentByTag(First.class.getName());
        assertNotSame(replaced, first);
        assertTrue(second.isHidden());

        // The tagged Second found earlier is shown again, the same instance, while the tagged
        // First is hidden.
        create.replaceFragment(Second.class.getName(), false);
        fm.executePendingTransactions();
        assertSame(second, create.getCurrentFragment());
        assertFalse(second.isHidden());
        assertTrue(first.isHidden());

        // Asking with true for the fragment already shown leaves that same instance current.
        create.replaceFragment(Second.class.getName(), true);
        fm.executePendingTransactions();
        assertSame(second, create.getCurrentFragment());
    }

    /**
     * The listener is not called for the first broadcast while the connection state is unchanged.
     * After the active network is removed, it hears 0.
     */
    @Test
    public void networkListenersHearChangesAfterTheFirstBroadcast() {
        final List<Integer> heard = new ArrayList<Integer>();
        NetworkHelper.getInstance().addListener(heard::add);
        assertEquals(1, NetworkHelper.getInstance().hasDataConnection());
        // Receivers run on the main looper, so the queue is idled before the listener's calls are
        // checked.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", heard.toString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, hasDataConnection() moves from 1 to 0, and that change is
        // what gets reported.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0]", heard.toString());
        assertEquals(0, NetworkHelper.getInstance().hasDataConnection());
    }

    /**
     * Error toasts are centered and resource-string toasts sit at the bottom. Callbacks posted
     * from any thread run on the main thread. The path helper creates the folders it returns.
     */
    @Test
    public void toastsCallbacksAndFolders() throws Exception {
        ToastHelper.showErrorToast("Broken");
        assertEquals("Broken", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        ToastHelper.showToast(com.exchange.prompt.R.string.show_update_no);
        assertEquals(app.getString(com.exchange.prompt.R.string.show_update_no), ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());

        final List<Thread> threads = new ArrayList<Thread>();
        // The error callback is posted from a worker thread. After join it still has not run,
        // because it waits in the main looper until idle() is called.
        Thread worker = new Thread(() -> CallBackHelper.postCallBackError(new CallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                threads.add(Thread.currentThread());
            }
        }, 1, "x"));
        worker.start();
        worker.join();
        assertTrue(threads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));

        FilePathHelper paths = FilePathHelper.getInstance();
        File external = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + app.getPackageName() + "/");
        assertEquals(external.getAbsolutePath(), paths.getFileRoot().getAbsolutePath());
        // Asking for these paths leaves them existing as directories, while the file root sits
        // under external storage at Android/data/<package>.
        assertTrue(paths.getMediaLogPath().isDirectory());
        assertEquals(new File(app.getFilesDir(), "soLib"), paths.getSoLibPath());
        assertTrue(paths.getSoLibPath().isDirectory());
    }
}
