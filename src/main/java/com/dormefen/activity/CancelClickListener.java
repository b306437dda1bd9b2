/*
 * Handles the negative button of the add-phrase dialog. It saves nothing and only hides the soft
 * keyboard that showAddDialog forced open.
 */
package com.dormefen.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;
    private final EditText editText;

    CancelClickListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.hideKeyboard(editText);
    }
}
