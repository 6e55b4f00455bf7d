package com.talneren.niceloo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;

import java.util.ArrayList;

/**
 * Edits the answer to one question and sends the picked option orders back in the "list" extra.
 */
public class ActivityAlter_Exam extends Activity implements View.OnClickListener {
	/**
	 * Holds the option order labels currently chosen.
	 */
	private ArrayList<String> Xuan = new ArrayList<String>();
	private int alterPosition;
	private TextView nameTitle;
	private int shuxing;
	private TextView numberOne;
	private TextView textContent;
	private ListView alterExam;
	private Button alterOk;
	private Intent intent;
	CheckBox checbox;
	TextView textView;
	private MyAdapater myAdapater;
	private int offset;
	private ArrayList<QuestionsEntivity> qTionList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_exam);
		getAlterData();
		intiView();
		addListener();
	}

	private void intiView() {
		numberOne = (TextView) findViewById(R.id.numberone);
		numberOne.setText("第 "+(alterPosition+1)+" 题");
		nameTitle = (TextView) findViewById(R.id.nametitle);
		nameTitle.setText(qTionList.get(alterPosition).getPointName());
		textContent = (TextView) findViewById(R.id.textcontent);
		textContent.setText(qTionList.get(alterPosition).getQstContent());
		alterExam = (ListView) findViewById(R.id.alterexam);
		alterExam.setDivider(null);
		alterOk = (Button) findViewById(R.id.alterok);
	}
	private void addListener() {
		alterOk.setOnClickListener(this);
		myAdapater = new MyAdapater(this);
		alterExam.setAdapter(myAdapater);
		alterExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A shuxing of 1 is single choice and 2 is multiple choice; taps are ignored for
				// any other value.
				if(shuxing == 1) {
					getItem_danColor(position);
				}
				if(shuxing == 2) {
					getColorItem(position);
				}
			}
		});
	}
	protected void getColorItem(int position) {
		// The child index counts from the first visible row; the tapped row is always visible.
		checbox = (CheckBox) alterExam.getChildAt(position - alterExam.getFirstVisiblePosition()).findViewById(R.id.current_A);
		if(checbox.isChecked()){
			checbox.setBackgroundResource(R.drawable.duo_no_singleselection);
			checbox.setTextColor(getResources().getColor(R.color.orange));
			checbox.setChecked(false);
			// Unchecking removes only the first matching label and then stops.
			for(int i=0 ; i<Xuan.size();i++) {
				if(Xuan.get(i).equals(qTionList.get(alterPosition+offset).getListOptions().get(position).getOptOrder())) {
					Xuan.remove(i);
					return;
				}
			}
		} else {
			checbox.setBackgroundResource(R.drawable.duo_yes_singleselection);
			checbox.setTextColor(getResources().getColor(R.color.bgWhite));
			Xuan.add(qTionList.get(alterPosition+offset).getListOptions().get(position).getOptOrder());
			checbox.setChecked(true);
		}

	}
	protected void getItem_danColor(int position) {
		// Single choice restyles every visible row, so the tapped row ends checked and all others
		// end unchecked. The child index counts from the first visible row; getChildAt returns
		// null for rows that are not laid out, and getView styles those when they scroll in.
		for(int i =0; i<qTionList.get(alterPosition).getListOptions().size(); i++) {
			View view = alterExam.getChildAt(i - alterExam.getFirstVisiblePosition());
			if(view == null) {
				continue;
			}
			if(i!=position){
				checbox = (CheckBox) view.findViewById(R.id.current_A);
				checbox.setBackgroundResource(R.drawable.no_singleselection);
				checbox.setTextColor(getResources().getColor(R.color.lanse));
				checbox.setChecked(false);
			}else {
				checbox = (CheckBox) view.findViewById(R.id.current_A);
				checbox.setBackgroundResource(R.drawable.yes_singleselection);
				checbox.setTextColor(getResources().getColor(R.color.bgWhite));
				checbox.setChecked(true);
				// Every pick leaves the list holding the bare label alone, e.g. "A".
				if(Xuan.size()!=0) {
					 Xuan.clear();
					 Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
				}else {
					Xuan.add(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
				}
			}
		}		
	}

	class MyAdapater extends BaseAdapter{
		Context context;
		public MyAdapater(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			// For multiple choice the count comes from the question at alterPosition+offset, e.g.
			// here=2 and index=5 reads question 7.
			if(shuxing==2) {
				return qTionList.get(alterPosition+offset).getListOptions().size();
			}
			return qTionList.get(alterPosition).getListOptions().size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The views are looked up on every bind, since a recycled convertView now shows another
			// option than the one it was inflated for.
			if(convertView == null ){
				convertView = getLayoutInflater().inflate(R.layout.itme_exam_option, null);
			}
			checbox = (CheckBox) convertView.findViewById(R.id.current_A);
			textView = (TextView) convertView.findViewById(R.id.text_A);
			// Multiple choice reads its rows from the same question as getCount.
			if(shuxing==2) {
				textView.setText(qTionList.get(alterPosition+offset).getListOptions().get(position).getOptContent());
				checbox.setText(qTionList.get(alterPosition+offset).getListOptions().get(position).getOptOrder());
			}else {
				textView.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptContent());
				checbox.setText(qTionList.get(alterPosition).getListOptions().get(position).getOptOrder());
			}
			// A recycled row shows its own option's state: picked, or the layout's first look.
			checbox.setChecked(Xuan.contains(checbox.getText().toString()));
			checbox.setBackgroundResource(!checbox.isChecked() ? R.drawable.no_singleselection : shuxing==2 ? R.drawable.duo_yes_singleselection : R.drawable.yes_singleselection);
			checbox.setTextColor(getResources().getColor(checbox.isChecked() ? R.color.bgWhite : R.color.viewColor3));
			return convertView;
		}
	}  	 
	/**
	 * Reads the "alter_dan" bundle: shuxing for the mode, "here" for the question position,
	 * "index" for the offset and "Entivity" for the question list.
	 */
	public void getAlterData() {
		intent = getIntent();	
		Bundle bundle = intent.getBundleExtra("alter_dan");
		shuxing = bundle.getInt("shuxing");
		alterPosition = bundle.getInt("here");
		offset = bundle.getInt("index");
		 Log.i("aaa","收到的"+alterPosition);
		qTionList = (ArrayList<QuestionsEntivity>) bundle.getSerializable("Entivity");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.alterok:
			// The incoming intent is reused, so its original extras go back together with the new
			// answers under result code 1.
			intent.putStringArrayListExtra("list", Xuan);
			intent.putExtra("shuxing",shuxing);
			intent.putExtra("position",alterPosition);
			 Log.i("aaa",alterPosition+"Xuan"+Xuan);
			setResult(1, intent);
			// The result is set before the activity closes, so the caller receives it.
			onBackPressed();
			break;
		}
	}
}
