/*
 * Static regex checks that classify typed or scanned text as a code beginning with T, an address,
 * or a waybill number.
 */
package com.talvatia.courier.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHandleUtil {

  // 正则表达式判断string是否有T开头的7位编码
  public static boolean isHavaAddressT(String str) {
    boolean hava;
    try {
      // find searches anywhere in the text, so "AT12345B" returns true through "T12345B"; a null
      // str throws inside the try and gives false.
      final Pattern pattern = Pattern.compile("T[A-Z0-9]{6}");
      hava = pattern.matcher(str).find();
    } catch (Exception e) {
      hava = false;
    }
    return hava;
  }

  // 正则表达式取出string中T开头的7位编码，没有则返回空串
  public static String getAddressTString(String str) {
    String  addr;
    try {
      final Pattern pattern = Pattern.compile("T[A-Z0-9]{6}");
      final Matcher matcher=pattern.matcher(str);
      if (matcher.find()) {
        addr = matcher.group(0);
      } else {
        addr = "";
      }
    } catch (Exception e) {
      addr = "";
    }
    return addr;
  }

  // 判断string是否有地址里面的关键字
  public static boolean isHavaAdress(String str) {
    final Pattern pattern = Pattern.compile("(街|道|弄|巷|号|路|镇|层|楼|市|区|省|园|库|司|业)");
    return pattern.matcher(str).find();
  }

  // 判断string是运单号
  public static boolean isWaybill(String str) {
    boolean ok;
    try {
      // matches needs the whole string to be letters, digits or hyphens, so empty or null input
      // gives false.
      ok = str.matches("^[a-zA-Z0-9-]+$");
    } catch (Exception e) {
      ok = false;
    }
    return ok;
  }
}
