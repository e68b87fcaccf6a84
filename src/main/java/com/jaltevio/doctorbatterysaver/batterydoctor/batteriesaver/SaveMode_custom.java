/*
 * Editor for one save mode, shared by new and edited modes. onCreate loads the edited row by id or
 * builds a default SavemodeItm. It lays the fields out as customList rows in a fixed order: 0
 * wifi, 1 brightness, 2 timeout, 3 bluetooth, 4 mobile data, 5 sync, 6 haptic feedback, 7 sound
 * and, below API 17, 8 airplane. Taps on rows 1 and 2 open value dialogs; other rows flip between
 * ON and OFF. saveMode reads the values back by the same indexes, so adding or moving a row means
 * changing both places.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import constants.SavemodeItm;

import java.util.ArrayList;

/**
 * Creates a user-made save mode, or edits / deletes one when started with the "editmode" extra
 * and the row's "id". The rows keep the order SaveModeDialog relies on: 1 brightness, 2 timeout.
 */
public class SaveMode_custom extends ActionBarActivity {

    /**
     * A new list is assigned in each onCreate, so values from an earlier editor never carry over.
     */
    public static ArrayList<SaveMode_custom_item> customList = new ArrayList<SaveMode_custom_item>();
    Context context;
    SharedPreferences pref;
    private RelativeLayout parentLay;
    private RecyclerView recyclerView;
    private SaveMode_cusAdaptor adaptor;
    private EditText modeName;
    private Button saveButton, deleteButton;
    private boolean editmode;
    private boolean darkTheme;
    /**
     * Row id of the edited mode. It is 0 for a new mode, because that is the getIntExtra default,
     * and it is still passed to SavemodeItm and saveMode.
     */
    private int id;
    /**
     * Holds the stored airplane value so a save on API 17 and later, where no airplane row exists,
     * writes back the old value.
     */
    private String airplane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_mode_custom);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        parentLay = (RelativeLayout) findViewById(R.id.customParentLay);
        recyclerView = (RecyclerView) findViewById(R.id.customRecycler);
        modeName = (EditText) findViewById(R.id.modeName);
        saveButton = (Button) findViewById(R.id.saveMode);
        deleteButton = (Button) findViewById(R.id.deleteMode);

        // Both extras come from the long press in SaveMode; the add button sends neither.
        editmode = getIntent().getBooleanExtra("editmode", false);
        id = getIntent().getIntExtra("id", 0);

        SavemodeItm item;
        if (editmode) {
            Savemode_Database db = new Savemode_Database(context);
            // The id is passed as a string. get(0) needs the row to exist, so an unknown id fails
            // here.
            item = db.getMode("" + id).get(0);
            modeName.setText(item.getName());
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // A new mode starts with every switch off, automatic brightness and a one minute
            // timeout.
            item = new SavemodeItm("", "OFF", getString(R.string.auto), "1 Min", "OFF", "OFF",
                    "OFF", "OFF", "OFF", "OFF", 0, "True");
            deleteButton.setVisibility(View.GONE);
        }
        // Kept aside because only the pre-17 branch has a row to edit it.
        airplane = item.getAirplane();

        customList = new ArrayList<SaveMode_custom_item>();
        customList.add(new SaveMode_custom_item(getString(R.string.cm_wifi), item.getWifi()));
        customList.add(new SaveMode_custom_item(getString(R.string.cm_brightness), item.getBrightness()));
        customList.add(new SaveMode_custom_item(getString(R.string.cm_timeout), item.getTimeout()));
        customList.add(new SaveMode_custom_item(getString(R.string.cm_bluetooth), item.getBluetooth()));
        customList.add(new SaveMode_custom_item(getString(R.string.cm_mobiledata), item.getMobiledata()));
        customList.add(new SaveMode_custom_item(getString(R.string.cm_sync), item.getSync()));
        customList.add(new SaveMode_custom_item(getString(R.string.cm_hapticfeedback), item.getHapticFeedback()));
        customList.add(new SaveMode_custom_item(getString(R.string.cm_sound), item.getSound()));
        // Apps cannot switch airplane mode from API 17 on, so the row is only offered below it.
        if (Build.VERSION.SDK_INT < 17) {
            customList.add(new SaveMode_custom_item(getString(R.string.cm_airplane), item.getAirplane()));
        }

        // Kept in a field because the brightness and timeout dialogs receive it too.
        darkTheme = pref.getBoolean("themechange", false);
        if (darkTheme) {
            parentLay.setBackgroundColor(getResources().getColor(R.color.pureblack));
            modeName.setTextColor(getResources().getColor(R.color.listitem));
            modeName.setHintTextColor(getResources().getColor(R.color.darkgray));
        } else {
            parentLay.setBackgroundColor(getResources().getColor(R.color.listitem));
            modeName.setTextColor(getResources().getColor(R.color.blackcolor));
            modeName.setHintTextColor(getResources().getColor(R.color.secondrytext));
        }

        adaptor = new SaveMode_cusAdaptor(context, customList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adaptor);
        recyclerView.addOnItemTouchListener(new SaveMode.RecyclerTouchListener(context, recyclerView, new SaveMode.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The dialogs get the current value and the adapter so they can show that value
                // and refresh the row.
                if (position == 1) {
                    SaveModeDialog.BrightnessDialog(context, adaptor, customList.get(1).getValue(), darkTheme);
                } else if (position == 2) {
                    SaveModeDialog.TimeOutDialog(context, adaptor, customList.get(2).getValue(), darkTheme);
                } else {
                    // The comparison ignores case, so "ON" or "on" becomes "OFF". Any other value,
                    // such as "OFF", becomes "ON".
                    if (customList.get(position).getValue().equalsIgnoreCase("ON")) {
                        customList.get(position).setValue("OFF");
                    } else {
                        customList.get(position).setValue("ON");
                    }
                    adaptor.notifyDataSetChanged();
                }
            }

            // Long presses have no action in the editor.
            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMode();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the stored id and, like a save, finishes with RESULT_OK.
                Savemode_Database db = new Savemode_Database(context);
                db.deleteMode(id);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Refuses an empty name or one another mode already has (ignoring case), otherwise inserts the
     * mode, or updates the edited row, and closes with RESULT_OK.
     */
    private void saveMode() {
        // Trimming makes "  Night " save as "Night" and makes a name of only spaces count as
        // empty.
        String name = modeName.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(context, getString(R.string.cm_entername), Toast.LENGTH_LONG).show();
            return;
        }
        Savemode_Database db = new Savemode_Database(context);
        // An edited mode keeps its own selected state; a new one starts unselected.
        String radioChk = "false";
        // The edited row is matched by id and skipped in the name check, so keeping its own name
        // is allowed. For example, editing "Night" (id 4) and saving it as "night" passes, while
        // renaming it to "day" when "Day" exists is refused.
        ArrayList<SavemodeItm> modes = db.getModes();
        for (int i = 0; i < modes.size(); i++) {
            if (editmode && modes.get(i).getId() == id) {
                radioChk = modes.get(i).getRadioChk();
            } else if (modes.get(i).getName().equalsIgnoreCase(name)) {
                Toast.makeText(context, getString(R.string.cm_nameexists), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if (Build.VERSION.SDK_INT < 17) {
            // Index 8 only exists under the same API condition as in onCreate.
            airplane = customList.get(8).getValue();
        }
        // Values are read by row index in the order laid out in onCreate. The final "True" marks
        // the mode as user-made, which is what SaveMode's long press checks.
        SavemodeItm item = new SavemodeItm(name, customList.get(0).getValue(), customList.get(1).getValue(),
                customList.get(2).getValue(), customList.get(3).getValue(), customList.get(4).getValue(),
                customList.get(5).getValue(), customList.get(6).getValue(), customList.get(7).getValue(),
                airplane, id, "True");
        // Set separately because the constructor takes no selected state.
        item.setRadioChk(radioChk);
        // editmode decides whether row id is updated or a new row is inserted.
        db.saveMode(item, editmode, id);
        setResult(RESULT_OK);
        finish();
    }
}
