/*
 * Holds one payment session as a singleton: callback, model, pay type, environment, WeChat app id
 * and flags. openPayList validates the model and opens PayBankActivity. startPayType either first
 * confirms through doAllOrder that the pay mode is enabled (startPayTypeFromUser, which re-enters
 * startPayType with isCheckData false), or picks a BaseFUPay implementation, fetches its payload
 * with doAllPay and hands it over. checkNull runs before any activity start or pay call. It must
 * follow the assignment of curPayType, because its last checks depend on that field.
 */
package com.talvatia.pay.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talvatia.pay.http.DataManager;
import com.talvatia.pay.http.HttpUtils;
import com.talvatia.pay.http.OnDataListener;
import com.talvatia.pay.http.model.AllOrderRes;
import com.talvatia.pay.http.model.AllPayRes;
import com.talvatia.pay.lib.bank.activity.PayBankActivity;
import com.talvatia.pay.lib.httplibrary.okhttp.HttpStatus;
import com.talvatia.pay.pay.BaseFUPay;
import com.talvatia.pay.pay.payimpl.AliPay;
import com.talvatia.pay.pay.payimpl.InstallPay;
import com.talvatia.pay.pay.payimpl.QuickPay;
import com.talvatia.pay.pay.payimpl.UnionPay;
import com.talvatia.pay.pay.payimpl.WxMiniPay;
import com.talvatia.pay.pay.payimpl.WxPay;
import com.talvatia.pay.pay.payimpl.abc.AbcBank;
import com.talvatia.pay.pay.payimpl.boc.BocBank;
import com.talvatia.pay.pay.payimpl.ccb.CcbBank;
import com.talvatia.pay.pay.payimpl.cmb.CmbBank;
import com.talvatia.pay.pay.payimpl.icbc.IcbcBank;
import com.talvatia.pay.utils.AllPayHelp;
import com.talvatia.pay.utils.FUPayResultUtil;
import com.talvatia.pay.utils.LogUtils;

/**
 * 所有支付方式操作入口 管理类：（管理订单信息等）
 */
public class FUPayManager {
	/**
	 * 单例
	 */
	public static FUPayManager mInstance;
	/**
	 * 当前支付环境
	 */
	public EnvType env = EnvType.PRO;
	/**
	 * 当前支付结果回调监听
	 */
	public FUPayCallBack pcb;
	/**
	 * 当前支付model
	 */
	public FUPayParamModel mPayModel;
	/**
	 * 当前选择的支付类型
	 */
	public FUPayType curPayType;
	/**
	 * 微信appid
	 */
	public String wxAppId;
	/**
	 * 是否显示支付结果提示界面,默认显示
	 */
	public boolean isShowFUResultView = true;
	/**
	 * 是否进入了第三方支付app，支付中
	 */
	public boolean isGoPay = false;

	/**
	 * Lazily creates the single instance. synchronized keeps two threads calling at the same time
	 * from creating two instances.
	 */
	public static synchronized FUPayManager getInstance() {
		if (null == mInstance) {
			mInstance = new FUPayManager();
		}
		return mInstance;
	}

	public FUPayType getCurPayType() {
		return curPayType;
	}

	public FUPayCallBack getFUPayCallBack() {
		return pcb;
	}

	public EnvType getPayEnvType() {
		return env;
	}

	public FUPayParamModel getPayModel() {
		return mPayModel;
	}

	public String getWxAppId() {
		return wxAppId;
	}

	public void initWXApi(String wxAppId) {
		// Writes through getInstance, which is the same object whenever this is called on the
		// singleton.
		FUPayManager.getInstance().wxAppId = wxAppId;
	}

	public boolean isGoPay() {
		return isGoPay;
	}

	public boolean isRelease() {
		// Only PRO counts as release; DEV and UAT both return false.
		return getPayEnvType() == EnvType.PRO;
	}

	public boolean isShowFUResultView() {
		return FUPayManager.getInstance().isShowFUResultView;
	}

