/*
 * Provides a search screen whose field gets focus and the keyboard on open, but no search is run.
 * onCreate binds the views, wires the clear and cancel clicks, and sets the keyboard's action key
 * to Search. It then asks for focus and, after a 500 ms delay on a Timer thread, shows the
 * keyboard. Pressing Search or Enter always shows the "无相关视频" toast. The clear icon empties the
 * field, and cancel closes the screen.
 */
package com.talneren.niceloo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Activity_CourseSeach extends Activity implements View.OnClickListener {
	private EditText courseseachtext;
	private ImageView claentext;
	private TextView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseseach);
		initView();
		addListener();
		// 自定义软键盘。
		courseseachtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		courseseachtext.setInputType(InputType.TYPE_CLASS_TEXT);
		// 设置可以获取焦点
		courseseachtext.setFocusable(true);
		courseseachtext.setFocusableInTouchMode(true);

		// 请求获取焦点
		courseseachtext.requestFocus();

		// 调用系统输入法
		Timer timer = new Timer();
		// The 500 ms delay lets the window come up before the keyboard is requested; the task runs
		// on the Timer's own thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) courseseachtext
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(courseseachtext, 0);
				// The task runs once, so its timer's thread ends with it.
				timer.cancel();
			}

		}, 500);
		courseseachtext
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// event is null when the action comes from the keyboard's action key, so
						// it is checked before its key code is read.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							showMsg("无相关视频");
						}
						// Returning true consumes every editor action, including ones that match
						// neither case and so show no toast.
						return true;
					}
				});
	}

	private void addListener() {
		claentext.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void initView() {
		courseseachtext = (EditText) findViewById(R.id.courseseachtext);
		claentext = (ImageView) findViewById(R.id.claentext);
		cancel = (TextView) findViewById(R.id.cancel);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through with no effect.
		switch (v.getId()) {
		case R.id.claentext:
			courseseachtext.setText("");
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

	public void showMsg(String text) {
		Toast.makeText(Activity_CourseSeach.this, text, Toast.LENGTH_SHORT)
				.show();
	}
}
