/*
 * Recycler adapter for the optimize screen's list. Row count and row contents come from the static
 * Optimize.OptList, and every row's side label shows the size of Optimize.backrunningList. Each
 * bind sets the checkbox state, label visibility, texts, icon and the light or dark colours chosen
 * by the "themechange" preference, so a recycled row carries nothing over from its earlier
 * position. Because getItemCount and onBindViewHolder read the shared lists live, changes to them
 * show only after the adapter is notified.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Optimize_adaptor extends RecyclerView.Adapter<Optimize_adaptor.MyviewHolder> {

    Context context;
    public static int sizeVal;
    LayoutInflater mInflater;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public Optimize_adaptor(Context context, ArrayList<Optimize_item> listitem) {
        this.context = context;

        // Preferences are fetched once here, but the theme flag is read on every bind, so a theme
        // change reaches rows as they are rebound.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.optimize_item, parent, false);
        MyviewHolder holder = new MyviewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyviewHolder holder, final int position) {

        // Both states are set explicitly because holders are reused; setting only the checked case
        // would leave a recycled row checked.
        if (Optimize.OptList.get(position).getChk()) {
            holder.chk.setChecked(true);
        } else {
            holder.chk.setChecked(false);
        }
        // INVISIBLE rather than GONE keeps the label's space in the row.
        if (Optimize.OptList.get(position).isSubtxt()) {
            holder.subdisc.setVisibility(View.VISIBLE);
        } else {
            holder.subdisc.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(Optimize.OptList.get(position).getTitle());
        holder.disc.setText(Optimize.OptList.get(position).getDisc());
        holder.icon.setImageDrawable(Optimize.OptList.get(position).getIcon());
        // The count is written on every row, for example "(3)" for three entries, even where the
        // label is hidden.
        holder.subdisc.setText("("+Optimize.backrunningList.size()+")");
        // Dark theme gives a black card with list-item text colours; otherwise the card is light
        // with black titles and descriptions.
        if (pref.getBoolean("themechange", false)) {
            holder.mainItemLay.setBackgroundResource(R.drawable.black_card);
            holder.title.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.disc.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.subdisc.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.linetxt.setTextColor(context.getResources().getColor(R.color.textblack));

        } else {
            holder.mainItemLay.setBackgroundResource(R.drawable.card);
            holder.title.setTextColor(context.getResources().getColor(R.color.blackcolor));
            holder.disc.setTextColor(context.getResources().getColor(R.color.blackcolor));
            holder.subdisc.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.linetxt.setTextColor(context.getResources().getColor(R.color.textgray));

        }
        // isSwitchable controls whether a row offers a checkbox at all. INVISIBLE keeps the space so
        // rows stay aligned.
        if(Optimize.OptList.get(position).isSwitchable()){
            holder.chk.setVisibility(View.VISIBLE);

        }else{
            holder.chk.setVisibility(View.INVISIBLE);

        }

    }

    @Override
    public int getItemCount() {
        return Optimize.OptList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    class MyviewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView disc;
        private final CheckBox chk;
        private final ImageView icon;
        private final TextView subdisc;
        private final TextView linetxt;
        private RelativeLayout mainItemLay;

        public MyviewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView5);
            disc = (TextView) itemView.findViewById(R.id.textView9);
            chk = (CheckBox) itemView.findViewById(R.id.checkBox);
            icon = (ImageView) itemView.findViewById(R.id.imageView2);
            subdisc = (TextView) itemView.findViewById(R.id.textView12);
            mainItemLay = (RelativeLayout) itemView.findViewById(R.id.optimizeItm);
            linetxt = (TextView) itemView.findViewById(R.id.linetxt);
        }
    }
}
