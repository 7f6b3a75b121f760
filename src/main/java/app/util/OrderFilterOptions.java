/*
 * Builds the option lists for the order filters as label and value pairs. Each list opens with the
 * filter's own title paired with an empty value, then lists the choices with their codes.
 */
package app.util;

import com.talvatia.choosewheelview.model.KeyValueModel;

import java.util.List;

/**
 * 订单筛选选项列表
 */
public class OrderFilterOptions {

    public static List<KeyValueModel> orderDateOptions() {
        List<KeyValueModel> models = KeyValueModel.getEmptyList();
        models.add(new KeyValueModel("订单日期", ""));
        models.add(new KeyValueModel("当日", "0"));
        models.add(new KeyValueModel("一周内", "1"));
        models.add(new KeyValueModel("一月内", "2"));
        models.add(new KeyValueModel("三月内", "3"));
        return models;
    }

    /**
     * The values are codes that are passed on unchanged; they do not follow the display order.
     */
    public static List<KeyValueModel> orderTypeOptions() {
        List<KeyValueModel> models = KeyValueModel.getEmptyList();
        models.add(new KeyValueModel("订单类型", ""));
        models.add(new KeyValueModel("预订箱格", "105"));
        models.add(new KeyValueModel("重发短信", "103"));
        models.add(new KeyValueModel("包裹投递", "101"));
        models.add(new KeyValueModel("箱格承包", "102"));
        models.add(new KeyValueModel("个人充值", "0"));
        models.add(new KeyValueModel("退款", "1"));
        return models;
    }
}