	/**
	 * 打开支付列表
	 * 
	 * @param context
	 * @param model
	 * @param payCallBack
	 */
	public void openPayList(Activity context, FUPayParamModel model, FUPayCallBack payCallBack) {
		// Session fields are overwritten before validation, so a rejected call still replaces the
		// previous callback and model.
		this.pcb = payCallBack;
		this.mPayModel = model;
		// UNPAY makes checkNull skip the WeChat and CMB-specific checks.
		this.curPayType = FUPayType.UNPAY;
		isGoPay = false;
		// 初始化
		HttpUtils.init(context);
		// 检查参数是否合法
		if (checkNull(context, model, payCallBack)) {
			// checkNull has already reported the failure through the callback.
			return;
		}

		Intent i = new Intent(context, PayBankActivity.class);
		i.putExtra("model", model);
		context.startActivity(i);
	}

	public void setCurPayType(FUPayType curPayType) {
		this.curPayType = curPayType;
	}

	public void setFUPayCallBack(FUPayCallBack pcb) {
		this.pcb = pcb;
	}

	public void setPayEnvType(EnvType env) {
		FUPayManager.getInstance().env = env;
	}

	public void setPayModel(FUPayParamModel mPayModel) {
		this.mPayModel = mPayModel;
	}

	public void setShowFUResultView(boolean isShowFUResultView) {
		this.isShowFUResultView = isShowFUResultView;
	}

	/**
	 * 指定支付类型，如微信\银行\支付宝 启动指定的支付方式
	 * 
	 * @param context
	 * @param payType
	 *            支付方式
	 */
	public void startPayType(Activity context, FUPayType payType, FUPayParamModel payModel, FUPayCallBack payCallBack, boolean isCheckData) {
		// 需要校验时，先查询该支付方式是否已开通
		if (isCheckData && payType != FUPayType.ALL_PAY) {
			// With checking on, every type except ALL_PAY goes through the order lookup first, and
			// that lookup calls back here with isCheckData false. ALL_PAY skips the lookup and
			// ends in openPayList below.
			startPayTypeFromUser(context, payType, payModel, payCallBack);
			return;
		}
		this.pcb = payCallBack;
		mPayModel = payModel;
		// Must be set before checkNull, which reads curPayType for the WeChat and CMB checks.
		this.curPayType = payType;
		// 初始化
		HttpUtils.init(context);
		// 检查参数是否合法
		if (checkNull(context, payModel, payCallBack)) {
			return;
		}

		if (TextUtils.isEmpty(payModel.notifyUrl)) {
			// Fills notifyUrl only when it is empty. On the checked path, startPayTypeFromUser has
			// already copied the matched pay mode's notifyUrl here.
			payModel.notifyUrl = AllPayHelp.getNotifyUrl(payType);
		}

		BaseFUPay pay = null;

		// Each listed type gets a new implementation; a type not listed fails with FAIL.
		if (payType == FUPayType.ICBC) {
			pay = new IcbcBank();
		} else if (payType == FUPayType.CCB) {
			pay = new CcbBank();
		} else if (payType == FUPayType.ABC) {
			pay = new AbcBank();
		} else if (payType == FUPayType.CMB) {
			pay = new CmbBank();
		} else if (payType == FUPayType.BOC) {
			pay = new BocBank();
		} else if (payType == FUPayType.UNPAY) {
			pay = new UnionPay();
		} else if (payType == FUPayType.WX_MINI_PROGRAM) {
			pay = new WxMiniPay();
		} else if (payType == FUPayType.WX) {
			pay = new WxPay();
		} else if (payType == FUPayType.ALIPAY) {
			pay = new AliPay();
		} else if (payType == FUPayType.QUICK_PAY) {
			pay = new QuickPay();
		} else if (payType == FUPayType.INSTALL_PAY) {
			pay = new InstallPay();
		} else if (payType == FUPayType.ALL_PAY) {
			openPayList(context, payModel, payCallBack);
			return;
		} else {
			FUPayResultUtil.fail(context, payCallBack, "该支付方式暂不支持或重新获取支付列表", FUPayResult.FAIL);
			return;
		}

		// Set only once a concrete implementation was chosen, after the ALL_PAY and
		// unsupported-type returns.
		isGoPay = true;

		// The implementation's bank code is written into the model before doAllPay so the request
		// carries it.
		payModel.payModeCd = pay.bankCode();

		final BaseFUPay finalPay = pay;

		// QuickPay and InstallPay are called at once with an empty AllPayRes and send no doAllPay
		// request.
		if (pay instanceof QuickPay) {
			pay.pay(context, payModel, new AllPayRes(), payCallBack);
			return;
		}

		if (pay instanceof InstallPay) {
			pay.pay(context, payModel, new AllPayRes(), payCallBack);
			return;
		}

		// Other types fetch their pay payload first. On failure, the server message is reported
		// with FAIL and no pay call happens.
		DataManager.getInstance().doAllPay(pay, payModel, null, null, new OnDataListener<AllPayRes>() {

			@Override
			public void callBack(HttpStatus<AllPayRes> mData) {
				if (mData.success) {
					AllPayRes all_pay = mData.obj;
					if (finalPay != null) {
						finalPay.pay(context, payModel, all_pay, payCallBack);
					}
				} else {

					FUPayResultUtil.fail(context, payCallBack, mData.msg, FUPayResult.FAIL);
				}
			}
		});
	}

