/*
 * Checks the app's storage helpers against Robolectric's SharedPreferences and SQLite: two
 * StoreShareValue and two SharePreUtils classes from different packages, PreferenceHelper, the
 * contacts DatabaseHandler, and the flash and overlay settings. Each test begins with
 * Statics.reset so shared static state from earlier tests does not carry over. Every value is read
 * back right after it is written, in some cases through a new helper instance, to show that it
 * survives the round trip.
 */
package com.dorvatia.fullscreencall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorvatia.fullscreencall.Statics;
import com.dorvatia.fullscreencall.flash.ToggleFlashPrefs;
import com.dorvatia.fullscreencall.floatcall.FloatCacheHelper;
import com.dorvatia.fullscreencall.model.Contact;
import com.selvenor.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The preference, object and contact stores.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void typedValuesStayInTheirFileAndKeysCanBeRemoved() {
        // The last argument names the preferences file; ONE and TWO are separate files, so the
        // same key k holds a in one and b in the other at the same time.
        StoreShareValue.putString("k", "a", app, "ONE");
        StoreShareValue.putInt("n", 3, app, "ONE");
        StoreShareValue.putBoolean("b", true, app, "ONE");
        StoreShareValue.putLong("l", 4L, app, "ONE");
        StoreShareValue.putFloat("f", 1.5f, app, "ONE");
        // The second StoreShareValue class, from another package, is used by its full name and
        // writes into TWO.
        com.velnedor.imageblur.db.StoreShareValue.putString("k", "b", app, "TWO");
        assertEquals("a", StoreShareValue.getString("k", "", app, "ONE"));
        assertEquals("b", com.velnedor.imageblur.db.StoreShareValue.getString("k", "", app, "TWO"));
        assertEquals(3, StoreShareValue.getInt("n", 0, app, "ONE"));
        assertTrue(StoreShareValue.getBoolean("b", false, app, "ONE"));
        assertEquals(4L, StoreShareValue.getLong("l", 0L, app, "ONE"));
        assertEquals(1.5f, StoreShareValue.getFloat("f", 0f, app, "ONE"), 0);

        // removeKey drops only k: its default comes back while n in the same file keeps 3.
        StoreShareValue.removeKey("k", app, "ONE");
        assertEquals("gone", StoreShareValue.getString("k", "gone", app, "ONE"));
        assertEquals(3, StoreShareValue.getInt("n", 0, app, "ONE"));
        // removeAll empties every key in file TWO.
        com.velnedor.imageblur.db.StoreShareValue.removeAll(app, "TWO");
        assertEquals("gone", com.velnedor.imageblur.db.StoreShareValue.getString("k", "gone", app, "TWO"));
    }

    @Test
    public void objectsComeBackAndUnreadableOrMissingOnesAreNull() {
        // A list of Strings and, below, a boxed Integer both come back equal after saveObject and
        // getObject.
        SharePreUtils.saveObject("list", new ArrayList<String>(Arrays.asList("x", "y")));
        assertEquals(Arrays.asList("x", "y"), SharePreUtils.getObject("list"));
        com.velnedor.imageblur.db.SharePreUtils.saveObject("n", 7);
        assertEquals(7, com.velnedor.imageblur.db.SharePreUtils.getObject("n"));

        assertNull(SharePreUtils.getObject("missing"));
        // A value written straight into OBJECT_DATA that does not read back as an object makes
        // getObject return null in both classes rather than fail.
        app.getSharedPreferences("OBJECT_DATA", Context.MODE_PRIVATE).edit().putString("bad", "bm90IGFuIG9iamVjdA==").commit();
        assertNull(SharePreUtils.getObject("bad"));
        assertNull(com.velnedor.imageblur.db.SharePreUtils.getObject("bad"));
    }

    @Test
    public void countersStartAtOneAndNeverGoBelowZero() {
        // With no count stored yet, one decrease reads back -1; after one add gives 1, two
        // decreases stop at 0.
        SharePreUtils.decreaseJoinerCount("c");
        assertEquals(-1, SharePreUtils.getJoinerCount("c"));
        SharePreUtils.addJoinerCount("c");
        assertEquals(1, SharePreUtils.getJoinerCount("c"));
        SharePreUtils.decreaseJoinerCount("c");
        SharePreUtils.decreaseJoinerCount("c");
        assertEquals(0, SharePreUtils.getJoinerCount("c"));
        SharePreUtils.addAtCount("at");
        assertEquals(1, SharePreUtils.getAtCount("at"));

        // In the other class, a single add on a stored -5 gives 1 rather than -4, and two
        // decreases from 1 again stop at 0.
        com.velnedor.imageblur.db.SharePreUtils.setJoinerCount("d", -5);
        com.velnedor.imageblur.db.SharePreUtils.addJoinerCount("d");
        assertEquals(1, com.velnedor.imageblur.db.SharePreUtils.getJoinerCount("d"));
        com.velnedor.imageblur.db.SharePreUtils.decreaseJoinerCount("d");
        com.velnedor.imageblur.db.SharePreUtils.decreaseJoinerCount("d");
        assertEquals(0, com.velnedor.imageblur.db.SharePreUtils.getJoinerCount("d"));
        com.velnedor.imageblur.db.SharePreUtils.addAtCount("at2");
        com.velnedor.imageblur.db.SharePreUtils.addAtCount("at2");
        assertEquals(2, com.velnedor.imageblur.db.SharePreUtils.getAtCount("at2"));

        // Both classes produce serial numbers of exactly 34 digits.
        assertTrue(StoreShareValue.getSerialNumber().matches("\\d{34}"));
        assertTrue(com.velnedor.imageblur.db.StoreShareValue.getSerialNumber().matches("\\d{34}"));
    }

    @Test
    public void preferenceHelperGivesBackValuesAndNullRemoves() {
        // After Statics.reset the helper reports test mode on, gift button X at -1 and no stored
        // account.
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        assertTrue(prefs.isTestMode());
        assertEquals(-1, prefs.getGiftButtonLocationX());
        assertNull(prefs.getLastAccount());

        prefs.saveLastAccount("me");
        prefs.saveLastPassword("pw");
        prefs.setGiftButtonLocation(10, 20);
        prefs.saveTestMode(false);
        assertEquals("me", prefs.getLastAccount());
        assertEquals("pw", prefs.getLastPassword("none"));
        assertEquals(20, prefs.getGiftButtonLocationY());
        assertFalse(prefs.isTestMode());

        // Saving null removes the key, so the getters fall back to null or to the default none
        // that is passed in.
        prefs.saveLastAccount(null);
        prefs.saveLastPassword(null);
        assertNull(prefs.getLastAccount());
        assertEquals("none", prefs.getLastPassword("none"));
    }

    @Test
    public void contactsAreKeptOnePerNumber() {
        DatabaseHandler db = new DatabaseHandler(app);
        // A second contact with the same number replaces the first, leaving a single row whose
        // path is b.png.
        db.addContact(new Contact("Ann", "555", "a.png"));
        db.addContact(new Contact("Ann B", "555", "b.png"));
        assertEquals("b.png", db.getPath("555"));
        assertEquals("555", db.getMobilenumber("555"));
        // Unknown numbers give empty strings, not null.
        assertEquals("", db.getPath("999"));
        assertEquals("", db.getMobilenumber("999"));
        assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM contacts", null).getCount());

        // updatePath returns the number of rows changed: 1 for a stored number, 0 for an unknown
        // one.
        assertEquals(1, db.updatePath("555", "c.png"));
        assertEquals("c.png", db.getPath("555"));
        assertEquals(0, db.updatePath("999", "c.png"));
    }

    @Test
    public void flashAndFloatSettingsHaveTheirDefaults() {
        // Defaults: call and message flashing are off, the call interval is 1500 and the message
        // duration is 250.
        assertFalse(ToggleFlashPrefs.getCallEnable(app));
        assertFalse(ToggleFlashPrefs.getMessageEnable(app));
        assertEquals(1500, ToggleFlashPrefs.getCallFlashInterval(app));
        assertEquals(250, ToggleFlashPrefs.getMSGFlashDuration(app));
        // Setters store at once, and the getters read the new values straight back.
        ToggleFlashPrefs.setCallEnable(app, true);
        ToggleFlashPrefs.setMSGFlashInterval(app, 90);
        assertTrue(ToggleFlashPrefs.getCallEnable(app));
        assertEquals(90, ToggleFlashPrefs.getMSGFlashInterval(app));

        FloatCacheHelper cache = new FloatCacheHelper(app);
        // The overlay switch and its notification default to on, and nothing is cached yet.
        assertTrue(cache.isFloatSwitch());
        assertTrue(cache.isFloatNotifySwitch());
        assertFalse(cache.hasCached());
        cache.setFloatSwitch(false);
        cache.setCached(true);
        // New helper instances read the same stored values, so the settings are not held only in
        // one object.
        assertFalse(new FloatCacheHelper(app).isFloatSwitch());
        assertTrue(new FloatCacheHelper(app).hasCached());
    }
}
