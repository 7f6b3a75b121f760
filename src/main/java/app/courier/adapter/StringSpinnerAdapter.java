/*
 * Spinner adapter over a fixed String array. It draws the drop-down entries as gray text on white,
 * while the closed spinner's selected item is drawn at size 1 in a transparent colour so that it
 * does not show.
 */
package app.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;

public class StringSpinnerAdapter extends ArrayAdapter {

	public Context context;

	public String[] items;

	public StringSpinnerAdapter(Context context, String[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		this.context = context;
		this.items = objects;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
		}
		// Background, text and colour are set on every call because convertView may be a recycled
		// view.
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setBackgroundColor(context.getResources().getColor(R.color.white));
		// Reads from the array passed to the constructor, so position must index into it.
		tv.setText(items[position]);
		tv.setTextColor(context.getResources().getColor(R.color.gray_33));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
		tv.setText(items[position]);
		// Size 1 together with the transparent colour below hides the selected text while the view
		// still takes its place.
		tv.setTextSize(1.0f);
		// 设置显示当前选项的TextView的属性
		tv.setTextColor(Color.TRANSPARENT);
		return convertView;
	}

}
