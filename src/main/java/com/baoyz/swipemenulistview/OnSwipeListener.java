package com.baoyz.swipemenulistview;

/**
 * Told of a row's position when a horizontal swipe on it starts and when it ends.
 */
public interface OnSwipeListener {

	/**
	 * Start is sent once per gesture, when sideways movement passes the touch slop. End is sent on
	 * lift or cancel.
	 */
	void onSwipeStart(int position);

	void onSwipeEnd(int position);

}
