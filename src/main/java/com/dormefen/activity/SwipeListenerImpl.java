package com.dormefen.activity;

/**
 * Swipe start and end need no action.
 */
class SwipeListenerImpl implements com.baoyz.swipemenulistview.i {
    final MainActivity activity;

    SwipeListenerImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {
    }

    @Override
    public void b(int position) {
    }
}
