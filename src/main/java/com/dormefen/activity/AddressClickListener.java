/*
 * On a click, opens the clicked TextView's text as a URI with an ACTION_VIEW intent started from
 * the settings activity.
 */
package com.dormefen.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the about dialog's web address in a browser.
 */
class AddressClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AddressClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must be a TextView, and its text is used as the address just as it is.
        Uri address = Uri.parse(((TextView) view).getText().toString());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, address));
    }
}
