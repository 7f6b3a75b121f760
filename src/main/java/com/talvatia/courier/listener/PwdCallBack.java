package com.talvatia.courier.listener;

public interface PwdCallBack {

    /**
     * Reports password state; check loadOk before using pwd.
     */
    void onPwdState(boolean loadOk, String pwd);
}
