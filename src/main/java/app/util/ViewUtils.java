/*
 * Static view helpers built around a 640 × 800 design size. initScreenMetrics caches display
 * metrics once, and the scaling methods convert design pixels to device pixels in proportion to
 * the cached screen width, or to the height for height-only sizes. The scaling methods give wrong
 * results until initScreenMetrics has run. The rest are TextWatcher input formatters for bank card
 * numbers and decimal amounts, plus visibility, underline and dp helpers.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View相关工具类
 */
public class ViewUtils {

    /**
     * -1 until initScreenMetrics runs; screenHeight also serves as the already-initialized flag.
     */
    public static int screenHeight = -1;
    public static int screenWidth = -1;
    public static int densityDpi = -1;
    public static float xdpi = -1;
    public static float ydpi = -1;

    public static int designWidth = 640;

    public static int designHeight = 800;
    /**
     * Largest height computed by setLayoutSize so far; it is only ever raised.
     */
    public static int maxLayoutHeight = -1;

    public static int dpToPx(Context context, int dp) {
        // Rounds half away from zero: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px, and -3 dp gives
        // -5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density
                + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    public static void formatBankCardInput(final EditText cardNoEdit) {
        cardNoEdit.addTextChangedListener(new TextWatcher() {

            private int lastLength = 0;
            private int currentLength = 0;
            // Flipped per edit in onTextChanged; afterTextChanged reformats only when it is true.
            private boolean formatting = false;
            private int cursorPos = 0;
            private char[] chars;
            private final StringBuffer buffer = new StringBuffer();
            private int spaceCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                lastLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }

                // Counts the spaces before the edit so that afterTextChanged can tell how many the
                // reformat added.
                spaceCount = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        spaceCount++;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                currentLength = s.length();
                buffer.append(s.toString());
                // Only edits that change the length of text longer than three characters start a
                // reformat. The toggle also stops recursion: setText in afterTextChanged re-enters
                // this method while the flag is still true, so it flips back to false and the
                // nested afterTextChanged leaves the text alone.
                if (currentLength != lastLength && s.length() > 3) {
                    if (!formatting) {
                        formatting = true;
                    } else {
                        formatting = false;
                    }
                } else {
                    formatting = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    cursorPos = cardNoEdit.getSelectionEnd();
                    int tempLength = 0;
                    int pos = 0;
                    // Strips every space first, so the grouping works on digits only.
                    while (pos < buffer.length()) {
                        if (buffer.charAt(pos) == ' ') {
                            buffer.deleteCharAt(pos);
                            continue;
                        }
                        pos++;
                    }

                    // 每四位数字后插入一个空格
                    int newSpaceCount = 0;
                    for (int i = 0; i < buffer.length(); i++) {
                        // The indices count spaces already inserted, so 4, 9, 14 and 19 fall after
                        // each group of four digits: 123456789 becomes 1234 5678 9. The loop bound
                        // grows with each insert, and exactly four digits get no space because
                        // index 4 is never reached.
                        if (i == 4 || i == 9 || i == 14 || i == 19) {
                            buffer.insert(i, ' ');
                            newSpaceCount++;
                        }
                    }

                    if (newSpaceCount > spaceCount) {
                        // Moves the cursor past added spaces: typing the fifth digit of 12345 goes
                        // from 0 spaces to 1, so the cursor moves from 5 to 6.
                        cursorPos += newSpaceCount - spaceCount;
                    }

                    tempLength = buffer.length();
                    chars = new char[tempLength];
                    buffer.getChars(0, tempLength, chars, 0);
                    String str = buffer.toString();
                    // Clamped so that setSelection gets an index within the new text.
                    if (cursorPos > str.length()) {
                        cursorPos = str.length();
                    } else if (cursorPos < 0) {
                        cursorPos = 0;
                    }
                    cardNoEdit.setText(str);
                    Selection.setSelection(cardNoEdit.getText(), cursorPos);
                    formatting = false;
                }
            }
        });
    }

    public static void toggleVisibility(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void underlineText(TextView textView) {
        try {
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
	 * 以640为设计宽度基准，按屏幕宽度比例调整尺寸
	 */
    public static int scaleWidth(int designPixel) {
        // Integer math truncates: at 1080 px wide, 100 design px gives 108000 / 640 = 168. Before
        // initScreenMetrics runs, screenWidth is -1, so results come out negative or zero.
        return designPixel * screenWidth / designWidth;
    }

    public static int scaleByRatio(int ratio, int val) {
        // Scales val by the factor scaleWidth applies to ratio. For ratio 100 and val 50 at 1080
        // px, scaleWidth gives 168, then 50 * 168 / 100 = 84. A ratio of 0 throws
        // ArithmeticException.
        return val * scaleWidth(ratio) / ratio;
    }

    public static void setMargins(View view, int leftMargin, int topMargin,
                                  int rightMargin, int bottomMargin) {
        try {
            // If the parameters are missing or are not MarginLayoutParams, the resulting exception
            // is caught and no margin changes.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            lp.leftMargin = scaleWidth(leftMargin);
            lp.topMargin = scaleWidth(topMargin);
            lp.rightMargin = scaleWidth(rightMargin);
            lp.bottomMargin = scaleWidth(bottomMargin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPaddings(View view, int leftPadding, int topPadding,
                                   int rightPadding, int bottomPadding) {
        view.setPadding(scaleWidth(leftPadding), scaleWidth(topPadding),
                scaleWidth(rightPadding), scaleWidth(bottomPadding));
    }

    public static void initScreenMetrics(Context ctx) {
        try {
            // Only the first call records metrics; later calls return at once.
            if (screenHeight != -1) {
                return;
            }
            DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            densityDpi = metrics.densityDpi;
            xdpi = metrics.xdpi;
            ydpi = metrics.ydpi;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLayoutSize(View view, int wPixels, int hPixels) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int widthPixels = ViewGroup.LayoutParams.WRAP_CONTENT;
        int heightPixels = ViewGroup.LayoutParams.WRAP_CONTENT;
        // There are three cases. A non-positive height scales only the width. A non-positive width
        // scales only the height against the 800 design height. When both are positive, the width
        // is scaled and the aspect ratio is kept: 320 × 160 at 1080 px gives 540 × 270. The side
        // that is not scaled stays WRAP_CONTENT.
        if (hPixels <= 0) {
            widthPixels = scaleWidth(wPixels);
        } else if (wPixels <= 0) {
            heightPixels = hPixels * screenHeight / designHeight;
        } else {
            widthPixels = scaleWidth(wPixels);
            heightPixels = widthPixels * hPixels / wPixels;
        }

        if (heightPixels > maxLayoutHeight) {
            maxLayoutHeight = heightPixels;
        }

        try {
            ViewParent parent = view.getParent();
            if (parent != null) {
                // Missing parameters are created in the type that matches the parent (LinearLayout
                // for any other parent) and applied with setLayoutParams; existing parameters are
                // changed in place below. A view with neither a parent nor parameters is left
                // unchanged.
                if (parent instanceof LinearLayout) {
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(widthPixels,
                                heightPixels);
                        view.setLayoutParams(params);
                        return;
                    }
                } else if (parent instanceof RelativeLayout) {
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(widthPixels,
                                heightPixels);
                        view.setLayoutParams(params);
                        return;
                    }
                } else if (parent instanceof AbsListView) {
                    if (params == null) {
                        params = new AbsListView.LayoutParams(widthPixels,
                                heightPixels);
                        view.setLayoutParams(params);
                        return;
                    }
                } else {
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(widthPixels,
                                heightPixels);
                        view.setLayoutParams(params);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (params != null) {
            params.width = widthPixels;
            params.height = heightPixels;
        }
    }

    public static void setScaledTextSize(TextView tv, float fontDesignSize) {
        // Takes a size in design pixels and sets it in device pixels: 28 at 1080 px wide becomes
        // 47.25 px.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontDesignSize * screenWidth
				/ ViewUtils.designWidth);
    }

    public static void limitDecimalInput(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                int posDot = temp.indexOf(".");
                int pos0 = temp.indexOf("0");

                // With no dot, a seventh character is deleted, which caps whole numbers at six
                // characters.
                if (posDot == -1 && s.length() == 7) {
                    s.delete(6, 7);
                    return;
                }
				/* 当输入的第一个数为0时,其后不能再输入数字,例如01 */

                if (s.length() == 2 && pos0 == 0 && posDot != 1) {
                    // Deletes the second character, so 05 becomes 0 while 0. is kept.
                    s.delete(pos0 + 1, pos0 + 2);
                    return;
                }
                if (posDot < 0) {
                    return;
                }

				/* 如果从第一个位置输入的是小数点,则删除该小数点 */
                if (posDot == 0) {
                    s.delete(posDot, posDot + 1);
                    return;
                }
				/* 保留小数点后两位 */
                if (temp.length() - posDot - 1 > 2) {
                    // Deletes the third decimal: for 12.345 the dot is at index 2 and 6 - 2 - 1 =
                    // 3 > 2, so index 5 is removed and 12.34 remains.
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

}
