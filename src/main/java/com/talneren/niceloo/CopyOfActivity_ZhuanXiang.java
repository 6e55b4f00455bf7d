/*
 * Redo screen for a special practice record. getData fetches the record's questions. setExam then
 * builds one page per question and gives each question a slot among the questions of its own kind.
 * It also replaces the shared dan, duo and zong lists in StaticUtils with one empty answer per
 * slot. The pages and Activity_Alter_Exam write answers into those lists. A "position" broadcast
 * moves the pager forward or shows the answer card. submit sends zong to the server, keyed by
 * question id. zong and idList share the question index, while dan and duo are reached through
 * slotList.
 */
package com.talneren.niceloo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.entivity.Entity_Exam;
import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;
import com.talneren.entivity.SpecialExerciseEntivity;
import com.talneren.fragment.Fragment_MoreSelection;
import com.talneren.fragment.Fragment_SingleSelection;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.StaticUtils;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 再做一次专项练习("id" 做题记录, "subId")：单选、判断题是 Fragment_SingleSelection 页，多选、不定项题是
 * Fragment_MoreSelection 页，答案存在 StaticUtils 的 dan/duo/zong 列表里。答题卡的一行打开
 * Activity_Alter_Exam 修改那题的答案；交卷后服务器判分，生成新的记录和错题。
 */
