/*
 * Lets the user change the answer to one exam question and returns the choice to the calling
 * screen. getAlterData reads the question list, question index, mode (shuxing) and position from
 * the intent; intiView fills the header, and addListener installs MyAdapater, one row per option.
 * Question types 1 and 3 use the single-choice box current_A, while shuxing 2 shows the second row
 * layout with the multi-choice box current_Aa. Chosen option orders collect in Xuan: a single
 * choice keeps one entry ending in a comma, and multi-choice keeps plain orders. Confirming builds
 * an answer string from Xuan and returns it with result code 1.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talneren.entivity.QuestionsEntivity;
import com.talneren.entivity.SingleEntity;

import java.util.ArrayList;

public class Activity_Alter_Exam extends Activity implements OnClickListener {
	private Intent intent;
	/**
	 * Mode from the bundle: 2 selects the multi-choice layout and the join-all branch in onClick.
	 */
	private int shuxing;
	/**
	 * Index of the question being changed within qTionList, read from the "here" key.
	 */
	private int alterPosition;
	/**
	 * Index into the list extra whose value becomes the returned entity id; it is sent back
	 * unchanged.
	 */
	private int position;
	private TextView numberOne;
	private TextView nameTitle;
	private TextView textContent;
	private ListView alterExam;
	private Button alterOk;
	private MyAdapater myAdapater;
	private ArrayList<QuestionsEntivity> qTionList;
	private ArrayList<String> list;
	private SingleEntity entity;
	/**
	 * Option orders currently chosen; both row kinds read it when a row is bound, so recycled rows
	 * keep their state.
	 */
	private ArrayList<String> Xuan = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_exam);
		getAlterData();
		intiView();
		addListener();
	}

	private void intiView() {
		entity = new SingleEntity();
		numberOne = (TextView) findViewById(R.id.numberone);

		if (shuxing == 1) {
			// The number is the question index plus one, so index 0 shows question 1; both modes
			// set the same text, and any other shuxing leaves the layout's text.
			numberOne.setText("第 " + (alterPosition + 1) + " 题");

		} else if (shuxing == 2) {
			numberOne.setText("第 " + (alterPosition + 1) + " 题");
		}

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
	}

	/**
	 * These fields hold the views of the most recently bound row. getView and the selection
	 * handlers overwrite them.
	 */
	CheckBox checbox;
	WebView textView;
	CheckBox checbox_two;
	WebView textView_two;
	RelativeLayout one;
	RelativeLayout two;

	/**
	 * Binds a multi-choice row through the checbox_two and textView_two fields, so it must run
	 * right after getView has pointed them at that row.
	 */
	protected void getColorItem(final int position) {
		String tex = qTionList.get(alterPosition)
				.getListOptions().get(position).getOptContent();
		textView_two.loadDataWithBaseURL(null, tex, "text/html", "utf-8", null);
		checbox_two.setText(qTionList.get(
				alterPosition).getListOptions().get(position).getOptOrder());
		// A recycled row shows whether its own option is checked, without calling the listener
		// it kept from the option it showed before.
		checbox_two.setOnCheckedChangeListener(null);
		checbox_two.setChecked(Xuan.contains(checbox_two.getText().toString()));
		checbox_two.setBackgroundResource(checbox_two.isChecked() ? R.drawable.duo_yes_singleselection : R.drawable.duo_no_singleselection);
		checbox_two.setTextColor(getResources().getColor(checbox_two.isChecked() ? R.color.bgWhite : R.color.viewColor3));

		checbox_two.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both strings hold the decimal form of position, so the test passes and the row
				// at position is restyled as unchecked.
				if (!isChecked) {

					StringBuffer stringBuffer = new StringBuffer();
					String bufferedPosition = stringBuffer.append(position)
							.toString();
					String positionText = position + "";

					if (bufferedPosition.contains(positionText)) {
						int uncheckedPosition = Integer.valueOf(positionText);

						// The child index counts from the first visible row; this also repoints
						// the checbox_two field at that row.
						checbox_two = (CheckBox) alterExam.getChildAt(uncheckedPosition - alterExam.getFirstVisiblePosition())
								.findViewById(R.id.current_Aa);
						checbox_two
								.setBackgroundResource(R.drawable.duo_no_singleselection);
						checbox_two.setTextColor(getResources().getColor(
								R.color.viewColor3));
					}
					// Only the first matching order is removed.
					for (int i = 0; i < Xuan.size(); i++) {
						if (Xuan.get(i).equals(
								qTionList.get(
										alterPosition).getListOptions()
										.get(position).getOptOrder())) {
							Xuan.remove(i);
							break;
						}
					}

				} else {

					checbox_two = (CheckBox) alterExam.getChildAt(position - alterExam.getFirstVisiblePosition())
							.findViewById(R.id.current_Aa);
					checbox_two
							.setBackgroundResource(R.drawable.duo_yes_singleselection);
					checbox_two.setTextColor(getResources().getColor(
							R.color.bgWhite));
					Xuan.add(qTionList.get(
							alterPosition).getListOptions().get(position)
							.getOptOrder());

				}

			}
		});

	}

	/**
	 * Restyles every laid-out row so only the chosen option looks checked, then leaves Xuan with
	 * one entry, the chosen order plus a comma, for example B gives B with a comma. Setting other
	 * rows unchecked calls their listeners, which ignore false.
	 */
	protected void getItem_danColor(final int position) {
		for (int i = 0; i < qTionList.get(alterPosition).getListOptions()
				.size(); i++) {
			if (i == position) {

				// The child index counts from the first visible row. getChildAt returns null for
				// rows that are not laid out, so those rows are skipped; getView styles them when
				// they scroll in.
				View view = alterExam.getChildAt(i - alterExam.getFirstVisiblePosition());
				if (view != null) {
					checbox = (CheckBox) view.findViewById(
							R.id.current_A);
					checbox.setBackgroundResource(R.drawable.yes_singleselection);
					checbox.setTextColor(getResources().getColor(
							R.color.bgWhite));
					checbox.setChecked(true);
					// Both branches add the same entry; clearing first keeps Xuan at one element.
					if (Xuan.size() != 0) {
						Xuan.clear();
						Xuan.add(qTionList.get(
								alterPosition).getListOptions().get(position)
								.getOptOrder() + ",");
					} else {
						Xuan.add(qTionList.get(
								alterPosition).getListOptions().get(position)
								.getOptOrder() + ",");
					}

				}

			} else {

				View view = alterExam.getChildAt(i - alterExam.getFirstVisiblePosition());
				if (view != null) {
					checbox = (CheckBox) view.findViewById(
							R.id.current_A);
					checbox.setBackgroundResource(R.drawable.no_singleselection);
					checbox.setTextColor(getResources().getColor(
							R.color.viewColor3));
					checbox.setChecked(false);
				}

			}

		}
	}

	/**
	 * Must run before intiView, which reads qTionList and alterPosition; the alter_dan bundle must
	 * be present.
	 */
	public void getAlterData() {
		intent = getIntent();
		Bundle bundle = intent.getBundleExtra("alter_dan");
		shuxing = bundle.getInt("shuxing");
		alterPosition = bundle.getInt("here");
		position = bundle.getInt("position");
		qTionList = (ArrayList<QuestionsEntivity>) bundle
				.getSerializable("Entivity");
		list = intent.getStringArrayListExtra("list");

	}

	class MyAdapater extends BaseAdapter {
		Context context;

		public MyAdapater(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Both branches give the option count of the current question.
			return shuxing == 2 ? qTionList.get(alterPosition).getListOptions()
					.size() : qTionList.get(alterPosition).getListOptions()
					.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are looked up on every bind, since a recycled convertView now shows
			// another option than the one it was inflated for.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.itme_exam_option, null);
			}
			// Types 1 and 3 bind the single-choice views, looked up again on each bind.
			if (qTionList.get(alterPosition).getQstType() == 1
					|| qTionList.get(alterPosition).getQstType() == 3) {
				checbox = (CheckBox) convertView
						.findViewById(R.id.current_A);
				textView = (WebView) convertView.findViewById(R.id.text_A);

			}

			if (shuxing == 2) {
				one = (RelativeLayout) convertView.findViewById(R.id.one);
				one.setVisibility(View.GONE);
				two = (RelativeLayout) convertView.findViewById(R.id.two);
				two.setVisibility(View.VISIBLE);
				checbox_two = (CheckBox) convertView
						.findViewById(R.id.current_Aa);
				textView_two = (WebView) convertView
						.findViewById(R.id.text_Aa);

			}
			if (qTionList.get(alterPosition).getQstType() == 1
					|| qTionList.get(alterPosition).getQstType() == 3) {
				checbox.setText(qTionList.get(
						alterPosition).getListOptions().get(position)
						.getOptOrder());

				String tex = qTionList.get(
						alterPosition).getListOptions().get(position)
						.getOptContent();
				textView.loadDataWithBaseURL(null, tex, "text/html", "utf-8",
						null);
				// A recycled row shows whether its own option is the one picked, without calling
				// the listener it kept from the option it showed before.
				checbox.setOnCheckedChangeListener(null);
				// Single-choice entries carry a trailing comma, so the lookup adds one to the
				// option's order.
				checbox.setChecked(Xuan.contains(checbox.getText() + ","));
				checbox.setBackgroundResource(checbox.isChecked() ? R.drawable.yes_singleselection : R.drawable.no_singleselection);
				checbox.setTextColor(getResources().getColor(checbox.isChecked() ? R.color.bgWhite : R.color.viewColor3));

				checbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {

							getItem_danColor(position);

						}
					}
				});

			}

			// The multi-choice row is styled and wired by getColorItem from the fields just set
			// above.
			if (shuxing == 2) {
				getColorItem(position);
			}

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alterok:
			// shuxing 1 keeps only the first answer, otherwise all answers are joined with commas
			StringBuffer buffer = new StringBuffer();
			// Single-choice entries already end in a comma; in the other branch multi-choice
			// orders A and C give A,C,.
			if (shuxing == 1) {
				if (Xuan == null || Xuan.size() == 0) {
					buffer.append("");
				} else {
					buffer.append(Xuan.get(0));
				}
			} else {
				if (Xuan == null || Xuan.size() == 0) {
					buffer.append("");
				} else {
					for (int i = 0; i < Xuan.size(); i++) {
						buffer.append(Xuan.get(i) + ",");
					}

				}
			}
			// The id comes from the list extra at position; with no list the entity keeps its
			// defaults.
			if (list != null && list.size() != 0) {
				entity.setId(Integer.valueOf(list.get(position)));
				entity.setSelect(buffer.toString());
			}
			// The answer is put on the intent that started this screen, so its original extras go
			// back too.
			intent.putStringArrayListExtra("list", Xuan);
			intent.putExtra("shuxing", shuxing);
			intent.putExtra("position", position);
			intent.putExtra("entity", entity);

			// Result code 1 marks a confirmed change; onBackPressed then closes the screen.
			setResult(1, intent);
			onBackPressed();
			break;

		default:
			break;
		}

	}
}