	/**
	 * 先请求订单接口，判断当前支付方式是否已开通：已开通则启动该支付方式，否则回调失败
	 * 
	 * @param context
	 * @param payType
	 */
	public void startPayTypeFromUser(final Activity context, final FUPayType payType, final FUPayParamModel payModel, final FUPayCallBack pcb) {
		this.pcb = pcb;
		mPayModel = payModel;
		this.curPayType = payType;
		HttpUtils.init(context);
		// 检查参数是否合法
		if (checkNull(context, payModel, pcb)) {
			return;
		}
		// Falls back to an empty string if getPackageName throws; the value is sent as app_id.
		String packageName = "";
		try {
			packageName = context.getPackageName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		payModel.app_id = packageName;
		DataManager.getInstance().doAllOrder(payModel, new OnDataListener<AllOrderRes>() {

			@Override
			public void callBack(HttpStatus<AllOrderRes> mData) {
				if (mData.success) {
					try {
						LogUtils.i("status.obj:" + mData.obj);
						// A null response or an empty pay mode list is reported as UNKOWN rather
						// than treated as not enabled.
						if (mData.obj == null || mData.obj.paymode_list == null || mData.obj.paymode_list.isEmpty()) {
							FUPayResultUtil.fail(context, pcb, "未知错误", FUPayResult.UNKOWN);
							return;
						}
						boolean isContains = false;
						for (AllOrderRes.PaymodeListBean paymode : mData.obj.paymode_list) {
							// Compares the type's code with each enabled paymodeCd. The first
							// match wins and its notifyUrl replaces the model's. For example,
							// ICBC's "0801020000" matching an entry leads to startPayType building
							// IcbcBank.
							if (payType.code.equals(paymode.paymodeCd)) {
								isContains = true;
								payModel.notifyUrl = paymode.notifyUrl;
								break;
							}
						}
						if (isContains) {
							FUPayManager.this.startPayType(context, payType, payModel, pcb, false);
						} else {
							FUPayResultUtil.fail(context, pcb, "当前支付方式未开通", FUPayResult.UNKOWN);
						}
					} catch (Exception e) {
						// Any exception thrown while reading the list is reported as UNKOWN.
						e.printStackTrace();
						FUPayResultUtil.fail(context, pcb, "解密异常", FUPayResult.UNKOWN);
					}
				} else {
					// A failed order request reports UNKOWN here, while a failed doAllPay in
					// startPayType reports FAIL.
					FUPayResultUtil.fail(context, pcb, mData.msg, FUPayResult.UNKOWN);
				}
			}
		});

	}

	/**
	 * Returns true once a check fails, after reporting it through the callback, so callers must
	 * stop. Checks run in order and only the first failure is reported.
	 */
	private boolean checkNull(Activity context, FUPayParamModel payModel, FUPayCallBack payCallBack) {
		if (context == null || payModel == null || payCallBack == null) {
			FUPayResultUtil.fail(context, payCallBack, "有参数为空，请检查", FUPayResult.FAIL);
			return true;

		} else if (TextUtils.isEmpty(payModel.mchntCd)) {
			FUPayResultUtil.fail(context, payCallBack, "商户号不能为空", FUPayResult.FAIL);
			return true;

		} else if (TextUtils.isEmpty(payModel.order_token)) {
			FUPayResultUtil.fail(context, payCallBack, "token不能为空", FUPayResult.FAIL);
			return true;

		} else if (TextUtils.isEmpty(payModel.orderDate)) {
			FUPayResultUtil.fail(context, payCallBack, "订单日期不能为空", FUPayResult.FAIL);
			return true;
		} else if (payModel.orderDate.length() != 8) {
			FUPayResultUtil.fail(context, payCallBack, "订单日期格式不正确，格式YYYYMMDD", FUPayResult.FAIL);
			return true;

		} else if (payModel.orderAmt < 1) {
			// Rejects zero and negative amounts; the model's default of 1 passes.
			FUPayResultUtil.fail(context, payCallBack, "支付金额不能小于1分钱", FUPayResult.FAIL);
			return true;

		} else if (TextUtils.isEmpty(payModel.orderId)) {
			FUPayResultUtil.fail(context, payCallBack, "商户订单号不能为空", FUPayResult.FAIL);
			return true;

		} else if (TextUtils.isEmpty(payModel.backNotifyUrl)) {
			FUPayResultUtil.fail(context, payCallBack, "后台通知地址不能为空", FUPayResult.FAIL);
			return true;

		} else if (TextUtils.isEmpty(payModel.goodsName)) {
			FUPayResultUtil.fail(context, payCallBack, "商品名称不能为空", FUPayResult.FAIL);
			return true;

		} else if (TextUtils.isEmpty(payModel.goodsDetail)) {
			FUPayResultUtil.fail(context, payCallBack, "商品详情不能为空", FUPayResult.FAIL);
			return true;
		} else if (TextUtils.isEmpty(payModel.feeType)) {
			FUPayResultUtil.fail(context, payCallBack, "货币类型不能为空", FUPayResult.FAIL);
			return true;
		} else if (TextUtils.isEmpty(payModel.orderTmStart) || payModel.orderTmStart.length() != 14) {
			FUPayResultUtil.fail(context, payCallBack, "订单起始时间为空或格式错误", FUPayResult.FAIL);
			return true;
		} else if (TextUtils.isEmpty(payModel.orderTmEnd) || payModel.orderTmEnd.length() != 14) {
			FUPayResultUtil.fail(context, payCallBack, "订单结束时间为空或格式错误", FUPayResult.FAIL);
			return true;
		} else {
			long start = 0;
			long end = 0;
			try {
				// Both times are parsed as long so they compare numerically. Any non-digit
				// character makes parsing fail and is reported separately.
				start = Long.parseLong(payModel.orderTmStart);
				end = Long.parseLong(payModel.orderTmEnd);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				FUPayResultUtil.fail(context, payCallBack, "订单开始时间或结束时间格式错误", FUPayResult.FAIL);
				return true;
			}
			// For example, start 10000000000002 with end 10000000000001 is rejected; equal values
			// pass.
			if (start > end) {
				FUPayResultUtil.fail(context, payCallBack, "开始时间要小于结束时间", FUPayResult.FAIL);
				return true;
			}
		}
		// Reached only when every earlier check passes.
		if (TextUtils.isEmpty(payModel.ver)) {
			FUPayResultUtil.fail(context, payCallBack, "ver不能为空", FUPayResult.FAIL);
			return true;

		} else {
			// WX and WX_MINI_PROGRAM need wxAppId set through initWXApi beforehand; CMB needs
			// appScheme in the model.
			if (this.curPayType == FUPayType.WX_MINI_PROGRAM || this.curPayType == FUPayType.WX) {
				if (TextUtils.isEmpty(this.wxAppId)) {
					FUPayResultUtil.fail(context, payCallBack, "wxAppId不能为空", FUPayResult.FAIL);
					return true;
				}
			} else if (this.curPayType == FUPayType.CMB) {
				if (TextUtils.isEmpty(payModel.appScheme)) {
					FUPayResultUtil.fail(context, payCallBack, "appScheme不能为空", FUPayResult.FAIL);
					return true;
				}
			}
			return false;
		}
	}
}
