/*
 * Swipe start and end callbacks for the phrase list. Both are empty, so swiping a row changes no
 * activity state.
 */
package com.dormefen.activity;

import com.baoyz.swipemenulistview.OnSwipeListener;

class SwipeListenerImpl implements OnSwipeListener {
    final MainActivity activity;

    SwipeListenerImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeStart(int position) {
    }

    @Override
    public void onSwipeEnd(int position) {
    }
}
