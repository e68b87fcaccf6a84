/*
 * Binds MonitorItem rows to list views for Monitor. Each row shows an icon, a label, a running or
 * stopped state, a share of total memory as a percentage and a bar whose width follows that share.
 * getView reuses row views through ViewHolder tags and reads the "themechange" preference to pick
 * dark or light colours. The kill button opens the system app details screen for the row's package
 * through startActivityForResult and leaves the row index and package in the static pos and
 * selectedPkg. Total memory comes from /proc/meminfo through getTotalMemory.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class MonitorAdaptor extends BaseAdapter
{
	Context context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	ArrayList<MonitorItem> mlist;
	/**
	 * Last percentage computed in getView; all rows share it, so its value carries over from one
	 * call to the next.
	 */
	float percent;
	private int initial_memory;
	/**
	 * Index and package of the row whose button was pressed last; being static, they survive a new
	 * scan replacing the adapter.
	 */
	public static int pos=0;
	public static String selectedPkg;
	/**
	 * The context must be an Activity, because the button casts it to start the settings screen;
	 * Monitor passes getActivity().
	 */
	public MonitorAdaptor(Context context,ArrayList<MonitorItem> list) {
		this.context = context;
		this.mlist = list;
		pref= PreferenceManager.getDefaultSharedPreferences(context);
		editor=pref.edit();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public MonitorItem getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	class ViewHolder
	{
		TextView label;
		ImageView image;
		TextView size;
		ImageView LightAnimation;
		Button kill;
		TextView runningtext;
		RelativeLayout DarkAnimation;
		RelativeLayout mainLay;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A row is inflated only when no recycled view is offered. Otherwise its holder is taken
		// from the tag, so every view passed back in must have been built by this branch.
		if(convertView==null)
		{	
			convertView=LayoutInflater.from(context).inflate(R.layout.monitor_item, parent, false);
			holder=new ViewHolder();
			holder.label=(TextView)convertView.findViewById(R.id.tvrunapplabel);
			holder.image=(ImageView)convertView.findViewById(R.id.ivrunapp);
			holder.size=(TextView)convertView.findViewById(R.id.appsize);
			holder.LightAnimation=(ImageView)convertView.findViewById(R.id.yellowanimation);
			holder.kill=(Button)convertView.findViewById(R.id.brunappkill);
			holder.runningtext=(TextView)convertView.findViewById(R.id.tvRunningtext);
			holder.mainLay=(RelativeLayout)convertView.findViewById(R.id.monitorParentItm);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		MonitorItem itm = getItem(position);
		
		// The position goes on the button rather than being baked into the listener, so a recycled
		// button reports the row it currently shows.
		holder.kill.setTag(position);
		// Monitor sets btn to true for every item, so rows from a scan start enabled and marked as
		// running.
		if(itm.btn)
		{
			holder.kill.setEnabled(true);
			holder.runningtext.setText(R.string.running);
		}
		else
		{
			holder.kill.setEnabled(false);
			holder.runningtext.setText(R.string.stoped);
		}
		
		
		boolean darkTheme=pref.getBoolean("themechange", false);
		if(darkTheme)
		{
			holder.mainLay.setBackgroundResource(R.drawable.black_card);
			holder.label.setTextColor(context.getResources().getColor(R.color.listitem));
			holder.size.setTextColor(context.getResources().getColor(R.color.listitem));
			holder.runningtext.setTextColor(context.getResources().getColor(R.color.listitem));
		}
		else
		{
			holder.mainLay.setBackgroundResource(R.drawable.card);
			holder.label.setTextColor(context.getResources().getColor(R.color.blackcolor));
			holder.size.setTextColor(context.getResources().getColor(R.color.blackcolor));
			holder.runningtext.setTextColor(context.getResources().getColor(R.color.textgray));
		}
		
		holder.kill.setOnClickListener(new View.OnClickListener() {
			private String pkg;

			@Override
			public void onClick(View v) {
				// Reads the index from the tag at click time and looks it up in mlist, the same
				// list getView drew from.
				pkg = mlist.get((Integer)v.getTag()).getPkg();
				pos = (Integer)v.getTag();
				selectedPkg = pkg;
				Intent in=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package: URI chooses which app's details page opens, and the request is sent
				// with request code 4.
				in.setData(Uri.parse("package:"+pkg));
				((Activity)context).startActivityForResult(in, 4);
			}
		
		});
		
		// Size is in kilobytes and total memory in megabytes, so sizeKb/1024 converts to MB first.
		// That integer division drops the remainder: 150000 kB becomes 146 MB, and with 2000 MB
		// total percent = 7.3, shown as "7.3%".
		if(itm.getSize()!=0)
		{
			int sizeKb = mlist.get(position).getSize();
			long totalMemoryMb = getTotalMemory();
			// Rows of a size below 1024 kB get sizeMb = 0 and show 0.0%.
			float sizeMb   = sizeKb/1024;
			percent=(100*sizeMb)/totalMemoryMb;
			String percentText = String.format("%.1f", percent);
			holder.size.setText(percentText+"%");
		}
		else
		{
			holder.size.setText("");
		}
		
		// Falls back to the process name when the label is null.
		if(itm.getLablerunningapp()==null)
		{
			holder.label.setText(itm.getPkg());
		}
		else
		{
			holder.label.setText(itm.getLablerunningapp());
		}
		// Items whose icon lookup failed get the launcher icon instead.
		if(itm.getIcn()==null)
		{
			holder.image.setImageResource(R.drawable.ic_launcher);
		}
		else
			holder.image.setImageDrawable(itm.getIcn());
		
		ViewGroup.LayoutParams params;
		
		// The bar width grows 20 per whole percent from 20 up to 220 at 10% and above. percent is a
		// field, so a row of size 0 keeps the percent of the row drawn before it. At exactly 1.0 both of
		// the first two checks match and the later one wins.
		params = holder.LightAnimation.getLayoutParams();	
		if(percent<=1.0f){
			params.width = 20;
		}
		if(percent>=1.0f&&percent<2.0f){
			params.width = 40;
		}
		if(percent>=2.0f&&percent<3.0f){
			params.width = 60;
		}
		if(percent>=3.0f&&percent<4.0f){
			params.width = 80;
		}
		if(percent>=4.0f&&percent<5.0f){
			params.width = 100;
		}
		if(percent>=5.0f&&percent<6.0f){
			params.width = 120;
		}
		if(percent>=6.0f&&percent<7.0f){
			params.width = 140;
		}
		if(percent>=7.0f&&percent<8.0f){
			params.width = 160;
		}
		if(percent>=8.0f&&percent<9.0f){
			params.width = 180;
		}
		if(percent>=9.0f&&percent<10.0f){
			params.width = 200;
		}
		if(percent>=10.0f){
			params.width = 220;
		}
		
		
		return convertView;
	}

	/**
	 * Reads only the first line of /proc/meminfo, the MemTotal entry, whose second
	 * whitespace-separated field is total memory in kilobytes. Dividing by 1024 gives megabytes,
	 * so 2048000 kB becomes 2000. Returns -1 if the file cannot be read. getView calls it once for
	 * each sized row, so the file is read again for every such row.
	 */
	public long getTotalMemory() {
		
		
		  long a1 = -1;
		  try{
		        BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
		        String firstLine = reader.readLine();//meminfo
		        String[] fields = firstLine.split("\\s+");

		        //total Memory
		        initial_memory = Integer.parseInt(fields[1])/1024;
		        reader.close();
		        a1 = initial_memory;
		  }
		  catch(IOException e){
		  }
		return a1;
		
		
		}
}
