/*
 * Lazily creates one shared fixed-size executor and runs the submitted Runnables on it.
 */
package www.wrt.huishare.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static ThreadPool s=null;
	private static ExecutorService service;
	public static synchronized ThreadPool getInstance(){
		if(s==null){
			s=new ThreadPool();
			//可用处理器的虚拟机的最大数量
			int num=Runtime.getRuntime().availableProcessors();
			// Uses two threads per available processor, e.g. 8 threads on a 4-core device.
			service=Executors.newFixedThreadPool(num*2);
		}
		return s;
	}
	public void addTask(Runnable run){
	
		service.execute(run);
	
	}
}
