/*
 * Extends the platform MediaController with two buttons placed at the top right once it is
 * anchored. The board button reports the current orientation through OnBoardChangeListener, flips
 * the landscape flag, then relabels itself from the new flag. The layout button cycles videoLayout
 * and reports the new value through OnVideoChangeListener. Both listeners are optional; with none
 * set, the state still changes.
 */
package com.talneren.polyv;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The platform controller plus two buttons at the top right: one switches between portrait and
 * landscape (the OnBoardChangeListener decides what that means), one steps through the four
 * video layouts (0 origin, 1 scale, 2 stretch, 3 zoom). Previous/next show once a listener is set.
 */
public class MediaController extends android.widget.MediaController {

	public interface OnBoardChangeListener {
		/** The switch was pressed while in portrait. */
		void onPortrait();

		/** The switch was pressed while in landscape. */
		void onLandscape();
	}

	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}

	public interface OnPreNextListener {
		void onPreviou();

		void onNext();
	}

	private OnBoardChangeListener boardChangeListener;
	private OnVideoChangeListener videoChangeListener;
	/**
	 * Starts false, so the first press of the board button is treated as portrait.
	 */
	private boolean landscape;
	/**
	 * Starts at 1, so the first press of the layout button reports 2.
	 */
	private int videoLayout = 1;

	public MediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}

	@Override
	public void setAnchorView(View view) {
		// The bar goes into this controller, which is itself a FrameLayout, placed with gravity
		// top right.
		super.setAnchorView(view);
		LinearLayout bar = new LinearLayout(getContext());
		Button board = new Button(getContext());
		board.setText("全屏");
		board.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeBoard();
				((Button) v).setText(landscape ? "竖屏" : "全屏");
			}
		});
		Button size = new Button(getContext());
		size.setText("画面");
		size.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeVideoLayout();
			}
		});
		for (Button b : new Button[] { board, size }) {
			b.setTextColor(Color.WHITE);
			b.setBackgroundColor(Color.TRANSPARENT);
			bar.addView(b);
		}
		addView(bar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/** Tells the listener the current orientation, then takes the other one as current. */
	public void changeBoard() {
		if (boardChangeListener != null) {
			if (landscape) {
				boardChangeListener.onLandscape();
			} else {
				boardChangeListener.onPortrait();
			}
		}
		landscape = !landscape;
	}

	/** Moves to the next of the four video layouts and reports it. */
	public void changeVideoLayout() {
		// From the start the sequence is 2, 3, 0, 1 and then repeats; the modulo keeps it within 0
		// to 3.
		videoLayout = (videoLayout + 1) % 4;
		if (videoChangeListener != null) {
			videoChangeListener.onVideoChange(videoLayout);
		}
	}

	public void setOnBoardChangeListener(OnBoardChangeListener l) {
		boardChangeListener = l;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener l) {
		videoChangeListener = l;
	}

	public void setOnPreNextListener(final OnPreNextListener l) {
		// The platform method takes the next listener first and the previous one second, matching
		// the order here.
		setPrevNextListeners(new View.OnClickListener() {
			public void onClick(View v) {
				l.onNext();
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				l.onPreviou();
			}
		});
	}
}
