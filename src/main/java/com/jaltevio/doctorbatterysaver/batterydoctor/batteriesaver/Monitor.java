/*
 * Shows running app processes in a list sorted by memory use, with a banner ad and a light or dark
 * background. onCreateView binds the views, requests the ad, applies the theme and starts
 * LongOperation. Its background step rebuilds the static mList from ActivityManager, drops
 * processes that have no label or are this app, then fills each item's size from the process
 * memory info. onPostExecute copies and sorts that list into sortedList and hands it to a new
 * MonitorAdaptor. mList, sortedList, madaptor, mainLayout and instance are static, so they are
 * shared across fragment instances and outlive the view.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import constants.ItemSizeCompare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Monitor extends Fragment{
	
	/**
	 * Set to the fragment whose view was created most recently.
	 */
	public static Monitor instance;

	/**
	 * Unsorted items in process order, rebuilt by each scan; LongOperation touches it only while
	 * holding its lock.
	 */
	public static ArrayList<MonitorItem> mList = new ArrayList<MonitorItem>();
	/**
	 * Sorted copy given to the adapter; each scan replaces it rather than changing it in place.
	 */
	public static ArrayList<MonitorItem> sortedList = new ArrayList<MonitorItem>();
	List<ActivityManager.RunningAppProcessInfo> runningProcesses;
	PackageManager mPackManager;
	public static MonitorAdaptor madaptor ;
	public static RelativeLayout mainLayout;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context context;
	private AdView adview;
	private InterstitialAd interstitialad;
	
	private ProgressBar progress ;
	private ListView monitorList;
	ActivityManager manager ;
	ActivityManager activityManager;
	
	/**
	 * Hides the banner when the "addview" preference is true and shows it otherwise. It needs pref
	 * and adview from onCreateView, so a call before that throws a NullPointerException.
	 */
	public void removeAd()
	{
		boolean chk=pref.getBoolean("addview",false);
		if(chk)
		{
			adview.setVisibility(View.GONE);
		}
		else
		{
			adview.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		instance=Monitor.this;
		View view=inflater.inflate(R.layout.monitor, null);
		context=getActivity();
		pref= PreferenceManager.getDefaultSharedPreferences(context);
		editor=pref.edit();
		progress=(ProgressBar)view.findViewById(R.id.progressBar1);
		monitorList=(ListView)view.findViewById(R.id.backrunninglist);
		mainLayout=(RelativeLayout)view.findViewById(R.id.MonitorParentLay);
		adview=(AdView)view.findViewById(R.id.Ads);
		// Applies the same "addview" rule once the ad arrives, so a banner the preference hides
		// stays hidden after loading.
		adview.setAdListener(new AdListener()
		{
				@Override
				public void onAdLoaded() {
							boolean chk=pref.getBoolean("addview",false);
							if(chk)
							{
								adview.setVisibility(View.GONE);
							}
							else
							{
								adview.setVisibility(View.VISIBLE);
							}
					super.onAdLoaded();
				}
		});
		AdRequest adrequst=new AdRequest.Builder().build();
		adview.loadAd(adrequst);
		
		
		// "themechange" is the same key MonitorAdaptor reads to choose dark or light cards.
		boolean darkTheme=pref.getBoolean("themechange",false);
		if(darkTheme)
		{
			mainLayout.setBackgroundColor(getResources().getColor(R.color.blackcolor));
		}else
		{
			mainLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
		}
		// The list stays without an adapter until onPostExecute hides the progress bar and fills
		// it.
		new LongOperation().execute();
		return view;
	}
	
	
	


	class LongOperation extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			// The scan holds mList's lock, so an earlier task's onPostExecute does not copy it
			// while it is cleared and refilled. Cleared first so a repeated run does not append
			// duplicates to the static list.
			synchronized (mList) {
			mList.clear();
			manager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			mPackManager=context.getPackageManager();
			// When this returns null, mList stays empty, no sizes are read and the list shows no
			// rows.
			runningProcesses=manager.getRunningAppProcesses();
			
			if(runningProcesses!=null)
			{
				for (int k=0;k<runningProcesses.size(); k++) 
				{
					ActivityManager.RunningAppProcessInfo pInfo = runningProcesses.get(k);
					MonitorItem app= new MonitorItem();
					
					app.setPkg(pInfo.processName);
					app.setPid(pInfo.pid);
					app.setBtn(true);
					
					CharSequence label = null;
					try {
						// The lookup throws for any process name that is not an installed package
						// name, such as a secondary process with a colon suffix. The label then
						// stays null and the item is skipped below.
						label = mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(runningProcesses.get(k).processName,PackageManager.GET_META_DATA));
						
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					app.setLablerunningapp(label);
					
					try {
						app.setIcn(mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(runningProcesses.get(k).processName,PackageManager.GET_META_DATA)));
					} catch (PackageManager.NameNotFoundException e) {
						
						e.printStackTrace();
					}
					
					// skip this app itself and processes without an application label
					if (pInfo.processName.equalsIgnoreCase("com.example.newbatterysaver")
							|| label==null || pInfo.processName.equalsIgnoreCase(
									"com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver"
									))
						continue;
					else {
						mList.add(app);
					}
				}
			process_memory();
			}
			}
		
			return null;
		}
		/**
		 * Runs on the UI thread. Because it builds a new adapter on each run, the ListView shows
		 * the sortedList from the latest scan.
		 */
		protected void onPostExecute(String result)
		{
			progress.setVisibility(View.INVISIBLE);
		synchronized (mList) {
			sortedList = sortbysize(mList);
		}
		madaptor= new MonitorAdaptor(context, sortedList);
		monitorList.setAdapter(madaptor);
		monitorList.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}

	/**
	 * Collects pids in mList order and asks ActivityManager for their memory info, which comes
	 * back in the same order, so entry idx belongs to mList item idx. Total PSS is in kilobytes.
	 * Any exception leaves the remaining sizes at 0, which the adapter shows as blank. It runs
	 * under mList's lock and always returns 0.
	 */
	public int process_memory()
	{
	try
	{
		 
		
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 int processpid[] = new int[mList.size()];
		
		for(int i=0;i<mList.size();i++)
		{
			processpid[i]=mList.get(i).getPid();
		}
			
		Debug.MemoryInfo procsMemInfo[] = activityManager.getProcessMemoryInfo(processpid);
		for(int idx=0; idx<procsMemInfo.length; idx++)
		{
			mList.get(idx).setSize(procsMemInfo[idx].getTotalPss());
		}
		
	}
	catch(Throwable e)
	{
	}
	
	return 0;
	}
	
	
	/**
	 * Sorts a shallow copy with ItemSizeCompare so the caller's list keeps its order. The
	 * MonitorItem objects themselves stay shared between both lists.
	 */
	public ArrayList<MonitorItem> sortbysize(ArrayList<MonitorItem> items)
	{
		ArrayList<MonitorItem> sortedItems = (ArrayList<MonitorItem>)items.clone();
		Collections.sort(sortedItems,new ItemSizeCompare());
		return (ArrayList<MonitorItem>) sortedItems.clone();
	}

}
}
