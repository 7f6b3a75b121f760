/*
 * Wraps an inflated EditText with an arrow button whose clicks go to one listener. As in
 * ArrowButtonView, nothing is inflated without XML attributes, so tvName is set only when the view
 * comes from a layout file.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvatia.courier.R;

public class ArrowEditView extends LinearLayout implements View.OnClickListener {

	private EditText tvName;
	
	private OnArrowClickListener onArrowClickListener;

	public ArrowEditView(Context context) {
		super(context);

		initView(context, null);
	}

	public ArrowEditView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// 读取布局文件中声明的自定义属性
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.arrowEditView);

			LayoutInflater.from(getContext()).inflate(
					R.layout.view_arrow_layout, this);

			tvName = (EditText) findViewById(R.id.edit_text);
			// Read as in ArrowButtonView.
			String hint = a.getString(R.styleable.arrowEditView_arrowHint);

			tvName.setHint(hint);

			// 操作完毕调用TypedArray的recycle()方法
			a.recycle();

			// Only the arrow is wired here; taps on the text field itself do not reach the
			// listener.
			findViewById(R.id.arrow_btn).setOnClickListener(this);
		}
	}

	public void setText(CharSequence text) {
		tvName.setText(text);
	}

	public void setText(int text) {
		tvName.setText(text);
	}

	@Override
	public void onClick(View v) {
		
		if(onArrowClickListener!=null){
			// Passes this whole view, not the arrow button, so the listener can tell which row was
			// clicked.
			onArrowClickListener.onArrowClick(this);
		}
	}

	public void setOnArrowClickListener(OnArrowClickListener onArrowClickListener) {
		this.onArrowClickListener = onArrowClickListener;
	}

	public interface OnArrowClickListener{

		void onArrowClick(View view);
	}
}
