/*
 * Shows the packages stored in IgnorList_DataBase and lets the user take one off the list with a
 * tap. onCreate picks the background from the theme preference and fills the static ignoredItems
 * through loadList before the adapter is built. It then hooks a RowClick to the list so that a tap
 * calls removeItem. removeItem deletes the database row, then the list entry, then tells the
 * adapter, which keeps the screen, the static list and the database in step.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Lists the ignored packages; tapping a row takes it off the ignore list. The list is static
 * because IgnorList_Adaptor reads it directly.
 */
public class IgnorList extends Activity {

    /**
     * Never reassigned here; loadList empties and refills this same list object.
     */
    public static ArrayList<MonitorItem> ignoredItems = new ArrayList<MonitorItem>();

    Context context;
    SharedPreferences pref;
    private LinearLayout parentLay;
    private RecyclerView ignorList;
    private IgnorList_Adaptor madaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignor_list);
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);

        parentLay = (LinearLayout) findViewById(R.id.ignorParentLay);
        ignorList = (RecyclerView) findViewById(R.id.ignorList);

        // The key is true for the dark theme. When it is false or was never set, the normal
        // background is used.
        boolean darkTheme = pref.getBoolean("themechange", false);
        if (darkTheme) {
            parentLay.setBackgroundColor(getResources().getColor(R.color.pureblack));
        } else {
            parentLay.setBackgroundColor(getResources().getColor(R.color.main_layout_backcolor));
        }

        // Must run before the adapter is created so the first layout already has every row.
        loadList();
        ignorList.setLayoutManager(new LinearLayoutManager(context));
        madaptor = new IgnorList_Adaptor(context);
        ignorList.setAdapter(madaptor);

        // RowClick registers itself on the list in its constructor, so the object needs no field
        // to stay in use.
        new RowClick(ignorList) {
            @Override
            void onRowClick(int position) {
                removeItem(position);
            }
        };
    }

    /**
     * Reads the ignored packages with their label and icon; a package that is no longer installed
     * shows its package name and the default icon.
     */
    private void loadList() {
        IgnorList_DataBase db = new IgnorList_DataBase(context);
        ArrayList<MonitorItem> items = db.getPakgList();
        // Each method opens and closes its own database helper; none is kept between calls.
        db.close();
        PackageManager mPackManager = context.getPackageManager();
        for (MonitorItem item : items) {
            try {
                // Throws NameNotFoundException when the package has been uninstalled since it was
                // ignored, which leads to the fallback below.
                ApplicationInfo info = mPackManager.getApplicationInfo(item.getPkg(), PackageManager.GET_META_DATA);
                item.setLablerunningapp(mPackManager.getApplicationLabel(info));
                item.setIcn(mPackManager.getApplicationIcon(info));
            } catch (PackageManager.NameNotFoundException e) {
                item.setLablerunningapp(item.getPkg());
                item.setIcn(mPackManager.getDefaultActivityIcon());
            }
        }
        // Because the list is static, entries from an earlier visit are still here, so it is
        // cleared before refilling to avoid duplicates.
        ignoredItems.clear();
        ignoredItems.addAll(items);
    }

    /**
     * getPakgList keeps each row's _id in pid, so the row is deleted by that id.
     */
    private void removeItem(int position) {
        IgnorList_DataBase db = new IgnorList_DataBase(context);
        // A position indexes ignoredItems directly, because the adapter's rows come from this
        // list.
        db.deletePak(ignoredItems.get(position).getPid());
        db.close();
        // The database row is deleted first and then the entry. After removal, later rows shift up
        // by one; with three rows, removing position 1 makes the old position 2 become 1.
        ignoredItems.remove(position);
        madaptor.notifyItemRemoved(position);
    }
}
