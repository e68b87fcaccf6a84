/*
 * Robolectric tests for MainActivity's navigation drawer and toolbar menu. setUp posts a 45%
 * battery broadcast before the activity is built, because the Battery screen reads it on start. It
 * then waits for that screen's wheel to settle, and tearDown waits again so no wheel thread runs
 * into the next test. Taps go through the drawer RecyclerView's view holders, and each one idles
 * the main looper so the fragment transaction commits. Only after that does a test look at the
 * fragment in mainframe and the action bar title.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The drawer rows and the options menu of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Level 45, unplugged, 4200 voltage, 305 temperature. The "45%" that waitForWheel waits
        // for comes from this level.
        Host.sendBattery(45, 0, 4200, 305);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForWheel();
    }

    @After
    public void tearDown() throws Exception {
        waitForWheel();
    }

    @Test
    public void drawerRowsSwitchScreenAndTitle() {
        // Opening without animation makes the drawer open at once, so the next assertion holds
        // without drawing any frames.
        activity.mdrawerLay.openDrawer(GravityCompat.START, false);
        assertTrue(activity.mdrawerLay.isDrawerOpen(GravityCompat.START));
        tapRow(1);
        // The drawer closes by an animated slide after the tap, so frames are drawn before
        // checking that it is shut.
        drawFrames();
        assertTrue(screen() instanceof SaveMode);
        assertEquals("Save Mode", title());
        assertFalse(activity.mdrawerLay.isDrawerOpen(GravityCompat.START));
        tapRow(2);
        assertTrue(screen() instanceof Monitor);
        assertEquals("Monitor", title());
        tapRow(0);
        assertTrue(screen() instanceof Battery);
        assertEquals("Battery", title());
    }

    @Test
    public void onlyTheTappedRowIsChecked() {
        // Row 0 (Battery) is the checked row on start, before any tap.
        assertChecked(0);
        tapRow(2);
        assertChecked(2);
        tapRow(1);
        assertChecked(1);
    }

    @Test
    public void menuOpensSettingsFeedbackAboutAndRate() {
        Menu menu = ((Toolbar) activity.findViewById(R.id.app_bar)).getMenu();
        // Titles are read in menu order, so the assertion checks the order of the items as well as
        // their names.
        String[] titles = new String[menu.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = menu.getItem(i).getTitle().toString();
        }
        assertArrayEquals(new String[] {"Settings", "Feedback", "About us", "Rate us"}, titles);

        // Runs the activity's menu handling as a tap would. getNextStartedActivity removes the
        // intent it returns, so each check takes exactly the intent from its own menu item.
        menu.performIdentifierAction(R.id.action_settings, 0);
        assertEquals(Setting.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.action_feedback, 0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        // Checks only that there is exactly one recipient, not what the address is.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback"));

        menu.performIdentifierAction(R.id.action_aboutus, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The dialog's own button must dismiss it.
        about.findViewById(R.id.dialogButton).performClick();
        assertFalse(about.isShowing());

        menu.performIdentifierAction(R.id.action_rateus, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The view URI carries the app's own package name as its id query parameter.
        assertEquals(activity.getPackageName(), rate.getData().getQueryParameter("id"));
    }

    /** Lets the Battery screen's wheel thread end, so that none runs on into the next test. */
    private static void waitForWheel() throws Exception {
        // The wait gives up after 20 seconds, so a wheel that never settles ends the loop instead
        // of hanging the run.
        long end = System.currentTimeMillis() + 20000;
        do {
            // The sleep lets the background wheel thread move on, and idling delivers what it
            // posted to the UI. The loop goes on while the wheel runs or the label does not yet
            // show the 45% sent in setUp.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        } while ((Battery.instance.wheelRunning || !"45%".equals(Battery.Batterylevel.getText().toString()))
                && System.currentTimeMillis() < end);
    }

    /** Draws the screen for a second, as the device does, so that the drawer's slide runs. */
    private void drawFrames() {
        // A 320×480 bitmap is only a drawing target. Ten passes of 100 ms add up to the one second
        // of frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private RecyclerView rows() {
        return (RecyclerView) activity.findViewById(R.id.drawerList);
    }

    private void tapRow(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on all three rows being on screen.
        rows().findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private Object screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainframe);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Only that row has the checked look: dark background and its pressed icon. */
    private void assertChecked(int checked) {
        // Both arrays are indexed by drawer row: 0 status, 1 mode, 2 monitor.
        int[] pressed = {R.drawable.status_press, R.drawable.mod_press, R.drawable.mon_press};
        int[] plain = {R.drawable.status, R.drawable.mod, R.drawable.mon};
        for (int i = 0; i < 3; i++) {
            // Checks the model flag first, then the views bound from it.
            assertEquals(i == checked, NavigationDrawerFragment.data.get(i).checked);
            View row = rows().findViewHolderForAdapterPosition(i).itemView;
            ImageView icon = (ImageView) row.findViewById(R.id.imageView1);
            assertEquals(i == checked ? pressed[i] : plain[i],
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            // A checked row's label uses blackcolor and every other row uses secondrytext.
            assertEquals(i == checked ? activity.getResources().getColor(R.color.blackcolor)
                    : activity.getResources().getColor(R.color.secondrytext),
                    ((TextView) row.findViewById(R.id.textView1)).getCurrentTextColor());
        }
    }
}