public class CopyOfActivity_ZhuanXiang extends FragmentActivity implements OnClickListener,
		AdapterView.OnItemClickListener {
	private ViewPager pager;
	private View cardLayout;
	private TextView scoreText;
	private Button submitButton;
	private ArrayAdapter<String> cardAdapter;
	/**
	 * Text rows of the answer card, rebuilt from zong on every showCard call.
	 */
	private List<String> cardList = new ArrayList<String>();
	/**
	 * Pages in question order. MyAdapter hands these same instances to the pager.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * For each question, its slot in the dan list (types 1, 3) or the duo list (types 2, 5).
	 */
	private List<Integer> slotList = new ArrayList<Integer>();
	/**
	 * Questions in the form that Activity_Alter_Exam receives. Index i is question i, the same as
	 * in zong and idList.
	 */
	private ArrayList<QuestionsEntivity> qTionList = new ArrayList<QuestionsEntivity>();
	/**
	 * Question ids as strings, in page order. They are used to find a question from an edit result
	 * and as the keys of the submitted answers.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	private String id;
	private int subId;
	private int userId;
	private ProgressDialog progressDialog;
	/**
	 * Registered for the action "position" in onCreate and removed in onDestroy, so it runs only
	 * while this screen exists.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "position" is the 1-based number of the question just answered, i.e. the next page.
			int next = intent.getIntExtra("position", 0);
			// For example, with 5 pages, position 2 moves to the third page and position 5 shows
			// the card, because no page index 5 exists. A missing extra gives 0, which goes to the
			// first page.
			if (next < fragmentList.size()) {
				pager.setCurrentItem(next);
			} else {
				showCard(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: Fragment_SingleSelection and Fragment_MoreSelection take their question in the
		// constructor and have no empty one, so the system must not rebuild the pages from a
		// saved state. After a rotation this screen loads them anew, and the pager returns to the
		// page it showed.
		super.onCreate(null);
		setContentView(R.layout.activity_zhuanxiang);
		id = getIntent().getStringExtra("id");
		// subId falls back to 203 when the extra is missing. The same value is used for loading
		// and for submitting.
		subId = getIntent().getIntExtra("subId", 203);
		userId = Constant.getSharedPreferencesUserId(this, "userId", Context.MODE_PRIVATE, "id", 0);
		pager = (ViewPager) findViewById(R.id.zhuanxiang_pager);
		cardLayout = findViewById(R.id.zhuanxiang_card_layout);
		scoreText = (TextView) findViewById(R.id.zhuanxiang_score);
		submitButton = (Button) findViewById(R.id.zhuanxiang_submit);
		ListView cardListView = (ListView) findViewById(R.id.zhuanxiang_card_list);
		cardAdapter = new ArrayAdapter<String>(this, R.layout.item_answer_card, cardList);
		cardListView.setAdapter(cardAdapter);
		cardListView.setOnItemClickListener(this);
		findViewById(R.id.zhuanxiang_back).setOnClickListener(this);
		findViewById(R.id.zhuanxiang_card).setOnClickListener(this);
		submitButton.setOnClickListener(this);
		registerReceiver(receiver, new IntentFilter("position"));
		progressDialog = new ProgressDialog(this);
		getData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void getData() {
		Constant.showProgressDialog(progressDialog);
		StringRequest request = new StringRequest(Address.getZhuanXiangUrl(id, subId), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Constant.exitProgressDialog(progressDialog);
				JSONObject object = JSON.parseObject(response);
				if (object.getBooleanValue("success")) {
					// The same response is read twice: once mapped to Entity_Exam for the pages,
					// and once kept as raw JSON for qTionList.
					setExam(object.toJavaObject(Entity_Exam.class),
							object.getJSONObject("entity").getJSONArray("queryQuestionList"));
				} else {
					ShowUtils.showMsg(getApplicationContext(), object.getString("message"));
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
			}
		});
		Volley.newRequestQueue(this).add(request);
	}

	/**
	 * Sizes the answer lists to the paper ("" = not answered) and builds one page per question.
	 * The same questions go to qTionList in the form Activity_Alter_Exam reads.
	 */
	private void setExam(Entity_Exam exam, JSONArray array) {
		List<String> dan = new ArrayList<String>();
		List<String> duo = new ArrayList<String>();
		List<String> zong = new ArrayList<String>();
		for (int i = 0; i < array.size(); i++) {
			// The type comes from the mapped Entity_Exam at the same index, so both views of the
			// question list must have the same order and length.
			int type = exam.getEntity().getQueryQuestionList().get(i).getQstType();
			if (type == 1 || type == 3) {
				// The slot is the list size before the add, so slots count up from 0 within each
				// kind. For example, types 1, 2, 3, 5 give dan slots 0 and 1 and duo slots 0 and
				// 1, so slotList reads 0, 0, 1, 1. Any type other than 1 or 3 goes to duo.
				slotList.add(dan.size());
				fragmentList.add(new Fragment_SingleSelection(exam, i, dan.size()));
				dan.add("");
			} else {
				slotList.add(duo.size());
				fragmentList.add(new Fragment_MoreSelection(exam, i, duo.size()));
				duo.add("");
			}
			zong.add("");
			QuestionsEntivity entivity = array.getJSONObject(i).toJavaObject(QuestionsEntivity.class);
			entivity.setListOptions(array.getJSONObject(i).getJSONArray("options").toJavaList(SpecialExerciseEntivity.class));
			qTionList.add(entivity);
			idList.add(String.valueOf(entivity.getId()));
		}
		// The shared lists are replaced only after the loop, and then each holds exactly one entry
		// per slot that was handed to a page.
		StaticUtils.setDanList(dan);
		StaticUtils.setDuoList(duo);
		StaticUtils.setZongList(zong);
		pager.setAdapter(new MyAdapter(getSupportFragmentManager()));
	}

	/**
	 * Refreshes the answer card rows from the zong list and shows the card (true) or the pages.
	 */
	private void showCard(boolean show) {
		cardList.clear();
		// The loop runs over qTionList but reads zong, which setExam sized to the same count.
		for (int i = 0; i < qTionList.size(); i++) {
			String answer = StaticUtils.getZongList().get(i);
			// For example, answers "B", unanswered and "A,C" give the rows 第1题：B, 第2题：未答 and
			// 第3题：A,C.
			cardList.add("第" + (i + 1) + "题：" + ("".equals(answer) ? "未答" : answer));
		}
		cardAdapter.notifyDataSetChanged();
		cardLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		pager.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuanxiang_back:
			finish();
			break;
		case R.id.zhuanxiang_card:
			// The card button switches between the card and the pages, and the rows are refreshed
			// either way.
			showCard(cardLayout.getVisibility() != View.VISIBLE);
			break;
		case R.id.zhuanxiang_submit:
			submit();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		int type = qTionList.get(position).getQstType();
		Bundle bundle = new Bundle();
		// shuxing is 1 for types 1 and 3 and 2 for every other type, the same split setExam uses
		// for dan and duo.
		bundle.putInt("shuxing", type == 1 || type == 3 ? 1 : 2);
		// Both "here" and "position" carry the tapped card row, which is also the question index.
		bundle.putInt("here", position);
		bundle.putInt("position", position);
		// The whole question list and the id list go along, so Activity_Alter_Exam gets every
		// question, not just the tapped one.
		bundle.putSerializable("Entivity", qTionList);
		Intent intent = new Intent(this, Activity_Alter_Exam.class);
		intent.putExtra("alter_dan", bundle);
		intent.putStringArrayListExtra("list", idList);
		// Request code 1 is sent here, but onActivityResult checks only the result code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 with data counts. A back press or any other code leaves every answer
		// as it was.
		if (resultCode == 1 && data != null) {
			SingleEntity entity = (SingleEntity) data.getSerializableExtra("entity");
			// The edited question is found by its id, not by card row, so the id returned must be
			// one of those in idList.
			int index = idList.indexOf(String.valueOf(entity.getId()));
			// Activity_Alter_Exam ends its answer with a comma ("B,", "A,C,"); the pages store "B", "A,C".
			String select = entity.getSelect();
			if (select.endsWith(",")) {
				select = select.substring(0, select.length() - 1);
			}
			// zong is updated by question index and dan or duo by the question's slot, so both
			// views hold the same answer.
			StaticUtils.setZongListItem(index, select);
			int type = qTionList.get(index).getQstType();
			if (type == 1 || type == 3) {
				StaticUtils.setDanListItem(slotList.get(index), select);
			} else {
				StaticUtils.setDuoListItem(slotList.get(index), select);
			}
			// Showing the card again makes the changed row visible at once.
			showCard(true);
		}
	}

	/**
	 * Posts {question id: answer} as JSON text; the server grades it into a new record and error
	 * entries and answers with the score.
	 */
	private void submit() {
		// Every question is sent, including unanswered ones, which keep the value setExam gave
		// them.
		JSONObject answers = new JSONObject();
		for (int i = 0; i < idList.size(); i++) {
			answers.put(idList.get(i), StaticUtils.getZongList().get(i));
		}
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("subId", String.valueOf(subId));
		params.put("id", id);
		// The whole answer map travels as one JSON string in a single form field.
		params.put("answers", answers.toJSONString());
		Constant.showProgressDialog(progressDialog);
		new AsyncHttpClient().post(Address.SUBMIT_EXAM_URL, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String data) {
				Constant.exitProgressDialog(progressDialog);
				JSONObject object = JSON.parseObject(data);
				ShowUtils.showMsg(getApplicationContext(), object.getString("message"));
				if (object.getBooleanValue("success")) {
					JSONObject entity = object.getJSONObject("entity");
					// For example, score 80, rightNum 4 and qstNum 5 read as 得分：80分  答对 4/5 题.
					scoreText.setText("得分：" + entity.getIntValue("score") + "分  答对 "
							+ entity.getIntValue("rightNum") + "/" + entity.getIntValue("qstNum") + " 题");
					// Submit is disabled only after a success answer, so the same attempt is not
					// posted twice. A failure leaves the button enabled for a retry.
					submitButton.setEnabled(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(getApplicationContext(), "交卷失败");
			}
		});
	}

	/**
	 * This adapter returns the pages setExam already built rather than making new ones, so the
	 * fragment at each position is the one holding that question's slot.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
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
}
