package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each new row.
 */
public interface SwipeMenuCreator {

	/**
	 * Called once for each new row view, not for each position; reused rows keep their menu.
	 */
	void create(SwipeMenu menu);

}
