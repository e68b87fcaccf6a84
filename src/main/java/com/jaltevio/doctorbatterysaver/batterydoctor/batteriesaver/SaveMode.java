/*
 * Fragment that lists the save modes stored in Savemode_Database. onCreateView publishes this
 * fragment, its adapter and its layout in static fields and loads a banner ad that removeAd hides
 * or shows. It then reads the modes into the static savemodeList. A RecyclerTouchListener turns
 * taps and long presses on rows into ClickListener calls. A tap opens the mode's dialog; a long
 * press on a user-made mode or the add button starts SaveMode_custom from the activity. Request
 * code 6 is used for an edit and 5 for a new mode, so results reach the activity, not this
 * fragment.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import constants.SavemodeItm;

import java.util.ArrayList;

/**
 * Fragment that lists the save modes from Savemode_Database. A tap opens the mode's dialog, the
 * add button and a long press on a user-made mode open SaveMode_custom.
 */
public class SaveMode extends Fragment {

    /**
     * Points at the most recently created fragment, because each onCreateView overwrites it.
     */
    public static SaveMode instance;
    /**
     * Replaced by the database result in each onCreateView. The dialogs receive this same list.
     */
    public static ArrayList<SavemodeItm> savemodeList = new ArrayList<SavemodeItm>();
    public static SaveModeAdaptor madaptor;
    public static RelativeLayout parentLay;
    SharedPreferences pref;
    Context context;
    private AdView adview;
    private RecyclerView modeList;
    private Button addButton;

    /**
     * Reads the preference set up in onCreateView, so it must not run before that. A true
     * "addview" hides the banner; false or unset shows it.
     */
    public void removeAd() {
        boolean chk = pref.getBoolean("addview", false);
        if (chk) {
            adview.setVisibility(View.GONE);
        } else {
            adview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = SaveMode.this;
        // With a null parent, the root layout's layout_ attributes get no parent to apply them to.
        View view = inflater.inflate(R.layout.save_mode, null);
        context = getActivity();
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        parentLay = (RelativeLayout) view.findViewById(R.id.savemodeParentLay);
        modeList = (RecyclerView) view.findViewById(R.id.savemodeList);
        addButton = (Button) view.findViewById(R.id.addMode);
        adview = (AdView) view.findViewById(R.id.Ads);
        // The listener is set before loadAd so onAdLoaded cannot be missed.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                removeAd();
                super.onAdLoaded();
            }
        });
        AdRequest adrequst = new AdRequest.Builder().build();
        adview.loadAd(adrequst);

        if (pref.getBoolean("themechange", false)) {
            parentLay.setBackgroundColor(getResources().getColor(R.color.pureblack));
        } else {
            parentLay.setBackgroundColor(getResources().getColor(R.color.listitem));
        }

        Savemode_Database db = new Savemode_Database(context);
        // The adapter built next reads this list, so it must be loaded first.
        savemodeList = db.getModes();
        madaptor = new SaveModeAdaptor(context);
        modeList.setLayoutManager(new LinearLayoutManager(context));
        modeList.setAdapter(madaptor);

        modeList.addOnItemTouchListener(new RecyclerTouchListener(context, modeList, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The dialog gets the list and the adapter so it can change a row and refresh the
                // screen.
                SaveModeDialog.showDialog(getActivity(), position, savemodeList, madaptor);
            }

            @Override
            public void onLongClick(View view, int position) {
                // Only modes saved through SaveMode_custom can be edited; their flag is "True",
                // the seeded ones have "false".
                SavemodeItm itm = savemodeList.get(position);
                if (itm.getCheckeditbtn().equalsIgnoreCase("true")) {
                    Intent intent = new Intent(getActivity(), SaveMode_custom.class);
                    intent.putExtra("editmode", true);
                    // SaveMode_custom loads the mode to edit by this row id.
                    intent.putExtra("id", itm.getId());
                    // Started from the activity so MainActivity.onActivityResult gets request 6.
                    getActivity().startActivityForResult(intent, 6);
                }
            }
        }));

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SaveMode_custom.class);
                getActivity().startActivityForResult(intent, 5);
            }
        });
        return view;
    }

    interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on a RecyclerView row into ClickListener calls with the row's
     * adapter position.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true makes onTouchEvent return true on the finger-up of a tap. That return
            // value is the only signal onInterceptTouchEvent uses to report a click.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // GestureDetector gives only coordinates, so the row is found again from the
                    // press position.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        int position = recyclerView.getChildAdapterPosition(child);
                        if (position != RecyclerView.NO_POSITION) {
                            clickListener.onLongClick(child, position);
                        }
                    }
                }
            });
            // Without double-tap detection a second quick tap (the same row again, or the next
            // one) still counts as a tap.
            gestureDetector.setOnDoubleTapListener(null);
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // The row is looked up under every event. A finger lifted over empty space finds none
            // and reports no click.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The conditions short-circuit, so events outside any row never reach the gesture
            // detector.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                int position = rv.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION) {
                    clickListener.onClick(child, position);
                }
            }
            // Always returning false means the list never takes over a gesture, so scrolling and
            // the rows' own touches keep working.
            return false;
        }

        /**
         * Left empty because interception never happens, so this is not called with a gesture to
         * handle.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
