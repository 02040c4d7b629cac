/*
 * Robolectric tests that build the library's views on a visible blank activity and check them
 * through attributes, clicks and the main looper. show() makes a view the activity's content and
 * idles the looper so that layout and posted work run. animate() idles one second so that a click
 * animation ends before its effect is checked. Each test begins with Statics.reset() and a new
 * activity.
 */
package com.velnedor.imageblur.view;

import static com.dorvatia.fullscreencall.Statics.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvatia.fullscreencall.Statics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnedor.imageblur.adapter.GridViewAdapter;
import com.velnedor.imageblur.http.LoadInterface;
import com.velnedor.imageblur.model.GridViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lichierf.library.R;

/**
 * The library's controls as their callers use them.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    /**
     * setup() takes the activity through create, start and resume before it is made visible. Each
     * test's views live in it, and the back button without a listener finishes it.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        Statics.reset();
        screen = Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    /**
     * Idling after setContentView runs the layout and anything the view posted on attach, so
     * visibility checks see the settled state.
     */
    private void show(View view) {
        screen.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One second of main-looper time is taken as enough for the title bar's click animations.
     * Listeners fire only after it passes.
     */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Text, colour, size and the right button's text come from XML attributes. A right button
     * given text is shown, and so is the back button.
     */
    @Test
    public void titleBarsTakeTheirAttributes() {
        MyTitleBar bar = new MyTitleBar(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "Albums")
                .addAttribute(R.attr.textColor, "#ff0000")
                .addAttribute(R.attr.textSize, "20")
                .addAttribute(R.attr.rightBtnText, "Save")
                .addAttribute(R.attr.backBtnBackground, "@drawable/btn_default")
                .build());
        assertEquals("Albums", bar.getTitle().toString());
        assertEquals(0xffff0000, bar.getTitleTxt().getCurrentTextColor());
        // "20" is read in sp, so the pixel size is 20 × scaledDensity. At a scaledDensity of 2
        // that is 40 px.
        assertEquals(20f * screen.getResources().getDisplayMetrics().scaledDensity, bar.getTitleTxt().getTextSize(), 0.01);
        assertEquals("Save", bar.getRightTextView().getText().toString());
        show(bar);
        assertTrue(bar.isRightBtnShow());
        assertEquals(View.VISIBLE, bar.getRightTextView().getVisibility());
        assertEquals(View.VISIBLE, bar.getBackBtn().getVisibility());

        // With both visibility attributes set to false, neither button is shown once the bar is
        // laid out.
        WebTitleBar hidden = new WebTitleBar(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backBtnVisibility, "false")
                .addAttribute(R.attr.rightBtnVisibility, "false")
                .build());
        show(hidden);
        assertEquals(false, hidden.isBackBtnShow());
        assertEquals(false, hidden.isRightBtnShow());
    }

    /**
     * Back text given as an attribute, or later through setBackBtnText, is shown in the left text
     * view and makes that view visible, even beside a background drawable.
     */
    @Test
    public void theBackButtonShowsTheTextItIsGiven() {
        MyTitleBar both = new MyTitleBar(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backBtnBackground, "@drawable/btn_default")
                .addAttribute(R.attr.backBtnText, "Back")
                .build());
        assertEquals("Back", both.getLeftTextView().getText().toString());
        assertEquals(View.VISIBLE, both.getLeftTextView().getVisibility());

        MyTitleBar icon = new MyTitleBar(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.backBtnBackground, "@drawable/btn_default")
                .build());
        icon.setBackBtnText("Close");
        assertEquals("Close", icon.getLeftTextView().getText().toString());
        assertEquals(View.VISIBLE, icon.getLeftTextView().getVisibility());
    }

    /**
     * With no listener set, a back click finishes the activity once the animation ends. A listener
     * that is set takes its place.
     */
    @Test
    public void theBackButtonAnimatesThenCallsItsListenerOrGoesBack() {
        MyTitleBar bar = new MyTitleBar(screen, null);
        show(bar);
        bar.findViewById(R.id.leftBtn_linear).performClick();
        animate();
        assertTrue(screen.isFinishing());

        MyTitleBar other = new MyTitleBar(screen, null);
        show(other);
        final List<String> calls = new ArrayList<String>();
        other.setLeftBtnClickListener(view -> calls.add("back"));
        other.setRightBtnClickListener(view -> calls.add("right"));
        other.findViewById(R.id.leftBtn_linear).performClick();
        // The listener has not run straight after the click. It runs only when the animation is
        // idled through.
        assertEquals("[]", calls.toString());
        animate();
        other.findViewById(R.id.rightbtn_linear).performClick();
        animate();
        assertEquals("[back, right]", calls.toString());
    }

    /**
     * The three arrays must be the same length. Each entry becomes one TextView child, and only a
     * change of selection is reported.
     */
    @Test
    public void theTabBarMakesOneTabPerEntryAndTellsEachNewSelectionOnce() {
        MyTabBar tabs = new MyTabBar(screen);
        try {
            // Lengths 1, 2 and 1 do not match, so the call throws IllegalArgumentException. A null
            // array throws NullPointerException.
            tabs.setResources(new int[]{1}, new int[]{1, 2}, new String[]{"a"});
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            tabs.setResources(null, new int[]{1}, new String[]{"a"});
            fail();
        } catch (NullPointerException expected) {
        }
        tabs.setResources(new int[]{R.drawable.btn_default, R.drawable.btn_default},
                new int[]{R.drawable.prompt_down, R.drawable.prompt_down}, new String[]{"Home", "Mine"});
        final List<Integer> selected = new ArrayList<Integer>();
        tabs.setOnTabSelectListener(selected::add);
        // Showing the bar reports nothing, so the first selection heard is the one clicked below.
        show(tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Mine", ((TextView) tabs.getChildAt(1)).getText().toString());

        // The second click on the already selected tab is not reported again, which leaves only
        // [1].
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        assertEquals("[1]", selected.toString());
        TextView mine = (TextView) tabs.getChildAt(1);
        assertEquals(0xff3169da, mine.getCurrentTextColor());
        Drawable top = mine.getCompoundDrawables()[1];
        assertEquals(R.drawable.prompt_down, shadowOf(top).getCreatedFromResId());
        // The selected tab takes 0xff3169da and its second icon array entry as its top drawable.
        // The others stay 0xff707070.
        assertEquals(0xff707070, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void theLoadStatusStandsInForTheContentAndRetriesOnlyWhenFailedOrEmpty() {
        // The widget puts itself into the content's parent, so the content must already have one.
        LinearLayout parent = new LinearLayout(screen);
        TextView content = new TextView(screen);
        parent.addView(content);
        show(parent);
        final int[] retries = {0};
        // The proxy counts only retryRequest calls and returns null for any other method.
        LoadInterface retry = (LoadInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoadInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("retryRequest")) {
                        retries[0]++;
                    }
                    return null;
                });
        LoadStatusWidget status = new LoadStatusWidget(screen, content);
        status.setRetryListener(retry);
        // It is inserted right after the content, at index 1, and starts gone.
        assertEquals(status, parent.getChildAt(1));
        assertEquals(View.GONE, status.getVisibility());
        View root = status.findViewById(R.id.load_status_ll_root);

        // While loading, the content is hidden and a click on the root does not retry.
        status.setLoadingStatus();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, status.findViewById(R.id.load_status_iv_pb_loading).getVisibility());
        root.performClick();
        assertEquals(0, retries[0]);

        // In the failed state a click retries, which makes the count 1.
        status.setLoadFailedStatus();
        assertEquals(View.VISIBLE, status.findViewById(R.id.load_status_iv_load_failed).getVisibility());
        assertEquals(screen.getString(R.string.text_load_error),
                ((TextView) status.findViewById(R.id.load_status_tv_tips)).getText().toString());
        root.performClick();

        // The empty state shows the given icon, and a click retries again, which makes the count
        // 2.
        status.setLoadStatusEmpty(R.drawable.ic_auto_wallpaper);
        ImageView empty = (ImageView) status.findViewById(R.id.load_status_iv_load_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(R.drawable.ic_auto_wallpaper, shadowOf(empty.getDrawable()).getCreatedFromResId());
        root.performClick();
        assertEquals(2, retries[0]);

        // Success shows the content again and hides the widget, and clicks no longer retry, so the
        // count stays 2.
        status.setLoadSuccessStatus();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, status.getVisibility());
        assertTrue(status.isLoadStatus());
        root.performClick();
        assertEquals(2, retries[0]);
    }

    @Test
    public void theGridShowsTheBundledFrameOfEachItem() throws Exception {
        GridViewAdapter adapter = new GridViewAdapter(screen, Arrays.asList(new GridViewItem("a"), new GridViewItem("b")));
        FrameLayout parent = new FrameLayout(screen);
        final ImageView second = (ImageView) adapter.getView(1, null, parent).findViewById(R.id.ivIcon);
        // Position 1 maps to college_frame/2.png, so the frame number is the position plus one.
        // The loader's key for the view is compared by its prefix only.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(second).startsWith("assets://college_frame/2.png_"));
        // The image is set some time after getView returns, so the test waits for a drawable
        // before going on.
        waitFor(() -> second.getDrawable() != null);
        assertEquals(2, adapter.getCount());
    }
}
