/*
 * Feeds the custom save-mode list to a RecyclerView, one row per item showing its title and value.
 * Row styling depends on the "themechange" boolean in default shared preferences. Rows are redrawn
 * through notifyDataSetChanged, which the picker dialogs call after changing a value.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SaveMode_cusAdaptor extends RecyclerView.Adapter<SaveMode_cusAdaptor.MyviewHolder> {
    private LayoutInflater mInflater;
    /**
     * The list is static and the constructor replaces it, so every instance and getItemCount see
     * the list passed to the most recent constructor call.
     */
    public static ArrayList<SaveMode_custom_item> listitem = new ArrayList<>();
    Context context;
    int position;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SaveMode_cusAdaptor(Context context, ArrayList<SaveMode_custom_item> listitem) {
        this.context=context;
        SaveMode_cusAdaptor.listitem=listitem;
        mInflater=LayoutInflater.from(context);
        pref= PreferenceManager.getDefaultSharedPreferences(context);
        editor=pref.edit();
    }

    @Override
    public int getItemCount() {
        return listitem.size();
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, int position) {
        holder.txtTit.setText(listitem.get(position).getTitle());
        holder.onOfftxt.setText(listitem.get(position).getValue());
        if(listitem.get(position).getValue().equalsIgnoreCase("OFF")){
            holder.onOfftxt.setTextColor(context.getResources().getColor(R.color.disable));
        }else {
            holder.onOfftxt.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
        //theme chk
        if(pref.getBoolean("themechange",false)){
            holder.rowLay.setBackgroundResource(R.drawable.black_card);
            holder.txtTit.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.onOfftxt.setTextColor(context.getResources().getColor(R.color.listitem));
        }else {
            holder.rowLay.setBackgroundResource(R.drawable.card);
            holder.txtTit.setTextColor(context.getResources().getColor(R.color.blackcolor));
            holder.onOfftxt.setTextColor(context.getResources().getColor(R.color.blackcolor));
        }
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // The view is inflated with attachToRoot false because RecyclerView adds the row itself.
        View view=mInflater.inflate(R.layout.custom_save_item,parent,false);
        MyviewHolder holder=new MyviewHolder(view);
        return holder;
    }

    /**
     * Holds the row's three views, looked up once when the holder is created, for reuse by
     * onBindViewHolder.
     */
    class MyviewHolder extends RecyclerView.ViewHolder{
        TextView txtTit;
        TextView onOfftxt;
        RelativeLayout rowLay;
        public MyviewHolder(View itemView) {
            super(itemView);
            txtTit=(TextView)itemView.findViewById(R.id.Title);
            onOfftxt=(TextView)itemView.findViewById(R.id.onoffTxt);
            rowLay=(RelativeLayout)itemView.findViewById(R.id.savemodeitem);
        }
    }
}
