/*
 * Holds shared constant keys, API names, state and result values and payment settings, plus three
 * small linear-search helpers. Each helper scans its array from index 0 and stops at the first
 * match, so with duplicate entries the lowest index wins. indexOfInt and indexOfObject return -1
 * when nothing matches, and isNoticeCode returns false.
 */
package app.util;

public final class AppConstants {
    //扫码返回数据的键
    public static final String scanResultKey = "scanResult";
    //参数键
    public interface HttpKeys{
        String httpUri = "http_uri";
        //URL键
        String urlSuffix = "_url";
        //模式键
        String modelKey = "_model";
        //标题键
        String titleKey = "_title";
        String contractBoxKey = "_contract_box";
        //是否合同键
        String isContractKey = "_is_contract";
        //合同SSN键
        String contractSsnKey = "_contract_ssn";
        //订单编号键
        String orderNoKey = "_order_no";
    }
    //基本的API名称
    public interface ApiNames{
        //合同清单列表API
        String contractStockListApi = "contractStockList";
        //合同通知API
        String contractNotifyApi = "contractNotify";
        String hostContractInChargeApi = "qryHostContractInCharge";
        String userHostContractInChargeApi = "qryUserHostContractInCharge";
    }
    //对应的状态值
    public interface StateValues{
        String stateZero = "0";
        String stateOne = "1";
        String stateSix = "6";
    }
    public interface ResultCodes{
        //第一个值
        int firstCode = 0;
        //第二个值
        int secondCode = 1;
        int thirdCode = 2;
    }
    //帮助中心
    public static final String helpUrlKey = "_help_url";
    //关于快递员
    public static final String aboutUrlKey = "_about_url";
    //微信支付的键值
    public static final String wxPayPackage = "com.talvatia.courier.wx_pay";
    //用户协议的URl
    public static final String agreementUrl = "http://app.example/agreement.html";
    //是否已同意协议
    public static final String agreePolicyKey = "_agree_policy";
    //是否已显示同意协议对话框
    public static final String agreePolicyDialogKey = "_agree_policy_dialog";
    //已经显示同意权限请求对话框
    public static final String agreePermissionDialogKey = "_agree_permission_dialog";
    //揽件标题键
    public static final String acTitleKey = "_ac_tt";
    //派件标题键
    public static final String pdTitleKey = "_pd_tt";
    //开通标题键
    public static final String spTitleKey = "_sp_tt";
    //消息数量
    public static final String messageCountKey = "_message_count";
    // 通知类消息代码
    public static final String[] noticeCodes = new String[]{"1027", "1028"};
    //微信支付
    public interface WxAppConfig {
        //AppId
        String wxAppId = "YOUR_WX_APP_ID";
        //商户id
        String wxMchId = "YOUR_MCH_ID";
    }

    /**
     * Walks the array with a separate counter i. For example, {4, 7, 7} with key 7 returns 1. An
     * empty array returns -1 at once.
     */
    public static int indexOfInt(int[] array, int key) {
        int i = 0;
        for (int val : array) {
            if (val == key) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Calls equals on each element rather than on key. A null element therefore throws
     * NullPointerException, while a null key simply matches nothing and yields -1.
     */
    public static int indexOfObject(Object[] array, Object key) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares code against each entry of noticeCodes. The entries are the receivers of equals, so
     * a null code returns false instead of throwing.
     */
    public static boolean isNoticeCode(String code) {
        for (int i = 0; i < noticeCodes.length; ++i) {
            if (noticeCodes[i].equals(code)) {
                return true;
            }
        }
        return false;
    }
}
