/*
 * Shows each ignored app as a card with its icon and label, styled by the themechange preference.
 * Rows are bound by position, and each holder looks up its views once when its row is inflated.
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

/**
 * Binds rows straight from the static IgnorList.ignoredItems, so the list and the row count must
 * change together.
 */
public class IgnorList_Adaptor extends RecyclerView.Adapter<IgnorList_Adaptor.MyViewHolder> {

    Context context;
    LayoutInflater mInflator;
    SharedPreferences pref ;
    SharedPreferences.Editor editor;
    public IgnorList_Adaptor(Context c) {
        context=c;
        mInflator=LayoutInflater.from(context);
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the card its layout params and leaves
        // attaching it to the RecyclerView.
        View view=mInflator.inflate(R.layout.ignor_list_item,viewGroup,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // The icon is set as the view's background, so it is stretched to the ImageView's bounds
        // instead of being scaled as image content.
        myViewHolder.icon.setBackgroundDrawable(IgnorList.ignoredItems.get(position).getIcn());
        myViewHolder.title.setText(IgnorList.ignoredItems.get(position).getLablerunningapp());



        // The preference is read on every bind, so a theme switch shows on rows as they are
        // rebound, without recreating the adapter. Both branches set the card background and both
        // text colours, so a recycled holder never keeps the other theme's styling.
        if(pref.getBoolean("themechange",false)){

            myViewHolder.mainItemLay.setBackgroundResource(R.drawable.black_card);
            myViewHolder.title.setTextColor(context.getResources().getColor(R.color.listitem));
            myViewHolder.linetxt.setTextColor(context.getResources().getColor(R.color.textblack));
        }
        else
        {
            myViewHolder.mainItemLay.setBackgroundResource(R.drawable.card);
            myViewHolder.title.setTextColor(context.getResources().getColor(R.color.blackcolor));
            myViewHolder.linetxt.setTextColor(context.getResources().getColor(R.color.textgray));
        }


    }

    @Override
    public int getItemCount() {
        return IgnorList.ignoredItems.size();
    }

    /**
     * Inner holder that keeps the five views looked up once per inflated row, so binding does no
     * view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private final TextView title;
        private final ImageView icon;
        private final ImageView deletimg;
        private final RelativeLayout mainItemLay;
        private final TextView linetxt;
        public MyViewHolder(View itemView) {
            super(itemView);
            title=(TextView)itemView.findViewById(R.id.textView17);
            icon=(ImageView)itemView.findViewById(R.id.imageView4);
            deletimg=(ImageView)itemView.findViewById(R.id.imageView5);
            mainItemLay=(RelativeLayout)itemView.findViewById(R.id.ignorlistItm);
            linetxt=(TextView)itemView.findViewById(R.id.linetxt);
        }
    }

}
