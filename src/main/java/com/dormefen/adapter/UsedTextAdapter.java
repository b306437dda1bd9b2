/*
 * Shows each saved phrase's text in a list row, reading straight from the list it was built over.
 * Changes to that list appear only after notifyDataSetChanged or after a new adapter is set.
 */
package com.dormefen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormefen.R;
import com.dormefen.entity.UsedTextSpeaking;

import java.util.List;

public class UsedTextAdapter extends BaseAdapter {
	
	private List<UsedTextSpeaking> items;
	private LayoutInflater inflater;
	
	public UsedTextAdapter(List<UsedTextSpeaking> list,Context context){
		this.items=list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return items!=null ? items.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the phrase. Callers look the phrase up in usedTexts by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only once for each
		// inflated row.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dialog_cell, null);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		UsedTextSpeaking item = items.get(position);
		
		holder.textView.setText(item.getUsedText());
		
		return convertView;
	}

}
