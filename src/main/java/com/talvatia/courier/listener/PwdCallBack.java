package com.talvatia.courier.listener;

public interface PwdCallBack {

    /**
     * Reports password state; check strongPwdRequired before using prompt.
     */
    void onPwdState(boolean strongPwdRequired, String prompt);
}
