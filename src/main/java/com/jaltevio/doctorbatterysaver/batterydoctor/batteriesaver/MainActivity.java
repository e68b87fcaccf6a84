/*
 * Runs the app's main screen. On creation it puts a Battery fragment in the main frame, sets up
 * the toolbar and navigation drawer, starts loading an interstitial ad and binds to the Play Store
 * in-app billing service. The first time the billing service connects, as recorded by the
 * "firstcheck" preference, a worker thread queries owned purchases and may set the "addview" flag.
 * A purchase result with request code 10001 can also set that flag. onResume reads the
 * "themechange" and "addview" preferences and applies colours and ad removal to the Battery,
 * SaveMode and Monitor fragments through their static fields, while other request codes refresh
 * the Monitor and SaveMode lists held in static state.
 */
package com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import constants.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

	/**
	 * Set to this activity in onCreate. pref and editor are shared by every method, and each write
	 * is followed by commit(), which writes to disk synchronously.
	 */
	Context context;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	public DrawerLayout mdrawerLay;
	private Toolbar toolbar;
	/**
	 * Copy of the "firstcheck" preference, read when billing connects; 0 means the purchase query
	 * has not yet been started.
	 */
	private int first;
	private String androidVersion,model;
	private InterstitialAd interstitialad;
	boolean darkTheme;
    private ImageView shadowimg;
	/**
	 * Set in onServiceConnected and cleared to null in onServiceDisconnected; the worker thread r
	 * reads it.
	 */
	IInAppBillingService mService;
	ServiceConnection connection;
	ActivityManager activityManager;
	/**
	 * Filled when a result with request code 4 arrives. checklist is cleared first, so it holds
	 * only the process names from the latest scan.
	 */
	List<ActivityManager.RunningAppProcessInfo> runningProcesses ;
	PackageManager mPackManager ;
	public ArrayList<MonitorItem> checklist=new ArrayList<MonitorItem>();
	private int checkBack;

	String InappId="smart.battery.doctor.remove.ad";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView has to come before any findViewById, or the view lookups below return
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context=this;
		pref=PreferenceManager.getDefaultSharedPreferences(context);
		editor=pref.edit();

		toolbar=(Toolbar) findViewById(R.id.app_bar);
		mdrawerLay=(DrawerLayout) findViewById(R.id.drawer_layout);
		shadowimg=(ImageView)findViewById(R.id.shadowimg);
		
		// The Battery fragment replaces whatever mainframe holds, and the transaction goes on the
		// back stack with no name.
		Battery frg=new Battery();
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.mainframe, frg);
		ft.addToBackStack(null);
		ft.commit();

		// loadAd starts an asynchronous request built with a default AdRequest, using the unit id
		// from resources.
		interstitialad = new InterstitialAd(context);
		interstitialad.setAdUnitId(getString(R.string.interserial_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialad.loadAd(adRequest);


		// setSupportActionBar must run first; getSupportActionBar returns the toolbar-backed bar
		// only after it.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Battery");

		// On API 21 and later the action bar gets elevation 10 and the platform draws its shadow.
		// Earlier versions ignore elevation, so the shadow image view gets a drawable instead.
		if(Build.VERSION.SDK_INT>=21) {
			getSupportActionBar().setElevation(10);
		}
		else{
			shadowimg.setBackgroundResource(R.drawable.bottom_shadow);
		}

		// Both callbacks run on the main thread; binding below triggers onServiceConnected once
		// the Play Store service is reachable.
		connection=new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService=null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService=IInAppBillingService.Stub.asInterface(service);
				// When "firstcheck" is 0, the purchase query thread starts and the preference
				// becomes 1. Later connections, even in new sessions, skip the query, because the
				// flag is never reset in this class.
				first=pref.getInt("firstcheck", 0);
				if(first == 0) {
					new Thread(r).start();
					editor.putInt("firstcheck",1);
					editor.commit();
				}
			}
		};

		// The explicit package is needed because Android 5.0 and later reject implicit service
		// intents. BIND_AUTO_CREATE starts the billing service if it is not already running.
		Intent serviceIntent=new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

		

		// The drawer fragment comes from the layout, not from a transaction, so findFragmentById
		// finds it once setContentView has run.
		NavigationDrawerFragment drawerfragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_navigation_drawer);

		drawerfragment.setup(R.id.fragment_navigation_drawer, mdrawerLay, toolbar, getSupportActionBar());
		
	}

	/**
	 * Runs on a worker thread started from onServiceConnected. It waits one second before calling
	 * the billing service.
	 */
	Runnable r =new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				// API version 3, type "inapp" and a null continuation token fetch the first page
				// of owned one-time items. RESPONSE_CODE 0 is the billing success code.
				Bundle ownedItems=mService.getPurchases(3, getPackageName(), "inapp", null);
				if(ownedItems!=null){
				int response=ownedItems.getInt("RESPONSE_CODE");
				if(response ==0){
				ArrayList<String> ownedSkus =ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				ArrayList<String> purchaseDataList=ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				// Any non-empty purchase data list sets "addview" to true, whichever SKU it holds.
				// An empty list leaves the stored flag as it was.
				if(purchaseDataList.size()!=0) {
					editor.putBoolean("addview", true);
					editor.commit();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
					
				  }
				}
			  }
			} catch (RemoteException e) {
				// A failed remote call is only logged, and the flag stays unchanged.
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Starts as true, so every matched item reports itself handled; only unknown ids fall
		// through to the superclass.
		boolean handled = true;
		if (id == R.id.action_settings) {
			startActivity(new Intent(context, Setting.class));
		}
		else if (id == R.id.action_feedback) {
			try {
				// The subject carries device model and OS release. For example, model "M1" on
				// release "9" gives a subject ending "2.0.0 [M1-9]".
				androidVersion = Build.VERSION.RELEASE;
				model=Build.MODEL;
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@example.com"});
				i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Battery Doctor(Batterie Saver) 2.0.0 ["+ model +"-"+ androidVersion +"]");
				i.putExtra(Intent.EXTRA_TEXT   , "");
				// startActivity throws ActivityNotFoundException when no app accepts the send
				// intent; the catch turns that into a toast.
				startActivity(i);
			} catch (Exception e) {
				Toast.makeText(context, "Plz Install app for email", Toast.LENGTH_LONG).show();
			}
		}
		else if (id == R.id.action_aboutus) {
			dialog();
		}
		else if (id == R.id.action_rateus) {
        	// Opens this app's store listing with ACTION_VIEW so the user can rate it.
        	Intent rateUs = new Intent(Intent.ACTION_VIEW,
        			Uri.parse("https://play.google.com/store/apps/details?id=com.jaltevio.doctorbatterysaver.batterydoctor.batteriesaver"));
        	startActivity(rateUs);
        }
		else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}
	
	@Override
	public void onBackPressed() {
		// super pops the Battery transaction from the back stack or finishes. finish() then closes
		// the activity in either case, so one press always leaves this screen.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10001 handles a purchase result. The purchase data is read before the
		// result code is checked, and only RESULT_OK proceeds to parsing.
		if (requestCode==10001) {
			String purchaseData=data.getStringExtra("INAPP_PURCHASE_DATA");
			if (resultCode == RESULT_OK) {
				try {
					JSONObject jo= new JSONObject(purchaseData);
					// getString throws JSONException when "productId" is absent, so "addview"
					// becomes true only for data that parses and holds that key. Any parse failure
					// stores false instead.
					String sku=jo.getString("productId");
					editor.putBoolean("addview", true);
					editor.commit();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.afteradperchasedToast), Toast.LENGTH_LONG).show();
				} catch (JSONException e) {
					Toast.makeText(getApplicationContext(), "Failed to parse Purchase data ", Toast.LENGTH_LONG).show();
					editor.putBoolean("addview", false);
					editor.commit();
					e.printStackTrace();
				}
			}
		}


		if(requestCode==4) {
			// Request code 4 rescans running processes and stores each process name as the package
			// of a fresh MonitorItem. getRunningAppProcesses can return null, so the scan and the
			// row update are skipped in that case.
			activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			mPackManager = context.getPackageManager();
			runningProcesses  = activityManager.getRunningAppProcesses();
			checklist.clear();
			if(runningProcesses !=null){
				for (int i = 0; i < runningProcesses .size(); i++) {
					ActivityManager.RunningAppProcessInfo pInfo = runningProcesses .get(i);
					MonitorItem apps = new MonitorItem();
					apps.setPkg(pInfo.processName);
					checklist.add(apps);

				}
				// Utils.contain compares the scan with MonitorAdaptor.selectedPkg. A result of 1
				// sets the button of row MonitorAdaptor.pos in Monitor.sortedList to true, 2 sets
				// it to false, and any other value leaves the row alone.
				int runningState = Utils.contain(checklist,MonitorAdaptor.selectedPkg);
				if (runningState == 1) {
					Monitor.sortedList.get(MonitorAdaptor.pos).setBtn(true);
					Monitor.madaptor.notifyDataSetChanged();
				}
				if (runningState == 2) {
					Monitor.sortedList.get(MonitorAdaptor.pos).setBtn(false);
					Monitor.madaptor.notifyDataSetChanged();
				}
			}
		}
		else if (requestCode==5){
			// Request codes 5 and 6 do the same thing: reload all modes from the database into the
			// static list and notify the SaveMode adapter.
			Savemode_Database modeDatabase=new Savemode_Database(context);
			SaveMode.savemodeList  = modeDatabase.getModes();
			SaveMode.madaptor.notifyDataSetChanged();
		}
		else if (requestCode==6){
			Savemode_Database modeDatabase=new Savemode_Database(context);
			SaveMode.savemodeList  = modeDatabase.getModes();
			SaveMode.madaptor.notifyDataSetChanged();
        }

	}
	
	/**
	 * Shows the about-us layout in a dialog with no title bar. Tapping the OK layout cancels it.
	 */
	public void dialog(){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View promptsView = LayoutInflater.from(context)
				.inflate(R.layout.alert_aboutus, null);
		final TextView descrp=(TextView) promptsView.findViewById(R.id.textView2);
		TextView verName=(TextView) promptsView.findViewById(R.id.textView4);
		RelativeLayout okbtn = (RelativeLayout) promptsView.findViewById(R.id.dialogButton);
		okbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setContentView(promptsView);
		dialog.show();
	}
	
	@Override
	protected void onResume() {
	   super.onResume();
	   // The Battery views are static fields, so they are touched only while Battery.instance is
	   // non-null. Dark theme uses pureblack for the parent, textblack for the cards and listitem
	   // for the text. Light theme uses main_layout_backcolor, listitem and textgray.
	   if (Battery.instance != null){
	       		darkTheme=pref.getBoolean("themechange", false);
			if(darkTheme){
				Battery.parentLay.setBackgroundColor(getResources().getColor(R.color.pureblack));
				Battery.BatteryTimeLay.setBackgroundColor(getResources().getColor(R.color.textblack));
				Battery.tempLay.setBackgroundColor(getResources().getColor(R.color.textblack));
				Battery.voltLay.setBackgroundColor(getResources().getColor(R.color.textblack));
				Battery.healthLay.setBackgroundColor(getResources().getColor(R.color.textblack));
				Battery.toggleLay.setBackgroundColor(getResources().getColor(R.color.textblack));
				Battery.progressInnerLay.setBackgroundColor(getResources().getColor(R.color.textblack));
				Battery.progressBackLay.setBackgroundColor(getResources().getColor(R.color.textblack));
				
				Battery.healthTxt.setTextColor(getResources().getColor(R.color.listitem));
				Battery.tempTxt.setTextColor(getResources().getColor(R.color.listitem));
				Battery.voltTxt.setTextColor(getResources().getColor(R.color.listitem));
				Battery.time.setTextColor(getResources().getColor(R.color.listitem));
				Battery.Batterylevel.setTextColor(getResources().getColor(R.color.listitem));
				Battery.RemainingHours2.setTextColor(getResources().getColor(R.color.listitem));
				Battery.RemainingMintues2.setTextColor(getResources().getColor(R.color.listitem));
			}else{
				Battery.parentLay.setBackgroundColor(getResources().getColor(R.color.main_layout_backcolor));
				Battery.BatteryTimeLay.setBackgroundColor(getResources().getColor(R.color.listitem));
				Battery.tempLay.setBackgroundColor(getResources().getColor(R.color.listitem));
				Battery.voltLay.setBackgroundColor(getResources().getColor(R.color.listitem));
				Battery.healthLay.setBackgroundColor(getResources().getColor(R.color.listitem));
				Battery.toggleLay.setBackgroundColor(getResources().getColor(R.color.listitem));
				Battery.progressInnerLay.setBackgroundColor(getResources().getColor(R.color.listitem));
				Battery.progressBackLay.setBackgroundColor(getResources().getColor(R.color.listitem));
				
				Battery.healthTxt.setTextColor(getResources().getColor(R.color.textgray));
				Battery.tempTxt.setTextColor(getResources().getColor(R.color.textgray));
				Battery.voltTxt.setTextColor(getResources().getColor(R.color.textgray));
				Battery.time.setTextColor(getResources().getColor(R.color.textgray));
				Battery.Batterylevel.setTextColor(getResources().getColor(R.color.textgray));
				Battery.RemainingHours2.setTextColor(getResources().getColor(R.color.textgray));
				Battery.RemainingMintues2.setTextColor(getResources().getColor(R.color.textgray));
			}
			// On API 21 and later the toggle layouts get ripple drawables in the matching theme.
			// Earlier versions get flat colours, since ripple drawables need API 21.
			if(Build.VERSION.SDK_INT>=21){
				 if(darkTheme){
					 Battery.wifiLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.blueLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.gpsLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.dataLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.brightnessLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.timeLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.syncLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.soundLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.airplaneLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
					 Battery.rotationLayout.setBackgroundResource(R.drawable.ripple_effect_battery_black);
				 }
				 else{
					 Battery.wifiLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.blueLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.gpsLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.dataLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.brightnessLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.timeLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.syncLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.soundLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.airplaneLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
					 Battery.rotationLayout.setBackgroundResource(R.drawable.ripple_effect_battery);
				 }
			 }
			 else{
				 if(darkTheme){
					 Battery.wifiLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.blueLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.gpsLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.dataLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.brightnessLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.timeLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.syncLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.soundLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.airplaneLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
					 Battery.rotationLayout.setBackgroundColor(getResources().getColor(R.color.textblack));
				 }
				 else{
					 Battery.wifiLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.blueLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.gpsLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.dataLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.brightnessLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.timeLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.syncLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.soundLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.airplaneLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
					 Battery.rotationLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
				   }	
			     }
		// This block sits inside the Battery.instance check, so the SaveMode background and
		// adapter refresh run only when both fragments are live.
		if (SaveMode.instance != null){
			darkTheme=pref.getBoolean("themechange", false);
			if(darkTheme){
				SaveMode.parentLay.setBackgroundColor(getResources().getColor(R.color.pureblack));
			}
			else{
				SaveMode.parentLay.setBackgroundColor(getResources().getColor(R.color.listitem));
			}
			SaveMode.madaptor.notifyDataSetChanged();
		   		}
		}
		if (Monitor.instance != null){
			// Local variable that shadows the darkTheme field; it reads the same "themechange"
			// preference.
			boolean darkTheme=pref.getBoolean("themechange", false);
			if(darkTheme){
				Monitor.mainLayout.setBackgroundColor(getResources().getColor(R.color.blackcolor));
			}
			else{
				Monitor.mainLayout.setBackgroundColor(getResources().getColor(R.color.listitem));
			}	
			Monitor.madaptor.notifyDataSetChanged();
		}

	   // When "addview" is true, removeAd runs on each live fragment. When it is false, nothing
	   // here restores ads.
	   boolean chk=pref.getBoolean("addview", false);
	   if(chk) {  
		   if (Battery.instance != null) {
			   Battery.instance.removeAd();
		   }
		   if (SaveMode.instance != null){
			   SaveMode.instance.removeAd();
		   }
		   if (Monitor.instance != null){
			   Monitor.instance.removeAd();
		   }
		 }
		// "checkstate" is true from each resume until onDestroy writes false, so it tracks whether
		// this activity exists.
		editor.putBoolean("checkstate",true);
		editor.commit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		editor.putBoolean("checkstate",false);
		editor.commit();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
}
