/*
 * Checks that the call and message broadcasts start the flash services, and that those services
 * blink the camera torch on timers. setUp makes Robolectric report a flash and torch mode and sets
 * short blink timings. The services' timers run on their own threads, so tests poll in real time.
 * They read each service's private camera field by reflection and, while holding the service's
 * monitor, destroy it mid-blink to check the camera it holds is released. BusyCamera makes every
 * open fail so a test can count retries.
 */
package com.dorvatia.fullscreencall.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dorvatia.fullscreencall.Statics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Flash alerts on calls and messages, through the host's own broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashAlertTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
        // The receivers start nothing without this feature; the last test turns it off to show
        // that.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", true);
        // Opening the shadow camera once sets its supported flash modes so torch mode can be
        // chosen; it is released right away so the service can open it.
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(params);
        camera.release();
        // A 40 ms interval and 40 ms duration keep each blink cycle far shorter than the 3 s the
        // helpers below wait.
        ToggleFlashPrefs.setCallFlashInterval(app, 40);
        ToggleFlashPrefs.setCallFlashDuration(app, 40);
    }

    private void phoneState(String state) {
        // idle delivers the broadcast to the receiver on the main looper before this returns.
        app.sendBroadcast(new Intent(CallReceiver.PHONE_STATE_STRING).putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Camera camera(Service service) throws Exception {
        Field field = service.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(service);
    }

    private static boolean torchOn(Camera camera) {
        // The torch counts as on only when all three hold: a camera exists, its preview runs and
        // its flash mode is torch.
        return camera != null && shadowOf(camera).isPreviewing()
                && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // 300 rounds of 10 ms give 3 s of real time; the looper is not advanced, since the
        // services' java.util.Timer tasks run on their own thread.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Destroys the service between two ticks while it holds a camera matching held; returns that camera. */
    private static Camera destroyHolding(ServiceController<?> controller, Callable<Boolean> held) throws Exception {
        // Polls for up to 300 rounds of 5 ms, so 1.5 s.
        for (int i = 0; i < 300; i++) {
            // Holding the service's monitor keeps any code that synchronizes on the service from
            // running between the check and destroy, so the camera read is the one destroy has to
            // release.
            synchronized (controller.get()) {
                if (held.call()) {
                    // The camera is read before destroy, since the message test shows the service
                    // clears this field once it stops.
                    Camera camera = camera((Service) controller.get());
                    controller.destroy();
                    return camera;
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no camera held");
    }

    private static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so the
        // throw proves the old timer was cancelled.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    /** A camera that another app holds: every open fails. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Counts only failed opens; successful ones are not counted.
         */
        static final AtomicInteger opens = new AtomicInteger();
        /**
         * Volatile because the test thread writes it and the service's timer thread reads it.
         */
        static volatile boolean busy;

        @Implementation
        protected static Camera open() {
            if (!busy) {
                // When not busy, the normal shadow camera opens.
                return ShadowCamera.open();
            }
            opens.incrementAndGet();
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    public void aRingingCallBlinksTheTorchUntilItIsAnswered() throws Exception {
        ToggleFlashPrefs.setCallEnable(app, true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // Robolectric only records a started service, so the recorded intent is used below to
        // build and run the service directly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ToggleFlashService.class.getName(), started.getComponent().getClassName());

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The service sees a ringing call through the shadow telephony state, not through the
        // broadcast.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ServiceController<ToggleFlashService> controller = Robolectric.buildService(ToggleFlashService.class, started)
                .create().startCommand(0, 1);
        final ToggleFlashService service = controller.get();
        // A lit camera, then that same camera released, then a different lit camera: each blink
        // opens and releases its own camera.
        waitFor(() -> torchOn(camera(service)));
        final Camera first = camera(service);
        waitFor(() -> shadowOf(first).isReleased());
        waitFor(() -> torchOn(camera(service)) && camera(service) != first);

        // Going off hook makes the receiver stop the service; Robolectric records the stop but
        // runs no destroy, so the test destroys it itself.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(ToggleFlashService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying while the torch is lit checks that destroy releases the camera lit at that
        // moment.
        Camera lit = destroyHolding(controller, () -> torchOn(camera(service)));
        assertTrue(shadowOf(lit).isReleased());
    }

    @Test
    public void aMessageBlinksTheTorchAndEndsDarkWithTheServiceStopped() throws Exception {
        ToggleFlashPrefs.setMessageEnable(app, true);
        app.sendBroadcast(new Intent(MessageReceiver.SMS_RECEIVED_STRING));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageReceivedService.class.getName(), started.getComponent().getClassName());

        final MessageReceivedService service = Robolectric.buildService(MessageReceivedService.class,
                started.putExtra("from", "5550001")).create().startCommand(0, 1).get();
        waitFor(() -> torchOn(camera(service)));
        final Camera first = camera(service);
        // The first blink ends with its camera released and its torch off before the second one
        // lights.
        waitFor(() -> shadowOf(first).isReleased() && !torchOn(first));
        waitFor(() -> torchOn(camera(service)));
        final Camera second = camera(service);
        Intent stopped = null;
        // Waits up to 3 s for the service to stop itself after its blinks, polling for its stop
        // request.
        for (int i = 0; i < 300 && stopped == null; i++) {
            Thread.sleep(10);
            stopped = shadowOf(app).getNextStoppedService();
        }
        assertEquals(MessageReceivedService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(shadowOf(second).isReleased() && !torchOn(second));
        // Once stopped, the service holds no camera.
        assertNull(camera(service));
    }

    @Test
    public void aSecondRingLightsTheTorchAgainWithOneTimerAndOneListener() throws Exception {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing call state is set before the start, as the service reads it from telephony.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        ServiceController<ToggleFlashService> controller = Robolectric.buildService(ToggleFlashService.class)
                .create().startCommand(0, 1);
        final ToggleFlashService service = controller.get();
        waitFor(() -> torchOn(camera(service)));
        Timer first = service.timer;
        // The second start runs under the service's monitor, so it falls between two ticks and not
        // inside one.
        synchronized (service) {
            controller.startCommand(0, 2);
        }
        waitFor(() -> torchOn(camera(service)));
        // A second start cancels the first timer instead of running a second timer beside it.
        assertCancelled(first);
        Map<?, ?> listeners = ReflectionHelpers.getField(shadowOf(tm), "phoneStateRegistrations");
        // One phone-state registration after two starts shows the second start did not add another
        // listener.
        assertEquals(1, listeners.size());
        destroyHolding(controller, () -> true);
        // Destroy removes the listener; the map is the shadow's live registrations, so it is read
        // after destroy.
        assertTrue(listeners.isEmpty());
    }

    @Test
    public void aCameraOpenedWithoutACallIsReleasedWithTheService() throws Exception {
        ServiceController<ToggleFlashService> controller = Robolectric.buildService(ToggleFlashService.class)
                .create().startCommand(0, 1);
        // With no call state set, the service still opens a camera, and destroying it while it
        // holds one must release it.
        Camera held = destroyHolding(controller, () -> camera(controller.get()) != null);
        assertTrue(shadowOf(held).isReleased());
    }

    @Test
    public void aSecondMessageReplacesTheTimerAndStoppingTheServiceTurnsTheTorchOff() throws Exception {
        ServiceController<MessageReceivedService> controller = Robolectric.buildService(MessageReceivedService.class,
                new Intent().putExtra("from", "5550001")).create().startCommand(0, 1);
        Timer first = (Timer) ReflectionHelpers.getField(controller.get(), "timer");
        // A second message cancels the first timer.
        controller.startCommand(0, 2);
        assertCancelled(first);
        Camera lit = destroyHolding(controller, () -> torchOn(camera(controller.get())));
        assertTrue(shadowOf(lit).isReleased() && !torchOn(lit));
        // Destroy clears the timer field as well.
        assertNull(ReflectionHelpers.getField(controller.get(), "timer"));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void aBusyCameraIsTriedAgainOnTheNextTick() throws Exception {
        BusyCamera.busy = true;
        try {
            ServiceController<MessageReceivedService> controller = Robolectric.buildService(MessageReceivedService.class,
                    new Intent().putExtra("from", "5550001")).create().startCommand(0, 1);
            // Two or more failed opens show the service tried again on a later tick rather than
            // giving up after the first failure.
            waitFor(() -> BusyCamera.opens.get() >= 2);
            controller.destroy();
        } finally {
            // Cleared in finally so the static flag cannot make opens fail in later tests even if
            // the wait fails.
            BusyCamera.busy = false;
        }
    }

    @Test
    public void nothingStartsWhenTheAlertIsOffOrTheDeviceHasNoFlash() {
        // With both alerts off by default, neither broadcast starts a service.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        app.sendBroadcast(new Intent(MessageReceiver.SMS_RECEIVED_STRING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        ToggleFlashPrefs.setCallEnable(app, true);
        ToggleFlashPrefs.setMessageEnable(app, true);
        // With both alerts on but no flash reported, still nothing starts.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.flash", false);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        app.sendBroadcast(new Intent(MessageReceiver.SMS_RECEIVED_STRING));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
