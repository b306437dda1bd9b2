/*
 * Handles taps on a row's swipe menu. Index 0, the only item SwipeMenuCreatorImpl adds, deletes
 * that row's phrase.
 */
package com.dormefen.activity;

import com.baoyz.swipemenulistview.OnMenuItemClickListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.dormefen.adapter.UsedTextAdapter;
import com.dormefen.entity.UsedTextSpeaking;

class MenuItemClickHandler implements OnMenuItemClickListener {
    final MainActivity activity;

    MenuItemClickHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                UsedTextSpeaking usedText = activity.usedTexts.get(position);
                // Storage is removed first by the phrase's UUID, then the in-memory row only if that
                // worked, keeping both in step.
                if (!activity.storage.delete(UsedTextSpeaking.class, "UUID", usedText.getUUID()))
                    break;

                // A new adapter is built over the same shared list and set on the list view, which
                // redraws the rows without the deleted one.
                activity.usedTexts.remove(position);
                activity.adapter = new UsedTextAdapter(activity.usedTexts, activity.getBaseContext());
                activity.menuListView.setAdapter(activity.adapter);
                break;
        }

    }
}
