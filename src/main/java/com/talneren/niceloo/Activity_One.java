/*
 * Builds a home screen that loads three JSON feeds on worker threads (a paged course list, a
 * banner list and recommended courses) and shows them in a list, a banner pager with dot
 * indicators and a grid. Each worker stores its response text in a field and posts a code to
 * handler, which parses it and updates views on its own looper thread. A timer thread posts banner
 * indices to mhandler every five seconds. Pulling from the top clears both lists and reloads page
 * 1 and the recommendations, while pulling from the bottom or tapping the push image requests the
 * next page. With no network at startup, both lists come from DataSet's stored copies.
 */
package com.talneren.niceloo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.adapter.All_One_Course_Adapter;
import com.talneren.adapter.Manger_Adapter;
import com.talneren.database.DataSet;
import com.talneren.entivity.Entity_Save;
import com.talneren.imageloader.AsyncImageLoaders;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.MeViewPager;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_One extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * Reused by the banner timer thread on every tick to carry the index to mhandler.
	 */
	private Message msg;
	private ProgressDialog progressDialog;
	private View viewone;
	private JSONObject json;
	private JSONArray courseList;
	private JSONArray courseImageEntity;
	private JSONObject courseImage;
	private JSONArray jsonArrayTecherName;
	private JSONObject jsonEntity, jsonPager,jsonPagerEntity;
	private All_One_Course_Adapter mAdapater;
	private Manger_Adapter manger_Adapter;
	/**
	 * course holds the recommended-courses response written by recommendRunnable and read by
	 * handler case 7; dataString holds the course-page response read by getJSON on case 0.
	 */
	private String logo, name, course, teacherList_name, imagerUrl,
			imagerTitlePager, Allurl,dataString;
	private JSONArray Subjecsarray, jsonPagerArray;
	private int currentprice, courseId;
	private int course_id, ImagerCourseId, SEEK_LOGO;
	private Entity_Save Allentity, renwen_Entity;
	/**
	 * Accumulates course rows across pages and is cleared only on a top refresh; the list click
	 * handler indexes it by position, so its order must match the adapter's.
	 */
	private List<Entity_Save> EntityList = new ArrayList<Entity_Save>();
	/**
	 * Recommended courses behind the grid; the grid click handler reads the course id from this
	 * list by position.
	 */
	private List<Entity_Save> Manger_List = new ArrayList<Entity_Save>();
	private NoScrollListView one_ListView;
	private ImageView seach;
	/**
	 * One dot per banner URL, built in addData_banner; it stays null until then, and
	 * onPageScrolled catches the resulting exception.
	 */
	private ImageView[] tips;
	/**
	 * Index the timer thread posts next; it wraps to 0 after the last banner course id.
	 */
	private int bannerIndex = 0;
	private boolean rotating = true;
	private NoScrollGridView manage_gridView;
	private MeViewPager pagre;
	private List<String> list;
	private List<String> bannerTitles;
	private List<Integer> listPagerCourseId;
	private List<String> listTeacher, listSubjecs;
	private TextView pagertext;
	private StringBuffer buffer;
	private StringBuffer teacbuff;
	private GridView gridView;
	private int[] images;
	private String[] names;
	private List<Map<String, Object>> myList;
	/**
	 * Banner pages filled by the download thread; the pager adapter's count and pages come
	 * straight from this list.
	 */
	private List<ImageView> imageList = new ArrayList<ImageView>();
	/**
	 * 1-based page number: it is incremented before each load-more request and reset to 1 on a top
	 * refresh.
	 */
	private int currentPage = 1;
	Intent intenst = new Intent();
	private ImageView imagePush;
	private PullToRefreshScrollView scrollView;
	private ImageView image_lishi;
	private String bannerJson;
	/**
	 * Receives the previous course_id each time readJsonCourse succeeds, before course_id is
	 * updated.
	 */
	List<Integer> courseIds=new ArrayList<Integer>();
	/**
	 * Message codes: 0 parses a course page, 3 attaches the banner adapter and starts rotation, 5
	 * parses the banner JSON, 7 parses recommended courses; 2 (a failed course page or banner) and
	 * 100 (failed recommended courses) stop the refresh, and 2 closes the progress dialog too. Code
	 * 40 has no case and is dropped. The worker threads post here so that parsing and view updates
	 * run on this handler's looper thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				getJSON();
				break;
			case 3:
				pagre.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				scoPic();
				break;
			case 5:
				addData_banner(bannerJson);
				break;
			case 7:
				readJsonCourse(course);
				break;
			case 2:
				Constant.exitProgressDialog(progressDialog);
				scrollView.onRefreshComplete();
				break;
			case 100:
				scrollView.onRefreshComplete();
				break;
			}

		};
	};
	/**
	 * arg1 is the banner index; the page and its title are set together, so bannerTitles must hold at
	 * least arg1 + 1 entries.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pagre.setCurrentItem(msg.arg1);
			pagertext.setText(bannerTitles.get(msg.arg1));
		};
	};
	Runnable recommendRunnable = new Runnable() {

		@Override
		public void run() {
			// Only prepares a looper for this worker; the messages below go to handler, which is
			// bound to the thread that constructed the fragment.
			Looper.prepare();
			// A null response counts as failure, and code 100 ends the refresh animation without
			// touching the grid.
			course = HttpManager.getStringContent(Address.COURSE_RECOMMEND);
			if (course != null) {
				handler.obtainMessage(7).sendToTarget();
			} else {
				handler.obtainMessage(100).sendToTarget();
			}
		}
	};
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Looper.prepare();
			// A null banner response posts code 2, which also closes the progress dialog.
			bannerJson = HttpManager.getStringContent(Address.BASE_IMAGER_URL);
			if (bannerJson != null) {
				handler.obtainMessage(5).sendToTarget();
			} else {
				handler.obtainMessage(2).sendToTarget();
			}
		}
	};
	/**
	 * Each page is the ImageView itself, so isViewFromObject compares identity; the adapter is
	 * attached and notified only once every banner download has finished (case 3).
	 */
	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view instance is reused for a position, so destroyItem must remove it
			// before it can be added again, because a view can have only one parent.
			container.addView(imageList.get(position));
			return imageList.get(position);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(imageList.get(position));
		}

	};
	ArrayList<String> mList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewone = inflater.inflate(R.layout.activity_home, null);
		scrollView = (PullToRefreshScrollView) viewone.findViewById(R.id.scrollview);
		// BOTH enables pulling from the start (refresh) and from the end (next page); only the end
		// label is customised, through getLoadingLayoutProxy(false, true).
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout endLable = scrollView.getLoadingLayoutProxy(false, true);
		endLable.setPullLabel("上拉加载...");
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							// For example, currentPage goes from 1 to 2 and page 2 is requested;
							// getJSON appends its rows to the rows already in EntityList.
							currentPage++;
							Constant.showProgressDialog(progressDialog);
							getAll_LoadData(currentPage);
						} else {
							boolean network = HttpManager
									.isNetworkAvailable(getActivity());
							if (network == true) {
								Constant.showProgressDialog(progressDialog);
								// Both lists are emptied first so that getJSON and readJsonCourse
								// append to empty lists, and currentPage is reset so the next
								// pull-up asks for page 2.
								EntityList.clear();
								Manger_List.clear();
								loadRecommendCourses();
								currentPage = 1;
								getAll_LoadData(1);
							} else {
								// No worker is started on this path, so the refresh must be ended
								// here or the header would keep spinning.
								ShowUtils.showMsg(getActivity(), "网络不可用");
								scrollView.onRefreshComplete();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						scrollView.onRefreshComplete();
					}
				}
			});
		initview();
		Constant.exitProgressDialog(progressDialog);
		return viewone;
	}

	// 请求服务器，获取json数据
	public void getAll_LoadData(final int currentPage) {
		SEEK_LOGO = 1;
		// The page number comes in as a final parameter, but the URL and the response go to shared
		// fields that getJSON reads once message 0 arrives.
		new Thread() {
			public void run() {
				Looper.prepare();
                     Allurl=	Address.getAll(currentPage);
                     Log.i("infoOOO",  "<>>"+Allurl);
				dataString = HttpManager.getStringContent(Allurl);
				if (dataString != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(2).sendToTarget();// 服务器无数据
				}
			}
		}.start();
	}

	// 填充listview
	public void getJSON() {
		// The dialog is dismissed first, whichever branch parsing then takes.
		Constant.exitProgressDialog(progressDialog);
		try {
			// The constructor either returns an object or throws, so malformed text ends in the
			// catch block, which stops the refresh.
			json = new JSONObject(dataString);
			if (json != null) {
			   // getBoolean throws JSONException when "success" is missing, which is handled by
			   // the same catch.
			   boolean success	=json.getBoolean("success");
			   if(success){
				jsonEntity = json.getJSONObject("entity");
			   if(jsonEntity!=null){
				courseList = jsonEntity.getJSONArray("courseList");
				if (courseList.length() != 0) {
					// Each course object becomes an Entity_Save with its id, logo, name, price,
					// joined teacher names and joined subject names.
					for (int i = 0; i < courseList.length(); i++) {
						Allentity = new Entity_Save();
						logo = courseList.getJSONObject(i).getString("logo");
						name = courseList.getJSONObject(i).getString("name");
						currentprice = courseList.getJSONObject(i).getInt(
								"currentprice");
						courseId = courseList.getJSONObject(i).getInt(
								"courseId");
						jsonArrayTecherName = courseList.getJSONObject(i)
								.getJSONArray("teacherList");
						if (jsonArrayTecherName != null
								&& jsonArrayTecherName.length() > 0) {
							// Each name is followed by a space, so ["A","B"] becomes "A B "; with
							// an empty teacherList the entity's teacher is left unset.
							teacbuff = new StringBuffer();
							for (int j = 0; j < jsonArrayTecherName.length(); j++) {
								listTeacher = new ArrayList<String>();
								teacherList_name = jsonArrayTecherName
										.getString(j);
								teacbuff.append(teacherList_name + " ");
								listTeacher.add(teacherList_name);
							}
							Allentity.setTeacher(teacbuff.toString());
						}
						Subjecsarray = courseList.getJSONObject(i)
								.getJSONArray("subjectList");
						if (Subjecsarray != null && Subjecsarray.length() > 0) {
							// Subjects are joined the same way, each with a trailing space, into
							// the fenlei field.
							buffer = new StringBuffer();
							for (int j = 0; j < Subjecsarray.length(); j++) {
								buffer.append(Subjecsarray.getString(j) + " ");
								listSubjecs = new ArrayList<String>();
								listSubjecs.add(Subjecsarray.getString(j));
							}
							Allentity.setFenlei(buffer.toString());
						}
						Allentity.setId(courseId);
						Allentity.setLogopath(logo);
						Allentity.setName(name);
						Allentity.setCurrentprice(currentprice);
						EntityList.add(Allentity);
					}
					scrollView.onRefreshComplete();
					// The adapter is rebuilt over the whole EntityList, including earlier pages,
					// and the list is saved under "allcourse" for the offline start path in
					// initview.
					mAdapater = new All_One_Course_Adapter(getActivity(),
							EntityList, one_ListView);
					DataSet.savecourse("allcourse", EntityList);
					one_ListView.setAdapter(mAdapater);
				} else {
					// An empty courseList means there are no more rows; the toast is shown and the
					// refresh is ended.
					showMsg("已经是最后一页");
					adapter.notifyDataSetChanged();
					scrollView.onRefreshComplete();
				}
			  }else{
				  scrollView.onRefreshComplete();
			  }		
			 }else{
				 scrollView.onRefreshComplete();
			 }
			} else {
				scrollView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			scrollView.onRefreshComplete();
		}
	}

	// 得到图片的url
	public void addData_banner(String jsonText) {
		try {
			 // Reads entity.indexCenterBanner and fills three parallel lists, so index i of the
			 // URL, title and course id lists describes the same banner.
			 jsonPager=new JSONObject(jsonText);
			 jsonPagerEntity=jsonPager.getJSONObject("entity");
			if(jsonPagerEntity!=null){
			jsonPagerArray = jsonPagerEntity.getJSONArray("indexCenterBanner");
			if (jsonPagerArray.length() > 0) {
				list = new ArrayList<String>();
				bannerTitles = new ArrayList<String>();
				listPagerCourseId = new ArrayList<Integer>();
				for (int i = 0; i < jsonPagerArray.length(); i++) {
					// optString does not throw on a missing key, whereas title and courseId use
					// getString and getInt, which throw and abandon the whole banner parse.
					imagerUrl = jsonPagerArray.getJSONObject(i).optString(
							"imagesUrl");
					String path = Address.IMAGE_NET + imagerUrl;
					imagerTitlePager = jsonPagerArray.getJSONObject(i)
							.getString("title");
					ImagerCourseId = jsonPagerArray.getJSONObject(i).getInt(
							"courseId");
					list.add(path);
					bannerTitles.add(imagerTitlePager);
					listPagerCourseId.add(ImagerCourseId);
				}
				pagre.setOnPageChangeListener(new MypagerChange());
				// The pager starts on the first banner, so it takes the first course id before any
				// page change fires.
				pagre.setCourseId(listPagerCourseId.get(0));
				// 下面是小圆点的实现
				ViewGroup group = (ViewGroup) viewone
						.findViewById(R.id.diandian);
				// One dot per banner; dot 0 starts with the selected drawable and the rest with
				// the unselected one.
				tips = new ImageView[list.size()];
				for (int i = 0; i < tips.length; i++) {
					ImageView imageV = new ImageView(getActivity());
					// These 10×10 params are replaced by the wrap-content params with 10 px
					// margins that are passed to addView below.
					imageV.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					tips[i] = imageV;
					if (i == 0) {
						tips[0].setBackgroundResource(R.drawable.chooesbar);
					} else {
						tips[i].setBackgroundResource(R.drawable.nochooese);
						imagerTitlePager = jsonPagerArray.getJSONObject(
								list.size() - i).getString("title");
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					layoutParams.leftMargin = 10;
					layoutParams.rightMargin = 10;
					group.addView(imageV, layoutParams);
				}
				// Images are downloaded one after another on a separate thread; a URL whose bitmap
				// comes back null gets no page in imageList.
				new Thread(new Runnable() {

					@Override
					public void run() {
						for (int j = 0; j < list.size(); j++) {
							Log.i("inff", list.get(j) + "---beaner");
							Bitmap bitmap_image = loadImageDisplay(list
									.get(j));
							if (bitmap_image != null) {
								ImageView imageView = new ImageView(
										getActivity());
								imageView
										.setScaleType(ImageView.ScaleType.FIT_XY);
								imageView.setImageBitmap(bitmap_image);
								imageList.add(imageView);
							}
						}
						// imageList is created at its declaration and never reassigned, so this
						// test always passes and message 3 is sent.
						if (imageList != null) {
							handler.obtainMessage(3).sendToTarget();
						} else {
							handler.obtainMessage(40).sendToTarget();
						}
					}

				}).start();
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/***
	 * 精品课程的数据
	 ***/
	public void readJsonCourse(String course) {
		try {
			// Here "entity" is a top-level array whose elements carry courseId, logo and
			// courseName.
			courseImage = new JSONObject(course);
			courseImageEntity = courseImage.getJSONArray("entity");
			if (courseImageEntity.length() > 0) {
				for (int i = 0; i < courseImageEntity.length(); i++) {
					renwen_Entity = new Entity_Save();
					renwen_Entity.setId(courseImageEntity.getJSONObject(i).getInt("courseId"));
					renwen_Entity.setLogopath(courseImageEntity.getJSONObject(i).getString("logo"));
					renwen_Entity.setName(courseImageEntity.getJSONObject(i).getString("courseName"));
					Manger_List.add(renwen_Entity);
				}
				// Saved under "manger" so that initview can fill the grid offline.
				DataSet.saveMangercourse("manger", Manger_List);
				scrollView.onRefreshComplete();
				manger_Adapter = new Manger_Adapter(getActivity(), Manger_List);
				manage_gridView.setAdapter(manger_Adapter);
				// The old value is stored before the update, so the first successful call adds the
				// int default 0, and course_id then takes the first recommended course's id.
				courseIds.add(course_id);
				
				course_id = courseImageEntity.getJSONObject(0).getInt(
						"courseId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			scrollView.onRefreshComplete();
		}
	}

	public void showMsg(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 下面是请求图片的数据
	 * 
	 * @param path
	 * @param image
	 */
	public void initImages(String path, ImageView image) {
		// A null path does nothing; otherwise the view's tag is set to the full URL before the
		// view is passed to AsyncImageLoaders.
		if (path != null) {
			image.setTag(Address.IMAGE_NET + path);
			new AsyncImageLoaders(getActivity(), null).execute(image);
		}
	}

	/***
	 * 轮播图每5秒切换一次，在子线程中计时
	 */
	public  void scoPic() {
		new Thread(new Runnable() {
			public void run() {
				// Exceptions, including interruption during sleep, are caught so the loop keeps
				// running until onDestroy clears rotating.
				while (rotating) {
					try {
						// Each tick takes a fresh message, so a message already queued to mhandler
						// is never modified.
						msg = mhandler.obtainMessage();
						msg.arg1 = bannerIndex;
						mhandler.sendMessage(msg);
						Thread.sleep(5000);
						bannerIndex++;
						// The wrap uses the count of course ids: with three banners the indices
						// run 0, 1, 2, 0, and so on.
						if (bannerIndex > listPagerCourseId.size() - 1) {
							bannerIndex = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 初始化控件
	public void initview() {
		manage_gridView = (NoScrollGridView) viewone .findViewById(R.id.manage_gridView);
		manage_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CopyOfActivity_PlayVideo.class);
				intent.putExtra("courseId", Manger_List.get(position).getId());
				startActivity(intent);
			}

		});
		// The dialog must exist before the loads below try to show it.
		progressDialog = new ProgressDialog(getActivity());
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The banner's height is half the screen width, so a 1080 px wide screen gives a 1080×540
		// pager.
		int whit = dm.widthPixels;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.height = whit / 2;
		params.width = whit;
		pagre = (MeViewPager) viewone.findViewById(R.id.page);
		pagre.setLayoutParams(params);
		pagre.setMyContext(getActivity());
		pagertext = (TextView) viewone.findViewById(R.id.pagertext);
		gridView = (GridView) viewone.findViewById(R.id.Myapp_Gridview);
		gridView.setOnItemClickListener(this);
		imagePush = (ImageView) viewone.findViewById(R.id.imagePush);
		image_lishi = (ImageView) viewone.findViewById(R.id.image_lishi);
		seach = (ImageView) viewone.findViewById(R.id.image_shousuo);
		one_ListView = (NoScrollListView) viewone
				.findViewById(R.id.allCourse_List_one);
		one_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CopyOfActivity_PlayVideo.class);
				intent.putExtra("courseId", EntityList.get(position).getId());
				startActivity(intent);
			}
		});
		// Startup order: banner request, click listeners, dialog, course page 1, then recommended
		// courses, with all three requests running on their own threads.
		ImagePager();
		addListener();
		Constant.showProgressDialog(progressDialog);
		getAll_LoadData(currentPage);
		loadRecommendCourses();
		// Four shortcut tiles, whose positions 0 to 3 become the broadcast extra in onItemClick.
		images = new int[] { R.drawable.mianfei, R.drawable.zuixin,R.drawable.remen, R.drawable.gengduo };
		names = new String[] { "免费", "最新", "热门", "更多" };
		myList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("name", names[i]);
			myList.add(map);
		}
		SimpleAdapter madapter = new SimpleAdapter(getActivity(), myList,R.layout.myapp_gradview, new String[] { "image", "name" },new int[] { R.id.myapp_imageview, R.id.myapp_textView });
		gridView.setAdapter(madapter);
		
		boolean networkAvailable = HttpManager.isNetworkAvailable(getActivity());
		// Offline, both lists are replaced with the DataSet copies so the screen still shows the
		// last saved content.
		if (!networkAvailable) {
			EntityList = DataSet.selectCourse("allcourse");
			mAdapater = new All_One_Course_Adapter(getActivity(), EntityList, one_ListView);
			one_ListView.setAdapter(mAdapater);
			Manger_List = DataSet.selectMangerCourse("manger");
			if (Manger_List != null && Manger_List.size() != 0) {
				manger_Adapter = new Manger_Adapter(getActivity(), Manger_List);
				manage_gridView.setAdapter(manger_Adapter);
			}
		}
	}

	public void addListener() {
		imagePush.setOnClickListener(this);
		image_lishi.setOnClickListener(this);
		seach.setOnClickListener(this);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_lishi:
			startActivity(new Intent(getActivity(), Activity_Search.class));
			break;
		case R.id.image_shousuo:
			startActivity(new Intent(getActivity(), Activity_Search.class));
			break;
		case R.id.imagePush:
			// Same next-page step as the pull-from-end branch of the refresh listener.
			currentPage=currentPage+1;
			Constant.showProgressDialog(progressDialog);
			getAll_LoadData(currentPage);
			break;
		}
	}

	/***
	 * 下面是加载精品课程数据的实现
	 */
	public void loadRecommendCourses() {
		// Runs recommendRunnable on a new thread; the empty subclass body adds no behaviour.
		new Thread(recommendRunnable) {
		}.start();
	}

	/***
	 * 下载图片
	 * 
	 * @param url
	 */
	public Bitmap loadImageDisplay(String url) {
		Bitmap bitmap_new = null;
		if (url != null) {
			// A null URL returns null without any request, and the download thread then skips that
			// banner.
			bitmap_new = HttpClientUtil.getBitmap(url);
		}
		return bitmap_new;
	}

	/***
	 * 下面是实现图片的轮转的数据
	 */
	public void ImagePager() {
		new Thread(runnable) {
		}.start();
	}

	/***
	 * 特色专栏的跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends a "guangbo" broadcast whose int extra "name" equals the position for 0 to 2; any
		// other position sends 3.
		Intent intent = new Intent();
		intent.setAction("guangbo");
        if(position==0){
			intent.putExtra("name", 0);
			getActivity().sendBroadcast(intent);
		} else if (position == 1) {
			intent.putExtra("name", 1);
			getActivity().sendBroadcast(intent);
		} else if (position == 2) {
			intent.putExtra("name", 2);
			getActivity().sendBroadcast(intent);
		} else {
			intent.putExtra("name", 3);
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * On every scroll callback this highlights the dot at the position and updates the title and
	 * course id; any exception, such as tips still being null, is caught.
	 */
	class MypagerChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				for (int i = 0; i < tips.length; i++) {
					if (i == position) {
						tips[i].setBackgroundResource(R.drawable.chooesbar);
					} else {
						tips[i].setBackgroundResource(R.drawable.nochooese);
					}
				}
				// The size checks cover only empty lists; a position past the end throws and is
				// caught below.
				if (bannerTitles.size() > 0) {
					pagertext.setText(bannerTitles.get(position));
				}
				if (listPagerCourseId.size() > 0) {
					pagre.setCourseId(listPagerCourseId.get(position));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageSelected(int position) {
		
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Constant.exitProgressDialog(progressDialog);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer loop checks this flag before each tick, so the thread ends within one
		// five-second sleep.
		rotating = false;
	}
}
