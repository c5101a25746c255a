/*
 * Splits a stream of received byte chunks into complete protocol frames and turns each one into a
 * Protocol for the command executor. Producers call addDatas, which queues a chunk and notifies.
 * run loops on packaging, which waits on this object while the queue is empty, finds the frame
 * header and uses the little-endian length field to cut out one frame. Surplus bytes are pushed
 * back to the front of the queue, and missing bytes are pulled from later chunks. parse checks
 * header and length again and fills the Protocol, and an interrupt during a wait ends run.
 */
package com.lansato.sip.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 负责解析协议
 */
public class ParseProtocolThread extends Thread {

	private static final String TAG = "ParseProtocolThread";
	/**
	 * Chunks are kept in arrival order, and leftover bytes go back in at index 0 so they are read
	 * before any later chunk. The wait/notify monitor is this thread object, not the list.
	 */
	private List<byte[]> dataList = Collections.synchronizedList(new LinkedList<byte[]>());
	private ExecCmdInterface  execCmd;
	
	public ParseProtocolThread(ExecCmdInterface execCmd){
		this.execCmd = execCmd;
	}
	
	/**
	 * 添加要分解成协议的数据
	 */
    public void addDatas(byte[] datas){
		// The notify wakes packaging or byteLoss if either is waiting for data.
		synchronized (this) {
			dataList.add(datas);
		}
		synchronized (this) {
			notify();
		}
	}
    
    /**
     * Returns null on an empty queue instead of blocking.
     */
    private byte[] synPoll(){
		synchronized (this) {
			if(dataList.size()==0){
				return null;
			}else{
			byte[] bytes = dataList.get(0);
			dataList.remove(0);
			return bytes;
				}
			}
	}
    private void synAddFirst(byte[] datas){
    	synchronized (this) {
    		dataList.add(0,datas);
		}
    	synchronized (this) {
			notify();
		}
    }
	
    /**
     * Wakes any waiter without adding data; UdpHelper.stopThread calls it right after interrupt.
     */
    public void MyNotify(){
    	synchronized (this) {
			notify();
		}
    }
    
