/*
 * Shows one feedback entry passed as "_model": its area, problem type, message and creation time,
 * plus the reply state. fillFeedbackDetails picks the reply display from feedbackSt. Status 1
 * shows the reply text and time with the tv_1 view visible. Status 0 hides tv_1 and shows a
 * waiting hint in dark orange. Any other status leaves the reply views as the layout set them.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.FeedbackModel;

/**
 * 问题反馈详情
 */
public class FeedbackDetailsActivity extends BaseActivity {
    public TextView replyContentView;
    public TextView replyTimeView;
    public TextView villageView;
    public TextView problemTypeView;
    public TextView feedbackContentView;
    public TextView feedbackTimeView;

    public FeedbackModel feedback;

    /**
     * 显示问题反馈详情数据
     */
    private void fillFeedbackDetails() {
        // A missing extra leaves every view as laid out.
        if (feedback != null) {
            if (feedback.feedbackSt == 1) {
                replyContentView.setText(feedback.feedbackReply);
                replyTimeView.setText(feedback.updTs);
                findViewById(R.id.tv_1).setVisibility(View.VISIBLE);
            } else if (feedback.feedbackSt == 0) {
                findViewById(R.id.tv_1).setVisibility(View.GONE);
                // A hint is drawn only while the view has no text.
                replyContentView.setHint("管理人员了解情况后会第一时间回复您，请耐心等待");
                replyContentView.setHintTextColor(getResources().getColor(R.color.darkorange));
                replyTimeView.setText("");
            }
            villageView.setText(feedback.areaNm);
            problemTypeView.setText(feedback.feedbackTpDesc);
            feedbackContentView.setText(feedback.feedbackMsg);
            feedbackTimeView.setText(feedback.crtTs);
        }
    }

    @Override
    public void initContent() {
        setTitle("详情");
        setLeftVisible(true);
        // The model is read before the views are found, and fillFeedbackDetails runs last, once
        // every view field is assigned.
        feedback = (FeedbackModel) getIntent().getSerializableExtra("_model");
        replyContentView = (TextView) findViewById(R.id.replyContentTv);
        replyTimeView = (TextView) findViewById(R.id.replyTimeTv);
        villageView = (TextView) findViewById(R.id.villageTv);
        problemTypeView = (TextView) findViewById(R.id.problemTypeTv);
        feedbackContentView = (TextView) findViewById(R.id.feedbackContentTv);
        feedbackTimeView = (TextView) findViewById(R.id.feedbackTimeTv);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fillFeedbackDetails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback_details);
    }
}
