/*
 * Checks the caller picture screen, its settings screen, and the pick-and-crop flow that replaces
 * the picture. FloatCacheHelper reads and writes the same stored flags the activities use.
 * FloatHelper.getFloatBgFile is where the picture is stored, so tests set up state there before
 * start and check it afterwards. Native graphics mode makes bitmaps real, so pictures written as
 * JPEG can be decoded and measured. The Pictures provider answers queries to the MediaStore
 * authority, and the crop test waits in real time for the crop view's loaded bitmap.
 */
package com.dorvatia.fullscreencall.floatcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvatia.fullscreencall.QueryProvider;
import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.Statics;
import com.dorvatia.fullscreencall.compenent.cropimage.CropImageView;
import com.dorvatia.fullscreencall.compenent.cropimage.CroppImageActivity;
import com.dorvatia.fullscreencall.compenent.photopicker.PhotoPickerActivity;
import com.dorvatia.fullscreencall.floatcall.act.FloatCfgAct;
import com.dorvatia.fullscreencall.floatcall.act.FloatMainAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The caller picture screen, its settings, the photo picker and the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatMainActTest {
    private Application app;
    /**
     * Built fresh in each test on the current application.
     */
    private FloatCacheHelper cache;
    /**
     * Set only by start, so tearDown ends the main screen's lifecycle only in tests that opened
     * it.
     */
    private ActivityController<FloatMainAct> main;

    /** The device's pictures, as MediaStore gives them. */
    public static class Pictures extends QueryProvider {
        /**
         * Static so the provider instance Robolectric creates can read it; it must be set before
         * setupContentProvider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its URI, projection or selection, returns this one row with a
            // single DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        app = RuntimeEnvironment.getApplication();
        cache = new FloatCacheHelper(app);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private FloatMainAct start() {
        // setup runs create, start and resume, and visible then makes the window visible.
        main = Robolectric.buildActivity(FloatMainAct.class).setup().visible();
        return main.get();
    }

    private static File picture(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid color, so the picture has real pixels of the given size once written.
        bitmap.eraseColor(0xff3366cc);
        // The parent folder may not exist yet, and FileOutputStream cannot create it.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 90; the width and height, such as 40 by 60, read back unchanged when
        // decoded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static boolean showsDefault(ImageView imageView) {
        // The shown picture counts as the default when its drawable was made from the default
        // mipmap.
        return shadowOf(imageView.getDrawable()).getCreatedFromResId() == R.mipmap.float_default_pic;
    }

    private static void idle() {
        // Moves the looper clock on by 1 s so delayed work the screen posts after a click runs
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsTheStoredStatusAndTheCachedPicture() throws Exception {
        cache.setFloatSwitch(false);
        picture(FloatHelper.getFloatBgFile(app), 40, 60);
        // The flag and the file both say a picture is cached, so the screen loads the file.
        cache.setCached(true);

        FloatMainAct act = start();
        String status = ((TextView) act.findViewById(R.id.float_status)).getText().toString();
        assertEquals(act.getString(R.string.float_main_status) + act.getString(R.string.float_main_status_off), status);
        ImageView picture = (ImageView) act.findViewById(R.id.float_iv);
        // A width of 40 proves the cached 40 by 60 file is shown, not the default.
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aCachedFlagWithoutItsFileShowsTheDefaultAndIsCleared() {
        // The flag is set but no file is written.
        cache.setCached(true);

        FloatMainAct act = start();
        // The switch is on when nothing is stored, so the status ends with the on text.
        assertTrue(((TextView) act.findViewById(R.id.float_status)).getText().toString()
                .endsWith(act.getString(R.string.float_main_status_on)));
        assertTrue(showsDefault((ImageView) act.findViewById(R.id.float_iv)));
        // Finding no file, the screen clears the stale flag as well as showing the default.
        assertFalse(cache.hasCached());
    }

    @Test
    public void previewHidesTheControlsAndATapOnThePictureBringsThemBack() {
        FloatMainAct act = start();
        int[] controls = {R.id.cm_titlebar, R.id.float_status, R.id.preview_btn, R.id.modify_btn, R.id.reset_btn};

        // Preview hides all five controls, the title bar included.
        act.findViewById(R.id.preview_btn).performClick();
        idle();
        for (int id : controls) {
            assertEquals(View.GONE, act.findViewById(id).getVisibility());
        }

        act.findViewById(R.id.float_iv).performClick();
        idle();
        for (int id : controls) {
            assertEquals(View.VISIBLE, act.findViewById(id).getVisibility());
        }
    }

    @Test
    public void resetAsksFirstAndOnlyYesRestoresTheDefault() throws Exception {
        picture(FloatHelper.getFloatBgFile(app), 40, 60);
        cache.setCached(true);
        FloatMainAct act = start();
        ImageView picture = (ImageView) act.findViewById(R.id.float_iv);

        act.findViewById(R.id.reset_btn).performClick();
        // The negative button keeps the cached flag and the current picture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(cache.hasCached());
        assertFalse(showsDefault(picture));

        act.findViewById(R.id.reset_btn).performClick();
        // Only the positive button clears the flag and shows the default again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cache.hasCached());
        assertTrue(showsDefault(picture));
    }

    @Test
    public void aPickedAndCroppedPictureBecomesTheCallerPicture() throws Exception {
        // A 600 by 400 picture in the app's files folder; its path is what the provider reports.
        Pictures.path = picture(new File(app.getFilesDir(), "camera/photo.jpg"), 600, 400).getAbsolutePath();
        // Registered under MediaStore's authority, so the picker's image queries reach Pictures.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        FloatMainAct act = start();

        act.findViewById(R.id.modify_btn).performClick();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_grid);
        // The provider's single row becomes the grid's single cell.
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        // Picking a picture closes the picker.
        assertTrue(picker.isFinishing());

        // The crop screen is started from the main screen, not from the picker.
        Intent crop = shadowOf(act).getNextStartedActivity();
        assertEquals(Pictures.path, crop.getStringExtra(CroppImageActivity.KEY_PATH));
        int[] ratio = FloatHelper.getScaleParams(act);
        // The crop is asked for the aspect ratio FloatHelper derives for this screen, as X and Y
        // extras.
        assertEquals(ratio[0], crop.getIntExtra(CroppImageActivity.KEY_ASPECTRADIO_X, 0));
        assertEquals(ratio[1], crop.getIntExtra(CroppImageActivity.KEY_ASPECTRADIO_Y, 0));

        final CroppImageActivity cropper = Robolectric.buildActivity(CroppImageActivity.class, crop).setup().get();
        // CropImageView's mBitmap is set once the picture has loaded; the load finishes
        // asynchronously, so the test waits for it before saving.
        final java.lang.reflect.Field loaded = CropImageView.class.getDeclaredField("mBitmap");
        loaded.setAccessible(true);
        Statics.waitFor(() -> loaded.get(cropper.findViewById(R.id.cropImageView)) != null);
        // The title bar's right button saves the crop, and the screen finishes after that.
        cropper.findViewById(R.id.title_right_btn).performClick();
        Statics.waitFor(() -> cropper.isFinishing());

        assertTrue(cache.hasCached());
        Bitmap saved = BitmapFactory.decodeFile(FloatHelper.getFloatBgFile(app).getAbsolutePath());
        assertNotNull(saved);
        // The crop keeps the source's full 400 px height and sets the width from the ratio: a 3 by
        // 4 ratio would give 300 px, within the 0.01 tolerance.
        assertEquals(400, saved.getHeight());
        assertEquals((double) ratio[0] / ratio[1], (double) saved.getWidth() / saved.getHeight(), 0.01);
        ImageView picture = (ImageView) act.findViewById(R.id.float_iv);
        // The main screen, still open, now shows the saved picture.
        assertEquals(saved.getWidth(), ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void cropOfAMissingPictureShowsTheToastAndCloses() {
        Intent intent = new Intent(app, CroppImageActivity.class).putExtra(CroppImageActivity.KEY_PATH, "/no/such.jpg");
        CroppImageActivity cropper = Robolectric.buildActivity(CroppImageActivity.class, intent).setup().get();
        assertTrue(cropper.isFinishing());
        // The exact text the crop screen shows for a missing file.
        assertEquals("图片不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSettingsButtonHasAWordAndOpensTheSettings() {
        FloatMainAct act = start();
        assertEquals(act.getString(R.string.float_cfg), ((TextView) act.findViewById(R.id.title_right_tv)).getText().toString());
        act.findViewById(R.id.title_right_btn).performClick();
        // The right button opens the settings screen.
        assertEquals(FloatCfgAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        FloatCfgAct cfg = Robolectric.buildActivity(FloatCfgAct.class).setup().get();
        // The settings screen reuses the title bar with its right label left empty.
        assertEquals("", ((TextView) cfg.findViewById(R.id.title_right_tv)).getText().toString());
    }

    @Test
    public void settingsStoreTheSwitchesAndTheStatusLineFollows() {
        FloatMainAct act = start();
        ActivityController<FloatCfgAct> cfg = Robolectric.buildActivity(FloatCfgAct.class).setup();
        android.widget.Switch floatSwitch = (android.widget.Switch) cfg.get().findViewById(R.id.float_switch1);
        android.widget.Switch notifySwitch = (android.widget.Switch) cfg.get().findViewById(R.id.float_switch2);
        // With nothing stored, the float switch is on and the notify switch can be used.
        assertTrue(floatSwitch.isChecked());
        assertTrue(notifySwitch.isEnabled());

        // Each switch change is stored at once, with no save step.
        notifySwitch.setChecked(false);
        assertFalse(cache.isFloatNotifySwitch());
        floatSwitch.setChecked(false);
        assertFalse(cache.isFloatSwitch());
        // Turning the float switch off disables the notify switch.
        assertFalse(notifySwitch.isEnabled());
        // The main screen, still running, updates its status line without being restarted.
        assertTrue(((TextView) act.findViewById(R.id.float_status)).getText().toString()
                .endsWith(act.getString(R.string.float_main_status_off)));
        cfg.pause().stop().destroy();

        // A new settings screen reads back both stored values, and keeps notify disabled while
        // float is off.
        FloatCfgAct again = Robolectric.buildActivity(FloatCfgAct.class).setup().get();
        assertFalse(((android.widget.Switch) again.findViewById(R.id.float_switch1)).isChecked());
        assertFalse(((android.widget.Switch) again.findViewById(R.id.float_switch2)).isChecked());
        assertFalse(again.findViewById(R.id.float_switch2).isEnabled());
    }
}