	@Override
	public void run() {
		while (!currentThread().isInterrupted()){
			try {
				// packaging returns null when woken with no data, when no header is found or when
				// an exception occurs, so the error log below does not always mean bad data.
				byte[] datas = packaging();
				if(datas!=null){
					Protocol protocol = parse(datas);
					if(protocol!=null){
						execCmd.add(protocol);
					}else{
						Log.e("TAG","解析协议错误");
					}
				}else{
					Log.e("TAG","分解包错误");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
	}
	
	/**
	 * 所有一个包一个包的数据分出来
	 * @return 匹配成功的byte数据
	 * @throws InterruptedException
	 */
	private byte[] packaging() throws InterruptedException{
		synchronized (this) {
			// Waits only once, so a wakeup with an empty queue leaves synPoll returning null.
			if(dataList.isEmpty()){
				Log.e("TAG","packaging暂停");
				wait();
			}
		}
		byte[] datas = synPoll();
		if(datas==null){
			return null;
		}
		byte[] resultByte =null;
		try {
			for(int i=0;i<datas.length;i++){
				// A header start byte in the last 11 bytes means the 12-byte fixed part is split
				// across chunks. The tail is copied and topped up to 12 bytes from later chunks,
				// and scanning resumes at index 0 of the new buffer.
				if(datas[i]==Integer.valueOf(87).byteValue()&&(datas.length-i)<12){
					ByteArrayOutputStream head = new ByteArrayOutputStream();
					head.write(datas, i, datas.length-i);
					byteLoss(head, 12-(datas.length-i));
					datas = head.toByteArray();
					i = 0;
				}
				// Reading past the end throws, and the catch below turns that into null.
				if(datas[i]==Integer.valueOf(87).byteValue()&&
						datas[i+1]==Integer.valueOf(82).byteValue()&&
						datas[i+2]==Integer.valueOf(84).byteValue()&&
						datas[i+3]==Integer.valueOf(73).byteValue()){
					// The length field sits at offsets 8 to 11 after the header start, and bytes
					// beyond the buffer stay zero.
					byte[] lenthByte = new byte[4];
					for(int j=0;j<lenthByte.length;j++){
						if((i+4+4+j)<datas.length){
						lenthByte[j]=datas[i+4+4+j];
						}
					}
				// This is the total frame length including the 12 fixed bytes; below 12 the scan
				// moves on.
				int length =	bs2int(lenthByte);
				//已经凑够12个字节才接着进行处理
				if(length>=12){
					if((datas.length-i)==length){
						//正好是相等的
						resultByte = new byte[length];
						System.arraycopy(datas, i, resultByte, 0, (datas.length-i));
						return resultByte;
					}else if((datas.length-i)>length){
						//当前的长度大于需要的长度，则意味另一个包被拿到datas中来了，必须用累加器把这个包拿出来备用
						resultByte = new byte[length];
						System.arraycopy(datas, i, resultByte, 0, length);
						
						byte[] newByte = new byte[datas.length-i-length];
						System.arraycopy(datas, i+length, newByte, 0, newByte.length);
						// For example, with 30 bytes from i and a length of 20, the first 20 are
						// returned and the other 10 go to the queue front for the next call.
						synAddFirst(newByte);
						return resultByte;
					}else{
						//当前的长度小于需要的长度，则这个包分开了
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						out.write(datas, i, (datas.length-i));
						// For example, with 8 bytes from i and a length of 20, byteLoss pulls 12
						// more bytes from later chunks.
						byteLoss(out, length-(datas.length-i));
						return out.toByteArray();
										}
								}
						}
				}
			} catch (Exception e) {
				return null;
			}
			// When no header is found in the chunk, its bytes are discarded.
			return null;
	}
	
	/**
	 * 补齐匹配好的Byte数据
	 * @throws InterruptedException 
	 */
	private void byteLoss(byte[] resultByte,int startindex) throws InterruptedException{
		int restLength = resultByte.length - startindex;
		if(restLength>0){
			if(dataList.isEmpty()){
				synchronized (this) {
					wait(5000);
				}
				if(dataList.isEmpty()){
					return;
				}
			}
			byte[] datas = synPoll();
			int dataLength = datas.length;
			if(dataLength>=restLength){
				if(dataLength==restLength){
					//刚好等于,则最完美
					System.arraycopy(datas, 0, resultByte, startindex, restLength);
				}else{
					//大于，将未用的缓存到dataList的0号位
					System.arraycopy(datas, 0, resultByte, startindex, restLength);
					
					byte[] newByte = new byte[dataLength-restLength];
					System.arraycopy(datas, restLength, newByte, 0, dataLength-restLength);
					synAddFirst(newByte);
				}
				
			}else{
				//小于，直接循环递归
				System.arraycopy(datas, 0, resultByte, startindex, datas.length);
				byteLoss(resultByte, startindex+datas.length);
			}
		}
	}
	
	/**
	 * 补齐匹配好的Byte数据，按实际收到的数据累加
	 * @throws InterruptedException 
	 */
	private void byteLoss(ByteArrayOutputStream out,int restLength) throws InterruptedException{
		// Appends whole chunks until restLength is met, and a larger chunk is split with its
		// surplus re-queued. For example, with restLength 8 and chunks of 5 and 10, it writes 5,
		// then 3, and re-queues 7.
		while(restLength>0){
			if(dataList.isEmpty()){
				synchronized (this) {
					wait(5000);
				}
				if(dataList.isEmpty()){
					// Gives up after one 5-second wait, so out can be shorter than wanted; parse
					// then rejects it because its length field no longer matches.
					return;
				}
			}
			byte[] datas = synPoll();
			if(datas==null){
				return;
			}
			int dataLength = datas.length;
			if(dataLength>restLength){
				//大于，将未用的缓存到dataList的0号位
				out.write(datas, 0, restLength);
				byte[] newByte = new byte[dataLength-restLength];
				System.arraycopy(datas, restLength, newByte, 0, dataLength-restLength);
				synAddFirst(newByte);
				restLength = 0;
			}else{
				//小于或等于，继续累加
				out.write(datas, 0, dataLength);
				restLength -= dataLength;
			}
		}
	}
	
	/**
	 * 分割各种数据，生成操作类Protocol
	 */
	private Protocol parse(byte[] datas){
		Protocol protocol = null;
		// Fewer than 12 bytes cannot hold header, command and length.
		if(datas==null||datas.length<12){
			return protocol;
		}
		protocol = new Protocol();
		int currentIndex =0;
		
		try {
			byte[] head = new byte[4];
			byte[] cmd = new byte[4];
			byte[] length = new byte[4];
			
			System.arraycopy(datas, currentIndex, head, 0, head.length);
			currentIndex +=head.length;
			
			byte[] WRTIBytes = new byte[]{Integer.valueOf(87).byteValue(),
					Integer.valueOf(82).byteValue(),
					Integer.valueOf(84).byteValue(),
					Integer.valueOf(73).byteValue()};
			for(int i=0;i<WRTIBytes.length;i++){
				// The first four bytes must equal ProtocolAdapter.WRTI.
				if(!(head[i]==WRTIBytes[i])){
					return null;
				}
			}
			
			System.arraycopy(datas, currentIndex, cmd, 0, cmd.length);
			currentIndex +=cmd.length;
			protocol.setCommand(cmd);
			
			System.arraycopy(datas, currentIndex, length, 0, length.length);
			currentIndex +=length.length;
			int lengths = bs2int(length);
			// The length field must equal the whole frame size, header included.
			if(!(datas.length==lengths)){
				Log.e(TAG, "协议长度出错,实际长度:"+datas.length+",计算长度:"+lengths);
				return null;
			}
			
			int datasLength = datas.length-12;
			// When there is no payload, setDatas is never called.
			if(datasLength>0){
				//说明真的也有datas部分数据
				byte[] datasByte = new byte[datasLength];
				System.arraycopy(datas, currentIndex, datasByte, 0, datasByte.length);
				protocol.setDatas(datasByte);
			}
		} catch (Exception e) {
			//抛出的异常说明协议本身就有问题
			Log.e(TAG, "协议未知出错");
			return null;
		}
		return protocol;
	}
	
	
	/**
     * 转换数组为Int类型
     */
    public static int bs2int(byte[] bytes) {
            int addr = 0;
            if (bytes == null) {
                    throw new NullPointerException("bytes is null");
            } else if (bytes.length != 4) {
                    throw new NumberFormatException("bytes's length must be four ");
            } else {
                    // Reads little-endian, with index 3 as the high byte, so {20,0,0,0} gives 20.
                    // Null throws NullPointerException and any length other than 4 throws
                    // NumberFormatException.
                    for (int i = bytes.length - 1; i >= 0; i--) {
                            addr = addr << 8 ;
                            int temp = bytes[i] & 0xff;
                            addr = addr | temp;
                    }
            }
            return addr;
    }
}
