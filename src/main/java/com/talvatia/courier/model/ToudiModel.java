/*
 * Adds two public String fields, pkgNum and dt, to BaseModel.
 */
package com.talvatia.courier.model;

public class ToudiModel extends BaseModel {
    public String pkgNum;
    public String dt;


}
