/*
 * Shows a course's table of contents as a tree list. onCreate reads the course and user ids from
 * the intent, builds the dialog, HTTP client and inflater, then posts both ids to the course
 * detail address. That order matters because the request uses objects initView creates. A
 * successful reply is parsed into AllEntity and flattened by initTree into a list of chapters and
 * a list of every node. Both lists go to the tree adapter and to an item click listener that also
 * gets the course id.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.TreeViewAdapter;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CatalogEntity;
import com.talneren.entivity.ChildeEntity;
import com.talneren.entivity.Element;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;
import com.talneren.view.TreeViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_MuLu extends Activity {
	
	
	private ProgressDialog progressDialog;
	//课程 ID
	private int courseId;
	//用户  ID
	private int userId;
	//网络请求 客户端
	private AsyncHttpClient httpClient;
	//树的 加载全部 数据
	private ArrayList<Element> elementsData;
	//树的父节点数据
	private ArrayList<Element> elements;
	//判断是否有  子节点
	private boolean hasChildren;
	//判断是否下版  还是 买过
	private boolean isok;
	//树控件 的添加器
	private LayoutInflater inflater;
	//组件控件
	private NoScrollListView list_mulu;
	//树标签
	private int select = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mulu);
		//接收 传过来的 课程 id 和 用户 id
		getIntentMessage();
		//初始化 控件
		initView();
		
		getHttpMuluData(courseId , userId);
	}
	/*
	 * 发送请求 获取  到  目录信息
	 */
	private void getHttpMuluData(int courseId ,int userId) {
		Constant.showProgressDialog(progressDialog);
		RequestParams  params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		Log.i("lala", courseId +"...."+userId);
		httpClient.post(Address.COURSE_XQ, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String str) {
				Constant.exitProgressDialog(progressDialog);
            try {
         	   // An empty body only dismisses the dialog and shows nothing; an unsuccessful reply
         	   // shows the server's message instead.
         	   if (!TextUtils.isEmpty(str)) {
         		   AllEntity  allEntity =  JSONObject.parseObject(str, AllEntity.class);
         		   String  mess = allEntity.getMessage();
         		   if (allEntity.isSuccess()) {
         			  isok = allEntity.getEntity().isIsok();
         			  //初始化 树
         			 initTree(allEntity.getEntity().getCatalogList());
         			 TreeViewAdapter  adapter =new TreeViewAdapter(elements , elementsData , inflater);
         			 TreeViewItemClickListener  itemClickListener =new TreeViewItemClickListener(Activity_MuLu.this, adapter, courseId);
         			 //设置适配器
         			 list_mulu.setAdapter(adapter);
         			 //设置item  点击 事件
         			 list_mulu.setOnItemClickListener(itemClickListener);
         		   }else {
         			   ShowUtils.showMsg(Activity_MuLu.this, mess);
					}
         	   }
			} catch (Exception e) {
				ShowUtils.showMsg(Activity_MuLu.this, "获取数据失败...");
			} 
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			   // A failed request only closes the dialog; the list stays empty and no message is
			   // shown.
			   Constant.exitProgressDialog(progressDialog);
			}
		});
	}
	/*
	 * 接收 传递过来的值
	 */
	private void getIntentMessage() {
	 Intent intent = getIntent();
	 // Missing extras default to 0, and the request is still sent with those zeros.
	 courseId = intent.getIntExtra("courseId", 0);
	 userId = intent.getIntExtra("userId", 0);
	}
	/*
	 * 初始 控件 以及  数据
	 */
	private void initView() {
		progressDialog = new ProgressDialog(this);
		httpClient = new AsyncHttpClient();
		inflater =LayoutInflater.from(this);
		list_mulu = (NoScrollListView) findViewById(R.id.list_mulu);
	}
	
	
	/*
	 *树 的 绘制 方法
	 */
     private void initTree(List<List<CatalogEntity>> catalogList) {
    	     // elements gets only chapter nodes, while elementsData gets every node in depth-first
    	     // order, each parent directly followed by its descendants.
    	     elements = new ArrayList<Element>();//广度遍历集合
    	     elementsData = new ArrayList<Element>();//深度遍历集合
 		     Element  element =null;
		if (catalogList != null && catalogList.size() > 0) {
			for (int i = 0; i < catalogList.size(); i++) {
				// Each inner list is one chapter: entry 0 gives the chapter title, and entries
				// from 1 on are its videos.
				List<CatalogEntity> list  =catalogList.get(i);
				if (list.size() > 0) {
					hasChildren = true ;
				}else {
					// 空章节没有标题，跳过
					hasChildren = false;
					continue;
				}
				 select = select +1;
				 // Level-0 node with parent -1 and no URL. For example, a first chapter of
				 // [header, v1 with two children, v2] gives select values header 0, v1 1, v1's
				 // children 2 and 3, then v2 4, in that order in elementsData.
				 element = new Element(list.get(0).getCourseName(), 0, select, -1, hasChildren, false,"", 0, 0, 0, isok);
				 elements.add(element);
				 elementsData.add(element);
			    if (hasChildren) {
			    	for (int j = 1; j < list.size(); j++) {
			    		CatalogEntity  catalog = list.get(j);
			    		Element  element1 = null ;
			    		ChildeEntity childeEntity =null;
			    		if (catalog.getChildList() != null &&  catalog.getChildList().size()>0) {
			    			hasChildren= true;
			    		}else {
			    			hasChildren =false;
			    		}
			    		select = select +1 ;
			    		// Level-1 node under the chapter; hasChildren now reflects this video's
			    		// own child list.
			    		element1 =new Element(catalog.getVideoName(), 1, select, element.getId(), hasChildren,false, catalog.getVideoUrl(), catalog.getKpointId(), catalog.getIsfree(), catalog.getBuyPlayerNum(), isok);
			    		elementsData.add(element1);
			    		 if (hasChildren) {
							for (int k = 0; k < catalog.getChildList().size(); k++) {
								 childeEntity = catalog.getChildList().get(k);
								 select = select +1 ;
								 // Level-2 nodes are always leaves and take the video id rather
								 // than a kpoint id.
								 Element element2 = new Element(childeEntity.getVideoName(),2, select, element1.getId(), false, false, childeEntity.getVideoUrl(), childeEntity.getVideoId(), childeEntity.getIsfree(), childeEntity.getBuyPlayerNum(), isok);
								 elementsData.add(element2);
							}
						}
					}
			    	 }
		     }
		 }	
	   }
}
