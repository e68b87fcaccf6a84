/*
 * Tests the Save Mode screen of MainActivity by sending real touch events to its RecyclerView rows
 * and clicking dialog buttons, then checking device settings, row checkboxes and toasts.
 * `openSaveMode` builds the activity and switches to the section, `touch` sends a down and an up
 * event (with a wait for a long press), and `apply` taps a row and then its Set button. Mode
 * editing runs through SaveMode_custom: `startCustom` builds it from the intent MainActivity
 * recorded, and `save` types a name, taps Save and feeds the result back to MainActivity, because
 * Robolectric does not deliver activity results by itself. `save` depends on `request`, which
 * `startCustom` sets, so the two must be called in that order.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Save Mode screen: the seeded modes applied to the device, user-made modes made, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class SaveModeTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;
    /**
     * The last for-result start that `startCustom` popped. `save` and the delete step answer to
     * this intent.
     */
    private ShadowActivity.IntentForResult request;

    /** Starts the app and switches to Save Mode through the drawer's second row. */
    private void openSaveMode() {
        // A battery broadcast is sent before MainActivity starts, so a battery intent already
        // exists when it sets up.
        Host.sendBattery(50, 0, 4000, 300);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) main.findViewById(R.id.drawerList)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        list = (RecyclerView) main.findViewById(R.id.savemodeList);
    }

    /** A finger tap (or long press) on a row, as the RecyclerView receives it. */
    private static void touch(RecyclerView rv, int position, boolean longPress) {
        // `findViewByPosition` returns null for rows that are not laid out, so the row is scrolled
        // into place and the layout pass is run first.
        rv.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        View row = rv.getLayoutManager().findViewByPosition(position);
        // Row edges are relative to the RecyclerView, which is the coordinate space its
        // dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Moving the looper past the long-press timeout between DOWN and UP lets the posted
            // long-press callback fire, turning the tap into a long press.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads each laid-out row, so every row must fit on screen or `findViewByPosition`
            // gives null.
            out.add(((TextView) list.getLayoutManager().findViewByPosition(i).findViewById(R.id.listText)).getText().toString());
        }
        return out;
    }

    private boolean checked(int position) {
        return ((CheckBox) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.savemode_radio)).isChecked();
    }

    private static void click(int id) {
        // Always acts on the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a mode and its dialog's Set button. */
    private void apply(int position) {
        touch(list, position, false);
        click(R.id.setyourmodedialog);
    }

    /** Opens SaveMode_custom with the intent the screen started, as Android would. */
    private SaveMode_custom startCustom(int requestCode) {
        // Pops the recorded start. Request code 5 is expected for a new mode and 6 for editing an
        // existing one.
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Built with the same intent, so any extras MainActivity put in reach the custom screen.
        return Robolectric.buildActivity(SaveMode_custom.class, request.intent).setup().get();
    }

    /** Types the name, taps Save and, when it closed, hands its result back to MainActivity. */
    private boolean save(SaveMode_custom custom, String name) {
        ((EditText) custom.findViewById(R.id.modeName)).setText(name);
        custom.findViewById(R.id.saveMode).performClick();
        // A refused name leaves the screen open. Nothing is delivered to MainActivity and the
        // caller gets false.
        if (!custom.isFinishing()) {
            return false;
        }
        // Hands the custom screen's result code and data to MainActivity's result handling, as a
        // finished child activity would.
        shadowOf(main).receiveResult(request.intent, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        ShadowLooper.idleMainLooper();
        return true;
    }

    private SaveMode_custom newMode(int brightnessId, int timeoutId) {
        main.findViewById(R.id.addMode).performClick();
        SaveMode_custom custom = startCustom(5);
        RecyclerView rows = (RecyclerView) custom.findViewById(R.id.customRecycler);
        // Row 1 opens the brightness picker and row 2 the timeout picker. The ids choose an entry
        // in each.
        touch(rows, 1, false);
        click(brightnessId);
        touch(rows, 2, false);
        click(timeoutId);
        return custom;
    }

    private static int system(String name) {
        // Returns -1 when the setting has never been written.
        return Settings.System.getInt(Host.app().getContentResolver(), name, -1);
    }

    @Test
    public void seededModeIsAppliedToTheDeviceAndStaysChecked() {
        Context app = Host.app();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Everything is switched on first so that Extra turning it off can be seen.
        wifi.setWifiEnabled(true);
        BluetoothAdapter.getDefaultAdapter().enable();
        ContentResolver.setMasterSyncAutomatically(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        openSaveMode();
        assertEquals("Save Mode", main.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Normal", "Sleep", "Extra"), names());
        assertFalse(checked(0) || checked(1) || checked(2));

        touch(list, 2, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Extra", ((TextView) dialog.findViewById(R.id.customdialogtitle)).getText().toString());
        assertEquals("10%", ((TextView) dialog.findViewById(R.id.tvbritnessstatedialog)).getText().toString());
        assertEquals("15 Secs", ((TextView) dialog.findViewById(R.id.tvscreentimeoutstatedialog)).getText().toString());
        click(R.id.setyourmodedialog);

        assertFalse(dialog.isShowing());
        assertEquals("Extra selected", ShadowToast.getTextOfLatestToast());
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).isDataEnabled());
        assertEquals(0, system(Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertEquals(0, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        // The "10%" brightness label is written as 35, and "15 Secs" as 15000 ms.
        assertEquals(35, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(checked(2));
        assertFalse(checked(0) || checked(1));

        // Cancel changes nothing.
        touch(list, 0, false);
        dialog = ShadowDialog.getLatestDialog();
        click(R.id.bcancelyourmodedial);
        assertFalse(dialog.isShowing());
        assertFalse(wifi.isWifiEnabled());
        assertTrue(checked(2));

        // Normal's brightness is Auto: the window no longer keeps the level Extra gave it.
        assertEquals(0.15f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        apply(0);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                main.getWindow().getAttributes().screenBrightness, 0.001f);

        // The chosen row is still the checked one when the screen is opened again.
        openSaveMode();
        assertTrue(checked(0));
        assertFalse(checked(1) || checked(2));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void modeDialogShowsEveryLabelValueAndButtonInFull() {
        openSaveMode();
        touch(list, 1, false);  // Sleep
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] values = {R.id.tvwifistatedialog, R.id.tvbritnessstatedialog, R.id.tvscreentimeoutstatedialog,
                R.id.tvbluetoothstatedialog, R.id.tvmobiledatastatedialog, R.id.tvsyncstatedialog,
                R.id.tvhapticfeedbackstatedialog, R.id.tvsoundstatedialog};
        for (int id : values) {
            TextView value = (TextView) dialog.findViewById(id);
            TextView label = (TextView) ((ViewGroup) value.getParent()).getChildAt(0);
            // Each label and value must stay on one line, and the label must end at or before the
            // left edge of its value.
            assertEquals(label.getText() + " wraps", 1, label.getLineCount());
            assertEquals(value.getText() + " wraps", 1, value.getLineCount());
            assertTrue(label.getText() + " is cut by its value", label.getRight() <= value.getLeft());
        }
        for (int id : new int[] {R.id.bcancelyourmodedial, R.id.setyourmodedialog}) {
            TextView button = (TextView) dialog.findViewById(id);
            // Both buttons must be at least their minimum width and show their text on one line.
            assertTrue(button.getText() + " is " + button.getWidth() + " px wide",
                    button.getWidth() >= button.getMinWidth() && button.getLineCount() == 1);
        }
    }

    @Test
    public void customModeIsSavedListedAndApplied() {
        openSaveMode();
        SaveMode_custom custom = newMode(R.id.rlbr30, R.id.rlsto2min);
        RecyclerView rows = (RecyclerView) custom.findViewById(R.id.customRecycler);
        // Rows 0 and 3 are the Wi-Fi and Bluetooth switches. A tap flips each one from OFF to ON.
        touch(rows, 0, false);  // Wi-Fi OFF -> ON
        touch(rows, 3, false);  // Bluetooth OFF -> ON
        assertEquals("ON", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.onoffTxt)).getText().toString());
        assertEquals("30%", ((TextView) rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.onoffTxt)).getText().toString());
        assertTrue(save(custom, "Cinema"));
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        // The new mode is added after the three seeded ones, at row 3.
        assertEquals(Arrays.asList("Normal", "Sleep", "Extra", "Cinema"), names());

        apply(3);
        assertEquals("Cinema selected", ShadowToast.getTextOfLatestToast());
        assertTrue(((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The 30% label becomes brightness 84, and 2 minutes becomes 120000 ms.
        assertEquals(84, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(120000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(checked(3));
    }

    @Test
    public void userModeCanBeEditedAndDeletedButSeededOnesCannot() {
        openSaveMode();
        assertTrue(save(newMode(R.id.rlbr30, R.id.rlsto2min), "Cinema"));
        assertTrue(save(newMode(R.id.rlbr10, R.id.rlsto15sec), "Reading"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        // A long press on a seeded row starts no edit screen and shows no new dialog.
        touch(list, 1, true);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        touch(list, 4, true);
        SaveMode_custom edit = startCustom(6);
        assertEquals("Reading", ((EditText) edit.findViewById(R.id.modeName)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.deleteMode).getVisibility());
        // The static `customList` holds the edited mode's rows. Index 1 is brightness, showing the
        // 10% Reading was made with.
        assertEquals("10%", SaveMode_custom.customList.get(1).getValue());
        touch((RecyclerView) edit.findViewById(R.id.customRecycler), 0, false);  // Wi-Fi -> ON
        assertTrue(save(edit, "Night reading"));
        // A renamed mode keeps its place in the list.
        assertEquals(Arrays.asList("Normal", "Sleep", "Extra", "Cinema", "Night reading"), names());
        apply(4);
        assertTrue(((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

        touch(list, 3, true);
        SaveMode_custom delete = startCustom(6);
        delete.findViewById(R.id.deleteMode).performClick();
        assertTrue(delete.isFinishing());
        // Delete finishes with no result data, so null is passed as the result intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(delete).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Normal", "Sleep", "Extra", "Night reading"), names());
        // the applied mode keeps its check at its new row
        assertTrue(checked(3));
    }

    @Test
    public void emptyOrUsedNamesAreRefusedButAnEditKeepsItsOwn() {
        openSaveMode();
        SaveMode_custom custom = newMode(R.id.rlbr10, R.id.rlsto15sec);
        // A name of only spaces is refused with the enter-name message.
        assertFalse(save(custom, "  "));
        assertEquals(Host.app().getString(R.string.cm_entername), ShadowToast.getTextOfLatestToast());
        // Names are compared without regard to case, so "sLEEP" clashes with the seeded "Sleep".
        assertFalse(save(custom, "sLEEP"));
        assertEquals(Host.app().getString(R.string.cm_nameexists), ShadowToast.getTextOfLatestToast());
        assertTrue(save(custom, "Mine"));

        main.findViewById(R.id.addMode).performClick();
        // A new mode cannot reuse "Mine" in another case either.
        assertFalse(save(startCustom(5), "MINE"));

        touch(list, 3, true);
        // Editing "Mine" may keep its own name, and no duplicate row appears.
        assertTrue(save(startCustom(6), "Mine"));
        assertEquals(Arrays.asList("Normal", "Sleep", "Extra", "Mine"), names());
    }

    @Test
    public void pickerLabelsGiveTheirBrightnessAndTimeout() {
        // Each row is: brightness picker id, timeout picker id, expected SCREEN_BRIGHTNESS,
        // expected SCREEN_OFF_TIMEOUT in ms. A brightness of -1 marks Auto, which must leave the
        // brightness untouched.
        int[][] cases = {
                {R.id.rlbr10, R.id.rlsto15sec, 35, 15000},
                {R.id.rlbr20, R.id.rlsto30sec, 59, 30000},
                {R.id.rlbr30, R.id.rlsto1min, 84, 60000},
                {R.id.rlbr40, R.id.rlsto2min, 108, 120000},
                {R.id.rlbr50, R.id.rlsto10min, 133, 600000},
                {R.id.rlbr60, R.id.rlsto30min, 158, 1800000},
                {R.id.rlbr100, R.id.rlsto15sec, 255, 15000},
                {R.id.rlbrauto, R.id.rlsto30min, -1, 1800000},
        };
        openSaveMode();
        for (int i = 0; i < cases.length; i++) {
            // The brightness mode is preset to the opposite of what the case expects, so applying
            // the mode must change it.
            Settings.System.putInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, cases[i][2] < 0 ? 0 : 1);
            // Brightness is reset to -1, so for Auto the check below shows that no level was
            // written.
            Settings.System.putInt(Host.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
            assertTrue(save(newMode(cases[i][0], cases[i][1]), "Mode " + i));
            // Case i's mode sits at row 3 + i, after the three seeded modes and the earlier cases.
            apply(3 + i);
            String at = "case " + i;
            assertEquals(at, cases[i][2] < 0 ? 1 : 0, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(at, cases[i][2], system(Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(at, cases[i][3], system(Settings.System.SCREEN_OFF_TIMEOUT));
        }
    }

    @Test
    public void darkThemeRecoloursListOnResumeCustomScreenAndPickers() {
        openSaveMode();
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("themechange", true).commit();
        // The dark-theme preference is picked up on resume, so pausing and resuming makes the
        // screen recolour.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        int black = Host.app().getResources().getColor(R.color.pureblack);
        assertEquals(black, ((ColorDrawable) main.findViewById(R.id.savemodeParentLay).getBackground()).getColor());
        TextView rowText = (TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.listText);
        assertEquals(Host.app().getResources().getColor(R.color.listitem), rowText.getCurrentTextColor());

        main.findViewById(R.id.addMode).performClick();
        SaveMode_custom custom = startCustom(5);
        assertEquals(black, ((ColorDrawable) custom.findViewById(R.id.customParentLay).getBackground()).getColor());
        touch((RecyclerView) custom.findViewById(R.id.customRecycler), 1, false);
        // The first child of the dialog's content frame is the picker's own root layout, whose
        // background is checked.
        View picker = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(black, ((ColorDrawable) picker.getBackground()).getColor());
    }
}
