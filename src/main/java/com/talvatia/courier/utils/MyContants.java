/*
 * String key constants. Each constant's value is the literal key text, and several values differ
 * from their constant names (SPEED_STATE_ST holds "speed_state_st_new"), so search by the string
 * as well as the name. Changing a value points the constant at a different key.
 */
package com.talvatia.courier.utils;

public class MyContants {
    //拍照入库处理时长
    public static final String DAYTIMETOLONG = "daytimetolong";
    //上一个昼夜为早班的单量
    public static final String DAYTIMETOMORNINGCOUNT = "dayTimeToMorningCount";
    //上一个昼夜为晚班的单量
    public static final String DAYTIMETOAFTERNOONCOUNT = "dayTimeToAfternoonCount";

    //速度收益单量切换状态
    public static final String SPEED_STATE_ST = "speed_state_st_new";

    //速度细节状态，用于判断开关的主要显示
    public static final String SPEED_STATE_COUNT = "speed_state_count";

    //一车多件的是否显示
    public static final String ONE_TO_MORE_STATE = "oneToMoreStateNew";

    //一车多件的数量
    public static final String ONE_TO_MORE_COUNT = "oneToMoreCount";

    //刷新的token
    public static final String REFRESH_TOKEN_NEEDTIME = "refresh_token_needtime";
    //判断是否是一车多件的状态切换是否开启
    public static final String ONE_TO_MORE_STATE_SW = "oneToMoreStateSw";

    /**
     * The key text matches the constant name in snake case. Nothing here says what it stores.
     */
    public static final String SELECTBOXTYPE = "select_box_type";

    public static final String WIN_THE_LOTTERY_TODAY = "win_the_lottery_today";

    //ocr切换面单的内网外网的记录
    public static final String REPLACE_BASEURL_ST = "replace_baseUrl_st";

    //ocr切换面单的内网外网的值
    public static final String REPLACE_BASEURL_VALUE = "replace_baseurl_value";

    public static final String OCR_MODE_ST = "ocr_mode_st";
}
