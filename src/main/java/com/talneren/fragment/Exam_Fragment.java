package com.talneren.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.entivity.QstMiddleEntity;
import com.talneren.niceloo.R;

import java.util.List;

public class Exam_Fragment extends Fragment {
    private WebView text_danxuanti;
    /**
     * Plain-text stem, made visible only when the WebView is hidden.
     */
    private TextView text_danxuanti1;
    private ListView listViewti;
    private MyAdapter adapter;
    private View view;
    private List<QstMiddleEntity> list;
    private int index;
    /**
     * The question this fragment displays; it stays null when the list is null or empty.
     */
    QstMiddleEntity qstMiddleEntity;
    private TextView text_type_colorti;
    /**
     * index must lie within the list, because list.get(index) throws otherwise; the question is
     * looked up once here and kept for every later call.
     */
    public Exam_Fragment(List<QstMiddleEntity> list,int index){
        this.list=list;
        this.index=index;
        if(list!=null&&list.size()!=0) {
            qstMiddleEntity = list.get(index);
            qstMiddleEntity.getIsAsr();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container.
        view=inflater.inflate(R.layout.ti_fragment_item,null);
        // initView finds its views through the view field, so the field must be set first.
        initView();
        return view;
    }

    private void initView() {
        text_danxuanti = (WebView) view.findViewById(R.id.text_danxuanti);
        text_danxuanti1 = (TextView) view.findViewById(R.id.text_danxuanti1);
        listViewti = (ListView) view.findViewById(R.id.listViewti);
        text_type_colorti= (TextView) view.findViewById(R.id.text_type_colorti);
        // Runs after all four lookups because it writes into those views; the adapter is attached
        // last and then pulls its rows from the same question.
        TiContent();
        adapter=new MyAdapter();
        listViewti.setAdapter(adapter);
    }

    /**
     * Sets the label for types 1, 2, 3 and 5; any other type keeps the layout's own text but still
     * turns orange. For example, content "<img src=\"a.png\">" loads into the WebView, while
     * "plain text" hides the WebView and goes to the TextView as it is.
     */
    private void TiContent() {
        String qstContent=qstMiddleEntity.getQstContent();
        if(qstMiddleEntity.getQstType()==1){
            text_type_colorti.setText("(单选题)");
        }else if(qstMiddleEntity.getQstType()==2){
            text_type_colorti.setText("(多选题)");
        }else if(qstMiddleEntity.getQstType()==3) {
            text_type_colorti.setText("(判断题)");
        }else if(qstMiddleEntity.getQstType()==5) {
            text_type_colorti.setText("(不定项题)");
        }
        text_type_colorti.setTextColor(getResources().getColor(R.color.orange));
            if (qstContent.contains(".jpg") || qstContent.contains(".png") || qstContent.contains("http://")) {
                  // A null base URL loads the data as about:blank, so only absolute image or link
                  // addresses in the content can resolve.
                  text_danxuanti.loadDataWithBaseURL(null, qstContent, "text/html","utf-8","");
            } else {
                text_danxuanti.setVisibility(View.GONE);
                text_danxuanti1.setVisibility(View.VISIBLE);
                text_danxuanti1.setText(qstContent);
            }
    }

    /**
     * Every method looks the option list up again on qstMiddleEntity, so the rows always belong to
     * the question chosen in the constructor.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return qstMiddleEntity.getOptionList().size();
        }

        @Override
        public Object getItem(int position) {
            return qstMiddleEntity.getOptionList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        /**
         * Uses the same test as the stem: 0 for content rendered as HTML, 1 for plain text; the
         * value must stay below getViewTypeCount.
         */
        @Override
        public int getItemViewType(int position) {
            String content=qstMiddleEntity.getOptionList().get(position).getOptContent();
            if (content.contains(".jpg") || content.contains(".png") || content.contains("http://")) {
                return 0;
            }else{
                return 1;
            }

        }
        /**
         * Two types, so the list recycles an HTML row only into an HTML row and a text row only
         * into a text row, whose holder has the views that type binds.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The key is compared below with each row's order label.
            String isAsr=qstMiddleEntity.getIsAsr();
            ViewHolder holder=null;
               switch (getItemViewType(position)){
                   case 0:
                       if(convertView==null){
                           // Both row types inflate look_parser; a type-0 row keeps its WebView
                           // and never fills current_content1.
                           convertView=getActivity().getLayoutInflater().inflate(R.layout.look_parser,null);
                           holder=new ViewHolder();
                           holder.current_content= (WebView) convertView.findViewById(R.id.current_content);
                          holder.current_text= (TextView) convertView.findViewById(R.id.current_text);
                           convertView.setTag(holder);
                       }else{
                           holder= (ViewHolder) convertView.getTag();
                       }
                       // Label, content and colour are set on every bind, not only at inflation,
                       // because a recycled row still shows the previous option.
                       String optOrder=qstMiddleEntity.getOptionList().get(position).getOptOrder();
                       holder.current_text.setText(optOrder);
                       String content=qstMiddleEntity.getOptionList().get(position).getOptContent();
                       holder.current_content.loadDataWithBaseURL(null, content, "text/html", "utf_8", null);
                       holder.current_text.setTextColor(getResources().getColor(R.color.blue));
                       Log.i("optOrder",optOrder);
                       Log.i("isAsr",isAsr);
                       // Types 1 and 3 mark a row only on exact equality between the order label
                       // and the key. Types 2 and 5 mark by letter position through setDoublePostion.
                       if(qstMiddleEntity.getQstType()==1||qstMiddleEntity.getQstType()==3){
                        if(!optOrder.equals(isAsr)){
                           holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
                        }else if(optOrder.equals(isAsr)){
                           holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
                           }
                       }else  if(qstMiddleEntity.getQstType()==2){
                        setDoublePostion(position, holder, isAsr);
                       }else if(qstMiddleEntity.getQstType()==5){
                        setDoublePostion(position, holder, isAsr);
                    }
                       break;
                   case 1:
                       if(convertView==null){
                           // Same layout as type 0, but here the WebView is hidden and
                           // current_content1 is shown once, at inflation; this works only because
                           // rows are recycled within their own type.
                           convertView=getActivity().getLayoutInflater().inflate(R.layout.look_parser,null);
                           holder=new ViewHolder();
                           holder.current_content= (WebView) convertView.findViewById(R.id.current_content);
                           holder.current_content.setVisibility(View.GONE);
                           holder.current_content1= (TextView) convertView.findViewById(R.id.current_content1);
                           holder.current_content1.setVisibility(View.VISIBLE);
                           holder.current_text= (TextView) convertView.findViewById(R.id.current_text);
                           convertView.setTag(holder);
                       }else{
                           holder= (ViewHolder) convertView.getTag();
                       }
                       String optOrder1=qstMiddleEntity.getOptionList().get(position).getOptOrder();
                       holder.current_text.setText(optOrder1);
                       String content1=qstMiddleEntity.getOptionList().get(position).getOptContent();
                       holder.current_content1.setText(content1);
                       holder.current_text.setTextColor(getResources().getColor(R.color.blue));

                       Log.i("optOrder",optOrder1);
                       Log.i("isAsr",isAsr);
                       // Same marking as the HTML branch. For example, with key "B" the row
                       // labelled "B" gets yes_singleselection and every other row gets
                       // no_singleselection; types other than 1, 2, 3 and 5 get no mark here.
                       if(qstMiddleEntity.getQstType()==1||qstMiddleEntity.getQstType()==3){
                           if(!optOrder1.equals(isAsr)){
                               holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
                           }else if(optOrder1.equals(isAsr)){
                               holder.current_text.setBackgroundResource(R.drawable.yes_singleselection);
                           }
                       }else  if(qstMiddleEntity.getQstType()==2){
                           setDoublePostion(position, holder, isAsr);
                       }else if(qstMiddleEntity.getQstType()==5){
                           setDoublePostion(position, holder, isAsr);
                       }
                       break;
               }
            return convertView;
        }
         /**
          * Kept as the row's tag so a recycled row skips the view lookups; current_content1 stays
          * null in HTML rows.
          */
         class ViewHolder{
            private WebView current_content;
            private TextView current_text;
            private TextView current_content1;
         }
         /**
          * Maps letters A to J onto fixed positions 0 to 9, not onto the option's own order label.
          * For example, a key "ACD" or "A,C,D" marks positions 0, 2 and 3. Positions from 10 on
          * are never marked. Rows whose letter is absent get the layout's no_singleselection
          * back, as a recycled row may still carry another option's mark.
          */
         private void setDoublePostion(int position, ViewHolder holder, String isAsr) {
             holder.current_text.setBackgroundResource(R.drawable.no_singleselection);
             // Each test fires only at its own position, so at most one of the ten can change a
             // given row; matching is by substring and case-sensitive, so a key "a" marks nothing.
             if(isAsr.contains("A")&&position==0){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("B")&&position==1){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("C")&&position==2){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("D")&&position==3){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("E")&&position==4){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("F")&&position==5){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("G")&&position==6){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("H")&&position==7){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("I")&&position==8){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }
             if(isAsr.contains("J")&&position==9){
                 holder.current_text.setBackgroundResource(R.drawable.duo_chekd);
             }

        }
    }

}
