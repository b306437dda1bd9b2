/*
 * Callback contract that receives the row position, that row's swipe menu and the index of the
 * tapped menu item.
 */
package com.baoyz.swipemenulistview;

public interface OnMenuItemClickListener {

	void onMenuItemClick(int position, SwipeMenu menu, int index);

}
