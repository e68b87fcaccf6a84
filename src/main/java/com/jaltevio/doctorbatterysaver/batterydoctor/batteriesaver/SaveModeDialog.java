/*
 * Builds the three dialogs behind the battery-saving modes screens. showDialog reads one stored
 * mode from Savemode_Database by the id of the tapped row and shows each of its settings, coloured
 * by whether the text contains "ON". Its set button marks that row as the only checked one, saves
 * the id to default shared preferences and pushes each setting to the device through Utils.
 * BrightnessDialog and TimeOutDialog are pickers for the custom-mode list. A tapped row writes its
 * label into SaveMode_custom.customList at index 1 (brightness) or 2 (timeout) and refreshes the
 * adapter the caller passed in. The picker labels use the same wording that showDialog later
 * matches with contains: "2 Mins", for example, contains "2 Min".
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import constants.SavemodeItm;
import constants.Utils;

import java.util.ArrayList;

/**
 * All three dialog builders are static, so callers use them without creating an instance.
 */
public class SaveModeDialog {
    /**
     * Set to false when the mode dialog's cancel button is pressed; being static, the value
     * outlives the dialog.
     */
    static boolean chk;

    public static int ch=0;
    SaveModeAdaptor adaptor;

    /**
     * Requires position to be a valid index in both SaveMode.savemodeList and mList, and requires
     * the database to return at least one row for that id, since every read goes through get(0).
     */
    public static void showDialog(final Context context, final int position, final ArrayList<SavemodeItm> mList, final SaveModeAdaptor adaptor) {
        // The editor is created here so the set button's listener, which runs later, can write
        // through it.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = pref.edit();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.activity_save_mode_dialog, null);
        final TextView wifitxt = (TextView) promptsView.findViewById(R.id.tvwifistatedialog);
        final TextView bluetoothtxt = (TextView) promptsView.findViewById(R.id.tvbluetoothstatedialog);
        final TextView mdatatxt = (TextView) promptsView.findViewById(R.id.tvmobiledatastatedialog);
        final TextView synctxt = (TextView) promptsView.findViewById(R.id.tvsyncstatedialog);
        final TextView hfeedbacktxt = (TextView) promptsView.findViewById(R.id.tvhapticfeedbackstatedialog);
        final TextView soundtxt = (TextView) promptsView.findViewById(R.id.tvsoundstatedialog);
        final TextView timeouttxt = (TextView) promptsView.findViewById(R.id.tvscreentimeoutstatedialog);
        final TextView brightnesstxt = (TextView) promptsView.findViewById(R.id.tvbritnessstatedialog);
        final TextView dialogtitle = (TextView) promptsView.findViewById(R.id.customdialogtitle);
        final TextView airplanetxt = (TextView) promptsView.findViewById(R.id.airplanstatedialog);
        Button setbutton = (Button) promptsView.findViewById(R.id.setyourmodedialog);
        Button cancelbutton = (Button) promptsView.findViewById(R.id.bcancelyourmodedial);
        RelativeLayout airplane = (RelativeLayout) promptsView.findViewById(R.id.airplanedialoglay);
        RelativeLayout layout = (RelativeLayout) promptsView.findViewById(R.id.bcancel);

        //set data in dialog
        Savemode_Database db = new Savemode_Database(context);
        // The displayed mode is looked up by the id of the row in SaveMode.savemodeList, passed to
        // getMode as a string, while the set button later looks up the id from mList.
        int id = SaveMode.savemodeList.get(position).getId();
        ArrayList<SavemodeItm> itemlist2=db.getMode(""+id);

            // Only the first returned row is used; brightness and timeout text is shown as stored
            // and is never coloured.
            timeouttxt.setText(itemlist2.get(0).getTimeout());
            wifitxt.setText(itemlist2.get(0).getWifi());
            bluetoothtxt.setText(itemlist2.get(0).getBluetooth());
            mdatatxt.setText(itemlist2.get(0).getMobiledata());
            synctxt.setText(itemlist2.get(0).getSync());
            hfeedbacktxt.setText(itemlist2.get(0).getHapticFeedback());
            soundtxt.setText(itemlist2.get(0).getSound());
            brightnesstxt.setText(itemlist2.get(0).getBrightness());
            // The airplane text is filled only below API 17, because from 17 on its whole row is
            // hidden further down.
            if (Build.VERSION.SDK_INT < 17) {
                airplanetxt.setText(itemlist2.get(0).getAirplane());
            }
            dialogtitle.setText(itemlist2.get(0).getName());

            // contains is case-sensitive, so only text containing upper-case "ON" gets the primary
            // colour; anything else, including an empty string, is shown grey.
            if (itemlist2.get(0).getWifi().contains("ON")) {
                wifitxt.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else {
                wifitxt.setTextColor(context.getResources().getColor(R.color.textgray));

            }
            if (itemlist2.get(0).getBluetooth().contains("ON")) {
                bluetoothtxt.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else {
                bluetoothtxt.setTextColor(context.getResources().getColor(R.color.textgray));

            }if (itemlist2.get(0).getHapticFeedback().contains("ON")) {
                hfeedbacktxt.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else {
                hfeedbacktxt.setTextColor(context.getResources().getColor(R.color.textgray));

            }
            if (itemlist2.get(0).getMobiledata().contains("ON")) {
                mdatatxt.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else {
                mdatatxt.setTextColor(context.getResources().getColor(R.color.textgray));

            }
            if (itemlist2.get(0).getSound().contains("ON")) {
                soundtxt.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else {
                soundtxt.setTextColor(context.getResources().getColor(R.color.textgray));

            }
            if (itemlist2.get(0).getSync().contains("ON")) {
                synctxt.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            } else {
                synctxt.setTextColor(context.getResources().getColor(R.color.textgray));

            }
            // At API 17 and above the airplane row is removed from the layout (GONE) instead of
            // coloured, and the set button skips the airplane setting on the same check.
            if (Build.VERSION.SDK_INT >= 17) {
                airplane.setVisibility(View.GONE);
            } else {
                if (itemlist2.get(0).getAirplane().contains("ON")) {
                    airplanetxt.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                } else {
                    airplanetxt.setTextColor(context.getResources().getColor(R.color.textgray));

                }
            }

        // Cancel only closes the dialog; the list, the preferences and the device settings stay as
        // they were.
        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chk = false;
                dialog.cancel();
            }
        });

        // Applies the mode in this order: list state, preferences, then each device setting, then
        // a toast, and only then closes the dialog.
        setbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every row is cleared before the chosen one is set, so exactly one item carries
                // the string "true".
                for(int i=0;i<SaveMode.savemodeList.size();i++){
                    SaveMode.savemodeList.get(i).setRadioChk("false");
                }
                SaveMode.savemodeList.get(position).setRadioChk("true");
                // Redraws the list so the checked marker moves to the chosen row.
                adaptor.notifyDataSetChanged();

                // The selected mode's id is persisted, so it stays checked when other modes are
                // removed or reordered.
                editor.putInt("chkPosition", SaveMode.savemodeList.get(position).getId());
                // commit writes synchronously, and it runs before any Utils call, so the stored
                // selection remains even if applying a setting later fails.
                editor.putInt("chkvalueNo", 1);
                editor.commit();
                Savemode_Database db = new Savemode_Database(context);
                // The mode is read again at click time, by the id of the row in mList at the same
                // position.
                ArrayList<SavemodeItm> itemlist=db.getMode(""+mList.get(position).getId());
                //wifi
                if (itemlist.get(0).getWifi().contains("ON")) {
                    Utils.wifiOn(context, true);
                } else {
                    Utils.wifiOn(context, false);
                }
                //bluetooth
                if (itemlist.get(0).getBluetooth().contains("ON")) {
                    Utils.bluetoothOn();
                } else {
                    Utils.bluetoothOff();
                }
                //haptic feedback
                if (itemlist.get(0).getHapticFeedback().contains("ON")) {
                    Utils.hapticFeedbackOnOff(context, 1);
                } else {
                    Utils.hapticFeedbackOnOff(context, 0);
                }
                //mobile data
                if (itemlist.get(0).getMobiledata().contains("ON")) {
                    Utils.mobileDataonOff(context, true);
                } else {
                    Utils.mobileDataonOff(context, false);
                }
                //sound
                if (itemlist.get(0).getSound().contains("ON")) {
                    // For sound, "ON" selects Utils.normal and anything else selects Utils.silent.
                    Utils.normal(context);
                } else {
                    Utils.silent(context);
                }
                //sync
                if (itemlist.get(0).getSync().contains("ON")) {
                    Utils.syncOnOff(true);
                } else {
                    Utils.syncOnOff(false);
                }
                //airplane
                if (Build.VERSION.SDK_INT < 17) {
                    if (itemlist.get(0).getAirplane().contains("ON")) {
                        Utils.airplaneOnOff(context, true, 1);
                    } else {
                        Utils.airplaneOnOff(context, false, 0);
                    }
                }
                //brightness
                if (itemlist.get(0).getBrightness().contains("10%")) {
                    // When AutoBrightnessCheck returns 1, setManualBrightness runs before the
                    // fixed level is set; every fixed-level branch repeats this step.
                    if (Utils.AutoBrightnessCheck(context) == 1) {
                        Utils.setManualBrightness(context);
                    }
                    Utils.setBrightness(35, 0.15f, context);
                } else if (itemlist.get(0).getBrightness().contains("20%")) {
                    if (Utils.AutoBrightnessCheck(context) == 1) {
                        Utils.setManualBrightness(context);
                    }
                    Utils.setBrightness(59, 0.25f, context);
                } else if (itemlist.get(0).getBrightness().contains("30%")) {
                    if (Utils.AutoBrightnessCheck(context) == 1) {
                        Utils.setManualBrightness(context);
                    }
                    Utils.setBrightness(84, 0.35f, context);
                } else if (itemlist.get(0).getBrightness().contains("40%")) {
                    if (Utils.AutoBrightnessCheck(context) == 1) {
                        Utils.setManualBrightness(context);
                    }
                    Utils.setBrightness(108, 0.45f, context);
                } else if (itemlist.get(0).getBrightness().contains("50%")) {
                    if (Utils.AutoBrightnessCheck(context) == 1) {
                        Utils.setManualBrightness(context);
                    }
                    Utils.setBrightness(133, 0.65f, context);
                } else if (itemlist.get(0).getBrightness().contains("60%")) {
                    if (Utils.AutoBrightnessCheck(context) == 1) {
                        Utils.setManualBrightness(context);
                    }
                    Utils.setBrightness(158, 0.75f, context);
                } else if (itemlist.get(0).getBrightness().contains("100%")) {
                    if (Utils.AutoBrightnessCheck(context) == 1) {
                        Utils.setManualBrightness(context);
                    }
                    Utils.setBrightness(255, 0.99f, context);
                } else if (itemlist.get(0).getBrightness().contains("Auto")) {
                    Utils.setAutoBrightness(context);
                }
                //time out set
                if (itemlist.get(0).getTimeout().contains("15 Secs")) {
                    Utils.timeOut(15000, context);
                } else if (itemlist.get(0).getTimeout().contains("30 Secs")) {
                    Utils.timeOut(30000, context);
                } else if (itemlist.get(0).getTimeout().contains("1 Min")) {
                    Utils.timeOut(60000, context);
                } else if (itemlist.get(0).getTimeout().contains("2 Min")) {
                    Utils.timeOut(120000, context);
                } else if (itemlist.get(0).getTimeout().contains("10 Min")) {
                    Utils.timeOut(600000, context);
                } else if (itemlist.get(0).getTimeout().contains("30 Min")) {
                    Utils.timeOut(1800000, context);
                }
                // The toast uses the mode name from the database row, followed by the localized
                // "selected" string.
                Toast.makeText(context, itemlist.get(0).getName() + " " + context.getString(R.string.selected), Toast.LENGTH_LONG).show();
                dialog.cancel();

            }
        });
        // The content view is attached only after every listener is wired, and then the dialog is
        // shown.
        dialog.setContentView(promptsView);
        dialog.show();

    }

    /**
     * The value argument pre-checks the matching box, and chkTheme picks the dark layout. A pick
     * overwrites customList entry 1, so that list needs at least two items. The adaptor is
     * refreshed after the write so the list shows the new label.
     */
    public static void BrightnessDialog(final Context context, final SaveMode_cusAdaptor adaptor, String  value, boolean chkTheme){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own background form the
        // visible dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView;
        if(chkTheme){
            promptsView = li.inflate(R.layout.brightness_dialog_black, null);
        }else{
            promptsView = li.inflate(R.layout.brightness_dialog, null);
        }
        RelativeLayout brigh10=(RelativeLayout)promptsView.findViewById(R.id.rlbr10);
        RelativeLayout brigh20=(RelativeLayout)promptsView.findViewById(R.id.rlbr20);
        RelativeLayout brigh30=(RelativeLayout)promptsView.findViewById(R.id.rlbr30);
        RelativeLayout brigh40=(RelativeLayout)promptsView.findViewById(R.id.rlbr40);
        RelativeLayout brigh50=(RelativeLayout)promptsView.findViewById(R.id.rlbr50);
        RelativeLayout brigh60=(RelativeLayout)promptsView.findViewById(R.id.rlbr60);
        RelativeLayout brigh100=(RelativeLayout)promptsView.findViewById(R.id.rlbr100);
        RelativeLayout brighauto=(RelativeLayout)promptsView.findViewById(R.id.rlbrauto);
        final CheckBox radio10=(CheckBox)promptsView.findViewById(R.id.tb10);
        final CheckBox radio20=(CheckBox)promptsView.findViewById(R.id.tb20);
        final CheckBox radio30=(CheckBox)promptsView.findViewById(R.id.tb30);
        final CheckBox radio40=(CheckBox)promptsView.findViewById(R.id.tb40);
        final CheckBox radio50=(CheckBox)promptsView.findViewById(R.id.tb50);
        final CheckBox radio60=(CheckBox)promptsView.findViewById(R.id.tb60);
        final CheckBox radio100=(CheckBox)promptsView.findViewById(R.id.tb100);
        final CheckBox radioAuto=(CheckBox)promptsView.findViewById(R.id.tbauto);
        //check current value
        if(value.equalsIgnoreCase("10%")){
            radio10.setChecked(true);
        }else if(value.equalsIgnoreCase("20%")){
            radio20.setChecked(true);
        }else if(value.equalsIgnoreCase("30%")){
            radio30.setChecked(true);
        }else if(value.equalsIgnoreCase("40%")){
            radio40.setChecked(true);
        }else if(value.equalsIgnoreCase("50%")){
            radio50.setChecked(true);
        }else if(value.equalsIgnoreCase("60%")){
            radio60.setChecked(true);
        }else if(value.equalsIgnoreCase("100%")){
            radio100.setChecked(true);
        }else if(value.equalsIgnoreCase("Auto")){
            radioAuto.setChecked(true);
        }

        // Every option follows the same order: check its box, close the dialog, store the label
        // into customList entry 1, then refresh the adapter so the row shows it.
        brigh10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio10.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(1).setValue("10%");
                adaptor.notifyDataSetChanged();

            }
        });
        brigh20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio20.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(1).setValue("20%");
                adaptor.notifyDataSetChanged();

            }
        });
        brigh30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio30.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(1).setValue("30%");
                adaptor.notifyDataSetChanged();
            }
        });
        brigh40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio40.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(1).setValue("40%");
                adaptor.notifyDataSetChanged();
            }
        });
        brigh50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio50.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(1).setValue("50%");
                adaptor.notifyDataSetChanged();
            }
        });
        brigh60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio60.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(1).setValue("60%");
                adaptor.notifyDataSetChanged();
            }
        });
        brigh100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio100.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(1).setValue("100%");
                adaptor.notifyDataSetChanged();
            }
        });
        brighauto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioAuto.setChecked(true);
                dialog.cancel();
                // Unlike the percentage literals, "Auto" is stored from the string resource, so
                // the stored text follows the app's localized R.string.auto.
                SaveMode_custom.customList.get(1).setValue(context.getString(R.string.auto));
                adaptor.notifyDataSetChanged();
            }
        });

        dialog.setContentView(promptsView);
        dialog.show();
    }

    /**
     * Works like BrightnessDialog but writes customList entry 2, so that list needs at least three
     * items. The stored labels are "15 Secs", "30 Secs", "1 Min", "2 Mins", "10 Mins" and "30
     * Mins".
     */
    public static void TimeOutDialog(final Context context, final SaveMode_cusAdaptor adaptor, String value, boolean chkTheme){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView;
        if(chkTheme){
            promptsView = li.inflate(R.layout.time_out_dialog_black, null);
        }else{
            promptsView = li.inflate(R.layout.time_out_dialog, null);
        }
        RelativeLayout time15sec=(RelativeLayout)promptsView.findViewById(R.id.rlsto15sec);
        RelativeLayout time30sec=(RelativeLayout)promptsView.findViewById(R.id.rlsto30sec);
        RelativeLayout time1min=(RelativeLayout)promptsView.findViewById(R.id.rlsto1min);
        RelativeLayout time2min=(RelativeLayout)promptsView.findViewById(R.id.rlsto2min);
        RelativeLayout time10min=(RelativeLayout)promptsView.findViewById(R.id.rlsto10min);
        RelativeLayout time30min=(RelativeLayout)promptsView.findViewById(R.id.rlsto30min);
        final CheckBox radio15sec=(CheckBox)promptsView.findViewById(R.id.tb15s);
        final CheckBox radio30sec=(CheckBox)promptsView.findViewById(R.id.tb30s);
        final CheckBox radio1min=(CheckBox)promptsView.findViewById(R.id.tb1min);
        final CheckBox radio2min=(CheckBox)promptsView.findViewById(R.id.tb2min);
        final CheckBox radio10min=(CheckBox)promptsView.findViewById(R.id.tb10min);
        final CheckBox radio30min=(CheckBox)promptsView.findViewById(R.id.tb30min);

        //check current value
       if(value.equalsIgnoreCase("15 Secs")){
            radio15sec.setChecked(true);
        }else if(value.equalsIgnoreCase("30 Secs")){
            radio30sec.setChecked(true);
        }else if(value.equalsIgnoreCase("1 Min")){
           radio1min.setChecked(true);
        }else if(value.equalsIgnoreCase("2 Mins")){
            radio2min.setChecked(true);
        }else if(value.equalsIgnoreCase("10 Mins")){
            radio10min.setChecked(true);
        }else if(value.equalsIgnoreCase("30 Mins")){
            radio30min.setChecked(true);
        }
        // Each row checks its box, closes the dialog, stores its label into customList entry 2 and
        // refreshes the adapter, in that order.
        time15sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio15sec.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(2).setValue("15 Secs");
                adaptor.notifyDataSetChanged();

            }
        });
        time30sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio30sec.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(2).setValue("30 Secs");
                adaptor.notifyDataSetChanged();

            }
        });
        time1min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1min.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(2).setValue("1 Min");
                adaptor.notifyDataSetChanged();

            }
        });
        time2min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio2min.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(2).setValue("2 Mins");
                adaptor.notifyDataSetChanged();

            }
        });
        time10min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio10min.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(2).setValue("10 Mins");
                adaptor.notifyDataSetChanged();
            }
        });
        time30min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio30min.setChecked(true);
                dialog.cancel();
                SaveMode_custom.customList.get(2).setValue("30 Mins");
                adaptor.notifyDataSetChanged();
            }
        });

        dialog.setContentView(promptsView);
        dialog.show();
    }


}
