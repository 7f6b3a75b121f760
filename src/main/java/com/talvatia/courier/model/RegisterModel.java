/*
 * Holds a registration reply code; parseWithMap is an instance method but fills and returns a new
 * model, leaving its receiver unchanged.
 */
package com.talvatia.courier.model;

import com.talvatia.courier.network.XmlNodeData;

public class RegisterModel extends BaseModel {

    public static final long serialVersionUID = 1L;
    public String rcd; // 00 注册成功
    public boolean check = false;

    public RegisterModel parseWithMap(XmlNodeData result) {
        RegisterModel model = new RegisterModel();
        model.rcd = result.getText("rcd");
        return model;
    }
}
