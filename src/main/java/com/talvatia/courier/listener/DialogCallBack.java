/*
 * Callback with the two actions a dialog reports: confirm and canner.
 */
package com.talvatia.courier.listener;

public interface DialogCallBack {
    void confirm();
    void canner();

}
