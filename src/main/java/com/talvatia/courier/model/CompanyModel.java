/*
 * A company entry built from an XML node by parseWithMap. The parser trims spaces out of the name
 * and number and copies three more text fields as they are. sortLetters is never parsed, so it is
 * set only through setSortLetters, for example before the list is sorted.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

/**
 * 公司
 */
public class CompanyModel extends BaseModel {
    public static final long serialVersionUID = 1L;

    /**
     * 公司名称   ccyNm
     */
    public String ccyNm;

    /**
     * 公司编号   ccyNo
     */
    public String ccyNo;

    /**
     * 公司名称汉字转拼音首字母   ccyNmFst
     */
    public String ccyNmFst;

    /**
     * 公司英文名称   ccyNmEn
     */
    public String ccyNmEn;

    /**
     * 公司使用级别    ccyUseLevel
     */
    public String ccyUseLevel;

    /**
     * 公司名称拼音
     */
    public String sortLetters;

    public static CompanyModel parseWithMap(XmlNodeData map) {
        CompanyModel model = new CompanyModel();
        // Every space is removed from the name and the number, so "A B" becomes "AB"; both texts
        // must be non-null for replace to run.
        model.ccyNm = map.getText("ccyNm").replace(" ", "");
        model.ccyNo = map.getText("ccyNo").replace(" ", "");
        // The remaining fields keep their text exactly as returned, spaces included.
        model.ccyNmFst = map.getText("ccyNmFst");
        model.ccyNmEn = map.getText("ccyNmEn");
        model.ccyUseLevel = map.getText("ccyUseLevel");
        return model;
    }

    public String getCcyNm() {
        return ccyNm;
    }

    public String getCcyNmEn() {
        return ccyNmEn;
    }

    public String getCcyNmFst() {
        return ccyNmFst;
    }

    public String getCcyNo() {
        return ccyNo;
    }

    public String getCcyUseLevel() {
        return ccyUseLevel;
    }

    /**
     * Returns null until setSortLetters has been called, because the parser does not fill this
     * field.
     */
    public String getSortLetters() {
        return sortLetters;
    }


    public void setCcyNm(String ccyNm) {
        this.ccyNm = ccyNm;
    }

    public void setCcyNmEn(String ccyNmEn) {
        this.ccyNmEn = ccyNmEn;
    }

    public void setCcyNmFst(String ccyNmFst) {
        this.ccyNmFst = ccyNmFst;
    }

    public void setCcyNo(String ccyNo) {
        this.ccyNo = ccyNo;
    }

    public void setCcyUseLevel(String ccyUseLevel) {
        this.ccyUseLevel = ccyUseLevel;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
