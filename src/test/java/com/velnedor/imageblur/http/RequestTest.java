/*
 * Exercises the request layer: RequestTask builds GET and POST RequestParams, whose call sends the
 * request and reports the outcome to an HttpCallBack, and also to the LoadInterface views when
 * showLoad is set. RequestHelper cancels requests by tag. Recorder turns each report into a named
 * event, so a test can compare the whole sequence. The last two tests drive the RollAdText ticker,
 * fed by RollPresenter, and rely on RealViewAnimator so that the platform's own view switching
 * runs. Replies are queued on a MockWebServer, and waitFor polls until a callback arrives.
 */
package com.velnedor.imageblur.http;

import static com.dorvatia.fullscreencall.Statics.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.daldavel.rollad.RollAdText;
import com.daldavel.rollad.RollData;
import com.daldavel.rollad.RollPresenter;
import com.daldavel.rollad.RollView;
import com.dorvatia.fullscreencall.Statics;
import com.velnedor.imageblur.model.BaseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The request framework over the OkGo replacement, and the text ads on it, against local servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RequestTest.RealViewAnimator.class)
public class RequestTest {
    /**
     * url() starts it on demand; the text-ad test binds it to port 80 instead.
     */
    private final MockWebServer server = new MockWebServer();

    /** Records what a request reports. */
    static class Recorder implements HttpCallBack, LoadInterface {
        /**
         * Outcome and load-view calls are added in the order they arrive, and the assertions
         * compare the whole list.
         */
        final List<String> events = new ArrayList<String>();
        /**
         * Set by success and exception; code is set only by exception and error.
         */
        BaseModel model;
        int code;

        @Override
        public void requestSuccess(String requestId, BaseModel response) {
            events.add("success");
            model = response;
        }

        @Override
        public void requestException(String requestId, int code, BaseModel response) {
            events.add("exception");
            this.code = code;
            model = response;
        }

        @Override
        public void requestError(String requestId, int code) {
            events.add("error");
            this.code = code;
        }

        @Override
        public void showLoadingView() {
            events.add("loading");
        }

        @Override
        public void showContentView() {
            events.add("content");
        }

        @Override
        public void showErrorView() {
            events.add("errorView");
        }

        @Override
        public void showErrorView(String msg) {
        }

        @Override
        public void showEmptyView(String msg, int imgId) {
        }

        @Override
        public void showEmptyView(String msg) {
        }

        @Override
        public void showEmptyView() {
        }

        @Override
        public void retryRequest() {
        }
    }

    /**
     * Robolectric's ViewAnimator keeps the shown child apart from the platform's own field, which
     * ViewSwitcher.getNextView reads: this one runs the platform's code.
     */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
        /**
         * The ViewAnimator that this shadow belongs to.
         */
        @RealObject
        ViewAnimator real;

        @Implementation
        protected void showNext() {
            // Calls the platform's showNext directly on the real object, skipping this shadow, so
            // the platform's own field for the shown child advances.
            reflector(Platform.class, real).showNext();
        }

        @Implementation
        protected View getCurrentView() {
            return reflector(Platform.class, real).getCurrentView();
        }

        @ForType(ViewAnimator.class)
        interface Platform {
            @Direct
            void showNext();

