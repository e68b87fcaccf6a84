/*
 * Builds the three-row drawer list and swaps the fragment in the main frame when a row is tapped.
 * onCreateView rebuilds the static data and hooks a RowClick that calls selectItem. The hosting
 * activity must call setup after the view exists. setup wires the drawer toggle and stores the
 * drawerLayout, containerView and actionBar that selectItem uses to set the title and close the
 * drawer. Those fields stay null until setup runs, so an earlier tap still swaps the fragment but
 * skips the title and the closing.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Drawer with the Battery, Save Mode and Monitor rows; a tapped row becomes the checked one and its
 * screen replaces the main frame.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Replaced by a fresh list on every onCreateView, so the previous checked row is not kept.
     */
    public static ArrayList<Item> data = new ArrayList<Item>();

    private RecyclerView recyclerView;
    private DrawerAdaptor adaptor;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ActionBar actionBar;
    private View containerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The activity always starts on the Battery screen, so row 0 is the checked one.
        data = getData();
        recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);
        adaptor = new DrawerAdaptor(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adaptor);
        new RowClick(recyclerView) {
            @Override
            void onRowClick(int position) {
                selectItem(position);
            }
        };
        return view;
    }

    /**
     * Row i is made from index i of the titles and icons arrays. Both arrays must keep the same
     * length and the order that selectItem maps: 0 Battery, 1 Save Mode, 2 Monitor.
     */
    private static ArrayList<Item> getData() {
        ArrayList<Item> list = new ArrayList<Item>();
        String[] titles = {"Battery", "Save Mode", "Monitor"};
        int[] icons = {R.drawable.status, R.drawable.mod, R.drawable.mon};
        for (int i = 0; i < titles.length; i++) {
            Item itm = new Item();
            itm.title = titles[i];
            itm.iconId = icons[i];
            itm.checked = (i == 0);
            list.add(itm);
        }
        return list;
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, ActionBar actionBar) {
        // fragmentId is the drawer's own view in the activity layout; closeDrawer later needs that
        // view.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        this.actionBar = actionBar;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // syncState is posted, not called directly, so it runs after the current setup work
        // finishes. This makes the toolbar icon match the drawer's actual state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Checks only the tapped row, shows its screen in the main frame, sets the title and closes
     * the drawer.
     */
    private void selectItem(int position) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).checked = (i == position);
        }
        // Two rows change, the old checked one and the new one, so the whole list is refreshed.
        adaptor.notifyDataSetChanged();

        Fragment frg;
        // Position 1 opens Save Mode and 2 opens Monitor. Any other position, including 0, falls
        // back to Battery.
        if (position == 1) {
            frg = new SaveMode();
        } else if (position == 2) {
            frg = new Monitor();
        } else {
            frg = new Battery();
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the main frame holds. commit runs the swap
        // asynchronously.
        ft.replace(R.id.mainframe, frg);
        ft.commit();

        // The action bar is only set once setup has run.
        if (actionBar != null) {
            actionBar.setTitle(data.get(position).title);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(containerView);
        }
    }
}
