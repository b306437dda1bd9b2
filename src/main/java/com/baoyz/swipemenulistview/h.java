package com.baoyz.swipemenulistview;

/**
 * Callback for a tap on a swipe-menu item: the row position, its menu, and the item index within
 * that menu.
 */
public interface h {

	void a(int position, a menu, int index);

}
