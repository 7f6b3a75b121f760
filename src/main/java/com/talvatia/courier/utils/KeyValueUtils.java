/*
 * Supplies fixed label-and-code option lists for the order date and order type filters. Each list
 * is led by an entry whose label names the filter itself and whose value is empty.
 */
package com.talvatia.courier.utils;

import com.talvatia.choosewheelview.model.KeyValueModel;

import java.util.List;

public class KeyValueUtils {
    //获取日期类型
    public static List<KeyValueModel> getOrderDateModels() {
        List<KeyValueModel> orderDateModels = KeyValueModel.getEmptyList();
        orderDateModels.add(new KeyValueModel("订单日期", ""));
        orderDateModels.add(new KeyValueModel("当日", "0"));
        orderDateModels.add(new KeyValueModel("一周内", "1"));
        orderDateModels.add(new KeyValueModel("一月内", "2"));
        orderDateModels.add(new KeyValueModel("三月内", "3"));

        return orderDateModels;
    }

    //获取订单类型
    public static List<KeyValueModel> getOrderTypeModels() {
        // Entries are appended in display order and the codes are not sequential, so callers have
        // to match on the value string rather than on position.
        List<KeyValueModel> orderTypeModels = KeyValueModel.getEmptyList();
        orderTypeModels.add(new KeyValueModel("订单类型", ""));
        orderTypeModels.add(new KeyValueModel("预订箱格", "105"));
        orderTypeModels.add(new KeyValueModel("重发短信", "103"));
        orderTypeModels.add(new KeyValueModel("包裹投递", "101"));
        orderTypeModels.add(new KeyValueModel("箱格承包", "102"));
        orderTypeModels.add(new KeyValueModel("个人充值", "0"));
        orderTypeModels.add(new KeyValueModel("退款", "1"));
        return orderTypeModels;
    }
}
