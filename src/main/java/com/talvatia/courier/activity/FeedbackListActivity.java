/*
 * Lists the courier's feedback entries in a pull-down list and opens the details of a tapped
 * entry. loadData posts the query, and onResume calls it, so the list refreshes each time the
 * screen comes back to the front, for example after adding an entry. onRequestSuccess parses the
 * feedback nodes into the adapter and ends the pull-down state. The right title button starts the
 * empty-cabinet search with its "EmptyCabinet" extra set to false.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.FeedbackModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.FeedbackAdapter;
import app.network.ApiClient;
import app.util.DataUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 问题反馈列表
 */
public class FeedbackListActivity extends PullDownListViewActivity {
    public FeedbackAdapter feedbackAdapter;

    @Override
    public void loadData() {
        // The query carries only the base versioned parameters.
        HashMap<String, String> params = ApiClient.newVersionParams();
        ApiClient.postXml(HttpUri.KDY_HOST_FEEDBACK_QRY, params, this);

    }

    @Override
    public void initContent() {
        super.initContent();
        setTitle("问题反馈");
        setLeftVisible(true);
        setRightTitle("新增反馈");
        feedbackAdapter = new FeedbackAdapter(this);
        // listView is inherited; super.initContent runs before it is used here.
        listView.setAdapter(feedbackAdapter);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(this, EmptyCabinetSearchActivity.class);
        intent.putExtra("EmptyCabinet", false);
        startActivity(intent);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData result) {
        super.onRequestSuccess(uri, result);

        //加载已有的反馈记录
        List<FeedbackModel> feedbacks = DataUtils.toBeanList(DataUtils.getMapValue(
                result, "feedbacks", "feedback"), FeedbackModel.class);
        // On an empty result, the no-data view is shown and the adapter is given the empty list.
        if(feedbacks.size() > 0){
            findViewById(R.id.no_data_show).setVisibility(View.GONE);
            feedbackAdapter.setFeedbacks(feedbacks);
        }else{
            findViewById(R.id.no_data_show).setVisibility(View.VISIBLE);
            feedbackAdapter.setFeedbacks(feedbacks);
        }
        // Ends the pull-down refresh after the adapter has been updated.
        finishLoad();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_problem_feedback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FeedbackDetailsActivity.class);
        // position - 1 turns the list row into an adapter index, so row 1 opens item 0. The model
        // is passed as "_model", which FeedbackDetailsActivity reads.
        intent.putExtra("_model", (FeedbackModel) feedbackAdapter.getItem(position - 1));
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }
}
