package com.dormefen.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Back key closes the popup and restores the open button; the button also comes back whenever the
 * popup is dismissed, as by the popup window's own Back handling.
 */
class KeyDismissListener implements View.OnKeyListener, PopupWindow.OnDismissListener {
    final MainActivity activity;
    private final PopupWindow popupWindow;

    KeyDismissListener(MainActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
            activity.leftButton.setVisibility(View.VISIBLE);
            popupWindow.dismiss();
        }
        // Not consumed, so the key still reaches other handlers.
        return false;
    }

    @Override
    public void onDismiss() {
        activity.leftButton.setVisibility(View.VISIBLE);
    }
}
