/*
 * Event carrying one connected flag, read back through isConn().
 */
package com.valvitor.api.NetOptimize;

public class NetworkChangeEvent {
    private boolean bConn;
    public NetworkChangeEvent(boolean bConn) {
        this.bConn = bConn;
    }
    public boolean isConn() {
        return bConn;
    }
}
