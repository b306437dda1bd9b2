/*
 * Handles the positive button of the add-phrase dialog. It hides the keyboard, stores non-blank
 * text as a new phrase with a random UUID, then reloads the activity's shared list from storage
 * and refreshes the adapter.
 */
package com.dormefen.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.dormefen.entity.UsedTextSpeaking;

import java.util.List;
import java.util.UUID;

class AddTextClickListener implements android.content.DialogInterface.OnClickListener {
    final MainActivity activity;
    private final EditText editText;

    AddTextClickListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.hideKeyboard(editText);
        // Text made only of spaces, such as "   ", is dropped and nothing is saved.
        if (TextUtils.isEmpty(editText.getText()) || "".equals(editText.getText().toString().trim())) {
            return;
        }
        UsedTextSpeaking speaking = new UsedTextSpeaking();
        speaking.setUsedText(editText.getText().toString());
        speaking.setUUID(UUID.randomUUID().toString());

        activity.storage.insert(speaking);

        // The list is cleared and refilled from storage in place, because the adapter holds this
        // same list object.
        activity.usedTexts.removeAll(activity.usedTexts);
        List<UsedTextSpeaking> ts = activity.storage.queryAll(UsedTextSpeaking.class);
        activity.usedTexts.addAll(ts);

        activity.adapter.notifyDataSetChanged();
    }
}
