/*
 * Reports network changes, for Wi-Fi and Ethernet together or one at a time.
 */
package com.talvatia.pay.lib.httplibrary.okhttp;

public interface OnNetworkChangeListener {
    void onNetworkChange(boolean isWifi, boolean isEth);

    void onNetworkHttpWifi(boolean isWifi);

    void onNetworkEthChange(boolean isEth);
}
