/*
 * Provides a row with a hint-labelled button and an arrow button that report clicks to one
 * listener. The layout is inflated only when XML attributes are present, so the view must come
 * from a layout file for its text methods to have a button.
 */
package com.talvatia.courier.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvatia.courier.R;

public class ArrowButtonView extends LinearLayout implements View.OnClickListener {

	private Button tvName;
	
	private OnArrowBtnClickListener onArrowClickListener;

	public ArrowButtonView(Context context) {
		super(context);

		initView(context, null);
	}

	public ArrowButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	void initView(Context context, AttributeSet attrs) {
		if (attrs != null) {
			// 读取布局文件中声明的自定义属性
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.arrowEditView);

			LayoutInflater.from(getContext()).inflate(
					R.layout.view_arrow_btn_layout, this);

			// The button uses the id edit_text from view_arrow_btn_layout, and the hint comes from
			// the shared arrowHint attribute.
			tvName = (Button) findViewById(R.id.edit_text);
			// The arrowEditView styleable is shared with ArrowEditView.
			String hint = a.getString(R.styleable.arrowEditView_arrowHint);

			tvName.setHint(hint);

			// 操作完毕调用TypedArray的recycle()方法
			a.recycle();

			findViewById(R.id.arrow_btn).setOnClickListener(this);
			// Both the arrow and the text button route to onClick, so either one triggers the
			// listener with this whole view.
			tvName.setOnClickListener(this);
		}
	}

	public void setText(CharSequence text) {
		tvName.setText(text);
	}

	public void setText(int text) {
		tvName.setText(text);
	}

	public CharSequence getHint() {
		return tvName.getHint();
	}
	public boolean isVail(){
		
		// True when the button shows at least one character.
		return tvName.getText()!=null&&tvName.getText().length()>0;
	}
	
	public void showError(){
		// Reuses the hint text as the error message shown on the button.
		tvName.setError(getHint());
	}

	@Override
	public void onClick(View v) {
		
		if(onArrowClickListener!=null){
			onArrowClickListener.onArrowBtnClick(this);
		}
	}

	public void setOnArrowClickListener(OnArrowBtnClickListener onArrowClickListener) {
		this.onArrowClickListener = onArrowClickListener;
	}

	public interface OnArrowBtnClickListener{

		void onArrowBtnClick(ArrowButtonView view);
	}
	
	
}
