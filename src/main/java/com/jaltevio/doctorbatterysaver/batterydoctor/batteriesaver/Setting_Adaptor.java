/*
 * Shows the app's settings as a RecyclerView list of cards built from the default
 * SharedPreferences. The constructor reads the stored flags and the low-battery threshold once and
 * fills the static settingList with SettingItem rows. onCreateViewHolder inflates setting_item,
 * and onBindViewHolder copies each item's title, description and checkbox state into the views.
 * Card colors are chosen at bind time from the "themechange" preference, so they follow that
 * preference whenever rows are rebound. Checkbox states stay as they were read at construction
 * until a new adapter is made.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Setting_Adaptor extends RecyclerView.Adapter<Setting_Adaptor.MyviewHolder> {
    /**
     * Static, so every adapter instance and any other class reading it share one list. Each
     * constructor clears and refills it, replacing what an earlier instance built.
     */
    public static ArrayList<SettingItem> settingList = new ArrayList<>();
    Context context;
    private LayoutInflater mInflater;
    int position;
    /**
     * Text shown under the low-battery row; addItem sets it from the "lowchrgedia" threshold.
     */
    public String lowBatteryLabel;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    /**
     * pref must be set before addItem runs, since addItem reads every value from it.
     */
    public Setting_Adaptor(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        addItem();
    }

    @Override
    public int getItemCount() {

        return settingList.size();
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, int position) {

        holder.txtTit.setText(settingList.get(position).title);
        // Both branches set visibility because holders are recycled: a description hidden for one
        // row must be shown again when the holder is rebound to a row with text. INVISIBLE keeps
        // the description's space in the layout instead of collapsing it.
        if (!settingList.get(position).showText) {
            holder.desc.setVisibility(View.INVISIBLE);
        }
        else {
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(settingList.get(position).disc);
        }
        if (!settingList.get(position).showCheckbox) {
            holder.chb.setVisibility(View.INVISIBLE);
        }
        else {
            holder.chb.setVisibility(View.VISIBLE);
        }
        // Set explicitly both ways for the same recycling reason. The value comes from the item
        // built in addItem, not from a fresh preference read.
        if (settingList.get(position).checked) {
            holder.chb.setChecked(true);
        }
        else {
            holder.chb.setChecked(false);
        }
        // Read on every bind, so a changed theme preference shows as rows are rebound. Both
        // branches set the same four views, so no color from the other theme carries over on a
        // recycled holder.
        boolean darkTheme = pref.getBoolean("themechange", false);

        if (darkTheme) {
            holder.mainItemLay.setBackgroundResource(R.drawable.black_card);
            holder.txtTit.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.desc.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.linetxt.setTextColor(context.getResources().getColor(R.color.textblack));
        }
        else {
            holder.mainItemLay.setBackgroundResource(R.drawable.card);
            holder.txtTit.setTextColor(context.getResources().getColor(R.color.blackcolor));
            holder.desc.setTextColor(context.getResources().getColor(R.color.blackcolor));
            holder.linetxt.setTextColor(context.getResources().getColor(R.color.textgray));
        }
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {

        View view = mInflater.inflate(R.layout.setting_item, parent, false);
        MyviewHolder holder = new MyviewHolder(view);
        return holder;
    }

    /**
     * Looks up the five views once per inflated layout, so binding does not search the view tree
     * each time.
     */
    class MyviewHolder extends RecyclerView.ViewHolder {
        TextView txtTit;
        TextView linetxt;
        CheckBox chb;
        TextView desc;
        RelativeLayout mainItemLay;

        public MyviewHolder(View itemView) {
            super(itemView);
            txtTit = (TextView) itemView.findViewById(R.id.mainText);
            linetxt = (TextView) itemView.findViewById(R.id.linetxt);
            chb = (CheckBox) itemView.findViewById(R.id.settingcheckBox);
            desc = (TextView) itemView.findViewById(R.id.settingdisc);
            mainItemLay = (RelativeLayout) itemView.findViewById(R.id.settingItemLay);
        }
    }

    /**
     * here we add All Final Settings item in This RecycrView
     */
    private void addItem() {
        // Clearing first keeps repeated construction from stacking duplicate rows in the shared
        // static list. Rows go in a fixed order: low battery at 0, ignore list at 1, eight
        // checkbox rows at 2 to 9, the remove-ads row at 10 only while "addview" is false, and
        // dark theme last. Dark theme therefore sits at 11 in a 12-row list, or at 10 in an 11-row
        // list when the ads row is left out.
        settingList.clear();
        boolean openatchargeConect = pref.getBoolean("openchargeconect", false);
        boolean enabledisable = pref.getBoolean("presistantnofi", false);
        boolean pluginsound = pref.getBoolean("plugin", false);
        boolean chargingcompleteringtone = pref.getBoolean("chargecomplete", false);
        boolean highestdrainappreminder = pref.getBoolean("highestdrain", false);
        boolean killtaskscreenturnon = pref.getBoolean("killtaskatscreen", false);
        boolean showchargetoast = pref.getBoolean("showchargetoast", false);
        boolean batteryfullreminder = pref.getBoolean("batteryfullreminder", false);
        boolean darkTheme = pref.getBoolean("themechange", false);
        // Only 10, 15, 20, 25 and 30 get their own label. The default 0 or any other number, say
        // 17, falls through to the none label.
        int lowbattery = pref.getInt("lowchrgedia", 0);
        if (lowbattery == 10) {
            lowBatteryLabel = context.getString(R.string.b10);
        }
        else if (lowbattery == 15) {
            lowBatteryLabel = context.getString(R.string.b15);
        }
        else if (lowbattery == 20) {
            lowBatteryLabel = context.getString(R.string.b20);
        }
        else if (lowbattery == 25) {
            lowBatteryLabel = context.getString(R.string.b25);
        }
        else if (lowbattery == 30) {
            lowBatteryLabel = context.getString(R.string.b30);
        }
        else {
            lowBatteryLabel = context.getString(R.string.none);
        }

        // This row shows only its description, the threshold label, and never a checkbox.
        settingList.add(new SettingItem(
                context.getString(R.string.lowbatterynotification), lowBatteryLabel, false,
                false, true));
        settingList.add(new SettingItem(context.getString(R.string.ignorList), "",
                                        false, false, false));
        settingList.add(new SettingItem(context
                                               .getString(R.string.openatchargecontect), "",
                                       openatchargeConect, true, false));

        settingList.add(new SettingItem(context.getString(R.string.enabledisable), "",
                                        enabledisable, true, false));

        settingList.add(new SettingItem(context.getString(R.string.pluginsound), "",
                                        pluginsound, true, false));

        settingList.add(new SettingItem(context
                                               .getString(R.string.chargingcompleteringtone), "",
                                       chargingcompleteringtone, true, false));
        settingList.add(new SettingItem(context
                                               .getString(R.string.highestdrainappreminder), "",
                                       highestdrainappreminder, true, false));

        settingList.add(new SettingItem(context
                                               .getString(R.string.killtaskscreenturnon), "",
                                       killtaskscreenturnon, true, false));
        settingList.add(new SettingItem(context.getString(R.string.showchargetoast), "",
                                        showchargetoast, true, false));
        settingList.add(new SettingItem(context.getString(R.string.batteryfullreminder),
                                        "", batteryfullreminder, true, false));
        // The remove-ads row is listed only while "addview" is false, which moves the dark theme
        // row one place further down.
        boolean chk = pref.getBoolean("addview", false);
        if (!chk) {
            settingList.add(new SettingItem(context.getString(R.string.removeadd),
                                            "", false, false, false));
        }
        settingList.add(new SettingItem(context.getString(R.string.darktheme), "",
                                        darkTheme, true, false));
    }
}
