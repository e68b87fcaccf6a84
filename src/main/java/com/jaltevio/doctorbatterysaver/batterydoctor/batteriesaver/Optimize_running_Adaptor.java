/*
 * Recycler adapter that lists the entries of the static Optimize.backrunningList, one row per
 * entry showing its label and icon. Each row takes the dark or light card and text colours from
 * the "themechange" preference, which is read on every bind.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Optimize_running_Adaptor extends RecyclerView.Adapter<Optimize_running_Adaptor.MyViewHolder> {

    Context context;
    LayoutInflater mInflator;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public Optimize_running_Adaptor(Context context) {

        this.context = context;

        // The theme flag is read from these preferences at bind time, not here.
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
        mInflator = LayoutInflater.from(context);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflator.inflate(R.layout.optimize_running_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.title.setText(Optimize.backrunningList.get(position).getLablerunningapp());
        // The entry's drawable is set as the ImageView's background, not as its image source.
        holder.icon.setBackgroundDrawable(Optimize.backrunningList.get(position).getIcn());

        // Both branches set the same three properties, so a recycled row never keeps colours from
        // the other theme.
        if (pref.getBoolean("themechange", false)) {
            holder.mainItemLay.setBackgroundResource(R.drawable.black_card);
            holder.title.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.linetxt.setTextColor(context.getResources().getColor(R.color.textblack));
        } else {
            holder.mainItemLay.setBackgroundResource(R.drawable.card);
            holder.title.setTextColor(context.getResources().getColor(R.color.blackcolor));
            holder.linetxt.setTextColor(context.getResources().getColor(R.color.textgray));
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so the adapter must be notified whenever
        // that list changes, or binds can go out of step with it.
        return Optimize.backrunningList.size();
    }

    /**
     * Holds the four row views, looked up once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final RelativeLayout mainItemLay;
        private final TextView linetxt;

        public MyViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.imageView3);
            title = (TextView) itemView.findViewById(R.id.textView13);
            mainItemLay = (RelativeLayout) itemView.findViewById(R.id.optmRunningItm);
            linetxt = (TextView) itemView.findViewById(R.id.linetxt);
        }
    }
}
