/*
 * Builds a horizontal icon-and-label row in code from the editTextView attributes, without
 * inflating a layout. The icon is added first and the centered label second, both sized from
 * attributes with fixed fallbacks.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.courier.R;

public class EditTextView extends LinearLayout {

	private ImageView imgIcon;
	private TextView tvName;
	private int textColor;

	public EditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 读取布局文件中声明的自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.editTextView);

		imgIcon = new ImageView(context);


		// Without an icon, ic_launcher is shown.
		imgIcon.setImageResource(a.getResourceId(
                R.styleable.editTextView_etvIcon, R.drawable.ic_launcher));

		tvName = new TextView(context);
		tvName.setText(a.getString(R.styleable.editTextView_etvText));
		tvName.setGravity(Gravity.CENTER);
		// The text size defaults to 10.
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(
                R.styleable.editTextView_etvTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                        context.getResources().getDisplayMetrics())));

		// The color is the bitwise OR of the attribute read as a color and as an integer, both
		// defaulting to white; for a plain color value both reads match, so the OR leaves it
		// unchanged.
		textColor = a.getColor(R.styleable.editTextView_etvTextColor,
				context.getResources().getColor(R.color.white))
				| a.getInteger(R.styleable.editTextView_etvTextColor,
						context.getResources().getColor(R.color.white));
		tvName.setTextColor(textColor);

		// Icon width and height default to 30 px each.
		addView(imgIcon, new LayoutParams(a.getLayoutDimension(
				R.styleable.editTextView_etvIconWidth, 30), a
				.getLayoutDimension(R.styleable.editTextView_etvIconHeight, 30)));

		addView(tvName, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// 操作完毕调用TypedArray的recycle()方法
        a.recycle();

	}
}
