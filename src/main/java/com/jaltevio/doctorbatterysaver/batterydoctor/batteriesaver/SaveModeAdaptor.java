/*
 * Shows the save modes held in the static SaveMode.savemodeList as RecyclerView rows, each with a
 * name and a check box. The check state comes from the default shared preferences or from the
 * item's own string, and the colours follow the "themechange" preference. Rows are inflated from
 * custom_row in onCreateViewHolder. onBindViewHolder fills them on each bind, so changes to the
 * list or preferences show only after the adapter is notified.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SaveModeAdaptor extends RecyclerView.Adapter<SaveModeAdaptor.MyviewHolder> {


    private LayoutInflater mInflater;
    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    /**
     * The inflater and preferences come from this context and are reused for every row.
     */
    public SaveModeAdaptor(Context context) {

        this.context = context;
        mInflater = LayoutInflater.from(context);

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();
    }


    @Override
    public int getItemCount() {
        // The count comes from the shared static list, so that list must not shrink between this
        // call and onBindViewHolder, or get(position) fails.
        return SaveMode.savemodeList.size();
    }

    @Override
    public void onBindViewHolder(MyviewHolder holder, final int position) {
        holder.txt.setText(SaveMode.savemodeList.get(position).getName());
        // When "chkvalueNo" is 1 the saved mode id decides the single checked row; otherwise each
        // item's own "true"/"false" string decides, compared ignoring case.
        int checkedId = pref.getInt("chkPosition", 0);
        int chkNo = pref.getInt("chkvalueNo", 0);
        if (chkNo == 1) {
            // For example, with "chkvalueNo" 1 and "chkPosition" 3, only the item whose id is 3 is
            // checked, even if other items hold "true".
            if (checkedId == SaveMode.savemodeList.get(position).getId()) {
                holder.radioChk.setChecked(true);
            } else {
                holder.radioChk.setChecked(false);
            }
        } else if (SaveMode.savemodeList.get(position).getRadioChk().equalsIgnoreCase("true")) {
            holder.radioChk.setChecked(true);
        } else {
            holder.radioChk.setChecked(false);
        }
        // With "themechange" true the row gets the black card and listitem text on a blackcolor
        // parent; otherwise the two colours swap and the plain card is used.
        if (pref.getBoolean("themechange", false)) {
            holder.rowLay.setBackgroundResource(R.drawable.black_card);
            holder.txt.setTextColor(context.getResources().getColor(R.color.listitem));
            holder.ParentItm.setBackgroundColor(context.getResources().getColor(R.color.blackcolor));
        } else {
            holder.rowLay.setBackgroundResource(R.drawable.card);
            holder.txt.setTextColor(context.getResources().getColor(R.color.blackcolor));
            holder.ParentItm.setBackgroundColor(context.getResources().getColor(R.color.listitem));
        }


    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = mInflater.inflate(R.layout.custom_row, parent, false);
        CardView cardview = (CardView) view.findViewById(R.id.Card_View);

        // setClipToOutline and setElevation exist only from API 21, so older devices keep the
        // CardView's own defaults; the value 4 is in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardview.setClipToOutline(true);
            cardview.setElevation(4);
        }
        MyviewHolder holder = new MyviewHolder(view);
        return holder;
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binding does not search the
     * layout again.
     */
    class MyviewHolder extends RecyclerView.ViewHolder {
        TextView txt;
        private CheckBox radioChk;
        private ImageView editButton;
        private RelativeLayout rowLay,ParentItm;

        public MyviewHolder(View itemView) {
            super(itemView);

            txt = (TextView) itemView.findViewById(R.id.listText);
            radioChk = (CheckBox) itemView.findViewById(R.id.savemode_radio);
            // rowLay is bound to the savemodeParentItm id and receives the card drawable;
            // ParentItm is bound to parentItm and receives the solid background colour.
            rowLay = (RelativeLayout) itemView.findViewById(R.id.savemodeParentItm);
            ParentItm = (RelativeLayout) itemView.findViewById(R.id.parentItm);
        }
    }
}
