/*
 * Runs one background thread that takes byte arrays from a synchronized queue in the order they
 * were added. Producers call add, which appends and notifies; the run loop waits while the queue
 * is empty and removes the head entry on each pass. getInstance creates and starts that thread on
 * first use.
 */
package com.lansato.bledoor.network;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CmdHelper extends Thread {

    private static CmdHelper instance;
    private List<byte[]> datasList = Collections.synchronizedList(new LinkedList<byte[]>());

    private CmdHelper() {

    }

    /**
     * Creates and starts the thread only on the first call; later calls return the same instance.
     */
    public static CmdHelper getInstance() {
        if (instance == null) {
            instance = new CmdHelper();
            instance.start();
        }
        return instance;
    }

    /**
     * The list is synchronized on its own, so the append needs no extra lock. The monitor on this
     * is taken only because notify requires owning it.
     */
    public void add(byte[] datas) {
        datasList.add(datas);

        synchronized (this) {
            notify();
        }
    }

    @Override
    public void run() {
        super.run();
        for (; ; ) {
            if (Thread.currentThread().isInterrupted()) {
                break;
            }

            // The check runs inside the lock, so add() cannot notify between it and wait().
            synchronized (this) {
                if (datasList.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            // If the queue is still empty after the wait returns, the loop ends and the thread
            // finishes instead of waiting again.
            if (datasList.size() == 0)
                break;

            byte[] bs = datasList.get(0);
            datasList.remove(0);
        }
    }

    /**
     * Builds a command with an empty payload, frames it with ProtocolNetAdapter and queues it on
     * the given helper. The frame here is 12 bytes: 4 marker bytes, 4 command bytes and 4 length
     * bytes.
     */
    public static void SET_CLEAR_PROXY_SERVER_CMD(CmdHelper cmdHelper) {
        Protocol protocol = new Protocol();
        protocol.setCommand(CmdID.SET_CLEAR_PROXY_SERVER_CMD);
        byte[] datas = new byte[0];
        protocol.setDatas(datas);
        cmdHelper.add(ProtocolNetAdapter.buildDatas(protocol));
    }
}
