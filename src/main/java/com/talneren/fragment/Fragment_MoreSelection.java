package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 多选题
 */
public class Fragment_MoreSelection extends Fragment {
    /**
     * One slot per option, in option order: "" when unticked, otherwise that option's order label.
     */
    private List<String> answerList;
    private TextView name_title,exam_context;
    private NoScrollListView listView;
    private View view;
    private Entity_Exam exam_Entity;
    private int index;
    /**
     * Rebuilt from scratch on each click, so it never carries text from an earlier toggle.
     */
    private StringBuffer buffer;
    /**
     * The slot written through setDuoListItem; index is both the question's position in the paper
     * and its slot for setZongListItem.
     */
    private int duoIndex;

    /**
     * Only stores the entity and both indexes; nothing is read from them until initView runs.
     */
    public Fragment_MoreSelection(Entity_Exam objExam, int index,int duoindex){
        this.exam_Entity=objExam;
        this.index=index;
        this.duoIndex=duoindex;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_single,null);
        initView();
        return view;
    }
    private void initView() {
        // Filled before any click, because set(position) in the listeners needs the slot to exist
        // and "" marks the option as unticked.
        answerList=new ArrayList<>();
        for(int i=0;i<exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().size();i++){
            answerList.add("");
        }
        name_title= (TextView) view.findViewById(R.id.name_title);
        exam_context= (TextView) view.findViewById(R.id.exam_context);
        listView= (NoScrollListView) view.findViewById(R.id.exma_option);
        name_title.setText(exam_Entity.getEntity().getPaperTitle());
        String QstContent=exam_Entity.getEntity().getQueryQuestionList().get(index).getQstContent();
        // Shown numbers start at 1 while index starts at 0.
        int number=index+1;
        // Only the text between the first and second full-width colon "：" is kept. For example,
        // "1：abc" at index 0 shows as question 1 with "abc", and "1：" with "" (the -1 keeps that
        // trailing empty part). The number shown is always index+1.
        if(QstContent.contains("：")){
            String[] splits =QstContent.split("\\：",-1);
             QstContent=splits[1];
            exam_context.setText("第"+number+"题："+QstContent);
        }else{
            exam_context.setText("第"+number+"题："+QstContent);
        }
        MyAdapter adapter=new MyAdapter();
        listView.setAdapter(adapter);
        // Only logs; the ticking is done by the listeners that getView puts on each row view.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("lala","我走了。。。。");
            }
        });
    }
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Must match answerList's size, which initView took from the same option list.
            return exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the option.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 means an HTML row with a WebView and 1 a plain-text row; each type has its own
            // holder class, so the tag casts below rely on rows being recycled within their own
            // type.
            String content=exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptContent();
            if (content.contains(".jpg") || content.contains(".png") || content.contains("http://")) {
                return 0;
            }else{
                return 1;
            }
        }
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           switch (getItemViewType(position)){
               case 0:
                   ViewHolder holders;
                   if(convertView==null){
                       holders=new ViewHolder();
                       // item_beginexam_more holds a WebView for the content; it is inflated
                       // without a parent.
                       convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_beginexam_more,null);
                       holders.option_text= (TextView) convertView.findViewById(R.id.option_text);
                       holders.content_text= (WebView) convertView.findViewById(R.id.content_text);
                       convertView.setTag(holders);
                   }else{
                       holders = (ViewHolder) convertView.getTag();
                   }
                   // Set on every bind, because a recycled row still shows another option.
                   holders.option_text.setText(exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptOrder());
                   holders.content_text.loadDataWithBaseURL(null, exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptContent(),"text/html","utf-8",null);
                   // A new listener is set on each bind and replaces the one on a recycled row, so
                   // the captured position always matches the row shown.
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           buffer = new StringBuffer();
                           // Looked up inside the clicked row itself, which is convertView.
                           TextView option_text= (TextView) v.findViewById(R.id.option_text);
                          
                           // An empty slot means the option is unticked, so this click ticks it.
                           if("".equals(answerList.get(position)) ){
                               answerList.set(position,exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptOrder());
                               option_text.setBackgroundResource(R.drawable.checkbox_b);
                               option_text.setTextColor(getResources().getColor(R.color.bgWhite));
                               // For example, answerList ["A","","C",""] gives "A,C," here and
                               // "A,C" once the last comma is removed.
                               for (int i = 0; i < answerList.size(); i++) {
                                   String answer = answerList.get(i);
                                   if (answer.equals("")) {
                                       buffer.append("");
                                   } else {
                                       buffer.append(answer + ",");
                                   }
                               }
                               // Removes the comma after the last joined label.
                               buffer.deleteCharAt(buffer.length()-1);
                               // The same string goes to both stores, one keyed by duoIndex and
                               // one by the question index.
                               StaticUtils.setDuoListItem(duoIndex,buffer.toString());
                               StaticUtils.setZongListItem(index,buffer.toString());
                               Log.i("lala",StaticUtils.getZongList().toString());
                           } else {
                               // Unticks the option and rebuilds the string without it.
                               answerList.set(position, "");
                               option_text.setBackgroundResource(R.drawable.checkbox_a);
                               option_text.setTextColor(getResources().getColor(R.color.viewColor3));
                               for (int i = 0; i < answerList.size(); i++) {
                                   String answer = answerList.get(i);
                                   if (answer.equals("")) {
                                       buffer.append("");
                                   } else {
                                       buffer.append(answer + ",");
                                   }
                               }
                               // After the last ticked option is cleared the buffer is empty and
                               // there is no comma to strip; for example, unticking B in ["","B"]
                               // stores "".
                               if(buffer!=null&&buffer.length()!=0){
                                   buffer.deleteCharAt(buffer.length()-1);
                               }
                               StaticUtils.setDuoListItem(duoIndex, buffer.toString());
                               StaticUtils.setZongListItem(index,buffer.toString());
                               Log.i("lala",StaticUtils.getZongList().toString());
                           }
                       }
                   });
                   break;
               case 1:
                   Holder holder=null;
                   if(convertView==null){
                       holder=new Holder();
                       // item_more_select shows the content in a TextView instead of a WebView.
                       convertView=LayoutInflater.from(getActivity()).inflate(R.layout.item_more_select,null);
                       holder.option_text= (TextView) convertView.findViewById(R.id.option_text);
                       holder.content_text= (TextView) convertView.findViewById(R.id.content_text);
                       convertView.setTag(holder);
                   }else{
                       holder = (Holder) convertView.getTag();
                   }
                   holder.option_text.setText(exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptOrder());
                   holder.content_text.setText(exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptContent());
                   // Same toggle as the HTML branch, acting on this row's own slot.
                   convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           buffer = new StringBuffer();
                           TextView option_text= (TextView) v.findViewById(R.id.option_text);
                           
                           if("".equals(answerList.get(position)) ){
                               answerList.set(position,exam_Entity.getEntity().getQueryQuestionList().get(index).getOptions().get(position).getOptOrder());
                               option_text.setBackgroundResource(R.drawable.checkbox_b);
                               option_text.setTextColor(getResources().getColor(R.color.bgWhite));
                               for (int i = 0; i < answerList.size(); i++) {
                                   String answer = answerList.get(i);
                                   if (answer.equals("")) {
                                       buffer.append("");
                                   } else {
                                       buffer.append(answer + ",");
                                   }
                               }
                               buffer.deleteCharAt(buffer.length()-1);
                               StaticUtils.setDuoListItem(duoIndex,buffer.toString());
                               StaticUtils.setZongListItem(index,buffer.toString());
                               Log.i("lala",StaticUtils.getZongList().toString());
                           } else {
                               answerList.set(position, "");
                               option_text.setBackgroundResource(R.drawable.checkbox_a);
                               option_text.setTextColor(getResources().getColor(R.color.viewColor3));
                               for (int i = 0; i < answerList.size(); i++) {
                                   String answer = answerList.get(i);
                                   if (answer.equals("")) {
                                       buffer.append("");
                                   } else {
                                       buffer.append(answer + ",");
                                   }
                               }
                               if(buffer!=null&&buffer.length()!=0){
                                   buffer.deleteCharAt(buffer.length()-1);
                               }
                               StaticUtils.setDuoListItem(duoIndex, buffer.toString());
                               StaticUtils.setZongListItem(index,buffer.toString());
                               Log.i("lala",StaticUtils.getZongList().toString());
                           }
                       }
                   });
                   break;
           }
            return convertView;
        }

        /**
         * Holder for plain-text rows.
         */
        class Holder{
            private TextView option_text;
            private TextView content_text;
        }
        /**
         * Holder for HTML rows; the tag of a convertView is always one of the two holders, picked
         * by the row type.
         */
        class ViewHolder{
            private TextView option_text;
            private WebView content_text;
        }
    }



}
