/*
 * Exercises the update check, its dialog, the download and install steps, the progress bar and the
 * library repair against a server fed queued replies. check() enqueues one reply, runs an
 * automatic or manual check, and polls the main looper until a dialog activity is started; it
 * returns that intent or null. dialog() opens the intent check() returned. update() builds the
 * check reply, so tests vary only the version id, force, Wi-Fi-only and md5. Statics are reset
 * before each test, and preferences set earlier in a test carry into its later checks.
 */
package com.daldavel.update;

import static com.dorvatia.fullscreencall.Statics.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvatia.fullscreencall.MainActivity;
import com.dorvatia.fullscreencall.Statics;
import com.exchange.prompt.R;
import com.selvenor.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The update check, the update dialog and its progress bar, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
        // A plain activity hosts the helper, so any activity a check starts is recorded on it.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String update(int sid, boolean force, boolean wifiOnly, String md5) {
        // The fixed localhost path is replaced by the server's URL in dialog(). The size of
        // 2097152 bytes is exactly 2 MB and is shown as "2.00M".
        return "{\"update\":true,\"path\":\"http://localhost/app.apk\",\"sid\":" + sid + ",\"force\":" + force
                + ",\"version\":\"2.0\",\"log\":\"Fixes\",\"md5\":\"" + md5 + "\",\"size\":\"2097152\",\"iswifi\":" + wifiOnly + "}";
    }

    /** Runs one check with the given reply; returns the dialog it opened, or null. */
    private Intent check(String reply, boolean manual) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        UpdateHelper helper = new UpdateHelper(screen);
        if (manual) {
            helper.manualUpdate(server.url("/update").toString());
        } else {
            // Saves the first-install counter as 1 before each automatic check, so every such
            // check here starts from the same count.
            PreferenceHelper.getInstance().saveFirstInstall(1);
            helper.autoUpdate(server.url("/update").toString());
        }
        // Waits up to two seconds for the check request; the returned request is not used.
        server.takeRequest(2, TimeUnit.SECONDS);
        // Up to 50 tries, 30 ms apart, about 1.5 s in all, idling the main looper each time so
        // that work the reply posts there can run.
        for (int i = 0; i < 50 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getNextStartedActivity consumes the intent, so the next check starts from an empty
        // record.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void aNewerVersionOpensTheDialogWithItsDetails() throws Exception {
        Intent dialog = check(update(3, false, false, "abc"), false);
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        UpdateDialogActivity act = Robolectric.buildActivity(UpdateDialogActivity.class, dialog).setup().get();
        assertEquals("Fixes", ((TextView) act.findViewById(R.id.tv_log)).getText().toString());
        // The size is the stated byte count in megabytes, with two decimals.
        assertEquals(act.getString(R.string.update_dialog_size, "2.00M"), ((TextView) act.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void autoUpdateChecksOnTheFirstRunAndEveryFifth() throws Exception {
        // Eleven automatic checks, runs 0 to 10, each answered with "no update". Only runs 1, 5
        // and 10 reach the server, and the counter ends at 11.
        for (int run = 0; run < 11; run++) {
            server.enqueue(new MockResponse().setBody("{\"update\":false}"));
            new UpdateHelper(screen).autoUpdate(server.url("/update?run=" + run).toString());
        }
        List<Integer> checked = new ArrayList<Integer>();
        RecordedRequest request;
        // Waits five seconds for each of the first three requests and one second after that, so
        // the loop ends soon after the last expected request and still records any extra one.
        while ((request = server.takeRequest(checked.size() < 3 ? 5 : 1, TimeUnit.SECONDS)) != null) {
            checked.add(Integer.valueOf(request.getRequestUrl().queryParameter("run")));
        }
        // Sorted because the checks may arrive out of order.
        java.util.Collections.sort(checked);
        assertEquals("[1, 5, 10]", checked.toString());
        assertEquals(11, PreferenceHelper.getInstance().getFirstInstall());
    }

    @Test
    public void theDialogIsSkippedForAnInstalledIgnoredOrWifiOnlyVersionUnlessManualOrForced() throws Exception {
        // Marking id 3 as installed suppresses its dialog even on a manual check.
        PreferenceHelper.getInstance().saveLastInstallId(3);
        assertNull(check(update(3, false, false, "abc"), true));

        // With md5 "abc" marked as ignored, an automatic check skips that version unless it is
        // forced, while a manual check still shows it.
        app.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit().putString("ignore_md5", "abc").commit();
        assertNull(check(update(4, false, false, "abc"), false));
        assertTrue(check(update(4, true, false, "abc"), false) != null);
        assertTrue(check(update(4, false, false, "abc"), true) != null);

        // A Wi-Fi-only version shows nothing, even forced and manual, until the active network is
        // reported as Wi-Fi.
        assertNull(check(update(5, true, true, "def"), true));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(check(update(5, true, true, "def"), true) != null);
    }

    @Test
    public void onlyAManualCheckToastsNoUpdateOrTimeout() throws Exception {
        // An automatic "no update" shows no toast. A manual one shows the no-update text, and a
        // 500 reply shows the timeout text.
        check("{\"update\":false}", false);
        assertNull(ShadowToast.getTextOfLatestToast());
        check("{\"update\":false}", true);
        assertEquals(app.getString(R.string.show_update_no), ShadowToast.getTextOfLatestToast());

        server.enqueue(new MockResponse().setResponseCode(500));
        new UpdateHelper(screen).manualUpdate(server.url("/update").toString());
        waitFor(() -> app.getString(R.string.show_update_timeout).equals(ShadowToast.getTextOfLatestToast()));
    }

    private UpdateDialogActivity dialog(boolean force) throws Exception {
        // Points the download path at this server, so clicking update fetches the next queued
        // reply.
        Intent intent = check(update(9, force, false, "0123").replace("http://localhost/app.apk", server.url("/app.apk").toString()), true);
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    @Test
    public void updateDownloadsThenInstallHandsTheApkToTheInstaller() throws Exception {
        final UpdateDialogActivity act = dialog(false);
        // This 64 KiB body becomes the downloaded APK; its size is later compared with the file
        // the install intent names.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])));
        act.findViewById(R.id.bt_choose_update).performClick();
        // When the download completes, the bar is hidden at 100, the install button appears and id
        // 9 is recorded as installed.
        waitFor(() -> act.findViewById(R.id.v_install).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.v_download).getVisibility());
        assertEquals(100, ((ProgressBar) act.findViewById(R.id.v_download)).getProgress());
        assertEquals(9, PreferenceHelper.getInstance().getLastInstallId());

        act.findViewById(R.id.v_install).performClick();
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(64 * 1024, new File(install.getData().getPath()).length());

        // After the install step, the ignore button closes a dialog that is not forced.
        act.findViewById(R.id.bt_choose_ignore).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void aFailedDownloadGoesBackToTheChoice() throws Exception {
        final UpdateDialogActivity act = dialog(true);
        // The delay keeps the bar visible long enough to be observed before the 500 reply returns
        // the dialog to its choice view.
        server.enqueue(new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        act.findViewById(R.id.bt_choose_update).performClick();
        waitFor(() -> act.findViewById(R.id.v_download).getVisibility() == View.VISIBLE);
        waitFor(() -> act.findViewById(R.id.v_choose).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, act.findViewById(R.id.v_download).getVisibility());
    }

    @Test
    public void aForcedUpdateCannotBeLeftExceptByExitingTheApp() throws Exception {
        // MainActivity is opened first so the test can see that exiting finishes it along with the
        // host screen.
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateDialogActivity act = dialog(true);
        assertEquals(act.getString(R.string.update_dialog_exit), ((TextView) act.findViewById(R.id.bt_choose_ignore)).getText().toString());
        // A forced dialog ignores Back. Its ignore button, labelled exit, finishes the dialog,
        // MainActivity and the host screen.
        act.onBackPressed();
        assertFalse(act.isFinishing());

        act.findViewById(R.id.bt_choose_ignore).performClick();
        assertTrue(act.isFinishing());
        assertTrue(home.isFinishing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theProgressBarDrawsItsPercentage() {
        IndicatorProgressBar bar = (IndicatorProgressBar) android.view.LayoutInflater.from(screen)
                .inflate(R.layout.activity_update_dialog, null).findViewById(R.id.v_download);
        // The Canvas subclass records drawn text instead of rendering it; at 42 the bar draws
        // exactly "42%".
        bar.setProgress(42);
        final List<String> drawn = new ArrayList<String>();
        bar.draw(new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals("[42%]", drawn.toString());
    }

    /**
     * Builds an in-memory zip in which each entry holds its own name as UTF-8 bytes, so different
     * name lists give different bytes and different md5s.
     */
    private static byte[] zip(String... names) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes);
        for (String name : names) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(name.getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // Lower-case hex, two digits per byte, 32 characters in all.
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Repairs with a zip whose stated md5 is given; returns what the listener heard. */
    private List<String> repair(byte[] zip, String md5) throws Exception {
        // The repair check reply gives the zip's URL, the stated md5 and library versions 3 and 4.
        server.enqueue(new MockResponse().setBody("{\"update\":true,\"soPath\":\"" + server.url("/so.zip")
                + "\",\"md5\":\"" + md5 + "\",\"mediaVer\":3,\"protocolVer\":4}"));
        // FileDownloader asks twice: a trial connection, then the download.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip)));
        final List<String> results = new ArrayList<String>();
        // The listener records each result as the success flag followed by the reason.
        new UpdateHelper(screen).repairUpdate(server.url("/update").toString(), 1, 1, new UpdateHelper.OnUpdateLibListener() {
            @Override
            public void onResult(String reason, boolean isSuccess) {
                results.add(isSuccess + " " + reason);
            }
        });
        // Returns as soon as the first result arrives.
        waitFor(() -> !results.isEmpty());
        return results;
    }

    /** FileDownloader keeps its service connection in statics, so both repairs run in one test. */
    @Test
    public void repairRefusesAWrongMd5AndUnzipsTheLibrariesOtherwise() throws Exception {
        // Robolectric runs no service of its own: the downloader's is created here and handed to
        // the binding.
        android.content.ComponentName service = new android.content.ComponentName(app,
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
        android.os.IBinder binder = Robolectric.buildService(
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class).create().get()
                .onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        // The stated md5 "0000" is too short to match any 32-character digest, so the repair fails
        // and the media library version stays 0.
        List<String> results = repair(zip("libjjmedia_2.so"), "0000");
        assertTrue(results.toString(), results.get(0).startsWith("false"));
        assertEquals(0, PreferenceHelper.getInstance().getExternalMediaLibVersion());

        // The entry names carry the same versions, 3 and 4, as the reply; a successful repair
        // stores both.
        byte[] zip = zip("libjjmedia_3.so", "libprotocol_4.so");
        results = repair(zip, md5(zip));
        assertTrue(results.toString(), results.get(0).startsWith("true"));
        assertEquals(3, PreferenceHelper.getInstance().getExternalMediaLibVersion());
        assertEquals(4, PreferenceHelper.getInstance().getExternalProtocalLibVersion());
    }
}
