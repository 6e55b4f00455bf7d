/*
 * A SeekBar subclass that can only be built from XML attributes, and that declares its own
 * listener interface whose three callbacks receive a VerticalSeekBar rather than a plain SeekBar.
 */
package com.talneren.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar with its own change listener type, which reports this class.
 */
public class VerticalSeekBar extends SeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
