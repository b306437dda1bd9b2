/*
 * Row cache stored as the view tag, holding the row's text view.
 */
package com.dormefen.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView textView;
}
