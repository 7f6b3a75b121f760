/*
 * Lets the courier file a feedback entry for an empty-cabinet record passed as "_model".
 * initContent shows the cabinet's area name and requests the list of problem types, and
 * onRequestSuccess fills the spinner with their display values. On submit, submitFeedback maps the
 * chosen text back to its key, checks the description and posts the entry. A successful post sets
 * RESULT_OK and closes the screen, so a caller that started it for a result learns that an entry
 * was added.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.EmptyCabinetModel;
import com.talvatia.courier.model.ProblemTypeModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.DataUtils;

import java.util.List;
import java.util.Map;

/**
 * 新增问题反馈
 */
public class FeedbackAddedActivity extends BaseActivity implements View.OnClickListener {
    public TextView villageNameView;
    public Spinner problemSpinner;
    public EditText describeEditText;
    public EmptyCabinetModel cabinet;
    /**
     * Problem types from the last key-value query. This stays null until that reply arrives, so a
     * submit made earlier finds no key and shows the type prompt.
     */
    public List<ProblemTypeModel> problemTypes;
    public Button submitButton;

    /**
     * 向服务器请求问题类型
     */
    private void requestProblemTypes() {
        Map<String, String> params = ApiClient.newVersionParams();
        // keyTp is "1" for this query, and the reply is read as ProblemTypeModel items.
        params.put("keyTp", "1");
        ApiClient.postXml(HttpUri.KDY_KEY_VAL_PAIR_QRY, params, this);
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        String feedbackTypeKey = null;
        // Matches the spinner's selected text against each type's val and takes the first match's
        // key. If two types share a label, the earlier key wins.
        for (int i = 0; problemTypes != null && i < problemTypes.size(); i++) {
            if (TextUtils.equals(problemSpinner.getSelectedItem().toString(), problemTypes.get(i).val)) {
                feedbackTypeKey = problemTypes.get(i).key;
                break;
            }
        }
        if (TextUtils.isEmpty(feedbackTypeKey)) {
            showToast("请选择问题类型");
            return;
        }
        String desc = describeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            showToast("请输入问题描述");
            return;
        }

        Map<String, String> params = ApiClient.newVersionParams();
        params.put("areaNo", cabinet.areaNo);
        params.put("hostId", cabinet.hostId);
        params.put("feedbackTp", feedbackTypeKey);
        params.put("feedbackMsg", desc);
        // Posts area number, host id, type key and the trimmed description; on success
        // onRequestSuccess sees KDY_HOST_FEEDBACK_ADD.
        ApiClient.postXml(HttpUri.KDY_HOST_FEEDBACK_ADD, params, this);
    }

    /**
     * 显示小区名称
     */
    private void showVillageName() {
        // Without a cabinet extra, the area name view keeps its layout text.
        if (cabinet != null) {
            villageNameView.setText(cabinet.areaNm);
        }
    }

    @Override
    public void initContent() {
        setTitle("填写内容");
        setLeftVisible(true);

        //从空柜模型获取
        cabinet = (EmptyCabinetModel) getIntent().getSerializableExtra("_model");
        villageNameView = (TextView) findViewById(R.id.villageNameTv);
        problemSpinner = (Spinner) findViewById(R.id.problemSp);
        describeEditText = (EditText) findViewById(R.id.describeEt);
        submitButton = findClickableView(R.id.submit_btn);
        showVillageName();
        requestProblemTypes();
    }

    @Override
    public void onClick(View v) {
        // Only submit_btn is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.submit_btn:
                submitFeedback();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData result) {
        super.onRequestSuccess(uri, result);
        switch (uri) {
            case KDY_KEY_VAL_PAIR_QRY:     //获取问题类型
                // Reads the datas/data nodes into ProblemTypeModel beans, then copies each val
                // into a string array in the same order. This keeps spinner index i matched to
                // problemTypes index i.
                problemTypes = DataUtils.toBeanList(DataUtils.getMapValue(
                        result, "datas", "data"), ProblemTypeModel.class);
                String[] problems = new String[problemTypes.size()];
                for (int i = 0; i < problemTypes.size(); i++) {
                    problems[i] = problemTypes.get(i).val;
                }
                ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, problems);
                problemSpinner.setAdapter(adapter);
                break;
            case KDY_HOST_FEEDBACK_ADD:
                showToast("已提交");
                // RESULT_OK tells a caller that started this screen for a result that an entry was
                // added.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback_added);
    }
}
