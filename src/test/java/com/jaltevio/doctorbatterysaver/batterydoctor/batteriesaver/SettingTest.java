/*
 * Opens the Settings activity under Robolectric and taps its list rows by adapter position. Each
 * test checks what a tap leaves behind: the default SharedPreferences, started or stopped services
 * and activities, scheduled alarms and the row's own views. open() builds a new activity and list
 * each time, and row() and tap() idle the main looper around every lookup and click. Reopening is
 * how a test proves a value was stored rather than only shown. Rows 2 to 9 are checkboxes, Remove
 * ads sits at 10, and the theme row sits at 11 while ads show.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Settings screen, each row by its position as Setting_Adaptor adds it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SettingTest {

    private SharedPreferences pref;
    private Setting setting;
    private RecyclerView list;

    @Before
    public void setUp() {
        pref = PreferenceManager.getDefaultSharedPreferences(Host.app());
    }

    private void open() {
        // setup() takes the activity through create, start and resume. Idling the main looper
        // afterwards runs posted work, so the RecyclerView has bound its rows before anything
        // looks them up.
        setting = Robolectric.buildActivity(Setting.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = (RecyclerView) setting.findViewById(R.id.settingList);
        // Forgets services started while the screen opened, so a later getNextStartedService call
        // returns only what a tap started.
        shadowOf(Host.app()).clearStartedServices();
    }

    private View row(int position) {
        // Idles first so a row rebound after a data change is laid out. A position with no
        // laid-out holder makes findViewHolderForAdapterPosition return null and the next line
        // throw.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(int position) {
        // Idling after the click lets dialogs, toasts and adapter updates posted by the row's
        // handler finish before the test asserts.
        row(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void lowBatteryRowStoresTheLevelShowsItAndStartsBackService() {
        open();
        tap(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the fourth item of the chooser is what the assertions below tie to the stored
        // level of 20.
        shadowOf(dialog).clickOnItem(3);
        ShadowLooper.idleMainLooper();

        assertEquals(20, pref.getInt("lowchrgedia", 0));
        assertEquals("20%", ((TextView) row(0).findViewById(R.id.settingdisc)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(BackService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        // Reopening builds a fresh activity and view, so the text must come from the stored
        // preference.
        open();
        assertEquals("20%", ((TextView) row(0).findViewById(R.id.settingdisc)).getText().toString());
    }

    @Test
    public void ignoreListRowOpensIgnorList() {
        open();
        tap(1);
        assertEquals(IgnorList.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCheckboxRowFlipsItsPreferenceAndItsCheckbox() {
        open();
        String[] keys = {"openchargeconect", "presistantnofi", "plugin", "chargecomplete",
                "highestdrain", "killtaskatscreen", "showchargetoast", "batteryfullreminder"};
        for (int i = 0; i < keys.length; i++) {
            tap(2 + i);
            assertTrue(keys[i], pref.getBoolean(keys[i], false));
            assertTrue(keys[i], ((CheckBox) row(2 + i).findViewById(R.id.settingcheckBox)).isChecked());
        }
        // After a reopen each box must come back checked from the stored values before the second
        // tap clears it. The default true in the second pass makes a missing write fail.
        open();
        for (int i = 0; i < keys.length; i++) {
            assertTrue(keys[i], ((CheckBox) row(2 + i).findViewById(R.id.settingcheckBox)).isChecked());
            tap(2 + i);
            assertFalse(keys[i], pref.getBoolean(keys[i], true));
            assertFalse(keys[i], ((CheckBox) row(2 + i).findViewById(R.id.settingcheckBox)).isChecked());
        }
    }

    @Test
    public void notificationRowStartsAndStopsNotificationServiceAndDrainRowSetsAndCancelsTheAlarm() {
        open();
        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);

        // Row 3 is "presistantnofi": the first tap turns it on and starts NotificationService, and
        // the second turns it off and stops it.
        tap(3);
        assertEquals(NotificationService.class.getName(),
                shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        tap(3);
        assertEquals(NotificationService.class.getName(),
                shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());

        // Row 6 is "highestdrain": turning it on schedules exactly one alarm whose PendingIntent
        // targets heavyDrainReceiver, and turning it off cancels it.
        tap(6);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(heavyDrainReceiver.class.getName(), alarm.getComponent().getClassName());
        tap(6);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void removeAdsIsRefusedByTheUnpaidBillingAndTheAdsStay() {
        open();
        int rows = list.getAdapter().getItemCount();
        assertEquals(12, rows);
        assertEquals("Remove ads", ((TextView) row(10).findViewById(R.id.mainText)).getText().toString());
        tap(10);
        assertEquals(setting.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getBoolean("addview", false));
        assertEquals(rows, list.getAdapter().getItemCount());

        // a purchase answer counts only with purchase data that names the product
        setting.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        assertFalse(pref.getBoolean("addview", false));
        // Same request code, now with productId equal to setting.InappId: "addview" becomes true
        // and the list drops the Remove ads row, going from 12 to 11.
        setting.onActivityResult(10001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + setting.InappId + "\"}"));
        assertTrue(pref.getBoolean("addview", false));
        assertEquals(rows - 1, list.getAdapter().getItemCount());
    }

    @Test
    public void darkThemeRowIsLastAndRecoloursSettingAndMainOnResume() {
        // A battery state goes out before MainActivity opens. The controller is kept so the
        // activity can be paused and resumed after the theme changes.
        Host.sendBattery(45, 0, 4100, 305);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();

        open();
        tap(11);
        assertTrue(pref.getBoolean("themechange", false));
        assertTrue(((CheckBox) row(11).findViewById(R.id.settingcheckBox)).isChecked());
        int black = setting.getResources().getColor(R.color.pureblack);
        assertEquals(black, color(setting.findViewById(R.id.settingParentLay)));

        // MainActivity applies the theme on resume; Battery.parentLay is the static view whose
        // background is read.
        main.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(black, color(Battery.parentLay));

        // Once ads are removed the Remove ads row is left out and the theme row moves up to 10.
        pref.edit().putBoolean("addview", true).commit();
        open();
        assertEquals(11, list.getAdapter().getItemCount());
        // Position 10 is now the theme row: the tap clears "themechange" and shows no toast, so it
        // did not reach the purchase path.
        tap(10);
        assertFalse(pref.getBoolean("themechange", true));
        assertNull(ShadowToast.getLatestToast());
    }
}
