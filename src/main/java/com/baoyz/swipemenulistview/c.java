package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each new row.
 */
public interface c {

	void a(a menu);

}
