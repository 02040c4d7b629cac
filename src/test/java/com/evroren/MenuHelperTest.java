/*
 * Tests MenuHelper, which serves a list of menu entries from a bundled copy, from a saved gift.txt
 * in the files directory, or from a fresh reply from the menu host, and loads each entry's picture
 * into an ImageView. A MockWebServer on port 80 stands in for that host: paths under
 * /ad/appmenu.php get the FRESH list, delayed by menuDelay, and every other path gets a small PNG.
 * Tests cut the network through the shadow ConnectivityManager to keep MenuHelper on local data,
 * and use waitFor wherever the work ends on background threads.
 */
package com.evroren;

import static com.dorvatia.fullscreencall.Statics.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.dorvatia.fullscreencall.Statics;
import com.selvenor.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The menu list: bundled, saved and fresh lists, the offline wait and the pictures, against a local
 * server for the menu's host.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuHelperTest {
    /**
     * A version 3 list with one entry, id 5, whose picture is a URL on the menu host, so the
     * picture request also reaches this server.
     */
    private static final String FRESH = "{\"ver\":3,\"data\":[{\"gid\":\"5\",\"name\":\"Five\","
            + "\"gif\":\"http://www.menu-service.example/p/5.png\",\"app_url\":\"http://a/5\"}]}";
    private final MockWebServer server = new MockWebServer();
    private Application app;
    /**
     * volatile because the dispatcher reads it on the server's thread while the test thread sets
     * it.
     */
    private volatile long menuDelay;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
        // Encoded once, before the dispatcher is installed, so every picture request gets the same
        // bytes.
        final byte[] png = png();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/ad/appmenu.php")) {
                    return new MockResponse().setBody(FRESH).setBodyDelay(menuDelay, TimeUnit.MILLISECONDS);
                }
                return new MockResponse().setBody(new Buffer().write(png));
            }
        });
        // Port 80, so plain http URLs without a port land here.
        server.start(80);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4 by 4 ARGB bitmap compressed as PNG at quality 100, which decodes back into a
        // drawable.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MenuHelper sends no request at construction.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void withoutASavedListTheBundledOneIsShown() {
        offline();
        MenuHelper helper = new MenuHelper(app);
        // The bundled list has one entry, id 1, whose picture menu1.png getGifDrawable loads
        // without the network.
        assertEquals(1, helper.getGiftList().size());
        assertEquals("1", helper.getGiftList().get(0).getId());
        assertNotNull(helper.getGifDrawable("menu1.png"));
    }

    @Test
    public void theSavedListComesBeforeTheBundledOne() throws Exception {
        offline();
        // A saved version 2 list with id 9 is used ahead of the bundled one.
        FileUtil.writeStringFile(new File(app.getFilesDir(), "gift.txt"), "{\"ver\":2,\"data\":[{\"gid\":\"9\",\"gif\":\"menu1.png\"}]}");
        assertEquals("9", new MenuHelper(app).getGiftList().get(0).getId());
    }

    @Test
    public void aFreshReplyIsAskedForParsedSavedAndTold() throws Exception {
        final int[] told = {0};
        final MenuHelper helper = new MenuHelper(app);
        helper.addListener(new MenuHelper.GiftChangeListener() {
            @Override
            public void onGiftChange() {
                told[0]++;
            }
        });
        // The listener fires once the fresh reply has been handled; waitFor polls until then.
        waitFor(() -> told[0] == 1);

        RecordedRequest request = server.takeRequest();
        // Sent to this server, yet addressed by name to the menu host.
        assertEquals("www.menu-service.example", request.getHeader("Host"));
        // The query carries category photo, the app's package name as appid, and channel default.
        assertEquals("photo", request.getRequestUrl().queryParameter("category"));
        assertEquals(app.getPackageName(), request.getRequestUrl().queryParameter("appid"));
        assertEquals("default", request.getRequestUrl().queryParameter("channel"));
        assertEquals("5", helper.getGiftList().get(0).getId());
        // The reply is written to gift.txt, so the next MenuHelper starts from it.
        assertTrue(new String(FileUtil.getStringFromSD(new File(app.getFilesDir(), "gift.txt"))).contains("\"gid\":\"5\""));
        // The entry's picture is then fetched and saved as gift/5.png.
        waitFor(() -> new File(app.getFilesDir(), "gift/5.png").exists());
    }

    @Test
    public void offlineItWaitsForTheConnection() throws Exception {
        offline();
        MenuHelper helper = new MenuHelper(app);
        // While offline, constructing the helper sends nothing.
        assertEquals(0, server.getRequestCount());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // NetworkHelper leaves out the first broadcast after it registers.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling after each send delivers the broadcast on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The request then runs, and the fresh list with id 5 replaces the bundled one.
        waitFor(() -> "5".equals(helper.getGiftList().get(0).getId()));
    }

    private MenuModel gift(String id) {
        MenuModel gift = new MenuModel();
        gift.setId(id);
        // Points the picture at this server's own URL, so it is fetched from here.
        gift.setGif(server.url("/p/" + id + ".png").toString());
        return gift;
    }

    @Test
    public void aDownloadedPictureReachesTheImageViewWaitingForItAsGifOrPng() throws Exception {
        offline();
        MenuHelper helper = new MenuHelper(app);
        final ImageView gifView = new ImageView(app);
        final ImageView pngView = new ImageView(app);
        // The pictures for ids 7 and 6 are fetched, saved as gift/<id>.png and then set on the
        // views that asked for them.
        helper.setGifDrawable(gifView, gift("7"));
        helper.setPngDrawable(pngView, gift("6"));
        waitFor(() -> gifView.getDrawable() != null && pngView.getDrawable() != null);
        assertTrue(new File(app.getFilesDir(), "gift/6.png").exists());
        assertTrue(new File(app.getFilesDir(), "gift/7.png").exists());

        // A new helper finds gift/6.png already on disk and sets it at once, with no further
        // request.
        int requests = server.getRequestCount();
        ImageView saved = new ImageView(app);
        new MenuHelper(app).setPngDrawable(saved, gift("6"));
        assertNotNull(saved.getDrawable());
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void aPicturePathLeavingTheFolderIsRefused() throws Exception {
        offline();
        MenuHelper helper = new MenuHelper(app);
        MenuModel gift = new MenuModel();
        gift.setId("8");
        // A relative path that climbs out of the gift folder.
        gift.setGif("../escaped.png");
        ImageView imageView = new ImageView(app);
        helper.setPngDrawable(imageView, gift);
        // Gives any background work time to run, then drains the main looper before checking that
        // nothing was requested, set or written outside the folder.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.getRequestCount());
        assertNull(imageView.getDrawable());
        assertFalse(new File(app.getFilesDir(), "escaped.png").exists());
    }

    @Test
    public void removingTheLastListenerCancelsTheRequest() throws Exception {
        // The reply is held back 500 ms, so the listener can be removed while the request is still
        // in flight.
        menuDelay = 500;
        final int[] told = {0};
        MenuHelper.GiftChangeListener listener = new MenuHelper.GiftChangeListener() {
            @Override
            public void onGiftChange() {
                told[0]++;
            }
        };
        MenuHelper helper = new MenuHelper(app);
        helper.addListener(listener);
        // Removing the only listener cancels the pending request: nothing is told, and gift.txt is
        // never written.
        helper.removeListener(listener);
        // Waits past the 500 ms delay, so a request that was still running would have finished by
        // now.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, told[0]);
        assertFalse(new File(app.getFilesDir(), "gift.txt").exists());
    }
}
