/*
 * Exercises the splash ad, the offer list, the postback and interstitial selection against a local
 * server on port 80. The dispatcher picks each reply by path and Host header: the splash path gets
 * one ad, the offers host gets the mutable offers body, and any other request gets a small PNG.
 * Each test resets shared statics first. The SIM country is set so that requests carry geo=FR.
 * Some checks read private fields by reflection.
 */
package com.daldavel.appadsp;

import static com.dorvatia.fullscreencall.Statics.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dorvatia.fullscreencall.MainActivity;
import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.SplashActivity;
import com.dorvatia.fullscreencall.Statics;
import com.my.myads.Ad;
import com.my.myads.AdStrategy;
import com.my.myads.PopInterstitialImpl;
import com.velnedor.imageblur.db.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The splash ad, the offers and the interstitials, against a local server for the ad hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The ad image URL, also used as the preferences key under which the ad's link is stored.
     */
    private static final String IMAGE = "http://ads.example/banner.png";
    private final MockWebServer server = new MockWebServer();
    /**
     * Volatile because the server's dispatcher thread reads it while a test replaces it.
     */
    private volatile String offers = "{\"status\":0,\"data\":[{\"title\":\"One\",\"price\":1.5},{\"title\":\"Two\"}]}";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The country appears upper-cased in the ad requests as geo=FR.
        shadowOf(tm).setSimCountryIso("fr");
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG served for every request not matched below, such as image fetches.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String host = request.getHeader("Host");
                // The splash request is matched by path whatever its host, the offers by Host
                // header, and every other request receives the PNG.
                if (request.getPath().startsWith("/ad/appsplash.php")) {
                    return new MockResponse().setBody("{\"success\":1,\"data\":[{\"title\":\"T\",\"imageurl\":\""
                            + IMAGE + "\",\"gotourl\":\"http://ads.example/go\"}]}");
                } else if ("www.appadsp.com".equals(host)) {
                    return new MockResponse().setBody(offers);
                }
                return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        // Port 80 is the default port for the plain http URLs the code requests.
        server.start(80);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theSplashAdRequestStoresTheAdsLinkAndCachesItsImage() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/ad/appsplash.php?geo=FR", request.getPath());
        // Polled because the ad's image URL is stored asynchronously after the request arrives.
        waitFor(() -> IMAGE.equals(SharePreUtils.getObject("splash_imgurl")));
        assertEquals("http://ads.example/go", SharePreUtils.getObject(IMAGE));
    }

    @Test
    public void aCachedAdIsShownForFiveAndATapOpensItsLink() {
        // Seeding both keys makes the splash take its cached-ad path.
        SharePreUtils.saveObject("splash_imgurl", IMAGE);
        SharePreUtils.saveObject(IMAGE, "http://ads.example/go");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(com.exchange.prompt.R.id.adlinear).getVisibility());
        // By 800 ms the countdown label has moved from five to 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(splash.getString(R.string.string_countdown, 4),
                ((TextView) splash.findViewById(com.exchange.prompt.R.id.timecount)).getText().toString());

        splash.findViewById(com.exchange.prompt.R.id.adimage).performClick();
        Intent open = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://ads.example/go", open.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensTheMainScreenOnceAndLeavingOpensNone() {
        SharePreUtils.saveObject("splash_imgurl", IMAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the countdown opens MainActivity at once. Idling six seconds, past the
        // countdown, must not start it a second time.
        splash.findViewById(com.exchange.prompt.R.id.timecount).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // A splash destroyed before its countdown ends must start nothing.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void theOfferListIsReplacedOnlyByAGoodReplyAndPostbackIsSent() throws Exception {
        // The first reply carries two offers and replaces the list. The second carries status 3
        // and no data, so success becomes 3 but the list keeps its two offers.
        RequestApi api = new RequestApi();
        api.getBaseRequest(app);
        assertEquals(2, api.arrAdData.size());
        assertEquals("One", api.arrAdData.get(0).getTitle());
        // Only the leading channel, token and geo parameters are checked, in this order.
        assertTrue(server.takeRequest().getPath().startsWith("/sync_offer?channelid=104&token=YOUR_TOKEN&geo=FR&"));

        offers = "{\"status\":3}";
        api.getBaseRequest(app);
        assertEquals(3, api.success);
        assertEquals(2, api.arrAdData.size());
        // Drains the second offers request so that the next takeRequest sees the postback.
        server.takeRequest();

        api.postback(app, "42");
        RecordedRequest postback = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("www.postbackurl.com", postback.getHeader("Host"));
        assertEquals("42", postback.getRequestUrl().queryParameter("offerid"));
    }

    @Test
    public void weightsPickTheAdAndSortingPutsTheLighterFirst() {
        // Repeated because the pick is random: a weight of 0 must never win against 100.
        for (int i = 0; i < 20; i++) {
            assertEquals(1, AdStrategy.getAd(Arrays.asList(new Ad(1, 100), new Ad(2, 0))));
            assertEquals(2, AdStrategy.getAd(Arrays.asList(new Ad(1, 0), new Ad(2, 100))));
        }
        Set<Integer> picked = new HashSet<Integer>();
        // With equal weights of 50, 200 draws are expected to reach both ids.
        for (int i = 0; i < 200; i++) {
            picked.add(AdStrategy.getAd(Arrays.asList(new Ad(1, 50), new Ad(2, 50))));
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), picked);

        PopInterstitialImpl impl = new PopInterstitialImpl(Robolectric.buildActivity(Activity.class).setup().get());
        // Weights 90 and 10 reorder the private list lighter first, so id 2 leads.
        impl.setWeight(90, 10);
        List<Ad> sorted = field(impl, "list");
        assertEquals(2, sorted.get(0).getId());
        assertEquals(1, sorted.get(1).getId());
    }

    @Test
    public void aFailedLoadTurnsToTheOtherAd() throws Exception {
        PopInterstitialImpl impl = new PopInterstitialImpl(Robolectric.buildActivity(Activity.class).setup().get());
        // The first call picks id 1. After the looper runs and that load fails, the next call
        // turns to id 2.
        impl.strategyAd();
        assertEquals(1, (int) field(impl, "currentId"));

        shadowOf(Looper.getMainLooper()).idle();
        impl.strategyAd();
        assertEquals(2, (int) field(impl, "currentId"));

        Object popAdmobView = field(impl, "popAdmobView");
        Object failed = field(popAdmobView, "interstitial");
        // onResume replaces the failed interstitial with a new instance.
        impl.onResume();
        assertNotSame(failed, field(popAdmobView, "interstitial"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
