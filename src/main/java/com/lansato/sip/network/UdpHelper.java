/*
 * Receives datagrams on a loopback port and passes each payload to a ParseProtocolThread, which
 * feeds an ExecCmdThread; the constructor creates and starts both workers. run binds the socket,
 * retrying every five seconds on failure, then loops on receive. An IOException closes the socket
 * and leads back to binding. stopThread interrupts this thread and the workers and closes the
 * socket so a blocked receive returns, and sendUDP sends replies to another loopback port.
 */
package com.lansato.sip.network;

import android.content.Context;
import android.util.Log;

import com.lansato.sip.util.NumberByteUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * UDP处理类
 */
public class UdpHelper extends Thread {

	/**
	 * This is the port this class listens on, while nativePort is where sendUDP sends.
	 */
	private static final int port = 20193;
	private static final int nativePort = 20191;
	private static final String TAG = "UdpHelp---";

	private DatagramSocket datagramSocket;
	private Context context;
	private ExecCmdThread execCmdThread;
	private ParseProtocolThread parseProtocolThread;

	public UdpHelper(Context context) {
		this.context = context;
		execCmdThread = new ExecCmdThread(context);
		execCmdThread.start();
		// The parser gets the executor, so decoded frames go straight to it.
		parseProtocolThread = new ParseProtocolThread(execCmdThread);
		parseProtocolThread.start();
	}

	@SuppressWarnings("resource")
	@Override
	public void run() {
		super.run();
		while (!currentThread().isInterrupted()) {
			try {
				datagramSocket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
			} catch (SocketException e) {
				Log.e(TAG, "UDP绑定端口出错");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e1) {
					Log.e(TAG, "UDP结束线程");
					stopThread();
					break;
				}
				continue;
			}
			// Datagrams longer than 1024 bytes are truncated to the buffer size.
			byte[] redata = new byte[1024];
			DatagramPacket datagramPacket = new DatagramPacket(redata,redata.length);

			while (!currentThread().isInterrupted()) {
				try {
					datagramSocket.receive(datagramPacket);
					Log.e(TAG, "接收到数据：" + datagramPacket.getLength());
					// Copies only the received length, because the next receive reuses the shared
					// buffer.
					byte[] receiveDatas = new byte[datagramPacket.getLength()];
					System.arraycopy(datagramPacket.getData(), 0, receiveDatas,0, receiveDatas.length);
					Log.e(TAG, "[" + NumberByteUtil.bytes2String(receiveDatas) + "]");
					parseProtocolThread.addDatas(receiveDatas);
				} catch (IOException e) {
					// Also reached when stopThread closes the socket; the outer loop then exits if
					// interrupted and rebinds otherwise.
					closeSocket();
					break;
				}
			}
		}
	}

	private void closeSocket() {
		if (datagramSocket != null) {
			datagramSocket.close();
		}
	}

	public void stopThread() {
		this.interrupt();
		// Closing the socket makes a blocked receive throw, which interrupt alone does not do.
		closeSocket();
		if (parseProtocolThread != null) {
			parseProtocolThread.interrupt();
			parseProtocolThread.MyNotify();
		}
		if (execCmdThread != null) {
			execCmdThread.interrupt();
			execCmdThread.MyNotify();
		}
	}

	/**
	 * 发送返回数据包
	 * 
	 * @throws IOException
	 */
	public static void sendUDP(byte[] data) throws IOException {
		// A new socket is made for each call and closed in finally even if send fails.
		DatagramSocket sendSocket = new DatagramSocket();
		try {
			InetAddress inetAddress = InetAddress.getByName("127.0.0.1");
			DatagramPacket datagramPacket = new DatagramPacket(data,data.length, inetAddress,nativePort);
			sendSocket.send(datagramPacket);
		} finally {
			sendSocket.close();
		}
	}
}
