/*
 * Monthly bill screen: a spinner of recent months drives a request for one month's charges, and
 * the response fills count labels and a four-slice pie chart of amounts. A selection writes its
 * label into timeView, requestMonthBill rebuilds the month key from that label, and
 * onRequestSuccess renders the reply. The label in timeView is the only state passed from
 * selection to request.
 */
package com.talvatia.courier.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.view.PieChartView;

import app.courier.adapter.StringSpinnerAdapter;
import app.network.ApiClient;
import app.util.DateUtils;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 月账单
 */
public class BillByMonthActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    public TextView timeView;
    public TextView totalConsumeView;
    public TextView contractNumView;
    public TextView sendMsgView;
    public TextView packageDeliverView;
    public TextView boxOrderView;
    /**
     * Month labels from DateUtils, indexed by spinner position in onItemSelected.
     */
    public String[] monthLabels;
    public PieChartView pieChart;

    @Override
    public void initContent() {
        setTitle("月账单");
        setLeftVisible(true);
        timeView = (TextView) findViewById(R.id.timeTv);
        totalConsumeView = (TextView) findViewById(R.id.totalConsumeTv);
        contractNumView = (TextView) findViewById(R.id.contractNumTv);
        sendMsgView = (TextView) findViewById(R.id.sendMsgTv);
        packageDeliverView = (TextView) findViewById(R.id.packageDeliverTv);
        boxOrderView = (TextView) findViewById(R.id.boxOrderTv);
        Spinner spinner = (Spinner) findViewById(R.id.monthSp);
        monthLabels = DateUtils.getRecentMonths(6);
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(this, monthLabels);
        spinner.setAdapter(adapter);
        // The spinner reports its first selection once laid out, which loads the first month
        // without any extra call.
        spinner.setOnItemSelectedListener(this);
        pieChart = (PieChartView) findViewById(R.id.pieChart);
        pieChart.setSolid(true);
    }

    private void requestMonthBill() {
        Map<String, String> params = ApiClient.newParams();
        // Removes every 年 and 月 character from the label, so only the rest of the label's
        // characters remain as the chargeMonth key.
        String month = timeView.getText().toString().replaceAll("年", "").replaceAll("月", "");
        params.put("chargeMonth", month);
        // This activity is the callback, so the reply arrives in onRequestSuccess below, and
        // failures use the base handling.
        ApiClient.postXml(HttpUri.KDY_MONTH_CHARGE_BILL, params, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through the base setContentView, so the title layout and initContent setup run
        // before any selection.
        setContentView(R.layout.act_bill_month);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        timeView.setText(monthLabels[position]);
        requestMonthBill();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData result) {
        // The base call closes the loading dialog before the views are filled.
        super.onRequestSuccess(uri, result);
        String contractNum = result.getText("contractSuccessNumMonth");
        String sendMsgNum = result.getText("smsSendNumMonth");
        String packageDeliverNum = result.getText("pkgPushNumMonth");
        String orderNum = result.getText("bookSuccessNumMonth");
        totalConsumeView.setText(String.format("%s元", TextFormatUtil.formatMoney(result.getText("chargeAmtMonth"))));
        // Counts that are missing or empty are shown as 0 rather than a blank.
        contractNumView.setText(String.format("承包箱格: %s列", TextUtils.isEmpty(contractNum) ? "0" : contractNum));
        sendMsgView.setText(String.format("重发短信: %s条", TextUtils.isEmpty(sendMsgNum) ? "0" : sendMsgNum));
        packageDeliverView.setText(String.format("包裹投递: %s个", TextUtils.isEmpty(packageDeliverNum) ? "0" : packageDeliverNum));
        boxOrderView.setText(String.format("箱格预订: %s个", TextUtils.isEmpty(orderNum) ? "0" : orderNum));

        // 饼图
        List<PieChartView.PieData> pieDatas = new ArrayList<PieChartView.PieData>();
        // Amounts are formatted first and then parsed as floats, so a formatted value that is not
        // numeric throws NumberFormatException here.
        float sendMsgAmt = Float.parseFloat(TextFormatUtil.formatMoney(result.getText("smsSendAmtMonth")));
        float contractAmt = Float.parseFloat(TextFormatUtil.formatMoney(result.getText("contractSuccessAmtMonth")));
        float packageDeliverAmt = Float.parseFloat(TextFormatUtil.formatMoney(result.getText("pkgPushAmtMonth")));
        float orderAmt = Float.parseFloat(TextFormatUtil.formatMoney(result.getText("bookSuccessAmtMonth")));
        PieChartView.PieData sendMsgData = new PieChartView.PieData("1", "重发短信", sendMsgAmt, Color.parseColor("#7ABCBC"));
        PieChartView.PieData contractData = new PieChartView.PieData("2", "箱格承包", contractAmt, Color.parseColor("#FFCCCC"));
        PieChartView.PieData packageDeliverData = new PieChartView.PieData("3", "包裹投递", packageDeliverAmt, Color.parseColor("#9BDDBC"));
        PieChartView.PieData orderData = new PieChartView.PieData("4", "箱格预订", orderAmt, Color.parseColor("#2ABAD2"));
        // List order sets the order of the slices, starting with box contracts even though that
        // slice's id is 2.
        pieDatas.add(contractData);
        pieDatas.add(sendMsgData);
        pieDatas.add(packageDeliverData);
        pieDatas.add(orderData);
        pieChart.setDatas(pieDatas);
    }
}
