/*
 * Checks the fake call's screen-style chooser, the ringtone and voice services, and the stored
 * settings. Each test starts from Statics.reset and uses the current application. The
 * RingtoneRequests shadow records which ringtone URI the ringtone service requests. The voice test
 * registers its clip with ShadowMediaPlayer and reads the service's private player by reflection.
 */
package com.dorvatia.fullscreencall.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.dorvatia.fullscreencall.R;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * The fake call's screen style, ringtone, voice and settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakeCallTest.RingtoneRequests.class)
public class FakeCallTest {
    private Application app;

    /** Records which ringtone is asked for; Robolectric has no ringtone to give. */
    @Implements(RingtoneManager.class)
    public static class RingtoneRequests {
        /**
         * Static, so the test can read the URI the service asked for; it keeps the last value
         * across tests, and the ringtone test sets its own before asserting.
         */
        static Uri requested;

        @Implementation
        protected static Ringtone getRingtone(Context context, Uri uri) {
            requested = uri;
            // The service under test receives no Ringtone object from this call.
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads an instance field declared by the owner's own runtime class; inherited fields are not
     * found.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void theChooserShowsTheStoredStyleAndStoresTheTappedOne() {
        SelectCallingScreenActivity act = Robolectric.buildActivity(SelectCallingScreenActivity.class).setup().get();
        // With nothing stored, the Google style is the one shown as selected.
        assertTrue(act.findViewById(R.id.screen_image_google).isSelected());
        assertFalse(act.findViewById(R.id.screen_image_samsung).isSelected());

        // A tap stores the chosen style and closes the chooser in one step.
        act.findViewById(R.id.screen_image_samsung).performClick();
        assertEquals(SelectCallingScreenActivity.CALLING_SCREEN_SAMSUNG, PreferenceUtil.getCallingScreen(app));
        assertTrue(act.isFinishing());

        // A fresh chooser reads back the stored Samsung choice, and tapping Google switches it
        // back.
        act = Robolectric.buildActivity(SelectCallingScreenActivity.class).setup().get();
        assertTrue(act.findViewById(R.id.screen_image_samsung).isSelected());
        act.findViewById(R.id.screen_image_google).performClick();
        assertEquals(SelectCallingScreenActivity.CALLING_SCREEN_GOOGLE, PreferenceUtil.getCallingScreen(app));
        assertTrue(act.isFinishing());
    }

    @Test
    public void theRingtonePlaysAndVibratesUntilStopped() throws Exception {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        PreferenceUtil.setRingtoneUri(app, tone);
        // Flags 0 and start id 1; the service reads the ringtone URI stored just above.
        ServiceController<RingtonePlayService> controller = Robolectric.buildService(RingtonePlayService.class)
                .create().startCommand(0, 1);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration starts along with the ringtone, and destroy ends both.
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(tone, RingtoneRequests.requested);

        controller.destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void theVoiceClipPlaysOncePerStart() {
        Uri clip = Uri.parse("file:///sdcard/voice/hello.amr");
        PreferenceUtil.setVoicePath(app, clip.toString());
        // ShadowMediaPlayer plays only data sources registered this way; this MediaInfo gives a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<VoicePlayService> controller = Robolectric.buildService(VoicePlayService.class)
                .create().startCommand(0, 1);
        // The player is a private field of the service, so it is read by reflection.
        MediaPlayer player = (MediaPlayer) fieldQuietly(controller.get(), "mMediaPlayer");
        assertTrue(player.isPlaying());
        controller.destroy();
        // END is the state a player reaches once released, so destroy releases the player and does
        // not just stop it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    private static Object fieldQuietly(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            // Wraps reflection's checked exceptions so the test method needs no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsReadBackWithTheirDefaults() {
        // Defaults with nothing stored: the unknown-name string, a fixed number, the system
        // default ringtone, an empty voice path and the rate prompt on.
        assertEquals(app.getString(R.string.unknown), PreferenceUtil.getCallingName(app));
        assertEquals("322-2167-2657", PreferenceUtil.getCallingNumber(app));
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), PreferenceUtil.getRingtoneUri(app));
        assertEquals("", PreferenceUtil.getVoicePath(app));
        assertTrue(PreferenceUtil.getPromptRate(app));

        PreferenceUtil.setCallingName(app, "Bob");
        PreferenceUtil.setCallingNumber(app, "123");
        // The enter count has no default check; only the value written back is read.
        PreferenceUtil.setEnterCount(app, 3);
        PreferenceUtil.setPromptRate(app, false);
        assertEquals("Bob", PreferenceUtil.getCallingName(app));
        assertEquals("123", PreferenceUtil.getCallingNumber(app));
        assertEquals(3, PreferenceUtil.getEnterCount(app));
        assertFalse(PreferenceUtil.getPromptRate(app));
    }
}
