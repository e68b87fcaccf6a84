/*
 * Scans running apps once per start and posts a notification for one that holds a notable share of
 * memory. onStartCommand adds running processes and the top activities of running tasks to the
 * static Utils.runningApps_list, and never clears that list itself. It skips this package and apps
 * under /system/app. process_memory then sets each entry's PSS size and its percentage of total
 * RAM, entries under 1% are removed, and the list is sorted. If any entries remain,
 * displayNotificationOne posts for index 0, and then the service stops itself.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Debug;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import constants.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Heavy_drainService extends Service {

	ActivityManager manager;
	public java.lang.CharSequence appLabel;
	public static NotificationManager myNotificationManager;
	PackageManager mPackManager;
	private String pak;
	private Drawable icon;
	private Bitmap bIcon;
	private String pkgnames;
	
	List<ActivityManager.RunningAppProcessInfo> running;
	
	public ArrayList<MonitorItem> heavydraincheck1=new ArrayList<MonitorItem>();
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	Context context;
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		context = this;
		myNotificationManager = (NotificationManager) this.context.getSystemService(this.context.NOTIFICATION_SERVICE);
		manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running task the system will report.
		List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(Integer.MAX_VALUE);
		mPackManager = context.getPackageManager();

		// Runs before the contain checks below read Utils.installAppList.
		Utils.InstallApp(context);
		
		int app_tot = Utils.installAppList.size();
		
		manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		
		mPackManager = context.getPackageManager();
		
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
		// getRunningAppProcesses can return null, in which case the process pass is skipped and
		// only tasks are considered.
		if (runningProcesses != null) {
		for (int k = 0; k < runningProcesses.size(); k++) {
			
			ActivityManager.RunningAppProcessInfo pInfo = runningProcesses.get(k);
			MonitorItem app = new MonitorItem();
			PackageInfo packageInfo = null;
			try {
				packageInfo = getPackageManager().getPackageInfo(pInfo.processName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A process whose name is not an installed package name leaves packageInfo null and is
			// skipped. Apps whose sourceDir lies under /system/app are skipped too, and so is this
			// app's own package.
			if (packageInfo != null && !packageInfo.applicationInfo.sourceDir.matches("^/system/app/.*") && !pInfo.processName.equalsIgnoreCase("com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver")) {
				app.setPkg(pInfo.processName);
				app.setPid(pInfo.pid);
				CharSequence label = null;

				try {
					label = mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(runningProcesses.get(k).processName, PackageManager.GET_META_DATA));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				app.setLablerunningapp(label);

				try {
					app.setIcn(mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(runningProcesses.get(k).processName, PackageManager.GET_META_DATA)));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				

				// Only a result of 1 from Utils.contain on installAppList keeps the entry.
				int ch = Utils.contain(Utils.installAppList, pInfo.processName);
				if (ch == 1) {
					Utils.runningApps_list.add(app);
					
				}
				
			}
			
			}
		}
		
		if (runningTasks != null) {
			for (int k = 0; k < runningTasks.size(); k++) {
				
					ActivityManager.RunningTaskInfo pInfo = runningTasks.get(k);
					Intent in = new Intent();
					in.setComponent(pInfo.topActivity);
					PackageInfo packageInfo = null;

					try {
						packageInfo = getPackageManager().getPackageInfo(pInfo.topActivity.getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				if (packageInfo != null && !packageInfo.applicationInfo.sourceDir.matches("^/system/app/.*") && !pInfo.topActivity.getPackageName().equalsIgnoreCase("com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver")) {
					MonitorItem app = new MonitorItem();
					app.setPid(pInfo.id);
					// icon is a field, so if the icon lookup below fails, the entry gets the icon
					// left over from an earlier task.
					pkgnames = pInfo.topActivity.getPackageName();
					app.setPkg(pkgnames);
					try {
						icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(runningTasks.get(k).topActivity.getPackageName(), PackageManager.GET_META_DATA));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					app.setIcn(icon);
					try {
						appLabel = mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(runningTasks.get(k).topActivity.getPackageName(), PackageManager.GET_META_DATA));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// If the label lookup failed, appLabel keeps its value from an earlier pass, and
					// stays null on the first one.
					String labls = appLabel.toString();
					app.setLablerunningapp(labls);

					int ch = Utils.contain(Utils.installAppList, pInfo.topActivity.getPackageName());
					if (ch == 1) {
						if (Utils.contain(Utils.runningApps_list, pInfo.topActivity.getPackageName()) == 2) {
							Utils.runningApps_list.add(app);

						}
					}
				}

				}
			
			// fills in memory size and percentage for the collected apps
			process_memory();

		}
		
		// keep only apps using at least 1% of total memory
		for (int i = 0; i < Utils.runningApps_list.size(); i++){
			
         // After a removal the next entry slides into slot i, so i-- makes the loop check it; for
         // percentages [0.5, 0.8, 3.0] the first two go and 3.0 stays. NaN and negative values
         // also fail the test, so a -1 total from getTotalMemory removes every measured entry.
         if(!(Utils.runningApps_list.get(i).getPercentage() >= 1.00)) {
        	 
        	 Utils.runningApps_list.remove(i);
        	 
            i--;
		} 
		}
		Utils.runningApps_list = Utils.sortbypercent(Utils.runningApps_list); // list sort
		
		
		// Only a non-empty list leads to a notification, since displayNotificationOne reads index
		// 0.
		if(Utils.runningApps_list.size() > 0) {
		 displayNotificationOne();
		 
		}
		stopSelf(); // here is service stop
		return super.onStartCommand(intent, flags, startId);

		
		}

	
	/**
	 * Fills size and percentage in a single getProcessMemoryInfo call. The pid array is built in
	 * list order and the results come back in that same order, so idx addresses the same entry in
	 * both. Any Throwable is swallowed, and the return value is always 0.
	 */
	public int process_memory(){

		try {
			ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			int size= 0;
			int[] pids = new int[Utils.runningApps_list.size()];
			
			for(int i =0;i<Utils.runningApps_list.size();i++){
 				pids[i] = Utils.runningApps_list.get(i).getPid();
			}
				
				Debug.MemoryInfo[] procsMemInfo = am.getProcessMemoryInfo(pids);
				for (int idx=0; idx<procsMemInfo.length; ++idx) {
					size = procsMemInfo[idx].getTotalPss();
					Utils.runningApps_list.get(idx).setSize(size);
					
					
							int pssKb = procsMemInfo[idx].getTotalPss();
					        long totalMemoryMb = getTotalMemory();
					    	// pssKb/1024 is integer division before the cast: 51,200 kB gives 50
					    	// MB, and with 4,000 MB total per = 50*100/4000 = 1.25. Anything under
					    	// 1,024 kB counts as 0.
					    	float per=((float)(pssKb/1024) *100)/totalMemoryMb;
					    	String roundermem = String.format("%.1f", per);
					    	Utils.runningApps_list.get(idx).setPercentage(per);

				}
		}
		catch (Throwable t) {
			}
		return 0;



	}

	/**
	 * Reads MemTotal from the first line of /proc/meminfo, which has the form "MemTotal: 3882540
	 * kB". Splitting on whitespace puts the number in fields[1], and dividing by 1024 gives 3791
	 * MB. An IOException leaves the result at -1.
	 */
	public long getTotalMemory() {
    	long totalMemoryMb = -1;
    	try {
    		BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
    		String firstLine = reader.readLine();
				String[] fields = firstLine.split("\\s+");
				//total Memory
				totalMemoryMb = Integer.parseInt(fields[1])/1024;
				reader.close();
    	
    	}
    	catch (IOException e) 
    	{}
    	return totalMemoryMb;
    }
	
	protected void displayNotificationOne() {
		Drawable micn = Utils.runningApps_list.get(0).getIcn();
		pak = Utils.runningApps_list.get(0).getPkg();
		// The icon is drawn into a bitmap, as it need not be a BitmapDrawable (adaptive icons).
		bIcon = Bitmap.createBitmap(micn.getIntrinsicWidth(), micn.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		micn.setBounds(0, 0, bIcon.getWidth(), bIcon.getHeight());
		micn.draw(new Canvas(bIcon));
		
		Intent in = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		in.setData(Uri.parse("package:" + pak));
		PendingIntent no = PendingIntent.getActivity(getApplicationContext(), 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context);
		mBuilder.setContentTitle(getString(R.string.heavybatterydrainage)).
        setContentText(getString(R.string.taptostop)).setTicker(getString(R.string.heavybatterydrainage));

		mBuilder.setLights(Color.parseColor("#f6f6f6"), 5000, 5000);
		mBuilder.setSmallIcon(R.drawable.icn, 8);
		mBuilder.setAutoCancel(true);
		// The pattern alternates off and on times in milliseconds: wait 1 s, vibrate 1 s, wait 1
		// s, vibrate 1 s, wait 1 s.
		mBuilder.setVibrate(new long[] { 1000,1000, 1000, 1000, 1000 });
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;//cancel notification here like clear

        mBuilder.setLargeIcon(bIcon);

        mBuilder.build();
			Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			  i.setData(Uri.parse("package:" + pak));
        // Tapping the notification opens the system app details screen for that package, where the
        // user can stop the app.
        PendingIntent penInt = PendingIntent.getActivity(getApplicationContext(), 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
        // The content intent has to be set before the build that gets posted, which happens in the
        // notify call below.
        mBuilder.setContentIntent(penInt);
		  // The id is fixed at 3, so a newer notification from this service replaces an older one
		  // that is still showing.
		  myNotificationManager.notify(3, mBuilder.build());

		  Utils.reminder(context, true);
		
		
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
