/*
 * Plain holder for a reservation request: an int type that starts at 0, a list of orders and a
 * list of empty-cabinet models, with clean() to empty both lists.
 */
package com.talvatia.courier.model;

import java.util.List;

public class BoxReserveModel {

    public int type =0;
    public List<OrderModel> orderList;
    public List<EmptyCabinetModel> models;

    public List<EmptyCabinetModel> getModels() {
        return models;
    }

    public void setModels(List<EmptyCabinetModel> models) {
        this.models = models;
    }

    /**
     * Empties each list in place and skips any that is null; the list objects and type stay as
     * they are, so a list passed to a setter is emptied for its caller too.
     */
    public void clean(){
        if(orderList != null){
            orderList.clear();
        }

        if (models != null){
            models.clear();
        }
    }

    public List<OrderModel> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderModel> orderList) {
        this.orderList = orderList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
