// Stand-in for the PullToRefresh library: a vertical wrapper around a refreshable view with a
// label at each end. A drag past the touch slop that starts with the view at its top (down) or at
// its bottom (up) shows that end's label and, on release, calls the listener for the mode.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY; this stub has only the three
	 * pull modes.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_FROM_END;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView headerLabel;
	private final TextView footerLabel;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	private boolean readyForStart, readyForEnd;
	private Mode pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// the layout's ptrMode attribute (an attr of the app's resources) sets the starting mode
		int attr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		if (attrs != null && attr != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
			mode = Mode.values()[a.getInt(0, 0)];
			a.recycle();
		}
		headerLabel = createLabel(context, "下拉刷新...");
		footerLabel = createLabel(context, "上拉刷新...");
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 20, 0, 20);
		label.setText(text);
		label.setVisibility(GONE);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Children declared in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == headerLabel || child == refreshableView || child == footerLabel) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) refreshableView).addView(child, index, params);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			readyForStart = mode.permitsPullFromStart() && isReadyForPullStart();
			readyForEnd = mode.permitsPullFromEnd() && isReadyForPullEnd();
			pulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (readyForStart && dy > touchSlop) {
				pulling = Mode.PULL_FROM_START;
			} else if (readyForEnd && -dy > touchSlop) {
				pulling = Mode.PULL_FROM_END;
			} else {
				pulling = null;
			}
			headerLabel.setVisibility(pulling == Mode.PULL_FROM_START ? VISIBLE : GONE);
			footerLabel.setVisibility(pulling == Mode.PULL_FROM_END ? VISIBLE : GONE);
			break;
		case MotionEvent.ACTION_CANCEL:
			pulling = null;
			onRefreshComplete();
			break;
		}
		super.dispatchTouchEvent(ev);
		// The listener fires on release after any drag past the touch slop, whereas the library
		// refreshes only when pulled past the header's height and then shows its refreshing state.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulling != null) {
			currentMode = pulling;
			pulling = null;
			callRefreshListener();
		}
		return true;
	}

	private void callRefreshListener() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (currentMode == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** The end of the last pull. */
	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** Hides the labels shown since the pull. */
	public final void onRefreshComplete() {
		// Only hides the labels; the library also leaves its refreshing state and scrolls the
		// header back.
		headerLabel.setVisibility(GONE);
		footerLabel.setVisibility(GONE);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return pullLabel -> {
			if (includeStart) {
				headerLabel.setText(pullLabel);
			}
			if (includeEnd) {
				footerLabel.setText(pullLabel);
			}
		};
	}
}
