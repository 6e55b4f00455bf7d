// Stand-in for the PullToRefresh library: the label shown at a pulled end.
package com.handmark.pulltorefresh.library;

/**
 * The library's interface also sets release and refreshing labels, drawables and typeface; this
 * stub has only the pull label.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);
}
