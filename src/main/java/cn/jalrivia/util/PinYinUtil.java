/*
 * Converts a string to Hanyu Pinyin one char at a time with pinyin4j, set to lowercase without
 * tone marks. Chars whose value is 128 or below are copied unchanged, and higher ones are looked
 * up through PinyinHelper. The public variants differ only in what they keep from each lookup: the
 * capital first letter of the first reading, the first reading, or every distinct reading. The
 * one-argument overloads delegate with isUpper false, and no state is shared between calls.
 */
package cn.jalrivia.util;

import cn.jalrivia.library.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {

    public static String getAllPinYin(String name) {
        return getAllPinYin(name, false);
    }

    /**
     * Builds an initials string from the first letter of each char's first reading. Chars above
     * 128 that have no reading (a null array) add nothing and vanish from the result, unlike in
     * getOnePinYin, which keeps them.
     */
    public static String getOneCapturePinYin(String name) {
        HanyuPinyinOutputFormat formatter = new HanyuPinyinOutputFormat();
        formatter.setCaseType(HanyuPinyinCaseType.LOWERCASE);      //小写
        formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);    //无音调
        StringBuilder allPinNameSb = new StringBuilder();
        char[] nameArr = name.toCharArray();
        for (int nameIndex = 0; nameIndex < nameArr.length; nameIndex++) {
            char nameTmp = nameArr[nameIndex];
            // The test is on the char value, so any non-ASCII char, not only Han, goes to the
            // lookup, while char 128 itself is copied as is.
            if (nameTmp > 128) {    //是中文
                try {
                    String[] onePinArr = PinyinHelper.toHanyuPinyinStringArray(nameTmp, formatter);
                    if (onePinArr != null) {
                        // The formatter makes the reading lowercase, so toUpperCase is what turns
                        // its first letter into a capital initial.
                        allPinNameSb.append(String.valueOf(onePinArr[0].charAt(0)).toUpperCase());
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    // A failed lookup appends nothing for that char: format errors print a stack
                    // trace, and any other Throwable is logged as a warning with its message.
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                } catch (Throwable e) {
                    Log.warn(e.getMessage());
                }
            } else {
                allPinNameSb.append(nameTmp);
            }
        }
        return allPinNameSb.toString();
    }

    public static String getOnePinYin(String name) {
        return getOnePinYin(name, false);
    }

    /**
     * Appends every distinct reading of each char: the first plainly, the rest each wrapped in
     * parentheses, then merges adjacent groups with a slash. For a char with readings x, y, z the
     * builder gets x(y)(z) and the result is x(y/z), and a char with one reading gives just that
     * reading. Chars without a reading are kept as they are.
     */
    public static String getAllPinYin(String name, boolean isUpper) {
        HanyuPinyinOutputFormat formatter = new HanyuPinyinOutputFormat();
        formatter.setCaseType(HanyuPinyinCaseType.LOWERCASE);      //小写
        formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);    //无音调
        StringBuilder allPinNameSb = new StringBuilder();
        char[] nameArr = name.toCharArray();
        for (int nameIndex = 0; nameIndex < nameArr.length; nameIndex++) {
            char nameTmp = nameArr[nameIndex];
            if (nameTmp > 128) {    //是中文
                try {
                    String[] allPinArr = PinyinHelper.toHanyuPinyinStringArray(nameTmp, formatter);
                    if (allPinArr != null) {
                        // With tones removed, readings that differ only in tone become equal
                        // strings. The LinkedHashSet drops those repeats but keeps pinyin4j's
                        // order, so the first reading still comes first.
                        Set<String> allPinSet = new LinkedHashSet<>(Arrays.asList(allPinArr));
                        Iterator<String> allPinIt = allPinSet.iterator();
                        int i = 0;
                        while (allPinIt.hasNext()) {
                            String onePinTmp = allPinIt.next();
                            // The post-increment makes this true only for the first reading of the
                            // set.
                            if (i++ == 0) {
                                allPinNameSb.append(isUpper ? StringUtil.toCaptureName(onePinTmp) : onePinTmp);
                            } else {
                                allPinNameSb.append("(");
                                allPinNameSb.append(isUpper ? StringUtil.toCaptureName(onePinTmp) : onePinTmp);
                                allPinNameSb.append(")");
                            }
                        }
                    } else {
                        allPinNameSb.append(nameTmp);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                } catch (Throwable e) {
                    Log.warn(e.getMessage());
                }
            } else {
                allPinNameSb.append(nameTmp);
            }
        }
        // Collapses runs like (y)(z) into (y/z). The replace works on the whole output, so any
        // ")(" already present in the input is rewritten too.
        return allPinNameSb.toString().replaceAll("\\)\\(", "/");
    }

    /**
     * Keeps only the first reading pinyin4j returns for each char, so a char with several readings
     * always gets that same one whatever its context. When isUpper is set, the reading is passed
     * through StringUtil.toCaptureName.
     */
    public static String getOnePinYin(String name, boolean isUpper) {
        HanyuPinyinOutputFormat formatter = new HanyuPinyinOutputFormat();
        formatter.setCaseType(HanyuPinyinCaseType.LOWERCASE);      //小写
        formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);    //无音调
        StringBuilder allPinNameSb = new StringBuilder();
        char[] nameArr = name.toCharArray();
        for (int nameIndex = 0; nameIndex < nameArr.length; nameIndex++) {
            char nameTmp = nameArr[nameIndex];
            if (nameTmp > 128) {    //是中文
                try {
                    String[] onePinArr = PinyinHelper.toHanyuPinyinStringArray(nameTmp, formatter);
                    if (onePinArr != null) {
                        allPinNameSb.append(isUpper ? StringUtil.toCaptureName(onePinArr[0]) : onePinArr[0]);
                    } else {
                        allPinNameSb.append(nameTmp);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                    badHanyuPinyinOutputFormatCombination.printStackTrace();
                } catch (Throwable e) {
                    Log.warn(e.getMessage());
                }
            } else {
                allPinNameSb.append(nameTmp);
            }
        }
        return allPinNameSb.toString();
    }

}
