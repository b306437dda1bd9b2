/*
 * Dismisses the phrase popup on any touch of the view it is set on, after first showing the open
 * button again. Returning false leaves the touch for other handlers.
 */
package com.dormefen.activity;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class TouchDismissListener implements View.OnTouchListener {
    final MainActivity activity;
    private final PopupWindow popupWindow;

    TouchDismissListener(MainActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.leftButton.setVisibility(View.VISIBLE);
        popupWindow.dismiss();
        return false;
    }
}
