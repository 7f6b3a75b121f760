/*
 * Lets the user pick one contract option for a cabinet host and then create a charge order for it.
 * initContent reads the BoxModel and request-URI extras, picks the button label and adapter mode,
 * and wires the list and agreement clicks. onResume runs queryContracts, and onRequestSuccess
 * sends the list reply into onContractsLoaded, which fills contractBoxModels and selects the first
 * entry through selectContractAt. The order reply opens PayChooseActivity. selectedContractModel
 * is shared by the list click, the next button and the payment hand-off, and it must be set before
 * the order is posted.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ContractBoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.pay.PayChooseActivity;

import app.courier.adapter.ContractBoxAdapter;
import app.network.ApiClient;
import app.util.NavigationHelper;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscountContractActivity extends BaseActivity implements View.OnClickListener {

    public ContractBoxAdapter contractAdapter;
    public BoxModel boxModel;
    public String requestUri;
    public List<ContractBoxModel> contractBoxModels;
    /**
     * One map reused for every request and cleared before each post, so the contract query and the
     * order creation never carry each other's keys.
     */
    public HashMap<String, String> requestParams;
    /**
     * The entry shown in the summary views and posted by the next button; it is set to null when a
     * reply holds no contracts.
     */
    public ContractBoxModel selectedContractModel;

    public Button nextButton;
    public TextView villageTv, addressTv, contractNumTv, contractAmountTv, contractCycleTv, totalAmountTv, totalAmountNewTv, contractCycleNewTv, avvertTv;
    public TextView couponPromptTv;
    public ListView contractListView;
    public ScrollView scrollView;
    public View amountLine, cycleLine;
    /**
     * UNSPECIFIED spec built once and used to measure the old-value text views at their natural
     * width, which sizes the lines drawn across them.
     */
    public int measureSpec;


    @Override
    public void initContent() {
        setTitle("选择承包箱格");
        setLeftVisible(true);

        // Both extras are needed: boxModel supplies the names shown below and the hostId for
        // queryContracts, and requestUri decides the mode and which query is posted.
        boxModel = (BoxModel) getIntent().getSerializableExtra("_model");
        requestUri = getIntent().getStringExtra("http_uri");
        nextButton = (Button) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        requestParams = ApiClient.newParams();

        contractBoxModels = new ArrayList<>();

        villageTv = (TextView) findViewById(R.id.vallage);
        addressTv = (TextView) findViewById(R.id.address);
        couponPromptTv = (TextView) findViewById(R.id.coupon_prompt);
        contractNumTv = (TextView) findViewById(R.id.contractNum_tv);
        contractListView = (ListView) findViewById(R.id.contract_lv);

        scrollView = (ScrollView) findViewById(R.id.scroollView);
        //解决ListView与ScrollView的滑动冲突
        contractListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // Only this exact URI means a new contract; any other value is treated as a renewal, which
        // hides the box-count row and gives the adapter the opposite flag.
        if ("qryHostContractInCharge".equals(requestUri)) {
            nextButton.setText("立即承包");
            contractAdapter = new ContractBoxAdapter(this, false);
        } else {
            nextButton.setText("立即续包");
            findViewById(R.id.contractNum_LL).setVisibility(View.GONE);
            contractAdapter = new ContractBoxAdapter(this, true);
        }

        contractListView.setAdapter(contractAdapter);

        villageTv.setText(boxModel.areaNm);
        addressTv.setText(boxModel.hostAddrShort);

        findViewById(R.id.agreement).setOnClickListener(this);

        contractListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping the row that is already selected does nothing, so the summary is not
                // rebuilt.
                if (contractAdapter.selectedPosition == position) {
                    return;
                }

                contractAdapter.selectedPosition = position;
                contractAdapter.notifyDataSetChanged();

                selectContractAt(position);
            }
        });

        contractAmountTv = (TextView) findViewById(R.id.contract_amount);
        contractCycleTv = (TextView) findViewById(R.id.contract_cycle);
        totalAmountTv = (TextView) findViewById(R.id.total_amount);
        totalAmountNewTv = (TextView) findViewById(R.id.total_amount_new);
        contractCycleNewTv = (TextView) findViewById(R.id.contract_cycle_new);
        avvertTv = (TextView) findViewById(R.id.avvert);

        cycleLine = findViewById(R.id.line_cycle);
        // Both lines stay hidden until the first selection, when adjustCycleLine and
        // adjustAmountLine show them and size them.
        cycleLine.setVisibility(View.INVISIBLE);
        amountLine = findViewById(R.id.line_amount);
        amountLine.setVisibility(View.INVISIBLE);
        measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }


    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        // The two query replies differ only in the child node that holds the list: boxList for a
        // new contract and orderList for a renewal.
        switch (uri) {
            case QRY_HOST_CONTRACT_IN_CHARGE:
                onContractsLoaded(data, data.get("boxList"));
                break;
            case QRY_USER_HOST_CONTRACT_IN_CHARGE:
                onContractsLoaded(data, data.get("orderList"));
                break;
            case CRT_ORDER_IN_CHARGE:
                String orderNo = data.getText("orderNo");
                String orderAmt = data.getText("orderAmt");

                // The order number and amount come from the reply, and the host id comes from the
                // contract that was selected when the order was posted.
                NavigationHelper.intentFor(DiscountContractActivity.this, PayChooseActivity.class).putExtra("orderNo", orderNo).putExtra("hostId", selectedContractModel.getHostId())
                        .putExtra("money", orderAmt).putExtra("vallage", boxModel.areaNm).putExtra("address", boxModel.hostAddrShort).start();
                break;
        }
    }

    /**
     * A list node that is an XmlNodeArray gives one model per child, while any other non-null node
     * is read as a single entry, for example a reply with one contract. A null node means nothing
     * is available: the selection becomes -1 and a toast tells the user.
     */
    private void onContractsLoaded(XmlNodeData data, Object orderList) {

        boxModel.bookContent = data.getText("contractDesc");
        // A description made only of spaces counts as blank and hides the prompt; otherwise each
        // '|' becomes a line break.
        if (boxModel.bookContent == null || boxModel.bookContent.trim().length() < 1) {
            couponPromptTv.setVisibility(View.GONE);
        } else {
            String formatContent = boxModel.bookContent.replace("|", "\n");
            couponPromptTv.setText(formatContent);
            couponPromptTv.setVisibility(View.VISIBLE);
        }

        contractBoxModels.clear();
        if (orderList != null) {
            if (orderList instanceof XmlNodeArray) {
                XmlNodeArray nodeArray = (XmlNodeArray) orderList;
                for (int i = 0; i < nodeArray.size(); i++) {
                    ContractBoxModel model = ContractBoxModel.parseWithMap(nodeArray.getNode(i));
                    contractBoxModels.add(model);
                }
            } else {
                XmlNodeData nodeData = (XmlNodeData) orderList;
                ContractBoxModel model = ContractBoxModel.parseWithMap(nodeData);
                contractBoxModels.add(model);
            }

            contractAdapter.setContractBoxes(contractBoxModels);
            // The selection is reset to the first entry on every load, and since onResume reloads,
            // a choice made earlier is dropped when the user comes back.
            contractAdapter.selectedPosition = 0;
            contractAdapter.notifyDataSetChanged();
            //默认选中第一个
            selectContractAt(0);
        } else {
            selectedContractModel = null;
            contractAdapter.selectedPosition = -1;
            contractAdapter.notifyDataSetChanged();
            selectContractAt(-1);
            showToast("来晚一步，箱格已被承包！");
        }
    }

    /**
     * Position -1 only resets the count label, and the amount, cycle and advert views keep their
     * last values; any other position must be a valid index into contractBoxModels.
     */
    private void selectContractAt(int position) {
        if (position == -1) {
            contractNumTv.setText("大(0)中(0)小(0)");
        } else {
            selectedContractModel = contractBoxModels.get(position);
            contractNumTv.setText(getString(R.string.box_num, String.valueOf(selectedContractModel.getContractNumBig()), String.valueOf(selectedContractModel.getContractNumMiddle()), String.valueOf(selectedContractModel.getContractNumSmall
                    ())));
            contractAmountTv.setText(TextFormatUtil.formatYuanSymbol(selectedContractModel.getContractAmt()));
            contractCycleTv.setText(TextFormatUtil.formatMonths(selectedContractModel.getOrderMonths()));
            // The line is sized right after the old cycle text is set because it measures that
            // text. The new cycle adds the free months, so 12 ordered plus 2 free shows 14 months.
            adjustCycleLine();
            contractCycleNewTv.setText(TextFormatUtil.formatMonths(selectedContractModel.getOrderMonths() + selectedContractModel.getFreeMonths()));
            totalAmountTv.setText(TextFormatUtil.formatYuanSymbol(selectedContractModel.getTotalAmt()));
            // The line is measured against totalAmt, the full price, and disCountAmt is then shown
            // as the new amount beside it.
            adjustAmountLine();
            totalAmountNewTv.setText(TextFormatUtil.formatYuanSymbol(selectedContractModel.getDisCountAmt()));
            avvertTv.setText(selectedContractModel.getMarketDoc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Both checks are needed because an empty reply leaves the position at -1 and the
                // model at null.
                if (contractAdapter.selectedPosition == -1 || selectedContractModel == null) {
                    showToast("请选择一列箱格");
                    return;
                }
                requestParams.clear();
                requestParams.put("contractSsn", selectedContractModel.getContractSsn());
                // contractTime is the same sum of ordered and free months that selectContractAt
                // displays; the numbers are sent as decimal strings.
                requestParams.put("contractTime", "" + (selectedContractModel.getOrderMonths() + selectedContractModel.getFreeMonths()));
                requestParams.put("totalAmt", "" + selectedContractModel.getTotalAmt());
                requestParams.put("disCountAmt", "" + selectedContractModel.getDisCountAmt());
                requestParams.put("orderMonths", "" + selectedContractModel.getOrderMonths());
                requestParams.put("freeMonths", "" + selectedContractModel.getFreeMonths());
                // The sign is posted as it came in the contract entry, alongside the amounts it
                // belongs to.
                requestParams.put("sign", selectedContractModel.getSign());
                ApiClient.postXml(HttpUri.CRT_ORDER_IN_CHARGE, requestParams, this);
                break;
            case R.id.agreement:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("_title", "柜子承包协议");
                intent.putExtra("_url", "http://courier-service.example/agreement.html");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_contract);
    }

    @Override
    public void onDestroy() {

        if (contractBoxModels != null) {
            contractBoxModels.clear();
            contractBoxModels = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Querying on every resume refreshes the available contracts after a return from payment
        // or the agreement page.
        queryContracts();
    }

    private void queryContracts() {
        requestParams.clear();
        requestParams.put("hostId", boxModel.hostId);
        if (requestUri.equals("qryHostContractInCharge")) {
            ApiClient.postXml(HttpUri.QRY_HOST_CONTRACT_IN_CHARGE, requestParams, this);
        } else {
            ApiClient.postXml(HttpUri.QRY_USER_HOST_CONTRACT_IN_CHARGE, requestParams, this);
        }
    }

    /**
     * Measuring with UNSPECIFIED gives the text's own width whatever the layout allows, and the
     * line is made 20 pixels wider, so text measuring 80 px gets a 100 px line. The line's parent
     * must be a RelativeLayout for the cast to succeed.
     */
    private void adjustAmountLine() {
        if (amountLine.getVisibility() == View.INVISIBLE) {
            amountLine.setVisibility(View.VISIBLE);
        }
        totalAmountTv.measure(measureSpec, measureSpec);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) amountLine.getLayoutParams();
        params.width = totalAmountTv.getMeasuredWidth() + 20;
        amountLine.setLayoutParams(params);
    }

    /**
     * Same sizing as adjustAmountLine, applied to the old cycle text and its line.
     */
    private void adjustCycleLine() {
        if (cycleLine.getVisibility() == View.INVISIBLE) {
            cycleLine.setVisibility(View.VISIBLE);
        }
        contractCycleTv.measure(measureSpec, measureSpec);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cycleLine.getLayoutParams();
        params.width = contractCycleTv.getMeasuredWidth() + 20;
        cycleLine.setLayoutParams(params);
    }
}
