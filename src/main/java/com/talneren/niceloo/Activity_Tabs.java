/*
 * Hosts the app's six main pages in a ViewPager and keeps a bottom bar of radio buttons and labels
 * in step with the visible page. Pages change by three routes: a tab click in onClick, a swipe
 * seen by the page-change listener, or a broadcast caught by myReceiver. Tab clicks and broadcasts
 * move the pager, and the pager then fires the listener, so the listener's per-page rules also
 * apply to those routes. The exam page needs a stored user id and otherwise shows a login dialog.
 * On start the activity asks the server for a newer version, and it takes over the back key to
 * show an exit dialog that saves data, reports device details, clears stored user info and ends
 * the process.
 */
package com.talneren.niceloo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.database.DataSet;
import com.talneren.entivity.UpdataInfo;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implementing View.OnClickListener lets one onClick serve all six tab buttons, which it tells
 * apart by view id.
 */
public class Activity_Tabs extends FragmentActivity implements View.OnClickListener{
	/**
	 * Button numbers do not follow page order: rb_tab6 marks page 3 (downloads) and rb_tab4 marks
	 * page 4 (exam).
	 */
	private RadioButton rb_tab1,rb_tab2,rb_tab3,rb_tab4,rb_tab6,rb_tab7;
	private ViewPager pager;
	/**
	 * The order of adds in initview fixes each page's index: 0 rb_tab1/shouye, 1 rb_tab2/kecheng,
	 * 2 rb_tab3/zixun, 3 rb_tab6/download, 4 rb_tab4/kaoshi, 5 rb_tab7/my.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private LayoutInflater inflater;
	/**
	 * The exit dialog and the login dialog share this field, so each button handler cancels
	 * whichever dialog was created last.
	 */
	private Dialog dialog;
	private myReceiver myReceiver;
	private TextView shouye_textView,kecheng_textView,zixun_textView,my_textView,kaoshi_textView,download_textView;
	/**
	 * Every page switch in this class sets this bar visible again.
	 */
	public LinearLayout Navigation_menu;
	/**
	 * Filled by getUpgradeInfo from the package manager and left null if that lookup fails.
	 */
	private PackageInfo info;
	private PackageManager manager;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// DataSet is initialised before the layout and pages are built; the exit dialog later
		// calls DataSet.saveData.
		DataSet.init(Activity_Tabs.this);
		setContentView(R.layout.activity_tabsmenu);
		initview();
		// The update check starts only after the views exist, because its progress dialog is shown
		// over this activity.
		getUpgradeInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The null check keeps onResume from registering twice. The receiver stays registered
		// until onDestroy rather than being removed in onPause, so page switches asked for while
		// the activity is in the background still take effect.
		if(myReceiver == null){
			myReceiver = new myReceiver();
			// Listen for broadcasts that switch the current page
			IntentFilter filter = new IntentFilter();
			filter.addAction("guangbo");
			filter.addAction("shouye");
			filter.addAction("back");
			registerReceiver(myReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes the single receiver registered on the first onResume.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	/**Sets up the pager, its pages and the tab bar.*/
	private void initview(){
		pager = (ViewPager) findViewById(R.id.viewpage);
		// With six pages, a limit of 6 puts every page within range of any current page, so each
		// page stays alive once created instead of being rebuilt on swipe.
		pager.setOffscreenPageLimit(6);
		
		// Both switches below use the fixed indices 0 to 5, so reordering these adds means
		// changing those cases too.
		fragmentList.add(new Activity_One());
		fragmentList.add(new Activity_Allcourse());
		fragmentList.add(new Activity_Three());
		fragmentList.add(new DownloadListActivity());
		fragmentList.add(new Activity_Exam());
		fragmentList.add(new Activity_Four());
		
		rb_tab1 =(RadioButton) findViewById(R.id.rb_tab1);
		rb_tab2 =(RadioButton) findViewById(R.id.rb_tab2);
		rb_tab3 =(RadioButton) findViewById(R.id.rb_tab3);
		rb_tab4 =(RadioButton) findViewById(R.id.rb_tab4);
		rb_tab6 =(RadioButton) findViewById(R.id.rb_tab6);
		rb_tab7 =(RadioButton) findViewById(R.id.rb_tab7);

		addListener();

		// The adapter reads fragmentList directly, so the list is filled before the adapter is
		// set.
		pager.setAdapter(new Myadapter(getSupportFragmentManager()));

		shouye_textView = (TextView) findViewById(R.id.shouye_textView);
		kecheng_textView = (TextView) findViewById(R.id.kecheng_textView);
		zixun_textView = (TextView) findViewById(R.id.zixun_textView);
		download_textView = (TextView) findViewById(R.id.download_textView);
		my_textView = (TextView) findViewById(R.id.my_textView);
		kaoshi_textView = (TextView) findViewById(R.id.kaoshi_textView);
		Navigation_menu = (LinearLayout) findViewById(R.id.Navigation_menu);
		
		// Keep the tab bar in sync with the swiped page
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each case checks exactly one radio button, tints one label with tabs_color,
				// resets the other five labels to color_textcolor and shows the navigation bar.
				switch (position) {
				case 0:
					pager.setCurrentItem(0);
					rb_tab1.setChecked(true);
					rb_tab2.setChecked(false);
					rb_tab3.setChecked(false);
					rb_tab4.setChecked(false);
					rb_tab6.setChecked(false);
					rb_tab7.setChecked(false);
					shouye_textView.setTextColor(getResources().getColor(R.color.tabs_color));
					kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 1:
					pager.setCurrentItem(1);
					rb_tab1.setChecked(false);
					rb_tab2.setChecked(true);
					rb_tab3.setChecked(false);
					rb_tab4.setChecked(false);
					rb_tab6.setChecked(false);
					rb_tab7.setChecked(false);
					shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(R.color.tabs_color));
					zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				case 2:
					pager.setCurrentItem(2);
					rb_tab1.setChecked(false);
					rb_tab2.setChecked(false);
					rb_tab3.setChecked(true);
					rb_tab4.setChecked(false);
					rb_tab6.setChecked(false);
					rb_tab7.setChecked(false);
					shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(R.color.tabs_color));
					download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				// Page 3 is the download list, marked by rb_tab6 and download_textView rather than
				// rb_tab4.
				case 3:
					pager.setCurrentItem(3);
					rb_tab1.setChecked(false);
					rb_tab2.setChecked(false);
					rb_tab3.setChecked(false);
					rb_tab4.setChecked(false);
					rb_tab6.setChecked(true);
					rb_tab7.setChecked(false);
					shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					download_textView.setTextColor(getResources().getColor(R.color.tabs_color));
					my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				// After a swipe the pager is already on page 4 when this runs. With no user, the
				// bar keeps its old state, and the page stays until a button in the login dialog
				// moves the pager back to 0.
				case 4:
					
					// The exam page needs a logged-in user
					int userId =getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
					// A missing key returns the default of 0, so no stored id and a stored 0 both
					// count as logged out.
					if(userId==0){
						showDialog();
					}else{
						pager.setCurrentItem(4);
						rb_tab1.setChecked(false);
						rb_tab2.setChecked(false);
						rb_tab3.setChecked(false);
						rb_tab4.setChecked(true);
						rb_tab6.setChecked(false);
						rb_tab7.setChecked(false);
						
						// The "open" broadcast is sent every time a logged-in user lands on the
						// exam page, after the bar has been updated.
						Intent open = new Intent();
						open.setAction("open");
						sendBroadcast(open);
						
						shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
						kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
						zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
						download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
						my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
						kaoshi_textView.setTextColor(getResources().getColor(R.color.tabs_color));
						Navigation_menu.setVisibility(View.VISIBLE);	
					}
					break;
				// The last page is marked by rb_tab7 and my_textView.
				case 5:
					pager.setCurrentItem(5);
					rb_tab1.setChecked(false);
					rb_tab2.setChecked(false);
					rb_tab3.setChecked(false);
					rb_tab4.setChecked(false);
					rb_tab6.setChecked(false);
					rb_tab7.setChecked(true);
					shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					my_textView.setTextColor(getResources().getColor(R.color.tabs_color));
					kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
					Navigation_menu.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**Switches pages on request of other screens.*/
	class myReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("guangbo")){
				// Moving to page 1 fires onPageSelected(1), which updates the bar, before the
				// category is forwarded.
				pager.setCurrentItem(1);
				Intent intentData = new Intent();
				intentData.setAction("aPageGetData");
				
				// Pass the requested category on to the course page
				int name = intent.getIntExtra("name", -1);
				// Values 0, 1 and 2 are passed on unchanged, and any other value becomes 3. For
				// example, name 7 gives data 3, and a missing extra reads as -1 and also gives 3.
				if(name==0){
					intentData.putExtra("data", 0);
					sendBroadcast(intentData);
				}else if(name==1){
					intentData.putExtra("data", 1);
					sendBroadcast(intentData);
				}else if(name==2){
					intentData.putExtra("data", 2);
					sendBroadcast(intentData);
				}else{
					intentData.putExtra("data", 3);
					sendBroadcast(intentData);
				}
			}else if(action.equals("shouye")){
				pager.setCurrentItem(0);
				Navigation_menu.setVisibility(View.VISIBLE);
			}else if(action.equals("back")){
				pager.setCurrentItem(0);
				Navigation_menu.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * All six buttons share this activity as their listener, and onClick routes them by id.
	 */
	private void addListener(){
		rb_tab1.setOnClickListener(this);
		rb_tab2.setOnClickListener(this);
		rb_tab3.setOnClickListener(this);
		rb_tab4.setOnClickListener(this);
		rb_tab6.setOnClickListener(this);
		rb_tab7.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case moves the pager and updates the bar itself. Because setCurrentItem also fires
		// onPageSelected for a new page, the bar is set twice in that case, with the same result
		// except for the exam page.
		switch (v.getId()) {
		case R.id.rb_tab1:
			pager.setCurrentItem(0);
			rb_tab1.setChecked(true);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab6.setChecked(false);
			rb_tab7.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(R.color.tabs_color));
			kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_tab2:
			pager.setCurrentItem(1);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(true);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab6.setChecked(false);
			rb_tab7.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(R.color.tabs_color));
			zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_tab3:
			pager.setCurrentItem(2);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(true);
			rb_tab4.setChecked(false);
			rb_tab6.setChecked(false);
			rb_tab7.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(R.color.tabs_color));
			download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_tab6:
			pager.setCurrentItem(3);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab6.setChecked(true);
			rb_tab7.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			download_textView.setTextColor(getResources().getColor(R.color.tabs_color));
			my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		// The login check is not repeated here. setCurrentItem(4) fires onPageSelected(4), which
		// runs it; if no user is stored, this case still checks rb_tab4 and tints kaoshi_textView
		// while the login dialog is shown.
		case R.id.rb_tab4:
			pager.setCurrentItem(4);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(true);
			rb_tab6.setChecked(false);
			rb_tab7.setChecked(false);
			shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			my_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kaoshi_textView.setTextColor(getResources().getColor(R.color.tabs_color));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_tab7:
			pager.setCurrentItem(5);
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			rb_tab6.setChecked(false);
			rb_tab7.setChecked(true);
			shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			download_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			my_textView.setTextColor(getResources().getColor(R.color.tabs_color));
			kaoshi_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
			Navigation_menu.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Hands out the fragments already built in fragmentList by index rather than creating new
	 * ones, and the page count follows the list size of six.
	 */
	class Myadapter extends FragmentPagerAdapter{

		public Myadapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

	}
	
	/**Asks for confirmation before leaving the app on the back key.*/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of the back key is consumed; returning true keeps the default back
		// handling from running for it, and every other event, including the back key-up, goes to
		// super.dispatchKeyEvent.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				inflater = LayoutInflater.from(Activity_Tabs.this);
				View view_layout = inflater.inflate(R.layout.dialog_show, null);
				WindowManager wm = (WindowManager) this
						.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				// Integer division runs before the multiply: a 1080-pixel-wide screen gives 360*2
				// = 720, and a width of 1000 gives 333*2 = 666.
				int dialogWidth =(width/3)*2;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.width = dialogWidth;
				view_layout.setLayoutParams(params);
				// A new dialog is built on every back press and stored in the shared dialog field.
				dialog = new Dialog(Activity_Tabs.this, R.style.custom_dialog);
				dialog.setContentView(view_layout);
				dialog.show();
				Button btnsure = (Button) view_layout
						.findViewById(R.id.dialogbtnsure);
				TextView messagetext = (TextView) view_layout
						.findViewById(R.id.textmessage);
				messagetext.setText("\u786e\u5b9a\u8981\u9000\u51fa\u5417?");
				TextView titletext = (TextView) view_layout
						.findViewById(R.id.texttitles);
				titletext.setText("\u6e29\u99a8\u63d0\u793a");
				btnsure.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Data is saved first, before the service is stopped and the process ends.
						DataSet.saveData();
							// Reads the user id with the same file name, key and default of 0 that
							// the exam check uses.
							int userId=Constant.getSharedPreferencesUserId(Activity_Tabs.this, "userId", Context.MODE_PRIVATE, "id", 0);
							boolean isConnect=HttpManager.isNetworkAvailable(Activity_Tabs.this);
							// Device details are sent only when a user id is stored and a network
							// is available; otherwise the exit goes ahead without sending
							// anything.
							if(userId!=0&&isConnect){
								String phoneType= Constant.getPhoneType();
								String brand = Constant.getPhoneBrand();
								String ratio = getPhoneSize();    // width*height
								Constant.upData(Activity_Tabs.this,userId,phoneType, brand, 2, ratio);
							}
						Intent intent = new Intent();
						intent.setAction("com.education268.action.MY_SERVICE");
						// Setting the package makes the service intent explicit; stopService
						// rejects implicit service intents on newer Android versions.
						intent.setPackage(getPackageName());
						stopService(intent);
						SharedPreferences mSpStr = Activity_Tabs.this.getSharedPreferences("UserInfo",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor spe = mSpStr.edit();
						// Only the "UserInfo" strings are blanked here, and the int "id" in the
						// "userId" file that gates the exam page is not changed.
						spe.putString("userId", "");
						spe.putString("userName", "");
						spe.commit();
						// The home screen is brought up first, and then System.exit(0) ends the
						// whole process rather than finishing only this activity.
						Intent homeIntent = new Intent(Intent.ACTION_MAIN);  
						homeIntent.addCategory(Intent.CATEGORY_HOME);  
						homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
						startActivity(homeIntent);
						System.exit(0);
						dialog.cancel();
					}
				});

				Button btncancle = (Button) view_layout
						.findViewById(R.id.dialogbtncancle);
				btncancle.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// Cancel only closes the dialog, and the app stays on its current page.
						dialog.cancel();
					}
				});
				return true;
		}
		return super.dispatchKeyEvent(event);

	}

	/**Returns the screen size as width*height.*/
	public  String getPhoneSize(){
		// Reads the default display's width and height in pixels; for example, 1080 by 1920 gives
		// "1080*1920".
		WindowManager wm = this.getWindowManager();  
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();  
		return width+"*"+height;
	}
	
	/**Checks the server for a newer version and opens the update screen.*/
	private void getUpgradeInfo() {
		// Created before the request because onStart shows it, and both onSuccess and onFailure
		// dismiss it.
		progressDialog = new ProgressDialog(this);
		manager = this.getPackageManager();
		try {
			// info.versionName is what the server's version is compared against in onSuccess.
			info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		// The request is a plain GET to Address.HOST with "webapp/app/update" appended, and the
		// reply is handled on the callbacks below.
		String path = Address.HOST+"webapp/app/update";
		client.get(path, new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				// The progress dialog is dismissed before parsing, so it closes even when parsing
				// throws into the catch below.
				Constant.exitProgressDialog(progressDialog);
				try {
				UpdataInfo entity = JSONObject.parseObject(data, UpdataInfo.class);
				// A response with success set whose first entry names another version than the
				// installed one opens the update screen, passing flag 2. The version name and
				// download URL come from that entry. A reply that cannot be read opens nothing.
				if (entity.isSuccess() && !entity.getEntity().isEmpty()
						&& !entity.getEntity().get(0).getVersionNo().equals(info.versionName)) {
					Intent intent = new Intent();
					// UpdateEditionActivity receives the new version name as "name", the download
					// URL as "url" and the flag value under "flag".
					intent.setClass(Activity_Tabs.this,
							UpdateEditionActivity.class).putExtra("name",
							entity.getEntity().get(0).getVersionNo()).putExtra(
							"url", entity.getEntity().get(0).getDownloadUrl())
							.putExtra("flag", 2);
					startActivity(intent);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				// On a failed request the user only sees a message, and the check is not retried.
				ShowUtils.showMsg(Activity_Tabs.this, "\u8054\u7f51\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\uff01");
			}

		});
	}
	
	/**Tells the user to log in first.*/
	public void showDialog() {
		// Builds the same dialog layout as the exit dialog, with its width set by the same
		// two-thirds rule.
		inflater = LayoutInflater.from(Activity_Tabs.this);
		View view_layout = inflater.inflate(R.layout.dialog_show, null);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int dialogWidth =(width/3)*2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = dialogWidth;
		view_layout.setLayoutParams(params);
		dialog = new Dialog(Activity_Tabs.this, R.style.custom_dialog);
		// As a non-cancelable dialog it cannot be closed by the back key or an outside tap, so the
		// user must press a button, and both buttons lead back to page 0.
		dialog.setCancelable(false);
		dialog.setContentView(view_layout);
		dialog.show();
		Button btnsure = (Button) view_layout
				.findViewById(R.id.dialogbtnsure);
		TextView messagetext = (TextView) view_layout
				.findViewById(R.id.textmessage);
		messagetext.setText("\u4f60\u8fd8\u6ca1\u6709\u767b\u9646\uff0c\u8bf7\u524d\u53bb\u767b\u5f55!");
		TextView titletext = (TextView) view_layout
				.findViewById(R.id.texttitles);
		titletext.setText("\u6eab\u99a8\u63d0\u793a");
		btnsure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Page 0 is set before the login screen opens, so the home page is showing on
				// return; the move fires onPageSelected(0), which resets the bar.
				pager.setCurrentItem(0);
				Intent loginIntent = new Intent(Activity_Tabs.this,Activity_Login.class);
				startActivity(loginIntent);
				dialog.cancel();
			}
		});

		Button btncancle = (Button) view_layout
				.findViewById(R.id.dialogbtncancle);
		btncancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				// Cancelling also leaves the exam page, so no user ever stays on it without a
				// stored id.
				pager.setCurrentItem(0);
			}
		});
	}

}
