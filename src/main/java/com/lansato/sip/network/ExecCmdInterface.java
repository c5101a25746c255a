/*
 * Sink for Protocol messages, each one handed over through add.
 */
package com.lansato.sip.network;

public interface ExecCmdInterface {
    public void add(Protocol msg);
}
