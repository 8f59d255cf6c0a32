package com.lordatra.smi.connectivity;

/**
 * An interface for connectivity status change
 */
public interface NetworkStateListener {

    /**
     * Notification that the connection state has changed
     * @param event the new state
     */
    public void onStateChanged(ConnectionEvent event);
}