            @Direct
            View getCurrentView();
        }
    }

    @Before
    public void setUp() throws Exception {
        Statics.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues one reply, sends the request and waits for any of the three outcome events; load-view
     * events may still follow.
     */
    private Recorder call(RequestParams params, String reply) throws Exception {
        server.enqueue(new MockResponse().setBody(reply));
        final Recorder recorder = new Recorder();
        params.call(recorder);
        waitFor(() -> recorder.events.contains("success") || recorder.events.contains("exception") || recorder.events.contains("error"));
        return recorder;
    }

    @Test
    public void getAndPostCarryTheirParametersAndTheReplyParsesIntoTheModel() throws Exception {
        // page 2 goes into the GET query string, and model(RollData.class) makes the reply parse
        // into RollData.
        Recorder got = call(RequestTask.get(server.url("/list").toString()).params("page", 2).model(RollData.class),
                "{\"code\":0,\"data\":[{\"title\":\"first\"}]}");
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
        assertEquals("first", ((RollData) got.model).getData().get(0).getTitle());

        // POST sends its params form-encoded in the body, with the space written as %20.
        call(RequestTask.post(server.url("/save").toString()).params("name", "a b"), "{\"status\":\"succeed\"}");
        request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("name=a%20b", request.getBody().readUtf8());
    }

    @Test
    public void theReplyDecidesBetweenSuccessAndException() throws Exception {
        String url = server.url("/r").toString();
        // Any one of code 0, status succeed or success 1 counts as success.
        assertEquals("[success]", call(RequestTask.get(url), "{\"code\":0}").events.toString());
        assertEquals("[success]", call(RequestTask.get(url), "{\"status\":\"succeed\"}").events.toString());
        assertEquals("[success]", call(RequestTask.get(url), "{\"success\":1}").events.toString());

        // A well-formed reply with code 7 is an exception, carrying HTTP_EXCEPTION and the reply's
        // msg.
        Recorder refused = call(RequestTask.get(url), "{\"code\":7,\"msg\":\"no\"}");
        assertEquals("[exception]", refused.events.toString());
        assertEquals(HttpCallBack.HTTP_EXCEPTION, refused.code);
        assertEquals("no", refused.model.msg);

        // A body that is not JSON is still an exception, with a model whose code is -2.
        Recorder garbled = call(RequestTask.get(url), "not json");
        assertEquals("[exception]", garbled.events.toString());
        assertEquals(-2, garbled.model.code);
    }

    @Test
    public void aFailedRequestIsAnErrorAndTheLoadViewFollowsEachKindOfSuccess() throws Exception {
        // A 500 status is an error, not an exception.
        server.enqueue(new MockResponse().setResponseCode(500));
        final Recorder recorder = new Recorder();
        RequestTask.get(server.url("/down").toString()).showLoad().call(recorder);
        waitFor(() -> recorder.events.contains("error"));
        // With showLoad, loading comes before the request and errorView after the error.
        assertEquals("[loading, error, errorView]", recorder.events.toString());
        assertEquals(HttpCallBack.HTTP_ERROR, recorder.code);

        for (String reply : new String[]{"{\"code\":0}", "{\"status\":\"succeed\"}", "{\"success\":1}"}) {
            Recorder loaded = new Recorder();
            server.enqueue(new MockResponse().setBody(reply));
            RequestTask.get(server.url("/up").toString()).showLoad().call(loaded);
            // Waits for all three events, since content follows success.
            waitFor(() -> loaded.events.size() == 3);
            assertEquals("[loading, success, content]", loaded.events.toString());
        }
    }

    @Test
    public void cancelAllStopsTheTaggedRequest() throws Exception {
        // Headers are held back 500 ms, so cancelAll runs before anything comes back.
        server.enqueue(new MockResponse().setBody("{\"code\":0}").setHeadersDelay(500, TimeUnit.MILLISECONDS));
        Recorder recorder = new Recorder();
        Object tag = new Object();
        RequestTask.get(server.url("/slow").toString()).tag(tag).call(recorder);
        RequestHelper.getInstance().cancelAll(tag);
        // Sleeps past the delay and drains the main looper, so any callback that got through would
        // be recorded.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", recorder.events.toString());
    }

    @Test
    public void withoutInitRequestTaskRefuses() {
        // With init given an empty name, get throws IllegalStateException; finally restores
        // RequestParams so later tests can build requests.
        RequestTask.init("");
        try {
            RequestTask.get("http://localhost/");
            fail();
        } catch (IllegalStateException expected) {
        } finally {
            RequestTask.init(RequestParams.class.getName());
        }
    }

    @Test
    public void theTextAdsAreAskedForTheCountryAndRollInTheTicker() throws Exception {
        // Port 80, so the text-ad request, addressed to its own host by name, reaches this server.
        server.start(80);
        server.enqueue(new MockResponse().setBody("{\"success\":1,\"data\":[{\"title\":\"A\"},{\"title\":\"B\"}]}"));
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // SIM country de, sent upper-cased as geo=DE.
        shadowOf(tm).setSimCountryIso("de");
        // A visible activity, so the ticker is attached and its timed flips run.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
        final RollAdText ticker = new RollAdText(screen);
        screen.setContentView(ticker);
        final List<List<RollData.Data>> shown = new ArrayList<List<RollData.Data>>();
        new RollPresenter(new RollView() {
            @Override
            public void showRollView(List<RollData.Data> datas) {
                shown.add(datas);
                ticker.initTitleList(datas);
            }
        }).requestTextAd(RuntimeEnvironment.getApplication());
        // showRollView is called once, with both titles.
        waitFor(() -> shown.size() == 1);

        RecordedRequest request = server.takeRequest();
        assertEquals("www.textad.example", request.getHeader("Host"));
        assertEquals("/ad/apptextad.php?geo=DE", request.getPath());
        assertEquals("A", shownTitle(ticker));
        // Three seconds on the main looper flips the ticker to B, and shown still holds one list,
        // so the flip does not call showRollView again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("B", shownTitle(ticker));
        assertEquals(1, shown.size());
    }

    @Test
    public void theTickerShowsEachTitleInTurnEveryThreeSecondsAndReportsTheOneClicked() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
        RollAdText ticker = new RollAdText(screen);
        screen.setContentView(ticker);
        List<RollData.Data> titles = new ArrayList<RollData.Data>();
        for (String title : new String[]{"A", "B"}) {
            RollData.Data data = new RollData.Data();
            data.title = title;
            titles.add(data);
        }
        final List<String> clicked = new ArrayList<String>();
        ticker.setmOnRollTextClickListener(new RollAdText.OnRollTextClickListener() {
            @Override
            public void onClickListener(RollData.Data data) {
                clicked.add(data.getTitle());
            }

            @Override
            public void onRollFinishListener(int pos) {
            }
        });

        // An empty list given first must not stop the second call from showing A.
        ticker.initTitleList(new ArrayList<RollData.Data>());
        ticker.initTitleList(titles);
        assertEquals("A", shownTitle(ticker));
        // Every three seconds the next title shows, wrapping from B back to A.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("B", shownTitle(ticker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("A", shownTitle(ticker));

        // Clicking the shown text reports that title's data, here A.
        ticker.getCurrentView().findViewById(com.exchange.prompt.R.id.notice_tv).performClick();
        assertEquals("[A]", clicked.toString());
    }

    private static String shownTitle(RollAdText ticker) {
        // Reads notice_tv from the child that getCurrentView returns, which RealViewAnimator takes
        // from the platform.
        return ((TextView) ticker.getCurrentView().findViewById(com.exchange.prompt.R.id.notice_tv)).getText().toString();
    }
}
