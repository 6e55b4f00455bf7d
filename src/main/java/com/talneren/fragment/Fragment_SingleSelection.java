/*
 * Shows one exam question and records the option the user taps. The question at index in the
 * entity's question list gives the stem, and its options fill the list. A tap stores the option's
 * order label through StaticUtils, in one slot keyed by danIndex and another keyed by index. It
 * then highlights that row and broadcasts the question's 1-based number. Options whose text looks
 * like an image or web address render in a WebView row, and all others render in a plain text row.
 */
package com.talneren.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.entivity.Entity_Exam;
import com.talneren.niceloo.R;
import com.talneren.util.StaticUtils;
import com.talneren.view.NoScrollListView;

//单项选择题
public class Fragment_SingleSelection extends Fragment{
	private Entity_Exam exam_Entity;
	private int index;
	private View view;
	private NoScrollListView listView;
	private TextView name_title,exam_context;
	private MyAdapter adapter;
	private int danIndex;
	/**
	 * index picks the question from getQueryQuestionList; danIndex is used only as the key for
	 * setDanListItem.
	 */
	public Fragment_SingleSelection(Entity_Exam objExam,int index,int danindex) {
		exam_Entity = objExam;
		this.index = index;
		this.danIndex = danindex;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null parent, the root layout params from the XML are not applied.
		view = inflater.inflate(R.layout.fragment_single, null);
		initView();
		return view;
	}
	
	private void initView() {
		name_title = (TextView) view.findViewById(R.id.name_title);
		exam_context = (TextView) view.findViewById(R.id.exam_context);
		listView = (NoScrollListView) view.findViewById(R.id.exma_option);
		name_title.setText(exam_Entity.getEntity().getPaperTitle());
		String content = exam_Entity.getEntity().getQueryQuestionList().get(index).getQstContent();
		// Numbering is 1-based, e.g. index 0 shows "第1题：".
		int questionNumber = index+1;
	       // The split is on the full-width colon "：", and only the text between the first and
	       // second colon is shown, e.g. "A：B：C" shows "B" and "A：" shows "" (the -1 keeps that
	       // trailing empty part).
	       if(content.contains("：")){
	    	 String qstContent =  content.split("\\：", -1)[1];
	    	 exam_context.setText("第"+questionNumber+"题："+qstContent);
	       }else {
	    	 exam_context.setText("第"+questionNumber+"题："+content);
		}
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	// Row position doubles as the option index, because getCount returns the option
            	// list's size.
            	String optOrder = exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptOrder();
        		StaticUtils.setDanListItem(danIndex, optOrder);
				StaticUtils.setZongListItem(index, optOrder);
        		// notifyDataSetChanged rebinds every visible row, so the earlier pick loses its
        		// highlight and only this position keeps it.
        		adapter.setItem(position);
				adapter.notifyDataSetChanged();
                // The broadcast's action and extra key are both "position", and the extra carries
                // index+1, e.g. index 3 sends 4.
                Intent intent = new Intent("position");
    		    intent.putExtra("position", index+1);
    		    getActivity().sendBroadcast(intent);
            }
        });
	}
	
	class MyAdapter extends BaseAdapter {
		/**
		 * -1 means nothing is picked yet, so every row starts with the radio_a style.
		 */
		private int item = -1;
		@Override
		public int getCount() {
			return exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public void setItem(int position){
			item = position;
		}
		
		@Override
		public int getItemViewType(int position) {
			String content = exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptContent();
			if (content.contains(".jpg") || content.contains(".png") || content.contains("http://")){
				return 0;
			} else {
				return 1;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			// This count must cover both returned types, so the list hands back a convertView of
			// the same type and the getTag cast matches.
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Holder myholder;
			switch(getItemViewType(position)) {
			case 0:
				if(convertView == null) {
					holder = new ViewHolder();
					convertView = View.inflate(getActivity(), R.layout.item_beginexam, null);
					holder.option_text = (TextView) convertView.findViewById(R.id.option_text);
					holder.content_text = (WebView) convertView.findViewById(R.id.content_text);
					convertView.setTag(holder);
				} else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.option_text.setText(exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptOrder());
				// A null base URL means the option text is loaded as inline HTML in UTF-8.
				holder.content_text.loadDataWithBaseURL(null,exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptContent(), "text/html", "utf-8", null);
				// Both styles are set on every bind, because a recycled row may still carry
				// another option's highlight.
				if(item == position){
					holder.option_text.setBackgroundResource(R.drawable.radio_b);
					holder.option_text.setTextColor(getResources().getColor(R.color.bgWhite));
				}
				else{
					holder.option_text.setBackgroundResource(R.drawable.radio_a);
					holder.option_text.setTextColor(getResources().getColor(R.color.viewColor3));
				}
				break;

				case 1:
					if(convertView == null) {
						myholder = new Holder();
						convertView = View.inflate(getActivity(), R.layout.item_single_select, null);
						myholder.option_text = (TextView) convertView.findViewById(R.id.option_text);
						myholder.content_text = (TextView) convertView.findViewById(R.id.content_text);
						convertView.setTag(myholder);
					} else{
						myholder = (Holder) convertView.getTag();
					}
					myholder.option_text.setText(exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptOrder());
					myholder.content_text.setText(exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptContent());
					// Same picked-or-not styling as the WebView rows, applied to the text rows.
					if(item == position){
						myholder.option_text.setBackgroundResource(R.drawable.radio_b);
						myholder.option_text.setTextColor(getResources().getColor(R.color.bgWhite));
					}
					else{
						myholder.option_text.setBackgroundResource(R.drawable.radio_a);
						myholder.option_text.setTextColor(getResources().getColor(R.color.viewColor3));
					}
					break;
			}
			return convertView;
		}

		/**
		 * Holder for type 0 rows, where content is a WebView.
		 */
		class ViewHolder{
			private TextView option_text;
			private WebView content_text;
		}

		/**
		 * Holder for type 1 rows, where content is plain text.
		 */
		class Holder{
			private TextView option_text;
			private TextView content_text;
		}
	}
}
