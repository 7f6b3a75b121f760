/*
 * Callback for a logout, passing the multiLogin flag to the listener.
 */
package com.talvatia.courier.listener;

public interface OutLoginListener {
    public void outLogin(boolean multiLogin);
}
