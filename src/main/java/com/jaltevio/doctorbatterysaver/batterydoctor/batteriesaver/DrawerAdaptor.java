/*
 * Adapts the static NavigationDrawerFragment.data list to RecyclerView rows, and styles each row
 * from its Item. A checked row gets a dark gray background and black text, and for the first three
 * positions a fixed pressed icon. An unchecked row gets the ripple background, its own iconId and
 * the secondary text colour. Both the row count and the bound data come from that one shared list,
 * so the list and the adapter's notify calls have to change together.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DrawerAdaptor extends RecyclerView.Adapter<DrawerAdaptor.MyviewHolder> {
    private LayoutInflater mInflater;
    Context context;

    public DrawerAdaptor(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching the row to the RecyclerView.
        View view = mInflater.inflate(R.layout.drawer_item, parent, false);
        MyviewHolder holder = new MyviewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return NavigationDrawerFragment.data.size();
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, int position) {
        Item itm = NavigationDrawerFragment.data.get(position);
        holder.txt.setText(itm.title);
        if (NavigationDrawerFragment.data.get(position).checked) {
            holder.mainlay.setBackgroundColor(context.getResources().getColor(R.color.darkgray));
            // Only positions 0, 1 and 2 have a pressed icon, and the position picks which one
            // rather than the item.
            if (position == 0) {
                holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.status_press));
                holder.txt.setTextColor(context.getResources().getColor(R.color.blackcolor));
            } else if (position == 1) {
                holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.mod_press));
                holder.txt.setTextColor(context.getResources().getColor(R.color.blackcolor));
            } else if (position == 2) {
                holder.img.setImageDrawable(context.getResources().getDrawable(R.drawable.mon_press));
                holder.txt.setTextColor(context.getResources().getColor(R.color.blackcolor));
            }
        } else {
            // Both branches set the background, so a recycled holder never keeps the previous
            // row's background.
            holder.mainlay.setBackgroundResource(R.drawable.ripple_effect);
            holder.img.setImageResource(itm.iconId);
            holder.txt.setTextColor(context.getResources().getColor(R.color.secondrytext));
        }

    }

    /**
     * Inner holder that looks up the row's text, image and layout once per inflated view, so
     * binding does no view lookups.
     */
    class MyviewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        ImageView img;
        private final RelativeLayout mainlay;

        public MyviewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.textView1);
            img = (ImageView) itemView.findViewById(R.id.imageView1);
            mainlay = (RelativeLayout) itemView.findViewById(R.id.itemlay);
        }
    }

}
