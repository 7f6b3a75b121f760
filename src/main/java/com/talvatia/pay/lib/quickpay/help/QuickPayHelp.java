/*
 * Static lookups for a quick-pay bank-card flow. Each lookup starts from an institution code:
 * getInsCdSub cuts it to six characters, and getBankName turns that into a bank name through the
 * bankInsCdAndName map plus a few regex fallbacks. The agreement title, agreement URL, card icon
 * and isZsBank check then branch on that resolved name rather than on the raw code. The same class
 * also masks card numbers, describes card-type codes, builds fixed per-bank limit lists for debit
 * and credit cards, and reads HTML assets. No state changes after class loading.
 */
package com.talvatia.pay.lib.quickpay.help;

import android.content.Context;
import android.text.TextUtils;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.LmtQueryLocalModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuickPayHelp {
    /**
     * Maps a six-digit institution code to a bank name. getBankName is the only reader, so every
     * name-based lookup in the class depends on these keys.
     */
    public static Map<String, String> bankInsCdAndName;

    static {
        // The static block sits above the INSCD_/NAME_ fields in the source. Those fields are
        // compile-time String constants, so their values are inlined here and the map is filled
        // with the real strings, not with nulls.
        bankInsCdAndName = new HashMap<>();
        bankInsCdAndName.put(QuickPayHelp.INSCD_PSBC, QuickPayHelp.NAME_PSBC);
        bankInsCdAndName.put(QuickPayHelp.INSCD_ICBC, QuickPayHelp.NAME_ICBC);
        bankInsCdAndName.put(QuickPayHelp.INSCD_ABC, QuickPayHelp.NAME_ABC);
        bankInsCdAndName.put(QuickPayHelp.INSCD_BOC, QuickPayHelp.NAME_BOC);
        bankInsCdAndName.put(QuickPayHelp.INSCD_CCB, QuickPayHelp.NAME_CCB);
        bankInsCdAndName.put(QuickPayHelp.INSCD_COMM, QuickPayHelp.NAME_COMM);
        bankInsCdAndName.put(QuickPayHelp.INSCD_CITIC, QuickPayHelp.NAME_CITIC);
        bankInsCdAndName.put(QuickPayHelp.INSCD_CEB, QuickPayHelp.NAME_CEB);
        bankInsCdAndName.put(QuickPayHelp.INSCD_HXBANK, QuickPayHelp.NAME_HXBANK);
        bankInsCdAndName.put(QuickPayHelp.INSCD_CMBC, QuickPayHelp.NAME_CMBC);
        bankInsCdAndName.put(QuickPayHelp.INSCD_GDB, QuickPayHelp.NAME_GDB);
        bankInsCdAndName.put(QuickPayHelp.INSCD_CMB, QuickPayHelp.NAME_CMB);
        bankInsCdAndName.put(QuickPayHelp.INSCD_CIB, QuickPayHelp.NAME_CIB);
        bankInsCdAndName.put(QuickPayHelp.INSCD_SPDB, QuickPayHelp.NAME_SPDB);
        bankInsCdAndName.put(QuickPayHelp.INSCD_EGBANK, QuickPayHelp.NAME_EGBANK);
        bankInsCdAndName.put(QuickPayHelp.INSCD_SHBANK, QuickPayHelp.NAME_SHBANK);
        bankInsCdAndName.put(QuickPayHelp.INSCD_BJBANK, QuickPayHelp.NAME_BJBANK);
        bankInsCdAndName.put(QuickPayHelp.INSCD_SPABANK, QuickPayHelp.NAME_SPABANK);
        bankInsCdAndName.put(QuickPayHelp.INSCD_BOHAIB, QuickPayHelp.NAME_BOHAIB);
    }

    /**
     * These six-digit codes are the map keys. getInsCdSub cuts longer codes down to this length
     * before any lookup.
     */
    public static final String INSCD_PSBC = "080100";//中国邮政储蓄银行
    public static final String INSCD_ICBC = "080102";//中国工商银行
    public static final String INSCD_ABC = "080103";//农业银行
    public static final String INSCD_BOC = "080104";//中国银行
    public static final String INSCD_CCB = "080105";//中国建设银行
    public static final String INSCD_COMM = "080301";//交通银行
    public static final String INSCD_CITIC = "080302";//中信银行
    public static final String INSCD_CEB = "080303";//中国光大银行
    public static final String INSCD_HXBANK = "080304";//华夏银行
    public static final String INSCD_CMBC = "080305";//中国民生银行
    public static final String INSCD_GDB = "080306";//广发银行
    public static final String INSCD_CMB = "080308";//招商银行
    public static final String INSCD_CIB = "080309";//兴业银行
    public static final String INSCD_SPDB = "080310";//上海浦东发展银行
    public static final String INSCD_EGBANK = "080315";//恒丰银行
    public static final String INSCD_SHBANK = "080401";//上海银行
    public static final String INSCD_BJBANK = "080403";//北京银行
    public static final String INSCD_SPABANK = "080410";//平安银行
    public static final String INSCD_BOHAIB = "080317";//渤海银行

    /**
     * These names are also used as case labels in the switches below. They must stay compile-time
     * constants, and they must match getBankName's fallback literals exactly.
     */
    public static final String NAME_PSBC = "中国邮政储蓄银行";
    public static final String NAME_COMM = "交通银行";
    public static final String NAME_CCB = "中国建设银行";
    public static final String NAME_CMBC = "中国民生银行";
    public static final String NAME_ABC = "中国农业银行";
    public static final String NAME_ICBC = "中国工商银行";
    public static final String NAME_CITIC = "中信银行";
    public static final String NAME_CEB = "中国光大银行";
    public static final String NAME_HXBANK = "华夏银行";
    public static final String NAME_BOC = "中国银行";
    public static final String NAME_GDB = "广发银行";
    public static final String NAME_CMB = "招商银行";
    public static final String NAME_CIB = "兴业银行";
    public static final String NAME_SPDB = "上海浦东发展银行";
    public static final String NAME_EGBANK = "恒丰银行";
    public static final String NAME_SHBANK = "上海银行";
    public static final String NAME_BJBANK = "北京银行";
    public static final String NAME_SPABANK = "平安银行";
    public static final String NAME_BOHAIB = "渤海银行";

    /**
     * 银行信息
     *
     * @param insCd 机构号，只取前6位
     * @return 银行名称，未知机构号时返回机构号本身
     */
    public static String getBankName(String insCd) {
        // Cuts the code first, so a longer code like "08010212345" becomes "080102" and maps to
        // 中国工商银行.
        insCd = getInsCdSub(insCd);
        String bankName = bankInsCdAndName.get(insCd);
        // HashMap.get returns null for an unknown key. isEmpty covers that case, so bankName is
        // never null when this method returns, and callers can switch on it safely.
        if (TextUtils.isEmpty(bankName)) {
            // An unknown code comes back unchanged, for example "999999". A null insCd has already
            // become the text "null" in getInsCdSub and comes back as that.
            bankName = insCd + "";
            // The regex allows any digit in the third place. For example, "081100" resolves to the
            // postal bank, "085302" to 中信银行 and "089304" to 华夏银行, even though none of these is a
            // map key.
            if (match("08\\d100", insCd)) {
                bankName = "中国邮政储蓄银行";
            } else if (match("08\\d302", insCd)) {
                bankName = "中信银行";
            } else if (match("08\\d304", insCd)) {
                bankName = "华夏银行";
            }
        }

        return bankName;
    }


    /**
     * 裁剪，保留前start位和后end位，中间用****遮挡，保护信息
     *
     * @param start 截取前的长度
     * @param end   截取后的长度
     * @param str   要裁剪的字符串，
     * @return 遮挡后的字符串
     */
    public static String keepCardScreat(int start, int end, String str) {
        // Trims first, so the start and end counts apply to the visible characters. A null str
        // throws here.
        str = str.trim();
        //1234****5678
        str = str.substring(0, start) + "****" + str.substring(str.length() - end);
        // For example, start 4, end 4 and "6222021234567890" give "6222****7890". substring throws
        // if start or end is larger than the trimmed length.
        return str;
    }

    public static String getInsCdSub(String insCd) {
        // Concatenation turns null into the four-character text "null", so the later length check
        // and map lookups never see null. Codes of six characters or fewer pass through unchanged.
        insCd = insCd + "";
        if (insCd.length() > 6) {
            insCd = insCd.substring(0, 6);
        }
        return insCd;
    }

    public static boolean match(String regex, String insCd) {
        // The pattern is compiled again on every call. matches() requires the whole code to fit
        // the pattern, so "0801001" would not match "08\\d100".
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(insCd);
        return matcher.matches();
    }

    /**
     * 卡信息
     *
     * @param cardType 卡类型代码
     * @return 卡类型描述
     */
    public static String getCardTypeDes(String cardType) {
        // Returns "" for null or empty input. Codes outside "01" to "05" come back as given, for
        // example "09" returns "09".
        if (TextUtils.isEmpty(cardType)) return "";
        String cardTypeDes = "" + cardType;
        if ("01".equals(cardType)) {
            cardTypeDes = "借记卡";
        } else if ("02".equals(cardType)) {
            cardTypeDes = "信用卡";
        } else if ("03".equals(cardType)) {
            cardTypeDes = "准贷记卡";
        } else if ("04".equals(cardType)) {
            cardTypeDes = "富友卡";
        } else if ("05".equals(cardType)) {
            cardTypeDes = "非法卡号";
        }


        return cardTypeDes;
    }

    /**
     * 储蓄卡
     *
     * @return 各银行储蓄卡限额
     */
    public static List<LmtQueryLocalModel> getDebitList() {
        // Builds a new list on each call, so callers may change it freely. Each entry holds the
        // code, the name, the limit text (per transaction, per day and sometimes per month) and
        // the type "01", which equals TYPE_DEBIT. An empty limit text marks banks with no limit
        // shown.
        List<LmtQueryLocalModel> list = new ArrayList<>();

        list.add(new LmtQueryLocalModel("080102", "中国工商银行", "1万/笔，5万/日，10万/月", "01"));
        list.add(new LmtQueryLocalModel("080103", "中国农业银行", "", "01"));
        list.add(new LmtQueryLocalModel("080104", "中国银行", "1万/笔，1万/日", "01"));
        list.add(new LmtQueryLocalModel("080105", "中国建设银行", "1万/笔，1万/日，5万/月", "01"));
        list.add(new LmtQueryLocalModel("080100", "中国邮政储蓄银行", "5000/笔，5000/日", "01"));
        list.add(new LmtQueryLocalModel("080410", "平安银行", "5000/笔，5000/日", "01"));
        list.add(new LmtQueryLocalModel("080303", "中国光大银行", "5000/笔，5000/日", "01"));
        list.add(new LmtQueryLocalModel("080306", "广发银行", "1万/笔，1万/日", "01"));
        list.add(new LmtQueryLocalModel("080302", "中信银行", "1万/笔，1万/日，2万/月", "01"));
        list.add(new LmtQueryLocalModel("080309", "兴业银行", "5000/笔，5000/日", "01"));
        list.add(new LmtQueryLocalModel("080304", "华夏银行", "1万/笔，1万/日", "01"));
        list.add(new LmtQueryLocalModel("080308", "招商银行", "5000/笔，5000/日", "01"));
        list.add(new LmtQueryLocalModel("080310", "上海浦东发展银行", "2万/笔，2万/日", "01"));
        list.add(new LmtQueryLocalModel("080301", "交通银行", "", "01"));
        list.add(new LmtQueryLocalModel("080401", "上海银行", "5万/笔，5万/日，100万/月", "01"));
        list.add(new LmtQueryLocalModel("080305", "中国民生银行", "2万/笔，2万/日", "01"));
        list.add(new LmtQueryLocalModel("080403", "北京银行", "5000/笔，5000/日", "01"));
        list.add(new LmtQueryLocalModel("080315", "恒丰银行", "2万/笔，2万/日", "01"));
        list.add(new LmtQueryLocalModel("080317", "渤海银行", "5万/笔，5万/日，100万/月", "01"));

        return list;
    }

    /**
     * "01" and "02" are the same card-type codes that getCardTypeDes describes as debit and
     * credit.
     */
    public static final String TYPE_DEBIT = "01";
    public static final String TYPE_CREDIT = "02";

    /**
     * 信用卡
     *
     * @return 各银行信用卡限额
     */
    public static List<LmtQueryLocalModel> getCreditList() {
        // Mirrors getDebitList for credit cards, with the same codes in the same order but tagged
        // with TYPE_CREDIT. Four banks have an empty limit text here.
        List<LmtQueryLocalModel> list = new ArrayList<>();

        list.add(new LmtQueryLocalModel("080102", "中国工商银行", "3000/笔，2万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080103", "中国农业银行", "", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080104", "中国银行", "3000/笔，1万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080105", "中国建设银行", "3000/笔，1万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080100", "中国邮政储蓄银行", "", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080410", "平安银行", "3000/笔，1万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080303", "中国光大银行", "3000/笔，5000/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080306", "广发银行", "3000/笔，1万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080302", "中信银行", "3000/笔，2万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080309", "兴业银行", "3000/笔，5000/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080304", "华夏银行", "3000/笔，1万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080308", "招商银行", "3000/笔，1万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080310", "上海浦东发展银行", "3000/笔，2万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080301", "交通银行", "3000/笔，2万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080401", "上海银行", "3000/笔，2万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080305", "中国民生银行", "3000/笔，2万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080403", "北京银行", "3000/笔，2万/日，2万/月", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080315", "恒丰银行", "", TYPE_CREDIT));
        list.add(new LmtQueryLocalModel("080317", "渤海银行", "", TYPE_CREDIT));

        return list;
    }

    /**
     * Resolves to the asset path "fyquickpay/payment.html" in a form a WebView can load.
     */
    public static String getFyAgrementUrl() {
        return base_url + "payment.html";
    }

    /**
     * Shared prefix for the payment agreement and all per-bank agreement files under the
     * fyquickpay asset folder.
     */
    public static final String base_url = "file:////android_asset/fyquickpay/";

    public static String getFyInstallAgrementUrl() {
        return "file:////android_asset/fyinstallpay/fy_install_agreement.html";
    }

    public static String getBankAgrementName(String insCd, boolean isDebitCard, String goodsName) {
        // The switch relies on getBankName never returning null. Codes caught by the regex
        // fallback resolve to the same names as the constants, so they hit these cases too.
        String bankName = getBankName(insCd);

        switch (bankName) {
            case NAME_ICBC:
            case NAME_PSBC:
            case NAME_BOC:
            case NAME_CCB:
            case NAME_HXBANK:
            case NAME_CITIC:
                // For example, goodsName "X" gives "《X快捷支付业务线上服务协议》". Every other bank gets "".
                bankName = "《" + goodsName + "快捷支付业务线上服务协议》";
                break;
            default:
                bankName = "";
                break;
        }
        return bankName;
    }

    public static String getBankAgrementUrl(String insCd, boolean isDebitCard) {
        // Covers the same six banks as getBankAgrementName. A non-empty title therefore always
        // comes with a non-empty URL, and the two switches must be edited together.
        String bankName = getBankName(insCd);

        switch (bankName) {
            case NAME_ICBC:
                return base_url + "icbc_agreement.html";
            case NAME_PSBC:
                return base_url + "postal_agreement.html";
            case NAME_BOC:
                return base_url + "boc_agreement.html";
            case NAME_CCB:
                return base_url + "cbc_agreement.html";
            case NAME_CITIC:
                return base_url + "citic_credit_agreement.html";
            case NAME_HXBANK:
                return base_url + "huaxia_agreement.html";
            default:
                return "";
        }
    }

    /**
     * 银行卡背景
     *
     * @param insCd 机构号
     * @return 银行图标资源
     */
    /** 招商银行 (its debit cards are signed up on the bank's page first). */
    public static boolean isZsBank(String insCd) {
        // The check is true only for codes whose first six characters are "080308". The regex
        // fallback never produces 招商银行.
        return NAME_CMB.equals(getBankName(insCd));
    }

    /** The card background of a bank (one plain background for all: the banks' art is not in the tree). */
    public static int getBankBgImageRes(String bankName) {
        return R.drawable.bg_bank_normal;
    }

    public static int getBankImageRes(String insCd) {
        // Goes through the resolved name, so "081100" still gets the postal bank icon. Unknown
        // codes, whose name is the code itself, fall to the generic icon.
        String bankName = getBankName(insCd);
        int res = R.drawable.talvatia_icon_bank_zh;

        switch (bankName) {
            case QuickPayHelp.NAME_BJBANK:
                res = R.drawable.talvatia_bank_bj;
                break;
            case QuickPayHelp.NAME_PSBC:
                res = R.drawable.talvatia_bank_yz;
                break;
            case QuickPayHelp.NAME_BOHAIB:
                res = R.drawable.talvatia_bank_bohai;
                break;
            case QuickPayHelp.NAME_BOC:
                res = R.drawable.talvatia_bank_zgyh;
                break;
            case QuickPayHelp.NAME_CCB:
                res = R.drawable.talvatia_bank_zgjsyh;
                break;
            case QuickPayHelp.NAME_CEB:
                res = R.drawable.talvatia_bank_gd;
                break;
            case QuickPayHelp.NAME_CIB:
                res = R.drawable.talvatia_bank_xy;
                break;
            case QuickPayHelp.NAME_CITIC:
                res = R.drawable.talvatia_bank_zx;
                break;
            case QuickPayHelp.NAME_CMB:
                res = R.drawable.talvatia_bank_zs;
                break;
            case QuickPayHelp.NAME_CMBC:
                res = R.drawable.talvatia_bank_ms;
                break;
            case QuickPayHelp.NAME_COMM:
                res = R.drawable.talvatia_bank_jt;
                break;
            case QuickPayHelp.NAME_EGBANK:
                res = R.drawable.talvatia_bank_hf;
                break;
            case QuickPayHelp.NAME_GDB:
                res = R.drawable.talvatia_bank_gf;
                break;
            case QuickPayHelp.NAME_HXBANK:
                res = R.drawable.talvatia_bank_hx;
                break;
            case QuickPayHelp.NAME_ICBC:
                res = R.drawable.talvatia_bank_zggsyh;
                break;
            case QuickPayHelp.NAME_ABC:
                res = R.drawable.talvatia_bank_zgnyyh;
                break;
            case QuickPayHelp.NAME_SHBANK:
                res = R.drawable.talvatia_bank_sh;
                break;
            case QuickPayHelp.NAME_SPABANK:
                res = R.drawable.talvatia_bank_pa;
                break;
            case QuickPayHelp.NAME_SPDB:
                res = R.drawable.talvatia_bank_pf;
                break;


            default:
                res = R.drawable.talvatia_icon_bank_zh;
                break;
        }
        return res;
    }

    public static String getFromAssets(Context context, String fileName) {
        // Lines are joined with no separator, so the line breaks from the asset are lost.
        String Result = "";
        // The readers use the platform default charset. try-with-resources closes both readers on
        // success and on failure.
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing asset, is printed and gives "", not an exception.
            // Callers cannot tell this apart from an empty file.
            return "";
        }
        return Result;
    }
}
