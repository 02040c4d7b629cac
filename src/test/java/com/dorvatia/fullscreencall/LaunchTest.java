/*
 * Starts the app from its launch intent and lets the splash run two seconds of looper time. It
 * then checks that the splash opened MainActivity and finished. The visible non-empty texts of
 * MainActivity are listed, and the screen is rendered at 1080x1920 into a PNG file. A second test
 * checks that MainActivity starts the float service, shows and saves the two flash switches
 * through ToggleFlashPrefs, and opens one screen per button. Statics are reset before each test.
 */
package com.dorvatia.fullscreencall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.dorvatia.fullscreencall.callrecorder.CallRecorder;
import com.dorvatia.fullscreencall.fakecall.SelectCallingScreenActivity;
import com.dorvatia.fullscreencall.flash.ToggleFlashPrefs;
import com.dorvatia.fullscreencall.floatcall.FloatService;
import com.dorvatia.fullscreencall.floatcall.act.FloatMainAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as the README's start command runs it: the launcher activity from the
 * manifest, its splash counting down into MainActivity, whose texts are printed and whose screen
 * is written to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Statics.reset();
    }

    @Test
    public void launcherCountsDownIntoMainActivity() throws Exception {
        // Resolves the launcher class from the manifest's launch intent rather than naming it, so
        // the test follows whichever activity the manifest marks.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Two seconds of main-looper time are enough here for the splash to start MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        // visible() attaches the window, so isShown() reports true for views that are on screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        View root = main.get().getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("MainActivity shows:\n" + texts);
        assertEquals(true, texts.toString().contains(main.get().getString(R.string.tab_4)));

        // Exact 1080x1920 measure specs lay the tree out at a fixed size, whatever the default
        // display, so the bitmap matches it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the directory the tests run in.
        File png = new File("target/main-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Skips hidden views and empty texts. The walk is depth-first in child order, with one
        // indented line per text.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void mainActivityStartsTheServiceAndOffersEachJob() throws Exception {
        // Message flash is enabled beforehand while call flash stays off, so the switches must
        // start as off and on.
        ToggleFlashPrefs.setMessageEnable(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FloatService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        Switch call = (Switch) main.findViewById(R.id.main_flash_call);
        Switch message = (Switch) main.findViewById(R.id.main_flash_message);
        assertEquals(false, call.isChecked());
        assertEquals(true, message.isChecked());
        // Flipping both switches must write the new values to the preferences straight away.
        call.setChecked(true);
        message.setChecked(false);
        assertEquals(true, ToggleFlashPrefs.getCallEnable(main));
        assertEquals(false, ToggleFlashPrefs.getMessageEnable(main));

        // Each button maps to the screen at the same index in screens.
        int[] buttons = {R.id.main_float, R.id.main_calling_screen, R.id.main_recorder};
        Class<?>[] screens = {FloatMainAct.class, SelectCallingScreenActivity.class, CallRecorder.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes each intent, so every click is checked on its own.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
