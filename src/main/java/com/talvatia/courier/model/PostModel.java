/*
 * Holds one parcel entry for a courier's parcel list, together with account counters and
 * remote-open capability, filled from an XML node by parseWithMap. parseMap copies the parcel
 * texts, reads three integers, and derives the remote flag and the phone-change state.
 * getStatusText turns the status code into display text. Fields for the sub-account report and
 * monitor screens are public and are not set by parsing.
 */
package com.talvatia.courier.model;

import android.text.TextUtils;

import com.talvatia.courier.network.XmlNodeData;

public class PostModel extends BaseModel {

    public static final long serialVersionUID = 1L;

    public int account;

    public int currCount;

    public boolean isCanRemote;

    /**************
     * 我的包裹model用
     **********/

    /** 运单号 */
    public String postNo;

    /** 手机号 */
    public String phone;

    /** 区域名称 */
    public String areaNm;

    public String hostId;

    public String hostAddr;

    /** 箱格地址 */
    public String hostAddrShort;

    /** 用户取件时间 */
    public String pickTm;

    /** 包裹放入时间 */
    public String inputTm;

    /** 包裹状态 */
    public String pkgStat;

    /** 箱格编号 */
    public String boxNo;

    public int boxType;

    public int groupId;

    /** 签名 */
    public String sign;

    /** 包裹标记 */
    public String pkgFlag;

    /** 包裹收费 */
    public String pkgAmt;

    /** 包裹id */
    public String pkgId;
    /**包裹内容是否可见：true：可见， false：隐藏*/
    public boolean packageVisibility = true;

    /**修改号码后可需重新确认，this.oldMobile不为空*/
    public String oldMobile;

    /**修改号码包裹状态
     * 0不可修改已确认，1可以修改未确认
     * */
    public int modifyPhoneState;

    // read by the older sub-account parcel report (PacketQFragment, AccountSearchAdapter)
    public int count;
    public int notifyState;
    public int reInputState;
    public String reinputFlag;
    public String notifyDesc;
    public String notifyTypeMsg;
    public String notifyStateMsg;
    public String pickDesc;
    public String matchMark;
    public String drawCode;
    public String courierMobile;
    // read by the monitor video screens (MonitorFileUtil.monitorClick, MonitorDownActivity)
    public String tempAreaNm;
    public String tempHostAddrShort;
    public String monitorState;
    public String monitorButtonState;
    public java.util.List<String> listPush;
    public java.util.List<String> listPick;


    public PostModel() {
    }

    public static PostModel parseWithMap(XmlNodeData data) {
        PostModel model = new PostModel();
        model.parseMap(data);
        return model;
    }

    /**
     * Fills this instance in place, so it can refresh an existing model. Fields it does not read,
     * such as boxType, groupId, hostAddr and the report and monitor fields, keep their previous
     * values.
     */
    public void parseMap(XmlNodeData data) {
        this.postNo = data.getText("postNo");
        // The receiver mobile arrives under the element rcvMobile but is stored in phone.
        this.phone = data.getText("rcvMobile");
        this.areaNm = data.getText("areaNm");
        this.hostAddrShort = data.getText("hostAddrShort");
        this.pickTm = data.getText("pickTm");
        this.inputTm = data.getText("inputTm");
        this.pkgStat = data.getText("pkgStat");
        this.boxNo = data.getText("boxNo");
        this.pkgFlag = data.getText("pkgFlag");
        this.pkgAmt = data.getText("pkgAmt");
        this.pkgId = data.getText("pkgId");
        this.account = data.getInteger("account");
        this.sign = data.getText("sign");
        this.oldMobile = data.getText("oldMobile");
        this.hostId = data.getText("hostId");
        // The match is exact and case-sensitive: only the text true enables remote handling, while
        // a missing element, TRUE or 1 give false.
        this.isCanRemote = "true".equals(data.getText("isCanRemote"));
        this.currCount = data.getInteger("currCount");
        // maxCount is declared further down the class but is filled here with the other counters.
        this.maxCount = data.getInteger("maxCount");
        // An empty or missing oldMobile gives state 0, and any non-empty text gives state 1.
        if (TextUtils.isEmpty(oldMobile)){
            modifyPhoneState = 0;
        } else {
            modifyPhoneState = 1;
        }
    }

    public interface PostStatus {
        /** 00未取态 */
        String IN_BOX = "00";
        /** 01连网取件 */
        String CONNECTION_GET = "01";
        /** 02非连网取件 */
        String NO_CONNECTION_GET = "02";
        /** 03回收 */
        String COURIER_BACK = "03";
        /** 04管理员取件 */
        String ADMIN_GET = "04";
        /** 06取件超时 */
        String IN_BOX_OUT_TIME = "06";
    }

    /**最大格数*/
    public int maxCount;

    /**
     * Both pickup codes, 01 and 02, map to the same picked-up text. A null, empty or unlisted code
     * such as 05 yields an empty string rather than an error.
     */
    public String getStatusText(){
        return PostStatus.CONNECTION_GET.equals(pkgStat) ? "用户已取件"
                : PostStatus.NO_CONNECTION_GET.equals(pkgStat) ? "用户已取件"
                : PostStatus.IN_BOX.equals(pkgStat) ? "未取件"
                : PostStatus.COURIER_BACK.equals(pkgStat) ? "已收回"
                : PostStatus.ADMIN_GET.equals(pkgStat) ? "管理员取件"
                : PostStatus.IN_BOX_OUT_TIME.equals(pkgStat) ? "逾期" : "";
    }
}
