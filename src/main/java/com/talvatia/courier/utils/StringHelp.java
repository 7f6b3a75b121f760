/*
 * Stateless helpers for input validation, number, money and date formatting, distance display and
 * masking of personal data. Money helpers take amounts in fen and divide by 100. The shared
 * DecimalFormat fields set how many optional decimals are printed. distanceBetween reads the last
 * location kept by the application's data manager and returns an empty string while none is
 * usable.
 */
package com.talvatia.courier.utils;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作相关辅助类
 *
 */
public class StringHelp {
	/**
	 * 单序列号的最大长度
	 */
	public final static int SERAIL_NUMBER_MAX_COUNT = 20;
	
	public static final double EARTH_RADIUS = 6378137.0;
	/**
	 * Patterns built from # drop trailing zeros, so oneFormatter prints 12.0 as "12" and 12.34 as
	 * "12.3"; DecimalFormat rounds half-even by default.
	 */
	public static final NumberFormat oneFormatter=new DecimalFormat("#.#");
	public static final NumberFormat doubleFormatter=new DecimalFormat("#.##");
	public static final NumberFormat threeFormatter=new DecimalFormat("#.###");
	public static final NumberFormat fourFormatter=new DecimalFormat("#.####");

	public static DecimalFormat monyFormatter=new DecimalFormat("###,##0.00");

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean specailStr(String value) {
		// The range covers CJK unified ideographs, so spaces, punctuation or an empty string make
		// the result false.
		String regex="^[A-Za-z0-9\\u4e00-\\u9fa5]+$";// 非特殊字符
		Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(value);
		return m.matches();
	}

