/*
 * Uses reflection on static fields to give each Robolectric test a fresh start, and polls a
 * condition while moving the main looper forward. reset is meant to run in each test's setup,
 * before any app code runs: it points the stored contexts at the new application, drops cached
 * singletons, toasts and the default EventBus, and clears the network listener list. get and set
 * are the shared reflection tools, and other tests call them directly to read private static
 * state.
 */
package com.dorvatia.fullscreencall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorvatia.fullscreencall.floatcall.FloatMgr;
import com.evroren.MenuHelper;
import com.selvenor.utils.FilePathHelper;
import com.selvenor.utils.PreferenceHelper;
import com.selvenor.utils.ToastHelper;
import com.selvenor.utils.VolleyHelper;
import com.velnedor.imageblur.utils.NetworkHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app keeps singletons and the application context in statics, which outlive Robolectric's
 * application between tests: this points them at the current test's application.
 */
public final class Statics {
    public static void reset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        set(com.velnedor.imageblur.db.SharePreUtils.class, "context", app);
        set(com.dorvatia.fullscreencall.utils.SharePreUtils.class, "context", app);
        set(ToastHelper.class, "mContext", app);
        set(ToastHelper.class, "mToast", null);
        set(ToastHelper.class, "mToastIconImageView", null);
        // Each class listed here must declare its own static field named instance, or
        // getDeclaredField throws NoSuchFieldException and reset fails.
        for (Class<?> c : new Class<?>[]{NetworkHelper.class, PreferenceHelper.class, FilePathHelper.class,
                MenuHelper.class, VolleyHelper.class, FloatMgr.class}) {
            set(c, "instance", null);
        }
        set(NetworkHelper.class, "mFirstReceive", false);
        ((List<?>) get(NetworkHelper.class, "mListener")).clear();
        set(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper, its clock along with real time, until done: 5 s at most. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, so a condition that already holds costs no
        // waiting.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            // The looper clock moves by the same 20 ms as the real sleep, so main-thread posts
            // with delays and work on real background threads both move forward together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A condition still false after the last round fails the test here.
        assertTrue(done.call());
    }

    public static Object get(Class<?> owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by owner itself, not inherited ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver works only for static fields; an instance field would throw
        // NullPointerException here.
        return field.get(null);
    }

    public static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
