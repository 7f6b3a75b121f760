/*
 * Shows the signed-in user's name, phone, currency, balances and real-name verification state, and
 * routes taps on its rows to other screens. initView registers with the host TabMenuActivity for
 * balance updates and fills the fields from Session. The verification label is painted from cached
 * Session state in onStart, and each visible resume asks the server again. When USER_COMFIRM
 * succeeds, the new state is stored and the label repainted. The phone-change row sends an
 * UPDATE_PHONE request, and its success or failure picks the screen to open.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ConsigneeMarkManagerActivity;
import com.talvatia.courier.activity.ContractListActivity;
import com.talvatia.courier.activity.FeedbackListActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.RechargeListActivity;
import com.talvatia.courier.activity.RightsAndInterestsAct;
import com.talvatia.courier.activity.TabMenuActivity;
import com.talvatia.courier.activity.UpdatePhoneNumberActivity;
import com.talvatia.courier.activity.UserComfirmActivity;
import com.talvatia.courier.activity.UserInfoActivity;
import com.talvatia.courier.activity.accountManager.view.ModifyCellPhoneAct;
import com.talvatia.courier.activity.smsPacket.view.MySMSPacketAct;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.umeng.analytics.MobclickAgent;

import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.TextFormatUtil;

public class MineFragment extends BaseFragment implements
    View.OnClickListener, TabMenuActivity.OnBalanceUpdateListener {

  /**
   * 实名认证状态
   */
  public TextView realNameTv;

  /**
   * 余额
   */
  public TextView balanceTv;
  /**
   * 促销余额
   */
  public TextView marketingBalanceTv;


  @Override
  public String getPageName() {
    return "\u6211";
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_my;
  }

  @Override
  public void initView() {
    // Registers this fragment so that onBalanceUpdated refreshes the balance text. The cast
    // requires the host activity to be a TabMenuActivity.
    if (getActivity() != null) {
      ((TabMenuActivity) getActivity()).setBalanceListener(this);
    }
    // 设置当前用户名
    TextView userNameTv = (TextView) findView(R.id.userName_tv);
    // 设置当前用户手机号
    TextView userPhoneTv = (TextView) findView(R.id.userPhone_tv);
    //币种
    TextView ccyNmTv = (TextView) findView(R.id.ccyNm_tv);
    //实名认证状态
    realNameTv = (TextView) findView(R.id.realyName_tv);
    // 余额
    balanceTv = (TextView) findView(R.id.userBanlance_tv);
    // 促销余额
    marketingBalanceTv = (TextView) findView(R.id.marketingBalance_tv);
    // 充值
    Button recharegeBtn = (Button) findView(R.id.recharge_btn);
    //头像,用户名
    findView(R.id.userInfo_rl).setOnClickListener(this);
    //实名认证状态
    realNameTv.setOnClickListener(this);
    // 充值
    recharegeBtn.setOnClickListener(this);
    //交易记录
    findView(R.id.tradeTv).setOnClickListener(this);
    //我的订单
    findView(R.id.myOrderTv).setOnClickListener(this);
    //承包记录
    findView(R.id.myContractTv).setOnClickListener(this);
    //投诉与建议
    findView(R.id.feedbackTv).setOnClickListener(this);
    //收货人标记
    findView(R.id.consigneeMarkTv).setOnClickListener(this);
    // 修改号码
    findView(R.id.modifyPhone_img).setOnClickListener(this);
    // 联系客服
    findView(R.id.kefuTv).setOnClickListener(this);
    // 权益与权限
    findView(R.id.rightsAndInterestsTv).setOnClickListener(this);
    //短信包
    findView(R.id.smsPacketTv).setOnClickListener(this);

    // Gives the recharge button the same color state list as the balance text.
    recharegeBtn.setTextColor(balanceTv.getTextColors());
    // 用户名
    userNameTv.setText(Session.getUser().userNm);
    // The login id is shown in the form produced by TextFormatUtil.formatPhone.
    userPhoneTv.setText(TextFormatUtil.formatPhone(Session.getUser().loginId));
    ccyNmTv.setText(Session.getUser().ccyNm);
    // Balances are painted now. Later changes arrive through onBalanceUpdated.
    refreshBalance();
  }

  /**
   * 实名认证状态
   */
  private void refreshRealNameState() {
    // Green and unclickable is the default, kept for the verified and under-review states. Only
    // the remaining state turns the label orange and clickable, so that onClick can open
    // verification.
    realNameTv.setTextColor(Color.parseColor("#16B111"));
    realNameTv.setClickable(false);
    if (Session.isAuthenticated()) {
      realNameTv.setText("\u5df2\u8ba4\u8bc1");
    } else if (Session.isUnderReview()) {
      realNameTv.setText("\u5ba1\u6838\u4e2d");
    } else {
      realNameTv.setText("\u5b9e\u540d\u8ba4\u8bc1");
      realNameTv.setClickable(true);
      realNameTv.setTextColor(Color.parseColor("#FF6633"));
    }
  }

  /**
   * Replaces the base handler. The 5348 logout path is repeated without its toast. A toast appears
   * only for UPDATE_PHONE failures other than 5103, so failures of other requests stay silent
   * apart from closing the progress dialog.
   */
  @Override
  public void onRequestFailure(HttpUri uri, String code, String message,
      XmlNodeData node) {
    dismissProgress();
    if (ApiClient.ResultCodes.CODE_ERROR_5348.equals(code)) {
      Context context = getContext();
      if (context == null) {
        context = CustomApplication.getInstance();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
      } else {
        startActivity(new Intent(context, LoginActivity.class));
      }
      Session.setLoggedIn(false);
    } else if (HttpUri.UPDATE_PHONE == uri) {
      // The callback can arrive after the activity is gone or finishing. In that case no screen is
      // started.
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      // Code 5103 on UPDATE_PHONE opens UpdatePhoneNumberActivity instead of showing the error
      // message.
      if ("5103".equals(code)) {
        Intent intent = new Intent(getActivity(), UpdatePhoneNumberActivity.class);
        startActivity(intent);
      } else {
        showToast(message);
      }
    }
  }

  @Override
  public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
    // The superclass closes the progress dialog before the result is handled.
    super.onRequestSuccess(uri, node);
    switch (uri) {
      case USER_COMFIRM: // 用户实名认证状态
        // The st value is stored in Session first, because refreshRealNameState reads the state
        // back from Session.
        Session.setConfirmState(node.getInteger("st"));
        refreshRealNameState();
        break;
      case UPDATE_PHONE:
        if (getActivity() == null || getActivity().isFinishing()) {
          break;
        }
        // A successful UPDATE_PHONE opens ModifyCellPhoneAct. A failure with 5103 opens
        // UpdatePhoneNumberActivity instead.
        Intent intent = new Intent(getActivity(), ModifyCellPhoneAct.class);
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void onBalanceUpdated() {
    refreshBalance();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The state is queried only while visible, so a hidden tab skips the request.
    if (!isHidden()) {
      requestUserConfirm();
    }
  }

  /**
   * 查询用户是否实名认证
   */
  private void requestUserConfirm() {
    ApiClient.request(HttpUri.USER_COMFIRM, ApiClient.getCommonParams(), this, false);
  }

  /**
   * 刷新余额
   */
  private void refreshBalance() {
    // balanceTv is null until initView runs, so an early onBalanceUpdated does nothing. Any
    // exception while formatting is printed, and the old text stays.
    if (balanceTv != null) {
      try {
        // The stored value is turned into a string by concatenation and passed to formatAmount.
        // The result is followed by a fixed unit suffix.
        balanceTv.setText(String.format("%s\u5143",
            TextFormatUtil.formatAmount("" + Session.getUser().userBanlance)));
        marketingBalanceTv.setText(String.format("%s\u5143",
            TextFormatUtil.formatAmount("" + Session.getUser().marketingBalance)));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Paints the label from cached Session state before the fresh query sent in onResume returns.
   */
  @Override
  public void onStart() {
    super.onStart();
    //设置实名状态
    refreshRealNameState();
  }

  @Override
  public void onClick(View v) {
    // One Intent is filled by the matching case and launched after the switch, so each case only
    // sets its target.
    Intent intent = new Intent();
    switch (v.getId()) {
      //投诉与建议
      case R.id.feedbackTv:
        ActionLogger.logEvent("B0044", null);
        intent.setClass(getActivity(), FeedbackListActivity.class);
        break;
      //承包记录
      case R.id.myContractTv:
        MobclickAgent.onEvent(getContext(), getString(R.string.chengbaojilu));
        ActionLogger.logEvent("B0042", null);
        intent.setClass(getActivity(), ContractListActivity.class);
        break;
      //我的订单
      case R.id.myOrderTv:
        MobclickAgent.onEvent(getContext(), getString(R.string.yudingjilu));
        ActionLogger.logEvent("B0041", null);
        intent.setClass(getActivity(), MyOrderListActivity.class);
        break;
      // 充值
      case R.id.recharge_btn:
        MobclickAgent.onEvent(getContext(), getString(R.string.chongzhi));
        intent.setClass(getActivity(), RechargeActivity.class);
        ActionLogger.logEvent("B0005", null);
        break;
      //交易记录
      case R.id.tradeTv:
        ActionLogger.logEvent("B0043", null);
        intent.setClass(getActivity(), RechargeListActivity.class);
        break;
      //收货人标记
      case R.id.consigneeMarkTv:
        ActionLogger.logEvent("B0045", null);
        intent.setClass(getActivity(), ConsigneeMarkManagerActivity.class);
        break;
      //联系客服
      case R.id.kefuTv:
        ActionLogger.logEvent("E0006", null);
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:5550100"));
        break;
      //权益与权限
      case R.id.rightsAndInterestsTv:
        ActionLogger.logEvent("Q0001", null);
        intent.setClass(getActivity(), RightsAndInterestsAct.class);
        break;
      //头像,用户名
      case R.id.userInfo_rl:
        intent.setClass(getActivity(), UserInfoActivity.class);
        break;
      //实名认证状态
      case R.id.realyName_tv:
        // When no verification is needed, the tap is ignored by returning before any launch.
        if (Session.needsVerification()) {//跳转实名认证界面
          intent.setClass(getActivity(), UserComfirmActivity.class);
        } else {
          return;
        }
        break;
      // 短信包
      case R.id.smsPacketTv:
        intent.setClass(getActivity(), MySMSPacketAct.class);
        break;
      // 修改号码
      case R.id.modifyPhone_img:
        // This case only sends the request. The screen to open is chosen in onRequestSuccess or
        // onRequestFailure.
        ApiClient.requestDefault(HttpUri.UPDATE_PHONE, ApiClient.getCommonParams(), this);
        break;
      default:
        break;
    }
    // Launches only when some activity resolves the intent. A missing handler, such as no dialer
    // for ACTION_DIAL, therefore does not throw ActivityNotFoundException.
    if (getActivity().getPackageManager()
        .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
      getActivity().startActivity(intent);
    }

  }
}