	//判断输入的是否是整数
	public static boolean isInt(String input) {
		try {
			// Values outside int range throw, so "2147483648" returns false.
			Integer.parseInt(input);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//校验运单号格式
	public static boolean isFormatWayNo(String value){
        String regex="^[A-Za-z0-9/\\-_.:]+$";
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(value);
	    return matcher.matches();
    }

	/**
	 * 校验金额
	 * @param value
	 * @return
	 */
	public static boolean checkMoney(String value) {
		try {
		double d = Double.parseDouble(value);
			// Any text Double accepts, including "1e3", passes as long as it is not negative.
			if(d<0) {return false;}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 校验姓名长度
	 * @param value
	 * @return
	 */
	public static boolean checkNameLength(String value) {
		// null and empty both count as length 0 and pass; the limit of 15 applies after trimming.
		if (TextUtils.isEmpty(value)) {
			value = "";
		}
		value = value.trim();

		if (value.length() > 15) {
			return false;
		}

		return true;
	}

	/**
	 * 校验手机号码
	 * @param value
	 * @return
	 */
	public static boolean validateMobilePhone(String value) {
		value = value.trim();
		// After trimming, requires exactly 11 digits with a leading 1.
		Pattern p = Pattern.compile("^[1]\\d{10}$");
        Matcher m = p.matcher(value);

        return m.matches();
	}

	/**
	 * 校验营业执照号格式
	 * @param value
	 * @return
	 */
	public static boolean isLicNo(String value) {
		value = value.trim();
		// {0,} allows zero characters, so blank input passes after trim.
		Pattern p = Pattern.compile("^[A-Za-z0-9]{0,}$");
        Matcher m = p.matcher(value);

        return m.matches();
	}
	
	/**
	 * 校验数字
	 * @param value
	 * @return
	 */
	public static boolean checkNumber(String value) {
		value = value.trim();
		// As with isLicNo, an empty or all-space value passes.
		Pattern p = Pattern.compile("^[0-9]{0,}$");
        Matcher m = p.matcher(value);
        
        return m.matches();
	}
	
	/**
	 * 判断长度是否不少于18位
	 * @param value
	 * @return
	 */
	public static boolean isThreeToOne(String value) {
		try {
			// A null value throws inside the try and yields false.
			if (value.length() >= 18) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 校验身份证
	 * @param value
	 * @return
	 */
	public static boolean isIdCard(String value) {
        value = value.trim();
        
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        
        // Only an uppercase X is accepted as the last character of the 18-character form.
        return value.matches("(^[\\d]{15}$)|(^[\\d]{17}(\\d|X)$)");

    }

	/**
	 * 判断字符串是否是浮点数
	 */
	public static boolean isDoubleOrFloat(String value) {
		// Accepts an optional sign followed by any run of digits and dots, including none.
		return Pattern.compile("^[-\\+]?[.\\d]*$").matcher(value).matches();
	}

	/**
	 * 获取随机的32位字符串
	 * @return
	 */
	public static String getRandomId(){
		// Removing the four hyphens from the UUID's 36-character form leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 当前日期时间
	 * @return
	 */
	public static String currentDateAndTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(System.currentTimeMillis());
	}

	//日期字符串转换为24小时制时间
	public static String formatDateAndTime(String date){
		if(TextUtils.isEmpty(date)) return "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Parses with the legacy Date(String) constructor, which throws IllegalArgumentException
		// for text it cannot read.
		return formatter.format(new Date(date));
	}

	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str){
		if(str!=null){
			// Whitespace-only text counts as not empty.
			return str.length()>=1?false:true;
		}else{
			return true;
		}
	}

	/**
	 * 使用给定的格式化方式，格式化指定的数据（当前日期时间）
	 * @param pattern:日期字符串
	 * @return
	 */
	public static String getCurrentDate(String pattern){
		String dateStr = "";
		SimpleDateFormat dateFormat=null;
		try {
			// An invalid pattern throws here, and the catch leaves "" as the result.
			dateFormat = new SimpleDateFormat(pattern);
			dateStr = dateFormat.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * 格式化数据（当前日期时间）：格式yyyyMMddHHmmss
	 * @return
	 */
	public static String getCurrentDate_yyyyMMddHHmmss(){
		return getCurrentDate("yyyyMMddHHmmss");
	}

	//小于1000米显示多少米，大于1000米显示多少公里
	public static String formatDistance(double distanceValue){
		if(distanceValue<0){
			return "未知";
		}
		if(distanceValue<1000){
			return String.format("%.0f米", distanceValue);
		}else{
			// For example 1234 gives 1.23 with the kilometre suffix.
			return String.format("%.2f公里", distanceValue/1000);
		}
	}

	//大单位数据处理
	public static String formatDoubleCount(Double doubleValue){
		if(doubleValue==null)return "0";
		// Keeps up to three decimals, e.g. 1.23456 gives "1.235".
		return threeFormatter.format(doubleValue);
	}

	//保留一位小数，带百分号
	public static String formatOneCount(double doubleValue){
		return oneFormatter.format(doubleValue)+"%";
	}

	//单位 分转换为元
	public static String formatMoneyFen(double moneyValue){
		// Keeps up to four decimals: 12345.6 fen gives "123.456".
		return fourFormatter.format(moneyValue / 100);
	}

	//单位 分转换为元 ￥
	public static String formatSymbolMoneyFen(double moneyValue){
		return "￥"+formatMoneyFen(moneyValue);
	}

	//单位 分转换为元，保留两位小数
	public static String formatMoneyFen(long moneyValue){
		// The long overload keeps up to two decimals: 12345 gives "123.45" and 1200 gives "12".
		return doubleFormatter.format(moneyValue * 1.0 / 100);
	}

	//单位 分转换为元 ￥，保留两位小数
	public static String formatSymbolMoneyFen(long moneyValue){
		return "￥"+formatMoneyFen(moneyValue);
	}

	/**
	 * 将数据保留两位小数
	 *
	 * @param discount
	 * @return
	 */
	public static double getMinDiscount(String discount) {
		double minDis = 0;
		if (discount != null && discount.length() >= 1) {
			BigDecimal bigDecimal = BigDecimal.valueOf(Double
					.parseDouble(discount));
			if (bigDecimal.doubleValue() <= 0) {
				return minDis;
			}
			// HALF_UP on the decimal form of the double turns "0.125" into 0.13. Non-positive
			// input returns 0 above, and non-numeric text throws NumberFormatException.
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
			minDis = bigDecimal.doubleValue();
		}
		return minDis;
	}

	/**
	 * 角度转弧度
	 */
	public static double rad(double d){
		return d * Math.PI / 180.0;
	}

	// 计算两个经纬度之间的距离（米）
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double latDiff = radLat1 - radLat2;
		double lonDiff = rad(lon1) - rad(lon2);
		// Haversine formula on a sphere of EARTH_RADIUS metres. The parameters take longitude
		// before latitude.
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(latDiff / 2), 2) + Math.cos(radLat1)
				* Math.cos(radLat2)
				* Math.pow(Math.sin(lonDiff / 2), 2)));
		distance = distance * EARTH_RADIUS;
		// Rounds to four decimal places of a metre.
		distance = Math.round(distance * 10000) / 10000.0;
		return distance;
	}

	public static String distanceBetween(double lon2, double lat2){
		BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
		// Coordinates equal to Double.MIN_VALUE are treated as having no fix, and the method
		// returns "".
		if(location!=null && location.getLatitude()!=Double.MIN_VALUE && location.getLongitude()!=Double.MIN_VALUE){
			float[] results = new float[1];
			// Location.distanceBetween takes latitude first, so lat2 and lon2 are passed in that
			// order.
			Location.distanceBetween(location.getLatitude(), location.getLongitude(),lat2,lon2, results);
			float distance=results[0];
			if(distance<=0){
				return "定位失败";
			}else{
				if(distance<1000){
					return (int) distance+"M";
				}else{
					// The cast binds before the division, so whole kilometres are truncated:
					// 2999.9 m gives 2999/1000 = "2KM".
					return (int)distance/1000+"KM";
				}
			}
		}
		return "";
	}

	/**
	 * 将金额格式化 显示用 形式 24,500.00
	 *
	 * @param money :单位-分
	 * @return
	 */
	public static String labelMoneyFormatTxt(long money) {
		// 2450000 fen becomes 24500.0, printed as "24,500.00".
		double shiMoney = money * 1.0 / 100;
		return monyFormatter.format(shiMoney);
	}
	public static long yuanFormatFen(String yuans) {
		if(TextUtils.isEmpty(yuans)){return 0L;}
		// BigDecimal.valueOf uses the double's shortest decimal text, so "12.34" becomes exactly
		// 1234. The long cast then truncates any fraction of a fen, e.g. "1.239" gives 123.
		double value=BigDecimal.valueOf(Double.parseDouble(yuans)).movePointRight(2).doubleValue();
		return (long) value;
	}
	public static long yuanToFen(String yuan) {
		// Rounds to the nearest fen instead, so "1.239" gives 124; empty or null text throws.
		double a=Math.round(Double.parseDouble(yuan)*100);
		return new Double(a).longValue();
	}

	public static String keepPhoneScreat(String phone){
		if (TextUtils.isEmpty(phone)) {
			return "--";
		}
		StringBuilder builder=new StringBuilder();
		// Keeps the first 3 and last 4 characters and puts one star for each character between:
		// "13812345678" gives "138****5678".
		String headStr=phone.substring(0,3);
		builder.append(headStr);
		int count=phone.length()-3-4;
		for(int i=0;i<count;i++){
			builder.append("*");
		}
		String lastStr=phone.substring(phone.length()-4);
		builder.append(lastStr);
		return builder.toString();
	}

	public static String getFormatAddressData(){
		return "******";
	}

	public static String getFormatIdentify(String id,boolean alwaysMask){
		if(alwaysMask && !TextUtils.isEmpty(id)){
			// With alwaysMask true, any non-empty id keeps 4 characters, then "***", then the last 4.
			// An id shorter than 4 characters throws.
			return id.substring(0,4)+"***"+id.substring(id.length()-4);
		}
		return getFormatOtherData(id);
	}

	public static String getFormatIdentify(String id){
		// Only 18-character ids get the four-stars-four form; other ids keep two characters at
		// each end.
		if(!TextUtils.isEmpty(id) && id.length()==18){
			return id.substring(0,4)+"***"+id.substring(id.length()-4);
		}
		return getFormatOtherData(id);
	}

	public static String getFormatOtherData(String value){
		return getFormatOther(2,2,value);
	}

	public static String getFormatBankcard(String value){
		return getFormatOther(6,4,value);
	}

	public static String getFormatPhone(String value){
		return getFormatOther(3,4,value);
	}

	public static String getFormatOther(int begin,int end,String value){
		if(TextUtils.isEmpty(value)) return "";
		// Masks each character between the first begin and the last end with a star, so
		// getFormatPhone("13812345678") gives "138****5678". Values no longer than begin+end
		// become six stars.
		if(value.length()>begin+end){
			StringBuilder data=new StringBuilder("");
			for (int i=0;i<value.length();i++){
				if(i<begin || i>=value.length()-end){
					data.append(value.charAt(i));
				}else{
					data.append("*");
				}
			}
			return data.toString();
		}
		return "******";
	}

	/**
	 * 格式化文件大小
	 *
	 * @param value 文件大小 单位：byte
	 * @return B,KB,MB,GB,TB
	 */
	public static String getFormatSize(long value) {

		if (value == 0)
			return "0B";
		// 依次换算为KB、MB、GB
		double kiloByte = value / 1024.0;
		double megaByte = kiloByte / 1024;
		double gigaByte = megaByte / 1024;
		if (megaByte < 1)
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		if (gigaByte < 1)
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		double teraByte = gigaByte / 1024;
		if (teraByte < 1)
			return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		return BigDecimal.valueOf(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + "TB";
	}
}
