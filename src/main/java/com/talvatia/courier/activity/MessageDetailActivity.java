/*
 * Shows one notice passed in the "_model" extra, with its title, body text and an optional image,
 * and opens a full-size preview when the image is tapped. A notice that is still unread is
 * recorded as read in ReadStateStore when it is displayed.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvatia.courier.R;
import com.talvatia.courier.model.MessageModel;
import com.talvatia.courier.view.CustomEditText;

import app.util.ReadStateStore;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
	public MessageModel message;
	public TextView titleText;
	public CustomEditText contentText;
	public ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
	}

	@Override
	public void initContent() {
		setTitle("消息详细");
		setLeftVisible(true);
		Intent intent = getIntent();
		// The extra must be present; the list screen puts the tapped MessageModel here before the
		// row is marked read in memory.
		message = (MessageModel) intent.getSerializableExtra("_model");
		// 将本地消息状态设置为已读
		if(!message.noticeReadStat){
			ReadStateStore.saveReadState(message.noticeId, "1");
		}
		titleText = (TextView) findViewById(R.id.msgTitleTv);
		contentText = (CustomEditText) findViewById(R.id.msgContentTv);
		titleText.setText(message.title);
		contentText.setText(message.content);
		imageView = (ImageView) findViewById(R.id.msgImageIv);
		imageView.setOnClickListener(this);
		if(message.imgShow){
			imageView.setVisibility(View.VISIBLE);
			// With imgShow set but no URL, the view stays visible with its layout content and
			// nothing is loaded.
			if(message.imgUrl == null || "".equals(message.imgUrl)){
				return;
			}
			Glide
					.with(this)
					.load(message.imgUrl).placeholder(R.drawable.default_picture)
					.error(R.drawable.error_picture)
					.into(imageView);
		}else{
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.msgImageIv://图片放大
				Intent intent = new Intent();
				intent.setClass(MessageDetailActivity.this, ImagePreviewActivity.class);
				intent.putExtra("pictrueUrl", message.imgUrl);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
