/*
 * Shows the lottery detail screen: it loads today's draw status, lets the courier draw once, and
 * collects prize delivery details. onCreate binds the views and click handlers, then calls
 * loadDrawStatus, which fills the shared string flags canDraw and winPrize and the chance title. A
 * prize-image tap calls requestLotteryDraw only while canDraw is "true". A record tap calls
 * loadWinPrizeInfo only while winPrize is "true". Both paths turn the response into a
 * WintheLotteryMsgModel and, when no receive address exists yet, open showReceiveDialog, whose
 * confirm sends the entered name, phone and host id through submitReceiveInfo. The flags
 * requesting and dialogShowing stop a second draw request or a second receive dialog from starting
 * while one is still open.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.WintheLotteryMsgModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.kit.base.dialog.DialogUtils;
import app.kit.base.dialog.ReceiveInfoDialog;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

/***
 * 中奖明细页
 */
public class WinnerTheLotteryDetailActicity extends BaseActivity {
    public ImageView prizeImage;
    public TextView titleText;
    public TextView ruleText;    //活动规则
    public TextView recordText;    //中奖记录

    /**
     * Set before the draw request is sent and cleared on failure, on success or when sending
     * throws, so repeated taps send only one draw at a time.
     */
    public boolean requesting = false;

    /**
     * Holds the server's todayCanDraw text; only the exact string "true" enables a draw, so the
     * empty start value blocks draws until loadDrawStatus succeeds.
     */
    public String canDraw = "";
    /**
     * Holds the server's winPrizeSt text, written by both loadDrawStatus and a draw result; "true"
     * makes the record tap fetch prize details.
     */
    public String winPrize = "";  //是否中奖

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_winner_the_lottery_detail_acticity, 0);
        findViewById(R.id.cl_back).setOnClickListener(v->{
            finish();
        });

        // These lookups must run before loadDrawStatus is called below, because its callback
        // writes to titleText.
        prizeImage=findViewById(R.id.ivPrizeDraw);

        titleText=findViewById(R.id.tvTitle);
        recordText=findViewById(R.id.tvRecord);
        ruleText=findViewById(R.id.tvRule);
        ruleText.setOnClickListener(v->{
            DialogUtils.showRuleDialog(this,"活动规则\n\n 1、本次抽奖活动时间为%s日至%s日，仅限星辰智能柜的认证快递员参与；\n 2、参与方式：登录星辰快递员App，随机抽奖，每人当天仅可参与抽奖一次；\n 3、为确保收到礼品，中奖者请按要求规范填写收货信息；\n 4、本次活动一切解释权归星辰示例科技有限公司所有；\n");
        });

        recordText.setOnClickListener(v->{
            // Before the status response arrives winPrize is still empty, so a record tap shows
            // the no-record dialog.
            if(winPrize.equals("true")) {
                loadWinPrizeInfo();
            }else{
                DialogUtils.showNoWinRecordDialog(this);
            }
        });

        prizeImage.setOnClickListener(v->{
            // canDraw is compared with "true" rather than parsed, so any other server value, or
            // the empty start value, shows the no-chance toast.
            if(canDraw.equals("true")){
                requestLotteryDraw();
            }else{
                showToast("你今日已经没有抽奖机会了");
            }
        });

        // Started last so every view and listener exists when the asynchronous callback fires.
        loadDrawStatus();
    }

    @Override
    public void initContent() {

    }

    /**
     * 抽奖
     */
    private void requestLotteryDraw(){
        try{
            // A tap that arrives while a draw is still outstanding is ignored without any message.
            if(!requesting){
                requesting=true;
                ApiClient.newRequest(HttpUri.LOTTERY_DRAW).setCallback(
                        new ApiClient.ResultCallback<XmlNodeData>() {

                            @Override
                            public void onRequestStart(HttpUri uri, boolean showProgress) {
                            }

                            @Override
                            public void onRequestFailure(HttpUri uri, String errCode, String errMsg, XmlNodeData errData) {
                                // Only the guard is reset, so the user can tap again; no error is
                                // shown.
                                requesting=false;
                            }

                            @Override
                            public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                                try{
                                    // The guard is cleared first, so an exception later in this
                                    // handler cannot leave draws blocked for the rest of the
                                    // screen's life.
                                    requesting=false;
                                    winPrize=data.getText("winPrizeSt");
                                    // The day's single chance is used up locally rather than by
                                    // querying the status again, so a second tap gets the
                                    // no-chance toast.
                                    canDraw="false";
                                    titleText.setText("你还有0次抽奖机会");

                                    // Any value other than "true", including empty, counts as no
                                    // prize.
                                    if(!winPrize.equals("true")) {//没中奖
                                        DialogUtils.showNoPrizeDialog(WinnerTheLotteryDetailActicity.this);
                                    }else{
                                        String receiveName=data.getText("receiveName");
                                        String receiveTel=data.getText("receiveTel");
                                        String receiveAddress = data.getText("receiveAddress");

                                        WintheLotteryMsgModel wintheLotteryMsgModel=new WintheLotteryMsgModel();
                                        wintheLotteryMsgModel.setReceiveName(receiveName);
                                        wintheLotteryMsgModel.setReceiveTel(receiveTel);

                                        // The host picker dialog opens only when the response has
                                        // no receive address yet; a winner whose address is
                                        // already filled gets no dialog from this path.
                                        if (TextUtils.isEmpty(receiveAddress)){
                                            //展示即可领取
                                            Object receiveHosts=data.get("receiveHosts");
                                            // If receiveHosts is missing or is not a node, the
                                            // model keeps no host lists, but the dialog still
                                            // opens with the name and phone.
                                            if(receiveHosts instanceof XmlNodeData)
                                            {
                                                XmlNodeData hostsNode=(XmlNodeData) receiveHosts;
                                                // The "data" child comes either as an XmlNodeArray
                                                // when there are several hosts or as a single
                                                // XmlNodeData when there is one; both branches fill
                                                // the same two lists.
                                                Object hostData=hostsNode.get("data");
                                                List<String> addressList=new ArrayList<>();
                                                List<String> hostIdList=new ArrayList<>();
                                                if(hostData instanceof XmlNodeArray)
                                                {
                                                    XmlNodeArray  hostArray= (XmlNodeArray)hostData;
                                                    for (int j = 0; j < hostArray.size(); j++) {
                                                        XmlNodeData nodeItem=hostArray.getNode(j);
                                                        String shengNm=nodeItem.getText("areaNm");
                                                        String addressShort=nodeItem.getText("addressShort");
                                                        String hostId=nodeItem.getText("hostId");
                                                        hostIdList.add(hostId);
                                                        // Each label is areaNm, a dash, then addressShort,
                                                        // for example area "X" and short address "Y" give
                                                        // "X-Y". The label and hostId are appended at the
                                                        // same step, so index i of the address list matches
                                                        // index i of the id list.
                                                        addressList.add(shengNm+"-"+addressShort);
                                                    }
                                                    wintheLotteryMsgModel.setHostAddress(addressList);
                                                    wintheLotteryMsgModel.setHostldList(hostIdList);
                                                }else if(hostData!=null){
                                                    // Any non-array, non-null value is cast to
                                                    // XmlNodeData; another type would throw and be
                                                    // caught below, which shows the retry toast.
                                                    XmlNodeData nodeItem=(XmlNodeData)hostData;
                                                    String shengNm=nodeItem.getText("areaNm");
                                                    String addressShort=nodeItem.getText("addressShort");
                                                    String hostId=nodeItem.getText("hostId");
                                                    hostIdList.add(hostId);
                                                    addressList.add(shengNm+"-"+addressShort);
                                                    wintheLotteryMsgModel.setHostAddress(addressList);
                                                    wintheLotteryMsgModel.setHostldList(hostIdList);
                                                }
                                            }
                                            //弹框
                                            showReceiveDialog(wintheLotteryMsgModel);
                                        }
                                   }
                                }catch (Exception e){
                                    // Covers every parse or cast failure in this handler;
                                    // requesting was already cleared above.
                                    showToast("请稍后再试");
                                }
                            }

                }).send();
            }
        }catch (Exception e){
            // Resets the guard if building or sending the request throws, so the next tap can try
            // again.
            requesting=false;
        }
    }

    /**
     * Sends the name, phone and chosen host id from the receive dialog; on success nothing is
     * shown, and on failure a retry toast appears.
     */
    private void  submitReceiveInfo(String receiveName,String receiveTel,String hostId){
        ApiClient.newRequest(HttpUri.UPD_PRIZE_RECEIVE_INF).addParam("hostId",hostId).addParam("prizeReceiveName",receiveName).addParam("prizeReceiveTel",receiveTel).setCallback(
                new ApiClient.ResultCallback<XmlNodeData>() {

                    @Override
                    public void onRequestStart(HttpUri uri, boolean showProgress) {

                    }

                    @Override
                    public void onRequestFailure(HttpUri uri, String errCode, String errMsg, XmlNodeData errData) {
                        showToast("请稍后再试");
                    }

                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {

                    }
                }).send();
    }

    /**
     * 能否抽奖
     */
    private void loadDrawStatus(){
        // Queries whether a draw is allowed today and whether the courier has won. On failure both
        // flags keep their previous values, so on first load draws and prize lookup stay disabled.
        ApiClient.newRequest(HttpUri.QRY_LOTTERY_DRAWACT).setCallback(
                new ApiClient.ResultCallback<XmlNodeData>() {

                @Override
                public void onRequestStart(HttpUri uri, boolean showProgress) {

                }

                @Override
                public void onRequestFailure(HttpUri uri, String errCode, String errMsg, XmlNodeData errData) {

                }

                @Override
                public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                    // Both flags are overwritten from this response, so they reflect the server
                    // rather than any earlier local draw.
                    canDraw=data.getText("todayCanDraw");
                    winPrize=data.getText("winPrizeSt");
                    // An empty todayCanDraw leaves the title as it was; otherwise "true" shows one
                    // chance and any other value shows zero.
                    if(!TextUtils.isEmpty(canDraw)){
                        if(canDraw.equals("true")){
                            titleText.setText("你还有1次抽奖机会");
                        }else{
                            titleText.setText("你还有0次抽奖机会");
                        }
                    }
                }
        }).send();
    }

    /**
     * 查询中奖信息
     */
    private void loadWinPrizeInfo(){
        // Fetches the winner's prize details. It builds the same host lists as the draw result,
        // but when a receive address already exists it shows those saved details instead of the
        // picker.
        ApiClient.newRequest(HttpUri.QRY_WINPRIZE_INF).setCallback(
                new ApiClient.ResultCallback<XmlNodeData>() {

                    @Override
                    public void onRequestStart(HttpUri uri, boolean showProgress) {

                    }

                    @Override
                    public void onRequestFailure(HttpUri uri, String errCode, String errMsg, XmlNodeData errData) {

                    }

                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                        try {
                            String receiveName=data.getText("receiveName");
                            String receiveTel=data.getText("receiveTel");
                            String receiveAddress = data.getText("receiveAddress");

                            WintheLotteryMsgModel wintheLotteryMsgModel=new WintheLotteryMsgModel();
                            wintheLotteryMsgModel.setReceiveName(receiveName);
                            wintheLotteryMsgModel.setReceiveTel(receiveTel);

                            // An empty address means delivery details were never filled, so the
                            // host picker is offered; otherwise the saved name, phone and address
                            // are shown read-only.
                            if(TextUtils.isEmpty(receiveAddress)){
                                //展示即可领取
                                Object receiveHosts=data.get("receiveHosts");
                                if(receiveHosts instanceof XmlNodeData)
                                {
                                    XmlNodeData hostsNode=(XmlNodeData) receiveHosts;
                                    Object hostData=hostsNode.get("data");
                                    List<String> addressList=new ArrayList<>();
                                    List<String> hostIdList=new ArrayList<>();
                                    if(hostData instanceof XmlNodeArray)
                                    {
                                        XmlNodeArray  hostArray= (XmlNodeArray)hostData;
                                        // Same parsing as in the draw result: labels and ids are
                                        // kept at matching indexes for the dialog.
                                        for (int j = 0; j < hostArray.size(); j++) {
                                            XmlNodeData nodeItem=hostArray.getNode(j);
                                            String shengNm=nodeItem.getText("areaNm");
                                            String addressShort=nodeItem.getText("addressShort");
                                            String hostId=nodeItem.getText("hostId");
                                            hostIdList.add(hostId);
                                            addressList.add(shengNm+"-"+addressShort);
                                        }
                                        wintheLotteryMsgModel.setHostAddress(addressList);
                                        wintheLotteryMsgModel.setHostldList(hostIdList);
                                    }else if(hostData!=null){
                                        XmlNodeData nodeItem=(XmlNodeData)hostData;
                                        String shengNm=nodeItem.getText("areaNm");
                                        String addressShort=nodeItem.getText("addressShort");
                                        String hostId=nodeItem.getText("hostId");
                                        hostIdList.add(hostId);
                                        addressList.add(shengNm+"-"+addressShort);
                                        wintheLotteryMsgModel.setHostAddress(addressList);
                                        wintheLotteryMsgModel.setHostldList(hostIdList);
                                    }
                                }
                                //弹框
                                showReceiveDialog(wintheLotteryMsgModel);
                            }else {
                                //显示填写的资料
                                DialogUtils.showReceiveInfoDialog(WinnerTheLotteryDetailActicity.this,receiveName,receiveTel,receiveAddress);
                            }
                        }catch (Exception e){
                            showToast("请稍后再试");
                        }

                    }
                }).send();
    }

    /**
     * Prevents a second receive dialog, for example from a draw result and then a record tap,
     * while one is open. Only confirm or cancel clears it.
     */
    public boolean dialogShowing=false;
    private void showReceiveDialog(WintheLotteryMsgModel wintheLotteryMsgModel){
        if(!dialogShowing) {
            dialogShowing=true;
            DialogUtils.showReceiveHostDialog(WinnerTheLotteryDetailActicity.this, wintheLotteryMsgModel,
                    new ReceiveInfoDialog.OnReceiveListener(){
                        @Override
                        public void onConfirm(String receiveName,String receiveTel,String hostId) {
                            //获取所填的东西
                            dialogShowing=false;
                            submitReceiveInfo(receiveName,receiveTel,hostId);
                        }

                        @Override
                        public void onCancel() {
                            dialogShowing=false;
                        }
                    }
                    );
        }
    }

}
