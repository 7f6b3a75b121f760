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


		// Attribute 0 is the icon; without it ic_launcher is shown.
		imgIcon.setImageResource(a.getResourceId(
                0, R.drawable.ic_launcher));

		tvName = new TextView(context);
		tvName.setText(a.getString(3));
		tvName.setGravity(Gravity.CENTER);
		// Index 5 gives the text size, default 10.
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(
                5, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                        context.getResources().getDisplayMetrics())));

		textColor = a.getColor(4,
				context.getResources().getColor(R.color.white))
				| a.getInteger(4,
						context.getResources().getColor(R.color.white));
		tvName.setTextColor(textColor);

		// Icon width and height come from indexes 1 and 2, default 30 px each.
		addView(imgIcon, new LayoutParams(a.getLayoutDimension(
				1, 30), a
				.getLayoutDimension(2, 30)));

		addView(tvName, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// 操作完毕调用TypedArray的recycle()方法
        a.recycle();

	}
}
