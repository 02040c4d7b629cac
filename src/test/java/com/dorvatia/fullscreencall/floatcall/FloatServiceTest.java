/*
 * Drives FloatService under Robolectric by setting call states on the shadow TelephonyManager,
 * then reads the views added to the service's WindowManager to check the incoming-call overlay.
 * TelecomRecorder replaces the TelecomManager shadow so that answer and hang-up clicks become
 * counts, and Contacts answers the contact lookup with one known name. Each test starts a new
 * service after setUp has reset shared statics and the counters. ring advances the main looper
 * three seconds so the overlay's delayed show runs before any assertion, and idle returns the call
 * state to idle so the overlay is taken down.
 */
package com.dorvatia.fullscreencall.floatcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvatia.fullscreencall.QueryProvider;
import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.Statics;
import com.dorvatia.fullscreencall.floatcall.act.FloatCfgAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;

/**
 * The incoming-call overlay: FloatService, FloatMgr, FloatView and CallHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatServiceTest.TelecomRecorder.class)
public class FloatServiceTest {
    private Application app;
    /**
     * The overlay settings store, which tests change before a service starts; setUp builds it
     * after Statics.reset, so it always starts from the defaults.
     */
    private FloatCacheHelper cache;

    /** Robolectric's TelecomManager ignores answering and ending: this one counts them. */
    @Implements(TelecomManager.class)
    public static class TelecomRecorder extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates the shadow instances itself; setUp sets both to zero
         * so clicks in one test do not carry into the next.
         */
        static int accepted;
        static int ended;

        /**
         * Each answer adds one; after a single green click the count must be exactly 1.
         */
        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }

        /**
         * Returns true for a completed hang-up; two red clicks in one test leave ended at 2.
         */
        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    /** The contacts: one number with a name. */
    public static class Contacts extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow needs one value per column, so this cursor only works for a lookup whose
            // projection has exactly two columns, with the name first and the number second.
            MatrixCursor cursor = new MatrixCursor(projection);
            // args[0] is taken as the number being looked up; any other number gets an empty
            // cursor, so the overlay falls back to showing the number itself.
            if ("5550001".equals(args[0])) {
                cursor.addRow(new Object[]{"Alice", "5550001"});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears static state left by earlier tests before the application and the stores are
        // read.
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
        cache = new FloatCacheHelper(app);
        TelecomRecorder.accepted = 0;
        TelecomRecorder.ended = 0;
    }

    private ServiceController<FloatService> startService() {
        // create, then startCommand with flags 0 and startId 1, as on a first start; get() returns
        // the running service.
        return Robolectric.buildService(FloatService.class).create().startCommand(0, 1);
    }

    private void ring(String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric passes this state and number to the call-state listeners registered on this
        // TelephonyManager.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // Runs main-looper tasks posted up to three seconds ahead; the overlay is shown after a
        // delay, and one second is not enough for it to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void idle() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The looper is not advanced here, so the overlay must be removed directly from the state
        // change; the first test checks that the view list is empty straight afterwards.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    }

    private List<View> overlays(Context context) {
        // The overlay is added as a window through the service's own WindowManager rather than
        // inside an activity, so it is looked up there.
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void ringingShowsTheOverlayWithTheContactsNameOrTheNumberAndIdleHidesIt() {
        // Registers Contacts under the contacts authority, so lookups of ContactsContract URIs
        // reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        FloatService service = startService().get();

        ring("5550001");
        List<View> views = overlays(service);
        assertEquals(1, views.size());
        // For a known number, nikename shows the contact's name.
        assertEquals("Alice", ((TextView) views.get(0).findViewById(R.id.nikename)).getText().toString());
        // The overlay root must have a background drawable set.
        assertNotNull(views.get(0).getBackground());

        idle();
        assertTrue(overlays(service).isEmpty());

        // An unknown number leaves the number itself in the name field.
        ring("5559999");
        assertEquals("5559999", ((TextView) overlays(service).get(0).findViewById(R.id.nikename)).getText().toString());
        idle();
    }

    @Test
    public void noOverlayWhileTheSwitchIsOff() {
        // With the overlay switch off, ringing must add no window at all.
        cache.setFloatSwitch(false);
        FloatService service = startService().get();
        ring("5550001");
        assertTrue(overlays(service).isEmpty());
    }

    @Test
    public void greenAnswersTheCallAndEitherRedEndsIt() {
        FloatService service = startService().get();
        ring("5550001");
        View overlay = overlays(service).get(0);

        // Answering hides the answer and reject row and shows a single hang-up button in its
        // place.
        overlay.findViewById(R.id.btn_green).performClick();
        assertEquals(1, TelecomRecorder.accepted);
        assertEquals(View.GONE, overlay.findViewById(R.id.call_btn_ly).getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.btn_red2).getVisibility());

        // performClick fires even though btn_red's row is now gone, so both red buttons end the
        // call and the count reaches 2.
        overlay.findViewById(R.id.btn_red2).performClick();
        overlay.findViewById(R.id.btn_red).performClick();
        assertEquals(2, TelecomRecorder.ended);
        // Returns to idle so the overlay is removed before the test ends.
        idle();
    }

    @Test
    public void theNotificationFollowsItsSwitch() {
        // The notify switch defaults to on, so starting puts the service in the foreground with a
        // notification.
        assertNotNull(shadowOf(startService().get()).getLastForegroundNotification());

        cache.setFloatNotifySwitch(false);
        // A second, separate service started after the switch is turned off has no notification.
        assertNull(shadowOf(startService().get()).getLastForegroundNotification());
    }

    @Test
    public void theNextCallAfterAnAnsweredOneOffersAnswerAndRejectAgain() {
        FloatService service = startService().get();
        ring("5550001");
        overlays(service).get(0).findViewById(R.id.btn_green).performClick();
        // Going idle after answering must reset the buttons, or the next ring would open with only
        // btn_red2 showing.
        idle();

        ring("5550002");
        View overlay = overlays(service).get(0);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.call_btn_ly).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.btn_red2).getVisibility());
        idle();
    }

    @Test
    public void aCallThatStopsRingingWithinTheDelayShowsNoOverlay() {
        FloatService service = startService().get();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550001");
        // Only one second passes before the call goes idle; the three further seconds show that
        // the pending overlay was dropped, not just late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(overlays(service).isEmpty());
    }

    @Test
    public void leavingTheSettingsPutsTheNotificationUpOnlyWithBothSwitchesOn() {
        ServiceController<FloatService> service = startService();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // setup() runs the settings screen through create, start and resume; the overlay switch is
        // then turned off through its own CompoundButton.
        ActivityController<FloatCfgAct> cfg = Robolectric.buildActivity(FloatCfgAct.class).setup();
        ((CompoundButton) cfg.get().findViewById(R.id.float_switch1)).setChecked(false);
        // Leaving the settings screen starts the service again with an intent, which
        // getNextStartedService takes from the application.
        cfg.pause().stop().destroy();
        // Delivered to the same service instance with startId 2; with the overlay switch off, the
        // notification goes away even though the notify switch is still on.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertNull(shadowOf(service.get()).getLastForegroundNotification());

        // The switch is set back directly, and a second visit to the settings changes nothing but
        // still restarts the service.
        cache.setFloatSwitch(true);
        Robolectric.buildActivity(FloatCfgAct.class).setup().pause().stop().destroy();
        // With both switches on again, startId 3 brings the notification back.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
